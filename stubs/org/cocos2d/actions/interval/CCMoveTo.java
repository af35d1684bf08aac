package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Stand-in for cocos2d-android's CCMoveTo: moves its node in a straight line to a position. */
public class CCMoveTo extends CCIntervalAction {
	private final CGPoint endPosition;
	private CGPoint startPosition;

	private CCMoveTo(float duration, CGPoint position) {
		super(duration);
		endPosition = CGPoint.make(position.x, position.y);
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = aTarget.getPosition();
	}

	@Override
	protected void update(float t) {
		target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t);
	}
}
