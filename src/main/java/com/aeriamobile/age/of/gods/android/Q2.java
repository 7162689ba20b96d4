/*
 * Hosts the game inside the Cocos2d-x activity. On create it publishes itself as the static
 * instance, hands itself to QJavaSDK, then sets up GoogleStore. Resume and pause keep a static
 * visibility flag, and destroy releases GoogleStore before the engine's own teardown. Activity
 * results go to GoogleStore and then QJavaSDK, and the sign-in request code also restarts the
 * GPLUSSDK connection.
 */
package com.aeriamobile.age.of.gods.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.privolin.game.utils.sdk.GPLUSSDK;
import com.privolin.game.utils.sdk.GoogleStore;
import com.privolin.game.utils.sdk.QJavaSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it joins the SDK glue to the engine and hands activity results on.
 */
public class Q2 extends Cocos2dxActivity {
	// Request code of GPLUSSDK's sign-in resolution
	public static final int RC_SIGN_IN = 1;

	/**
	 * Set on each onCreate to the newest activity; FBShareAPI runs its UI-thread and GL-thread
	 * work through it, and onDestroy leaves it set.
	 */
	public static Q2 instance = null;
	/**
	 * True between onResume and onPause; being static, it reflects whichever Q2 last resumed or
	 * paused.
	 */
	private static boolean activityVisible = false;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		QJavaSDK.defaultQJavaSDK().initialized(this);
		GoogleStore.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityVisible = true;
		// Runs after the flag is set; GoogleStoreTest shows a redemption marked by a broadcast
		// being queried on this resume.
		GoogleStore.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
	}

	@Override
	protected void onDestroy() {
		// Billing is released before the engine's teardown, the reverse of the order used in
		// onCreate.
		GoogleStore.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to GoogleStore and then QJavaSDK, whatever its request code.
		GoogleStore.onActivityResult(this, requestCode, resultCode, data);
		QJavaSDK.defaultQJavaSDK().onActivityResult(requestCode, resultCode, data);
		// The null check skips this step when no GPLUSSDK was ever created.
		if (requestCode == RC_SIGN_IN && GPLUSSDK.instance != null) {
			// The sign-in resolution came back: connect again unless the user cancelled.
			if (resultCode != RESULT_OK) {
				// Any result but RESULT_OK turns off further resolution attempts; the connect
				// below runs either way.
				GPLUSSDK.instance.setShouldResolve(false);
			}
			// The resolution is over whatever its outcome, so the flag is cleared before
			// reconnecting.
			GPLUSSDK.instance.setIsResolving(false);
			GPLUSSDK.instance.getGoogleApiClient().connect();
		}
	}

	/**
	 * Returns true only when Play services reports SUCCESS; any other status code is logged under
	 * the cocos2d tag and gives false, with no dialog shown to the user.
	 */
	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			Log.i("cocos2d", "Play services not available: " + resultCode);
			return false;
		}
		return true;
	}
}
