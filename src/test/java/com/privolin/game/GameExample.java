package com.privolin.game;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.aeriamobile.age.of.gods.android.Q2;
import com.android.billing.util.IabHelper;
import com.privolin.game.utils.sdk.GoogleStore;
import com.privolin.game.utils.sdk.QJavaSDK;
import com.privolin.game.utils.shareSDK.QShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example (mvn -q test -Dtest=GameExample): a phone with a Google and a Facebook account, Play
 * services and the Play Store, two products in the store; the game starts and calls the SDK as its
 * native code does, and each native call it hears is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() throws Exception {
		// Play services are for sign-in and the Play Store is for billing. Without them, login
		// returns silently and billing setup fails.
		for (String app : new String[] {"com.google.android.gms", "com.android.vending"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		Account google = new Account("player@gmail.com", "com.google");
		accounts.addAccountExplicitly(google, null, null);
		// The sign-in reads accountId as the open id and the token below as the access token.
		accounts.setUserData(google, "accountId", "110248");
		accounts.setAuthToken(google, "audience:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", "google-id-token");
		Account facebook = new Account("Player", "com.facebook.auth.login");
		accounts.addAccountExplicitly(facebook, null, null);
		accounts.setUserData(facebook, "id", "100042");
		accounts.setAuthToken(facebook, "access_token", "facebook-token");
		// Prices are given in micros, so 990000 is 0.99 USD.
		IabHelper.sell("gems_100", "$0.99", 990000, "USD");
		IabHelper.sell("gems_500", "$4.99", 4990000, "USD");

		Robolectric.buildActivity(Q2.class).setup();
		run();
		QJavaSDK.login(20);
		run();
		System.out.println("getOpenId() = " + QJavaSDK.getOpenId() + ", getTime() = " + QJavaSDK.getTime());
		GoogleStore.getDetails("gems_100,gems_500");
		run();
		QShareSDK.shareTextTo(QShareSDK.PLATFORM_FB, "I won!");
		run();
	}

	// Runs the posted work and the background tasks, then prints what the game heard.
	static void run() throws InterruptedException {
		// Twenty rounds of 50 ms, about one second, give background threads time to post back
		// before the looper runs.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (String call : NativeGame.calls) System.out.println("game heard: " + call);
		// Cleared so that each step prints only its own calls.
		NativeGame.calls.clear();
	}
}
