package com.calmevio.util.google;

import java.util.HashMap;
import java.util.Map;

/** The verified in-app purchases the account owns, by SKU. */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
