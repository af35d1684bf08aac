package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d-android's CCMenuItemSprite: a menu item shown by one of its normal, selected
 * and disabled images, kept as children covering the item; its size is the normal image's.
 */
public class CCMenuItemSprite extends CCMenuItem {
	private CCNode normalImage;
	private CCNode selectedImage;
	private CCNode disabledImage;

	public CCMenuItemSprite(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
		super(target, selector);
		setNormalImage(normal);
		selectedImage = addImage(selected);
		disabledImage = addImage(disabled);
		updateImages();
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, null, target, selector);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, disabled, target, selector);
	}

	public void setNormalImage(CCNode image) {
		if (normalImage != null) {
			removeChild(normalImage, true);
		}
		normalImage = addImage(image);
		setContentSize(image.getContentSize());
		updateImages();
	}

	private CCNode addImage(CCNode image) {
		if (image != null) {
			image.setAnchorPoint(0, 0);
			image.setPosition(0, 0);
			addChild(image);
		}
		return image;
	}

	/** Shows the disabled image while disabled, the selected one while selected, else the normal one. */
	private void updateImages() {
		CCNode shown = normalImage;
		if (!isEnabled && disabledImage != null) {
			shown = disabledImage;
		} else if (isSelected && selectedImage != null) {
			shown = selectedImage;
		}
		for (CCNode image : new CCNode[] { normalImage, selectedImage, disabledImage }) {
			if (image != null) {
				image.setVisible(image == shown);
			}
		}
	}

	@Override
	public void selected() {
		super.selected();
		updateImages();
	}

	@Override
	public void unselected() {
		super.unselected();
		updateImages();
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		super.setIsEnabled(enabled);
		updateImages();
	}
}
