/*
 * Checks the boot path of CLocalNotification. A boot broadcast starts CBootService, and that
 * service sets an alarm for each notification kept in the preferences, at its stored time. Firing
 * an alarm posts a notification with the stored text under its id. The test builds and starts the
 * service itself from the intent the broadcast produced.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CLocalNotificationTest {
    @Test
    public void bootRestoresTheKeptNotificationsAndADueAlarmShowsItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(CBootService.class.getName(), boot.getComponent().getClassName());
        Robolectric.buildService(CBootService.class, boot).create().startCommand(0, 1);
        // With nothing kept in the preferences, the service sets no alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Keys are notification ids; values hold the due time in epoch millis and the text.
        app.getSharedPreferences(CLocalNotification.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("1", "{\"time\":1000,\"text\":\"Daily gift\"}")
                .putString("2", "{\"time\":2000,\"text\":\"Energy full\"}").commit();
        Robolectric.buildService(CBootService.class, boot).create().startCommand(0, 2);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Both kept entries get an alarm whose trigger time is their stored time.
        assertEquals(Arrays.asList(1000L, 2000L), Arrays.asList(scheduled.get(0).getTriggerAtMs(), scheduled.get(1).getTriggerAtMs()));

        // Firing the first alarm broadcasts to CLocalNotification, which shows the notification
        // under id 1 with its stored text.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Daily gift", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
    }
}
