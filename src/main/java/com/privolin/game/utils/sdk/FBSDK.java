/*
 * Implements the JavaSDKInterface login contract on the Facebook Session API. login and binduser
 * open a session, a Graph "me" request fetches the user id into openId, and results reach the
 * QSDKObserver singleton as numeric codes posted through runOnGLThread. login sends session
 * changes through statusCallback into onSessionStateChange, which stores the access token and
 * issues the request answered by userCallback. binduser clears any existing session first and uses
 * its own inline callbacks, ending in onBindUserNotify. openId and accessToken are shared by both
 * paths and read by the getters, while payment, role, user center and achievement methods do
 * nothing.
 */
package com.privolin.game.utils.sdk;

import android.util.Log;

import com.aeriamobile.age.of.gods.android.Q2;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FBSDK implements QJavaSDK.JavaSDKInterface{
	private final String TAG="fb";
	/**
	 * Empty until a me request returns a user; login and binduser both overwrite it, and logout
	 * leaves it unchanged.
	 */
	private String openId="";
	private String accessToken="";
	public FBSDK()
	{
	}
	
	/**
	 * Answers the me request from onSessionStateChange: a null user sends code 3, otherwise the id
	 * is saved before code 1 is posted, so getOpenId is already set when the observer runs.
	 */
	private Request.GraphUserCallback userCallback = new Request.GraphUserCallback(){
		@Override
		public void onCompleted(GraphUser user, Response response) {
			if(user == null){
				Q2.instance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Log.i(TAG,"request me, user is null");

						QSDKObserver.sharedQSDKObserver().onLoginNotify(3,"user is null");
					}});
			}else{
				openId = user.getId(); 
				Q2.instance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Log.i(TAG,"login ok call lua");

						QSDKObserver.sharedQSDKObserver().onLoginNotify(1,"");
					}});
			}
		}
	};
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			onSessionStateChange(session,state,exception);
		}
	};

	
	@Override
	public void login() {
		Log.d(TAG, "start login xxx");
		Q2.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.i(TAG,"login run on ui thread");
				Session session = Session.getActiveSession();
				Log.i(TAG,String.valueOf(session==null));
				// No session, or one already opened or closed, is replaced by a fresh active
				// session that may show the login UI; only a session that is neither opened nor
				// closed is reopened for read with the public_profile permission.
				if(session ==null||session.isOpened()||session.isClosed()){
					Session.openActiveSession(Q2.instance, true, statusCallback);
				}else{
					session.openForRead(new Session.OpenRequest(Q2.instance).setPermissions(Arrays.asList("public_profile")).setCallback(statusCallback));
				}
			}});

	}

	@Override
	public void logout() {
		// Closing clears the cached token and dropping the active session makes the next login
		// start from null; the observer gets code 1 even when there was no session.
		Session session = Session.getActiveSession();
		if(session!=null){
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
		Q2.instance.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				QSDKObserver.sharedQSDKObserver().onLogoutNotify(1);
			}});
	}

	@Override
	public void usercenter() {

	}

	@Override
	public String getOpenId() {
		return openId;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public long getUid() {
		return 0;
	}

	@Override
	public String getUdid() {
		return "";
	}

	@Override
	public long getTime() {
		return 0;
	}

	@Override
	public void pay(int uid, String orderId, String proId, String proName,float price, String ext) {
	}

	@Override
	public void createRole(String server, String RoleId, String name) {

	}
	@Override
	public void binduser(){
		// Always discards the current session first, so binding asks for a login again rather than
		// reusing a stored token.
		Session session = Session.getActiveSession();
		if(session!=null){
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
		Log.d(TAG, "start login");
		final Cocos2dxActivity activity = (Cocos2dxActivity) QJavaSDK.getContext();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Cocos2dxActivity activity = (Cocos2dxActivity) QJavaSDK.getContext();
				Session.openActiveSession(activity, true, new Session.StatusCallback(){
					@Override
					public void call(final Session session, SessionState state,Exception exception) {
						if (exception != null ){
							final String  msg = exception.getMessage();
							Cocos2dxActivity activity = (Cocos2dxActivity) QJavaSDK.getContext();
							activity.runOnGLThread(new Runnable(){
								@Override
								public void run() {		
									QSDKObserver.sharedQSDKObserver().onLoginNotify(2,msg);
								}});

						} else if (session != null && session.isOpened()) {
							// The active session is captured before the request; if another
							// session has become active by the time the reply arrives, the result
							// is dropped with no notification.
							final Session s = Session.getActiveSession();
							Request request = Request.newMeRequest(session,new Request.GraphUserCallback() {										
								@Override
								public void onCompleted(GraphUser user,Response response) {
									Log.i(TAG, "login completed");
									if (s == Session.getActiveSession()&&user!=null){
										accessToken = s.getAccessToken();
										openId = user.getId();
										Log.d(TAG, user.getId());
										Cocos2dxActivity activity = (Cocos2dxActivity) QJavaSDK.getContext();
										activity.runOnGLThread(new Runnable(){
											@Override
											public void run() {
												QSDKObserver.sharedQSDKObserver().onBindUserNotify(1);
											}});
									}
								}
							});
							Request.executeBatchAsync(request);
						} else if (session != null && session.isClosed()) {

							Cocos2dxActivity activity = (Cocos2dxActivity) QJavaSDK.getContext();
							activity.runOnGLThread(new Runnable(){
								@Override
								public void run() {
									// A closed session during bind is reported through
									// onLoginNotify with code 3, not through onBindUserNotify.
									QSDKObserver.sharedQSDKObserver().onLoginNotify(3,"session closed");
								}});
						}
						
					}});				
			}});
	
	}
	
	@Override
	public String getCurrency() {
		return QJavaSDK.CNY;
	}
	
	@Override
	public void unlockAchievement(String achivementId) {
		
	}
	@Override
	public void incrementAchievement(String achivementId) {
		
	}

	/**
	 * An opened state saves the token and then asks for the user id. A closed state is logged; one
	 * closed by a failed or cancelled login also sends the exception message (2).
	 */
	private void onSessionStateChange(Session session,SessionState state,Exception exception) {
		Log.i(TAG, "on state change " + state.toString());
		if (state.isOpened()){
			accessToken = session.getAccessToken();
			Request request = Request.newMeRequest(session, userCallback);
			request.executeAsync();
			

		}else if (state.isClosed())
		{
			Log.i(TAG, "Logged out...");
			if (exception != null){
				final String msg = exception.getMessage();
				Q2.instance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						QSDKObserver.sharedQSDKObserver().onLoginNotify(2,msg);
					}});
			}
		}
	}

}
