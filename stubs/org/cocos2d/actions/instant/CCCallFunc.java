package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Stand-in for cocos2d-android's CCCallFunc: an instant action that calls its target's public no-argument method by name. */
public class CCCallFunc extends CCFiniteTimeAction {
	protected final Object targetCallback;
	private final Method method;
	private boolean done;

	protected CCCallFunc(Object target, String selector, Class<?>... parameterTypes) {
		targetCallback = target;
		try {
			method = target.getClass().getMethod(selector, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector + " in " + target.getClass().getName(), e);
		}
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		done = false;
	}

	/**
	 * The method is called on the first step here; cocos2d-android calls it in start, and its
	 * instant actions always report done.
	 */
	@Override
	public float step(float dt) {
		if (!done) {
			done = true;
			call(method);
		}
		return dt;
	}

	protected void call(Method method) {
		CCNode.invoke(targetCallback, method);
	}

	@Override
	public boolean isDone() {
		return done;
	}
}
