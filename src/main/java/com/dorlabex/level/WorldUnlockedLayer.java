/*
 * Popup shown when a world is unlocked. onEnter adds a button and the world's icon, both at 48% of
 * the background width. Tapping the button asks the delegate to open that world.
 */
package com.dorlabex.level;

import com.dorlabex.menu.LevelItem;
import com.dorlabex.ui.LayerDelegate;
import com.dorlabex.ui.PopupLayer;

import org.cocos2d.nodes.CCSprite;

public class WorldUnlockedLayer extends PopupLayer {
	private final LevelInfo levelInfo;
	
	public WorldUnlockedLayer(LayerDelegate layerDelegate, LevelInfo levelInfo) {
		super("levelbg.png", "Level/worldunlocked-hd", layerDelegate);
		this.levelInfo = levelInfo;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();

		// The button and icon are added after super.onEnter() has run, so they are built each time
		// the layer enters, not at construction.
		createButtons();
	}

	public void createButtons() {

		float x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.48f;
		float y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.25f;
		createSpriteButton("levelbtn", "onBtn", x, y, true);
		
		CCSprite levelIcon = CCSprite.sprite(LevelItem.getBaseImageName(levelInfo)+".png", true);
		y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.58f;
		levelIcon.setPosition(x, y);
		addChild(levelIcon);
	}

	public void onBtn(Object sender) {
		// Hands back the LevelInfo given at construction, so the world that is opened is the one
		// this popup was created for.
		layerDelegate.openWorld(levelInfo);
	}
}
