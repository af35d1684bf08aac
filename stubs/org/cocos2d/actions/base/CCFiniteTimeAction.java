package org.cocos2d.actions.base;

/** Stand-in for cocos2d-android's CCFiniteTimeAction: an action with a duration. */
public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}

	@Override
	public CCFiniteTimeAction copy() {
		return (CCFiniteTimeAction) super.copy();
	}

	protected static CCFiniteTimeAction[] copyAll(CCFiniteTimeAction[] actions) {
		CCFiniteTimeAction[] copies = new CCFiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++) {
			copies[i] = actions[i].copy();
		}
		return copies;
	}
}
