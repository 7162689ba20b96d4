/* Stand-in for Google Play services' Plus: the signed-in account of a client. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
	public static final Api API = new Api();

	public static class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? client.getAccount().name : null;
		}

		public static void clearDefaultAccount(GoogleApiClient client) {
			// This also disconnects, which the real call does not.
			client.disconnect();
		}
	}
}
