/*
 * Static pass-throughs to Helpshift's support screens, each handing Q2.instance to the library:
 * the full FAQ list, one FAQ section by publish id, or a conversation.
 */
package com.privolin.game.utils.sdk;

import com.aeriamobile.age.of.gods.android.Q2;
import com.helpshift.Helpshift;

public class HelpShiftSDK {



	public static void showFAQs(){
		Helpshift.showFAQs(Q2.instance);
    }
    
    public static void showFAQSection(String publishId){
    	Helpshift.showFAQSection(Q2.instance, publishId);
    }
    
    public static void showConversation(){
    	Helpshift.showConversation(Q2.instance);
    }
}
