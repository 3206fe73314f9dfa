/*
 * Drives CAdMob through a MainActivity built by Robolectric and checks the JSON events it sends
 * the engine for interstitial, banner and rewarded video ads, for mediation setup, and for how
 * pause, resume and destroy reach the ads. Each test calls Init with a JSON config, then makes
 * load and show calls, and idles the main looper so posted work runs before the recorded events
 * are taken. setUp resets CAdMob's static fields first, so no earlier test's ads remain.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.engine.stubs.ShadowEngineBridge;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdapter;
import com.vungle.mediation.VungleAdapter;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CAdMobTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // CAdMob keeps its state in static fields, which outlive one test's activity.
        ReflectionHelpers.setStaticField(CAdMob.class, "m_AdView", null);
        ReflectionHelpers.setStaticField(CAdMob.class, "m_AdRewardedVideo", null);
        ReflectionHelpers.setStaticField(CAdMob.class, "m_nAdType", -1);
        ReflectionHelpers.setStaticField(CAdMob.class, "m_bShowBanner", false);
        ReflectionHelpers.setStaticField(CAdMob.class, "m_bReqLoadVideo", false);
        // setup() runs create, start and resume, so the activity is resumed when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs whatever was posted to the main looper, returns the events recorded so far and clears
     * the record, so each assertion sees only the events of the calls made since the last take.
     */
    private static List<String> idleAndTakeEvents() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = ShadowEngineBridge.GetEvents();
        ShadowEngineBridge.Reset();
        return events;
    }

    /**
     * Builds the event JSON in the exact field order the assertions compare against, e.g.
     * event("OnAdLoaded", "Full") gives {"event":"OnAdLoaded","tag":"Full"}.
     */
    private static String event(String name, String tag) {
        return "{\"event\":\"" + name + "\",\"tag\":\"" + tag + "\"}";
    }

    /**
     * Reads the banner view CAdMob currently holds; LoadBanner replaces it with a new one.
     */
    private static AdView banner() {
        return ReflectionHelpers.getStaticField(CAdMob.class, "m_AdView");
    }

    @Test
    public void interstitialLoadsShowsAndReportsFailures() {
        CAdMob.Init("{\"fullId\":\"full-1\"}");
        // Discards whatever Init itself reported, so the first assertion sees only the load.
        idleAndTakeEvents();

        CAdMob.LoadFull();
        assertEquals(Arrays.asList(event("OnAdLoaded", "Full")), idleAndTakeEvents());
        CAdMob.SetShowFull();
        assertEquals(Arrays.asList(event("OnAdOpened", "Full"), event("OnAdClosed", "Full")), idleAndTakeEvents());
        // A second show after the ad has been used reports only a close, with no open.
        CAdMob.SetShowFull();
        assertEquals(Arrays.asList(event("OnAdClosed", "Full")), idleAndTakeEvents());

        // Each code is paired by position with the reason text expected in FailedToLoad; 99
        // matches none of the listed codes and checks the fallback text.
        int[] codes = {AdRequest.ERROR_CODE_NO_FILL, AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
                AdRequest.ERROR_CODE_NETWORK_ERROR, 99};
        String[] reasons = {"No fill", "Internal error", "Invalid request", "Network error", "Unkown error"};
        for (int i = 0; i < codes.length; ++i) {
            // failNextLoad makes just the next load fail with the given code.
            MobileAds.failNextLoad(codes[i]);
            CAdMob.LoadFull();
            assertEquals(Arrays.asList("{\"event\":\"FailedToLoad\",\"tag\":\"Full\",\"code\":\"" + reasons[i] + "\"}"), idleAndTakeEvents());
        }
    }

    @Test
    public void bannerIsSizedLoadedShownHiddenAndReplaced() {
        CAdMob.Init("{\"bannerId\":\"banner-1\"}");
        CAdMob.SetShowBanner(true);
        idleAndTakeEvents();

        // Size index 0 gives AdSize.BANNER; the layout parameters are checked straight after
        // loading.
        CAdMob.LoadBanner(0);
        assertEquals(Arrays.asList(event("OnAdLoaded", "Banner")), idleAndTakeEvents());
        AdView first = banner();
        assertSame(AdSize.BANNER, first.getAdSize());
        RelativeLayout.LayoutParams params = ReflectionHelpers.getStaticField(CAdMob.class, "m_LayoutParam");
        // 320 by 50 is the banner size, and 40 and 175 are the left and top margins this banner is
        // expected to get.
        assertEquals(Arrays.asList(320, 50, 40, 175), Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin));

        CAdMob.SetShowBanner(true);
        idleAndTakeEvents();
        // The banner is added straight into the activity's content view.
        assertSame(MainActivity.GetThis().findViewById(android.R.id.content), first.getParent());
        assertEquals(View.VISIBLE, first.getVisibility());
        RelativeLayout.MarginLayoutParams onScreen = (RelativeLayout.MarginLayoutParams) first.getLayoutParams();
        assertEquals(Arrays.asList(320, 50, 40, 175), Arrays.asList(onScreen.width, onScreen.height, onScreen.leftMargin, onScreen.topMargin));
        CAdMob.SetShowBanner(false);
        idleAndTakeEvents();
        assertEquals(View.GONE, first.getVisibility());

        // Loading another size replaces the banner. The old view loses its background and its
        // parent, and the new one stays off screen because the banner was hidden before the load.
        CAdMob.LoadBanner(2);
        assertEquals(Arrays.asList(event("OnAdLoaded", "Banner")), idleAndTakeEvents());
        AdView second = banner();
        assertNotSame(first, second);
        assertSame(AdSize.LARGE_BANNER, second.getAdSize());
        assertNull(first.getBackground());
        assertNotNull(second.getBackground());
        assertNull(first.getParent());
        assertNull(second.getParent());
        CAdMob.SetShowBanner(true);
        idleAndTakeEvents();
        assertSame(MainActivity.GetThis().findViewById(android.R.id.content), second.getParent());

        // Loading while the banner is shown swaps it on screen: the new view takes the parent the
        // old one leaves and is visible at once.
        CAdMob.LoadBanner(3);
        assertEquals(Arrays.asList(event("OnAdLoaded", "Banner")), idleAndTakeEvents());
        assertNull(second.getParent());
        assertSame(MainActivity.GetThis().findViewById(android.R.id.content), banner().getParent());
        assertEquals(View.VISIBLE, banner().getVisibility());
        onScreen = (RelativeLayout.MarginLayoutParams) banner().getLayoutParams();
        // Index 3 gives a 728 by 90 view with a left margin of 0 and a top margin of 155.
        assertEquals(Arrays.asList(728, 90, 0, 155), Arrays.asList(onScreen.width, onScreen.height, onScreen.leftMargin, onScreen.topMargin));
    }

    @Test
    public void rewardedVideoLoadsOnceShowsAndRewards() {
        CAdMob.Init("{\"videoId\":\"video-1\"}");
        idleAndTakeEvents();

        CAdMob.LoadVideo();
        // A second LoadVideo right after the first produces no second OnAdLoaded.
        CAdMob.LoadVideo();
        assertEquals(Arrays.asList(event("OnAdLoaded", "Video")), idleAndTakeEvents());
        CAdMob.SetShowVideo();
        // A full viewing reports open, start, reward and close in that order; the reward carries
        // the library's reward type and amount.
        assertEquals(Arrays.asList(event("OnAdOpened", "Video"), event("OnAdStarted", "Video"),
                "{\"event\":\"OnAdRewarded\",\"tag\":\"Video\",\"type\":\"" + RewardedVideoAd.REWARD_TYPE + "\",\"amount\":"
                        + RewardedVideoAd.REWARD_AMOUNT + "}", event("OnAdClosed", "Video")), idleAndTakeEvents());
        // Showing again after the video was used reports only a close.
        CAdMob.SetShowVideo();
        assertEquals(Arrays.asList(event("OnAdClosed", "Video")), idleAndTakeEvents());

        MobileAds.failNextLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // A failed load does not block the next LoadVideo, which loads and reports OnAdLoaded.
        CAdMob.LoadVideo();
        assertEquals(Arrays.asList("{\"event\":\"FailedToLoad\",\"tag\":\"Video\",\"code\":\"Network error\"}"), idleAndTakeEvents());
        CAdMob.LoadVideo();
        assertEquals(Arrays.asList(event("OnAdLoaded", "Video")), idleAndTakeEvents());
    }

    @Test
    public void mediationNetworksGetTheirExtrasAndTheActivitysPauseAndResume() throws Exception {
        // Three mediation entries: one with an app id, one without an id, and a name that is
        // neither network.
        CAdMob.Init("{\"bannerId\":\"banner-1\",\"videoId\":\"video-1\",\"mediation\":[{\"network\":\"vungle\",\"id\":\"vungle-app\"},"
                + "{\"network\":\"AdColony\"},{\"network\":\"other\"}]}");
        CAdMob.LoadBanner(0);
        idleAndTakeEvents();
        // After Init and a banner load, the vungle entry's id is the app id the network was given.
        assertEquals("vungle-app", VunglePub.getInstance().getAppId());

        // Every listed adapter, AdMob's own included, gets _noRefresh set to true in the video
        // request.
        AdRequest request = CAdMobMediation.GenRequestForVideo();
        for (Class<?> adapter : Arrays.asList(VungleAdapter.class, AdColonyAdapter.class, AdMobAdapter.class)) {
            assertTrue(request.getNetworkExtrasBundle(adapter).getBoolean("_noRefresh"));
        }
        // Of the three mediation entries, two end up in CAdMobMediation's map.
        assertEquals(2, ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(CAdMobMediation.class, "m_mapAd").size());

        RewardedVideoAd video = ReflectionHelpers.getStaticField(CAdMob.class, "m_AdRewardedVideo");
        // The activity's pause and resume reach the banner, the rewarded video and both mediation
        // networks.
        controller.pause();
        assertTrue(banner().isPaused() && video.isPaused() && VunglePub.getInstance().isPaused() && AdColony.isPaused());
        controller.resume();
        assertFalse(banner().isPaused() || video.isPaused() || VunglePub.getInstance().isPaused() || AdColony.isPaused());
    }

    @Test
    public void destroyingTheActivityDestroysTheBannerAndTheVideo() {
        CAdMob.Init("{\"bannerId\":\"banner-1\",\"videoId\":\"video-1\"}");
        CAdMob.LoadBanner(0);
        CAdMob.LoadVideo();
        idleAndTakeEvents();

        // After the activity is destroyed, a video show only reports a close, and the banner's
        // background is cleared just as a replaced banner's is.
        controller.pause().stop().destroy();
        CAdMob.SetShowVideo();
        assertTrue(idleAndTakeEvents().contains(event("OnAdClosed", "Video")));
        assertNull(banner().getBackground());
    }
}
