/*
 * Displays the instructions image scaled to fit the screen and leaves for the main menu with a
 * bottom-to-top transition. The first update call, plain or transitioned, sets the GL clear and
 * blend state, and present draws nothing until that call has run. Only the plain update shows an
 * ad and reads touches. After systemResume, the next update reapplies the GL state and calls
 * assets.reload.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.ytools.gameframework.interfaces.Input;
import com.velvirel.ytools.gameframework.ogl.Camera2D;
import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.LinesBatcher;
import com.velvirel.ytools.gameframework.ogl.SpriteBatcher;
import com.velvirel.ytools.gameframework.ogl.TextureRegion;
import com.velvirel.ytools.gameframework.ogl.TrianglesTextureBatcher;
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionBottomToTop;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the how-to-play image. A touch-down, Back or Menu leads back to MainMenuScreen.
 */
public class HowToPlayScreen extends GLScreen { 
	
	/**
	 * Cleared by the first update. Until then present draws nothing and touches are not read.
	 */
	boolean isFirstRun = true;
	
	Assets assets = null;
	SpriteBatcher sprBatcher = null;
	LinesBatcher linBatcher = null;
	TrianglesTextureBatcher triBatcher = null;
	Camera2D camera = null;
	Input inp = null;
	/**
	 * Set by systemResume. The next update clears it, restores the GL state and calls
	 * assets.reload.
	 */
	boolean needReload = false;
	int screenH = 0;
	int screenW = 0;
	
	/**
	 * Seconds since this screen was created, summed in both update paths. handleLeaveScreen
	 * ignores requests until it exceeds 0.01 s.
	 */
	private float passedTime = 0;
	
	public HowToPlayScreen(GLGame game) {
		super(game);
		assets = ((WoodenPuzzleGame)glGame).assets;
		sprBatcher = ((WoodenPuzzleGame)glGame).sprBatcher;
		linBatcher = ((WoodenPuzzleGame)glGame).linBatcher;
		triBatcher = ((WoodenPuzzleGame)glGame).triBatcher;
		inp = game.getInput();	
		camera = game.defaultCamera;
		screenW = glGraphics.getWidth();
		screenH = glGraphics.getHeight();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void update(float deltaTime) {
		passedTime += deltaTime;
		
		// The first frame only sets up. Touch handling starts on the following call.
		if (isFirstRun) {
			// show ad
			((WoodenPuzzleGame)game).showAd();
			isFirstRun = false;		
			setOGLParameters();		
		} else {		
			if (needReload) {
				needReload = false;
				setOGLParameters();
				assets.reload();
			}
			List<Input.TouchEvent> touches = inp.getTouchEvents();
			int numOfTouches = touches.size();
			for (int i = 0; i < numOfTouches; i++) {
				Input.TouchEvent e = touches.get(i);
				// Only TOUCH_DOWN leaves the screen. Moves and releases are ignored.
				if (e.type == Input.TouchEvent.TOUCH_DOWN) {
					handleLeaveScreen();
				}
			}
		}
	}
	
	@Override
	public void updateTransitioned(float deltaTime) {
		passedTime += deltaTime;
		
		if (isFirstRun) {		
			isFirstRun = false;
			setOGLParameters();					
		} else {
			if (needReload) {
				needReload = false;
				setOGLParameters();
				assets.reload();
			}			
		}
	}

	private void handleLeaveScreen() {
		// The 0.01 s guard drops a leave request that arrives before any frame time has passed,
		// such as a Back press right after creation.
		if (passedTime > 0.01) {
			glGame.setTransition(new ScreenTransitionBottomToTop(glGame, this, new MainMenuScreen(glGame), 0.3f));
		}
	}
	
	private void setOGLParameters() {
		GL10 gl = glGraphics.getGL();
		
		// The background clears to opaque black. Source-alpha blending lets transparent texels of
		// the image show it.
		gl.glClearColor(0,0, 0, 1);		
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	private void drawSprite(TextureRegion tr, ScreenRegion sr) {
		sprBatcher.drawSprite(sr.center.x, sr.center.y, sr.width, sr.height, tr);	  
	}

	@Override
	public void present(float deltaTime) {
		if (!isFirstRun) {
			GL10 gl = glGraphics.getGL();
			camera.setViewportAndMatrices();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				
			sprBatcher.beginBatch(assets.uiTexture2);
			
			drawSprite(assets.howToPlayTexReg, assets.howToPlayScrReg);
			
			sprBatcher.endBatch();
		}
	}
	
	@Override
	public void presentTransitioned(float deltaTime) {
		if (!isFirstRun) {		
			camera.setViewportAndMatrices();
				
			sprBatcher.beginBatch(assets.uiTexture2);
			
			drawSprite(assets.howToPlayTexReg, assets.howToPlayScrReg);
			
			sprBatcher.endBatch();
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}
	
	@Override
	public void systemResume() {
		// Only flags the reload. The GL work happens in the next update call.
		needReload = true;
	}

	@Override
	public boolean onBackPressed() {
		// Both key handlers return true, so the key counts as handled even when the time guard
		// drops the request.
		handleLeaveScreen();
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		handleLeaveScreen();
		return true;
	}
}
