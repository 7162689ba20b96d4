/*
 * Stand-in for Google Play services' GoogleAuthUtil: reads a Google account's id (user data
 * "accountId") and its auth token for a scope from the device's AccountManager.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getAccountId(Context context, String accountName) throws GoogleAuthException, IOException {
		return AccountManager.get(context).getUserData(find(context, accountName), "accountId");
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		// peekAuthToken gives null when no token is cached, while the real getToken fetches one.
		return AccountManager.get(context).peekAuthToken(find(context, accountName), scope);
	}

	private static Account find(Context context, String accountName) throws GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) return account;
		}
		throw new GoogleAuthException("no such account: " + accountName);
	}
}
