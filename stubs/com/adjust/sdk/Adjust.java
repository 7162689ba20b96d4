/*
 * Stand-in for the Adjust SDK (a statistics service, not rebuilt): a tracked event is logged under
 * tag "Adjust" with its token, revenue, currency and callback parameters.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
	public static void trackEvent(AdjustEvent event) {
		Log.i("Adjust", "token=" + event.eventToken + " revenue=" + event.revenue + " currency=" + event.currency
				+ " callback=" + event.callbackParameters);
	}
}
