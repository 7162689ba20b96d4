/*
 * Drives FBSDK directly against accounts in the device's AccountManager. With an account of type
 * com.facebook.auth.login, login picks up its id and access_token, and login, logout and binduser
 * each report success in call order. With no such account, login and binduser both report the same
 * error through onLoginNotify.
 */
package com.privolin.game.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.aeriamobile.age.of.gods.android.Q2;
import com.privolin.game.NativeGame;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	private FBSDK fb;

	@Before
	public void start() {
		// The activity starts before FBSDK is built; the start-up notices are cleared so each test
		// compares only its own calls.
		Robolectric.buildActivity(Q2.class).setup();
		fb = new FBSDK();
		NativeGame.calls.clear();
	}

	@Test
	public void logsInLogsOutAndBinds() {
		Account account = new Account("Ann", "com.facebook.auth.login");
		AccountManager accounts = AccountManager.get(Q2.instance);
		accounts.addAccountExplicitly(account, null, null);
		accounts.setUserData(account, "id", "1001");
		accounts.setAuthToken(account, "access_token", "token-1");

		fb.login();
		// Login answers through the main looper, so the looper is drained before the id and token
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1001", fb.getOpenId());
		assertEquals("token-1", fb.getAccessToken());

		fb.logout();
		fb.binduser();
		// logout and binduser are queued before a single drain, and their notices appear in call
		// order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onLoginNotify(1, \"\")", "onLogoutNotify(1)", "onBindUserNotify(1)"), NativeGame.calls);
	}

	@Test
	public void loginOrBindWithoutAccountTellsTheError() {
		fb.login();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onLoginNotify(2, \"no Facebook account on this device\")"), NativeGame.calls);

		NativeGame.calls.clear();
		// Even binduser reports this failure through onLoginNotify, not onBindUserNotify.
		fb.binduser();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onLoginNotify(2, \"no Facebook account on this device\")"), NativeGame.calls);
	}
}
