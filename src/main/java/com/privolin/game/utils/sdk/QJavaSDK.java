/*
 * Static facade over a single JavaSDKInterface implementation. login, binduser and usercenter
 * create it lazily through init, which always builds a GPLUSSDK. The other forwarders act only
 * once it exists and otherwise return "" or 0L, or do nothing. Separately, a lazily made instance
 * stores a Context through initialized, kept in the static pContext.
 */
package com.privolin.game.utils.sdk;

import android.content.Context;
import android.content.Intent;

public class QJavaSDK {
    public final static String TAG = "QJAVASDK";
    public static JavaSDKInterface pJavaSDKInterface;
    private static boolean hasInit = false;
    public static final String CNY = "CNY";
    
	
    
    static private QJavaSDK sharedQJavaSDK = null;
    
    /**
     * Created on first call and returned from then on.
     */
    static public QJavaSDK defaultQJavaSDK() {
    	if (sharedQJavaSDK ==  null) {
    		sharedQJavaSDK = new QJavaSDK();
    	}
    	
    	return sharedQJavaSDK;
    }
    
    public void initialized(Context context) {
    	// pContext is static, so every instance and getContext share the last value set here.
    	pContext = context;
    }
    
    public static int pPlatform = 0;
    public static Context pContext = null;
    
    public static Context getContext() {
    	return pContext;
    }
    
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        
    }

	/**
	 * Contract that the platform implementation fulfils; each method is reached through the static
	 * forwarder of the same name.
	 */
	public interface JavaSDKInterface {
		void login();

		void logout();

		String getOpenId();

		String getAccessToken();

		long getUid();

		long getTime();

		String getUdid();

		void pay(int uid, String orderId, String productId,
				String productName, float cash, String desc);

		void createRole(String servername, String serverId, String roleName);

		void binduser();

		void usercenter();

		String getCurrency();

		void unlockAchievement(String achivkey);

		void incrementAchievement(String achivkey);
	}

    // Creates the SDK implementation once
    private static void init(int platform) {
        // The first call wins: a later call with another platform value changes nothing.
        if (!hasInit) {
            pPlatform = platform;

            pJavaSDKInterface = new GPLUSSDK();
            
            hasInit = true;
        }
    }

    public static void login(int platform) {
        init(platform);
        pJavaSDKInterface.login();
    }

    public static void logout() {
        if (pJavaSDKInterface != null) {
            pJavaSDKInterface.logout();
        }
    }

    public static String getOpenId() {
        return pJavaSDKInterface == null ? "" : pJavaSDKInterface.getOpenId();
    }

    public static String getAccessToken() {
        return pJavaSDKInterface == null ? "" : pJavaSDKInterface.getAccessToken();
    }

    public static long getUid() {
        return pJavaSDKInterface == null ? 0L : pJavaSDKInterface.getUid();
    }

    public static long getTime() {
        return pJavaSDKInterface == null ? 0L : pJavaSDKInterface.getTime();
    }

    public static String getUdid() {
        return pJavaSDKInterface == null ? "" : pJavaSDKInterface.getUdid();
    }

    public static void pay(int uid, String orderId, String productId, String productName, float cash, String desc) {
        if (pJavaSDKInterface != null) {
            pJavaSDKInterface.pay(uid, orderId, productId, productName, cash, desc);
        }
    }

    public static void createRole(int roleId, String roleName) {
        if (pJavaSDKInterface != null) {
            // The server name is always "0" and the role id becomes the server id string: roleId
            // 42 gives ("0", "42", roleName).
            pJavaSDKInterface.createRole("0", Integer.toString(roleId), roleName);
        }
    }

    public static void binduser(int platform) {
        init(platform);
        pJavaSDKInterface.binduser();
    }

    public static void usercenter() {
        // Passes 20 as the platform, which only takes effect if nothing has been initialized yet.
        init(20);
        pJavaSDKInterface.usercenter();
    }

    public static String getCurrency() {
        return pJavaSDKInterface == null ? "" : pJavaSDKInterface.getCurrency();
    }

    public static void unlockAchievement(String id) {
        if (pJavaSDKInterface != null) {
            pJavaSDKInterface.unlockAchievement(id);
        }
    }

    public static void incrementAchievement(String id) {
        if (pJavaSDKInterface != null) {
            pJavaSDKInterface.incrementAchievement(id);
        }
    }
}
