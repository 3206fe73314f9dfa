/*
 * Connects engine calls to Google Mobile Ads banner, interstitial and rewarded-video ads. The
 * public static entry points store state and post messages to a Handler on the main activity's
 * looper, so SDK and view work runs on the UI thread in the order it was posted. Ad listeners
 * report back to the engine as small JSON events through EngineBridge.SendEvent. Init must run
 * first, because it creates the Handler that the other entry points post to. The inherited
 * lifecycle callbacks pause, resume and destroy the ads and the mediation networks.
 */
package com.engine.platformsystemaos;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAdMob extends ActivityEventDispatcher {

	/**
	 * Banner type codes passed to LoadBanner. ReplaceAdType maps each one to a dp size and an
	 * AdSize.
	 */
	private static final int EAD_BANNER = 0;
	private static final int EAD_BANNER_FULL = 1;
	private static final int EAD_BANNER_LARGE = 2;
	private static final int EAD_BANNER_LEADERBOARD = 3;
	private static final int EAD_BANNER_MEDIAUM = 4;
	private static final int EAD_BANNER_SMART = 5;

	/**
	 * Message codes that the main-thread Handler switches on.
	 */
	private static final int EHM_INIT = 0;
	private static final int EHM_LOAD_FULL = 1;
	private static final int EHM_LOAD_BANNER = 2;
	private static final int EHM_LOAD_VIDEO = 3;
	private static final int EHM_SET_BANNER_SIZE = 4;
	private static final int EHM_SHOW_BANNER = 5;
	private static final int EHM_SHOW_FULL = 6;
	private static final int EHM_SHOW_VIDEO = 7;
	private static final int EHM_DESTROY_BANNER = 8;
	private static final int EHM_DESTROY_VIDEO = 9;
	
	/**
	 * Sent as the "tag" field of every engine event, so the engine can tell which ad format raised
	 * it.
	 */
	private static final String TAG_BANNER = "Banner";
	private static final String TAG_FULL = "Full";
	private static final String TAG_VIDEO = "Video";
	
	/**
	 * m_AdInterstitial and m_AdRewardedVideo are built on EHM_INIT, and m_AdView is built by
	 * LoadBanner. Each one stays unbuilt when its id is missing or empty.
	 */
	private static AdView m_AdView = null;
	private static InterstitialAd m_AdInterstitial = null;
	private static RewardedVideoAd m_AdRewardedVideo = null;

	/**
	 * One layout object shared by whichever AdView is current. It is created once, then resized
	 * and given new margins by Replace.
	 */
	private static RelativeLayout.LayoutParams m_LayoutParam;

	private static String m_strAdBannerId;
	private static String m_strAdFullId;
	private static String m_strVideoId;
	
	/**
	 * -1 matches no type code, so the first LoadBanner call always builds an AdView.
	 */
	private static int m_nAdType = -1;
	/**
	 * Banner size in dp. Replace converts it to pixels.
	 */
	private static int m_nWidth = 0;
	private static int m_nHeight = 0;
	/**
	 * Banner centre in pixels. Replace turns it into top-left margins.
	 */
	private static int m_nBannnerPosX = 200;
	private static int m_nBannnerPosY = 200;
	/**
	 * The last state requested through SetShowBanner. EHM_LOAD_BANNER reads it to put a rebuilt
	 * banner back on screen.
	 */
	private static boolean m_bShowBanner = false;
	
	/**
	 * Set while a rewarded load is in flight, so repeated LoadVideo calls are dropped. It is
	 * cleared by the listener's loaded and failed callbacks, or when loadAd throws.
	 */
	private static boolean m_bReqLoadVideo = false;

	/**
	 * Created by Init. destroyBanner and destroyVideo check it for null; the other entry points
	 * assume Init has already run.
	 */
	private static Handler m_Handler = null;

	/**
	 * Keys that are absent or JSON null leave the matching id unchanged. If the JSON is malformed,
	 * the error is only printed: the Handler still exists, but EHM_INIT is never posted.
	 */
	public static void Init(String json_info) {
		InitHandlerEvent();
		
		try {
			JSONObject json = new JSONObject(json_info);
			if (!json.isNull("bannerId")) {
				m_strAdBannerId = json.getString("bannerId");
			}
			
			if (!json.isNull("fullId")) {
				m_strAdFullId = json.getString("fullId");
			}
			
			if (!json.isNull("videoId")) {
				m_strVideoId = json.getString("videoId");
			}
			
			// The ids are stored before this post, because InitInterstitial and InitRewardVideo
			// read them when the message runs on the main thread.
			m_Handler.sendMessage(Message.obtain(m_Handler, EHM_INIT, json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected static void InitHandlerEvent() {
		// Binding to the main looper means that even calls from the engine's thread touch views
		// and SDK objects on the UI thread, one message at a time, in send order.
		m_Handler = new Handler(MainActivity.GetThis().getMainLooper()) {
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case EHM_INIT:
					// The try block wraps the whole loop, so a bad mediation entry stops the
					// entries after it from being added.
					InitInterstitial();
					InitRewardVideo();
					
					try {
						JSONObject json = (JSONObject)msg.obj;
						if (!json.isNull("mediation")) {
							JSONArray mediation = json.getJSONArray("mediation");
							for (int f=0; f<mediation.length(); ++f) {
								CAdMobMediation.Add(mediation.getJSONObject(f));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
									
				case EHM_LOAD_FULL:
					try {
						// An exception here is only logged, and the engine gets no FailedToLoad
						// event for it.
						m_AdInterstitial.loadAd(CAdMob.GenRequest());
					} catch (Exception e) {
						Log.e("Full Load", e.getMessage());
					}
					
					break;
					
				case EHM_LOAD_VIDEO:
					if (m_bReqLoadVideo) {
						// a video load is already pending
					} else {
						try {
							if (m_AdRewardedVideo != null) {
								// The flag is set before the call, so the catch below can clear it
								// if loadAd throws.
								m_bReqLoadVideo = true;
								
								// Uses the mediation request rather than GenRequest, so the extras
								// registered through CAdMobMediation.Add travel with it.
								m_AdRewardedVideo.loadAd(m_strVideoId, CAdMobMediation.GenRequestForVideo());
							}						
						} catch (Exception e) {
							Log.e("Video Load", e.getMessage());
							m_bReqLoadVideo = false;							
						}
					}					
					break;
					
				case EHM_SET_BANNER_SIZE:
					if (m_AdView != null) {
						// ReplaceAdType posts this message before LoadBanner posts
						// EHM_LOAD_BANNER, so the size is set before loadAd, as an AdView
						// requires.
						m_AdView.setAdSize((AdSize) msg.obj);
					}
					break;

				case EHM_LOAD_BANNER:
					if (m_AdView != null) {
						m_AdView.loadAd(GenRequest());
						// A banner that replaced a shown one goes on screen in its place.
						if (m_bShowBanner && m_AdView.getParent() == null) {
							ShowBanner();
						}
					}
					break;

				case EHM_SHOW_BANNER:
					// Added through addContentView, which layers it over the GL view.
					if (msg.arg1 == 1) {
						// The parent check keeps the same view from being added twice; Android
						// throws if a view that already has a parent is added again.
						if (m_AdView.getParent() == null) {
							MainActivity.GetThis().addContentView(m_AdView, m_LayoutParam);
						}
						m_AdView.setVisibility(View.VISIBLE);
					} else {
						// The view stays attached while hidden, and GONE also frees its layout
						// space.
						m_AdView.setVisibility(View.GONE);
					}
					break;

				case EHM_DESTROY_BANNER:
					// The AdView that was current when the message was posted leaves the screen.
					if (msg.obj != null) {
						AdView adView = (AdView) msg.obj;
						if (adView.getParent() != null) {
							((ViewGroup) adView.getParent()).removeView(adView);
						}
						// Releases the SDK resources of the old AdView once it is off screen.
						adView.destroy();
					}
					break;
					
				case EHM_DESTROY_VIDEO:
					if (m_AdRewardedVideo != null) {
						m_AdRewardedVideo.destroy();
					}					
					break;
									
				case EHM_SHOW_FULL:
					try
					{
						// If nothing is loaded, OnAdClosed is still sent, so the engine gets the
						// same closing event whether or not the ad was shown.
						if (m_AdInterstitial.isLoaded()) {
							m_AdInterstitial.show();
						} else {
							SendEvent("OnAdClosed", TAG_FULL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						SendEvent("OnAdClosed", TAG_FULL);
					}
					
					break;
					
				case EHM_SHOW_VIDEO:
					try {
						// The video follows the same rule: every path that does not show the ad
						// sends OnAdClosed, including a missing video object and a thrown
						// exception.
						if (m_AdRewardedVideo != null) {
							if (m_AdRewardedVideo.isLoaded()) {
								m_AdRewardedVideo.show();
							} else {
								SendEvent("OnAdClosed", TAG_VIDEO);
							}
						} else {
							SendEvent("OnAdClosed", TAG_VIDEO);
						}						
					} catch (Exception e) {
						e.printStackTrace();
						SendEvent("OnAdClosed", TAG_VIDEO);
					}
					
					break;
				}
				
			}
		};		
	}
	
	protected static void InitInterstitial() {
		// Builds a new interstitial only for a non-empty id. Each call replaces the previous
		// object.
		if (m_strAdFullId != null && m_strAdFullId.length() > 0) {
			try {
				m_AdInterstitial = new InterstitialAd(MainActivity.GetThis());
				m_AdInterstitial.setAdUnitId(m_strAdFullId);
				m_AdInterstitial.setAdListener(CreateAdListener(TAG_FULL));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected static void InitRewardVideo() {
		// The rewarded object is a singleton from MobileAds and is set up only once, so a second
		// Init keeps the first listener.
		if (m_strVideoId != null && m_strVideoId.length() > 0 && m_AdRewardedVideo == null) {
			try {
				m_AdRewardedVideo = MobileAds.getRewardedVideoAdInstance(MainActivity.GetThis());
				m_AdRewardedVideo.setRewardedVideoAdListener(CreateAdVideoListener(TAG_VIDEO));				
			} catch (NullPointerException e) {
				e.printStackTrace();
				m_AdRewardedVideo = null;
			}
		}				
	}
	
	/**
	 * Builds a fresh AdView for the banner id without showing it. The layout params are created
	 * once and reused by every rebuilt AdView.
	 */
	protected static void InitBanner() {
		if (m_strAdBannerId != null && m_strAdBannerId.length() > 0) {
			m_AdView = new AdView(MainActivity.GetThis());
			m_AdView.setAdUnitId(m_strAdBannerId);
			
			if (m_LayoutParam == null) {
				m_LayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			m_AdView.setAdListener(CreateAdListener(TAG_BANNER));		
		}
	}
	
	/**
	 * Events reach the engine as JSON such as {"event":"OnAdClosed","tag":"Full"}. The other
	 * overloads add "code", or "type" and "amount".
	 */
	public static void SendEvent(String event, String tag) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("event", event);
			jsonObj.put("tag", tag);
			EngineBridge.SendEvent(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "code" carries the text from getErrorReason, not the numeric SDK code.
	 */
	public static void SendEvent(String event, String tag, String code) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("event", event);
			jsonObj.put("tag", tag);
			jsonObj.put("code", code);
			EngineBridge.SendEvent(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public static void SendEvent(String event, String tag, String type, int amount) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("event", event);
			jsonObj.put("tag", tag);
			jsonObj.put("type", type);
			jsonObj.put("amount", amount);
			EngineBridge.SendEvent(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	
	/**
	 * Every banner and interstitial request is built with this test device id.
	 */
	protected static AdRequest GenRequest() {
		return new AdRequest.Builder()
			.addTestDevice("D0E4FF70F0EE5891023D2757C4EC35BD")
			.build();
	}

	/**
	 * The load and show entry points only post messages, so they return before any SDK work is
	 * done.
	 */
	public static void LoadFull() {
		m_Handler.sendEmptyMessage(EHM_LOAD_FULL);
	}

	/**
	 * A new type rebuilds the banner: the old view is posted for destruction, m_AdView is
	 * replaced, and the new size is posted before the load on the last line. Calling LoadBanner(0)
	 * twice builds once and loads twice.
	 */
	public static void LoadBanner(int nAdType) {
		if (m_nAdType != nAdType) {
			// destroyBanner captures the current m_AdView, so the message removes the old view
			// even though InitBanner replaces the field next.
			destroyBanner();
			InitBanner();
			
			m_nAdType = nAdType;
			ReplaceAdType();
		}
		m_Handler.sendEmptyMessage(EHM_LOAD_BANNER);
	}
	
	public static void LoadVideo() {
		m_Handler.sendEmptyMessage(EHM_LOAD_VIDEO);
	}

	public static void SetShowBanner(boolean bShow) {
		// Only changes are acted on, and only once a banner exists. A call made before LoadBanner
		// is ignored and leaves m_bShowBanner unchanged.
		if (m_bShowBanner != bShow && m_AdView != null) {
			// show banner
			if (bShow) {
				ShowBanner();
			} else {
				HideBanner();
			}
			// Recorded so that EHM_LOAD_BANNER can show the AdView that replaces this one after a
			// type change.
			m_bShowBanner = bShow;
		}
	}

	protected static void ShowBanner() {
		// arg1 is 1 to show and 0 to hide.
		m_Handler.sendMessage(m_Handler.obtainMessage(EHM_SHOW_BANNER, 1, 0));
	}

	protected static void HideBanner() {
		m_Handler.sendMessage(m_Handler.obtainMessage(EHM_SHOW_BANNER, 0, 0));
	}

	public static void SetShowFull() {
		m_Handler.sendEmptyMessage(EHM_SHOW_FULL);
	}
	
	public static void SetShowVideo() {
		m_Handler.sendEmptyMessage(EHM_SHOW_VIDEO);
	}

	/** Converts density independent pixels to device specific pixels. */
	protected static int ToPixel(int nDip) {
		Resources res = MainActivity.GetThis().getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// For example, densityDpi 480 over DENSITY_DEFAULT 160 scales by 3, so 320 dp becomes 960
		// px. The cast truncates any fraction.
		return (int) (nDip * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Stores the dp size and recomputes the layout straight away.
	 */
	protected static void SetSize(int nWidth, int nHeight) {
		m_nWidth = nWidth;
		m_nHeight = nHeight;

		Replace();
	}

	protected static void Replace() {
		// The params are null until the first InitBanner with a non-empty id; until then the size
		// is only stored.
		if (m_LayoutParam != null) {
			m_LayoutParam.width = ToPixel(m_nWidth);
			m_LayoutParam.height = ToPixel(m_nHeight);

			// Centres the banner on the stored position, with each margin clamped at 0. For
			// example, 320x50 dp at scale 3 is 960x150 px: left = max(0, 200 - 480) = 0 and top =
			// max(0, 200 - 75) = 125.
			m_LayoutParam.setMargins(Math.max(
					0,
					m_nBannnerPosX - (int) (0.5f + m_LayoutParam.width * 0.5f)),
					Math.max(
							0,
							m_nBannnerPosY - (int) (0.5f + m_LayoutParam.height
									* 0.5f)), 0, 0);
		}
	}

	protected static void ReplaceAdType() {
		AdSize AdSizeType = AdSize.BANNER;

		// An unknown type returns without applying the layout or posting a size.
		switch (m_nAdType) {
		case EAD_BANNER:
			SetSize(320, 50);
			AdSizeType = AdSize.BANNER;
			break;

		case EAD_BANNER_FULL:
			SetSize(468, 60);
			AdSizeType = AdSize.FULL_BANNER;
			break;

		case EAD_BANNER_LARGE:
			SetSize(320, 100);
			AdSizeType = AdSize.LARGE_BANNER;
			break;

		case EAD_BANNER_LEADERBOARD:
			SetSize(728, 90);
			AdSizeType = AdSize.LEADERBOARD;
			break;

		case EAD_BANNER_MEDIAUM:
			SetSize(300, 250);
			AdSizeType = AdSize.MEDIUM_RECTANGLE;
			break;

		case EAD_BANNER_SMART:
			// A smart banner takes its size from the SDK, so no dp size is set here and the layout
			// keeps the previous one.
			AdSizeType = AdSize.SMART_BANNER;
			break;

		default:
			return;
		}
		
		if (m_AdView != null) {
			// The params are set now, and EHM_SHOW_BANNER later attaches the view with the same
			// params object.
			m_AdView.setLayoutParams(m_LayoutParam);
		}
		
		m_Handler.sendMessage(m_Handler.obtainMessage(EHM_SET_BANNER_SIZE, AdSizeType));
	}
	
	protected static void destroyBanner() {
		if (m_Handler != null) {
			// The AdView reference is taken at posting time, so the handler destroys that object
			// rather than whatever m_AdView holds when the message runs. A null reference is
			// skipped there.
			m_Handler.sendMessage(m_Handler.obtainMessage(EHM_DESTROY_BANNER, m_AdView));
		}
	}

	protected static void destroyVideo() {
		if (m_Handler != null) {
			m_Handler.sendEmptyMessage(EHM_DESTROY_VIDEO);
		}
	}
	
	/**
	 * Both destroys are posted, so they run after any ad messages already in the queue.
	 */
	@Override
	public void OnDestroy() {
		// Destroy the AdView.
		destroyBanner();
		destroyVideo();
	}
	
	/**
	 * Called directly rather than posted. It forwards the resume to the banner, the rewarded video
	 * and each registered mediation network.
	 */
	@Override
	public void OnResume() {
		// Resume the AdView.
		if (m_AdView != null) {
			m_AdView.resume();
		}
		
		if (m_AdRewardedVideo != null) {
			m_AdRewardedVideo.resume();
		}
		
		CAdMobMediation.onResume();
		
	}
	
	@Override
	public void OnPause() {
		// Pause the AdView.
		if (m_AdView != null) {
			m_AdView.pause();
		}
		
		if (m_AdRewardedVideo != null) {
			m_AdRewardedVideo.pause();
		}
		
		CAdMobMediation.onPause();
	}
	
	/**
	 * Turns SDK error codes into text for the "code" field. Any code other than the four listed
	 * gives a fixed fallback text.
	 */
	private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
            	errorReason = "Unkown error";
        }
        return errorReason;
    }
	
	/**
	 * Each callback becomes an engine event tagged strTag. The loaded and failed callbacks also
	 * clear m_bReqLoadVideo, so the next LoadVideo can start a new load.
	 */
	protected static RewardedVideoAdListener CreateAdVideoListener(final String strTag) {
		return new RewardedVideoAdListener() {
			
			@Override
			public void onRewardedVideoAdLeftApplication() {
				SendEvent("OnAdLeftApp", strTag);	
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
				SendEvent("OnAdClosed", strTag);
				
			}
			
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				m_bReqLoadVideo = false;
				SendEvent("FailedToLoad", strTag, getErrorReason(errorCode));	
				
			}
			
			@Override
			public void onRewardedVideoAdLoaded() {
				m_bReqLoadVideo = false;
				SendEvent("OnAdLoaded", strTag);	
				
			}
			
			@Override
			public void onRewardedVideoAdOpened() {
				SendEvent("OnAdOpened", strTag);
				
			}
			
			@Override
			public void onRewarded(RewardItem reward) {
				// The reward type and amount are passed on to the engine as the SDK gives them.
				SendEvent("OnAdRewarded", strTag, reward.getType(), reward.getAmount());
				
			}
			
			@Override
			public void onRewardedVideoStarted() {
				SendEvent("OnAdStarted", strTag);
				
			}
		};
	}
	
	/**
	 * Shared by the banner and the interstitial, which are told apart by strTag.
	 */
	protected static AdListener CreateAdListener(final String strTag) {
		return new AdListener() {
			@Override
			public void onAdClosed() {
				SendEvent("OnAdClosed", strTag);
			}

			@Override
			public void onAdFailedToLoad(int error) {
				SendEvent("FailedToLoad", strTag, getErrorReason(error));
			}

			@Override
			public void onAdLeftApplication() {
				SendEvent("OnAdLeftApp", strTag);
			}

			@Override
			public void onAdOpened() {
		        SendEvent("OnAdOpened", strTag);
			}
			
			@Override
			public void onAdLoaded() {
				SendEvent("OnAdLoaded", strTag);
			}
		};
	}
	
	
}
