/*
 * A purchase popup that sells a single non-consumable product for a fixed number of coins.
 * createButtons places one buy button relative to the background, and its handler shows a status
 * message and starts the purchase through the inherited buyProduct. successPurchase adds the coins
 * to the global balance, saves it, closes the popup and asks the delegate to animate the coins.
 * Closing the popup also asks the delegate to reset the bet.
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
import org.cocos2d.nodes.CCLabel;

public class CoinSaleLayer extends PurchaseLayer {
	private static final String sku = "coinsale1"; 
	private static final float priceValue = 4.99f;
	private static final int COIN_SALE_VALUE = 24000;

	private CCLabel labelLoading = null;

	public CoinSaleLayer(LayerDelegate layerDelegate) {
		// The buy button's frames "coinsalebtn.png" and "coinsalebtn_d.png" are looked up by frame
		// name.
		super("coinsalebg.png", "Level/coinsale-hd", layerDelegate);
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	public static List<String> createAllProductSkus() {
		List<String> productList = new ArrayList<String>();
		productList.add(sku);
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
		float x,y;

		// Horizontally centered on the background, a third of its height above its bottom edge.
		x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.50f;
		y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.33f;

		createSpriteButton("coinsalebtn", "onBtnBuy", x, y, true);
	}

	@Override
	public void displayFlashingLabel(boolean display, boolean animate, String content, boolean isError) {
		// Any earlier label is stopped and removed first, so at most one is shown; with display
		// false this only clears it.
		if ( labelLoading != null ) {
			labelLoading.stopAllActions();
			labelLoading.removeFromParentAndCleanup(true);
			labelLoading = null;
		}
		if ( display ) {
			float x,y;
			x = backGround.getBoundingBox().origin.x + backGround.getBoundingBox().size.width * 0.5f;
			y = backGround.getBoundingBox().origin.y + backGround.getBoundingBox().size.height * 0.14f;

			labelLoading = CCLabel.makeLabel(content, "System", 22); 
			labelLoading.setPosition(x, y);

			addChild(labelLoading, 40);

			// The label fades out over 2 s and back in over 0.5 s, repeating until it is removed.
			if ( animate ) {
				CCFadeOut ani1 = CCFadeOut.action(2.0f);
				CCFadeIn ani2 = CCFadeIn.action(0.5f);
				CCSequence aniSeq = CCSequence.actions(ani1, ani2);
				CCRepeatForever repeat = CCRepeatForever.action(aniSeq);
				labelLoading.runAction(repeat);
			} 
		}
	}

	public void onBtnBuy(Object sender) {
		displayMessage("Purchasing coins...", true);
		
		Log.v(Global.LogTag, "WOS purchasing sku="+sku);
		buyProduct(sku);
	}

	@Override
	public void successPurchase(Purchase purchase, IabResult result) {
		displayMessage("Purchase Successful.", false);

		// Any failure from the locale or package-info lookups is swallowed, so the coin credit
		// below still runs.
		try {
			String country = Global.context.getResources().getConfiguration().locale.getISO3Country();
			int vcode = Global.context.getPackageManager().getPackageInfo(Global.context.getPackageName(), 0).versionCode;
			String ext_log = country+"|" + purchase.getOrderId() + "|" + result.getResponse() + "|" + result.getMessage() + "|v" + vcode;
		} catch (Exception e) {
		}

		// The balance is raised and saved before the popup is closed.
		Global._gBalance += COIN_SALE_VALUE;
		Global.saveAllScores();
		
		getLayerDelegate().closePopup();
		getLayerDelegate().cheeringCoins(COIN_SALE_VALUE, LayerDelegate.AniStyle.Purchased);
	}
	
	@Override
	public void onBtnClose(Object sender) {
		// The bet is reset before the base close handler calls closePopup.
		getLayerDelegate().resetBet();
		super.onBtnClose(sender);
	}
}
