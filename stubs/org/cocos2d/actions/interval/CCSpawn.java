package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCSpawn: runs its actions at the same time; it ends with the longest. */
public class CCSpawn extends CCIntervalAction {
	/**
	 * A flat array, unlike cocos2d-android's nested pairs padding the shorter action with a delay.
	 */
	private CCFiniteTimeAction[] actions;

	private CCSpawn(CCFiniteTimeAction[] actions) {
		super(0);
		this.actions = actions;
		for (CCFiniteTimeAction action : actions) {
			duration = Math.max(duration, action.getDuration());
		}
	}

	public static CCSpawn actions(CCFiniteTimeAction... actions) {
		return new CCSpawn(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		for (CCFiniteTimeAction action : actions) {
			action.start(aTarget);
		}
	}

	@Override
	public float step(float dt) {
		for (CCFiniteTimeAction action : actions) {
			if (!action.isDone()) {
				action.step(dt);
			}
		}
		return super.step(dt);
	}

	@Override
	public CCSpawn copy() {
		CCSpawn copy = (CCSpawn) super.copy();
		copy.actions = copyAll(actions);
		return copy;
	}
}
