/*
 * Base popup for store purchases. While it is on stage it stores itself in the static
 * purchaseLayer field and builds its buttons. All instances and the static inventory query share
 * one lazily created IabHelper. buyProduct starts the store flow and shows any failure in the red
 * flashing label. A consumable product is consumed before successPurchase runs, and any other
 * product goes straight to successPurchase. initBillingService reads the owned SKUs and unlocks
 * the worlds they name. Subclasses supply the SKUs, whether products are consumable, the buttons,
 * the label display and what a success does.
 */
package com.dorlabex.ui;

import android.content.Intent;

import com.dorlabex.billing.util.IabHelper;
import com.dorlabex.billing.util.IabResult;
import com.dorlabex.billing.util.Purchase;
import com.dorlabex.level.LevelInfoMng;
import com.dorlabex.menu.Global;

import java.util.List;

/**
 * Popup that sells the products it lists through the store. While it is open it is the
 * purchaseLayer that Casino hands activity results to.
 */
public abstract class PurchaseLayer extends PopupLayer {
	/**
	 * Set in onEnter and cleared in onExit, so it is non-null only while a purchase popup is on
	 * stage. A second popup that enters replaces the first, and either one's exit clears the
	 * field.
	 */
	public static PurchaseLayer purchaseLayer = null;
	/**
	 * Request code passed to the purchase flow; the activity's result comes back to the helper
	 * through onActivityResult.
	 */
	private static final int RC_REQUEST = 10001;
	/**
	 * Owned SKUs that start with this prefix are world products, and their suffix is a 1-based
	 * world number.
	 */
	private static final String worldSkuPrefix = "level";
	/**
	 * Created on the first getHelper call and kept for the whole process.
	 */
	private static IabHelper mHelper = null;

	public PurchaseLayer(String backgroundImageName, String spriteSheetName, LayerDelegate layerDelegate) {
		super(backgroundImageName, spriteSheetName, layerDelegate);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		purchaseLayer = this;
		createButtons();
	}

	@Override
	public void onExit() {
		purchaseLayer = null;
		super.onExit();
	}

	public abstract List<String> getAllProductSkus();

	public abstract boolean isProductsConsumable();

	public abstract void createButtons();

	public abstract void displayFlashingLabel(boolean display, boolean animate, String content, boolean isError);

	public abstract void successPurchase(Purchase purchase, IabResult result);

	public void displayMessage(String text, boolean animate) {
		displayFlashingLabel(true, animate, text, false);
	}

	/**
	 * Global.context must be set before the first purchase or inventory query, because that call
	 * creates the helper with it.
	 */
	private static IabHelper getHelper() {
		if (mHelper == null) {
			mHelper = new IabHelper(Global.context);
		}
		return mHelper;
	}

	public void buyProduct(String sku) {
		getHelper().launchPurchaseFlow(Global.activity, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
					displayFlashingLabel(true, false, "Purchase failed: " + result.getMessage(), true);
				} else if (isProductsConsumable()) {
					getHelper().consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
						public void onConsumeFinished(Purchase purchase, IabResult result) {
							if (result.isSuccess()) {
								successPurchase(purchase, result);
							} else {
								displayFlashingLabel(true, false, "Purchase failed: " + result.getMessage(), true);
							}
						}
					});
				} else {
					successPurchase(purchase, result);
				}
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return getHelper().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the store which of the products are owned. An owned world product "levelK" unlocks world
	 * K-1; with promptPurchaseResult the menu then plays the unlock.
	 */
	public static void initBillingService(List<String> skus, final boolean promptPurchaseResult) {
		getHelper().queryInventoryAsync(skus, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, List<String> ownedSkus) {
				boolean unlocked = false;
				for (String sku : ownedSkus) {
					if (sku.startsWith(worldSkuPrefix)) {
						// For example, "level3" gives the substring "3" and world index 2. A
						// non-numeric suffix makes parseInt throw.
						int worldIdx = Integer.parseInt(sku.substring(worldSkuPrefix.length())) - 1;
						// The |= operator does not short-circuit, so every owned world is still
						// passed to purchasedWorld after one unlock returns true.
						unlocked |= LevelInfoMng.getInstance().purchasedWorld(worldIdx);
					}
				}
				// The unlock plays 1.5 s later, and only when something was newly unlocked, the
				// caller asked for it, and a menu exists.
				if (unlocked && promptPurchaseResult && Global.menuLayer != null) {
					Global.menuLayer.schedule("unlockLevel", 1.5f);
				}
			}
		});
	}
}
