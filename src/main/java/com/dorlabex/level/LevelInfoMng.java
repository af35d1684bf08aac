/*
 * Keeps the fixed level table, the player's unspent experience and the list of entries unlocked
 * during this run, all reached through a lazily created singleton. increaseExperience adds to the
 * balance, and checkToUnlockLevels later spends it, opening locked entries in table order while
 * the balance covers each cost; worlds can also be opened by purchase. The constructor numbers the
 * table, flags its final entry and restores the balance and per-entry flags from shared
 * preferences, and the save methods write them back. World w maps to table index
 * w*SUB_LEVEL_COUNT-1.
 */
package com.dorlabex.level;

import android.content.SharedPreferences;
import android.util.Log;

import com.dorlabex.facade.ILevelInfoMng;
import com.dorlabex.level.LevelInfo.LockState;
import com.dorlabex.menu.Global;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoMng implements ILevelInfoMng {	
	private static final String keyValue_prefixLevelPurchase = "value_purchasedLevel";
	private static final String keyValue_StartLockedLevel = "value_StartLockedLevel";
	private static final String keyValue_Experience = "value_NewExperience";
	
	/**
	 * Created by the first getInstance call; instances made with the public constructors are
	 * separate from it.
	 */
	private static LevelInfoMng levelInfoMng = null;
	
	private int experience=0;
	/**
	 * Receives every entry opened by checkToUnlockLevels or purchasedWorld, in that order; nothing
	 * in this class removes entries, and getUnlockedList returns this live list.
	 */
	private final List<LevelInfo> unlockedLevelList = new ArrayList<LevelInfo>();

	/**
	 * When false, the three preference methods return at once, so all state lives only in memory.
	 */
	private boolean allowPref = true;
	
	/**
	 * Experience is the cost of that single entry, not a running total; the order by level and
	 * then sub level, with non-decreasing costs and bets, is what isValid checks.
	 */
	private final LevelInfo[] levelInfoArray = new LevelInfo[] {
			//level, subLevel, experience, minbet, maxbet
			//lv0, 0-4
			new LevelInfo(0, 0, 100, 1, 2),
			new LevelInfo(0, 1, 400, 1, 5),
			new LevelInfo(0, 2, 1250, 1, 5),
			new LevelInfo(0, 3, 1250, 1, 5),
			new LevelInfo(0, 4, 1500, 1, 5),

			//lv1, 5-9
			new LevelInfo(1, 0, 3000, 1, 10),
			new LevelInfo(1, 1, 3000, 1, 10),
			new LevelInfo(1, 2, 4500, 1, 15),
			new LevelInfo(1, 3, 4500, 1, 15),
			new LevelInfo(1, 4, 4500, 1, 15),
			
			//lv2, 10-14		
			new LevelInfo(2, 0, 8100, 2, 20),
			new LevelInfo(2, 1, 8100, 2, 20),
			new LevelInfo(2, 2, 10125, 2, 25),
			new LevelInfo(2, 3, 10125, 5, 25),
			new LevelInfo(2, 4, 10125, 5, 25),
			
			//lv3, 15-19
			new LevelInfo(3, 0, 24750, 10, 50),
			new LevelInfo(3, 1, 24750, 10, 50),
			new LevelInfo(3, 2, 37125, 15, 75),
			new LevelInfo(3, 3, 37125, 15, 75),
			new LevelInfo(3, 4, 37125, 15, 75),
			
			//lv4, 20-24
			new LevelInfo(4, 0, 58500, 20, 100),
			new LevelInfo(4, 1, 58500, 20, 100),		
			new LevelInfo(4, 2, 87750, 25, 150),
			new LevelInfo(4, 3, 87750, 25, 150),
			new LevelInfo(4, 4, 87750, 25, 150),
			
			//lv5, 25-29
			new LevelInfo(5, 0, 135000, 50, 200),
			new LevelInfo(5, 1, 135000, 50, 200),		
			new LevelInfo(5, 2, 168000, 75, 250),
			new LevelInfo(5, 3, 168000, 75, 250),
			new LevelInfo(5, 4, 168000, 75, 250),			
	};

	/**
	 * allowPref must be assigned before initData, because readPreferrence checks it.
	 */
	public LevelInfoMng(boolean allowPref) {
		this.allowPref = allowPref;
		
		initData();
	}
	
	public static LevelInfoMng getInstance() {
		if(levelInfoMng == null) {
			levelInfoMng = new LevelInfoMng();
		}
		
		return levelInfoMng;
	}

	public LevelInfoMng() {
		this(true);
	}

	private void initData() {
		int idx = 0;
		for(LevelInfo levelInfo : this.levelInfoArray) {
			levelInfo.setLevelIdx(idx++);
		}
		
		// Flagging the final entry makes its isLastLevel true and its isAssociatedWithWorld false.
		levelInfoArray[levelInfoArray.length-1].setLastLevel(true);
		
		readPreferrence();
	}
	
	/**
	 * Compares each entry with the one before it: indices must be consecutive, (level, sub level)
	 * strictly increasing, and experience and both bets non-decreasing. An unlocked entry other
	 * than sub level 0 may not follow a locked one, and the first failure returns false.
	 */
	public boolean isValid() {
		if (this.experience < 0) {
			return false;
		}
		
		LevelInfo prevLevelInfo = null;
		for(LevelInfo levelInfo : this.levelInfoArray) {	
			if(!levelInfo.isValid() 
				|| (prevLevelInfo != null && ((prevLevelInfo.getLevelIdx() + 1) != levelInfo.getLevelIdx()
						|| prevLevelInfo.getLevel() > levelInfo.getLevel() 
						|| (prevLevelInfo.getLevel() == levelInfo.getLevel() && prevLevelInfo.getSubLevel() >= levelInfo.getSubLevel())
						|| prevLevelInfo.getExperience() > levelInfo.getExperience()
						|| prevLevelInfo.getMinbet() > levelInfo.getMinbet() 
						|| prevLevelInfo.getMaxbet() > levelInfo.getMaxbet()
						|| (levelInfo.getSubLevel() > 0 && !levelInfo.isLocked() && prevLevelInfo.isLocked())))) {
				return false;
			} 
			
			prevLevelInfo = levelInfo;
		}
		
		return true;
	}
	
	@Override
	public int getExperience() {
		return this.experience;
	}	
	
	/**
	 * Any amount, including a negative one, is added and saved at once; the result is always true.
	 */
	@Override
	public boolean increaseExperience(int addedExperience) {
		this.experience +=addedExperience;
		
		savePreferrence();
		
		return true;
	}
	
	/**
	 * Returns the last entry opened, or null when the balance covers nothing. With a balance of
	 * 550 and everything locked, index 0 costs 100 (leaving 450), index 1 costs 400 (leaving 50),
	 * and index 2 needs 1250, so the loop stops and returns index 1. Opened entries become
	 * OPENING, which stops getFirstLockedLevelInfo from returning them again.
	 */
	@Override
	public LevelInfo checkToUnlockLevels() {
		LevelInfo levelInfo, last=null;
		
		// spend accumulated experience on locked levels in order
		while(experience > 0) {
			levelInfo = getFirstLockedLevelInfo();
			if(levelInfo == null || this.experience < levelInfo.getExperience()) 
				break;
				
			this.experience = Math.max(this.experience-levelInfo.getExperience(), 0);
			levelInfo.setLockState(LockState.OPENING);
			this.unlockedLevelList.add(levelInfo);
			last = levelInfo;
		}
		
		// Nothing is written unless at least one entry was opened.
		if(last != null) {
			saveAllLevelStatuses();
			savePreferrence();
		}
		
		return last;
	}
	
	/**
	 * Returns 0 once no entry is locked.
	 */
	@Override
	public int getUnlockedRequireExperience() {
		final LevelInfo levelInfo = this.getFirstLockedLevelInfo();
		return (levelInfo == null) ? 0 : levelInfo.getExperience();
	}

	@Override
	public LevelInfo getLevelInfo(int levelIdx) {
		return (levelIdx >= 0 && levelIdx < levelInfoArray.length) ? levelInfoArray[levelIdx] : null;	
	}

	/**
	 * Unlike LevelInfo.isLocked, any state other than NONE counts here, so an OPENING entry
	 * reports true.
	 */
	@Override
	public boolean isLevelLocked(int levelIdx) {
		return !getLevelInfo(levelIdx).isOpened();
	}
	
	/**
	 * Refuses worlds 0 and 6, and any world whose entry is not LOCKED.
	 */
	@Override
	public boolean purchasedWorld(int worldIdx) {
		if(worldIdx == 0 || worldIdx == 6 || !isWorldLocked(worldIdx)) return false;
		
		final LevelInfo worldLevelInfo = getWorldLevelInfo(worldIdx);
		return (worldLevelInfo != null) ? purchasedWorld(worldLevelInfo) : false;
	}

	/**
	 * Walks back from the world entry while the level matches, so entry (1,4) at index 9 opens
	 * indices 9 to 5 and stops at index 4. Entries already at NONE are also set to OPENING, and
	 * all of them are added in reverse order. The balance is untouched and nothing is saved here.
	 */
	public boolean purchasedWorld(LevelInfo worldLevelInfo) {
		LevelInfo levelInfo; 
		Log.v(Global.LogTag, "WOS before purchasing worldLevelInfo="+worldLevelInfo);
		// open every sub level of the world's level, walking back from its last sub level
		for(int idx = worldLevelInfo.getLevelIdx(); idx >= 0; idx--) {
			levelInfo = getLevelInfo(idx);
			if(levelInfo.getLevel() != worldLevelInfo.getLevel())
				break;
			levelInfo.setLockState(LockState.OPENING);
			this.unlockedLevelList.add(levelInfo);
		}
		
		return true;
	}
	
	@Override
	public List<LevelInfo> getUnlockedList(){
		return this.unlockedLevelList;
	}
	
	/**
	 * Returns the first LOCKED entry in table order, skipping entries that are opening, or null
	 * when none is locked.
	 */
	@Override
	public LevelInfo getFirstLockedLevelInfo() {
		for(LevelInfo levelInfo : this.levelInfoArray) {
			if(levelInfo.isLocked())
				return levelInfo;
		}
		
		return null;
	}
	
	/**
	 * Always stores -1 as the start-locked level, so after any save the migration branch in
	 * readPreferrence no longer runs.
	 */
	protected void savePreferrence() {
    	if(!this.allowPref) return;
    	
        SharedPreferences pref = Global.Preference.getPref();        
        SharedPreferences.Editor editor = pref.edit();                  
        editor.putInt(keyValue_Experience, this.experience);         
        editor.putInt(keyValue_StartLockedLevel, -1);
        editor.commit();
	}	
	
	/**
	 * A missing balance key keeps the current in-memory value.
	 */
	protected void readPreferrence() {
    	if(!this.allowPref) return;
    	
        SharedPreferences pref = Global.Preference.getPref();     
        this.experience = pref.getInt(keyValue_Experience, this.experience);    
        
        int startLockedLevel = pref.getInt(keyValue_StartLockedLevel, -1);
        // A stored start-locked level from 2 to 5 finds that level's sub level 0 and sets every
        // earlier entry except index 0 to NONE; for example, 3 finds index 15 and opens indices 14
        // down to 1.
        if((startLockedLevel > 1) && (startLockedLevel < 6)) {
        	for(int idx = this.size()-1; idx > 0; --idx)  {
        		LevelInfo levelInfo = levelInfoArray[idx];
                if((levelInfo.getSubLevel() != 0) || (levelInfo.getLevel() != startLockedLevel))
                        continue;
                
                int swidx = idx-1;
                while(swidx > 0)  {
            		levelInfo = levelInfoArray[swidx];
                    levelInfo.setLockState(LockState.NONE);
                    --swidx;
                }
                
                break;
        	}
        }
        
        String key;
        for(int l=0; l<Global.LEVEL_COUNT; l++)  {
        	for(int s=0; s<Global.SUB_LEVEL_COUNT; s++)  {
                // The break stops the scan once the Global counts go past the end of the table.
                final int idx = l*Global.SUB_LEVEL_COUNT+s;
                if(idx >= this.levelInfoArray.length) break;    
                
                key = keyValue_prefixLevelPurchase+l+"_"+s;
                // Any entry whose stored flag is true becomes NONE, regardless of the state it had
                // before.
                if(pref.getBoolean(key, false)) {
                	assert(levelInfoArray[idx].getLevel() == l && levelInfoArray[idx].getSubLevel() == s);
                	levelInfoArray[idx].setLockState(LockState.NONE);
                }
        	}
        }
	}	
	
	protected void saveAllLevelStatuses() {
    	if(!this.allowPref) return;

    	SharedPreferences pref = Global.Preference.getPref();   
        SharedPreferences.Editor editor = pref.edit();   
        
        String key;
        for(int l=0; l<Global.LEVEL_COUNT; l++)  {
        	for(int s=0; s<Global.SUB_LEVEL_COUNT; s++)  {
                final int idx = l*Global.SUB_LEVEL_COUNT+s;
                if(idx >= this.levelInfoArray.length) break;    
                
                key = keyValue_prefixLevelPurchase+l+"_"+s;
                // Every entry that is not LOCKED is stored as true, so OPENING entries come back
                // as NONE on the next load.
                editor.putBoolean(key, !levelInfoArray[idx].isLocked());
        	}
        }
        
        editor.commit();
	}
		
	@Override
	public int size() {
		return this.levelInfoArray.length;
	}

	@Override
	public LevelInfo[] getArray() {
		return this.levelInfoArray;
	}

	@Override
	public LevelInfo getLevelInfo(int level, int subLevel) {
		for(LevelInfo levelInfo : this.levelInfoArray) {
			if(levelInfo.getLevel() == level && levelInfo.getSubLevel() == subLevel) {
				return levelInfo;
			}
		}
		return null;
	}

	/**
	 * Returns the last list entry still in an opening state; after buying world 2, the list holds
	 * 9, 8, 7, 6, 5, so this returns index 5 while all of them are still opening.
	 */
	public LevelInfo getLastOpeningLevelInfo() {
		LevelInfo ret = null;
		for(LevelInfo levelInfo : this.unlockedLevelList) {
			if (levelInfo.getLockState() == LockState.OPENING || levelInfo.getLockState() == LockState.OPENING_PLAY )
			{
				ret = levelInfo;
			}
		}

		return ret;
	}

	/**
	 * With five sub levels, world 2 gives 9, which is entry (1,4); world 0 would give -1, which
	 * getWorldLevelInfo rules out.
	 */
	private int getWorldLevelIdx(int worldIdx) {
		return worldIdx*Global.SUB_LEVEL_COUNT-1;
	}
	@Override
	public LevelInfo getWorldLevelInfo(int worldIdx) {
		return (worldIdx == 0) ? null : getLevelInfo(getWorldLevelIdx(worldIdx));
	}
	
	/**
	 * World 0 and any world outside the table never count as locked.
	 */
	@Override
	public boolean isWorldLocked(int worldIdx) {
		final LevelInfo levelInfo = getWorldLevelInfo(worldIdx);
		return (levelInfo != null) && (levelInfo.isLocked());
	}
	
	/**
	 * World 0 and any world outside the table count as opened, and isWorldOpening also returns
	 * true for them.
	 */
	@Override
	public boolean isWorldOpened(int worldIdx) {
		final LevelInfo levelInfo = getWorldLevelInfo(worldIdx);
		return (levelInfo == null) || levelInfo.isOpened();
	}
	
	@Override
	public boolean isWorldOpening(int worldIdx) 
	{
		LevelInfo info = getWorldLevelInfo(worldIdx);
		
		if (info != null)
		{
			return info.isOpening();
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Inverse of the world mapping: an entry in level 1 belongs to world 2, and world 2's own
	 * entry is (1,4).
	 */
	public static int getWorldIdx(LevelInfo levelInfo)
	{
		return (levelInfo == null) ? 0 : levelInfo.getLevel()+1;
	}

	
	@Override
	public String toString() {
		String infoText = "";
		for(LevelInfo item : levelInfoArray) {
			infoText += (item + ";");
		}
		return infoText;
	}
}
