/*
 * Sends Google Analytics screen views, events and purchase hits for the engine, posting each one
 * to MainActivity's handler so the tracker work runs there. Init stores the tracking ID and turns
 * on advertising-ID collection. Until an ID is set, every send method except the debug switch
 * returns without posting anything. All hits go through one cached tracker that GetTracker builds
 * on first use from the stored ID, so the ID must be set before the first hit.
 */
package com.engine.platformsystemaos;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class CGoogleAnalytics  {
	
	// The Google App Tracker

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
	    APP_TRACKER, // Tracker used only in this app.
	}

	/**
	 * Cache of built trackers keyed by the enum; only APP_TRACKER is ever requested, so it holds
	 * at most one entry.
	 */
	protected static HashMap<TrackerName, Tracker> m_Trackers 	= new HashMap<CGoogleAnalytics.TrackerName, Tracker>();
	/**
	 * Empty means not initialized; the send methods check its length before posting.
	 */
	protected static String m_strId = "";
	
	public static void Init(String strId) {
		m_strId = strId;
		EnableAdCollect(true);
	}
	
	protected static void EanbleDebug(final boolean bFlag)
	{
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(MainActivity.GetThis());
				// With false nothing is changed, so any log level set earlier stays.
				if(bFlag) {
					// most verbose log level
					analytics.getLogger().setLogLevel(0);
				}
			}
		});
	}
	
	protected static void EnableAdCollect(final boolean bFlag)
	{
		if(m_strId.length() > 0) {
			MainActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Tracker t = GetTracker(TrackerName.APP_TRACKER);
					t.enableAdvertisingIdCollection(bFlag);
				}
				
			});
		}
	}
	
	/**
	 * Synchronized so two callers cannot both find the key missing and build two trackers. The
	 * first call fixes the settings and the ID, so a later Init with another ID does not change
	 * the cached tracker.
	 */
	protected synchronized static Tracker GetTracker(TrackerName trackerId) {
	    if (!m_Trackers.containsKey(trackerId)) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(MainActivity.GetThis());
	      analytics.setLocalDispatchPeriod(20);
	      analytics.setDryRun(false);
	      Tracker t = analytics.newTracker(m_strId);
	      t.enableExceptionReporting(true);
	      t.enableAutoActivityTracking(true);
	      t.setSessionTimeout(500);
	      m_Trackers.put(trackerId, t);
	    }
	    return m_Trackers.get(trackerId);
	}
	
	// 스크린 전송
	public static void SendScreen(final String strName) {
		if(m_strId.length() > 0) {
			MainActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Tracker t = GetTracker(TrackerName.APP_TRACKER);
					t.setScreenName(strName);
					t.send(new HitBuilders.ScreenViewBuilder().build());
				}
			});
		}
	}
	
	public static void SendEvent(final String strCategory, final String strAction, final String strLabel, final long value) {
		if(m_strId.length() > 0) {
			MainActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Tracker t = GetTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
						.setCategory(strCategory)
						.setAction(strAction)
						.setLabel(strLabel)
						.setValue(value)
						.build());
				}
			});
		}
	}
	
	//거래
	public static void  SendTransaction(final String strPid, final String strAffiliation, final String strCurrency, final float fPrice, final int nQuantity) {
		if(m_strId.length() > 0) {
			MainActivity.mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Product id and name are both the product ID. Revenue below is fPrice alone,
					// so price 0.99 with quantity 3 reports revenue 0.99.
					Product product = new Product().setId(strPid)
							.setName(strPid).setCategory("inapp")
							.setBrand( strAffiliation ).setPrice( fPrice )
							.setQuantity( nQuantity );

					Random rand = new Random();
					Date now = new Date();
					// The transaction ID is the millisecond time, a slash and a random int, e.g.
					// "123456789/-42", which keeps repeated purchases of one product distinct.
					String sstime = Long.toString(now.getTime());
					StringBuffer sb = new StringBuffer(sstime);

					sb.append("/");
					sb.append(rand.nextInt());
					String ssid = sb.toString();


					ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
							.setTransactionId(ssid)
							.setTransactionAffiliation(strAffiliation)
							.setTransactionRevenue(fPrice);

					HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
							.addProduct(product)
							.setProductAction(productAction);

					Tracker t = GetTracker(TrackerName.APP_TRACKER);
					// Screen name and currency set on the tracker persist for later hits until
					// they are changed, so a following SendEvent still carries them.
					t.setScreenName("Transaction");
					t.set("&cu", strCurrency);
					t.send(builder.build());
				}
			});
		}
	}
}
