/*
 * Lazily created singleton whose native methods carry SDK events to native code: login, logout,
 * account binding, Google billing events, product prices and a login-back notice.
 */
package com.privolin.game.utils.sdk;

public class QSDKObserver {
	public static QSDKObserver sharedQSDKObserver = null;
	public static QSDKObserver sharedQSDKObserver() {
		if (sharedQSDKObserver == null) {
			sharedQSDKObserver = new QSDKObserver();
		}
		
		return sharedQSDKObserver;
	}
	
	//登陆观察者
	public native void onLoginNotify(int code, String msg);
	
	//登出通知
	public native void onLogoutNotify(int code);
	
	//帐号绑定通知
	public native void onBindUserNotify(int code);

    //google billing events
    public native void onGoogleNotify(int code,String original_json,String signature);
    
    public native void returnProductPrice(int code,String pid,String prices,String currencys);
    
    public native void onLoginBackNotify();
    
}
