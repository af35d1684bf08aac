package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Stand-in for cocos2d-android's CCJumpTo: moves its node to a position in a number of parabolic jumps. */
public class CCJumpTo extends CCIntervalAction {
	private final CGPoint endPosition;
	private final float height;
	private final int jumps;
	private CGPoint startPosition;

	private CCJumpTo(float duration, CGPoint position, float height, int jumps) {
		super(duration);
		endPosition = CGPoint.make(position.x, position.y);
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpTo action(float duration, CGPoint position, float height, int jumps) {
		return new CCJumpTo(duration, position, height, jumps);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	protected void update(float t) {
		float frac = (t * jumps) % 1.0f;
		float y = height * 4 * frac * (1 - frac);
		target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t + y);
	}
}
