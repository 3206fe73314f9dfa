/*
 * Robolectric tests that build MainActivity through a full setup and check what reaches the engine
 * by reading the ordered call log kept by ShadowEngineBridge. Most tests take the log size first
 * and compare only the calls made after it through callsSince, so the calls logged during setup
 * are left out. Work that Android posts to the main looper is run by idling the looper's shadow
 * before the check. Renderer callbacks and touch events are driven by hand on the test thread, so
 * the expected order of engine calls is fixed.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.engine.stubs.ShadowEngineBridge;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, resume and makes the activity visible, so OnInitSystem and
        // OnResume are already in the log when each test body starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static List<String> calls() {
        return ShadowEngineBridge.GetCalls();
    }

    /** The engine calls received since the given count of calls. */
    private static List<String> callsSince(int nFrom) {
        List<String> all = calls();
        // GetCalls returns a copy, so this sublist does not change when later calls arrive; nFrom
        // must be a size taken earlier in the same test, since the log only grows within a test.
        return all.subList(nFrom, all.size());
    }

    @Test
    public void startInitialisesTheEngineAndShowsTheGlView() {
        // Record joins the arguments with single spaces, so the APK source path and the package
        // name follow the call name in that order.
        assertTrue(calls().contains("OnInitSystem " + activity.getApplicationInfo().sourceDir + " com.engine.platformsystemaos"));
        assertTrue(calls().contains("OnResume"));
        assertEquals(activity, MainActivity.GetThis());

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof CGL2View);

        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (ActivityEventDispatcher disp : activity._activityEventDispatcher) {
            kinds.add(disp.getClass());
        }
        // The lists are compared in order, so the engine dispatcher must come first and the other
        // three must follow in this order.
        assertEquals(Arrays.asList(ActivityEventToEngine.class, CInApp.class, CGoogleLogin.class, CAdMob.class), kinds);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void lifecycleAndResultsReachTheEngineAndEveryDispatcher() {
        final List<Integer> results = new ArrayList<Integer>();
        activity.AddActivityEventDispatcher(new ActivityEventDispatcher() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });

        int nFrom = calls().size();
        controller.pause();
        assertTrue(MainActivity.GetAppIsBackground());
        controller.resume();
        assertFalse(MainActivity.GetAppIsBackground());
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("OnPause", "OnResume", "OnPause", "OnStop", "OnStart", "OnResume", "OnPause", "OnStop", "OnDestroy"),
                callsSince(nFrom));

        // The result is delivered after destroy, and the added dispatcher must still get request
        // code 77.
        activity.onActivityResult(77, 0, null);
        assertEquals(Arrays.asList(77), results);
    }

    @Test
    public void backIsConsumedAndALongPowerPressPausesTheEngine() {
        // Back returns false and leaves the activity running; the engine is told through OnBack.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertTrue(calls().contains("OnBack"));

        // Code 26 is KeyEvent.KEYCODE_POWER, sent as a key down with repeat count 1 and the
        // long-press flag.
        KeyEvent longPress = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 26, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS);
        assertFalse(activity.onKeyDown(26, longPress));
        assertTrue(calls().contains("OnAppPause"));
    }

    @Test
    public void systemBroadcastsReachTheEngine() {
        int nFrom = calls().size();
        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_BATTERY_LOW,
                Intent.ACTION_BATTERY_OKAY, Intent.ACTION_SHUTDOWN}) {
            activity.sendBroadcast(new Intent(action));
            // Idling after each send delivers every broadcast before the next one, so the log
            // keeps the sending order: screen off and on map to OnStop and OnStart, and the
            // battery and shutdown actions map to SendEvent JSON.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("OnStop", "OnStart",
                "SendEvent {\"event\":\"system\",\"status\":\"batteryLow\"}",
                "SendEvent {\"event\":\"system\",\"status\":\"batteryOkay\"}",
                "SendEvent {\"event\":\"system\",\"status\":\"shutDown\"}"), callsSince(nFrom));
    }

    @Test
    public void aPhoneCallStopsAndRestartsTheEngine() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int nFrom = calls().size();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Idling runs anything the two state changes posted, so the ringing state must log OnStop
        // before the idle state logs OnStart.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("OnStop", "OnStart"), callsSince(nFrom));
    }

    /**
     * Pointer i gets id i at (10(i+1), 20(i+1)), so pointer 0 is at (10, 20) and pointer 1 is at
     * (20, 40); every other obtain argument is zero, except the x and y precision, which are 1.
     */
    private static MotionEvent Touch(int action, int nPointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[nPointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[nPointers];
        for (int i = 0; i < nPointers; ++i) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 * (i + 1);
            coords[i].y = 20 * (i + 1);
        }
        return MotionEvent.obtain(0, 0, action, nPointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theGlViewDrivesTheEngineAndEndsTheActivityOnTerminate() {
        CGL2View view = (CGL2View) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The test reads the renderer from GLSurfaceView's mRenderer field and calls its callbacks
        // directly, so frames run on the test thread in a known order.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");

        int nFrom = calls().size();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 480);
        renderer.onDrawFrame(null);
        // An action shifted by ACTION_POINTER_INDEX_SHIFT names the pointer that changed; 1 <<
        // shift selects pointer index 1.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(Touch(MotionEvent.ACTION_DOWN, 1));
        view.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << second), 2));
        view.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 2));
        view.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_UP | (1 << second), 2));
        view.onTouchEvent(Touch(MotionEvent.ACTION_UP, 1));
        // Each frame logs OnUpdate then GetTerminate. A pointer down or pointer up reports only
        // the indexed pointer, while a move reports every pointer: 1 at (20, 40) goes down and up
        // alone, and both pointers move.
        assertEquals(Arrays.asList("OnSurfaceCreated", "OnResizeWindow 640 480", "OnUpdate", "GetTerminate",
                "OnTouchDown 0 10.0 20.0", "OnTouchDown 1 20.0 40.0", "OnTouchMove 0 10.0 20.0", "OnTouchMove 1 20.0 40.0",
                "OnTouchUp 1 20.0 40.0", "OnTouchUp 0 10.0 20.0"), callsSince(nFrom));

        // A non-zero answer from GetTerminate on the next frame must make the engine get OnDestroy
        // and the activity finish; Reset puts the answer back to 0 for the next test.
        ShadowEngineBridge.SetTerminateAnswer(1);
        renderer.onDrawFrame(null);
        assertTrue(calls().contains("OnDestroy"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addViewLaysAViewOverTheGameThatTouchesPassAndRemoveViewTakesItOff() {
        View child = new View(activity);
        MainActivity.GetThis().AddView(child, new FrameLayout.LayoutParams(120, 48));
        assertTrue(child.isAttachedToWindow());
        assertEquals(Arrays.asList(120, 48), Arrays.asList(child.getLayoutParams().width, child.getLayoutParams().height));

        int[] at = new int[2];
        // The content view's offset in the window is added so the touch lands at (10, 20) in
        // content coordinates, inside the 120 by 48 overlay, and the log shows that it still
        // reaches the engine as pointer 0.
        activity.findViewById(android.R.id.content).getLocationInWindow(at);
        int nFrom = calls().size();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 20, 0));
        assertEquals(Arrays.asList("OnTouchDown 0 10.0 20.0"), callsSince(nFrom));

        MainActivity.GetThis().RemoveView(child);
        assertFalse(child.isAttachedToWindow());
    }

    @Test
    public void copyFileCopiesUnderExternalStorageAndAMissingSourceStillSucceeds() throws Exception {
        File src = File.createTempFile("source", ".bin");
        Files.write(src.toPath(), new byte[] {1, 2, 3});

        // The target name is resolved under the external storage directory, as the read on the
        // next line shows.
        assertTrue(MainActivity.copyFile(src.getPath(), "copy.bin"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "copy.bin").toPath()));

        // Copying from a source that does not exist must still return true.
        assertTrue(MainActivity.copyFile(src.getPath() + ".missing", "other.bin"));
    }
}
