package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

/** Stand-in for cocos2d-android's CCMenuItemImage: a sprite menu item made from image files in the assets. */
public class CCMenuItemImage extends CCMenuItemSprite {
	private CCMenuItemImage(String normal, String selected, String disabled, Object target, String selector) {
		super(CCSprite.sprite(normal), CCSprite.sprite(selected), (disabled == null) ? null : CCSprite.sprite(disabled),
				target, selector);
	}

	public static CCMenuItemImage item(String normal, String selected, String disabled, Object target, String selector) {
		return new CCMenuItemImage(normal, selected, disabled, target, selector);
	}
}
