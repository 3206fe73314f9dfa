/*
 * Keeps the activity passed to Init in a static field.
 */
package com.engine.platformsystemaos;

import android.app.Activity;

public class CJavaUtil {
	static Activity m_Activity;

	public static void Init(Activity activity) {
		m_Activity = activity;
	}
}
