// Stand-in for the FensaTia ad SDK's interface of this name: full-screen ad callbacks.
package com.galnelix.interstitialads;

public interface InterstitialListener {
	void onInterstitialStarted(String adType, String provider);

	void onInterstitialClosed(String adType, String provider);

	void onInterstitialClicked(String adType, String provider);

	void onFirstInterstitialLoad(String adType, String provider);

	boolean onInterstitialFailedToShow(String adType);

	void onRewardedCompleted(String adProvider, String currencyName, String currencyValue);
}
