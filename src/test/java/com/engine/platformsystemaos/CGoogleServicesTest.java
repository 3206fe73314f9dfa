/*
 * Drives the Google sign-in, achievement, leaderboard, cloud save and analytics wrappers through a
 * Robolectric MainActivity. It checks the JSON events they send the engine and what reaches the
 * game services. Sign-in is completed by feeding the result of the sign-in activity the code
 * started back through onActivityResult. AsyncTask work runs inline, and the main looper is idled
 * before events are read, so everything a call does has finished when its events are taken.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.engine.stubs.ShadowEngineBridge;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CGoogleServicesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The classes keep their state in static fields, which outlive one test's activity.
        CGoogleLogin.initialized = false;
        CGoogleLogin.mHelper = null;
        CGoogleAnalytics.m_strId = "";
        CGoogleAnalytics.m_Trackers.clear();
        // Runs AsyncTask work on the calling thread, so saves and loads finish within the call or
        // the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> idleAndTakeEvents() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = ShadowEngineBridge.GetEvents();
        ShadowEngineBridge.Reset();
        return events;
    }

    /**
     * Inits with strInit, starts login, and answers the started sign-in activity with resultCode
     * and a player id extra. Only the events sent before that answer are discarded, so the caller
     * can read the login result.
     */
    private void signIn(String strInit, int resultCode) {
        CGoogleLogin.Init(strInit);
        CGoogleLogin.Login();
        idleAndTakeEvents();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen must have been started with GameHelper's sign-in request code.
        assertEquals(GameHelper.RC_SIGN_IN, signIn.requestCode);
        activity.onActivityResult(signIn.requestCode, resultCode, new Intent().putExtra(GameHelper.EXTRA_PLAYER_ID, "player-7"));
    }

    @Test
    public void signInReportsTheResultAndTheAccount() {
        // Login before Init starts no sign-in activity.
        CGoogleLogin.Login();
        idleAndTakeEvents();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // snapshot 1 asks for a client with snapshot access, and Init reports result 1.
        CGoogleLogin.Init("{\"snapshot\":1}");
        assertEquals(Arrays.asList("{\"event\":\"onGoogleInitialized\",\"result\":1}"), idleAndTakeEvents());
        assertTrue(CGoogleLogin.GetApiClient().hasSnapshots());
        signIn("{\"snapshot\":1}", Activity.RESULT_OK);
        // Result 1 means signed in; the account id is the player id taken from the result intent.
        assertEquals(Arrays.asList("{\"event\":\"onGoogleLogined\",\"result\":1}"), idleAndTakeEvents());
        assertTrue(CGoogleLogin.IsLogin());
        assertEquals("player-7", CGoogleLogin.GetAccountId());

        CGoogleLogin.Logout();
        assertEquals(Arrays.asList("{\"event\":\"onGoogleLogout\",\"result\":1}"), idleAndTakeEvents());
        assertFalse(CGoogleLogin.IsLogin());
        // After logout the account id is empty, not null.
        assertEquals("", CGoogleLogin.GetAccountId());
    }

    @Test
    public void aCancelledSignInReportsTwoAndAnEmptyInitBuildsNoSnapshotClient() {
        // A cancelled sign-in reports result 2. A config without snapshot still builds a client,
        // only without snapshots.
        signIn("{}", Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("{\"event\":\"onGoogleLogined\",\"result\":2}"), idleAndTakeEvents());
        assertNotNull(CGoogleLogin.GetApiClient());
        assertFalse(CGoogleLogin.GetApiClient().hasSnapshots());
    }

    @Test
    public void achievementsAndLeaderboardsReachTheGameServer() {
        // Before Init, showing and unlocking do nothing: no activity starts.
        CGoogleAchievement.ShowAchievement();
        CGoogleAchievement.UnlockAchievement("early");
        idleAndTakeEvents();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Initialised but not signed in, these reports are dropped: the board keeps Long.MIN_VALUE
        // and no screen starts.
        CGoogleLogin.Init("{}");
        CGoogleAchievement.ReportAchievement("steps", 1);
        CGoogleAchievement.UnlockAchievement("early");
        CGoogleAchievement.ShowAchievement();
        CGoogleLeaderboard.ReportScore("board", 5);
        CGoogleLeaderboard.ShowLeaderBoards("board");
        idleAndTakeEvents();
        assertEquals(Long.MIN_VALUE, Games.Leaderboards.getScore("board"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once signed in, steps, unlocks and scores arrive, while the unlock of early sent before
        // sign-in was never kept.
        signIn("{}", Activity.RESULT_OK);
        CGoogleAchievement.ReportAchievement("steps", 3);
        CGoogleAchievement.UnlockAchievement("unlock");
        CGoogleAchievement.ShowAchievement();
        CGoogleLeaderboard.ReportScore("board", 1200);
        CGoogleLeaderboard.ShowLeaderBoards("board");
        idleAndTakeEvents();
        assertEquals(3, Games.Achievements.getSteps("steps"));
        assertTrue(Games.Achievements.isUnlocked("unlock"));
        assertFalse(Games.Achievements.isUnlocked("early"));
        assertEquals(1200, Games.Leaderboards.getScore("board"));
        // The leaderboard screen uses Const.AR_GOOGLE_LEADERBOARD as its request code and carries
        // its board id as an extra.
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Const.AR_GOOGLE_LEADERBOARD, board.requestCode);
        assertEquals("board", board.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        assertEquals(Const.AR_GOOGLE_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cloudSaveLoadsBackWhatWasSavedAndResolvesConflictsToTheNewer() {
        signIn("{\"snapshot\":1}", Activity.RESULT_OK);
        idleAndTakeEvents();

        // Each save reports completion with result 1 and code 0.
        CGoogleSaveData.SaveSnapshot("slot1", new byte[] {1, 2});
        CGoogleSaveData.SaveSnapshot("slot2", new byte[] {7});
        String saved = "{\"event\":\"onCloudSaveCompleted\",\"result\":1,\"code\":0}";
        assertEquals(Arrays.asList(saved, saved), idleAndTakeEvents());
        // A load hands the saved bytes to the engine first and then sends the completion event.
        CGoogleSaveData.LoadFromSnapshot("slot1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("OnGooglePlusLoadedData [1, 2]", "SendEvent {\"event\":\"onCloudLoadCompleted\",\"result\":1,\"code\":0}"),
                ShadowEngineBridge.GetCalls());
        ShadowEngineBridge.Reset();

        // A conflict stamped a minute after now is newer than the saved data, so the load resolves
        // to 9.
        Games.Snapshots.putConflict("slot1", new byte[] {9}, System.currentTimeMillis() + 60000);
        CGoogleSaveData.LoadFromSnapshot("slot1");
        shadowOf(Looper.getMainLooper()).idle();
        // A conflict stamped at time 1 is older than the 9 resolved before, so the load still
        // gives 9; saving 3 and loading then returns 3.
        Games.Snapshots.putConflict("slot1", new byte[] {8}, 1);
        CGoogleSaveData.LoadFromSnapshot("slot1");
        CGoogleSaveData.SaveSnapshot("slot1", new byte[] {3});
        CGoogleSaveData.LoadFromSnapshot("slot1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("OnGooglePlusLoadedData [9]", "OnGooglePlusLoadedData [9]", "OnGooglePlusLoadedData [3]"),
                ShadowEngineBridge.GetCalls().stream().filter(call -> call.startsWith("OnGoogle")).collect(Collectors.toList()));
        // None of these loads or saves reports a failure.
        assertEquals(0, idleAndTakeEvents().stream().filter(event -> event.contains("\"result\":0")).count());

        // After logout, save and load fail at once with result 0 and code 4, right after the
        // logout event.
        CGoogleLogin.Logout();
        CGoogleSaveData.SaveSnapshot("slot1", new byte[] {4});
        CGoogleSaveData.LoadFromSnapshot("slot1");
        assertEquals(Arrays.asList("{\"event\":\"onGoogleLogout\",\"result\":1}", "{\"event\":\"onCloudSaveCompleted\",\"result\":0,\"code\":4}",
                "{\"event\":\"onCloudLoadCompleted\",\"result\":0,\"code\":4}"), idleAndTakeEvents());
    }

    @Test
    public void analyticsSendsScreensEventsAndTransactionsAfterInit() {
        // Before Init no tracker exists, so the screen is dropped.
        CGoogleAnalytics.SendScreen("Title");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CGoogleAnalytics.m_Trackers.isEmpty());

        CGoogleAnalytics.Init("UA-1");
        CGoogleAnalytics.SendScreen("Title");
        CGoogleAnalytics.SendEvent("game", "clear", "stage1", 3);
        CGoogleAnalytics.SendTransaction("gem_pack", "store", "USD", 1.5f, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The app tracker collects the advertising id and records the three hits in call order.
        Tracker tracker = CGoogleAnalytics.m_Trackers.get(CGoogleAnalytics.TrackerName.APP_TRACKER);
        assertTrue(tracker.isAdvertisingIdCollectionEnabled());
        List<Map<String, String>> hits = tracker.getHits();
        // The keys are Measurement Protocol parameters: tracking id, hit type and screen name,
        // then category, action, label and value for the event.
        assertEquals(Arrays.asList("UA-1", "screenview", "Title"), Arrays.asList(hits.get(0).get("&tid"), hits.get(0).get("&t"), hits.get(0).get("&cd")));
        assertEquals(Arrays.asList("event", "game", "clear", "stage1", "3"), Arrays.asList(hits.get(1).get("&t"), hits.get(1).get("&ec"),
                hits.get(1).get("&ea"), hits.get(1).get("&el"), hits.get(1).get("&ev")));
        Map<String, String> purchase = hits.get(2);
        // The transaction becomes a purchase hit with one product, gem_pack at quantity 2; &tr
        // holds the 1.5 passed in and &cu the currency.
        assertEquals(Arrays.asList("purchase", "gem_pack", "2", "1.5", "USD"), Arrays.asList(purchase.get("&pa"), purchase.get("&pr1id"),
                purchase.get("&pr1qt"), purchase.get("&tr"), purchase.get("&cu")));
        // The transaction id is digits, a slash and a number that may be negative.
        assertTrue(purchase.get("&ti").matches("\\d+/-?\\d+"));
    }
}
