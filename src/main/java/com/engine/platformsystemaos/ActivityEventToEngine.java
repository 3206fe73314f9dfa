/*
 * Forwards pause, resume, start, stop and destroy to the matching EngineBridge calls; restart and
 * activity results keep the base class's empty handlers.
 */
package com.engine.platformsystemaos;

/**
 * Hands the activity's lifecycle to the engine.
 */
public class ActivityEventToEngine extends ActivityEventDispatcher {
	@Override
	public void OnPause() {
		EngineBridge.OnPause();
	}

	@Override
	public void OnResume() {
		EngineBridge.OnResume();
	}

	@Override
	public void OnStart() {
		EngineBridge.OnStart();
	}

	@Override
	public void OnStop() {
		EngineBridge.OnStop();
	}

	@Override
	public void OnDestroy() {
		EngineBridge.OnDestroy();
	}
}
