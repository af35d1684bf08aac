/*
 * Checks LevelInfoMng and Global.readAllData directly against saved preferences. Each test reads
 * saved data first. Only the balance label test launches the activity.
 */
package com.allelor.worldofslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.menu.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedDataTest extends CasinoTestBase {
	@Test
	public void experienceOpensSeveralLevelsAtOnceAndIsReadBack() {
		Global.readAllData(RuntimeEnvironment.getApplication());
		LevelInfoMng levels = new LevelInfoMng();
		levels.increaseExperience(1800);
		// 1800 experience opens levels 0 to 2 at once. The method returns the last one opened and
		// leaves 50 experience.
		assertEquals(2, levels.checkToUnlockLevels().getLevelIdx());
		assertEquals(50, levels.getExperience());
		assertEquals(3, levels.getUnlockedList().size());

		LevelInfoMng relaunched = new LevelInfoMng();
		assertEquals(50, relaunched.getExperience());
		assertEquals(3, relaunched.getFirstLockedLevelInfo().getLevelIdx());
		assertTrue(relaunched.getLevelInfo(2).isOpened());
		// A new manager reads back the experience and the opened levels. The list of newly
		// unlocked levels is not saved.
		assertTrue(relaunched.getUnlockedList().isEmpty());
	}

	@Test
	public void onlyALockedWorldFromOneToFiveCanBeBought() {
		Global.readAllData(RuntimeEnvironment.getApplication());
		LevelInfoMng levels = new LevelInfoMng();
		assertFalse(levels.purchasedWorld(0));
		assertFalse(levels.purchasedWorld(6));
		assertTrue(levels.purchasedWorld(2));
		// Buying world 2 adds its five levels to the unlocked list. A second purchase of the same
		// world returns false, as do worlds 0 and 6.
		assertEquals(5, levels.getUnlockedList().size());
		assertTrue(levels.isWorldOpening(2));
		assertFalse(levels.purchasedWorld(2));
	}

	@Test
	public void oldBalanceIsConvertedOnce() {
		prefs().edit().putInt("value_Balance", 6000).putInt("value_NewBalance", 50).commit();
		Global.readAllData(RuntimeEnvironment.getApplication());
		// The old balance is divided by ten, so 6000 becomes 600, then marked -1. The second read
		// therefore uses the new balance, 50.
		assertEquals(600, Global._gBalance);
		assertEquals(-1, prefs().getInt("value_Balance", 0));
		Global.readAllData(RuntimeEnvironment.getApplication());
		assertEquals(50, Global._gBalance);
	}

	@Test
	public void balanceIsGroupedWithSpaces() {
		prefs().edit().putInt("value_NewBalance", 1234567).commit();
		launch();
		// Thousands are separated by spaces.
		assertTrue(texts().contains("1 234 567"));
	}
}
