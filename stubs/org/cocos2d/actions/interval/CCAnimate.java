package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Stand-in for cocos2d-android's CCAnimate: shows an animation's frames on its sprite, spread over its duration. */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame originalFrame;

	private CCAnimate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		super(duration);
		this.animation = animation;
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, animation, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		originalFrame = ((CCSprite) aTarget).getDisplayFrame();
	}

	@Override
	protected void update(float t) {
		int count = animation.frames.size();
		// The frame is restored at t = 1 here; cocos2d-android restores it in stop, so also when
		// the action is stopped early.
		if (t >= 1 && restoreOriginalFrame) {
			((CCSprite) target).setDisplayFrame(originalFrame);
		} else {
			((CCSprite) target).setDisplayFrame(animation.frames.get(Math.min(count - 1, (int) (t * count))));
		}
	}
}
