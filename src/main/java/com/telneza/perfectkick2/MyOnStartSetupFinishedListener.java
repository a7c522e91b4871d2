/*
 * Receives GoogleBillingUtil setup callbacks; each handler body is empty, so setup outcomes are
 * ignored.
 */
package com.telneza.perfectkick2;

public class MyOnStartSetupFinishedListener implements
		GoogleBillingUtil.OnStartSetupFinishedListener {

	@Override
	public void onSetupSuccess() {
		
	}

	@Override
	public void onSetupFail(int result) {
		
	}

	@Override
	public void onSetupError() {
		
	}

}
