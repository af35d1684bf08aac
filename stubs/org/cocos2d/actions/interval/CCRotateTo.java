package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCRotateTo: turns its node the shorter way to an angle in degrees. */
public class CCRotateTo extends CCIntervalAction {
	private final float angle;
	private float startAngle, diff;

	private CCRotateTo(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static CCRotateTo action(float duration, float angle) {
		return new CCRotateTo(duration, angle);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startAngle = aTarget.getRotation() % 360;
		diff = (angle - startAngle) % 360;
		if (diff > 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}
	}

	@Override
	protected void update(float t) {
		target.setRotation(startAngle + diff * t);
	}
}
