package org.cocos2d.opengl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCGLSurfaceView: a plain view that renders nothing. Queued events
 * run on the director's frame loop thread (the main looper). A touch goes first to the topmost
 * menu with an item under it; a touch that no menu takes goes to the touch-enabled layers.
 */
public class CCGLSurfaceView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CCMenu touchedMenu;

	public CCGLSurfaceView(Context context) {
		super(context);
	}

	public void queueEvent(Runnable task) {
		handler.post(task);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<CCNode> nodes = new ArrayList<CCNode>();
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			collectShown(CCDirector.sharedDirector().getRunningScene(), nodes);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedMenu = null;
			for (int i = nodes.size() - 1; i >= 0 && touchedMenu == null; i--) {
				if (nodes.get(i) instanceof CCMenu && ((CCMenu) nodes.get(i)).ccTouchBegan(event)) {
					touchedMenu = (CCMenu) nodes.get(i);
				}
			}
		}
		boolean ended = event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL;
		if (touchedMenu != null) {
			if (ended) {
				touchedMenu.ccTouchEnded(event);
				touchedMenu = null;
			}
			return true;
		}
		for (CCNode node : nodes) {
			if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					((CCLayer) node).ccTouchesBegan(event);
				} else if (ended) {
					((CCLayer) node).ccTouchesEnded(event);
				}
			}
		}
		return true;
	}

	/** The running, visible nodes in drawing order. */
	private static void collectShown(CCNode node, List<CCNode> nodes) {
		if (!node.getVisible() || !node.isRunning()) {
			return;
		}
		nodes.add(node);
		for (CCNode child : node.getChildren()) {
			collectShown(child, nodes);
		}
	}
}
