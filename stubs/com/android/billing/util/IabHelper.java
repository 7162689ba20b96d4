/*
 * Stand-in for the in-app billing helper's IabHelper, talking to Google Play's billing service.
 * The store is the device's Play Store app (package com.android.vending in the PackageManager);
 * what it sells and what the user owns are kept in the two statics below. It answers unpaid:
 * only a test's own call to own() gives the device an owned purchase.
 */
package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	static final Map<String, String> catalogue = new HashMap<String, String>();
	static final List<Purchase> owned = new ArrayList<Purchase>();

	/** Played by whoever plays the store (a test, the example): the store sells sku at this price. */
	public static void sell(String sku, String price, long micros, String currency) throws JSONException {
		catalogue.put(sku, new JSONObject().put("productId", sku).put("price", price)
			.put("price_amount_micros", micros).put("price_currency_code", currency).toString());
	}

	/** For a test's own use only: the store holds this purchase as owned by the user. */
	public static void own(Purchase purchase) {
		owned.add(purchase);
	}

	Context mContext;
	boolean mSetupDone = false;
	Handler mMain = new Handler(Looper.getMainLooper());

	/**
	 * base64PublicKey is ignored here. The real IabHelper keeps it to verify purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		try {
			mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
			mSetupDone = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		final IabResult result = mSetupDone ? new IabResult(0, "Setup successful.")
			: new IabResult(3, "Billing service unavailable on device.");
		mMain.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void dispose() {
		mSetupDone = false;
	}

	public Service getService() {
		return new Service();
	}

	public class Service {
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
				if (catalogue.containsKey(sku))
					details.add(catalogue.get(sku));
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}
	}

	/**
	 * querySkuDetails and the extra SKU lists are ignored here. The real helper uses them to also
	 * fetch SKU details.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		if (!mSetupDone)
			throw new IabException(new IabResult(3, "Billing service unavailable on device."));
		return new Inventory(owned);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean done = owned.removeIf(p -> p.getOriginalJson().equals(purchase.getOriginalJson()));
		mMain.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, done ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
					: new IabResult(8, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	/** Opens the store's buy screen; the answer comes back to the activity's onActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// The listener is dropped here. The real helper keeps it for handleActivityResult.
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
			.putExtra("ITEM_ID", sku).putExtra("ITEM_TYPE", itemType).putExtra("DEVELOPER_PAYLOAD", extraData);
		act.startActivityForResult(buy, requestCode);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}
}
