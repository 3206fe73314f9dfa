/*
 * Submits scores to Play Games leaderboards and opens the leaderboard screen, posting each call to
 * MainActivity's handler. Each call is skipped when CGoogleLogin has no client or no signed-in
 * user. Failures are only logged or printed; the engine gets no result event.
 */
package com.engine.platformsystemaos;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class CGoogleLeaderboard {
	//점수 달성
	public static void ReportScore(final String strScoreId, final int nScore) {
		MainActivity.mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Like the achievement calls, this needs a client and a signed-in user.
				if(CGoogleLogin.GetApiClient() != null && CGoogleLogin.IsLogin() == true) {
					// Exceptions thrown while submitting are printed and swallowed, so the posted
					// task ends normally.
					try {
						Games.Leaderboards.submitScoreImmediate(CGoogleLogin.GetApiClient(), strScoreId, nScore).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>(){
							@Override
							public void onResult(Leaderboards.SubmitScoreResult result) {
								Log.d("ReportLeaderboard", result.getStatus().getStatusMessage());
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}	
	
	//랭킹표 표시
	public static void ShowLeaderBoards(final String strScoreId) {
		MainActivity.mHandler.post(new Runnable() {	
			@Override
			public void run() {
				if(CGoogleLogin.GetApiClient() != null && CGoogleLogin.IsLogin() == true) {
					try {
						// The result of the leaderboard screen comes back through the activity
						// with request code Const.AR_GOOGLE_LEADERBOARD.
						MainActivity.GetThis().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(CGoogleLogin.GetApiClient(), strScoreId), Const.AR_GOOGLE_LEADERBOARD);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
};
