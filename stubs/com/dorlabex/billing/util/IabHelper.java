package com.dorlabex.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper that talks to the app store, which can't be had here. It
 * starts no store activity and answers at once: every purchase is unpaid (a failure) and nothing is
 * owned. Only a test's own call, sellForTest or ownForTest, makes it sell or own a product.
 */
public class IabHelper {
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, List<String> ownedSkus);
	}

	private static final Set<String> forSale = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();
	private static int orderCount = 0;

	/** Lets the next purchase of this product be paid. */
	public static void sellForTest(String sku) {
		forSale.add(sku);
	}

	/** Sets what the store owns, and takes every sale back. */
	public static void ownForTest(String... skus) {
		forSale.clear();
		owned.clear();
		for (String sku : skus) {
			owned.add(sku);
		}
	}

	public IabHelper(Context context) {
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (!forSale.remove(sku)) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED,
					"Purchase not paid"), null);
			return;
		}
		owned.add(sku);
		orderCount++;
		listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"),
				new Purchase(sku, "order." + orderCount));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku())) {
			listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Consumed"));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
					"Item not owned"));
		}
	}

	public void queryInventoryAsync(List<String> skus, QueryInventoryFinishedListener listener) {
		List<String> ownedSkus = new ArrayList<String>();
		for (String sku : skus) {
			if (owned.contains(sku)) {
				ownedSkus.add(sku);
			}
		}
		listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory"), ownedSkus);
	}

	/** No store activity is started here, so no activity result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
