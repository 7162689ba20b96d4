/*
 * Tests GoogleStore against the billing helper, whose store state is the Play Store package's
 * presence plus what IabHelper.sell and IabHelper.own put in its statics. It covers failed setup
 * with no Play Store and price lookup on a background thread. It also covers the buy screen, whose
 * answers arrive through Q2's onActivityResult, and owned purchases delivered one per notice with
 * consumption in between. Notices are read from NativeGame.calls and alerts from the latest
 * AlertDialog.
 */
package com.privolin.game.utils.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.aeriamobile.age.of.gods.android.Q2;
import com.android.billing.util.IabHelper;
import com.android.billing.util.Purchase;
import com.privolin.game.NativeGame;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest {
	@Before
	public void setUp() throws Exception {
		NativeGame.calls.clear();
		// iap_is_ok outlives each test's Q2 within this class
		Field ok = GoogleStore.class.getDeclaredField("iap_is_ok");
		ok.setAccessible(true);
		ok.set(null, false);
	}

	/**
	 * playStore decides whether setup finds com.android.vending; draining the looper delivers the
	 * setup result before the test goes on.
	 */
	static ActivityController<Q2> start(boolean playStore) {
		if (playStore) {
			PackageInfo store = new PackageInfo();
			store.packageName = "com.android.vending";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		}
		ActivityController<Q2> q2 = Robolectric.buildActivity(Q2.class).setup();
		idle();
		return q2;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// getDetails works on its own thread
	static void until(BooleanSupplier done) throws Exception {
		// Polls up to 250 times, 20 ms apart, so about five seconds. Each pass drains the looper
		// so work posted back from the background thread runs; the final assert fails the test if
		// done never held.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String notify(int code, String json, String signature) {
		// For example, notify(101, "a", "") gives onGoogleNotify(101, "a", ""), the same form
		// NativeGame records.
		return "onGoogleNotify(" + code + ", \"" + json + "\", \"" + signature + "\")";
	}

	/**
	 * For example, sku "a" with payload "order1" gives orderId GPA.a, developerPayload order1 and
	 * signature sig-a.
	 */
	static Purchase purchase(String sku, String payload) throws Exception {
		return new Purchase("inapp", "{\"orderId\":\"GPA." + sku + "\",\"productId\":\"" + sku
			+ "\",\"developerPayload\":\"" + payload + "\"}", "sig-" + sku);
	}

	@Test
	public void withoutPlayStoreSetUpFailsAndPricesShowTips() throws Exception {
		start(false);
		assertTrue(shadowOf(alert()).getMessage().toString().contains("Problem setting up in-app billing"));
		assertFalse(GoogleStore.isIapOK());

		// With billing not set up, the lookup still runs, but it ends in a Tips dialog and no
		// returnProductPrice.
		GoogleStore.getDetails("a,b");
		until(() -> "Tips".equals(shadowOf(alert()).getTitle()));
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void pricesComeFromTheStore() throws Exception {
		IabHelper.sell("a", "$0.99", 990000, "USD");
		IabHelper.sell("b", "CA$1.99", 1990000, "CAD");
		start(true);
		NativeGame.calls.clear();

		GoogleStore.getDetails("a,b");
		until(() -> !NativeGame.calls.isEmpty());
		// Skus, prices and currencies come back as parallel ;-joined lists in request order;
		// getProductPrice gives 1.99 for b, which was sold at 1990000 micros.
		assertEquals(Arrays.asList("returnProductPrice(0, \"a;b\", \"$0.99;CA$1.99\", \"USD;CAD\")"), NativeGame.calls);
		assertEquals(1.99, GoogleStore.getProductPrice("b"), 0);
	}

	@Test
	public void purchaseOpensBuyScreenAndUnsignedAnswerIsRefused() throws Exception {
		Q2 q2 = start(true).get();
		NativeGame.calls.clear();

		GoogleStore.purchase("a", "order1");
		idle();
		ShadowActivity.IntentForResult started = shadowOf(q2).getNextStartedActivityForResult();
		// The buy screen is started for result with code 10001, and the sku and payload travel as
		// extras.
		assertEquals(10001, started.requestCode);
		Intent buy = started.intent;
		assertEquals("a", buy.getStringExtra("ITEM_ID"));
		assertEquals("order1", buy.getStringExtra("DEVELOPER_PAYLOAD"));

		Purchase bought = purchase("a", "order1");
		Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
			.putExtra("INAPP_PURCHASE_DATA", bought.getOriginalJson())
			.putExtra("INAPP_DATA_SIGNATURE", bought.getSignature());
		// A cancelled result shows no alert, even though it carries full purchase data.
		shadowOf(q2).receiveResult(buy, Activity.RESULT_CANCELED, answer);
		idle();
		assertNull(alert());

		shadowOf(q2).receiveResult(buy, Activity.RESULT_OK, answer);
		idle();
		// Even with RESULT_OK the answer is refused because its signature does not verify, so the
		// game hears nothing.
		assertTrue(shadowOf(alert()).getMessage().toString().contains("Signature verification failed"));
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void ownedPurchasesAreDeliveredOneAtATimeAndConsumed() throws Exception {
		ActivityController<Q2> q2 = start(true);
		Purchase a = purchase("a", "order1"), b = purchase("b", "order2"), c = purchase("c", "order3");
		IabHelper.own(a);
		IabHelper.own(b);
		NativeGame.calls.clear();

		// Only the first owned purchase is sent; each consume reports 101 with the sku and lets
		// the next one through.
		GoogleStore.queryInventory();
		idle();
		GoogleStore.consume("order1", "a");
		idle();
		GoogleStore.consume("order2", "b");
		idle();
		assertEquals(Arrays.asList(notify(0, a.getOriginalJson(), "sig-a"), notify(101, "a", ""),
			notify(0, b.getOriginalJson(), "sig-b"), notify(101, "b", "")), NativeGame.calls);

		NativeGame.calls.clear();
		IabHelper.own(c);
		// The purchases-updated broadcast only marks a redemption; the query runs on the next
		// resume, which pause().resume() forces.
		q2.get().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();
		q2.pause().resume();
		idle();
		assertEquals(Arrays.asList(notify(0, c.getOriginalJson(), "sig-c")), NativeGame.calls);
		GoogleStore.consume("order3", "c");
		idle();
		// consumed purchases are no longer owned
		GoogleStore.queryInventory();
		idle();
		// The last query adds no notice, so the list still ends with the consume of c.
		assertEquals(Arrays.asList(notify(0, c.getOriginalJson(), "sig-c"), notify(101, "c", "")), NativeGame.calls);
	}
}
