package com.engine.platformsystemaos;

import android.content.Intent;

/**
 * Receives MainActivity's lifecycle calls and activity results. Each method does nothing unless a
 * subclass overrides it.
 */
public abstract class ActivityEventDispatcher {
	/**
	 * Each method keeps the capital "On" spelling, so a subclass must match it exactly for its
	 * override to take effect.
	 */
	public void OnPause() {}
	public void OnStop() {}
	public void OnResume() {}
	public void OnStart() {}
	public void OnRestart() {}
	public void OnDestroy() {}
	/**
	 * Unlike the lifecycle methods, this one keeps the Activity's own name and argument order.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
