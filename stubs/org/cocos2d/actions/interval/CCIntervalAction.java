package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCIntervalAction: an action spread over its duration, updated with the fraction of it elapsed. */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;

	protected CCIntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	@Override
	public float step(float dt) {
		float left = elapsed + dt - duration;
		elapsed += dt;
		update((duration > 0) ? Math.min(1, elapsed / duration) : 1);
		return isDone() ? Math.max(0, left) : 0;
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Applies the action at fraction t (0 to 1) of its duration. */
	protected void update(float t) {
	}

	@Override
	public CCIntervalAction copy() {
		return (CCIntervalAction) super.copy();
	}
}
