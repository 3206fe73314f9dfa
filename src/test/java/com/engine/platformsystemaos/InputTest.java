/*
 * Exercises MainActivity's input paths under Robolectric: the CTextFieldAOS text field and its
 * CCustomEditText view, the motion sensor wrapper, and runtime permission requests. Events sent to
 * the engine are read through ShadowEngineBridge after the main looper is idled. The activity's
 * controller lets a test pause and resume the activity, to check that the sensor listener follows
 * the lifecycle.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.engine.stubs.ShadowEngineBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Static, so it outlives one test's activity.
        CCustomEditText.ms_bShowKeyboard = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs posted work, then returns and clears the recorded engine events.
     */
    private static List<String> idleAndTakeEvents() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = ShadowEngineBridge.GetEvents();
        ShadowEngineBridge.Reset();
        return events;
    }

    /**
     * Builds the text field event JSON for id 7, e.g. event("done") gives
     * {"event":"textfield","id":7,"status":"done"}.
     */
    private static String event(String status) {
        return "{\"event\":\"textfield\",\"id\":7,\"status\":\"" + status + "\"}";
    }

    @Test
    public void textFieldShowsOverTheGameAndReportsEdits() {
        // The second field is there only to show that each field's view gets its own id.
        CTextFieldAOS other = new CTextFieldAOS();
        CTextFieldAOS field = new CTextFieldAOS();
        field.SetId(7);
        field.SetFrame(5, 6, 300, 40);
        field.SetFontSize(20);
        field.SetHint("name");
        field.SetInputType(InputType.TYPE_CLASS_NUMBER);
        // Idling lets anything the setters posted run before the view is checked.
        idleAndTakeEvents();

        CCustomEditText view = field.m_EditText;
        // The edit view sits directly in the content view, takes focus and brings up the soft
        // keyboard.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertNotEquals(other.m_EditText.getId(), view.getId());
        assertTrue(view.isFocused());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // SetFrame's x, y, width and height become the left and top margins and the layout size.
        assertEquals(Arrays.asList(5, 6, 300, 40), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(20f, view.getTextSize(), 0.01f);
        assertEquals("name", view.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.getInputType());

        // Setting text from code reports edited once.
        field.SetText("abc");
        assertEquals(Arrays.asList(event("edited")), idleAndTakeEvents());
        assertEquals("abc", field.GetText());
        // Both the IME done action and an Enter key release report done.
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList(event("done"), event("done")), idleAndTakeEvents());

        // RemoveView takes the view out of its parent.
        field.RemoveView();
        idleAndTakeEvents();
        assertNull(view.getParent());
    }

    @Test
    public void backBeforeTheImeHidesTheKeyboardAndMenuIsSwallowed() {
        CTextFieldAOS field = new CTextFieldAOS();
        idleAndTakeEvents();
        // Creating a field sets the static keyboard flag.
        assertTrue(CCustomEditText.ms_bShowKeyboard);

        // Back before the IME is not consumed; it clears the flag and sends OnBack to the engine.
        assertFalse(field.m_EditText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(CCustomEditText.ms_bShowKeyboard);
        assertTrue(ShadowEngineBridge.GetCalls().contains("OnBack"));
        // Menu is consumed before the IME.
        assertTrue(field.m_EditText.onKeyPreIme(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void motionSensorFollowsTheDeviceTheRotationAndTheActivity() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(gyro);

        // Init adds a MotionSensor as the activity's last event dispatcher and registers it for
        // both sensors.
        MotionSensor.Init();
        assertTrue(MotionSensor.IsUsable());
        MotionSensor listener = (MotionSensor) activity._activityEventDispatcher.get(activity._activityEventDispatcher.size() - 1);
        assertTrue(shadowOf(sensors).hasListener(listener, accel) && shadowOf(sensors).hasListener(listener, gyro));

        // Gyroscope values pass through unchanged.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {1, 2, 3}).build());
        assertEquals(Arrays.asList(1f, 2f, 3f), Arrays.asList(MotionSensor.GetGyroscopeX(), MotionSensor.GetGyroscopeY(), MotionSensor.GetGyroscopeZ()));
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        // Accelerometer x and y are turned to match the screen: for raw (2, 5) the expected pairs
        // are (2, 5), (-5, 2), (-2, -5) and (5, -2) at rotations 0, 90, 180 and 270, while z stays
        // 9.
        float[][] expected = {{2, 5}, {-5, 2}, {-2, -5}, {5, -2}};
        for (int i = 0; i < rotations.length; ++i) {
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotations[i]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {2, 5, 9}).build());
            assertEquals(Arrays.asList(expected[i][0], expected[i][1], 9f),
                    Arrays.asList(MotionSensor.GetAccelerometerX(), MotionSensor.GetAccelerometerY(), MotionSensor.GetAccelerometerZ()));
        }

        // Pause removes the listener and resume adds it back, through the activity's dispatchers.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(listener));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(listener, accel));
        // After Destroy no listener remains, and accelerometer x and gyroscope z, last 5 and 3,
        // must add up to 0.
        MotionSensor.Destroy();
        assertFalse(shadowOf(sensors).hasListener(listener));
        assertEquals(0f, MotionSensor.GetAccelerometerX() + MotionSensor.GetGyroscopeZ(), 0f);
    }

    @Test
    public void permissionRequestsAnswerTheCallback() {
        final List<String> answers = new ArrayList<String>();
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        // Request asks the activity for both permissions under request code 9125.
        Permission.Request(wanted, new Permission.CallbackResult() {
            public void OnSuccessed() { answers.add("ok"); }
            public void OnFailed() { answers.add("failed"); }
        });
        assertEquals(9125, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(wanted), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The callback answers each result for 9125: all granted gives ok, while one denial or an
        // empty result gives failed. A result under another request code is ignored.
        activity.onRequestPermissionsResult(9125, wanted, new int[] {granted, granted});
        activity.onRequestPermissionsResult(9125, wanted, new int[] {granted, denied});
        activity.onRequestPermissionsResult(9125, wanted, new int[0]);
        activity.onRequestPermissionsResult(1, wanted, new int[] {granted, granted});
        assertEquals(Arrays.asList("ok", "failed", "failed"), answers);

        // Permission.VerifyPermissions must agree with PermissionUtil.verifyPermissions for a
        // single grant, a mixed set and an empty array.
        for (int[] results : new int[][] {{granted}, {granted, denied}, {}}) {
            assertEquals(Permission.VerifyPermissions(results), PermissionUtil.verifyPermissions(results));
        }

        // Check reads the grant state as it is at each call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Permission.Check(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(Permission.Check(Manifest.permission.CAMERA));
    }
}
