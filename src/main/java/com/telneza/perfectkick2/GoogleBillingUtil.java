/*
 * Turns the BillingClient's asynchronous callbacks into calls on three caller-supplied listeners.
 * The listeners are used without null checks, so all three must be set before build(). The SKU
 * arrays must be filled first too, because a successful setup queries them at once. A purchase
 * started by purchaseInApp comes back through onPurchasesUpdated. consumeAsync later takes that
 * purchase's JSON and consumes it by the token it holds.
 */
package com.telneza.perfectkick2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Process-wide wrapper around the Play Billing client. Pk2Pay fills the SKU lists, hands in the
 * listeners and builds it; on setup the details of every listed SKU are queried.
 */
public class GoogleBillingUtil implements PurchasesUpdatedListener {

	private static final String TAG = "GoogleBillingUtil";

	/**
	 * getInstance creates this on first use. Every caller shares it, so listeners and SKU arrays
	 * set by one caller hold for all the others.
	 */
	private static GoogleBillingUtil mGoogleBillingUtil = null;

	/**
	 * Empty by default, so a setup that runs before they are filled queries no SKUs. A null array
	 * would make Arrays.asList throw in queryInventory.
	 */
	public String[] inAppSKUS = new String[]{};
	public String[] subsSKUS = new String[]{};

	/**
	 * Each build() replaces this with a new client, and every method below uses the latest one.
	 */
	private BillingClient mBillingClient;
	private OnPurchaseFinishedListener mOnPurchaseFinishedListener;
	private OnQueryFinishedListener mOnQueryFinishedListener;
	private OnStartSetupFinishedListener mOnStartSetupFinishedListener;

	private GoogleBillingUtil()
	{
	}

	public static GoogleBillingUtil getInstance()
	{
		if(mGoogleBillingUtil == null)
		{
			mGoogleBillingUtil = new GoogleBillingUtil();
		}
		return mGoogleBillingUtil;
	}

	public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener)
	{
		mOnPurchaseFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener)
	{
		mOnQueryFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener)
	{
		mOnStartSetupFinishedListener = listener;
		return this;
	}

	public GoogleBillingUtil build(Context context)
	{
		// This object is registered as the purchases listener before the connection starts.
		// build() returns without waiting, so a setup failure is only learned through the setup
		// listener.
		mBillingClient = BillingClient.newBuilder(context).setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				Log.d(TAG, "onBillingSetupFinished: " + responseCode);
				// Only an OK setup queries SKUs, in-app first and then subscriptions. Each query
				// is answered separately through the query listener, tagged with its SKU type.
				if(responseCode == BillingClient.BillingResponse.OK)
				{
					mOnStartSetupFinishedListener.onSetupSuccess();
					queryInventory(BillingClient.SkuType.INAPP, inAppSKUS);
					queryInventory(BillingClient.SkuType.SUBS, subsSKUS);
				}
				else
				{
					mOnStartSetupFinishedListener.onSetupFail(responseCode);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "onBillingServiceDisconnected");
				// A lost service connection is reported as a setup error. Nothing here reconnects,
				// so later purchases depend on the client's own isReady().
				mOnStartSetupFinishedListener.onSetupError();
			}
		});
		return this;
	}

	/**
	 * skuType is final so the anonymous listener can pass it on. That lets onQuerySuccess tell the
	 * in-app answer from the subscription answer.
	 */
	private void queryInventory(final String skuType, String[] skus)
	{
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(Arrays.asList(skus)).setType(skuType).build();
		mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
				if(responseCode == BillingClient.BillingResponse.OK)
				{
					mOnQueryFinishedListener.onQuerySuccess(skuType, skuDetailsList);
				}
				else
				{
					mOnQueryFinishedListener.onQueryFail(responseCode);
				}
			}
		});
	}

	// A client that is not connected (after a disconnection) reports an error instead of a flow.
	public void purchaseInApp(Activity activity, String skuId)
	{
		if(!mBillingClient.isReady())
		{
			mOnPurchaseFinishedListener.onPurchaseError();
			return;
		}
		// launchBillingFlow's return value is ignored; the flow's outcome arrives later in
		// onPurchasesUpdated through the listener registered in build().
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setSku(skuId).setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.launchBillingFlow(activity, params);
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
	{
		Log.d(TAG, "onPurchasesUpdated: " + responseCode);
		// A null list counts as a failure even when the code is OK, so onPurchaseSuccess always
		// gets a non-null list.
		if(responseCode == BillingClient.BillingResponse.OK && purchases != null)
		{
			mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
		}
		else
		{
			mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
		}
	}

	// json is a purchase's original JSON, as Unity got it from Pay.
	public void consumeAsync(String json)
	{
		String purchaseToken;
		try
		{
			// getString throws JSONException for malformed JSON and for a missing purchaseToken
			// key alike. In both cases the method returns before touching the client: "{not json"
			// is only logged.
			purchaseToken = new JSONObject(json).getString("purchaseToken");
		}
		catch(JSONException e)
		{
			Log.d(TAG, "consumeAsync: no purchase token in " + json);
			return;
		}
		// The consume result is only logged, so callers are not told whether it succeeded; a
		// second consume of the same token shows up only in the log.
		mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				Log.d(TAG, "onConsumeResponse: " + responseCode + " " + token);
			}
		});
	}

	/**
	 * onPurchaseError is called when the client is not ready and no flow starts; onPurchaseFail
	 * gets the response code of a flow that ran.
	 */
	public interface OnPurchaseFinishedListener
	{
		void onPurchaseSuccess(List<Purchase> list);

		void onPurchaseFail(int responseCode);

		void onPurchaseError();
	}

	public interface OnQueryFinishedListener
	{
		void onQuerySuccess(String skuType, List<SkuDetails> list);

		void onQueryFail(int responseCode);

		void onQueryError();
	}

	/**
	 * onSetupFail carries a non-OK setup code; onSetupError is sent when the service disconnects.
	 */
	public interface OnStartSetupFinishedListener
	{
		void onSetupSuccess();

		void onSetupFail(int responseCode);

		void onSetupError();
	}
}
