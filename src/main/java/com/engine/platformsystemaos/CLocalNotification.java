package com.engine.platformsystemaos;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications kept as scheduled in the SharedPreferences PREFS_NAME: each under its id, as
 * {"time": due time in epoch millis, "text": the notification's text}. The receiver declared in the
 * manifest starts CBootService after boot, and shows a notification when its alarm comes due.
 */
public class CLocalNotification extends BroadcastReceiver {
	static final String PREFS_NAME = "LocalNotification";
	static final String CHANNEL_ID = "local";
	static final String EXTRA_ID = "id";
	static final String EXTRA_TEXT = "text";

	/**
	 * Sets an alarm again for each notification kept as scheduled, since alarms do not survive a
	 * restart.
	 */
	public static void RestoreNotificationAll(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				// A key that is not a whole number, or a value that is not JSON with both fields,
				// is logged and skipped; the rest still get their alarms.
				int nId = Integer.parseInt(entry.getKey());
				JSONObject json = new JSONObject(String.valueOf(entry.getValue()));

				Intent intent = new Intent(context, CLocalNotification.class);
				intent.putExtra(EXTRA_ID, nId);
				intent.putExtra(EXTRA_TEXT, json.getString("text"));
				// The id is also the request code, so scheduling an id again replaces its pending
				// alarm and its text instead of adding another.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				// A due time already past makes the alarm fire at once.
				alarmManager.set(AlarmManager.RTC_WAKEUP, json.getLong("time"), pendingIntent);
			} catch (NumberFormatException | JSONException e) {
				Log.e("PlatformAOS", "Bad local notification " + entry.getKey(), e);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Boot only starts the service that restores the alarms; no notification is shown for it.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, CBootService.class));
			return;
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel, so the channel is created before the
			// builder that names it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentText(intent.getStringExtra(EXTRA_TEXT))
				.setAutoCancel(true);
		// The alarm's id becomes the notification id, so a later alarm with the same id replaces
		// the one shown; an intent without an id uses 0.
		manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
	}
}
