/*
 * Stand-in for the Flurry SDK's FlurryAgent (a statistics service, not rebuilt): an event is logged
 * under tag "Flurry" with its id and parameters.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("Flurry", "event=" + eventId + " params=" + new TreeMap<String, String>(parameters));
	}
}
