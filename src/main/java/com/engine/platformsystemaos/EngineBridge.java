/*
 * Declares the entry points from Java into native engine code. Every method is static and native,
 * so a loaded native library must bind them before any call. The calls cover surface setup and
 * per-frame update, activity lifecycle, the back key, touch input, and system init with the APK
 * path and package name. They also carry JSON event strings such as text field and system events.
 */
package com.engine.platformsystemaos;

public class EngineBridge 
{
	public static native void SetReadyForRun(int width);
	public static native void OnSurfaceCreated();
	public static native void OnResizeWindow(int width, int height);
	public static native void OnUpdate();
	public static native int  GetTerminate();
	
	public static native void OnAppPause();
	public static native void OnPause();
	public static native void OnResume();	
	public static native void OnStart();
	public static native void OnStop();	
	public static native void OnDestroy();
	public static native void OnBack();
	
	public static native void SendMsg(int nMsgId, int nParam, String str);
	
	public static native void OnTouchDown(int id, float x, float y);
	public static native void OnTouchUp(int id, float x, float y);
	public static native void OnTouchMove(int id, float x, float y);
	public static native void OnTouchCancel(int id, float x, float y);
	
	public static native void OnInitSystem(String strApkFilePath, String strPackName);
	
	public static native void SendEvent(String strEvent);

    public static native void OnGooglePlusLoadedData(byte[] data);
    public static native void OnGooglePlusRTMReceivedMessage(String strMessage, byte[] data);
}
