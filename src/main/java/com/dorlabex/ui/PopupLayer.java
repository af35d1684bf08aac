/*
 * A popup layer built on BackgroundLayer with no explicit size and its background at z-order 0. It
 * can place a close button at the background's top-right corner, and it always adds a dimming
 * sprite behind its content. The close handler tells the delegate to close the popup. The
 * three-argument constructor always adds the close button and also plays a short pop-in scale
 * animation.
 */
package com.dorlabex.ui;

import com.dorlabex.menu.Global;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class PopupLayer extends BackgroundLayer {
	protected final LayerDelegate layerDelegate; 

	public PopupLayer(String backgroundImageName, String spriteSheetName, LayerDelegate layerDelegate) {
		this(backgroundImageName, spriteSheetName, layerDelegate, true);

		// Pop-in animation: grow from small to full size
		setScale(0.1f);
		CCScaleTo ani = CCScaleTo.action(0.15f, 1.0f);
		runAction(ani);
	}
	
	public PopupLayer(String backgroundImageName, String spriteSheetName, LayerDelegate layerDelegate, boolean hasCloseButton) {
		super(backgroundImageName, null, 0, spriteSheetName);
		this.layerDelegate = layerDelegate;

		float x,y;

		if ( hasCloseButton ) {
			x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width;
			y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height;
			createSpriteButton("close", "onBtnClose", x, y, true);
		}
		
		// A single-frame sprite scaled to ten times the window width and tinted black at opacity
		// 80 of 255 covers the screen at z-order -10, behind the popup.
		CCSprite blank = PopupLayer.createSpriteByFrameName("blank.png");
		blank.setScale(Global.WIN_W * 10.0f);
		blank.setColor(ccColor3B.ccBLACK);
		blank.setOpacity(80);
		blank.setPosition(backGround.getPosition());
		addChild(blank, -10);
	}
	
	public LayerDelegate getLayerDelegate() { return this.layerDelegate; }
	
	public void onBtnClose(Object sender) {
		layerDelegate.closePopup();
	}
}
