package org.cocos2d.types;

/** Stand-in for cocos2d-android's CGSize: a width and a height. */
public class CGSize {
	public float width, height;

	public static CGSize make(float width, float height) {
		CGSize s = new CGSize();
		s.width = width;
		s.height = height;
		return s;
	}
}
