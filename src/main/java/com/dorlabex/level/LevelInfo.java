/*
 * Holds one row of the level table: its level and sub level, the experience that unlocks it, and
 * its allowed bet range. It also holds a mutable lock state, a global index and a last-level flag,
 * all of which the manager sets after construction.
 */
package com.dorlabex.level;

import com.dorlabex.menu.Global;

public class LevelInfo {
	/**
	 * Only LOCKED counts as locked, so an entry in OPENING or OPENING_PLAY is neither locked nor
	 * opened.
	 */
	public enum LockState {
		NONE, LOCKED, OPENING, OPENING_PLAY
	}
	
	
	private final int level;
	private final int subLevel;
	private final int experience;

	private final int minbet;
	private final int maxbet;
	
	private LockState lockState;
	/**
	 * Stays 0 until setLevelIdx is called; the manager sets it to the entry's position in its
	 * table.
	 */
	private int levelIdx;
	private boolean lastLevel = false;
	
	public LevelInfo(int level, int subLevel, int experience, int minbet, int maxbet, LockState lockState) {
		this.level = level;
		this.subLevel = subLevel;
		this.experience = experience;
		this.minbet = minbet;
		this.maxbet = maxbet;
		
		setLockState(lockState);
	}
	
	/**
	 * New entries start LOCKED.
	 */
	public LevelInfo(int level, int subLevel, int experience, int minbet, int maxbet) {
		this(level, subLevel, experience, minbet, maxbet, LockState.LOCKED);
	}
	
	/**
	 * True when the level is fully opened (lock state NONE).
	 */
	public boolean isOpened() {
		return this.lockState == LockState.NONE;
	}
	
	/**
	 * True when the level is opening or opening-play.
	 */
	public boolean isOpening() {
		return this.lockState == LockState.OPENING
				|| this.lockState == LockState.OPENING_PLAY;
	}
	
	public boolean isLocked() {
		return this.lockState == LockState.LOCKED;
	}

	public void setLockState(LockState lockState) {
		this.lockState = lockState;
	}
	
	/**
	 * Requires a positive experience cost and a level and sub level within the Global counts.
	 */
	public boolean isValid() {
		return this.level >= 0 && this.level < Global.LEVEL_COUNT && this.subLevel >= 0 && this.subLevel < Global.SUB_LEVEL_COUNT && this.experience > 0;
	}

	public int getLevelIdx() {
		return levelIdx;
	}

	@Override
	public String toString() {
		return levelIdx+"), "+level + "," + subLevel+","+lockState+", "+experience+",bet:"+minbet+"/"+maxbet;
	}

	public int getLevel() {
		return level;
	}

	public int getSubLevel() {
		return subLevel;
	}

	public int getExperience() {
		return experience;
	}

	public int getMinbet() {
		return minbet;
	}

	public int getMaxbet() {
		return maxbet;
	}

	public LockState getLockState() {
		return lockState;
	}

	public void setLevelIdx(int levelIdx) {
		this.levelIdx = levelIdx;
	}
	
	public boolean isAssociatedWithWorld() {
		// True for sub level 4 unless the entry is flagged as the last level, so (1,4) qualifies
		// and the final table entry does not.
		return (this.subLevel == 4) && (!this.lastLevel);
	}

	public boolean isLastLevel() {
		return lastLevel;
	}

	public void setLastLevel(boolean lastLevel) {
		this.lastLevel = lastLevel;
	}	
}
