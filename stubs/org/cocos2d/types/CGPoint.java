package org.cocos2d.types;

/** Stand-in for cocos2d-android's CGPoint: a point with public coordinates. */
public class CGPoint {
	public float x, y;

	public static CGPoint make(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static CGPoint zero() {
		return make(0, 0);
	}
}
