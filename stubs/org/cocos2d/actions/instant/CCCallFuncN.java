package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCCallFuncN: calls its target's public method {@code name(Object sender)} with the node that runs it. */
public class CCCallFuncN extends CCCallFunc {
	private CCCallFuncN(Object target, String selector) {
		super(target, selector, Object.class);
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	protected void call(Method method) {
		CCNode.invoke(targetCallback, method, target);
	}
}
