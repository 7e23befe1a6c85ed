/*
 * Exercises each function of a FensaTiaAir context through the base class's call helper and judges
 * the results by log lines: wrapper messages under "FensaTiaAirWrapper", SDK messages under
 * "FensaTia" and status events under "StatusEvent". Full-screen ads appear as views in the
 * activity's content and close when clicked, so clickTop plays the user.
 */
package com.galnelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galnelix.init.FensaTia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FensaTiaAirContextTest extends FensaTiaAirTestBase {

    @Test
    public void createContextOffersTheTwelveFunctions() {
        assertEquals(new HashSet<String>(Arrays.asList("FensaTia_getVersion", "FensaTia_logMessage",
                "FensaTia_start", "FensaTia_showInterstitial", "FensaTia_setLogLevel",
                "FensaTia_hasInterstitial", "FensaTia_isInterstitialDisplayed", "FensaTia_showBanner",
                "FensaTia_showBannerAtPosition", "FensaTia_setBannerRefreshInterval",
                "FensaTia_loadNextBanner", "FensaTia_removeAllBanners")),
                new FensaTiaAir().createContext("").getFunctions().keySet());
    }

    @Test
    public void getVersionReturnsTheVersion() throws Exception {
        assertEquals("4.2.0", call("FensaTia_getVersion").getAsString());
    }

    @Test
    public void logMessageWritesADebugLine() throws Exception {
        call("FensaTia_logMessage", "hello");
        assertTrue(logs("FensaTiaAirWrapper").contains("Log: hello"));
    }

    @Test
    public void startInitializesTheSdkWithKeyAndTypeMask() throws Exception {
        // Levels 1 and 2 turn SDK logging on and 0 turns it off; without this call the
        // initializeSDK line below is never written.
        call("FensaTia_setLogLevel", 1);
        call("FensaTia_start", "interstitial,banner", "AppKey");
        // Bits follow the order image, video, interstitial, reward, native, banner (bits 0 to 5),
        // so interstitial is 4 and banner is 32, and 4 + 32 = 0x24.
        assertTrue(logs("FensaTia").contains("initializeSDK appKey=AppKey types=0x24"));
        // Only the four full-screen types, bits 0 to 3, get a first-load event, so banner adds
        // none; the level is the type name.
        assertEquals(Arrays.asList("onInterstitialFirstLoaded interstitial"), logs("StatusEvent"));
    }

    @Test
    public void typeListTakesAnySeparatorAndCaseAndNeedsAKnownType() throws Exception {
        call("FensaTia_setLogLevel", 1);
        call("FensaTia_start", "VIDEO|Rewarded;image native", "key");
        // The list is split on |, ; and space, and the names are lower-cased, giving video 2,
        // rewarded as reward 8, image 1 and native 16: 2 + 8 + 1 + 16 = 27 = 0x1b.
        assertTrue(logs("FensaTia").contains("initializeSDK appKey=key types=0x1b"));

        ShadowLog.clear();
        call("FensaTia_start", "nothing", "key");
        assertTrue(logs("FensaTiaAirWrapper").contains("invalid content type"));
        assertTrue(logs("FensaTia").isEmpty());
        // A refused start leaves the SDK as the previous start left it, with video still
        // available.
        assertEquals("true", call("FensaTia_hasInterstitial", "video").toString());
    }

    @Test
    public void setLogLevelTurnsSdkLoggingOnAndOff() throws Exception {
        call("FensaTia_setLogLevel", 2);
        assertTrue(logs("FensaTia").contains("logging on"));
        call("FensaTia_setLogLevel", 0);
        // Clearing drops "logging on"; "logging off" is never written, because the SDK checks the
        // flag after it has been set to false.
        ShadowLog.clear();
        call("FensaTia_start", "video", "key");
        assertTrue(logs("FensaTia").isEmpty());
    }

    @Test
    public void hasInterstitialAsksTheSdkForThatType() throws Exception {
        call("FensaTia_start", "video", "key");
        assertEquals("true", call("FensaTia_hasInterstitial", "Video").toString());
        assertEquals("false", call("FensaTia_hasInterstitial", "image").toString());
    }

    @Test
    public void aMissingTypeThrows() throws Exception {
        // An int where the type string belongs is not turned into a logged error: the
        // NullPointerException reaches the caller.
        assertThrows(NullPointerException.class, () -> call("FensaTia_hasInterstitial", 1));
        assertThrows(NullPointerException.class, () -> call("FensaTia_start", 1, "key"));
    }

    @Test
    public void isInterstitialDisplayedFollowsTheScreen() throws Exception {
        call("FensaTia_start", "interstitial", "key");
        assertEquals("false", call("FensaTia_isInterstitialDisplayed").toString());
        call("FensaTia_showInterstitial", "interstitial");
        assertEquals("true", call("FensaTia_isInterstitialDisplayed").toString());
        clickTop();
        assertEquals("false", call("FensaTia_isInterstitialDisplayed").toString());
    }

    @Test
    public void showInterstitialSendsRewardedAsRewardAndAnEmptyRewardAsZero() throws Exception {
        call("FensaTia_start", "rewarded", "key");
        call("FensaTia_showInterstitial", "Rewarded");
        clickTop();
        // The type "Rewarded" reaches the listeners as "reward", and the empty rewardAmount set by
        // the base class is reported as 0.
        assertTrue(logs("StatusEvent").containsAll(List.of("onInterstitialWillAppear reward", "onRewardedCompleted 0")));
    }

    @Test
    public void showInterstitialWithNoTypeShowsTheInterstitial() throws Exception {
        call("FensaTia_start", "interstitial", "key");
        // The cast makes a one-element array holding null rather than a null array; a null
        // argument then means the plain interstitial.
        call("FensaTia_showInterstitial", (String) null);
        clickTop();
        assertTrue(logs("StatusEvent").contains("onInterstitialWillAppear interstitial"));
    }

    @Test
    public void showInterstitialRefusesAnUnknownType() throws Exception {
        call("FensaTia_start", "native", "key");
        call("FensaTia_showInterstitial", "native");
        assertTrue(logs("FensaTiaAirWrapper").contains("invalid content type"));
        assertEquals(0, content.getChildCount());
        assertTrue(logs("StatusEvent").isEmpty());
    }

    @Test
    public void sdkCallbacksBecomeStatusEvents() throws Exception {
        call("FensaTia_start", "image,rewarded", "key");
        call("FensaTia_showBanner", 0, 0, 0, 0, "320x50");
        call("FensaTia_showInterstitial", "video");
        call("FensaTia_showInterstitial", "image");
        clickTop();
        FensaTia.rewardAmount = "5";
        call("FensaTia_showInterstitial", "rewarded");
        clickTop();
        call("FensaTia_start", "banner", "key");
        call("FensaTia_loadNextBanner");
        // The interstitials removed themselves when clicked, so the top view is now the banner;
        // the second start enabled banners, so the loadNextBanner above succeeded.
        clickTop();
        assertEquals(Arrays.asList("onInterstitialFirstLoaded image", "onInterstitialFirstLoaded reward",
                "onBannerFailedToDisplayAd ", "onInterstitialFailedToAppear video",
                "onInterstitialWillAppear image", "onInterstitialClicked image", "onInterstitialDidDisappear image",
                "onInterstitialWillAppear reward", "onInterstitialClicked reward", "onInterstitialDidDisappear reward",
                "onRewardedCompleted 5", "onBannerDidDisplayAd ", "onBannerClicked "), logs("StatusEvent"));
    }
}
