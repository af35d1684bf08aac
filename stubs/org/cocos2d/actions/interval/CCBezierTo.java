package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

/** Stand-in for cocos2d-android's CCBezierTo: moves its node along a cubic Bezier curve from where it is. */
public class CCBezierTo extends CCIntervalAction {
	private final CCBezierConfig config;
	private CGPoint startPosition;

	private CCBezierTo(float duration, CCBezierConfig config) {
		super(duration);
		this.config = config;
	}

	public static CCBezierTo action(float duration, CCBezierConfig config) {
		return new CCBezierTo(duration, config);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	protected void update(float t) {
		target.setPosition(bezier(startPosition.x, config.controlPoint_1.x, config.controlPoint_2.x, config.endPosition.x, t),
				bezier(startPosition.y, config.controlPoint_1.y, config.controlPoint_2.y, config.endPosition.y, t));
	}

	private static float bezier(float a, float b, float c, float d, float t) {
		float u = 1 - t;
		return u * u * u * a + 3 * u * u * t * b + 3 * u * t * t * c + t * t * t * d;
	}
}
