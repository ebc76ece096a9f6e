/*
 * Parses the JSON Play reports for one purchase, keeping its SKU and token beside the unchanged
 * JSON and signature so they can be checked or sent on exactly as received.
 */
package com.calmevio.util.google;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase as Play reports it: its JSON and the signature over that JSON. */
public class Purchase {
	private final String sku;
	private final String token;
	private final String originalJson;
	private final String signature;

	Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.sku = o.getString("productId");
		// A missing token gives optString's empty string, but a missing productId makes getString
		// throw, so no Purchase is built without a SKU.
		this.token = o.optString("purchaseToken");
		this.originalJson = json;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase(" + sku + "): " + originalJson;
	}
}
