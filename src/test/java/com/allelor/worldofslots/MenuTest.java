/*
 * Tests the menu as a player meets it: the splash and world buttons, the timed collect bonus,
 * locked and bought worlds, the coin packages, settings, the back key and the activity lifecycle.
 * Store answers come from IabHelper's test hooks. With ownForTest the base owns nothing and
 * refuses purchases, and sellForTest lets one SKU be bought. Real sleeps make wall-clock time pass
 * where looper time is not enough.
 */
package com.allelor.worldofslots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dorlabex.billing.util.IabHelper;
import com.dorlabex.game.GameLayer;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.level.WorldPurchaseLayer;
import com.dorlabex.menu.Global;
import com.dorlabex.menu.LevelItem;
import com.dorlabex.menu.MenuLayer;
import com.dorlabex.ui.IAPLayer;
import com.dorlabex.ui.SettingLayer;

import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.ccColor3B;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends CasinoTestBase {
	@Test
	public void launchShowsTopBarSplashThenWorldButtons() throws Exception {
		launch();
		MenuLayer menu = shown(MenuLayer.class).get(0);
		// The top bar shows balance 600, level 1 and 0% progress.
		assertTrue(texts().containsAll(List.of("600", "1", "0%")));
		List<CCMenuItem> worlds = items("onBtnLevel");
		assertEquals(6, worlds.size());
		// World 0 carries no level info, while worlds 1 to 5 start locked with a lock sprite.
		assertNull(((LevelItem) worlds.get(0)).getLevelInfo());
		for (int i = 1; i < 6; i++) {
			assertTrue(((LevelItem) worlds.get(i)).getLevelInfo().isLocked());
			assertNotNull(get(worlds.get(i), "lockSprite"));
		}
		assertNotNull(get(menu, "flashLayer"));
		// The world buttons stay disabled while the splash is shown.
		assertFalse(worlds.get(0).isEnabled());

		advance(5500);
		assertNull(get(menu, "flashLayer"));
		assertTrue(worlds.get(0).isEnabled());
		assertEquals(256, worlds.get(0).getPosition().x, 1);
		// On the 1024x768 screen the first button sits at 1024/4 = 256 across and 768 × 0.675 ≈
		// 518.4 up.
		assertEquals(518.4, worlds.get(0).getPosition().y, 1);
		assertEquals(1, items("onBtnCollectNow").size());
	}

	@Test
	public void collectNowAddsCoinsAndCountsDownFromTheSavedTime() throws Exception {
		launchToMenu();
		tap("onBtnCollectNow");
		long now = System.currentTimeMillis() / 1000;
		// Collecting adds 100 to 600 and saves the time in seconds.
		assertEquals(700, prefs().getInt("value_NewBalance", 0));
		assertEquals(now, prefs().getLong("value_LastCollectTime", 0), 1);
		assertTrue(items("onBtnCollectNow").isEmpty());
		// advance moves only the looper clock, so Thread.sleep lets real time pass as well.
		Thread.sleep(200);
		advance(4000);
		assertTrue(texts().contains("700"));
		// The next collect is 4 hours away, so the countdown starts at "3 : 59 : ".
		assertTrue(texts().stream().anyMatch(t -> t.startsWith("3 : 59 : ")));

		// A collect one hour earlier leaves about 3 hours, with no collect button after the
		// relaunch.
		prefs().edit().putLong("value_LastCollectTime", now - 3600).commit();
		relaunch();
		Thread.sleep(200);
		advance(1000);
		assertTrue(items("onBtnCollectNow").isEmpty());
		assertTrue(texts().stream().anyMatch(t -> t.startsWith("2 : 59 : ")));

		// Leaving the menu ends its countdown.
		MenuLayer menu = shown(MenuLayer.class).get(0);
		openWorld(0);
		Object secondsLeft = get(menu, "lftSecs");
		Thread.sleep(1100);
		advance(100);
		// Once the menu is left, lftSecs stays the same even though real time passes.
		assertEquals(secondsLeft, get(menu, "lftSecs"));
	}

	@Test
	public void lockedWorldShakesThenOffersAPurchaseThatTheStoreRefuses() throws Exception {
		launchToMenu();
		LevelItem world1 = (LevelItem) items("onBtnLevel").get(1);
		tap(world1);
		// A locked world's button is disabled while it shakes, and after 1 s the purchase offer
		// appears.
		assertFalse(world1.isEnabled());
		advance(1000);
		assertTrue(texts().contains("This world unlocks at Level 5"));
		tap("onBtnBuy");
		assertTrue(texts().contains("Purchase failed: Purchase not paid"));
		assertTrue(world1.getLevelInfo().isLocked());
		tap("onBtnClose");
		assertTrue(shown(WorldPurchaseLayer.class).isEmpty());
		assertTrue(world1.isEnabled());
	}

	@Test
	public void soldWorldUnlocksWithItsAnimation() throws Exception {
		launchToMenu();
		// "level2" names world index 1, the one tapped.
		IabHelper.sellForTest("level2");
		LevelItem world1 = (LevelItem) items("onBtnLevel").get(1);
		tap(world1);
		advance(1000);
		tap("onBtnBuy");
		assertTrue(shown(WorldPurchaseLayer.class).isEmpty());
		advance(3000);
		assertTrue(world1.getLevelInfo().isOpened());
		// After the purchase the popup closes, and 3 s later the world is open and its lock
		// hidden.
		assertFalse(((CCNode) get(world1, "lockSprite")).getVisible());
	}

	@Test
	public void ownedWorldsAreUnlockedAtStart() {
		// "level3" opens world index 2, while "coinsale1" lacks the world prefix and is ignored.
		IabHelper.ownForTest("level3", "coinsale1");
		launchToMenu();
		assertFalse(LevelInfoMng.getInstance().isWorldLocked(2));
		assertTrue(LevelInfoMng.getInstance().isWorldLocked(1));
		assertTrue(LevelInfoMng.getInstance().getWorldLevelInfo(2).isOpened());
	}

	@Test
	public void coinPackagesPopupShowsTheStoreRefusalInRed() throws Exception {
		launchToMenu();
		tap("onBtnBuy");
		List<CCMenuItem> checks = items("onBtnPackage");
		assertEquals(6, checks.size());
		// Six packages, with the fourth preselected.
		assertSelected(checks, 3);
		tap(checks.get(0));
		assertSelected(checks, 0);
		tap("onBtnBuyCoins");
		CCLabel message = shown(IAPLayer.class).get(0).getChildren().stream().filter(n -> n instanceof CCLabel)
				.map(n -> (CCLabel) n).findFirst().get();
		assertEquals("Purchase failed: Purchase not paid", message.getString());
		// Store refusals are shown in red, and the balance is unchanged.
		assertEquals(ccColor3B.ccRED, message.getColor());
		assertEquals(600, Global._gBalance);

		tap("onBtnClose");
		IabHelper.sellForTest("coin0");
		tap("onBtnBuy");
		tap(items("onBtnPackage").get(0));
		tap("onBtnBuyCoins");
		// Package 0 adds 3000 to 600, and the popup closes after the sale.
		assertEquals(3600, Global._gBalance);
		assertTrue(shown(IAPLayer.class).isEmpty());
	}

	private static void assertSelected(List<CCMenuItem> checks, int selected) throws Exception {
		for (int i = 0; i < checks.size(); i++) {
			assertEquals(i == selected, get(checks.get(i), "isSelected"));
		}
	}

	@Test
	public void settingsSwitchSoundAndNotificationsAndKeepThem() throws Exception {
		launchToMenu();
		openWorld(0);
		SoundEngine sound = SoundEngine.sharedEngine();
		tap("onBtnSetting");
		// Each button flips its setting and saves it before the popup closes.
		tap("onBtnSound");
		tap("onBtnNotification");
		assertTrue(sound.musicPaused);
		assertFalse(prefs().getBoolean("setting_Sound", true));
		assertFalse(prefs().getBoolean("setting_notification", true));
		tap("onBtnClose");
		assertTrue(shown(SettingLayer.class).isEmpty());
		assertTrue(sound.musicPaused);
		sound.effectsPlayed.clear();
		tap("onSpin");
		advance(8000);
		// With sound off, a spin plays no effects.
		assertTrue(sound.effectsPlayed.isEmpty());

		relaunch();
		assertFalse(Global.SETTING_SOUND);
		assertFalse(Global.SETTING_NOTIFICATION);
		openWorld(0);
		// Settings read back as off, so entering the game starts no music.
		assertEquals(0, sound.musicResId);
		tap("onBtnSetting");
		tap("onBtnSound");
		assertTrue(prefs().getBoolean("setting_Sound", false));
	}

	@Test
	public void backClosesAPopupThenLeavesTheSlotMachine() {
		Casino casino = launchToMenu();
		tap("onBtnSetting");
		casino.onBackPressed();
		assertTrue(shown(SettingLayer.class).isEmpty());
		// The back key closes a popup without finishing the activity.
		assertFalse(casino.isFinishing());

		openWorld(0);
		tap("onPayTable");
		casino.onBackPressed();
		assertTrue(items("onPaytableNext").isEmpty());
		// In the game the first back closes the paytable, and the second returns to the menu.
		casino.onBackPressed();
		advance(1500);
		assertEquals(1, shown(MenuLayer.class).size());
	}

	@Test
	public void lifecyclePausesResumesAndRebuildsTheEngine() throws Exception {
		launchToMenu();
		GameLayer game = openWorld(0);
		SoundEngine sound = SoundEngine.sharedEngine();
		assertEquals(R.raw.freespin, sound.musicResId);
		tap("onSpin");
		controller.pause();
		assertTrue(sound.musicPaused);
		advance(5000);
		// Looper time that passes while paused does not finish the spin; after resume it does.
		assertEquals(true, get(game, "spinning"));
		controller.resume();
		advance(5000);
		assertEquals(false, get(game, "spinning"));

		controller.stop();
		// Stopping ends the director's scene, and starting again rebuilds at the menu.
		assertNull(CCDirector.sharedDirector().getRunningScene());
		controller.start();
		assertEquals(1, shown(MenuLayer.class).size());

		Global.LAST_COLLECT_TIME = 1234;
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		controller.pause().stop().destroy();
		Global.LAST_COLLECT_TIME = 0;
		controller = Robolectric.buildActivity(Casino.class).setup(state);
		// LAST_COLLECT_TIME is cleared before the rebuild, so 1234 can only come from the saved
		// instance state.
		assertEquals(1234, Global.LAST_COLLECT_TIME);
	}
}
