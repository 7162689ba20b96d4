/*
 * Stand-in for Google Play services' ConnectionResult: a sign-in that needs an account is resolved
 * by the device's account chooser, started for the caller's result code.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
					new String[] {"com.google"}, null, null, null, null), requestCode);
		}
	}
}
