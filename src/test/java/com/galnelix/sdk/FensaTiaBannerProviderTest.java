/*
 * Checks how banners are sized, placed, refreshed and removed, both through the extension's
 * functions and through FensaTiaBannerProvider's static methods. banners() reads the layout params
 * of each banner container directly in the content view, and adsShown() counts successful loads in
 * the status log. Unless @Config says otherwise, Robolectric's display is 320 by 470 dp at density
 * 1, so dp and pixel sizes match.
 */
package com.galnelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galnelix.adbanner.BannerAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FensaTiaBannerProviderTest extends FensaTiaAirTestBase {

    /** The banner containers in the window, in the order they were added. */
    private List<FrameLayout.LayoutParams> banners() {
        final List<FrameLayout.LayoutParams> banners = new ArrayList<FrameLayout.LayoutParams>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerAdContainer) {
                banners.add((FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams());
            }
        }
        return banners;
    }

    private int adsShown() {
        // A banner event has an empty level, so its log line ends in a space.
        return Collections.frequency(logs("StatusEvent"), "onBannerDidDisplayAd ");
    }

    @Test
    public void showBannerPlacesASizedBannerAtXY() throws Exception {
        // At density 1, the size 320x50 becomes a 320 by 50 pixel box and x and y become the left
        // and top margins; the two 99s change no field checked here.
        call("FensaTia_showBanner", 0, 10, 99, 99, "320x50");
        final FrameLayout.LayoutParams banner = banners().get(0);
        assertEquals(320, banner.width);
        assertEquals(50, banner.height);
        assertEquals(0, banner.leftMargin);
        assertEquals(10, banner.topMargin);
        assertEquals(Gravity.TOP, banner.gravity);
    }

    @Test
    public void showBannerAtPositionPlacesABannerByGravityCodes() throws Exception {
        // The first code is horizontal and the second vertical: 2 is right and 0 is top.
        call("FensaTia_showBannerAtPosition", "2;0", "320x250");
        final FrameLayout.LayoutParams banner = banners().get(0);
        assertEquals(Gravity.RIGHT | Gravity.TOP, banner.gravity);
        assertEquals(250, banner.height);
    }

    @Test
    public void positionCodesMapToGravitiesAndAnUnknownCodeThrows() throws Exception {
        call("FensaTia_showBannerAtPosition", "0;2", "320x50");
        call("FensaTia_showBannerAtPosition", "1;1", "320x50");
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, banners().get(0).gravity);
        // Code 1 is centre on both axes, which together make Gravity.CENTER; "0;2" is left and
        // bottom.
        assertEquals(Gravity.CENTER, banners().get(1).gravity);
        // A code outside 0 to 2 ends in a NullPointerException.
        assertThrows(NullPointerException.class, () -> call("FensaTia_showBannerAtPosition", "0;3", "320x50"));
    }

    @Test
    public void onlyTheThreeBannerSizesAreAccepted() throws Exception {
        // 768x90 is kept even though it is wider than the 320 dp display, because only showBanner
        // checks the screen size.
        call("FensaTia_showBannerAtPosition", "0;0", "768x90");
        call("FensaTia_showBannerAtPosition", "0;0", "320x250");
        call("FensaTia_showBannerAtPosition", "0;0", "300x50");
        call("FensaTia_showBannerAtPosition", "0;0", "0x50");
        assertEquals(2, banners().size());
        assertTrue(logs("FensaTiaAirWrapper").contains("width 300 and height 50 are not supported"));
        assertTrue(logs("FensaTiaAirWrapper").contains("width and height must be positive numbers"));
        // A size with no x splits into one part, so reading the height runs off the end of the
        // array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> call("FensaTia_showBanner", 0, 0, 0, 0, "320"));
    }

    @Test
    public void showBannerRefusesANegativePositionAndOneOffTheScreen() throws Exception {
        // -1 is negative; 1 + 320 exceeds the 320 dp width; 300 + 250 = 550 exceeds the 470 dp
        // height.
        call("FensaTia_showBanner", -1, 0, 0, 0, "320x50");
        call("FensaTia_showBanner", 1, 0, 0, 0, "320x50");
        call("FensaTia_showBanner", 0, 300, 0, 0, "320x250");
        assertTrue(banners().isEmpty());
        assertTrue(logs("FensaTiaAirWrapper").containsAll(List.of("x and y must be non-negative numbers",
                "banner width must not exceed the activity's display width",
                "banner height must not exceed the activity's display height")));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void theScreenCheckCountsInDpAtDensityTwo() throws Exception {
        // At density 2 the window is 640 px wide, so 200 + 320 would fit in pixels; the banner is
        // refused because the check works in dp, where 520 exceeds 320.
        call("FensaTia_showBanner", 200, 0, 0, 0, "320x50");
        assertTrue(banners().isEmpty());
        assertTrue(logs("FensaTiaAirWrapper").contains("banner width must not exceed the activity's display width"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-ldpi")
    public void aBannerThatFitsExactlyIsShownAtDensityThreeQuarters() throws Exception {
        call("FensaTia_showBanner", 0, 0, 0, 0, "320x50");
        // At density 0.75, 320 dp is 240 px, and 0 + 320 dp exactly equals the display width, so
        // the banner is kept at 240 px.
        assertEquals(240, banners().get(0).width);
    }

    @Test
    public void setBannerRefreshIntervalReachesBannersOnScreenAndNewOnes() throws Exception {
        call("FensaTia_start", "banner", "key");
        call("FensaTia_showBanner", 0, 0, 0, 0, "320x50");
        call("FensaTia_setBannerRefreshInterval", 5);
        call("FensaTia_showBanner", 0, 100, 0, 0, "320x50");
        assertEquals(2, adsShown());
        // Both banners refresh after 5 seconds, the earlier one through the call above and the new
        // one from its creation: 2 + 2 = 4.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(4, adsShown());
        call("FensaTia_setBannerRefreshInterval", 0);
    }

    @Test
    public void aRefreshIntervalThatIsNoIntIsIgnored() throws Exception {
        call("FensaTia_setBannerRefreshInterval", "soon");
        // A non-int argument is dropped quietly, and the wrapper logs nothing.
        assertTrue(logs("FensaTiaAirWrapper").isEmpty());
    }

    @Test
    public void loadNextBannerLoadsEveryBanner() throws Exception {
        call("FensaTia_start", "banner", "key");
        call("FensaTia_showBanner", 0, 0, 0, 0, "320x50");
        call("FensaTia_showBannerAtPosition", "1;2", "320x50");
        call("FensaTia_loadNextBanner");
        // Two loads on attach plus one each from loadNextBanner make 4.
        assertEquals(4, adsShown());
    }

    @Test
    public void removeAllBannersRemovesEveryBanner() throws Exception {
        call("FensaTia_showBanner", 0, 0, 0, 0, "320x50");
        call("FensaTia_showBannerAtPosition", "1;2", "320x50");
        call("FensaTia_removeAllBanners");
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aBannerNestedDeeperIsFound() throws Exception {
        call("FensaTia_showBanner", 0, 0, 0, 0, "320x50");
        final View banner = content.getChildAt(0);
        final FrameLayout group = new FrameLayout(activity);
        // Moves the banner one level down, into a new FrameLayout inside the content view.
        content.removeView(banner);
        group.addView(banner);
        content.addView(group);
        call("FensaTia_removeAllBanners");
        // removeAllBanners also searched the nested group, not only the direct children.
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void javaCallersPlaceAFullWidthBannerByMargins() {
        FensaTiaBannerProvider.showBanner(activity, 10, 20);
        final FrameLayout.LayoutParams banner = banners().get(0);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, banner.width);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, banner.height);
        assertEquals(10, banner.leftMargin);
        assertEquals(20, banner.topMargin);
    }

    @Test
    public void javaCallersPlaceABannerByGravityNamesInAnyCase() {
        FensaTiaBannerProvider.showBannerAtPosition(activity, "bottom", "Center_Horizontal");
        final FrameLayout.LayoutParams banner = banners().get(0);
        // Gravity names are matched regardless of case and combined with OR.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.gravity);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, banner.width);
        assertThrows(IllegalArgumentException.class,
                () -> FensaTiaBannerProvider.showBannerAtPosition(activity, "MIDDLE", "LEFT"));
    }
}
