package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d-android's CCNode: the node tree (children in z order, tag, position, anchor
 * point, scale, rotation, visibility, content size), the actions and the method-name schedules that
 * the director's frame loop steps while the node runs. It draws nothing.
 */
public class CCNode {
	private CCNode parent;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private int zOrder;
	private int tag = -1;
	private CGPoint position = CGPoint.zero();
	private CGPoint anchorPoint = CGPoint.zero();
	/** Layers and scenes keep their anchor out of their placing and only scale about it. */
	protected boolean relativeAnchorPoint = true;
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true;
	private CGSize contentSize = CGSize.make(0, 0);
	private boolean running;
	private final List<CCAction> actions = new ArrayList<CCAction>();
	private final Map<String, Timer> timers = new LinkedHashMap<String, Timer>();

	private static class Timer {
		final Method method;
		final float interval;
		float elapsed;

		Timer(Method method, float interval) {
			this.method = method;
			this.interval = interval;
		}
	}

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		child.parent = this;
		insertChild(child, z);
		if (running) {
			child.onEnter();
		}
	}

	private void insertChild(CCNode child, int z) {
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		children.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		if (children.remove(child)) {
			insertChild(child, z);
		}
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (!children.remove(child)) {
			return;
		}
		if (running) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null) {
			parent.removeChild(this, cleanup);
		}
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public int getZOrder() {
		return zOrder;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.make(x, y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.make(x, y);
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setContentSize(CGSize size) {
		contentSize = CGSize.make(size.width, size.height);
	}

	public boolean isRunning() {
		return running;
	}

	/** Maps a point of this node's space into its parent's space (rotation left out). */
	private CGPoint toParent(float x, float y) {
		float ax = anchorPoint.x * contentSize.width;
		float ay = anchorPoint.y * contentSize.height;
		float ox = relativeAnchorPoint ? 0 : ax;
		float oy = relativeAnchorPoint ? 0 : ay;
		return CGPoint.make(position.x + ox + scaleX * (x - ax), position.y + oy + scaleY * (y - ay));
	}

	/** The node's rect in its parent's space. */
	public CGRect getBoundingBox() {
		CGPoint a = toParent(0, 0);
		CGPoint b = toParent(contentSize.width, contentSize.height);
		return CGRect.make(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
	}

	/** Maps a point of this node's space into the scene's (GL) space. */
	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = toParent(x, y);
		return (parent == null) ? p : parent.convertToWorldSpace(p.x, p.y);
	}

	public void draw(GL10 gl) {
	}

	public void onEnter() {
		running = true;
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onEnter();
		}
	}

	public void onExit() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onExit();
		}
		running = false;
	}

	/** Stops the node's actions and schedules, and those of its children. */
	public void cleanup() {
		stopAllActions();
		timers.clear();
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.cleanup();
		}
	}

	public void runAction(CCAction action) {
		CCAction running = action.copy();
		running.start(this);
		actions.add(running);
	}

	public void stopAllActions() {
		actions.clear();
	}

	/** Calls the node's public method {@code name(float dt)} every interval while the node runs. */
	public void schedule(String name, float interval) {
		try {
			timers.put(name, new Timer(getClass().getMethod(name, float.class), interval));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + name + "(float) in " + getClass().getName(), e);
		}
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	/** One frame of this node's schedules, then of its actions. */
	void step(float dt) {
		for (Map.Entry<String, Timer> entry : new ArrayList<Map.Entry<String, Timer>>(timers.entrySet())) {
			Timer timer = entry.getValue();
			if (timers.get(entry.getKey()) != timer) {
				continue;
			}
			timer.elapsed += dt;
			if (timer.elapsed >= timer.interval) {
				float elapsed = timer.elapsed;
				timer.elapsed = 0;
				invoke(this, timer.method, elapsed);
			}
		}
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (!actions.contains(action)) {
				continue;
			}
			action.step(dt);
			if (action.isDone()) {
				actions.remove(action);
			}
		}
	}

	/** Calls a method found by name, passing on what it throws. */
	public static void invoke(Object target, Method method, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
