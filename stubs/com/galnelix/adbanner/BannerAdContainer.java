// Stand-in for the FensaTia ad SDK's banner view: no ad service is reached. Each load shows a
// placeholder ad of one solid colour, green and teal in turn, when the SDK was started with the
// banner type, and refreshes every interval seconds (0, no refresh) while attached.
package com.galnelix.adbanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.galnelix.init.FensaTia;

public class BannerAdContainer extends LinearLayout {
	private BannerListener bannerListener;
	private int refreshInterval = 0;
	private int loads = 0;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadNextAd();
		}
	};

	public BannerAdContainer(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				FensaTia.log("banner clicked");
				if (bannerListener != null) {
					bannerListener.onBannerClicked();
				}
			}
		});
	}

	public void setBannerListener(BannerListener listener) {
		bannerListener = listener;
	}

	public void setRefreshInterval(int seconds) {
		FensaTia.log("banner refresh interval " + seconds);
		refreshInterval = seconds;
		scheduleRefresh();
	}

	public void loadNextAd() {
		removeAllViews();
		if (!FensaTia.isAvailableAd("banner")) {
			FensaTia.log("no banner ad to show");
			if (bannerListener != null) {
				bannerListener.onBannerFailedToLoad();
			}
		} else {
			FensaTia.log("banner ad " + ++loads + " shown");
			final View placeholder = new View(getContext());
			placeholder.setBackgroundColor(loads % 2 == 1 ? Color.GREEN : Color.rgb(0, 128, 128));
			final float density = getResources().getDisplayMetrics().density;
			placeholder.setMinimumWidth(Math.round(320 * density));
			placeholder.setMinimumHeight(Math.round(50 * density));
			addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (bannerListener != null) {
				bannerListener.onBannerLoad();
			}
		}
		scheduleRefresh();
	}

	private void scheduleRefresh() {
		removeCallbacks(refresh);
		if (refreshInterval > 0 && isAttachedToWindow()) {
			postDelayed(refresh, refreshInterval * 1000L);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadNextAd();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(refresh);
	}
}
