package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCMenuItem: a node that, when activated while enabled, calls its
 * target's public method {@code selector(Object sender)} with itself as sender.
 */
public class CCMenuItem extends CCNode {
	public final Object target;
	public final String selector;
	private final Method invocation;
	protected boolean isEnabled = true;
	protected boolean isSelected;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
		try {
			invocation = target.getClass().getMethod(selector, Object.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector + "(Object) in " + target.getClass().getName(), e);
		}
		setAnchorPoint(0.5f, 0.5f);
	}

	public void activate() {
		if (isEnabled) {
			invoke(target, invocation, this);
		}
	}

	public void selected() {
		isSelected = true;
	}

	public void unselected() {
		isSelected = false;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled = enabled;
	}
}
