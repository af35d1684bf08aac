package com.dorlabex.billing.util;

/** Stand-in for an in-app billing purchase: the product bought and the order that bought it. */
public class Purchase {
	private final String sku;
	private final String orderId;

	public Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}
}
