/*
 * A popup that pages through the three paytable images Common/paytable0.png to paytable2.png,
 * using previous and next buttons that wrap around. Each page change swaps the background, removes
 * the previous page's card sprites, then adds the cards for the new page. Page 1 gets two cards,
 * page 2 gets a grid of the normal cards, and page 0 gets none. Card sprites are looked up by
 * frame name, so their frames must already be in the frame cache.
 */
package com.dorlabex.ui;

import com.dorlabex.menu.Global;

import java.util.ArrayList;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCSprite;

public class PaytableLayer extends PopupLayer {
	/**
	 * Index of the last page.
	 */
	private static final int PageIdxMax = 2;
	private int pageIdx = 0;
	private final ArrayList<CCSprite> cardList = new ArrayList<CCSprite>();

	public PaytableLayer(LayerDelegate layerDelegate) {
		super("Common/paytable0.png", null, layerDelegate);

		float x,y;

		// The arrows sit 2 points inside the left and right edges at mid-height, and their anchors
		// make them extend inward.
		x = backGround.getBoundingBox().origin.x + 2;
		y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height / 2;
		CCMenuItem btnPrev = createSpriteButton("next2", "onPaytablePrev", x, y, true);
		btnPrev.setAnchorPoint(0.0f, 0.5f);
		
		x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width - 2;
		createSpriteButton("next1", "onPaytableNext", x, y, true).setAnchorPoint(1.0f, 0.5f);
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	public void onPaytablePrev(Object sender) {
		// Going back from page 0 wraps to page 2, and going forward from page 2 wraps to page 0.
		pageIdx--;
		if ( pageIdx < 0 ) 
			pageIdx = PageIdxMax;

		loadPage();
	}

	public void onPaytableNext(Object sender) {
		pageIdx++;
		if ( pageIdx > PageIdxMax )
			pageIdx = 0;
		
		loadPage();
	}

	private void addSprite(CCSprite sprite) {
		cardList.add(sprite);
		addChild(sprite);
	}

	private void loadPage() {
		// This popup has no sprite sheet, so the name is loaded as an image file through
		// Global._getImg, replacing the old background.
		this.loadBackgroundImage("Common/paytable"+pageIdx+".png");

		for( CCSprite sprite : cardList ) {
			sprite.removeFromParentAndCleanup(true);
		}
		cardList.clear();

		float w,x,y;

		if ( pageIdx == 1 ) {
			CCSprite sprite;

			// Two cards, each centered in one half of the background, at 66% of its height.
			w = backGround.getBoundingBox().size.width / 2;
			x = backGround.getBoundingBox().origin.x + w * 0.5f;
			y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.66f;
			sprite = PopupLayer.createSpriteByFrameName("card_9.png");
			addSprite(sprite);
			sprite.setScale(Global.Card_Default_Scale);
			sprite.setPosition(x,y);

			x += w;
			sprite = PopupLayer.createSpriteByFrameName("card_10.png");
			sprite.setScale(Global.Card_Default_Scale);
			addSprite(sprite);
			sprite.setPosition(x,y);
		}

		if ( pageIdx == PageIdxMax ) {

			// Columns are a fifth of the width. After the fifth card (i == 4) the row restarts at
			// the left, half the height lower, so the rows fall at 85% and 35% of the height.
			w = backGround.getBoundingBox().size.width / 5;
			x = backGround.getBoundingBox().origin.x + w * 0.5f;
			y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.85f;

			for ( int i=0; i<Global.NORMAL_CARD_COUNT; i++ ) {
				String cardName = "card_" + i +".png";
				CCSprite sprite = PopupLayer.createSpriteByFrameName(cardName);
				sprite.setScale(Global.Card_Default_Scale);
				addSprite(sprite);
				sprite.setPosition(x,y);

				x += w;
				if ( i == 4 ) {
					x = backGround.getBoundingBox().origin.x + w * 0.5f;

					y -= backGround.getBoundingBox().size.height * 0.5f;
				}
			}
		}
	}
}
