package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d-android's CCDirector. While it is attached to a view and not paused, a
 * frame loop on the main looper (a Handler posting itself every animation interval, dt taken from
 * SystemClock.uptimeMillis()) steps the schedules and actions of every running node of the running
 * scene. A replaced scene changes at the start of the next frame. It renders nothing.
 */
public class CCDirector {
	private static final CCDirector shared = new CCDirector();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			mainLoop();
		}
	};
	private Context context;
	private View view;
	private CCScene runningScene;
	private CCScene nextScene;
	private double animationInterval = 1.0 / 60;
	private boolean paused;
	private boolean looping;
	private long lastFrame;

	public static CCDirector sharedDirector() {
		return shared;
	}

	public void attachInView(View view) {
		this.view = view;
		this.context = view.getContext();
	}

	public void setDisplayFPS(boolean display) {
	}

	public void setAnimationInterval(double interval) {
		animationInterval = interval;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
		scene.onEnter();
		startLoop();
	}

	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	public void onPause() {
		paused = true;
		stopLoop();
	}

	public void onResume() {
		paused = false;
		startLoop();
	}

	/** Ends the running scene and detaches from the view. */
	public void end() {
		stopLoop();
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = null;
		nextScene = null;
		view = null;
	}

	/** The window's size in pixels. */
	public CGSize winSize() {
		if (context == null) {
			return CGSize.make(0, 0);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	/** A view point (origin top-left) in GL space (origin bottom-left). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.make(p.x, winSize().height - p.y);
	}

	public static InputStream openAsset(String fileName) throws IOException {
		return shared.context.getAssets().open(fileName);
	}

	private void startLoop() {
		if (view != null && !paused && runningScene != null && !looping) {
			looping = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.post(frame);
		}
	}

	private void stopLoop() {
		looping = false;
		handler.removeCallbacks(frame);
	}

	private void mainLoop() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		if (nextScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
			runningScene = nextScene;
			nextScene = null;
			runningScene.onEnter();
		}
		List<CCNode> nodes = new ArrayList<CCNode>();
		collect(runningScene, nodes);
		for (CCNode node : nodes) {
			if (node.isRunning()) {
				node.step(dt);
			}
		}
		if (looping) {
			handler.postDelayed(frame, Math.max(1, Math.round(animationInterval * 1000)));
		}
	}

	private static void collect(CCNode node, List<CCNode> nodes) {
		nodes.add(node);
		for (CCNode child : node.getChildren()) {
			collect(child, nodes);
		}
	}
}
