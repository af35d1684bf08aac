package org.cocos2d.types;

/** Stand-in for cocos2d-android's ccColor3B: an RGB colour and the named colours the game uses. */
public class ccColor3B {
	public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
	public static final ccColor3B ccBLACK = ccc3(0, 0, 0);
	public static final ccColor3B ccRED = ccc3(255, 0, 0);
	public static final ccColor3B ccGRAY = ccc3(166, 166, 166);
	public static final ccColor3B ccYELLOW = ccc3(255, 255, 0);

	public final int r, g, b;

	private ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static ccColor3B ccc3(int r, int g, int b) {
		return new ccColor3B(r, g, b);
	}
}
