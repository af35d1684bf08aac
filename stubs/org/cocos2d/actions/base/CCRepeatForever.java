package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCRepeatForever: restarts its action each time it ends, until stopped. */
public class CCRepeatForever extends CCAction {
	private CCIntervalAction other;

	private CCRepeatForever(CCIntervalAction other) {
		this.other = other;
	}

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public float step(float dt) {
		// Time run past the end is dropped on restart; cocos2d-android steps the restarted action
		// by it.
		other.step(dt);
		if (other.isDone()) {
			other.start(target);
		}
		return 0;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public CCRepeatForever copy() {
		CCRepeatForever copy = (CCRepeatForever) super.copy();
		copy.other = other.copy();
		return copy;
	}
}
