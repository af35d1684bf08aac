package org.cocos2d.nodes;

/** Stand-in for cocos2d-android's CCSpriteSheet: a plain node standing for a sheet's texture; it draws nothing. */
public class CCSpriteSheet extends CCNode {
	public static CCSpriteSheet spriteSheet(String imageName) {
		return new CCSpriteSheet();
	}
}
