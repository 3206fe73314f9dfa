/*
 * A service that, when started, restores every saved local notification through CLocalNotification
 * and then stops itself. Binding is refused by returning null from onBind.
 */
package com.engine.platformsystemaos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CBootService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d("PlatformAOS", "Boot Service onCreate - begin");
		super.onCreate();
		Log.d("PlatformAOS", "Boot Service onCreate - end");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("PlatformAOS", "Boot Service onStart - begin");
		super.onStart(intent, startId);
		Log.d("PlatformAOS", "Boot Service onStart - super end");
		// Uses the application context, which outlives this service; the service stops on the next
		// line.
		CLocalNotification.RestoreNotificationAll(this.getApplicationContext());
		// Its work is done, so the service does not stay running.
		stopSelf(startId);
		Log.d("PlatformAOS", "Boot Service onStart - end");
	}

}
