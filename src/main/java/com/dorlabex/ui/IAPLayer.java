/*
 * A purchase popup offering six consumable coin packages, where package i sells under sku
 * "coin"+i. createButtons builds the buy button and one check button per package, and all of them
 * go into checkArrayList. Tapping a check button recovers its package index from its tag and
 * leaves only that button selected. Buying uses the selected index for the sku, for the message
 * and, on success, for the coins added to the global balance before the popup closes and the
 * delegate animates the coins. packageNumber starts at 3, so the 120000-coin package is
 * preselected.
 */
package com.dorlabex.ui;

import android.util.Log;

import com.dorlabex.billing.util.IabResult;
import com.dorlabex.billing.util.Purchase;
import com.dorlabex.menu.Global;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;

public class IAPLayer extends PurchaseLayer {
	/**
	 * Index i is package i; for example, index 2 is sku "coin2" for 24000 coins.
	 */
	private static final int[] packageCoinValue = { 3000, 10000, 24000, 120000, 300000, 840000 }; 
	private static final float[] priceValue = { 1.99f, 4.99f, 9.99f, 19.99f, 49.99f, 99.99f };
	/**
	 * Check buttons get tag 200 plus their package index, and onBtnPackage subtracts this value to
	 * find the index again.
	 */
	private static final int check_tag_start = 200;
	private static final int GapH = 48;

	private int packageNumber = 3;
	private ArrayList<CCMenuItem> checkArrayList;
	private CCMenuItem buyBtn;
	private CCLabel labelLoading = null;

	public IAPLayer(LayerDelegate layerDelegate) {
		super("iapbg.png", "Common/iap-hd", layerDelegate);
	}

	public static void createAllProductSkus(List<String> productList) {
		for ( int i=0; i<packageCoinValue.length; i++ ) {
			String sku = "coin"+i;
			productList.add(sku);
		}
	}

	@Override
	public List<String> getAllProductSkus() {
		List<String> productList = new ArrayList<String>();
		createAllProductSkus(productList);
		return productList;
	}

	@Override
	public boolean isProductsConsumable() {
		return true;
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void createButtons() {
		float x,y;
		checkArrayList = new ArrayList<CCMenuItem>();

		x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.50f;
		// The buy button is centered horizontally, 95 points above the background's bottom edge.
		y = backGround.getBoundingBox().origin.y + 95;

		buyBtn = createSpriteButton("buycoins", "onBtnBuyCoins", x, y, true);
		checkArrayList.add(buyBtn);

		x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.54f;
		y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.33f;

		Log.v("Alex", "Alex packageNumber="+packageNumber);
		
		final int pkg_count = IAPLayer.packageCoinValue.length;
		// The checks stack upward from a third of the background's height, with package 0 lowest
		// and package 5 at y + 5*48 = y + 240.
		for ( int i=0; i<pkg_count; i++ ) {
			CCMenuItem item = createSpriteButton("check", "onBtnPackage", x, y + i*GapH, true);
			item.setTag(check_tag_start+i);
			if ( i == this.packageNumber ) {
				item.selected();
			}
			checkArrayList.add(item);
		}
	}

	private void showItems(boolean visible) {
		// The list holds the buy button as well, so it is hidden or shown along with the checks.
		for ( CCMenuItem item : checkArrayList ) {
			item.setVisible(visible);
		}
	}
	
	@Override
	public void displayFlashingLabel(boolean display, boolean animate, String content, boolean isError) {
		if ( labelLoading != null ) {
			labelLoading.stopAllActions();
			labelLoading.removeFromParentAndCleanup(true);
			labelLoading = null;
		}
		if ( display ) {
			// While a message shows, the buy and check buttons are hidden and the label takes the
			// buy button's place, red for errors and white otherwise.
			showItems(false);
			
			labelLoading = CCLabel.makeLabel(content, "System", 36); 
			labelLoading.setPosition(buyBtn.getPosition());

			addChild(labelLoading, 40);

			if ( isError ) {
				labelLoading.setColor(ccColor3B.ccRED);
			} else {
				labelLoading.setColor(ccColor3B.ccWHITE);
			}
			
			if ( animate ) {
				CCFadeOut ani1 = CCFadeOut.action(2.0f);
				CCFadeIn ani2 = CCFadeIn.action(0.5f);
				CCSequence aniSeq = CCSequence.actions(ani1, ani2);
				CCRepeatForever repeat = CCRepeatForever.action(aniSeq);
				labelLoading.runAction(repeat);
			} 
		}
	}
	
	public void onBtnBuyCoins(Object sender) {
		displayMessage("Purchasing " + packageCoinValue[packageNumber] + " coins...", true);
		
		String sku = "coin" + packageNumber;
		buyProduct(sku);
	}

	public void onBtnPackage(Object sender) {
		// Clearing every item first leaves a single selection. The index comes from the tag, so a
		// tag of 203 gives 203 - 200 = 3.
		for( CCMenuItem item : checkArrayList)
			item.unselected();

		CCMenuItem item = (CCMenuItem) sender;
		packageNumber = item.getTag() - check_tag_start;
		item.selected();
	}

	@Override
	public void successPurchase(Purchase purchase, IabResult result) {
		displayMessage("Purchase Successful.", false);
		
		try {
			String country = Global.context.getResources().getConfiguration().locale.getISO3Country();
			int vcode = Global.context.getPackageManager().getPackageInfo(Global.context.getPackageName(), 0).versionCode;
			String ext_log = country+"|" + purchase.getOrderId() + "|" + result.getResponse() + "|" + result.getMessage() + "|v" + vcode;
		} catch (Exception e) {
		}
		
		// The credit uses packageNumber as it stands when the purchase completes.
		Global._gBalance += packageCoinValue[packageNumber];
		Global.saveAllScores();

		getLayerDelegate().closePopup();
		getLayerDelegate().cheeringCoins(packageCoinValue[packageNumber], LayerDelegate.AniStyle.Purchased);
	}
}
