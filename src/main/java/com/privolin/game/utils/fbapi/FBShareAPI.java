/*
 * Each send method packs its fields into a Bundle and hands it to post. Post hops to the UI thread
 * and reuses an open active session, or opens one with login UI allowed. It then issues an
 * asynchronous Graph POST through request. Outcomes reach the game only through report, which runs
 * QShareSDK.callback on the GL thread. Every path, failures included, needs Q2.instance to be set.
 */
package com.privolin.game.utils.fbapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.aeriamobile.age.of.gods.android.Q2;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.privolin.game.utils.shareSDK.QShareSDK;

import java.io.File;

/**
 * Shares to the signed-in user's Facebook through the Graph API on the active session, opening it
 * first when none is open: text, links and stories to "me/feed", images as PNG bytes to
 * "me/photos". The game hears QShareSDK.callback: 1 and "" when posted, 0 and the error's message
 * when not.
 */
public class FBShareAPI {
	private static final String TAG = "fbshare";

	public static void sendText(String text) {
		Bundle params = new Bundle();
		params.putString("message", text);
		post("me/feed", params);
	}

	/**
	 * imgFileUrl is used as a filesystem path: it goes straight to File and decodeFile.
	 */
	public static void sendImage(String imgFileUrl) {
		// decodeFile gives null for a missing file on a device; the check makes that explicit.
		Bitmap bmp = new File(imgFileUrl).isFile() ? BitmapFactory.decodeFile(imgFileUrl) : null;
		// An unreadable image is reported at once, and no session is touched.
		if (bmp == null) {
			report(0, "can not read image " + imgFileUrl);
			return;
		}
		Bundle params = new Bundle();
		// The bitmap goes up as raw bytes under "picture", which is why this call posts to
		// me/photos rather than me/feed.
		params.putByteArray("picture", QShareSDK.bmpToByteArray(bmp, true));
		post("me/photos", params);
	}

	public static void sendLink(String url, String iconFileUrl, String title, String description) {
		Bundle params = new Bundle();
		params.putString("link", url);
		// Here "picture" carries the icon's address as a string, unlike the bytes sendImage sends.
		params.putString("picture", iconFileUrl);
		params.putString("name", title);
		params.putString("description", description);
		post("me/feed", params);
	}

	public static void sendStory(String name, String caption, String description, String link, String picture) {
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);
		post("me/feed", params);
	}

	/**
	 * Both arguments are final so the callbacks below can capture them; the same Bundle object
	 * reaches the request later, so the caller should not change it afterwards.
	 */
	private static void post(final String graphPath, final Bundle params) {
		Q2.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Session session = Session.getActiveSession();
				// A session that exists but is not open falls through to openActiveSession, just
				// like no session at all.
				if (session != null && session.isOpened()) {
					request(session, graphPath, params);
					return;
				}
				// The true argument allows login UI. The callback posts only on an open state and
				// reports only on an exception, so a non-open state with no exception sends
				// nothing to the game.
				Session.openActiveSession(Q2.instance, true, new Session.StatusCallback(){
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (exception != null) {
							report(0, exception.getMessage());
						} else if (state.isOpened()) {
							request(session, graphPath, params);
						}
					}});
			}});
	}

	private static void request(Session session, final String graphPath, Bundle params) {
		// The POST runs without blocking this thread. Its outcome is logged with the path, then
		// mapped to 1 with an empty message, or 0 with the Graph error's message.
		new Request(session, graphPath, params, HttpMethod.POST, new Request.Callback(){
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				Log.i(TAG, "post to " + graphPath + (error == null ? " done" : " failed"));
				if (error == null) {
					report(1, "");
				} else {
					report(0, error.getErrorMessage());
				}
			}}).executeAsync();
	}

	/**
	 * Whichever thread reports, running on the GL thread delivers the native callback on the
	 * engine's render thread; both values are final so the Runnable can capture them.
	 */
	private static void report(final int isSuccess, final String errMsg) {
		Q2.instance.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				QShareSDK.callback(isSuccess, errMsg);
			}});
	}
}
