/*
 * A sprite made from a sprite-frame name, carrying a centered text label that is created the first
 * time its text or color is set and then kept as a child. The static factories resolve the image
 * name through Global._getImg before using it as a frame name, and the two offsets shift the label
 * away from the sprite's center.
 */
package com.dorlabex.ui;

import com.dorlabex.menu.Global;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSpriteWithText extends CCSprite {
	private CCLabel label = null;
	private final String fontName;
	private final int fontSize;
	private final int detaX, detaY;

	private CCSpriteWithText(String bkImageName, String fontName, int fontSize, int detaX, int detaY) {
		super(bkImageName, true);
		
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.detaX = detaX;
		this.detaY = detaY;
	}

	public static CCSpriteWithText sprite(String bkImageName, String fontName, int fontSize) {
		CCSpriteWithText sprite = new CCSpriteWithText(Global._getImg(bkImageName), fontName, fontSize, 0, 0);
		return sprite;
	}

	public static CCSpriteWithText sprite(String bkImageName, String fontName, int fontSize, int detaX, int detaY) {
		CCSpriteWithText sprite = new CCSpriteWithText(Global._getImg(bkImageName), fontName, fontSize, detaX, detaY);
		return sprite;
	}

	public void setLabelColor(ccColor3B color3) {
		createLabel();
		label.setColor(color3);
	}

	public void setString(String text) {
		createLabel();
		label.setString(text);
	}
	
	public CCLabel getLabel() { return label; }

	/**
	 * The label uses the sprite's content size as its box and sits at the center plus the offsets;
	 * a 100x40 sprite with detaX 5 puts it at (55, 20). getLabel returns null until setString or
	 * setLabelColor has run.
	 */
	private void createLabel() {
		if ( label == null ) {
			CGSize size = getContentSize();
			label = CCLabel.makeLabel("", size, CCLabel.TextAlignment.CENTER, fontName, fontSize);
			label.setPosition(size.width/2+detaX, size.height/2+detaY);
			addChild(label);
		}

	}
}
