/*
 * Robolectric shadows replace the native methods of QSDKObserver and QShareSDK. Any Java code that
 * calls into the game lands in receive instead, which formats the call and appends it to the
 * shared list. Tests compare that list with expected strings and clear it themselves; nothing here
 * resets it.
 */
package com.privolin.game;

import com.privolin.game.utils.sdk.QSDKObserver;
import com.privolin.game.utils.shareSDK.QShareSDK;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the game's native side: each native call it receives is kept in {@link #calls} as
 * {@code name(args)}, strings quoted.
 */
public class NativeGame {
	/**
	 * Static and shared by every test in the JVM, so tests that compare it exactly clear it first.
	 */
	public static final List<String> calls = new ArrayList<String>();

	static void receive(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; ++i) {
			if (i > 0) call.append(", ");
			// For example, receive("onLoginNotify", 1, "") records onLoginNotify(1, ""); a null
			// String argument fails instanceof and prints as null, without quotes.
			call.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
		}
		calls.add(call.append(')').toString());
	}

	@Implements(QSDKObserver.class)
	public static class Observer {
		@Implementation
		protected void onLoginNotify(int code, String msg) { receive("onLoginNotify", code, msg); }

		@Implementation
		protected void onLogoutNotify(int code) { receive("onLogoutNotify", code); }

		@Implementation
		protected void onBindUserNotify(int code) { receive("onBindUserNotify", code); }

		@Implementation
		protected void onGoogleNotify(int code, String json, String signature) { receive("onGoogleNotify", code, json, signature); }

		@Implementation
		protected void returnProductPrice(int code, String pid, String prices, String currencies) { receive("returnProductPrice", code, pid, prices, currencies); }

		@Implementation
		protected void onLoginBackNotify() { receive("onLoginBackNotify"); }
	}

	@Implements(QShareSDK.class)
	public static class Share {
		@Implementation
		protected void callbackShare(int success, String errorMsg) { receive("callbackShare", success, errorMsg); }
	}
}
