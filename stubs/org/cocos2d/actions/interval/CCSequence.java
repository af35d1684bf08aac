package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCSequence: runs its actions one after another, handing on the time one leaves over. */
public class CCSequence extends CCIntervalAction {
	/**
	 * A flat array stepped in turn, unlike cocos2d-android's nested pairs that split time by
	 * fraction.
	 */
	private CCFiniteTimeAction[] actions;
	private int index;
	private boolean started;

	private CCSequence(CCFiniteTimeAction[] actions) {
		super(0);
		this.actions = actions;
		for (CCFiniteTimeAction action : actions) {
			duration += action.getDuration();
		}
	}

	public static CCSequence actions(CCFiniteTimeAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		index = 0;
		started = false;
	}

	@Override
	public float step(float dt) {
		while (index < actions.length) {
			if (!started) {
				actions[index].start(target);
				started = true;
			}
			dt = actions[index].step(dt);
			if (!actions[index].isDone()) {
				return 0;
			}
			index++;
			started = false;
		}
		return dt;
	}

	@Override
	public boolean isDone() {
		return index >= actions.length;
	}

	@Override
	public CCSequence copy() {
		CCSequence copy = (CCSequence) super.copy();
		copy.actions = copyAll(actions);
		return copy;
	}
}
