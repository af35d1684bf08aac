package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCRotateBy: turns its node by an angle in degrees. */
public class CCRotateBy extends CCIntervalAction {
	private final float angle;
	private float startAngle;

	private CCRotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static CCRotateBy action(float duration, float angle) {
		return new CCRotateBy(duration, angle);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startAngle = aTarget.getRotation();
	}

	@Override
	protected void update(float t) {
		target.setRotation(startAngle + angle * t);
	}
}
