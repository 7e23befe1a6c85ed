// Stand-in for the FensaTia ad SDK's interface of this name: banner callbacks.
package com.galnelix.adbanner;

public interface BannerListener {
	void onBannerLoad();

	void onBannerFailedToLoad();

	void onBannerClicked();
}
