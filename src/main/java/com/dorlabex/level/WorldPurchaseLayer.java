/*
 * Shows a popup that offers a locked world for sale and carries out the purchase. The constructor
 * keeps the tapped LevelItem. The createButtons override lays out a buy button, the world's icon
 * with a lock badge, and a hint label. Tapping the button runs onBtnBuy, which derives a SKU from
 * the item's level and passes it to buyProduct. When successPurchase is called back, it records
 * the world through LevelInfoMng, closes the popup and schedules unlockLevel on the delegate 1.5 s
 * later.
 */
package com.dorlabex.level;

import android.util.Log;

import com.dorlabex.billing.util.IabResult;
import com.dorlabex.billing.util.Purchase;
import com.dorlabex.menu.Global;
import com.dorlabex.menu.LevelItem;
import com.dorlabex.ui.LayerDelegate;
import com.dorlabex.ui.PurchaseLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class WorldPurchaseLayer extends PurchaseLayer {
	private static final float PURCHASE_LEVEL_PRICE = 0.99f;
	private CCSprite levelIcon;
	private CCLabel labelLoading = null;
	private final LevelItem levelItem;

	public WorldPurchaseLayer(LayerDelegate layerDelegate, LevelItem levelItem) {
		super("levelbg.png", "Level/worldpurchase-hd", layerDelegate);
		this.levelItem = levelItem;

	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	/**
	 * Builds the five non-consumable SKUs "level2" through "level6". The loop variable i runs from
	 * 1 to 5 and each value becomes "level"+(i+1), so "level1" is never produced.
	 */
	public static List<String> createAllProductSkus() {
		List<String> productList = new ArrayList<String>();
		for(int i=1;i<6;i++){
			String sku="level"+ (i+1);	//level1 is free
			productList.add(sku);
		}
		return productList;
	}

	@Override
	public List<String> getAllProductSkus() {
		return createAllProductSkus();
	}

	@Override
	public boolean isProductsConsumable() {
		return false;
	}

	@Override
	public void createButtons() {

		// Positions are fractions of the background's bounding box, so the layout follows the
		// image size. The button sits at 48% of the width and 27% of the height.
		float x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.48f;
		float y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.27f;
		createSpriteButton("levelbtn", "onBtnBuy", x, y, true);
		
		String message = "This world unlocks at Level " + (levelItem.getLevelInfo().getLevelIdx()+1);
		// The hint is shown static and not as an error. It uses the same single-label slot as
		// progress messages, so any later displayFlashingLabel call replaces it.
		displayFlashingLabel(true, false, message, false);
		
		levelIcon = CCSprite.sprite(LevelItem.getBaseImageName(levelItem.getLevelInfo())+".png", true);
		y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.58f;
		levelIcon.setPosition(x, y);
		addChild(levelIcon);
		
		CCSprite levelLock = CCSprite.sprite("levellock.png", true);
		// With the default centre anchor, this x puts the lock's right edge on the icon's right
		// edge, and y puts its bottom edge on the icon's bottom edge. That pins the badge in the
		// icon's lower-right corner.
		x = levelIcon.getBoundingBox().origin.x + levelIcon.getBoundingBox().size.width 
				- levelLock.getBoundingBox().size.width * 0.5f;
		y = levelIcon.getBoundingBox().origin.y + levelLock.getBoundingBox().size.height * 0.5f;
		levelLock.setPosition(x, y);
		addChild(levelLock);
	}

	@Override
	public void displayFlashingLabel(boolean display, boolean animate, String content, boolean isError) {
		// Any previous label and its repeating fade are torn down first, so at most one label
		// exists. Calling with display false just clears it.
		if (labelLoading != null) {
			labelLoading.stopAllActions();
			labelLoading.removeFromParentAndCleanup(true);
			labelLoading = null;
		}
		
		if (display) {
			
			float x, y;
			
			x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.5f;
			y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.14f;
			
			labelLoading = CCLabel.makeLabel(content, "System", 22.0f);

			labelLoading.setPosition(x, y);
			addChild(labelLoading, 40);
			
			// The label loops forever through a 2 s fade-out and a 0.5 s fade-in, until the next
			// call removes it.
			if (animate) {
				CCFadeOut ani1 = CCFadeOut.action(2.0f);
				CCFadeIn ani2 = CCFadeIn.action(0.5f);
				CCSequence aniSeq = CCSequence.actions(ani1, ani2);
				CCRepeatForever repeat = CCRepeatForever.action(aniSeq);
				labelLoading.runAction(repeat);
			}

		}

	}
	
	public void onBtnBuy(Object sender) {
		displayMessage("Purchasing world level " 
				+ levelItem.getLevelInfo().getLevelIdx() + "...", true);

		//buy level 2,3,.. (assume level 1 is free)
		String sku = "level"+(levelItem.getLevelInfo().getLevel()+2);

		Log.v(Global.LogTag, "WOS purchasing sku="+sku);
		buyProduct(sku);
		
	}

	

	@Override
	public void successPurchase(Purchase purchase, IabResult result) {
		displayMessage("Purchase Successful.", false);
		
		try {
			String cc=Global.context.getResources().getConfiguration().locale.getISO3Country();
			int vcode=Global.context.getPackageManager().getPackageInfo(Global.context.getPackageName(), 0).versionCode;
			String receipt=cc+ "|" + purchase.getOrderId()+ "|" +result.getResponse()+"|"+result.getMessage()+"|v"+vcode;
		} catch (Exception e) {
		}
		
		// worldIdx is only used in the log line below; the purchase itself is recorded from the
		// LevelInfo.
		int worldIdx = levelItem.getLevelInfo().getLevel()+1;
		Log.v(Global.LogTag, "WOS purchasing levelInfo="+levelItem.getLevelInfo()+", worldIdx="+worldIdx);
		LevelInfoMng.getInstance().purchasedWorld(levelItem.getLevelInfo());

		// After the popup is closed, the cast below requires the delegate to also be a CCNode, on
		// which unlockLevel is scheduled to run after 1.5 s.
		getLayerDelegate().closePopup();
		
		((CCNode) getLayerDelegate()).schedule("unlockLevel", 1.5f);
		
	}

}
