/*
 * A cocos2d layer that owns one background sprite centered on the window, plus a menu created on
 * demand to which the button helpers add image or sprite items. Each item's callback is named by a
 * string and targets this layer. The constructors set the content size when one is given,
 * optionally load a sprite sheet into the shared frame cache, then load the background. The sheet
 * must come first, because with a sheet the background is looked up by frame name. Subclasses read
 * the protected background sprite to place their own buttons relative to its bounding box.
 */
package com.dorlabex.ui;

import com.dorlabex.menu.Global;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

public class BackgroundLayer extends CCLayer {
	private CCMenu menu = null;
	protected CCSprite backGround = null;

	/**
	 * Set only by the constructor that takes a sheet name. It decides whether loadBackgroundImage
	 * treats the name as a sprite-frame name or as an image file.
	 */
	private boolean usingSpriteSheet = false; 

	private CGSize size; 

	public BackgroundLayer() {
	}

	public BackgroundLayer(String backgroundImageName, CGSize size, int zorder) {
		this.size = size;
		// A null size leaves the layer's content size as it was.
		if ( size != null ) {
			setContentSize(size);
		}

		loadBackgroundImage(backgroundImageName, zorder);
	}

	public BackgroundLayer(String backgroundImageName, CGSize size, int zorder, String spriteSheetName) {
		this.size = size; 
		if ( size != null ) {
			setContentSize(size);
		}

		// Must be set before loadBackgroundImage below, since that method branches on it.
		usingSpriteSheet = spriteSheetName != null;
		// Loading the sheet first registers its frames, so the frame lookup for the background can
		// succeed; a null name skips loading.
		loadSpriteSheet(spriteSheetName, zorder);
		loadBackgroundImage(backgroundImageName, zorder);
	}

	public BackgroundLayer(String backgroundImageName, CGSize size) {
		this(backgroundImageName, size, 0);
	}

	public CGSize getSize() { return size; }

	/**
	 * This overload reuses the selected image as the disabled image.
	 */
	public CCMenuItemImage createButton(String btnName0, String btnName1, String callBackFunction, float posX, float posY) {
		return createButton(btnName0, btnName1, btnName1, callBackFunction, posX, posY);
	}

	public CCMenuItemImage createButton(String btnName0, String btnName1, String btnName2, String callBackFunction, float posX, float posY) {
		CCMenuItemImage button = CCMenuItemImage.item(Global._getImg(btnName0),
				Global._getImg(btnName1),
				Global._getImg(btnName2), 
				this, callBackFunction);
		button.setPosition(posX, posY);
		addMenuItem(button);
		return button;
	}

	/**
	 * Defaults imgNum to 2, so no disabled sprite is made.
	 */
	public CCMenuItem createSpriteButton(String baseName, String callBackFunction, float posX, float posY, boolean isFrame) {
		return createSpriteButton(baseName, callBackFunction, posX, posY, 2, isFrame);
	}

	/** Create a button of three sprites: normal, selected and deactivated states */
	public CCMenuItem createSpriteButton(String baseName, String callBackFunction, float posX, float posY, int imgNum, boolean isFrame) {
		CCSprite normalSprite;
		CCSprite selectedSprite;
		CCSprite disabledSprite = null;
		// Names derive from baseName. For example, "close" gives "close.png" as normal and
		// "close_d.png" as selected, and gives "close_x.png" as disabled only when imgNum is 3;
		// otherwise the disabled sprite stays null. isFrame chooses lookup in the frame cache over
		// loading a file.
		if (isFrame ) {
			normalSprite   = CCSprite.sprite(baseName + ".png", isFrame); 
			selectedSprite = CCSprite.sprite(baseName + "_d.png", isFrame);
			if ( imgNum==3 )
				disabledSprite = CCSprite.sprite(baseName + "_x.png", isFrame); 
		} else {
			normalSprite   = CCSprite.sprite(baseName + ".png"); 
			selectedSprite = CCSprite.sprite(baseName + "_d.png");
			if ( imgNum==3 )
				disabledSprite = CCSprite.sprite(baseName + "_x.png"); 
		}

		CCMenuItemSprite button = CCMenuItemSprite.item(normalSprite, selectedSprite, disabledSprite, this, callBackFunction);
		button.setPosition(posX, posY);
		addMenuItem(button);
		return button;
	}

	/**
	 * With a null parent the sheet node is not attached, but its frames are still added to the
	 * shared cache; a null name does nothing at all.
	 */
	public static void loadSpriteSheet(CCNode parent, String spriteSheetName, int zorder) {
		if ( spriteSheetName != null ) {
			String spriteSheetImageName = Global._getImg(spriteSheetName+".png");
			String spriteSheetPlistName = Global._getImg(spriteSheetName+".plist");

			CCSpriteSheet spritesBgNode = CCSpriteSheet.spriteSheet(spriteSheetImageName);
			if (parent != null ) 
				parent.addChild(spritesBgNode, zorder);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(spriteSheetPlistName);
		}
	}

	public void loadSpriteSheet(String spriteSheetName, int zorder) {
		loadSpriteSheet(this, spriteSheetName, zorder);
	}

	HashMap<String, Object> read(String plistFileName) {
		HashMap<String, Object> dict = PlistParser.parse(plistFileName);
		return dict;
	}

	/**
	 * The first item creates the menu at Global.ZORDER_MENU, placed at the origin so item
	 * positions are in layer coordinates.
	 */
	public void addMenuItem(CCMenuItem button) {
		if ( menu == null ) {
			menu = CCMenu.menu();
			addChild(menu, Global.ZORDER_MENU);
			menu.setPosition(0, 0);
		}
		menu.addChild(button);
	}

	public void enableMenuItems(boolean enabled) {
		enableMenuItems(enabled, null);
	}

	/**
	 * Changes every menu child except the one identical to exceptedMenuItem, and does nothing
	 * before any button exists. Each child is cast to CCMenuItem, so the menu may hold only menu
	 * items.
	 */
	public void enableMenuItems(boolean enabled, CCNode exceptedMenuItem) {
		if ( menu != null ) {
			for(CCNode button : menu.getChildren()) {
				if ( button != exceptedMenuItem )
					((CCMenuItem) button).setIsEnabled(enabled);
			}
		}
	}

	public static CCSprite createSprite(String imageName) {
		return CCSprite.sprite(Global._getImg(imageName));
	}

	public static CCSprite createSpriteByFrameName(String frameName) {
		return CCSprite.sprite(frameName, true);
	}

	public CCSprite getBackGrounSprite() { return backGround; }

	public void loadBackgroundImage(String backgroundImageName) {
		loadBackgroundImage(backgroundImageName, 0);
	}

	/**
	 * Any earlier background is removed with cleanup before the new one is added and centered at
	 * half the window width and height.
	 */
	public void loadBackgroundImage(String backgroundImageName, int zorder) {
		if ( backGround != null ) {
			removeChild(backGround, true);
		}
		if ( usingSpriteSheet ) {
			backGround = CCSprite.sprite(backgroundImageName, true); 
		} else {
			backGround = createSprite(backgroundImageName);
		}

		addChild(backGround, zorder);
		backGround.setPosition(Global.WIN_W/2.0f, Global.WIN_H/2.0f);		
	}

	public void scaleBackGroundToFitScreen() {
		scaleBackGroundToFitScreen(backGround);
	}

	/**
	 * Scales uniformly by window height over the sprite's bounding-box height; for example, a box
	 * 320 high on a window 640 high gets scale 2.
	 */
	public void scaleBackGroundToFitScreen(CCSprite theBackGround) {
		final float scaleX = Global.WIN_W / theBackGround.getBoundingBox().size.width;
		final float scaleY = Global.WIN_H / theBackGround.getBoundingBox().size.height;
		theBackGround.setScale(scaleY);
	}
}
