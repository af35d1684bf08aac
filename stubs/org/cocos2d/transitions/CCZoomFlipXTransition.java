package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/** Stand-in for cocos2d-android's CCZoomFlipXTransition: a scene that, after its duration, has the director replace it by the incoming scene. */
public class CCZoomFlipXTransition extends CCScene {
	private final float duration;
	private final CCScene inScene;

	private CCZoomFlipXTransition(float duration, CCScene inScene) {
		this.duration = duration;
		this.inScene = inScene;
	}

	public static CCZoomFlipXTransition transition(float t, CCScene scene, int orientation) {
		return new CCZoomFlipXTransition(t, scene);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		schedule("finish", duration);
	}

	public void finish(float dt) {
		unschedule("finish");
		CCDirector.sharedDirector().replaceScene(inScene);
	}
}
