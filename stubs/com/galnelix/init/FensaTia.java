// Stand-in for the FensaTia ad SDK's entry point: no ad service is reached. Every full-screen ad
// is a placeholder of one solid colour a type, closed by a click on it.
package com.galnelix.init;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galnelix.interstitialads.InterstitialListener;

import java.util.Arrays;

public class FensaTia {
	private static final String PROVIDER = "placeholder";
	/** The type names by bit; the first four are the full-screen ones. */
	private static final String[] TYPES = {"image", "video", "interstitial", "reward", "native", "banner"};
	private static final int[] COLORS = {Color.BLUE, Color.MAGENTA, Color.DKGRAY, Color.rgb(255, 140, 0)};

	/** The amount that a closed "reward" ad grants: empty unless a test sets it. */
	public static String rewardAmount = "";

	private static InterstitialListener interstitialListener;
	private static boolean logging = false;
	private static Activity activity;
	private static int adTypes;

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setLogging(boolean enabled) {
		logging = enabled;
		log("logging " + (enabled ? "on" : "off"));
	}

	public static void log(String message) {
		if (logging) {
			Log.d("FensaTia", message);
		}
	}

	public static void initializeSDK(Activity sdkActivity, String appKey, int types) {
		activity = sdkActivity;
		adTypes = types;
		log("initializeSDK appKey=" + appKey + " types=0x" + Integer.toHexString(types));
		for (int i = 0; i < 4; i++) {
			if ((types & (1 << i)) != 0) {
				interstitialListener.onFirstInterstitialLoad(TYPES[i], PROVIDER);
			}
		}
	}

	/** The bit of a type name, as the SDK's callers pass it; 0 for an unknown name. */
	private static int typeBit(String type) {
		final int i = Arrays.asList(TYPES).indexOf("rewarded".equals(type) ? "reward" : type);
		return i < 0 ? 0 : 1 << i;
	}

	public static boolean isAvailableAd(String type) {
		return (adTypes & typeBit(type)) != 0;
	}

	public static void showInterstitialAd() {
		showInterstitialAd("interstitial");
	}

	public static void showInterstitialAd(final String type) {
		if (!isAvailableAd(type)) {
			log("no " + type + " ad to show");
			interstitialListener.onInterstitialFailedToShow(type);
			return;
		}
		log("showing " + type + " ad");
		final View placeholder = new View(activity);
		placeholder.setBackgroundColor(COLORS[Integer.numberOfTrailingZeros(typeBit(type))]);
		placeholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				log(type + " ad clicked and closed");
				interstitialListener.onInterstitialClicked(type, PROVIDER);
				((ViewGroup) view.getParent()).removeView(view);
				interstitialListener.onInterstitialClosed(type, PROVIDER);
				if (type.equals("reward")) {
					interstitialListener.onRewardedCompleted(PROVIDER, "coins", rewardAmount);
				}
			}
		});
		activity.addContentView(placeholder, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		interstitialListener.onInterstitialStarted(type, PROVIDER);
	}
}
