package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCAction: something a node runs, advanced by time. A node runs a
 * copy, so one action may be handed to several nodes or several times.
 */
public abstract class CCAction implements Cloneable {
	protected CCNode target;

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	/** Advances the action by dt seconds and returns the part of dt it did not use. */
	public abstract float step(float dt);

	public abstract boolean isDone();

	public CCAction copy() {
		try {
			return (CCAction) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
