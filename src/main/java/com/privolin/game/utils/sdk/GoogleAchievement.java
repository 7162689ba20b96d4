/*
 * Turns a short achievement key into an id stored as a string resource and passes it to
 * unlockAchievement on the default SDK; key "boss" resolves resource achievement_boss, and a
 * missing resource gives id 0, which is only logged.
 */
package com.privolin.game.utils.sdk;

import android.util.Log;

import com.aeriamobile.age.of.gods.android.Q2;

public class GoogleAchievement 
{
	public static void unlock(String achievement){
		String resName = String.format("achievement_%s", achievement);
		int resId = Q2.instance.getResources().getIdentifier(resName, "string", Q2.instance.getPackageName());
		if(resId == 0){
			Log.i("cocos2d", "can't find achievement: " + resName);
		}else{
			String achievementID = Q2.instance.getString(resId);
			Log.i("cocos2d", "achievement string: " + resName);
			Log.i("cocos2d", String.format("achievement res id: %d", resId));
			Log.i("cocos2d", "achievementID:" + achievementID);
			QJavaSDK.defaultQJavaSDK().unlockAchievement(achievementID);
		}
	}
}
