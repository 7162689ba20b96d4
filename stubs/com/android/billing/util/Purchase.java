/*
 * Stand-in for the in-app billing helper's Purchase: a purchase as Google Play reports it, its
 * JSON (orderId, productId, developerPayload) and the store's signature over it.
 */
package com.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mOrderId;
	String mSku;
	String mDeveloperPayload;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
