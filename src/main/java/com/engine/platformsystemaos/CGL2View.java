/*
 * Hosts the engine on an OpenGL ES 2 surface that asks for 8-bit RGBA plus the caller's depth and
 * stencil bits. Touches go to EngineBridge by pointer id. The nested renderer runs on the GL
 * thread: it reports surface creation and size, and it runs one engine update per frame. When the
 * engine asks to terminate after an update, the activity is destroyed through the UI thread.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's OpenGL ES 2 view: its renderer drives the engine's frames, and its touches go to the
 * engine per pointer.
 */
public class CGL2View extends GLSurfaceView {

	public CGL2View(Context context, boolean translucent, int depth, int stencil) {
		super(context);

		// Translucent only changes the surface's pixel format; the config chooser below asks for 8
		// alpha bits either way.
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		setRenderer(new Renderer());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nIndex = event.getActionIndex();
		int nId = event.getPointerId(nIndex);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			EngineBridge.OnTouchDown(nId, event.getX(nIndex), event.getY(nIndex));
			break;

		// A move event carries every active pointer, so each one is reported, not just the pointer
		// at the action index.
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); ++i) {
				EngineBridge.OnTouchMove(event.getPointerId(i), event.getX(i), event.getY(i));
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			EngineBridge.OnTouchUp(nId, event.getX(nIndex), event.getY(nIndex));
			break;

		case MotionEvent.ACTION_CANCEL:
			EngineBridge.OnTouchCancel(nId, event.getX(nIndex), event.getY(nIndex));
			break;
		}

		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	private static class Renderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			EngineBridge.OnSurfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			EngineBridge.OnResizeWindow(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			EngineBridge.OnUpdate();

			if (EngineBridge.GetTerminate() != 0) {
				// ManualDestroy finishes the activity, so it runs on the UI thread.
				final MainActivity activity = MainActivity.GetThis();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.ManualDestroy();
					}
				});
			}
		}
	}
}
