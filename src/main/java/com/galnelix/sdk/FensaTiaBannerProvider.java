/*
 * Creates, finds and updates banner ad containers layered over an activity's content. The private
 * showBanner builds each banner on the UI thread and tags it with a fixed string, and later calls
 * find it again by walking the window's view tree for that tag, so removal, reload and listener or
 * interval changes reach every banner on screen. The listener and refresh interval sit in static
 * fields so banners created after a setter call receive them too. Public entry points validate
 * size and position first and return after logging when a check fails.
 */
package com.galnelix.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnelix.adbanner.BannerAdContainer;
import com.galnelix.adbanner.BannerListener;

import java.util.ArrayList;

/**
 * An FensaTiaBannerProvider manages FensaTia banner ad views,
 * keeps a listener reference and the refresh interval.
 */

public class FensaTiaBannerProvider {

    /**
     * Marks each container created by showBanner so later lookups can find it among the window's
     * views.
     */
    private static final String BannerViewTag = "fensaTia:banner";
    /**
     * Applied to each new banner when non-null, and pushed to existing banners by
     * setBannerAdListener.
     */
    private static BannerListener bannerListener;
    /**
     * Stored for new banners; only positive values are passed to containers created afterwards.
     */
    private static int refreshInterval = 0;

    /**
     * Places a full-width banner whose left and top margins use the given values directly as
     * pixels, without the density scaling of the sized overload; no size check is made because the
     * height wraps the content.
     */
    public static void showBanner(final Activity activity,
                                  final int positionX,
                                  final int positionY) {

        FensaTiaAirContext.logDebugMessage("showBanner x=" + positionX + " y=" + positionY);

        if (!validatePosition(positionX, positionY)) {
            return;
        }

        final FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParameters.gravity = Gravity.TOP;
        layoutParameters.topMargin = positionY;
        layoutParameters.leftMargin = positionX;

        showBanner(activity, layoutParameters);
    }

    /**
     * Converts size and position to pixels by display density and rejects banners that would
     * extend past the display. For example, at density 2.0 with x 10 and width 320 the banner
     * needs (10 + 320) * 2 = 660 pixels of width; on a 720-pixel-wide display it fits, with width
     * 640 and left margin 20.
     */
    public static void showBanner(final Activity activity,
                                  final int positionX,
                                  final int positionY,
                                  final int width,
                                  final int height) {

        FensaTiaAirContext.logDebugMessage("showBanner x=" + positionX + " y=" + positionY + " width=" + width + " height=" + height);

        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        if (!validateSize(width, height) || !validatePosition(positionX, positionY)) {
            return;
        }

        if ((positionX + width) * metrics.density > metrics.widthPixels) {
            FensaTiaAirContext.logDebugMessage("banner width must not exceed the activity's display width");
            return;
        }

        if ((positionY + height) * metrics.density > metrics.heightPixels) {
            FensaTiaAirContext.logDebugMessage("banner height must not exceed the activity's display height");
            return;
        }

        final FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                Math.round(width * metrics.density),
                Math.round(height * metrics.density));
        layoutParameters.gravity = Gravity.TOP;
        layoutParameters.topMargin = Math.round(positionY * metrics.density);
        layoutParameters.leftMargin = Math.round(positionX * metrics.density);

        showBanner(activity, layoutParameters);
    }

    /**
     * Places a wrap-content banner by gravity alone; because both gravities are OR-ed together,
     * swapping the two string arguments gives the same result. An unknown or null name throws from
     * parseGravityString.
     */
    public static void showBannerAtPosition(final Activity activity,
                                            final String positionY,
                                            final String positionX) {

        FensaTiaAirContext.logDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY);

        final FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParameters.gravity = parseGravityString(positionX) | parseGravityString(positionY);

        showBanner(activity, layoutParameters);
    }

    /**
     * The size must be one of the supported pairs and is checked before the gravity strings are
     * parsed, so an unsupported size returns quietly even when the gravity strings are bad. Width
     * and height are scaled by density, e.g. 320 by 50 at density 1.5 becomes 480 by 75 pixels.
     */
    public static void showBannerAtPosition(final Activity activity,
                                            final String positionX,
                                            final String positionY,
                                            final int width,
                                            final int height) {

        FensaTiaAirContext.logDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY + " width= " + width + " height=" + height);

        if (!validateSize(width, height)) {
            return;
        }

        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        final FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                Math.round(width * metrics.density),
                Math.round(height * metrics.density));

        layoutParameters.gravity = parseGravityString(positionX) | parseGravityString(positionY);

        showBanner(activity, layoutParameters);
    }

    /**
     * On the UI thread, finds every tagged banner and detaches it from whatever parent holds it.
     */
    public static void removeAllBanners(final Activity activity) {

        FensaTiaAirContext.logDebugMessage("removeAllBanners");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final ArrayList<View> bannerViews = getViewsByTag(
                        (ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);

                // The full list is collected before any removal, so detaching views does not
                // disturb the tree walk.
                for (int i = 0; i < bannerViews.size(); i++) {
                     ViewGroup vg = (ViewGroup) bannerViews.get(i).getParent();
                    vg.removeView(bannerViews.get(i));
                    FensaTiaAirContext.logDebugMessage("banner has been removed");
                }
            }
        });
    }

    /**
     * Creates the container inside runOnUiThread, so public callers may run on any thread; the
     * stored listener and any positive refresh interval are applied before the view is added over
     * the activity's existing content with the caller's layout params.
     */
    private static void showBanner(final Activity activity,
                                   final ViewGroup.LayoutParams layoutParameters) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final BannerAdContainer bannerContainer = new BannerAdContainer(activity) ;

                if (bannerListener != null) {
                    bannerContainer.setBannerListener(bannerListener);
                }

                if (refreshInterval > 0) {
                    bannerContainer.setRefreshInterval(refreshInterval);
                }

                bannerContainer.setLayoutParams(layoutParameters);
                bannerContainer.setGravity(Gravity.BOTTOM);
                bannerContainer.setOrientation(LinearLayout.VERTICAL);
                bannerContainer.setTag(BannerViewTag);

                activity.getWindow().addContentView(bannerContainer, layoutParameters);
                FensaTiaAirContext.logDebugMessage("banner initialized");
            }
        });
    }

    /**
     * Only negative coordinates are rejected; there is no upper bound here.
     */
    private static boolean validatePosition(int positionX, int positionY) {

        if (positionX < 0 || positionY < 0) {
            FensaTiaAirContext.logDebugMessage("x and y must be non-negative numbers");
            return false;
        }

        return true;
    }

    /**
     * Accepts exactly three sizes: 320 by 50, 768 by 90 and 320 by 250. The logged reason
     * separates non-positive values from unsupported ones; for example 300 by 250 logs that the
     * size is not supported.
     */
    private static boolean validateSize(int width, int height) {

        if ((width == 320 && height == 50) || (width == 768 && height == 90) || (width == 320 && height == 250)) {
            return true;
        }

        if (width <= 0 || height <= 0) {
            FensaTiaAirContext.logDebugMessage("width and height must be positive numbers");
        } else {
            FensaTiaAirContext.logDebugMessage(String.format("width %s and height %s are not supported", width, height));
        }

        return false;
    }

    /**
     * Maps a gravity name, ignoring case, to its Gravity constant, e.g. "bottom" gives
     * Gravity.BOTTOM; null and unknown names throw instead of falling back to a default.
     */
    private static int parseGravityString(String gravity) {

        if (gravity == null) {
            throw new NullPointerException("gravity must not be null");
        } else if (gravity.toUpperCase().equals("TOP")) {
            return Gravity.TOP;
        } else if (gravity.toUpperCase().equals("CENTER_VERTICAL")) {
            return Gravity.CENTER_VERTICAL;
        } else if (gravity.toUpperCase().equals("BOTTOM")) {
            return Gravity.BOTTOM;
        } else if (gravity.toUpperCase().equals("LEFT")) {
            return Gravity.LEFT;
        } else if (gravity.toUpperCase().equals("CENTER_HORIZONTAL")) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (gravity.toUpperCase().equals("RIGHT")) {
            return Gravity.RIGHT;
        } else {
            throw new IllegalArgumentException("specified gravity isn't supported");
        }
    }

    /**
     * Depth-first search below root: each child's descendants are collected before the child
     * itself is checked, and root itself is never checked. Matching uses equals on the child's tag
     * object.
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {

        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();

        for (int i = 0; i < childCount; i++) {

            final View child = root.getChildAt(i);

            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObject = child.getTag();

            if (tagObject != null && tagObject.equals(tag)) {
                views.add(child);
            }
        }

        return views;
    }

    /**
     * Stores the listener for future banners and, on the UI thread, attaches it to every banner
     * already shown; each tagged view is cast to BannerAdContainer.
     */
    public static void setBannerAdListener(final Activity activity,
                                           final BannerListener adListener) {

        FensaTiaAirContext.logDebugMessage("setBannerAdListener");

        bannerListener = adListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final ArrayList<View> bannerViews = getViewsByTag(
                        (ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    final BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.setBannerListener(bannerListener);
                }
            }
        });
    }

    /**
     * Stores the interval and pushes it as given to existing banners, zero and negative values
     * included, while new banners receive it only when it is positive.
     */
    public static void setBannerRefreshInterval(final Activity activity, int _refreshInterval) {

        FensaTiaAirContext.logDebugMessage("setBannerRefreshInterval " + _refreshInterval);

        refreshInterval = _refreshInterval;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final ArrayList<View> bannerViews = getViewsByTag(
                        (ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    final BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.setRefreshInterval(refreshInterval);
                }
            }
        });
    }

    /**
     * Asks every tagged banner on screen to load its next ad on the UI thread; with no banners
     * shown the loop does nothing.
     */
    public static void loadNextBanner(final Activity activity) {

        FensaTiaAirContext.logDebugMessage("loadNextBanner");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final ArrayList<View> bannerViews = getViewsByTag(
                        (ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    final BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.loadNextAd();
                }
            }
        });
    }

}
