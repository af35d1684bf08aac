package org.cocos2d.types;

/** Stand-in for cocos2d-android's CGRect: an origin (bottom-left) and a size. */
public class CGRect {
	public final CGPoint origin;
	public final CGSize size;

	private CGRect(float x, float y, float w, float h) {
		origin = CGPoint.make(x, y);
		size = CGSize.make(w, h);
	}

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(x, y, w, h);
	}
}
