/*
 * Connects a Unity activity to the GoogleBillingUtil singleton: Intail stores SKU lists, the
 * activity and listeners, then Pay starts an in-app purchase.
 */
package com.telneza.perfectkick2;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Pk2Pay {


	static String TAG = " TAG";

	private GoogleBillingUtil googleBillingUtil = null;

	private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
	private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();  
	private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();
	private Activity unity_Activity;
	
	public void Pk2Pay()
	{
		Log.d(TAG, "constrator");
	}

	public void Intail(Activity mact,String inapps,String subs)
	{
		// Semicolon-separated SKUs become arrays on the shared singleton, e.g. "a;b" gives
		// {"a","b"}; null or empty input keeps the previous arrays.
		if(inapps != null && !inapps.isEmpty())
		{
			GoogleBillingUtil.getInstance().inAppSKUS = inapps.split(";");
		}
		if(subs != null && !subs.isEmpty())
		{
			GoogleBillingUtil.getInstance().subsSKUS = subs.split(";");
		}
		Log.d(TAG,"Intail: android intailed ;");
		unity_Activity = mact;
		// Builds the client once; later calls refresh SKUs and activity but keep the first
		// listeners and context.
		if(googleBillingUtil == null)
		{
			googleBillingUtil = GoogleBillingUtil.getInstance()
					.setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
					.setOnQueryFinishedListener(mOnQueryFinishedListener)
					.setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
					.build(mact.getApplicationContext());
		}
	}
	
	public void Pay(String skuid)
	{
		// Before Intail, reports to the Unity object GoogleBillingSDK instead of purchasing.
		if(googleBillingUtil == null)
		{
			//not intail.
			UnityPlayer.UnitySendMessage("GoogleBillingSDK","GooglePayResultMessgae","Nohave Intail");
		}
		else
		{
			Log.d(TAG,"Pay: android Pay ;");
			// Uses the activity from the latest Intail.
			googleBillingUtil.purchaseInApp(unity_Activity, skuid);
		}
	}

	public void ConsumeInAppPurchase(String json)
	{
		googleBillingUtil.consumeAsync(json);
	}	
	

}
