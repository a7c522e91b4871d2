/*
 * Writes one log line per returned SKU under Pk2Pay.TAG. Nothing here stores the details or sends
 * them to Unity.
 */
package com.telneza.perfectkick2;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Logs what each SKU-detail query returned.
 */
public class MyOnQueryFinishedListener implements
		GoogleBillingUtil.OnQueryFinishedListener {

	@Override
	public void onQuerySuccess(String skuType, List<SkuDetails> list) {
		// An empty answer logs nothing at all.
		for(SkuDetails details : list)
		{
			Log.d(Pk2Pay.TAG, "onQuerySuccess: " + skuType + " " + details);
		}
	}

	@Override
	public void onQueryFail(int responseCode) {
		Log.d(Pk2Pay.TAG, "onQueryFail: " + responseCode);
	}

	@Override
	public void onQueryError() {
		Log.d(Pk2Pay.TAG, "onQueryError");
	}

}
