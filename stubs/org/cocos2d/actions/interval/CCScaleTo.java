package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCScaleTo: scales its node to given x and y scales. */
public class CCScaleTo extends CCIntervalAction {
	private final float endScaleX, endScaleY;
	private float startScaleX, startScaleY;

	private CCScaleTo(float duration, float sx, float sy) {
		super(duration);
		endScaleX = sx;
		endScaleY = sy;
	}

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale, scale);
	}

	public static CCScaleTo action(float duration, float sx, float sy) {
		return new CCScaleTo(duration, sx, sy);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
	}

	@Override
	protected void update(float t) {
		target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
		target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
	}
}
