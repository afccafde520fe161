/*
 * Stand-in for the game services client (sign-in and leaderboards), which is not rebuilt here.
 * The player is always signed in; each leaderboard keeps the best (lowest, as the game's boards
 * hold times) score submitted to it; showing a leaderboard only logs its best score.
 */
package gameservices;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GameServices {
	private final Map<String, Long> bestScores = new HashMap<String, Long>();
	
	public boolean isSignedIn() {
		return true;
	}
	
	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score < best) {
			bestScores.put(leaderboardId, score);
		}
	}
	
	/**
	 * Returns null when nothing was submitted to that leaderboard.
	 */
	public Long getBestScore(String leaderboardId) {
		return bestScores.get(leaderboardId);
	}
	
	public void showLeaderboard(String leaderboardId) {
		Log.i("GameServices", "leaderboard " + leaderboardId + ": best " + bestScores.get(leaderboardId));
	}
}
