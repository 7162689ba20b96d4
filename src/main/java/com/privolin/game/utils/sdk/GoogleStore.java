/*
 * Drives Google Play in-app billing through IabHelper and reports each outcome to native code
 * through QSDKObserver. init sets up the helper asynchronously and, on success, sets iap_is_ok and
 * sends IAP_INITED; getDetails and purchase show a tip instead of working until then. A finished
 * purchase arrives in onActivityResult, is signature-checked and joins purchaseList, a queue that
 * dealPurchaseList hands to native code one entry at a time while isDealing holds back the rest.
 * Native code then calls consume, and the consume callback drops the entry, sends CONSUME_OK and
 * starts the next one. All state is static and shared by these calls.
 */
package com.privolin.game.utils.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.aeriamobile.age.of.gods.android.Q2;
import com.android.billing.util.IabBroadcastReceiver;
import com.android.billing.util.IabException;
import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;

import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStore {

	final static String TAG = "cocos2d";
	
    // (arbitrary request code for the purchase flow)
    final static int RC_REQUEST = 10001;
	
	// The helper object
    private static IabHelper mHelper;
	
    /**
     * Set from outside through setHasRedemption; onResume reads it, clears it and reloads the
     * inventory.
     */
    static boolean hasRedemption = false;
    
    
    // Result codes reported to the game
    final static int RESPONSE_OK      = 0; //返回成功
    final static int REMOTE_ERR       = 1; //调用BILLING SERVICE失败
    final static int RESPONSE_ERR     = 2; //返回RESPONSE_CODE非法
    final static int RESPONSE_PARAM_ERR = 3; //返回PARAM非法
    final static int SEND_INTENT_ERR = 4;
    final static int INTENT_RESULT_ERR = 5; 
    
    /**
     * Codes from 100 up are events, not errors: IAP_INITED after setup succeeds, CONSUME_OK with
     * the sku after a consume succeeds.
     */
    final static int IAP_INITED = 100;
    final static int CONSUME_OK = 101;
    /**
     * Read once when the class loads; the same key goes to IabHelper and to
     * verifyPurchaseSignature, and a null key makes every local check return false.
     */
    static String base64EncodedPublicKey = Cocos2dxHelper.getProperty("GOOGLE_PUBLIC_KEY");
    
    /**
     * Set only when setup succeeds; purchase and getDetails show a tip instead of working while it
     * is false.
     */
    private static boolean iap_is_ok = false;
    
    private static BroadcastReceiver mBroadcastReceiver = null;
    
    
    /**
     * Queue of purchases not yet consumed, processed from index 0. Entries leave only through a
     * successful consume, and queryInventory may replace the whole list.
     */
    private static List<Purchase> purchaseList = new ArrayList<Purchase>();
    
    //正在处理的条目，用作后续的数据统计
    private static Purchase dealingPurchase = null;
    /**
     * Statistics.trackPayment reads this to get the order id of the purchase being processed, then
     * clears it.
     */
    public static Purchase getDealingPurchase(){
    	return dealingPurchase;
    }
    
    public static void clearDealingPurchase(){
    	dealingPurchase = null;
    }

    //处理purchase队列的标志量
    private static boolean isDealing = false;
    
    //产品价格map
    private static HashMap<String,Integer> productPriceMap = new HashMap<String,Integer>();
    
    /**
     * getDetails stores prices in micros, so 990000 gives 0.99; dividing by 10^6 always
     * terminates, so divide needs no rounding mode. Precondition: getDetails must already have
     * stored this productId.
     */
    public static double getProductPrice(String productId){
    	BigDecimal p = new BigDecimal(productPriceMap.get(productId));
    	BigDecimal d = new BigDecimal("1000000");
    	return p.divide(d).doubleValue();
    }
    
    /**
     * Logs and shows a dialog; setup failure posts it through runOnUiThread.
     */
    private static void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    private static void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(Q2.getContext());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    private static void showMessage(final String title,final String message){
    	new AlertDialog.Builder(Q2.instance)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("确定",null).show();
    }

    
    /**
     * Listens for the PURCHASES_UPDATED broadcast; the receiver is kept in a field so destroy can
     * unregister it.
     */
    private static void registerReceiver() {
    	mBroadcastReceiver = new IabBroadcastReceiver();
    	IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
    	Q2.instance.registerReceiver(mBroadcastReceiver, broadcastFilter);
    	
		
	}
    
    public static boolean isIapOK(){
    	return iap_is_ok;
    }
    
    /**
     * Checks the purchase JSON against its signature locally: the Base64 key is decoded as an
     * X.509 RSA key and the signature verified with SHA1withRSA over the UTF-8 bytes. Null input
     * or any exception, such as a malformed key, gives false.
     */
    private static boolean verifyPurchaseSignature(String signedData, String signature) {
    	if (signedData == null || signature == null || base64EncodedPublicKey == null) {
    		return false;
    	}
    	try {
    		byte[] keyBytes = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
    		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    		Signature sig = Signature.getInstance("SHA1withRSA");
    		sig.initVerify(key);
    		sig.update(signedData.getBytes("UTF-8"));
    		return sig.verify(Base64.decode(signature, Base64.DEFAULT));
    	} catch (Exception e) {
    		Log.e(TAG, "Purchase signature check failed: " + e.getMessage());
    		return false;
    	}
    }
    
    public static void setHasRedemption( boolean bool ) {
    	GoogleStore.hasRedemption = bool;
    }
    
    /** GooglePlay 初始化 */
    public static void init(){
    	// Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        
        // init must run before purchase, consume or queryInventory, since they all use mHelper.
        mHelper = new IabHelper(Q2.getContext(), GoogleStore.base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(final IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure iap_is_ok stays false and no receiver is registered; the error dialog
                // is posted through runOnUiThread.
                if (!result.isSuccess()) {
                	Q2.instance.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
                			complain("Problem setting up in-app billing: " + result);		
        				}
        			});
                	return;
                }

                // IAB is fully set up.
                iap_is_ok = true;
                registerReceiver();
                
                // Native code is told through runOnGLThread, the same route every onGoogleNotify
                // and returnProductPrice call here takes.
                Q2.instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
				    	QSDKObserver.sharedQSDKObserver().onGoogleNotify(IAP_INITED, "", "");
					}
    	        });
            }
        });
    }
    
    public static void destroy(){
        Log.d(TAG, "Destroying helper.");
        // The null checks plus resetting both fields make a second destroy do nothing.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
        
        if (mBroadcastReceiver != null)
	        Q2.instance.unregisterReceiver(mBroadcastReceiver);
	        
        mBroadcastReceiver = null;   
    }
    
    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failed result, including the -1003 that onActivityResult sets on a bad signature,
            // only shows an error; the purchase is not queued.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // The purchase joins the queue; dealPurchaseList sends it on now only if no other
            // purchase is in progress.
            purchaseList.add(purchase);
            dealPurchaseList();
        }
  
    };
    
    /**
     * Matches by developer payload, or by sku when orderId is empty: consume("", "gem_10") matches
     * every queued gem_10 entry. The loop does not stop at the first match, so each match gets its
     * own consumeAsync on the UI thread.
     */
    public static void consume(String orderId ,String productId){
    	Log.i(TAG, "call consume. orderId: "+orderId);
    	
    	for(int i=0;i<purchaseList.size();++i){
    		final Purchase purchase = purchaseList.get(i);
    		Log.i(TAG, purchase.getDeveloperPayload());
          if((orderId.equals("") && purchase.getSku().equals(productId)) || purchase.getDeveloperPayload().equals(orderId)){
    			Log.i(TAG, "start consume");
    			Q2.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
				        	mHelper.consumeAsync(purchase,mConsumeFinishedListener);
		        		} catch (Exception e) {
		        			Log.e(TAG,e.getMessage());
		        		}
					}
    			});
    		}
    	}
    }
    
    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if(result.isSuccess()){
            	// Clearing isDealing before the dealPurchaseList call below lets the next queued
            	// purchase start.
            	isDealing = false;
            	for(int i=0;i<purchaseList.size();++i){
            		Purchase tPurchase = purchaseList.get(i);
            		// Removal matches by sku, so the first queued entry with that sku is the one
            		// that leaves.
            		if(tPurchase .getSku().equals(purchase.getSku())){
            			purchaseList.remove(i);
            			break;
            		}
            	}
            	
            	Log.i(TAG, "consume finish, send to lua");
            	
            	Q2.instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						QSDKObserver.sharedQSDKObserver().onGoogleNotify(CONSUME_OK, purchase.getSku(),"");
					}
            	});

            	dealPurchaseList();
            }
            else{
            	// On failure isDealing stays true, so the queue waits while consume is retried
            	// with the same payload and sku.
            	Log.i(TAG, "consume fail, try again");
            	
            	consume(purchase.getDeveloperPayload(),purchase.getSku());
            }
        }
    };
    
    // Called when consumption is complete
    static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
    	new IabHelper.OnConsumeMultiFinishedListener() {
    		// Pairs purchases[i] with results[i] and runs each through the single-item listener,
    		// so both lists must have the same length.
    		public void onConsumeMultiFinished(List<Purchase> purchases,List<IabResult> results) {
    			Log.i(TAG,"ccc ok");  
    			Log.i(TAG, String.valueOf(purchases.size()));
    			for(int i = 0; i < purchases.size(); ++i){
    				IabResult result = results.get(i);
    				Purchase purchase = purchases.get(i);
    				
    				mConsumeFinishedListener.onConsumeFinished(purchase, result);
    			}
    		}
    	};
    
    //处理purchaseList队列中的项目,先进先出
    public static void dealPurchaseList(){
    	// Only one purchase is in flight; while isDealing is true, new arrivals just wait in the
    	// queue.
    	if(isDealing){
    		Log.i(TAG, "dealing purchase");
    		return;
    	}
    	
    	if(purchaseList.size()==0){
    		return;
    	}
    	
    	// The head stays in the list and is removed only by the consume callback; dealingPurchase
    	// keeps it for Statistics.trackPayment.
    	final Purchase fpurchase = purchaseList.get(0);
    	
    	dealingPurchase = fpurchase;
    	
    	Log.i(TAG, "dealing purchase sku: " + fpurchase.getSku());
    	
    	isDealing = true;
    	
    	Q2.instance.runOnGLThread(new Runnable() {
    		public void run() {
    			// Native code gets the raw purchase JSON and its signature; the queue moves on
    			// only when consume succeeds for this purchase.
    			QSDKObserver.sharedQSDKObserver().onGoogleNotify(RESPONSE_OK, fpurchase.getOriginalJson(),fpurchase.getSignature());
    		}
    	});
    }
    
    public static void queryInventory(){
    	
    	try{
    		// Synchronous inventory query without sku details; it uses mHelper, so init must have
    		// run.
    		Inventory inventory = mHelper.queryInventory(false,null, null);
	    	List<Purchase> purchaseList = inventory.getAllPurchases();
	    	
	    	// An empty result leaves the current queue unchanged; a non-empty one replaces it and
	    	// is processed now only while Q2.isActivityVisible() returns true.
	    	if(purchaseList.size()!=0){
	    		GoogleStore.purchaseList = purchaseList;
	    		//处理purchaseList
	    		if(Q2.isActivityVisible())
	    			dealPurchaseList();
	    	}
	    	
	    	
    	}catch (IabException e) {
    		e.printStackTrace();
    		
    		// IabException carries an IabResult whose message is shown in a dialog; any other
    		// exception is only logged.
    		Q2.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		GoogleStore.showMessage("Error", e.getResult().getMessage());
		    	}
    		});
		} catch (Exception e1) {
			Log.e(TAG,e1.getMessage());
		}
    	
    }
    
    /**
     * Runs on a new thread so the blocking getSkuDetails call stays off the caller's thread;
     * results go back through runOnGLThread.
     */
    public static void getDetails(final String strItems){
    	Thread thread = new Thread(new Runnable(){
		  @Override
		  public void run() {
			  if(!iap_is_ok){
				  Q2.instance.runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
						   GoogleStore.showMessage("Tips","Initialization of GooglePlay failed, payment couldn't be processed. Please make sure you're in GooglePlay-supporting region or restart the game.");
					   }
				  });
			  }
			  else{
				   // strItems is a comma-separated sku list: "a,b" gives [a, b].
				   String[] arrItem = strItems.split(",");
				   final int size = arrItem.length;
				   ArrayList<String> skuList = new ArrayList<String>();
				   for(int i=0;i<size;++i){
					   skuList.add(arrItem[i]);
				   }
				   
				   Bundle querySkus = new Bundle();
				   querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				
				   try{
					   Log.i(TAG,"start load");
					   Log.i(TAG,strItems);
					
					   // Billing API version 3, item type "inapp"; RESPONSE_CODE 0 (RESPONSE_OK)
					   // means DETAILS_LIST is present.
					   Bundle skuDetails =  mHelper.getService().getSkuDetails(3, Q2.instance.getPackageName(),"inapp", querySkus);
					   int response = skuDetails.getInt("RESPONSE_CODE");				
					   if(response == RESPONSE_OK){
						   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						   final int n= responseList.size();
						   Log.e(TAG,String.format("%d", n));
						   String ids = "";
						   String prices = "";
						   String currencys = "";
						   for(int i = 0; i < n; ++i){
							   String thisResponse = responseList.get(i);
							   Log.i(TAG,thisResponse);
							   JSONObject object = new JSONObject(thisResponse);
							   // Also caches price_amount_micros per productId for
							   // getProductPrice.
							   productPriceMap.put(object.getString("productId"),object.getInt("price_amount_micros"));
							   // A separator goes before every item but the first, so the three
							   // strings stay aligned by position: two items give "a;b",
							   // "$0.99;$1.99", "USD;USD".
							   if(!ids.equals(""))
								   ids += ";";
							   if(!prices.equals(""))
								   prices += ";";
							   if(!currencys.equals(""))
								   currencys += ";";
							   ids += object.getString("productId");
							   prices += object.getString("price");
							   currencys += object.getString("price_currency_code");
						   }
						   final String fids = ids;
						   final String fprices = prices;
						   final String fcurrencys = currencys;
						   
						   Log.e(TAG,fids);
						   Log.e(TAG,fprices);
						   Q2.instance.runOnGLThread(new Runnable() {
							   @Override
							   public void run() {
								   Log.e(TAG,"shit ok?");
								   QSDKObserver.sharedQSDKObserver().returnProductPrice(RESPONSE_OK, fids, fprices, fcurrencys);
							   }
						   });
					   }
					   else{
						   Log.d(TAG,String.valueOf(response));
						   Q2.instance.runOnGLThread(new Runnable() {
							   @Override
							   public void run() {
								   QSDKObserver.sharedQSDKObserver().returnProductPrice(RESPONSE_ERR,"","","");
							   }
						   });
					   }
					} catch (RemoteException e) {
						// A remote failure reports REMOTE_ERR and a bad JSON entry reports
						// RESPONSE_PARAM_ERR; other exceptions are only logged, and native code
						// gets no reply.
						Q2.instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								QSDKObserver.sharedQSDKObserver().returnProductPrice(REMOTE_ERR,"","","");
							}
						});
					} catch (JSONException e) {
						Q2.instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								QSDKObserver.sharedQSDKObserver().returnProductPrice(RESPONSE_PARAM_ERR,"","","");
							}
						});					}
					
				   catch (Exception e){
					   	Log.e(TAG,e.getMessage());
				   }
			  }
		  }
		  
	  });
	   thread.start();
    }
    
    /**
     * Reads the purchase straight from the result intent for RC_REQUEST; other request codes, and
     * any resultCode other than RESULT_OK, produce no report at all.
     */
    public static void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
	   	
	   if(requestCode== RC_REQUEST){
		   	// A missing RESPONSE_CODE extra counts as 0, which is success.
		   	int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		   	String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		   	String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		   	
		   	if (resultCode == Activity.RESULT_OK) {
		        try {
		            Purchase purchase = new Purchase("inapp", purchaseData, dataSignature);
		            
		            String message = "Purchase fail.";
		            int resultResponse = responseCode;
		            // Only a zero code is signature-checked: a bad signature becomes -1003 so the
		            // listener sees a failure, while a nonzero code keeps its own value with the
		            // message "Purchase fail.".
		            if(responseCode== 0){
		            	if(verifyPurchaseSignature(purchaseData, dataSignature)){
		            		message = "Successful purchase of sku " + purchase.getSku();
		            	}
		            	else{
		            		resultResponse = -1003;
		            		message = "Signature verification failed for sku " + purchase.getSku();
		            	}
		            }
		            IabResult result = new IabResult(resultResponse,message);
		            
		            mPurchaseFinishedListener.onIabPurchaseFinished(result, purchase);
		        }
		        catch (JSONException e) {
		        	// The JSONException comes from parsing purchaseData into a Purchase.
		        	alert("JSON error");
		        }
		    }
	   }
	}
    
    /**
     * devPayload is stored in the purchase and later serves as the orderId key in consume; the
     * flow ends in onActivityResult with RC_REQUEST.
     */
    public static void purchase(final String productId,final String devPayload){
		  Q2.instance.runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
			   	   if(iap_is_ok){
			   		   Log.d(TAG,"start purchase");
			   		   try {
		                mHelper.launchPurchaseFlow(Q2.instance, productId, "inapp", RC_REQUEST,
		                        mPurchaseFinishedListener, devPayload);
		           } catch (Exception e) {
		        	   Log.e(TAG,e.getMessage());
		           }
			   	   }
		   		   else{
		   			   GoogleStore.showMessage("Tips", "Initialization of GooglePlay failed, payment couldn't be processed. Please make sure you're in GooglePlay-supporting region or restart the game.");
		   		   }
			   }
		  });
	}
    
    /**
     * Reloads the inventory once per setHasRedemption(true); clearing the flag first keeps later
     * resumes from querying again.
     */
    public static void onResume(){
        
        Log.i( TAG , "has redemption: " + String.valueOf(hasRedemption) );
    	
        if ( GoogleStore.hasRedemption ) {
            Log.i( TAG , "exec google on resume" );
    		GoogleStore.setHasRedemption( false );
    		
    		GoogleStore.queryInventory();
    	}
    }
}
