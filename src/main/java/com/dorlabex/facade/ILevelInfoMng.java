package com.dorlabex.facade;

import com.dorlabex.level.LevelInfo;

import java.util.List;

/**
 * Level lookup, experience and world lock state behind one interface; getLevelInfo takes either a
 * single level index or a level and a sub level.
 */
public interface ILevelInfoMng {

	public abstract int size();

	public abstract LevelInfo getLevelInfo(int nLevel);

	public abstract LevelInfo getWorldLevelInfo(int nWorld);

	public abstract LevelInfo getLevelInfo(int nLevel, int nSubLevel);
	
	public abstract LevelInfo[] getArray();
	
	public abstract int getExperience();

	public abstract boolean increaseExperience(int nExperience);

	public abstract LevelInfo checkToUnlockLevels();

	public abstract LevelInfo getFirstLockedLevelInfo();

	public abstract List<LevelInfo> getUnlockedList();

	public abstract boolean isWorldLocked(int world);

	public abstract boolean isWorldOpening(int world);

	public abstract boolean purchasedWorld(int world);

	public abstract boolean isLevelLocked(int level);

	public abstract boolean isWorldOpened(int world);

	public abstract int getUnlockedRequireExperience();

}
