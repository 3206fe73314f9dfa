package com.engine.stubs;

import com.engine.platformsystemaos.EngineBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native engine library "playus_engine": a Robolectric shadow of EngineBridge's
 * native methods. It keeps every call it receives, in order, as "Name arg1 arg2 ..." (byte arrays
 * as their values), and prints each. GetTerminate answers what SetTerminateAnswer set, 0 otherwise.
 */
@Implements(EngineBridge.class)
public class ShadowEngineBridge {
	private static final List<String> m_Calls = new ArrayList<String>();
	private static int m_nTerminate = 0;

	/** A copy of the calls received so far, oldest first. */
	public static List<String> GetCalls() {
		synchronized (m_Calls) {
			return new ArrayList<String>(m_Calls);
		}
	}

	/** The JSON strings received through SendEvent, oldest first. */
	public static List<String> GetEvents() {
		List<String> events = new ArrayList<String>();
		for (String call : GetCalls()) {
			if (call.startsWith("SendEvent ")) {
				events.add(call.substring("SendEvent ".length()));
			}
		}
		return events;
	}

	public static void SetTerminateAnswer(int nTerminate) {
		m_nTerminate = nTerminate;
	}

	@Resetter
	public static void Reset() {
		synchronized (m_Calls) {
			m_Calls.clear();
		}
		m_nTerminate = 0;
	}

	private static void Record(String strName, Object... args) {
		StringBuilder sb = new StringBuilder(strName);
		for (Object arg : args) {
			sb.append(' ').append(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : String.valueOf(arg));
		}
		synchronized (m_Calls) {
			m_Calls.add(sb.toString());
		}
		System.out.println("engine <- " + sb);
	}

	@Implementation protected static void OnSurfaceCreated() { Record("OnSurfaceCreated"); }
	@Implementation protected static void OnResizeWindow(int width, int height) { Record("OnResizeWindow", width, height); }
	@Implementation protected static void OnUpdate() { Record("OnUpdate"); }
	@Implementation protected static int GetTerminate() { Record("GetTerminate"); return m_nTerminate; }
	@Implementation protected static void OnAppPause() { Record("OnAppPause"); }
	@Implementation protected static void OnPause() { Record("OnPause"); }
	@Implementation protected static void OnResume() { Record("OnResume"); }
	@Implementation protected static void OnStart() { Record("OnStart"); }
	@Implementation protected static void OnStop() { Record("OnStop"); }
	@Implementation protected static void OnDestroy() { Record("OnDestroy"); }
	@Implementation protected static void OnBack() { Record("OnBack"); }
	@Implementation protected static void OnTouchDown(int id, float x, float y) { Record("OnTouchDown", id, x, y); }
	@Implementation protected static void OnTouchUp(int id, float x, float y) { Record("OnTouchUp", id, x, y); }
	@Implementation protected static void OnTouchMove(int id, float x, float y) { Record("OnTouchMove", id, x, y); }
	@Implementation protected static void OnTouchCancel(int id, float x, float y) { Record("OnTouchCancel", id, x, y); }
	@Implementation protected static void OnInitSystem(String strApkFilePath, String strPackName) { Record("OnInitSystem", strApkFilePath, strPackName); }
	@Implementation protected static void SendEvent(String strEvent) { Record("SendEvent", strEvent); }
	@Implementation protected static void OnGooglePlusLoadedData(byte[] data) { Record("OnGooglePlusLoadedData", data); }
}
