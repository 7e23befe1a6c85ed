/*
 * Exposes the FensaTia ad SDK to ActionScript through named functions that parse their FREObject
 * arguments, turn them into SDK or banner-provider calls, and return results as FREObjects or
 * null. Status events reach ActionScript only after FensaTia_start has run, because that call
 * installs the interstitial and banner listeners via setCallbacks before it starts the SDK with a
 * bit mask of requested ad types. Banner placement strings are decoded here, with size as "WxH"
 * and position as "x;y" digits, and handed to FensaTiaBannerProvider, which does its view work on
 * the UI thread. Interstitial display state is a static flag shared by all contexts and updated
 * from SDK callbacks.
 */
package com.galnelix.sdk;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.galnelix.adbanner.BannerListener;
import com.galnelix.init.FensaTia;
import com.galnelix.interstitialads.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the AIR extension to the FensaTia SDK. Each nested FREFunction is registered under an
 * ActionScript name in getFunctions, and SDK callbacks return to ActionScript as status events.
 */
public class FensaTiaAirContext extends FREContext {
    /**
     * Lowercase ad-type keywords compared with the normalized content-type strings from
     * ActionScript; IMAGE and VIDEO are also passed directly to the SDK when an interstitial is
     * shown.
     */
    private static final String VIDEO = "video";
    private static final String IMAGE = "image";
    private static final String REWARDED = "rewarded";
    private static final String BANNER = "banner";
    private static final String NATIVE = "native";
    private static final String INTERSTITIAL = "interstitial";
    /**
     * Gates logDebugMessage; it starts true and is static, so the one setting covers every context
     * and the banner provider.
     */
    private static Boolean _debugLog = true;
    /** Whether an interstitial is on screen, kept from the SDK's started and closed callbacks. */
    private static boolean _interstitialDisplayed = false;

    /**
     * Releases nothing; the state this class touches is held in static fields and in the SDK, not
     * per context.
     */
    @Override
    public void dispose() {
    }

    /**
     * Builds a fresh map on every call; the keys are the exact names ActionScript passes to the
     * extension context, so renaming one here requires the same change on the ActionScript side.
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        final Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("FensaTia_getVersion", new FensaTiaAirContext.getVersion());
        functionMap.put("FensaTia_logMessage", new FensaTiaAirContext.log());
        functionMap.put("FensaTia_start", new FensaTiaAirContext.initializeSDK());
        functionMap.put("FensaTia_showInterstitial", new FensaTiaAirContext.showInterstitial());
        functionMap.put("FensaTia_setLogLevel", new FensaTiaAirContext.setLogging());
        functionMap.put("FensaTia_hasInterstitial",
                new FensaTiaAirContext.isInterstitialAvailable());
        functionMap.put("FensaTia_isInterstitialDisplayed",
                new FensaTiaAirContext.isInterstitialDisplayed());
        functionMap.put("FensaTia_showBanner", new FensaTiaAirContext.showBanner());
        functionMap.put("FensaTia_showBannerAtPosition",
                new FensaTiaAirContext.showBannerAtPosition());
        functionMap.put("FensaTia_setBannerRefreshInterval",
                new FensaTiaAirContext.setBannerRefreshInterval());
        functionMap.put("FensaTia_loadNextBanner",
                new FensaTiaAirContext.loadNextBanner());
        functionMap.put("FensaTia_removeAllBanners",
                new FensaTiaAirContext.removeAllBanners());
        return functionMap;
    }

    /**
     * Installs an interstitial listener on the SDK and a banner listener on
     * FensaTiaBannerProvider, both forwarding to the given context as asynchronous status events
     * whose code is the event name and whose level carries the ad type, the reward value or an
     * empty string. Calling it again stores the new banner listener in the provider, so banner
     * events go to the context that ran FensaTia_start most recently.
     */
    private static void setCallbacks(final FREContext context) {
        FensaTia.setInterstitialListener(new InterstitialListener() {
            @Override
            public  void onInterstitialStarted(String adType, String provider) {
                // Set before dispatching, so an isInterstitialDisplayed query made from the
                // onInterstitialWillAppear handler already sees true.
                _interstitialDisplayed = true;
                context.dispatchStatusEventAsync("onInterstitialWillAppear", adType);
            }

            @Override
            public void onInterstitialClosed(String adType, String provider) {
                // Cleared before dispatching, mirroring onInterstitialStarted, so the
                // onInterstitialDidDisappear handler reads false.
                _interstitialDisplayed = false;
                context.dispatchStatusEventAsync("onInterstitialDidDisappear", adType);
            }

            @Override
            public void onInterstitialClicked(String adType, String provider) {
                context.dispatchStatusEventAsync("onInterstitialClicked", adType);
            }

            @Override
            public void onFirstInterstitialLoad(String adType, String provider) {
                context.dispatchStatusEventAsync("onInterstitialFirstLoaded", adType);
            }

            @Override
            public boolean onInterstitialFailedToShow(String adType) {
                context.dispatchStatusEventAsync("onInterstitialFailedToAppear", adType);
                return false;
            }

            @Override
            public void onRewardedCompleted(String adProvider, String currencyName, String currencyValue) {

                // Null or empty reward values are replaced by "0" so the event level is never
                // empty; for example "" becomes "0" while "5" is sent as is. The provider and
                // currency name are not forwarded.
                String currValue = currencyValue;
                if(currValue == null || currValue.length() == 0)
                    currValue = "0";
                context.dispatchStatusEventAsync("onRewardedCompleted", currValue);
            }
        });
        // Banner events carry no data, so each is dispatched with an empty level; the activity is
        // passed so the provider can also attach this listener to banners already on screen.
        FensaTiaBannerProvider.setBannerAdListener(context.getActivity(), new BannerListener(){
            @Override
            public void onBannerLoad() {
                context.dispatchStatusEventAsync("onBannerDidDisplayAd", "");
            }

            @Override
            public void onBannerFailedToLoad() {
                context.dispatchStatusEventAsync("onBannerFailedToDisplayAd", "");
            }

            @Override
            public void onBannerClicked() {
                context.dispatchStatusEventAsync("onBannerClicked", "");
            }
        });
    }

    /**
     * Lowercases the ActionScript content type so the keyword comparisons are case-insensitive,
     * e.g. "Video" becomes "video"; null passes through so callers can reject it themselves.
     */
    private static String normalizeContentType(String adContentType) {
        return adContentType != null ? adContentType.toLowerCase() : adContentType;
    }

    /**
     * Reads an FREObject as a String, returning null instead of throwing when the object is of
     * another type, invalid, or read off the AIR thread; the stack trace is printed and the caller
     * receives the null.
     */
    private static String parseStringParam(FREObject param) {
        String paramString = null;
        try {
            paramString = param.getAsString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return paramString;
    }

    /**
     * Same pattern as parseStringParam for integers: any of the caught failures yields null, which
     * setBannerRefreshInterval checks before use.
     */
    private static Integer parseIntParam(FREObject param) {
        Integer paramInt = null;
        try {
            paramInt = param.getAsInt();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return paramInt;
    }

    /**
     * Splits a "WIDTHxHEIGHT" string on the letter x, e.g. "320x50" gives (320, 50); a string
     * without two numeric parts throws ArrayIndexOutOfBoundsException or NumberFormatException.
     */
    private static Pair<Integer, Integer> parseBannerSize(String sizeString) {
        final String[] sizeStr = sizeString.split("x");
        final int width = Integer.parseInt(sizeStr[0]);
        final int height = Integer.parseInt(sizeStr[1]);
        return Pair.create(width, height);
    }

    /**
     * Decodes an "X;Y" string into gravity names, reading only the first character of each part,
     * where 0, 1 and 2 mean start, center and end on each axis. For "1;2" the result is
     * (CENTER_HORIZONTAL, BOTTOM); the pair is ordered (x, y) even though Y is decoded first, and
     * any other digit makes both members null.
     */
    private static Pair<String, String> parsePosition(String positionString) {
        final String[] positionStr = positionString.split(";");
        Character positionYNum = positionStr[1].charAt(0);
        Character positionXNum = positionStr[0].charAt(0);
        String positionY;
        String positionX;
        switch (positionYNum) {
            case '0':
                positionY = "TOP";
                break;
            case '1':
                positionY = "CENTER_VERTICAL";
                break;
            case '2':
                positionY = "BOTTOM";
                break;
            default:
                return Pair.create(null, null);
        }
        switch (positionXNum) {
            case '0':
                positionX = "LEFT";
                break;
            case '1':
                positionX = "CENTER_HORIZONTAL";
                break;
            case '2':
                positionX = "RIGHT";
                break;
            default:
                return Pair.create(null, null);
        }
        return Pair.create(positionX, positionY);
    }

    /**
     * Writes to logcat under the FensaTiaAirWrapper tag when debug logging is on;
     * FensaTiaBannerProvider logs through this method too, so both follow the same switch.
     */
    public static void logDebugMessage(String message) {
        if(_debugLog) {
            Log.d("FensaTiaAirWrapper", message);
        }
    }

    /**
     * Returns a fixed version string as an FREObject, or null if the object cannot be created on
     * the calling thread, since that exception is swallowed.
     */
    public class getVersion implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            FREObject version = null;
            try {
                version = FREObject.newObject("4.2.0");
            } catch (FREWrongThreadException e) {
            }
            return version;
        }
    }

    /**
     * Logs the first argument with a "Log: " prefix; an unreadable argument arrives as null and is
     * logged as "Log: null" by string concatenation.
     */
    public class log implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            String message = parseStringParam(args[0]);
            logDebugMessage("Log: " + message);
            return null;
        }
    }

    /**
     * Forwards to the provider, which removes every tagged banner on the UI thread, possibly after
     * this call has already returned.
     */
    public class removeAllBanners implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            FensaTiaBannerProvider.removeAllBanners(ctx.getActivity());
            return null;
        }
    }

    /**
     * Asks each banner currently on screen to load its next ad; with no banners shown nothing
     * happens.
     */
    public class loadNextBanner implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            FensaTiaBannerProvider.loadNextBanner(ctx.getActivity());
            return null;
        }
    }

    /**
     * Reads the interval as an integer from the first argument and skips the provider call when it
     * cannot be read, so a bad argument leaves the stored interval unchanged.
     */
    public class setBannerRefreshInterval implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            Integer interval = parseIntParam(args[0]);
            if(interval != null)
                FensaTiaBannerProvider.setBannerRefreshInterval(ctx.getActivity(), interval);
            return null;
        }
    }

    /**
     * Expects a position string such as "1;2" and a size string such as "320x50"; parsePosition
     * orders its pair (x, y), matching the provider's positionX, positionY parameters. With those
     * inputs the banner is 320 by 50 units scaled by display density, centered horizontally at the
     * bottom.
     */
    public class showBannerAtPosition implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            String positionStr = parseStringParam(args[0]);
            String sizeStr = parseStringParam(args[1]);

            Pair<Integer, Integer> size = parseBannerSize(sizeStr);
            Pair<String, String> pos = parsePosition(positionStr);
            FensaTiaBannerProvider.showBannerAtPosition(ctx.getActivity(), pos.first, pos.second, size.first, size.second);
            return null;
        }
    }

    /**
     * Places a banner at coordinates taken from arguments 0 and 1, with its size read from
     * argument 4; arguments 2 and 3 are not read. The provider multiplies both coordinates and
     * size by display density.
     */
    public class showBanner implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            int x = parseIntParam(args[0]);
            int y = parseIntParam(args[1]);
            String sizeStr = parseStringParam(args[4]);
            Pair<Integer, Integer> size = parseBannerSize(sizeStr);
            FensaTiaBannerProvider.showBanner(ctx.getActivity(), x, y, size.first, size.second);
            return null;
        }
    }

    /**
     * Throws NullPointerException for a null content type, then asks the SDK whether an ad of that
     * type is ready and wraps the Boolean for ActionScript; the result is null if the FREObject
     * cannot be created on this thread.
     */
    public class isInterstitialAvailable implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            String adContentType = normalizeContentType(parseStringParam(args[0]));
            if (adContentType == null) {
                throw new NullPointerException("adContentType cannot be null");
            } else {
                logDebugMessage("isInterstitialAvailable: " + adContentType);
            }
            Boolean hasAd = FensaTia.isAvailableAd(adContentType);
            FREObject freBool = null;
            try {
                freBool = FREObject.newObject(hasAd);
            } catch (FREWrongThreadException e) {
            }
            return freBool;
        }
    }

    public class isInterstitialDisplayed implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            FREObject freBool = null;
            try {
                // Reports the state kept by the listener that setCallbacks installs.
                freBool = FREObject.newObject(_interstitialDisplayed);
            } catch (FREWrongThreadException e) {
            }
            return freBool;
        }
    }

    /**
     * Any nonzero level turns SDK logging on and zero turns it off, e.g. 3 enables it; the
     * wrapper's own _debugLog switch is not affected.
     */
    public class setLogging implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            int logLevel = parseIntParam(args[0]);
            logDebugMessage("setLogging: " + logLevel);
            FensaTia.setLogging(logLevel != 0);
            return null;
        }
    }

    /**
     * Chooses the SDK show call on the UI thread and returns at once, before any ad appears, so
     * the outcome only comes back through the listener events. Null or "interstitial" use the
     * SDK's no-argument call, "rewarded" is sent as "reward", and unknown types are only logged.
     */
    public class showInterstitial implements FREFunction {
        public FREObject call(FREContext ctx, FREObject[] args) {
            final Activity activityContext = ctx.getActivity();
            final String adContentType = normalizeContentType(parseStringParam(args[0]));
            logDebugMessage("showInterstitialAd: " + adContentType);
            activityContext.runOnUiThread(new Runnable() {
                public void run() {
                    if (adContentType == null || adContentType.equals("interstitial")) {
                        FensaTia.showInterstitialAd();
                    } else if (adContentType.equals(IMAGE)) {
                        FensaTia.showInterstitialAd(IMAGE);
                    } else if (adContentType.equals(VIDEO)) {
                        FensaTia.showInterstitialAd(VIDEO);
                    } else if (adContentType.equals(REWARDED)) {
                        FensaTia.showInterstitialAd("reward");
                    } else {
                        logDebugMessage("invalid content type");
                    }
                }
            });
            return null;
        }
    }

    /**
     * Reads a content-type list from args[0] and an app key from args[1], installs the callbacks,
     * then starts the SDK with the flags of every keyword the list contains. Keywords match as
     * substrings, so "interstitial,video" sets 4 | 2 = 6. If nothing matches, the SDK is not
     * started and only a log line is written.
     */
    public class initializeSDK implements FREFunction {

        public FREObject call(FREContext ctx, FREObject[] args) {
            String adContentType = normalizeContentType(parseStringParam(args[0]));
            String appKey = parseStringParam(args[1]);
            Activity activity = ctx.getActivity();
            if (adContentType == null) {
                throw new NullPointerException("adContentType cannot be null");
            }
            logDebugMessage("initialize: " + adContentType);
            // Listeners are installed before FensaTia.initializeSDK is called, so any callback the
            // SDK fires once started already has a listener to reach.
            setCallbacks(ctx);
            // bit flags of the ad types passed to FensaTia.initializeSDK
            int mask = 0;
            // The constants are already lowercase, so toLowerCase leaves them unchanged;
            // case-insensitive matching depends on normalizeContentType having lowercased the
            // input.
            if(adContentType.contains(INTERSTITIAL.toLowerCase())) {
                mask |= 4;
                logDebugMessage("initializing INTERSTITIAL content type");
            }
            if(adContentType.contains(IMAGE.toLowerCase())) {
                mask |= 1;
                logDebugMessage("initializing IMAGE content type");
            }
            if(adContentType.contains(VIDEO.toLowerCase())) {
                mask |= 2;
                logDebugMessage("initializing VIDEO content type");
            }
            if(adContentType.contains(REWARDED.toLowerCase())) {
                mask |= 8;
                logDebugMessage("initializing REWARDED content type");
            }
            if(adContentType.contains(BANNER.toLowerCase())) {
                mask |= 0x20;
                logDebugMessage("initializing BANNER content type");
            }
            if(adContentType.contains(NATIVE.toLowerCase())) {
                mask |= 0x10;
                logDebugMessage("initializing NATIVE content type");
            }
            // A zero mask means no keyword matched; for example "banners" still matches banner,
            // but "ads" matches nothing.
            if(mask != 0) {
                FensaTia.initializeSDK(activity, appKey, mask);
            } else {
                logDebugMessage("invalid content type");
            }
            return null;
        }
    }
}
