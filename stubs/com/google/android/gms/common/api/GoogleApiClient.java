/*
 * Stand-in for Google Play services' GoogleApiClient: connect() signs in the device's Google account
 * (AccountManager, type com.google) and reports on the main looper; with none the sign-in is required.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
			client.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		/**
		 * This stub ignores the API, unlike Play services, whose builder registers it so that the
		 * client can serve calls to it.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		/**
		 * The scope is ignored here too, while the real builder adds it to the scopes that sign-in
		 * requests.
		 */
		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private Context context;
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private Account account;

	public void connect() {
		if (account != null) return;
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		Handler main = new Handler(Looper.getMainLooper());
		if (accounts.length > 0) {
			account = accounts[0];
			main.post(() -> callbacks.onConnected(null));
		} else {
			main.post(() -> failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED)));
		}
	}

	public void disconnect() {
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	/** The signed-in account, null when not connected. */
	public Account getAccount() {
		return account;
	}
}
