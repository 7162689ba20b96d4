/*
 * Stand-in for the Helpshift support SDK (its screens and server are not rebuilt): each call starts
 * Helpshift's screen from the given activity, an Intent whose action names the screen.
 */
package com.helpshift;

import android.app.Activity;
import android.content.Intent;

public class Helpshift {
	public static final String SHOW_FAQS = "com.helpshift.SHOW_FAQS";
	public static final String SHOW_FAQ_SECTION = "com.helpshift.SHOW_FAQ_SECTION";
	public static final String SHOW_CONVERSATION = "com.helpshift.SHOW_CONVERSATION";
	public static final String EXTRA_SECTION_PUBLISH_ID = "sectionPublishId";

	public static void showFAQs(Activity activity) {
		activity.startActivity(new Intent(SHOW_FAQS));
	}

	public static void showFAQSection(Activity activity, String sectionPublishId) {
		activity.startActivity(new Intent(SHOW_FAQ_SECTION).putExtra(EXTRA_SECTION_PUBLISH_ID, sectionPublishId));
	}

	public static void showConversation(Activity activity) {
		activity.startActivity(new Intent(SHOW_CONVERSATION));
	}
}
