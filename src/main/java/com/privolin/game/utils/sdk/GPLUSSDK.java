/*
 * Implements the same JavaSDKInterface login contract over a GoogleApiClient with the Plus and
 * Games APIs. A connect triggers onConnected, which starts GetAccountIdTask to fetch the account
 * id into openId, then GetIdTokenTask to fetch an ID token for SERVER_CLIENT_ID into accessToken,
 * and only then is the observer told of success. A failed connection starts
 * startResolutionForResult only while mShouldResolve is set and mIsResolving is clear. The flags
 * mIsBinding and isOnlyGPLogin, set by binduser and usercenter, choose which observer callbacks
 * the token step sends, and both task failure paths clear them. The constructor stores itself in
 * the static instance, so the last one built is the one reachable there.
 */
package com.privolin.game.utils.sdk;

import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.aeriamobile.age.of.gods.android.Q2;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

public class GPLUSSDK implements QJavaSDK.JavaSDKInterface{
    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;
    private final String TAG = "Google+ Msg";
    private String openId = "";
    private String accessToken = "";
    public static GPLUSSDK instance;
	// A flag indicating that a PendingIntent is in progress and prevents
    // us from starting further intents.
    private boolean mShouldResolve = false;
    /**
     * Set while a resolution is showing; onConnectionFailed then skips resolving and reports code
     * 3 instead.
     */
    private boolean mIsResolving = false;
	/**
	 * True only for a connect started by binduser; GetIdTokenTask then sends onBindUserNotify in
	 * addition to a login notice.
	 */
	private boolean mIsBinding=false;
	/**
	 * Set by usercenter when not connected, so a successful token sends onLoginBackNotify instead
	 * of onLoginNotify; login resets it.
	 */
	private boolean isOnlyGPLogin = false;
	private String SERVER_CLIENT_ID="YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

	/**
	 * Builds but does not connect the client; the same callbacks serve login, usercenter and
	 * binduser, told apart only by the flags.
	 */
	public GPLUSSDK(){
		mGoogleApiClient = new GoogleApiClient.Builder(Q2.instance)
        .addConnectionCallbacks(connectCallback)
        .addOnConnectionFailedListener(connectfailCallback)
        .addApi(Plus.API) 
        .addScope(new Scope(Scopes.PROFILE))
        .addScope(new Scope(Scopes.EMAIL))
        .addApi(Games.API)
        .addScope(Games.SCOPE_GAMES)
        .build();
		GPLUSSDK.instance = this;
	}
	public GoogleApiClient getGoogleApiClient(){
		return mGoogleApiClient;
	}
	
	public void setShouldResolve(boolean value){
		
		this.mShouldResolve=value;
	}
	
	public void setIsResolving(boolean value){
		
		this.mIsResolving=value;
	}
	@Override
	public void login() {
		isOnlyGPLogin = false;
		doLogin();
	}
	
	private void doLogin(){
        if(!Q2.instance.checkPlayServices()){
            Log.i(TAG, "play services not available!");
            return;
        }
        else{
            Log.i(TAG,"start to login!!!!");
			// A plain login must not be reported as a bind, so a flag left by an earlier binduser
			// is cleared here.
			mIsBinding=false;
			Q2.instance.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// mShouldResolve is set just before connect so a failure of this connect may
					// start a resolution; onConnected clears it again.
					mShouldResolve=true;
					mGoogleApiClient.connect();
				}
			});
        }
	}
	@Override
	public void logout() {
		if(mGoogleApiClient.isConnected()){
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
		Q2.instance.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				QSDKObserver.sharedQSDKObserver().onLogoutNotify(1);
			}});
	}

	@Override
	public void usercenter() {
		// Works as a toggle: a connected client is signed out and the observer gets
		// onLoginBackNotify at once, otherwise a login runs that ends in onLoginBackNotify through
		// isOnlyGPLogin.
		if(mGoogleApiClient.isConnected()){
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			Q2.instance.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					QSDKObserver.sharedQSDKObserver().onLoginBackNotify();
				}});
		}
		else {
			this.isOnlyGPLogin = true;
			doLogin();
		}

	}

	@Override
	public String getOpenId() {
		return this.openId;
	}

	@Override
	public String getAccessToken() {
		return this.accessToken;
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
		// Reports connection state rather than a time: 1 while the client is connected, else 0.
		return mGoogleApiClient.isConnected()?1:0;
	}

	@Override
	public void pay(int uid, String orderId, String proId, String proName,	float price, String ext) {
	}

	@Override
	public void createRole(String server, String RoleId, String name) {
		
	}
	@Override
	public void binduser(){
        if(!Q2.instance.checkPlayServices()){
            Log.i(TAG, "play services not available!");
            return;
        }
        else{
        	// Signing out and clearing openId and accessToken before connecting keeps the
        	// following connect from reusing the default account.
        	if (mGoogleApiClient.isConnected()){
        		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
        		mGoogleApiClient.disconnect();
        	}
        	this.openId = "";
        	this.accessToken = "";
            Log.i(TAG,"start to login!!!!");
			Q2.instance.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mShouldResolve=true;
					mIsBinding = true;
					mGoogleApiClient.connect();
				}
			});
        }
	
	}
	
	@Override
	public String getCurrency() {
		return QJavaSDK.CNY;
	}
	
	@Override
	public void unlockAchievement(String achivementId) {
		Log.i(TAG, "enter unlock achievement");
		// Calls made while the client is not connected are dropped with only the entry log.
		if (mGoogleApiClient.isConnected()){
			Log.i(TAG, "start unlock achievement: " + achivementId);
			Games.Achievements.unlock(mGoogleApiClient, achivementId);
		}
	}
	@Override
	public void incrementAchievement(String achivementId) {
		// Adds one step per call and does nothing when the client is not connected.
		if (mGoogleApiClient.isConnected()){
			Games.Achievements.increment(mGoogleApiClient, achivementId, 1);
		}
	}
	
	//callback
    private GoogleApiClient.ConnectionCallbacks connectCallback = new GoogleApiClient.ConnectionCallbacks(){

		@Override
		public void onConnected(Bundle bundle) {
			Log.i(TAG, "onConnecting ... ");
            // After a successful connect, later failures no longer start a resolution and go to
            // the code 3 branch.
            mShouldResolve = false;
            // The account lookups block, so they run in an AsyncTask instead of on the callback
            // thread.
            new GetAccountIdTask().execute();		
		}

		@Override
		public void onConnectionSuspended(final int cause) {
            Q2.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
        			String msg = String.format("google service suspended, %d", cause);
        			Log.i(TAG, msg);
    				QSDKObserver.sharedQSDKObserver().onLoginNotify(3,msg);
                }
            });
		}
    };
    
	private GoogleApiClient.OnConnectionFailedListener connectfailCallback = new GoogleApiClient.OnConnectionFailedListener(){
		public void onConnectionFailed(ConnectionResult connectionResult) {
			String msg = String.format("onConnectionFailed code: %d",connectionResult.getErrorCode());
            Log.i(TAG, msg);
            // Resolution is only tried when a login asked for it and none is in progress;
            // otherwise, for example after onConnected cleared mShouldResolve, the failure is
            // reported as code 3.
            if(mIsResolving==false&&mShouldResolve){
                // Could not connect to Google Play Services.  The user needs
                // to select an account, grant permissions or resolve an error
                // in order to sign in.
                if (connectionResult.hasResolution()) {
            		mIsResolving = true;
                    Log.i(TAG,"has resolution");
                    try {
                        // The activity matches RC_SIGN_IN to pass the result back through the
                        // setters.
                        connectionResult.startResolutionForResult(Q2.instance, Q2.RC_SIGN_IN);
                        mIsResolving = true;
                    } catch (IntentSender.SendIntentException e) {
                        Log.i(TAG, "Could not resolve ConnectionResult.", e);
                        // If the resolution intent cannot be sent, the flag is reset and connect
                        // is retried, which may fail and come back here.
                        mIsResolving = false;
                        mGoogleApiClient.connect();
                    }
                } else {
                	Log.i(TAG, "onConnectionFailed error !!!!!");
                	Q2.instance.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							QSDKObserver.sharedQSDKObserver().onLoginNotify(3,"onConnectionFailed error");
						}
                	});
                }
            }
            else{
            	Log.i(TAG, "has already logout!!!!!");
            	Q2.instance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						QSDKObserver.sharedQSDKObserver().onLoginNotify(3,"has already logout");
					}
            	});
            }
		}
	};
	
    private class GetAccountIdTask extends AsyncTask<Void, Void, String>
    {
		protected String doInBackground(Void... params) {
			// Runs on the worker thread; an I/O or auth error is only logged and the null id is
			// returned, which onPostExecute treats as failure.
			String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
			String accountId = null;
            try {
            	Log.i(TAG,"userName "+accountName);
            	accountId = GoogleAuthUtil.getAccountId(Q2.instance,accountName);
            } catch (IOException e) {
                Log.i(TAG,"IOException: "+e.getMessage());
            } catch (GoogleAuthException e) {
                Log.i(TAG,"GoogleAuthException: "+e.getMessage());
            }
			return accountId; 
        }
		protected void onPostExecute(String idString){
			Log.i(TAG, "Account Id: " + idString);
			// Assigned even when null, so getOpenId returns null after a failed lookup.
			openId = idString;
			if (openId != null){
				Q2.instance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						// The token step starts only after a non-null account id is known.
						new GetIdTokenTask().execute();
					}
				});
			}else{
				Q2.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	mIsBinding=false;
                    	isOnlyGPLogin = false;
                    	Log.i(TAG, "ID token is null");
        				QSDKObserver.sharedQSDKObserver().onLoginNotify(3,"ID token is null");
                     }
                });
			}
		}
    };
    
    private class GetIdTokenTask extends AsyncTask<Void, Void, String>{
        protected String doInBackground(Void... params) {
            String id_token = null;
                  
            String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
	    	// This audience scope makes GoogleAuthUtil return an ID token whose audience is
	    	// SERVER_CLIENT_ID rather than an OAuth access token; the result is still stored in
	    	// accessToken.
	    	String scopes = "audience:server:client_id:" + SERVER_CLIENT_ID;
            try {
            	Log.i(TAG,"userName "+accountName);
            	id_token = GoogleAuthUtil.getToken(Q2.instance, accountName, scopes);
            } catch (IOException e) {
                Log.i(TAG,"IOException: "+e.getMessage());
            } catch (GoogleAuthException e) {
                Log.i(TAG,"GoogleAuthException: "+e.getMessage());
            }
            return id_token;
        }
        protected void onPostExecute(String tokenString){
			Log.i(TAG, "ID token received: " + (tokenString != null));
			if (tokenString != null){
				accessToken = tokenString;
                Q2.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
    				Log.i(TAG, "login ok call lua");
    				// A bind sends onBindUserNotify and then also one of the login notices below,
    				// so the observer gets two calls.
    				if(mIsBinding){
    					mIsBinding=false;
        				QSDKObserver.sharedQSDKObserver().onBindUserNotify(1);
    				}
					if (isOnlyGPLogin){
						isOnlyGPLogin = false;
						QSDKObserver.sharedQSDKObserver().onLoginBackNotify();
					}else{
	    				QSDKObserver.sharedQSDKObserver().onLoginNotify(1, "ID was been get");
					}
                     }
                });
			}else{
                Q2.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	mIsBinding=false;
                    	isOnlyGPLogin = false;
                    	Log.i(TAG, "ID token is null");
        				QSDKObserver.sharedQSDKObserver().onLoginNotify(3,"ID token is null");
                     }
                });
			}
        }
    }
    
}
