/*
 * Each purchase callback becomes a UnitySendMessage to object GoogleBillingSDK, method
 * GooglePayResultMessgae. The Unity side must tell a purchase JSON apart from the plain "Pay fail:
 * <code>" and "Pay error" texts.
 */
package com.telneza.perfectkick2;

import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Sends every purchase result to Unity, at the object and method Pk2Pay.Pay uses. A paid
 * purchase is sent as its JSON, which Unity later hands back to ConsumeInAppPurchase.
 */
public class MyOnPurchaseFinishedListener implements
		GoogleBillingUtil.OnPurchaseFinishedListener {

	@Override
	public void onPurchaseSuccess(List<Purchase> list) {
		// One message per purchase, so a list of two purchases sends two messages and an empty
		// list sends none.
		for(Purchase purchase : list)
		{
			UnityPlayer.UnitySendMessage("GoogleBillingSDK","GooglePayResultMessgae",purchase.getOriginalJson());
		}
	}

	@Override
	public void onPurchaseFail(int responseCode) {
		UnityPlayer.UnitySendMessage("GoogleBillingSDK","GooglePayResultMessgae","Pay fail: " + responseCode);
	}

	@Override
	public void onPurchaseError() {
		UnityPlayer.UnitySendMessage("GoogleBillingSDK","GooglePayResultMessgae","Pay error");
	}

}
