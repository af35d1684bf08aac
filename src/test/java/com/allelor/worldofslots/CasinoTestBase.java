package com.allelor.worldofslots;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorlabex.billing.util.IabHelper;
import com.dorlabex.game.CardColumn;
import com.dorlabex.game.GameLayer;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.menu.Global;
import com.dorlabex.menu.MenuLayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts Casino as Android does, on a 1024x768 landscape screen, and plays it through taps on the GL view. */
@RunWith(RobolectricTestRunner.class)
public abstract class CasinoTestBase {
	protected ActivityController<Casino> controller;

	/** What a new process starts with: the game's classes keep their state between tests. */
	@Before
	public void newProcess() throws Exception {
		Global._gBalance = 600;
		Global._gLines = 9;
		Global._gBet = 1;
		Global.SETTING_SOUND = true;
		Global.SETTING_NOTIFICATION = true;
		Global.LAST_COLLECT_TIME = 0;
		Global.menuLayer = null;
		setStatic(LevelInfoMng.class, "levelInfoMng", null);
		setStatic(MenuLayer.class, "needFlash", true);
		// No scatter comes up by chance, so no free spin plays unasked; scatter tests set their cards.
		Global._CardGenerationRatio = new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 13, 0, 4, 3 };
		setStatic(CardColumn.class, "nGenerationTotal", 0);
		IabHelper.ownForTest();
		SoundEngine sound = SoundEngine.sharedEngine();
		sound.effectsPlayed.clear();
		sound.musicResId = 0;
		sound.musicPaused = false;
	}

	@After
	public void endEngine() {
		CCDirector.sharedDirector().end();
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object get(Object target, String name) throws Exception {
		Class<?> cls = target.getClass();
		while (true) {
			try {
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
				if (cls == null) {
					throw e;
				}
			}
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.leadbold.casino", Context.MODE_PRIVATE);
	}

	/** Ends the activity and starts it again in a new process; the saved data stays. */
	protected Casino relaunch() throws Exception {
		controller.pause().stop().destroy();
		newProcess();
		return launchToMenu();
	}

	protected Casino launch() {
		controller = Robolectric.buildActivity(Casino.class).setup();
		return controller.get();
	}

	/** Launches and waits until the splash is gone and the world buttons are in place. */
	protected Casino launchToMenu() {
		Casino casino = launch();
		advance(6000);
		return casino;
	}

	/** Taps a world button on the menu and waits for its slot machine. */
	protected static GameLayer openWorld(int world) {
		tap(items("onBtnLevel").get(world));
		advance(2000);
		return shown(GameLayer.class).get(0);
	}

	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The running, shown nodes of the running scene, in drawing order. */
	protected static List<CCNode> nodes() {
		List<CCNode> nodes = new ArrayList<CCNode>();
		collect(CCDirector.sharedDirector().getRunningScene(), nodes);
		return nodes;
	}

	private static void collect(CCNode node, List<CCNode> nodes) {
		if (node != null && node.getVisible()) {
			nodes.add(node);
			for (CCNode child : node.getChildren()) {
				collect(child, nodes);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T> List<T> shown(Class<T> cls) {
		List<T> found = new ArrayList<T>();
		for (CCNode node : nodes()) {
			if (cls.isInstance(node)) {
				found.add((T) node);
			}
		}
		return found;
	}

	protected static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (CCLabel label : shown(CCLabel.class)) {
			texts.add(label.getString());
		}
		return texts;
	}

	protected static List<CCMenuItem> items(String selector) {
		List<CCMenuItem> found = new ArrayList<CCMenuItem>();
		for (CCMenuItem item : shown(CCMenuItem.class)) {
			if (item.selector.equals(selector)) {
				found.add(item);
			}
		}
		return found;
	}

	/** The screen point (origin top-left) at the middle of a node. */
	protected static CGPoint screenPoint(CCNode node) {
		CGSize size = node.getContentSize();
		CGPoint p = node.convertToWorldSpace(size.width / 2, size.height / 2);
		return CGPoint.make(p.x, CCDirector.sharedDirector().winSize().height - p.y);
	}

	protected static void touch(float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x1, y1, 0);
		Global.mGLSurfaceView.dispatchTouchEvent(down);
		Global.mGLSurfaceView.dispatchTouchEvent(up);
	}

	protected static void tap(CCNode node) {
		CGPoint p = screenPoint(node);
		touch(p.x, p.y, p.x, p.y);
	}

	/** Taps the topmost shown item with that selector. */
	protected static void tap(String selector) {
		List<CCMenuItem> found = items(selector);
		if (found.isEmpty()) {
			throw new AssertionError("no item " + selector + " on screen");
		}
		tap(found.get(found.size() - 1));
	}
}
