/*
 * Stand-in for the Facebook Android SDK 3.x Session: opening signs in the device's Facebook account,
 * the first AccountManager account of type "com.facebook.auth.login". Its auth token of type
 * "access_token" is the access token, its user data "id" the user's id. The callback hears OPENED at
 * once, or CLOSED_LOGIN_FAILED with a FacebookException when the device has no such account.
 */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The permissions are ignored here, while the SDK asks for them at login.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	String userId;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored here; given false, the SDK opens only from a cached token.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		AccountManager manager = AccountManager.get(request.activity);
		Account[] accounts = manager.getAccountsByType("com.facebook.auth.login");
		FacebookException exception = null;
		if (accounts.length == 0) {
			state = SessionState.CLOSED_LOGIN_FAILED;
			exception = new FacebookException("no Facebook account on this device");
		} else {
			accessToken = manager.peekAuthToken(accounts[0], "access_token");
			userId = manager.getUserData(accounts[0], "id");
			state = SessionState.OPENED;
		}
		if (request.callback != null) request.callback.call(this, state, exception);
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}
}
