package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

/** Stand-in for cocos2d-android's CCSpriteFrame: a rect of a sprite sheet's image. */
public class CCSpriteFrame {
	public final CGRect rect;

	CCSpriteFrame(CGRect rect) {
		this.rect = rect;
	}
}
