package com.engine.platformsystemaos;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

public class CGoogleAchievement {
	//업적 달성
	public static void ReportAchievement(final String strAchievement, final int nPercent) {
		// Posted to the main handler so the Play Games call runs there; the caller returns at once
		// and gets no result back.
		MainActivity.mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// With no client yet (Init not finished) or no signed-in user, the report is silently
				// dropped, as in the leaderboard calls.
				if(CGoogleLogin.GetApiClient() != null && CGoogleLogin.IsLogin() == true) {
					// setStepsImmediate sets the step count outright rather than adding to it, so
					// nPercent must be the running total, not an increment.
					Games.Achievements.setStepsImmediate(CGoogleLogin.GetApiClient(),strAchievement, nPercent).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>(){
						@Override
						public void onResult(Achievements.UpdateAchievementResult result) {
							Log.d("ReportAchievement", result.getStatus().getStatusMessage());
						}
					});
				}
			}
		});
	}	
	
	//업적 달성
	public static void UnlockAchievement(final String strAchievement) {
		MainActivity.mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Dropped silently when the client is absent or no user is signed in; the outcome is
				// only logged, never passed back to the engine.
				if(CGoogleLogin.GetApiClient() != null && CGoogleLogin.IsLogin() == true) {
					Games.Achievements.unlockImmediate(CGoogleLogin.GetApiClient(),strAchievement).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>(){
						@Override
						public void onResult(Achievements.UpdateAchievementResult result) {
							Log.d("UnlockAchievement", result.getStatus().getStatusMessage());
						}
					});
				}
			}
		});
	}
	
	//업적화면 표시
	public static void ShowAchievement() {
		MainActivity.mHandler.post(new Runnable() {	
			@Override
			public void run() {
				// Nothing opens when the client is absent or no user is signed in, and the caller is
				// not told.
				if(CGoogleLogin.GetApiClient() != null && CGoogleLogin.IsLogin() == true) {
					MainActivity.GetThis().startActivityForResult(Games.Achievements.getAchievementsIntent(CGoogleLogin.GetApiClient()), Const.AR_GOOGLE_ACHIEVEMENTS);
				}
			}
		});
	}
};
