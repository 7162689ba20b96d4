/*
 * Checks what Statistics sends to Adjust and Flurry by reading the log lines those classes write
 * under their own tags. GoogleStore is primed first so a payment can find its price and order. It
 * then checks that HelpShiftSDK opens its three screens as activities started from Q2.
 */
package com.privolin.game.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aeriamobile.age.of.gods.android.Q2;
import com.android.billing.util.IabHelper;
import com.helpshift.Helpshift;
import com.privolin.game.NativeGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * Collects only the message text of every log line under tag, in the order logged.
	 */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	@Test
	public void eventsReachAdjustAndFlurry() throws Exception {
		IabHelper.sell("gem", "$4.99", 4990000, "USD");
		GoogleStoreTest.start(true);
		NativeGame.calls.clear();
		// Fetching details loads gem's price; owning a purchase and querying the inventory then
		// gives an order id to attach.
		GoogleStore.getDetails("gem");
		GoogleStoreTest.until(() -> !NativeGame.calls.isEmpty());
		IabHelper.own(GoogleStoreTest.purchase("gem", "order1"));
		GoogleStore.queryInventory();

		Statistics.adjustTrackEvent("abc123");
		Statistics.trackPayment("gem", 4.99f, "USD", 1);
		Statistics.trackPayment("gem", 4.99f, "USD", 1);
		// A plain event carries no revenue. The first payment carries product_id and the owned
		// order's id, GPA.gem; the second payment for the same product has an empty GPA.
		assertEquals(List.of("token=abc123 revenue=null currency=null callback={}",
			"token=gy2kmw revenue=4.99 currency=USD callback={product_id=gem, GPA=GPA.gem}",
			"token=gy2kmw revenue=4.99 currency=USD callback={product_id=gem, GPA=}"), logged("Adjust"));

		Statistics.flurryTrackEvent("buy", "u1", "Ann", "1", "g7", "3", "12", "5", "gem");
		// Parameters come out sorted by key, not in argument order: User Name, passed third as
		// Ann, is listed last.
		assertEquals(List.of("event=buy params={Account Name=u1, Guild ID=g7, Guild Level=3, Player Townhall level=5, "
			+ "Player level=12, Product ID=gem, Tutorial complete=1, User Name=Ann}"), logged("Flurry"));
	}

	@Test
	public void helpScreensOpenFromQ2() {
		Q2 q2 = GoogleStoreTest.start(true).get();
		HelpShiftSDK.showFAQs();
		// Each show call starts an activity from Q2; the FAQ section id 42 travels as an extra.
		assertEquals(Helpshift.SHOW_FAQS, shadowOf(q2).getNextStartedActivity().getAction());
		HelpShiftSDK.showFAQSection("42");
		Intent section = shadowOf(q2).getNextStartedActivity();
		assertEquals(Helpshift.SHOW_FAQ_SECTION, section.getAction());
		assertEquals("42", section.getStringExtra(Helpshift.EXTRA_SECTION_PUBLISH_ID));
		HelpShiftSDK.showConversation();
		assertEquals(Helpshift.SHOW_CONVERSATION, shadowOf(q2).getNextStartedActivity().getAction());
	}
}
