/*
 * Starts Q2 under Robolectric on a device that has the Play Store installed. It checks that
 * onCreate's wiring took effect: the static instance, QJavaSDK's context, the visibility flag,
 * billing setup and the setup notice heard by the native side.
 */
package com.aeriamobile.age.of.gods.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.privolin.game.NativeGame;
import com.privolin.game.utils.sdk.GoogleStore;
import com.privolin.game.utils.sdk.QJavaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Q2Test {
	@Test
	public void startJoinsTheSdkAndSetsUpBilling() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);

		Q2 q2 = Robolectric.buildActivity(Q2.class).setup().get();
		// Billing setup answers through a posted message, so the main looper is drained before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(q2, Q2.instance);
		assertSame(q2, QJavaSDK.getContext());
		assertTrue(Q2.isActivityVisible());
		assertTrue(GoogleStore.isIapOK());
		assertTrue(NativeGame.calls.contains("onGoogleNotify(100, \"\", \"\")"));
	}
}
