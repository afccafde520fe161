/*
 * Lets the player pick a classic level from a horizontally scrolling row of plates; each plate
 * turns green once its level is solved and carries a label drawn in a frame rotated a quarter
 * turn. All layout and lists come from the shared Assets and the solved flags from GameCentral,
 * while the screen itself keeps only the live drag. Nothing is drawn until an update has run and
 * set the GL state, and a system resume only raises a flag so the next update reapplies that state
 * and reloads textures. A drag past a threshold scrolls the row; a release that was not a scroll
 * tests the back button first, then the plates, and a plate starts GameScreen with that level
 * loaded.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.games.woodenpuzzle.boardmodel.Board;
import com.velvirel.ytools.gameframework.interfaces.Input;
import com.velvirel.ytools.gameframework.interfaces.Input.TouchEvent;
import com.velvirel.ytools.gameframework.ogl.Camera2D;
import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.LinesBatcher;
import com.velvirel.ytools.gameframework.ogl.SpriteBatcher;
import com.velvirel.ytools.gameframework.ogl.TextureRegion;
import com.velvirel.ytools.gameframework.ogl.TrianglesTextureBatcher;
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionBottomToTop;
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionTopToBottom;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ChooseClassicScreen extends GLScreen {
	/**
	 * Cleared by whichever update runs first; present and presentTransitioned draw nothing while
	 * it is set.
	 */
	boolean isFirstRun = true;
	Assets assets = null;
	SpriteBatcher sprBatcher = null;
	LinesBatcher linBatcher = null;
	TrianglesTextureBatcher triBatcher = null;
	GameCentral gc = null;
	Camera2D camera = null;
	Board board = null;
	Input inp = null;

	Pool<YTriangle2d> trianglesPool = null;
	Pool<YVector2d> vectorsPool = null;

	/**
	 * Set by systemResume and consumed by the next update or updateTransitioned.
	 */
	boolean needReload = false;
	
	/**
	 * Becomes true on the first touch down this screen sees; drags and releases that arrive before
	 * that are ignored.
	 */
	boolean wasTouchDown = false;
	int screenH = 0;
	int screenW = 0;
	int controlW = 0;
	
	YTriangle2d trTex = null;
	YTriangle2d trScr = null;
	
	float regularLineWidth = 1.0f;
	
	private float passedTime = 0.0f;

	/**
	 * -1 means no finger is being followed; it is set only when a down arrives while the row can
	 * scroll.
	 */
	private int touchedPointerID = -1;
	private int touchX = 0;
	private int touchY = 0;
	private boolean isScrolling = false;
	/**
	 * Live, not yet committed scroll of the current drag, added on top of assets.scrollOffset when
	 * drawing and hit-testing.
	 */
	private int scrollOffsetCurrent = 0;
	
	public ChooseClassicScreen (GLGame game) {
		super(game);
		assets = ((WoodenPuzzleGame)glGame).assets;
		sprBatcher = ((WoodenPuzzleGame)glGame).sprBatcher;
		linBatcher = ((WoodenPuzzleGame)glGame).linBatcher;
		triBatcher = ((WoodenPuzzleGame)glGame).triBatcher;
		gc = ((WoodenPuzzleGame)glGame).gc;
		inp = game.getInput();
		camera = game.defaultCamera;
		board = gc.board;
		screenW = glGraphics.getWidth();
		screenH = glGraphics.getHeight();
		
		trianglesPool = gc.trianglesPool;
		vectorsPool = gc.vectorsPool;
		
		// Scales with the screen width; for example, 800 pixels gives 4.0.
		regularLineWidth = glGraphics.getWidth() / 200.0f;
		
		// Two scratch triangles from the shared pool, rewritten by drawBackground every frame and
		// handed back in dispose.
		trTex = trianglesPool.newObject();
		trScr = trianglesPool.newObject();
	}
	
	@Override
	public void dispose () {
		trianglesPool.free(trScr);
		trianglesPool.free(trTex);
		trTex = null;
		trScr = null;
	}
	
	@Override
	public void update (float deltaTime) {
		passedTime += deltaTime;
		if(isFirstRun) {
			((WoodenPuzzleGame)game).showAd();
			isFirstRun = false;
			setOGLParameters();
		} else {
			// check for system resume
			if(needReload) {
				needReload = false;
				setOGLParameters();
				assets.reload();
			}
			// check if any button pressed
			List<Input.TouchEvent> touches = inp.getTouchEvents();
			int numOfTouches = touches.size();
			for (int i = 0; i < numOfTouches; i++) {
				TouchEvent e = touches.get(i);
				// Flips y in place so it grows upward like the region coordinates: with screenH
				// 1280, a touch at y 100 becomes 1180.
				e.y = screenH - e.y;
				// With no finger tracked, every event passes; once a finger is tracked, other
				// fingers are ignored until it is released.
				if(touchedPointerID < 0 || e.fingerID == touchedPointerID)
					if(e.type == TouchEvent.TOUCH_DOWN) {
						wasTouchDown = true;
						
						// Captures the finger only when the row can scroll; otherwise
						// touchedPointerID stays -1 and the tap path still runs on release.
						if(touchedPointerID < 0 && assets.maxScrollOffset > 0) {
							touchedPointerID = e.fingerID;
							touchX = e.x;
							touchY = e.y;
							isScrolling = false;
							scrollOffsetCurrent = 0;
						}
					} else if(e.type == TouchEvent.TOUCH_DRAGGED) {
						if(wasTouchDown) {
							// Moving past maxNonScrollDrag on either axis turns the gesture into a
							// scroll for the rest of the drag. With a threshold of 20, a start at
							// x 100 and a drag to 125 moves 25, so scrolling starts. Only x feeds
							// the offset.
							if(!isScrolling && assets.maxScrollOffset > 0 && (Math.abs(e.x - touchX) > assets.maxNonScrollDrag || Math.abs(e.y - touchY) > assets.maxNonScrollDrag))
								isScrolling = true;

							if(isScrolling) {
								// Clamps the preview so committed plus live offset stays in
								// 0..maxScrollOffset: with scrollOffset 50, a drag of -80 would
								// give -30, so the live part becomes -50.
								scrollOffsetCurrent = e.x - touchX;
								if(scrollOffsetCurrent + assets.scrollOffset < 0) {
									scrollOffsetCurrent = -assets.scrollOffset;
								} else {
									if(scrollOffsetCurrent + assets.scrollOffset > assets.maxScrollOffset) {
										scrollOffsetCurrent = assets.maxScrollOffset - assets.scrollOffset;
									}
								}
							}
						}
					} else if(e.type == TouchEvent.TOUCH_UP && wasTouchDown) {
						touchedPointerID = -1;
						if(isScrolling) {
							// Recomputes the offset from the release point, commits it into
							// assets, clamps it, and clears the live part so later frames draw
							// only the committed offset.
							scrollOffsetCurrent = e.x - touchX;
							assets.scrollOffset += scrollOffsetCurrent;
							if(assets.scrollOffset < 0)
								assets.scrollOffset = 0;
							else if(assets.scrollOffset > assets.maxScrollOffset)
								assets.scrollOffset = assets.maxScrollOffset;
							scrollOffsetCurrent = 0;
						} else {
							// A tap tests the back button first; plates are tested only when the
							// button was missed.
							if(!checkButtonsDowns(e)) {
								checkLevelsDowns(e);
							}
						}
					}
			}
		}
	}
	
	@Override
    public void updateTransitioned (float deltaTime) {
		// Runs during a transition with the same first-run and resume handling as update, but it
		// shows no ad and reads no touches.
		passedTime += deltaTime;
		if(isFirstRun) {
			isFirstRun = false;
			setOGLParameters();
		} else {
			// check for system resume
			if(needReload) {
				needReload = false;
				setOGLParameters();
				assets.reload();
			}
		}
	}
	
	private boolean isInsideOffsetted(ScreenRegion sr, TouchEvent e) {
		// Plate regions are stored unscrolled, so the x bounds are shifted by the committed and
		// live offsets while y is not; points on an edge count as inside.
		return 	e.x >= sr.center.x + assets.scrollOffset + scrollOffsetCurrent - sr.halfW &&
				e.x <= sr.center.x + assets.scrollOffset + scrollOffsetCurrent + sr.halfW &&
				e.y >= sr.center.y - sr.halfH &&
				e.y <= sr.center.y + sr.halfH;
	}

	private void checkLevelsDowns(TouchEvent e) {
		int len = assets.classicSRList.size();
		for (int i = 0; i < len; i++) {
			// The first plate that contains the point wins; its index selects the level data and
			// is stored as the board's level index.
			if(isInsideOffsetted(assets.classicSRList.get(i), e)) {
				// load the chosen level and start the game
				board.loadXML(assets.classicXMLList.get(i));
				board.levelIndex = i;
				glGame.setTransition(new ScreenTransitionTopToBottom(glGame, this, new GameScreen(glGame), 0.3f));
				break;
			}
		}
	}
	
	private boolean checkButtonsDowns(TouchEvent e) {
		// The back button is not shifted by the scroll.
		boolean result = assets.btBackOnChooseRandomScrReg.isPointInside(e.x, e.y);
		if(result)
			handleButtonBack();
		return result;
	}
	
	private void setOGLParameters() {
		GL10 gl = glGraphics.getGL();
		// Sets an opaque black clear color, turns on texturing and sets standard alpha blending;
		// all of this is reapplied after a system resume, together with assets.reload.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	private void drawSprite(TextureRegion tr, ScreenRegion sr) {
		sprBatcher.drawSprite(sr.center.x, sr.center.y, sr.width, sr.height, tr);
	}
	
	@Override
	public void present (float deltaTime) {
		if(!isFirstRun) {
			GL10 gl = glGraphics.getGL();
			camera.setViewportAndMatrices();
			
			// clean screen
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// draw First, background,  wooden table
			triBatcher.beginBatch(assets.woodenTableTexture);
				
				triBatcher.setColor(1.0f, 1.0f, 1.0f);
				drawBackground();
				
			triBatcher.endBatch();
			
			sprBatcher.beginBatch(assets.mainMenuTexture);
				int i;
				int numofPlates = assets.classicSRList.size();
				// draw plates
				for (i = 0; i < numofPlates; i++) {
					ScreenRegion sr = assets.classicSRList.get(i);
					// gc.isLevelSolved must have at least as many entries as there are plates.
					if(gc.isLevelSolved[i])
						sprBatcher.drawSprite(sr.center.x + assets.scrollOffset + scrollOffsetCurrent, sr.center.y, sr.width, sr.height, assets.levelPlateGreenCheckTexReg);
					else
						sprBatcher.drawSprite(sr.center.x + assets.scrollOffset + scrollOffsetCurrent, sr.center.y, sr.width, sr.height, assets.levelPlateGreyCheckTexReg);
				}
			sprBatcher.endBatch();
			// rotate canvas
			gl.glRotatef(-90.0f, 0, 0, 1);
			
			// After the -90 degree rotation about z, model y runs along screen x, so the scroll is
			// added to each label's y to keep it over its plate.
			sprBatcher.beginBatch(assets.fontTexture);
			for (i = 0; i < numofPlates; i++) {
				YVector2d pos = assets.classicStringsPosList.get(i);
				assets.levelSelectFont.drawScaledText(sprBatcher, assets.classicStringsList.get(i), (float)pos.x, (float)pos.y + assets.scrollOffset + scrollOffsetCurrent);
			}
			sprBatcher.endBatch();
			
			// rotate canvas back
			gl.glRotatef(90.0f, 0, 0, 1);
			
				// Drawn last, so the back button sits above the scrolled plates and labels.
				sprBatcher.beginBatch(assets.uiTexture);
				
					// draw 'back' button
					drawSprite(assets.btBackTexReg, assets.btBackOnChooseRandomScrReg);
			
				sprBatcher.endBatch();
		}
	}
	
	@Override
	public void presentTransitioned (float deltaTime) {
		if(!isFirstRun) {
			// Draws the same layers as present, but never clears the color buffer.
			GL10 gl = glGraphics.getGL();
			camera.setViewportAndMatrices();
			
			// draw First, background,  wooden table
			triBatcher.beginBatch(assets.woodenTableTexture);
				
				triBatcher.setColor(1.0f, 1.0f, 1.0f);
				drawBackground();
				
			triBatcher.endBatch();
			
			sprBatcher.beginBatch(assets.mainMenuTexture);
				int i;
				int numofPlates = assets.classicSRList.size();
				// draw plates
				for (i = 0; i < numofPlates; i++) {
					ScreenRegion sr = assets.classicSRList.get(i);
					if(gc.isLevelSolved[i])
						sprBatcher.drawSprite(sr.center.x + assets.scrollOffset + scrollOffsetCurrent, sr.center.y, sr.width, sr.height, assets.levelPlateGreenCheckTexReg);
					else
						sprBatcher.drawSprite(sr.center.x + assets.scrollOffset + scrollOffsetCurrent, sr.center.y, sr.width, sr.height, assets.levelPlateGreyCheckTexReg);
				}
			sprBatcher.endBatch();
			// rotate canvas
			gl.glRotatef(-90.0f, 0, 0, 1);
			
			sprBatcher.beginBatch(assets.fontTexture);
			for (i = 0; i < numofPlates; i++) {
				YVector2d pos = assets.classicStringsPosList.get(i);
				assets.levelSelectFont.drawScaledText(sprBatcher, assets.classicStringsList.get(i), (float)pos.x, (float)pos.y + assets.scrollOffset + scrollOffsetCurrent);
			}
			sprBatcher.endBatch();
			
			// rotate canvas back
			gl.glRotatef(90.0f, 0, 0, 1);
			
			sprBatcher.beginBatch(assets.uiTexture);
			
				// draw 'back' button
				drawSprite(assets.btBackTexReg, assets.btBackOnChooseRandomScrReg);
		
			sprBatcher.endBatch();
				
		}
	}
	
	private void drawBackground() {
		// Two triangles that share the diagonal from (0,screenH) to (screenW,0) cover the screen
		// with the texture area u 0.05–0.95, v 0.55–0.95, turned a quarter: going up the screen
		// runs u from 0.95 to 0.05, and going right runs v from 0.95 to 0.55.
		trScr.p[0].set(0, 0);
		trScr.p[1].set(0, screenH);
		trScr.p[2].set(screenW, 0);
		trTex.p[0].set(0.95, 0.95);
		trTex.p[1].set(0.05, 0.95);
		trTex.p[2].set(0.95, 0.55);
		triBatcher.drawTriangle(trScr, trTex);
		
		// Only the first corner changes; corners 1 and 2 are reused to form the top-right
		// triangle.
		trScr.p[0].set(screenW, screenH);
		trTex.p[0].set(0.05, 0.55);
		triBatcher.drawTriangle(trScr, trTex);
	}
	
	private void handleButtonBack() {
		// Returns to MainMenuScreen with a 0.3 second bottom-to-top transition; both the on-screen
		// button and the device back key take this path.
		glGame.setTransition(new ScreenTransitionBottomToTop(glGame, this, new MainMenuScreen(glGame), 0.3f));
	}
	
	@Override
	public void pause () {
	}
	
	@Override
	public void resume () {
	}
	
	@Override
	public void systemResume() {
		// Only raises the flag; the GL work happens in the next update.
		needReload = true;
	}
	
	@Override
	public boolean onBackPressed() {
		handleButtonBack();
		return true;
	}
	
	@Override
	public boolean onMenuPressed() {
		// Consumes the menu key without doing anything.
		return true;
	}
}
