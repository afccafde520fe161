/*
 * Runs the game's main menu screen. The constructor borrows the shared batchers, camera, board and
 * object pools from the running WoodenPuzzleGame, and takes two triangles from the pool for
 * drawing the background. The first update shows an ad and sets the OpenGL blend state, and the
 * renderers draw nothing until that has happened. Later updates hit-test touch-down events against
 * the button regions in Assets. Three buttons start a top-to-bottom transition to another screen,
 * and the fourth toggles sound. After a system resume, the next update reapplies the GL state and
 * reloads assets.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.games.woodenpuzzle.boardmodel.Board;
import com.velvirel.ytools.gameframework.interfaces.Input;
import com.velvirel.ytools.gameframework.ogl.Camera2D;
import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.LinesBatcher;
import com.velvirel.ytools.gameframework.ogl.SpriteBatcher;
import com.velvirel.ytools.gameframework.ogl.TextureRegion;
import com.velvirel.ytools.gameframework.ogl.TrianglesTextureBatcher;
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionTopToBottom;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuScreen extends GLScreen 
{
	//------------------------------------------------
	// Dynamic data
    //-----------------------------------------------
	boolean isFirstRun = true;
	Assets assets = null;
	SpriteBatcher sprBatcher = null;
	LinesBatcher linBatcher = null;
	TrianglesTextureBatcher triBatcher = null;
	GameCentral gc = null;
	Camera2D camera = null;
	Board board = null;
	Input inp = null;
	Pool <YTriangle2d> trianglesPool = null;
	Pool <YVector2d> vectorsPool = null;
	
	/**
	 * Set by systemResume and cleared by the next update or updateTransitioned, which then
	 * reapplies the GL state and reloads assets.
	 */
	boolean needReload = false;
	
	int screenH = 0;
	int screenW = 0;
	
	/**
	 * Scratch triangles rewritten on every drawBackground call: trScr holds screen-pixel vertices
	 * and trTex holds texture coordinates. They come from the shared pool in the constructor and
	 * go back to it in dispose.
	 */
	YTriangle2d trTex = null;
	YTriangle2d trScr = null;

	/**
	 * Seconds since this screen was created, counted in both update and updateTransitioned. The
	 * button handlers compare it with their double-tap threshold.
	 */
	private float passedTime = 0;
	
	public MainMenuScreen (GLGame game) {
		super(game);	
		
		assets = ((WoodenPuzzleGame) glGame).assets;
		sprBatcher = ((WoodenPuzzleGame) glGame).sprBatcher;
		linBatcher = ((WoodenPuzzleGame) glGame).linBatcher;
		triBatcher = ((WoodenPuzzleGame) glGame).triBatcher;
		gc = ((WoodenPuzzleGame) glGame).gc;

		inp = game.getInput();
		
		camera = game.defaultCamera;
		board = gc.board;

		screenW = glGraphics.getWidth ();
		screenH = glGraphics.getHeight ();
		
		trianglesPool = gc.trianglesPool;
		vectorsPool = gc.vectorsPool;
		
		// These pooled triangles belong to this screen until dispose returns them to the pool.
		trTex = trianglesPool.newObject ();
		trScr = trianglesPool.newObject ();
	}
	
	
	@Override
	public void dispose() 
	{
		trianglesPool.free(trScr);
		trianglesPool.free (trTex);
		
		trTex = null;
		trScr = null;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Stages
	///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void update(float deltaTime)
	{
		passedTime += deltaTime;
		
		// The first frame only shows the ad and sets GL state, and input is ignored on that frame.
		// Because present returns early while isFirstRun is true, nothing is drawn before this has
		// run.
		if (isFirstRun)
		{
			((WoodenPuzzleGame) game).showAd ();
			isFirstRun = false;
			setOGLParameters ();
		}
		else
		{
			if (needReload)
			{
				needReload = false;
				
				setOGLParameters();
				assets.reload ();
			}
		
			// Menu handling
			assets.scrollOffset = 0;
	
			// Events are read every frame and only TOUCH_DOWN is acted on. Each matching event is
			// checked against the buttons, so two presses in one frame can trigger two handlers.
			List<Input.TouchEvent> touches = inp.getTouchEvents ();
			int numOfTouches = touches.size ();
			Input.TouchEvent e;
	
			for (int i = 0; i < numOfTouches; i++) {
				e = touches.get (i);
				
				// Only touch-down is handled, so buttons fire on press rather than on release. All
				// other event types are ignored.
				if (e.type == Input.TouchEvent.TOUCH_DOWN)
				{
					// Input y grows downward. For example, with screenH 800 a raw y of 100 becomes
					// 700, which matches the bottom-up space used by the ScreenRegion hit tests.
					e.y = screenH - e.y; // Translate to game coordinates - y from bottom to top
					checkButtonsDowns (e);
				}
			}
		}	
	}
	
	
	@Override
	public void updateTransitioned(float deltaTime)
	{
		passedTime += deltaTime;
		
		if (isFirstRun)
		{
			isFirstRun = false;
			setOGLParameters ();
		}
		else
		{
			if (needReload)
			{
				needReload = false;
				
				setOGLParameters();
				assets.reload ();
			}
		}
	}
	
	
	private void handleButtonSound ()
	{
		assets.switchSoundOnOff ();
	}
	
	
	private void handleButtonClassic ()
	{
		final float timeToAvoidDoubleTap = 0.01f;
		// A press is acted on only once more than 0.01 s has accumulated. Time spent in the
		// incoming transition counts toward this, because updateTransitioned also adds to
		// passedTime.
		if (passedTime <= timeToAvoidDoubleTap) return; // do not process tap that was sended to previous screen
		
		glGame.setTransition (new ScreenTransitionTopToBottom (glGame, this, new ChooseClassicScreen (glGame), 0.3f));
	}
	
	
	private void handleButtonInfinite ()
	{
		final float timeToAvoidDoubleTap = 0.01f;
		if (passedTime <= timeToAvoidDoubleTap) return; // do not process tap that was sended to previous screen

		glGame.setTransition (new ScreenTransitionTopToBottom (glGame, this, new ChooseRandomPuzzleScreen (glGame), 0.3f));
	}
	
	
	private void handleButtonHowToPlay ()
	{
		final float timeToAvoidDoubleTap = 0.01f;
		if (passedTime <= timeToAvoidDoubleTap) return; // do not process tap that was sended to previous screen

		glGame.setTransition (new ScreenTransitionTopToBottom (glGame, this, new HowToPlayScreen (glGame), 0.3f));
	}	
	
	
	/**
	 * 
	 * @param e - coordinates are in Game coordinates - 0.0 is a bottom of the screen
	 */
	private void checkButtonsDowns (Input.TouchEvent e)
	{	
		// Regions are tested in a fixed order, and only the first one containing the point fires.
		// Overlapping regions would therefore favour Classic, then Infinite, then How to play,
		// then Sound.
		if (assets.menuClassicScrReg.isPointInside(e.x, e.y)) 
		{
			handleButtonClassic ();
		} 
		else if (assets.menuInfiniteScrReg.isPointInside(e.x, e.y)) 
		{
			handleButtonInfinite ();
		}
		else if (assets.menuHowToPlayScrReg.isPointInside(e.x, e.y))
		{
			handleButtonHowToPlay ();
		}
		else if (assets.menuSoundOnOffScrReg.isPointInside(e.x, e.y))
		{
			handleButtonSound ();
		}
	}
	

	
	
	private void setOGLParameters ()
	{
		// Tell OGL to use textures
		GL10 gl = glGraphics.getGL();
		gl.glClearColor(0, 0, 0, 1);
		
		// activate texture for transparent sprite drawing
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so transparent texels of sprites leave the background visible.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	
	private void drawSprite (TextureRegion tr, ScreenRegion sr)
	{
		sprBatcher.drawSprite (sr.center.x, sr.center.y, sr.width, sr.height, tr);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Renderers
	///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void present (float deltaTime)
	{
		// Stays blank until update has run once and set the GL state.
		if (isFirstRun) return;
		
		GL10 gl = glGraphics.getGL();

		camera.setViewportAndMatrices ();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		drawBackground ();
		
		// Buttons etc. - UI background
		sprBatcher.beginBatch (assets.mainMenuTexture);
		
		drawSprite (assets.menuClassicTexReg, assets.menuClassicScrReg);
		drawSprite (assets.menuInfiniteTexReg, assets.menuInfiniteScrReg);
		drawSprite (assets.menuHowToPlayTexReg, assets.menuHowToPlayScrReg);
		
		sprBatcher.endBatch ();	
	}
	
	@Override
	public void presentTransitioned(float deltaTime)
	{
		if (isFirstRun) return;
		
		camera.setViewportAndMatrices ();
		
		drawBackground ();
		
		// Buttons etc. - UI background
		sprBatcher.beginBatch (assets.mainMenuTexture);
		
		drawSprite (assets.menuClassicTexReg, assets.menuClassicScrReg);
		drawSprite (assets.menuInfiniteTexReg, assets.menuInfiniteScrReg);
		drawSprite (assets.menuHowToPlayTexReg, assets.menuHowToPlayScrReg);
		
		sprBatcher.endBatch ();	
	}
	
	
	private void drawBackground ()
	{
		// Background - texture all over the screen
		triBatcher.beginBatch (assets.woodenTableTexture);
		
		triBatcher.setColor (1.0f, 1.0f, 1.0f);
		
		// Triangle 1
		trScr.p[0].set(0.0, 0.0);
		trScr.p[1].set(0.0, screenH);
		trScr.p[2].set(screenW, 0.0);
		
		// Together with triangle 2, this maps the screen rectangle onto texture u 0.05..0.95 and v
		// 0.55..0.95, turned a quarter: screen x follows v and screen y follows u. For example,
		// the screen corner (0,0) samples (0.95,0.95) and (W,H) samples (0.05,0.55).
		trTex.p[0].set(0.95,0.95);
		trTex.p[1].set(0.05,0.95);
		trTex.p[2].set(0.95,0.55);
		
		triBatcher.drawTriangle (trScr, trTex);
		
		// Triangle 2
		trScr.p[0].set(screenW, screenH);
		
		// Triangle 2 changes only vertex 0, to screen (W,H) and texture (0.05,0.55). It reuses
		// vertices 1 and 2 from triangle 1, so these writes must come after the first drawTriangle
		// and after vertices 1 and 2 have been set.
		trTex.p[0].set(0.05,0.55);
		
		triBatcher.drawTriangle (trScr, trTex);
		
		triBatcher.endBatch ();
	}
	
	
	@Override
	public void pause() {
		
		
	}

	@Override
	public void resume() {
		
		
	}

	@Override
	public void systemResume ()
	{
		// Only flags the reload. The GL work happens on the next update, when the GL context is
		// used for drawing.
		needReload = true;
	}
	
	
	@Override
	public boolean onBackPressed() {
		
		return false;
	}


	@Override
	public boolean onMenuPressed() {
		
		return true;
	}
}
