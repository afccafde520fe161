/*
 * Lets the player take figures from the board's hidden list, drawn as scaled thumbnails in a grid
 * of square screen regions. The constructor fixes the background triangles and builds one region
 * per board figure. A touch-up that follows a touch-down seen on this screen is tested first
 * against the Back and Take all buttons, then against the thumbnails. A picked figure moves from
 * figuresHidden to figuresActive, is centred on screen and becomes the active figure. Back, Take
 * all and emptying the hidden list all transition to a new GameScreen. While isCompleted is set,
 * present shakes the camera over a timed window.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.games.woodenpuzzle.boardmodel.Board;
import com.velvirel.games.woodenpuzzle.boardmodel.Figure;
import com.velvirel.ytools.gameframework.interfaces.Input;
import com.velvirel.ytools.gameframework.ogl.Camera2D;
import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.LinesBatcher;
import com.velvirel.ytools.gameframework.ogl.SpriteBatcher;
import com.velvirel.ytools.gameframework.ogl.TextureRegion;
import com.velvirel.ytools.gameframework.ogl.TrianglesTextureBatcher;
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionToPoint;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PickFromDeckScreen extends GLScreen 
{
	//------------------------------------------------
	// Dynamic data
    //-----------------------------------------------
	boolean isFirstRun = true;
	/**
	 * When true, present shakes the camera according to completedStateTime and the animation
	 * constants below.
	 */
	boolean isCompleted = false;
	boolean isGameStarted = false;
	
	// Completed animation related
	float completedStateTime = 0.0f;
	
	/**
	 * The shake window runs from 0.42 s (0.6 × 0.7, the fly part) to 0.6 s of completedStateTime.
	 */
	final static float COMPLETED_ANIMATION_DURATION = 0.6f;
	/**
	 * Shake amplitude as a fraction of screen width. For example, 0.03 × 600 px gives 18 px.
	 */
	final static float COMPLETED_ANIMATION_MAX_SHAKE_SCREEN_PART = 0.03f;
	final static float COMPLETED_ANIMATION_FLY_PART = 0.7f;
	final static float COMPLETED_ANIMATION_FLY_DURATION = COMPLETED_ANIMATION_DURATION * COMPLETED_ANIMATION_FLY_PART;
	final static float COMPLETED_ANIMATION_MAX_SCALE = 4.0f;
	
	Assets assets = null;
	SpriteBatcher sprBatcher = null;
	LinesBatcher linBatcher = null;
	TrianglesTextureBatcher triBatcher = null;
	TrianglesTextureBatcher staticTriBatcher = null;
	TrianglesTextureBatcher untexturedTriBatcher = null;
	GameCentral gc = null;
	Camera2D camera = null;
	Board board = null;
	Input inp = null;
	Pool <YTriangle2d> trianglesPool = null;
	Pool <YVector2d> vectorsPool = null;
	Pool <ScreenRegion> scrRegionsPool = null;
	
	/**
	 * Region i is the slot for figuresHidden index i, both when drawing and when hit-testing. The
	 * regions are pooled objects returned in dispose.
	 */
	List <ScreenRegion> regionsList = new ArrayList<ScreenRegion> ();
	
	boolean needReload = false;
	
	/**
	 * Set to screenW/200 in the constructor, for example 3 px on a 600 px screen. The outline
	 * stroke uses twice this.
	 */
	float regularLineWidth = 1.0f;
	
	int screenH = 0;
	int screenW = 0;
	
	YTriangle2d bgTriangle1T = null;
	YTriangle2d bgTriangle1P = null;
	YTriangle2d bgTriangle2T = null;
	YTriangle2d bgTriangle2P = null;
	
	/**
	 * TOUCH_UP is acted on only after this screen has seen a TOUCH_DOWN, so the release of a tap
	 * that began on the previous screen does not pick anything.
	 */
	boolean alreadyTouchedDown = false;

	private float passedTime = 0;
	
	public PickFromDeckScreen (GLGame game) {
		super(game);	
		
		assets = ((WoodenPuzzleGame) glGame).assets;
		sprBatcher = ((WoodenPuzzleGame) glGame).sprBatcher;
		linBatcher = ((WoodenPuzzleGame) glGame).linBatcher;
		triBatcher = ((WoodenPuzzleGame) glGame).triBatcher;
		untexturedTriBatcher = ((WoodenPuzzleGame) glGame).untexturedTriBatcher;
		staticTriBatcher = ((WoodenPuzzleGame) glGame).staticTriBatcher;
		gc = ((WoodenPuzzleGame) glGame).gc;

		inp = game.getInput();
		
		camera = game.defaultCamera;
		board = gc.board;

		screenW = glGraphics.getWidth ();
		screenH = glGraphics.getHeight ();
		
		trianglesPool = gc.trianglesPool;
		vectorsPool = gc.vectorsPool;
		scrRegionsPool = gc.scrRegionsPool;
		
		bgTriangle1T = trianglesPool.newObject ();
		bgTriangle1P = trianglesPool.newObject ();
		bgTriangle2T = trianglesPool.newObject ();
		bgTriangle2P = trianglesPool.newObject ();
		
		// The two triangles split the full screen along the diagonal from (0,0) to (W,H).
		bgTriangle1P.p[0].set(0.0, 0.0);
		bgTriangle1P.p[1].set(0.0, screenH);
		bgTriangle1P.p[2].set(screenW, screenH);
		
		bgTriangle2P.p[0].set(0.0, 0.0);
		bgTriangle2P.p[1].set(screenW, 0.0);
		bgTriangle2P.p[2].set(screenW, screenH);
		
		// They sample u 0..1 and v 0..0.5 of the table texture, turned so that screen y follows u
		// and screen x follows v. For example, screen (0,H) maps to (1,0) and (W,0) maps to
		// (0,0.5).
		bgTriangle1T.p[0].set(0.0, 0.0);
		bgTriangle1T.p[1].set(1.0, 0.0);
		bgTriangle1T.p[2].set(1.0, 0.5);
		
		bgTriangle2T.p[0].set(0.0, 0.0);
		bgTriangle2T.p[1].set(0.0, 0.5);
		bgTriangle2T.p[2].set(1.0, 0.5);	
		
		regularLineWidth = glGraphics.getWidth()/200f;
		
		// Regions are computed once from board.figuresCount. Later picks shrink figuresHidden but
		// leave regionsList unchanged.
		prepareScreenRegions ();
	}
	
	
	@Override
	public void dispose() 
	{
		trianglesPool.free (bgTriangle1T);
		trianglesPool.free (bgTriangle1P);
		trianglesPool.free (bgTriangle2T);
		trianglesPool.free (bgTriangle2P);
		
		bgTriangle1T = null;
		bgTriangle1P = null;
		bgTriangle2T = null;
		bgTriangle2P = null;
		
		// Every region goes back to the scrRegionsPool. The list is then cleared and dropped, so
		// this screen must not draw or hit-test after dispose.
		int len = regionsList.size ();
		for (int i = 0; i < len; i++) 
		{
			scrRegionsPool.free (regionsList.get (i));
		}	
		regionsList.clear ();
		regionsList = null;
	}
	
	
	private void prepareScreenRegions ()
	{
		// board.figuresCount must be at least 1. With zero, numOfFiguresInColumn is 0 and the
		// height division below throws.
		int numOfFigures = board.figuresCount;
		
		int spacer = screenW/40;
		// The figure area starts one spacer to the right of the Back button's right edge.
		int startX = (int) (assets.btBackOnPickCardScrReg.center.x + assets.btBackOnPickCardScrReg.halfW + spacer);
		int endX = screenW - spacer;
		// It also starts one spacer above the ad's height, so thumbnails stay clear of the ad.
		int startY = ((WoodenPuzzleGame)glGame).adHeight + spacer;
		int endY = screenH - spacer;
		int areaW = endX - startX;
		int areaH = endY - startY;
		
		// Add columns while the resulting figure area keeps growing
		int figAreaSize = 0;
		int curSize = 0;
		int numOfColumns = 0;
		int numOfFiguresInColumn = 0;
		int sizeX = 0;
		int sizeY = 0;
		// The loop tries 1, 2, 3... columns while the square cell size (the smaller of sizeX and
		// sizeY) does not shrink. Example: with areaW 400, areaH 300, spacer 10 and 6 figures, the
		// sizes are 41, 93, 126, then 92, so the loop settles on 3 columns of 2 with 126 px cells.
		while (curSize >= figAreaSize) 
		{
			figAreaSize = curSize;
			numOfColumns++;
			numOfFiguresInColumn = (int) Math.ceil((double)numOfFigures/numOfColumns);
			sizeX = (areaW + spacer)/numOfColumns - spacer;
			sizeY = (areaH + spacer)/numOfFiguresInColumn - spacer;
			
			if (sizeX > sizeY) curSize = sizeY;
			else curSize = sizeX;
		}	
		// The loop ends one column past the best layout, on the first count whose cell size
		// shrank, so this steps back. figAreaSize still holds the best size, 126 in the example
		// above.
		numOfColumns--;
		numOfFiguresInColumn = (int) Math.ceil((double)numOfFigures/numOfColumns);
		
		ScreenRegion reg = null;
		int figuresPlaced = 0;
		int figuresPlacedInColumn = 0;
		int col = 0;
		// Each column and row slot is areaW/numOfColumns by areaH/numOfFiguresInColumn, and the
		// steps are half of that. For example, with areaW 400, 3 columns, areaH 300 and 2 rows,
		// stepX is 66 and stepY is 75.
		int stepX = areaW/numOfColumns/2;
		int stepY = areaH/numOfFiguresInColumn/2;
		while (figuresPlaced < numOfFigures) 
		{	
			figuresPlacedInColumn = 0;
			while (figuresPlacedInColumn < numOfFiguresInColumn && figuresPlaced < numOfFigures) 
			{
				reg = scrRegionsPool.newObject ();
				
				// The region is square at the chosen cell size, centred in its slot. The slot can
				// be larger, for example 133 × 150 for a 126 px cell.
				reg.width = figAreaSize;
				reg.height = figAreaSize;
				reg.updateHalfs ();
				
				// Columns fill from the right edge leftward and rows from the top downward. In the
				// example, column 0 is centred at endX−66, column 1 at endX−198 and row 1 at
				// endY−225.
				reg.center.x = endX - (col*2 + 1)*stepX;
				reg.center.y = endY - (figuresPlacedInColumn*2 + 1)*stepY;
				
				regionsList.add (reg);
				
				figuresPlacedInColumn++;
				figuresPlaced++;
			}
			col++;
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Stages
	///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void update(float deltaTime)
	{
		passedTime += deltaTime;
		// Solving time keeps counting while the player is on this screen.
		board.timeSpentSolving += deltaTime;
		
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
			List<Input.TouchEvent> touches = inp.getTouchEvents ();
			int numOfTouches = touches.size ();
			Input.TouchEvent e;
			
			boolean isFigureTaken = false;
	
			// Once a figure has been taken, the remaining events of this frame are skipped. The
			// pick shifts figuresHidden, so region indices would point at different figures.
			for (int i = 0; i < numOfTouches && !isFigureTaken; i++) 
			{
				e = touches.get (i);
				// Every event is flipped to bottom-up y before its type is checked, so buttons and
				// regions are tested in game coordinates.
				e.y = screenH - e.y; // Translate to game coordinates - y from bottom to top
				
				switch (e.type) 
				{
				case Input.TouchEvent.TOUCH_DOWN:
					alreadyTouchedDown = true;
					break;
				case Input.TouchEvent.TOUCH_UP:
					if (alreadyTouchedDown) 
					{
						// The buttons take priority, and thumbnails are tested only when no button
						// was hit.
						boolean isButtonPressed = checkButtonsUps (e);
						if ( !isButtonPressed)
						{
							if (checkFiguresUps (e))
								isFigureTaken = true;
						}	
					}
					break;	
				}
			}
		}	
	}
	
	@Override
	public void updateTransitioned(float deltaTime)
	{
		passedTime += deltaTime;
		board.timeSpentSolving += deltaTime;
		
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

	
	private void handlePickFigure (Figure fig)
	{
		// The figure moves from the hidden list to the active list. Removing it shifts later
		// hidden figures down one index, so each following region now shows the next figure.
		board.figuresActive.add (fig);
		board.figuresHidden.remove (fig);
		
		// The picked figure is placed at the screen centre. updateMoved then refreshes its moved
		// geometry before it is brought to the top and made active.
		fig.pos.set(screenW/2, screenH/2);
		fig.updateMoved ();
		
		board.bringToTop (fig);
		board.activeFigure = fig;
	}
	
	
	
	private boolean checkFiguresUps (Input.TouchEvent e)
	{
		int len = regionsList.size ();
		
		int hiddenCount = board.figuresHidden.size ();
		// Only the first min(regions, hidden figures) regions are live. Regions past the hidden
		// count are left from figures already picked.
		if (hiddenCount < len) len = hiddenCount;
		
		for (int i = 0; i < len; i++) 
		{
			if ( regionsList.get (i).isPointInside (e.x, e.y) )
			{
				// handle figure pick
				handlePickFigure (board.figuresHidden.get (i));
				
				// Taking the last hidden figure returns to the game screen on its own.
				if (board.figuresHidden.size () <= 0) handleButtonBack ();
				
				return true;
			}
		}
		return false;
	}
	

	private void handleButtonBack ()
	{
		final float timeToAvoidDoubleTap = 0.01f;
		// After 0.01 s, this starts a 0.3 s transition to a new GameScreen that converges on the
		// centre of the take-card button.
		if (passedTime > timeToAvoidDoubleTap) // do not process tap that was sended to previous screen
			glGame.setTransition (new ScreenTransitionToPoint (glGame, this, new GameScreen (glGame), assets.btTakeCardScrReg.center.x, assets.btTakeCardScrReg.center.y, 0.3f));
	}


	private void handleButtonTakeAll ()
	{
		Figure fig;
		while ( !board.figuresHidden.isEmpty () )
		{
			// Each pick removes index 0, so this loop ends once the list is empty. All figures end
			// up stacked at the screen centre, and the last one picked is on top and active.
			fig = board.figuresHidden.get (0);
			handlePickFigure (fig);
		}
		
		// The transition follows even when no figures were hidden.
		handleButtonBack ();
	}
	
	
	/**
	 * 
	 * @param e - coordinates are in Game coordinates - 0.0 is a bottom of the screen
	 * @return true if a button was hit
	 */
	private boolean checkButtonsUps (Input.TouchEvent e)
	{
		boolean isButtonPressed = false;
		
		// Back is tested before Take all. The return value tells update whether to skip the
		// thumbnail test.
		if (assets.btBackOnPickCardScrReg.isPointInside(e.x, e.y)) 
		{
			isButtonPressed = true;
			handleButtonBack ();
		} 
		else if (assets.btTakeAllScrReg.isPointInside(e.x, e.y)) 
		{
			isButtonPressed = true;
			handleButtonTakeAll ();
		}
		
		return isButtonPressed;
	}
	
	
	private void setOGLParameters ()
	{
		// Tell OGL to use textures
		GL10 gl = glGraphics.getGL();
		gl.glClearColor(0, 0, 0, 1);
		
		// activate texture for transparent sprite drawing
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	
	private void drawSprite (TextureRegion tr, ScreenRegion sr)
	{
		sprBatcher.drawSprite (sr.center.x, sr.center.y, sr.width, sr.height, tr);
	}
	
	private void drawSprite (TextureRegion tr, ScreenRegion sr, float scale)
	{
		sprBatcher.drawSpriteScaled (sr.center.x, sr.center.y, sr.width, sr.height, scale, tr);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Renderers
	///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void present (float deltaTime)
	{
		if (isFirstRun) return;
		
		GL10 gl = glGraphics.getGL();

		// Camera shake for the completed animation
		if (isCompleted)
		{
			// The shake starts once, after the fly part, and only if the camera is not already
			// shaking. It stops at or after the full duration. Between these points the camera
			// state is left as it is.
			if (completedStateTime >= COMPLETED_ANIMATION_DURATION)
			{
				// Stop shaking
				camera.stopShake ();
			}
			else if (completedStateTime > COMPLETED_ANIMATION_FLY_DURATION && !camera.isShaking ())
			{
				// Start shaking
				camera.startShake (screenW*COMPLETED_ANIMATION_MAX_SHAKE_SCREEN_PART);
			}
		}
		
		camera.setViewportAndMatrices ();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// Background
		triBatcher.beginBatch (assets.woodenTableTexture);

		// Greys the background to 80% so the pale thumbnails stand out.
		triBatcher.setColor (0.8f, 0.8f, 0.8f);
		triBatcher.drawTriangle (bgTriangle1P, bgTriangle1T);
		triBatcher.drawTriangle (bgTriangle2P, bgTriangle2T);
		
		triBatcher.endBatch ();
		
		// Buttons etc. - UI background
		sprBatcher.beginBatch (assets.uiTexture);

		drawSprite (assets.btBackTexReg, assets.btBackOnPickCardScrReg);
		drawSprite (assets.btTakeAllTexReg, assets.btTakeAllScrReg);

		sprBatcher.endBatch ();	
		
		// Figures are drawn after the buttons, so thumbnails appear on top of them.
		drawFigures ();
	}
	
	
	@Override
	public void presentTransitioned(float deltaTime)
	{
		if (isFirstRun) return;
		
		// Camera shake for the completed animation
		if (isCompleted)
		{
			if (completedStateTime >= COMPLETED_ANIMATION_DURATION)
			{
				// Stop shaking
				camera.stopShake ();
			}
			else if (completedStateTime > COMPLETED_ANIMATION_FLY_DURATION && !camera.isShaking ())
			{
				// Start shaking
				camera.startShake (screenW*COMPLETED_ANIMATION_MAX_SHAKE_SCREEN_PART);
			}
		}
		
		camera.setViewportAndMatrices ();
		
		// Background
		triBatcher.beginBatch (assets.woodenTableTexture);

		triBatcher.setColor (0.8f, 0.8f, 0.8f);
		triBatcher.drawTriangle (bgTriangle1P, bgTriangle1T);
		triBatcher.drawTriangle (bgTriangle2P, bgTriangle2T);
		
		triBatcher.endBatch ();
		
		// Buttons etc. - UI background
		sprBatcher.beginBatch (assets.uiTexture);

		drawSprite (assets.btBackTexReg, assets.btBackOnPickCardScrReg);
		drawSprite (assets.btTakeAllTexReg, assets.btTakeAllScrReg);

		sprBatcher.endBatch ();	
		
		drawFigures ();
	}
	
	
	private void strokeFiguresRegions ()
	{
		// Outlines every region, including slots whose figure has already been picked.
		int len = regionsList.size ();
		for (int i = 0; i < len; i++) 
		{
			strokeScrReg (regionsList.get (i));
		}
	}
	
	
	private void drawFigures ()
	{
		Figure fig;
		
		// Uses the same index into regionsList as into figuresHidden, so the hidden count must not
		// exceed the region count built in the constructor.
		int len = board.figuresHidden.size ();
		
		if (len > 0)
		{
			untexturedTriBatcher.beginBatch ();
			untexturedTriBatcher.setColor (0.99f, 0.99f, 0.8f);
			
			// A single pooled triangle is rewritten for every drawn triangle and returned to the
			// pool after the batch ends.
			YTriangle2d pBuf = trianglesPool.newObject ();
			
			for (int i = 0; i < len; i++) 
			{
				fig = board.figuresHidden.get (i);
				ScreenRegion reg = regionsList.get (i); 
				
				List <YVector2d> border = fig.borderRotated;
				YVector2d v;
				// Takes the largest absolute x and y over the rotated border. This is the figure's
				// half-extent around its own origin, which is then fitted to the region's half
				// size.
				double maxX = 0, maxY = 0;
				double x, y;
				
				int borderLen = border.size (); 
				for (int j = 0; j < borderLen; j++) 
				{
					v = border.get (j);
					x = Math.abs (v.x);
					y = Math.abs (v.y);
					if (x > maxX) maxX = x; 
					if (y > maxY) maxY = y; 
				}
				
				// Fit the figure into its region keeping proportions
				double scaleX = reg.halfW/maxX;
				// The smaller scale keeps proportions. For example, with halfW and halfH at 63,
				// maxX 2 gives 31.5 and maxY 3 gives 21, so 21 is used and the figure is at most
				// 126 px tall.
				double scaleY = reg.halfH/maxY;
				double scale;
				
				if (scaleX < scaleY) 
					scale = scaleX;
				else 
					scale = scaleY;
				
				int trianglesCount = fig.modelRotated.triangles.size ();
				YTriangle2d srcTriangle;
				YVector2d videoV;
				for (int j = 0; j < trianglesCount; j++) 
				{
					srcTriangle = fig.modelRotated.triangles.get (j);
					for (int k = 0; k < 3; k++) 
					{
						videoV = srcTriangle.p[k];
						// Each model vertex is scaled and then moved to the region centre, which
						// turns figure coordinates into screen pixels.
						pBuf.p[k].set (videoV.x * scale + reg.center.x, videoV.y * scale + reg.center.y);
					}
					untexturedTriBatcher.drawTriangle (pBuf);
				}
			}
			
			untexturedTriBatcher.endBatch ();

			trianglesPool.free (pBuf);
		}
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
		needReload = true;
	}
	
	
	@Override
	public boolean onBackPressed() {
		
		// The system back key leaves this screen the same way the Back button does, including the
		// 0.01 s guard.
		handleButtonBack ();
		return true;
	}


	@Override
	public boolean onMenuPressed() {
		
		return true;
	}
	
	
	private void strokeScrReg (ScreenRegion reg)
	{
		// Each call opens and closes its own line batch. The four lines draw the region's
		// rectangle from its centre and half sizes.
		linBatcher.beginBatch ();
		linBatcher.setColor(1.0f, 0.0f, 0.0f);
		// The line is twice regularLineWidth, for example 6 px on a 600 px wide screen.
		linBatcher.setLineWidth (regularLineWidth*2f);
		linBatcher.drawLine (reg.center.x - reg.halfW, reg.center.y - reg.halfH, reg.center.x + reg.halfW, reg.center.y - reg.halfH);
		linBatcher.drawLine (reg.center.x + reg.halfW, reg.center.y + reg.halfH, reg.center.x + reg.halfW, reg.center.y - reg.halfH);
		linBatcher.drawLine (reg.center.x + reg.halfW, reg.center.y + reg.halfH, reg.center.x - reg.halfW, reg.center.y + reg.halfH);
		linBatcher.drawLine (reg.center.x - reg.halfW, reg.center.y - reg.halfH, reg.center.x - reg.halfW, reg.center.y + reg.halfH);
		linBatcher.endBatch ();
	}
}
