/*
 * Exercises GPLUSSDK through QJavaSDK's static entry points, building the device state per test.
 * That state is Play services installed or not, plus a Google account with an accountId and a
 * server-audience ID token. Each test drains the main looper after an SDK call, then checks the
 * native calls heard, the open id, the token and getTime. With a device account, login signs in
 * directly. Without one, an account chooser is started for result, and its answer finishes the
 * sign-in. Without Play services nothing is reported at all.
 */
package com.privolin.game.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.aeriamobile.age.of.gods.android.Q2;
import com.google.android.gms.games.Games;
import com.privolin.game.NativeGame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
	static final String NAME = "player@gmail.com";
	/**
	 * Kept word for word as the SDK sends it, since the list comparisons are exact.
	 */
	static final String LOGIN_OK = "onLoginNotify(1, \"ID was been get\")";
	Q2 q2;

	@Before
	public void setUp() {
		q2 = Robolectric.buildActivity(Q2.class).setup().get();
		// Makes GPLUSSDK the implementation behind QJavaSDK's static calls for this test.
		QJavaSDK.pJavaSDKInterface = new GPLUSSDK();
		// Runs every AsyncTask on the calling thread, so background work the SDK starts finishes
		// inline and one looper drain delivers its notice.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		NativeGame.calls.clear();
	}

	void playServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(q2.getPackageManager()).installPackage(gms);
	}

	void account(String token) {
		Account account = new Account(NAME, "com.google");
		AccountManager am = AccountManager.get(q2);
		shadowOf(am).addAccount(account);
		am.setUserData(account, "accountId", "1234");
		// A null token leaves the account with no ID token, which is the case
		// login_withoutToken_fails covers.
		am.setAuthToken(account, "audience:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", token);
	}

	void login() {
		QJavaSDK.login(20);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void login_signsInTheDeviceAccount() {
		playServices();
		account("tok");
		login();
		assertEquals(Arrays.asList(LOGIN_OK), NativeGame.calls);
		assertEquals("1234", QJavaSDK.getOpenId());
		assertEquals("tok", QJavaSDK.getAccessToken());
		// getTime counts 1 after a successful sign-in; the logout and usercenter tests show it
		// back at 0 after signing out.
		assertEquals(1, QJavaSDK.getTime());
	}

	@Test
	public void login_withoutToken_fails() {
		playServices();
		account(null);
		login();
		assertEquals(Arrays.asList("onLoginNotify(3, \"ID token is null\")"), NativeGame.calls);
	}

	@Test
	public void login_withoutAccount_chooserResultCompletesIt() {
		playServices();
		login();
		// With no account, the chooser is started with request code 1, the same value as
		// Q2.RC_SIGN_IN, and nothing is reported until it answers.
		ShadowActivity.IntentForResult chooser = shadowOf(q2).getNextStartedActivityForResult();
		assertEquals(1, chooser.requestCode);
		assertEquals(Collections.emptyList(), NativeGame.calls);
		// The account is added only after the chooser opened, and the result names it under
		// KEY_ACCOUNT_NAME.
		account("tok");
		shadowOf(q2).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, NAME));
		idle();
		assertEquals(Arrays.asList(LOGIN_OK), NativeGame.calls);
	}

	@Test
	public void login_withoutPlayServices_returnsSilently() {
		account("tok");
		login();
		assertEquals(Collections.emptyList(), NativeGame.calls);
		// Without Play services there is neither a notice nor a chooser, and the sign-in count
		// stays 0.
		assertNull(shadowOf(q2).getNextStartedActivityForResult());
		assertEquals(0, QJavaSDK.getTime());
	}

	@Test
	public void logout() {
		playServices();
		account("tok");
		login();
		QJavaSDK.logout();
		idle();
		assertEquals(Arrays.asList(LOGIN_OK, "onLogoutNotify(1)"), NativeGame.calls);
		assertEquals(0, QJavaSDK.getTime());
	}

	@Test
	public void binduser() {
		playServices();
		account("tok");
		QJavaSDK.binduser(20);
		idle();
		// binduser reports its own notice first, then the login notice of the sign-in it performs.
		assertEquals(Arrays.asList("onBindUserNotify(1)", LOGIN_OK), NativeGame.calls);
		assertEquals("1234", QJavaSDK.getOpenId());
	}

	@Test
	public void usercenter_logsInWhenSignedOut_signsOutWhenSignedIn() {
		playServices();
		account("tok");
		QJavaSDK.usercenter();
		idle();
		// usercenter toggles: signed out, it signs in; signed in, it signs out. Both answer with
		// onLoginBackNotify, so only getTime tells them apart.
		assertEquals(Arrays.asList("onLoginBackNotify()"), NativeGame.calls);
		assertEquals(1, QJavaSDK.getTime());
		QJavaSDK.usercenter();
		idle();
		assertEquals(Arrays.asList("onLoginBackNotify()", "onLoginBackNotify()"), NativeGame.calls);
		assertEquals(0, QJavaSDK.getTime());
	}

	@Test
	public void achievements_unlockAndIncrementForThePlayer() {
		playServices();
		account("tok");
		login();
		GoogleAchievement.unlock("first_win");
		// The unknown key adds nothing, so the player's unlocked set holds the single id built
		// from first_win.
		GoogleAchievement.unlock("no_such_key");
		assertEquals(Collections.singleton("CgkI0first_win"), Games.Achievements.unlocked(NAME));
		QJavaSDK.incrementAchievement("CgkI0wins");
		// One incrementAchievement call with the full id leaves exactly one step recorded.
		assertEquals(1, Games.Achievements.steps(NAME, "CgkI0wins"));
	}
}
