/*
 * Keeps the mediation networks listed in the config passed to CAdMob.Init and drives them. Add
 * registers one entry per known network type and starts Vungle at once with its id.
 * GenRequestForVideo adds a no-refresh extras bundle for each registered adapter and for AdMob.
 * onResume and onPause forward lifecycle calls to Vungle and AdColony. The static map is keyed by
 * type, so a later entry for the same network replaces the earlier one.
 */
package com.engine.platformsystemaos;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdapter;
import com.vungle.mediation.VungleAdapter;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CAdMobMediation {
	enum EAdType
	{
		ADCOLONY,
		VUNGLE,
		UNITYADS,
		UNKNOWN,
	}

	private static HashMap<EAdType, JSONObject> m_mapAd = new HashMap<EAdType, JSONObject>();
	
	public static void Add(JSONObject json) {
	    try {
	    	// A missing "network" or "id" throws a JSONException, which is printed and skips the
	    	// entry. Unknown names map to UNKNOWN and are not stored.
	    	EAdType eType = GetAdType(json.getString("network"));
			switch (eType) {
			case ADCOLONY:
				// nothing to do
				break;
				
			case VUNGLE:
			{
				VunglePub vunglePub = VunglePub.getInstance();
				vunglePub.init(MainActivity.GetThis(), json.getString("id"));
			}
				break;
				
			case UNITYADS:
				// nothing to do
				break;
				
			default:
				// ignore This
				return;
			}
			
			m_mapAd.put(eType, json);
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	}
	
	protected static EAdType GetAdType(String strNetwork) {
		EAdType eResult = EAdType.UNKNOWN;
		
		// Matching ignores case, so "AdColony" and "ADCOLONY" both map to ADCOLONY.
		if (strNetwork.compareToIgnoreCase("adcolony") == 0) {
			eResult = EAdType.ADCOLONY;
		} else if (strNetwork.compareToIgnoreCase("vungle") == 0) {
			eResult = EAdType.VUNGLE;
		} else if (strNetwork.compareToIgnoreCase("unityads") == 0) {
			eResult = EAdType.UNITYADS;
		}

		return eResult;
	}
	
	public static AdRequest GenRequestForVideo() throws JSONException {
		Bundle extras = new Bundle();
		// One bundle object is shared by every adapter, so each network gets the same "_noRefresh"
		// flag.
		extras.putBoolean("_noRefresh", true);
		
		AdRequest.Builder Builder = new AdRequest.Builder();
		for (EAdType eType : m_mapAd.keySet()) {
			switch (eType) {
			case ADCOLONY:
				Builder.addNetworkExtrasBundle(AdColonyAdapter.class, extras);
				break;
				
			case VUNGLE:
				Builder.addNetworkExtrasBundle(VungleAdapter.class, extras);
				break;
				
			case UNITYADS:
				break;
				
			default:
			}
		}
		
		// AdMob gets the bundle even when no mediation network is registered.
		Builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);		
		return Builder.build();
	}
	
	public static void onResume() {
		// Unity Ads entries are registered but get no lifecycle calls.
		for (EAdType eType : m_mapAd.keySet()) {
			switch (eType) {
			case VUNGLE:
				VunglePub.getInstance().onResume();
				break;
				
			case ADCOLONY:
				AdColony.resume(MainActivity.GetThis());
				break;
				
			case UNITYADS:
				break;
				
			default:
			}
		}
	}
		
	public static void onPause() {
		for (EAdType eType : m_mapAd.keySet()) {
			switch (eType) {
			case VUNGLE:
				VunglePub.getInstance().onPause();
				break;
				
			case ADCOLONY:
				AdColony.pause();
				break;
				
			case UNITYADS:
				break;
				
			default:
			}
		}		
	}
}
