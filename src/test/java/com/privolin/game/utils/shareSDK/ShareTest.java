/*
 * Drives QShareSDK's share calls for Facebook and checks both what the game hears back and what
 * was posted, read from log lines under the tag Request. A Facebook account with id 1001 lets a
 * session open. Each post is logged with its path and Bundle and answered with an id numbered in
 * posting order. Failures are checked for an unsupported platform, an unreadable image and a
 * missing account.
 */
package com.privolin.game.utils.shareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Looper;

import com.aeriamobile.age.of.gods.android.Q2;
import com.facebook.Session;
import com.privolin.game.NativeGame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void start() {
		Robolectric.buildActivity(Q2.class).setup();
		// Clears any session a previous test left, so each test opens its own through
		// openActiveSession.
		Session.setActiveSession(null);
		NativeGame.calls.clear();
	}

	@Test
	public void postsToFacebook() throws Exception {
		Bundle user = new Bundle();
		user.putString("id", "1001");
		// Only the id is set; it becomes the prefix of every post id, as in 1001_1.
		AccountManager.get(Q2.instance).addAccountExplicitly(new Account("Ann", "com.facebook.auth.login"), null, user);
		File png = tmp.newFile("a.png");
		// A real 4 x 3 PNG is written so decodeFile returns a bitmap.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);

		QShareSDK.shareTextTo(QShareSDK.PLATFORM_FB, "hello");
		QShareSDK.shareImageTo(QShareSDK.PLATFORM_FB, png.getPath());
		QShareSDK.shareLinkTo(QShareSDK.PLATFORM_FB, "http://l", "http://i", "T", "D");
		QShareSDK.shareStoryTo(QShareSDK.PLATFORM_FB, "N", "C", "D", "http://l", "http://p");
		// One drain runs all four posts queued on the UI thread and delivers their callbacks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.nCopies(4, "callbackShare(1, \"\")"), NativeGame.calls);
		List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("Request");
		// Post ids count up per post: 1001_1 for the text, 1001_3 for the link, 1001_4 for the
		// story, so the image took 1001_2.
		assertEquals("POST me/feed Bundle[{message=hello}] -> 1001_1", posts.get(0).msg);
		// PNG signature, then the header of a 4 x 3 image
		assertTrue(posts.get(1).msg.startsWith("POST me/photos Bundle[{picture=[-119, 80, 78, 71, 13, 10, 26, 10, "
				+ "0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 4, 0, 0, 0, 3,"));
		assertEquals("POST me/feed Bundle[{description=D, picture=http://i, link=http://l, name=T}] -> 1001_3",
				posts.get(2).msg);
		assertEquals("POST me/feed Bundle[{description=D, picture=http://p, link=http://l, name=N, caption=C}] -> 1001_4",
				posts.get(3).msg);
	}

	@Test
	public void reportsWhatFails() {
		QShareSDK.shareTextTo(QShareSDK.PLATFORM_WECHAT, "hello");
		QShareSDK.shareImageTo(QShareSDK.PLATFORM_FB, "/no/such.png");
		QShareSDK.shareTextTo(QShareSDK.PLATFORM_FB, "hello");
		shadowOf(Looper.getMainLooper()).idle();

		// The unsupported platform fails with code 2 straight away, and the image fails before any
		// session is tried. Text with no account fails when the session cannot open, carrying the
		// exception's message.
		assertEquals(Arrays.asList("callbackShare(2, \"platform not support\")",
				"callbackShare(0, \"can not read image /no/such.png\")",
				"callbackShare(0, \"no Facebook account on this device\")"), NativeGame.calls);
	}
}
