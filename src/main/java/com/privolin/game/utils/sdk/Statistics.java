/*
 * Sends analytics: Adjust events by token, an Adjust payment event with revenue and order id, and
 * Flurry events with fixed player-attribute keys.
 */
package com.privolin.game.utils.sdk;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billing.util.Purchase;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Statistics {
    public static void adjustTrackEvent(String eventToken){
    	Log.i("cocos2d",String.format("adjust track event: %s", eventToken));
    	AdjustEvent adjEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjEvent);
    }
    
    // Revenue comes from the queried store price; the order id from the purchase being processed
    public static void trackPayment(String name,float price,String currency,int num){
    	// Revenue comes from getProductPrice, so 990000 micros gives 0.99; name must be a
    	// productId already priced by GoogleStore.getDetails.
    	double dPrice = GoogleStore.getProductPrice(name);
    	
    	Purchase purchase = GoogleStore.getDealingPurchase();
    	// Clearing keeps this order id from being reported with a later payment; without a
    	// purchase the order id is sent as "".
    	GoogleStore.clearDealingPurchase();
    	
    	String orderId="";
    	if(purchase!=null)
    		orderId = purchase.getOrderId();
    
    	Log.i("cocos2d",String.format("track payment: %s, %f, %s, %d, %s",name,dPrice,currency,num,orderId));
    	
    	AdjustEvent adjEvent = new AdjustEvent("gy2kmw");
    	adjEvent.setRevenue(dPrice,currency);
        adjEvent.addCallbackParameter("product_id",name);
        adjEvent.addCallbackParameter("GPA",orderId);
        Adjust.trackEvent(adjEvent);
    }
    
    public static void flurryTrackEvent(String eventID, String uid, String userName, String tutorialComplete, String guildID, String guildLevel, String playerLevel, String thLevel, String productID){
    	// Each argument is stored under its fixed key as given, and eventID names the Flurry
    	// event.
    	Map<String, String> eventParams = new HashMap<String, String>();
    	
    	//设置参数
    	eventParams.put("Account Name",uid);
    	eventParams.put("User Name",userName);
    	eventParams.put("Tutorial complete",tutorialComplete);
    	eventParams.put("Guild ID",guildID);
    	eventParams.put("Guild Level",guildLevel);
    	eventParams.put("Player level",playerLevel);
    	eventParams.put("Player Townhall level",thLevel);
    	eventParams.put("Product ID",productID);
    	
    	//上报Flurry分析
    	FlurryAgent.logEvent(eventID, eventParams);
    }
    
}
