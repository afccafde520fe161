/*
 * The Activity builds the game's shared objects and passes platform calls through. onCreate lays
 * the ad banner over the GL view and creates the game services client. getStartScreen is called by
 * GLGame on the render thread once the surface size is known. It creates the assets, the
 * GameCentral and the batchers, then returns the loading screen. The send and leaderboard methods
 * map the three random board indices to their leaderboard names.
 */
package com.velvirel.games.woodenpuzzle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.LinesBatcher;
import com.velvirel.ytools.gameframework.ogl.SpriteBatcher;
import com.velvirel.ytools.gameframework.ogl.TrianglesTextureBatcher;

import gameservices.GameServices;

/**
 * The game's Activity. The ad banner lies over the bottom of the GL view, and adHeight pixels
 * there are kept free of controls.
 */
public class WoodenPuzzleGame extends GLGame {
	/**
	 * Leaderboards of the three random boards: triangle, square and hexagon.
	 */
	static final String[] LEADERBOARDS = { "random_triangle", "random_square", "random_hexagon" };
	
	public Assets assets = null;
	public GameCentral gc = null;
	public SpriteBatcher sprBatcher = null;
	public LinesBatcher linBatcher = null;
	public TrianglesTextureBatcher triBatcher = null;
	public TrianglesTextureBatcher staticTriBatcher = null;
	public TrianglesTextureBatcher untexturedTriBatcher = null;
	public int adHeight = 0;
	
	AdTestView adView = null;
	GameServices gameServices = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner layout is added over the GL view that GLGame.onCreate set as content, so
		// super.onCreate must run first.
		addContentView(getLayoutInflater().inflate(R.layout.ad_banner, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adView = findViewById(R.id.adView);
		gameServices = new GameServices();
	}
	
	@Override
	public GLScreen getStartScreen() {
		assets = new Assets();
		gc = new GameCentral(this);
		// The batchers draw through glGraphics, which GLGame fills before calling this method;
		// each number is that batcher's capacity.
		sprBatcher = new SpriteBatcher(glGraphics, 200);
		linBatcher = new LinesBatcher(glGraphics, 500);
		triBatcher = new TrianglesTextureBatcher(glGraphics, 500, true, true);
		staticTriBatcher = new TrianglesTextureBatcher(glGraphics, 500, true, true);
		untexturedTriBatcher = new TrianglesTextureBatcher(glGraphics, 500, false, true);
		return new LoadingScreen(this);
	}
	
	public void showAd() {
		// Views may only be changed on the UI thread, while screens run on the render thread, so
		// the change is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void recalculateAdSizes() {
		// Takes the banner's height in pixels from its layout parameters; this is the strip at the
		// bottom that controls leave free.
		adHeight = adView.getLayoutParams().height;
	}
	
	public boolean isGSAvailable() {
		return gameServices.isSignedIn();
	}
	
	/**
	 * Submits the random board's time that is still to send, if there is one.
	 */
	private void sendRecord(int index) {
		if (gc.lastRecordToSend[index] >= 0) {
			gameServices.submitScore(LEADERBOARDS[index], gc.lastRecordToSend[index]);
			// Cleared after submitting, so each stored time goes out at most once, and -1 again
			// means nothing to send.
			gc.lastRecordToSend[index] = -1;
		}
	}
	
	/**
	 * Index 0 is the triangle board, following the order of LEADERBOARDS.
	 */
	public void sendRecord1() {
		sendRecord(0);
	}
	
	public void sendRecord2() {
		sendRecord(1);
	}
	
	public void sendRecord3() {
		sendRecord(2);
	}
	
	public void callLeaderboard1() {
		gameServices.showLeaderboard(LEADERBOARDS[0]);
	}
	
	public void callLeaderboard2() {
		gameServices.showLeaderboard(LEADERBOARDS[1]);
	}
	
	public void callLeaderboard3() {
		gameServices.showLeaderboard(LEADERBOARDS[2]);
	}
}
