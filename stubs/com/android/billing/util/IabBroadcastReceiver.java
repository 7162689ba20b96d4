/*
 * Stand-in for the in-app billing helper's IabBroadcastReceiver: Google Play's purchases-updated
 * broadcast marks a redemption, so GoogleStore queries the inventory on its next resume.
 */
package com.android.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privolin.game.utils.sdk.GoogleStore;

public class IabBroadcastReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		if ("com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction()))
			GoogleStore.setHasRedemption(true);
	}
}
