/*
 * Owns the single Play Games GameHelper that the achievement, leaderboard and save classes share
 * through GetApiClient and IsLogin. Init must run first: it marks the class initialized, then on
 * the handler builds the helper with the requested clients and reports onGoogleInitialized to the
 * engine. Login, Logout and the helper's listener report results as JSON events through
 * EngineBridge. onActivityResult forwards activity results to the helper and saves the response
 * code that the failure callback reads.
 */
package com.engine.platformsystemaos;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CGoogleLogin extends ActivityEventDispatcher {
	// Creates the game helper once; the snapshot client is added when requested in the info JSON
	public static void Init(final String strInfoJson) {
		// Repeated calls are ignored, so the info JSON from the first call decides which clients
		// are used.
		if(initialized == false) {
			initialized = true;
			m_activity = MainActivity.GetThis();
			MainActivity.mHandler.post(new Runnable() {

				@Override
				public void run() {
					int flags = GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS;

					JSONObject jsobj;
					try {
						jsobj = new JSONObject(strInfoJson);
						// A missing or non-numeric "snapshot" key throws into the catch below,
						// leaving only the games and plus clients.
						int nUseSaveGame = jsobj.getInt("snapshot");
						if(nUseSaveGame != 0) flags |= GameHelper.CLIENT_SNAPSHOT;
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mHelper = new GameHelper(m_activity, flags);
					mHelper.setup(new GameHelper.GameHelperListener() {
						protected void SendLoginEvent(int result){
							try {
								JSONObject jsobj = new JSONObject();
								jsobj.put("event", "onGoogleLogined");
								jsobj.put("result", result);

								EngineBridge.SendEvent(jsobj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSignInFailed() {
							// Sign-in results are 1 for success, 2 for cancelled and 0 for any
							// other failure. m_responseCode starts at 0, which equals
							// RESULT_CANCELED, so a failure before any activity result also
							// reports 2.
							int result = (m_responseCode == Activity.RESULT_CANCELED) ? 2 : 0;
							SendLoginEvent(result);
						}

						@Override
						public void onSignInSucceeded() {
							SendLoginEvent(1);
						}

					}) ;


					try {
						jsobj = new JSONObject();
						jsobj.put("event", "onGoogleInitialized");
						jsobj.put("result", 1);

						EngineBridge.SendEvent(jsobj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mHelper.enableDebugLog(true);
				}

			});
		}
	}
	
    protected static final String 				TAG 				= "Google+";
    protected static boolean 					initialized 		= false;
    protected static GameHelper 				mHelper; 
    /**
     * Set in onActivityResult before the helper sees the result, so a failure callback that
     * follows that result reads its code.
     */
    static int m_responseCode;

    public static GoogleApiClient GetApiClient() {
    	return mHelper != null ? mHelper.getApiClient() : null;
    }
    
    static Activity m_activity;
    
	//로그인
	public static void Login() {
		// initialized turns true before the helper is built on the handler, so the null check
		// inside the posted task still matters.
		if (!initialized)  {
			Log.e(TAG, "google plus is not initialized");
			return;
		}
		MainActivity.mHandler.post(new Runnable() {		
			@Override
			public void run() {
				if( mHelper != null ) {
					mHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
		
	//로그아웃
	public static void Logout() {
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if( mHelper != null ) {
					// onGoogleLogout is sent with result 1 right after signOut is called, without
					// waiting for a confirmation.
					mHelper.signOut();
					try {
						JSONObject jsobj = new JSONObject();
						jsobj.put("event", "onGoogleLogout");
						jsobj.put("result", 1);

						EngineBridge.SendEvent(jsobj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	//로그인 되어있는지
	public static boolean IsLogin(){
		return mHelper != null ? mHelper.isSignedIn() : false;
	}
	
	//로그인 계정 얻어내기
	public static String GetAccountId(){
		String id = "";
		// Returns an empty string when no helper exists or no user is signed in.
		if( mHelper != null && mHelper.isSignedIn() ) {
			id = Games.Players.getCurrentPlayerId(mHelper.getApiClient());
			Log.d(TAG, "id :" + id );
		}
		return id;
	}    
    
	//제한적으로 처리
	@Override
	public  void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (!initialized || mHelper == null) return;
		 
		m_responseCode = responseCode;
		
		mHelper.onActivityResult(requestCode, responseCode, intent);
		
		// reconnect required
		if (responseCode == 10001) {
			// This check runs after forwarding, so the helper handles the result before the
			// disconnect.
			mHelper.disconnect();
		}
	}
}
