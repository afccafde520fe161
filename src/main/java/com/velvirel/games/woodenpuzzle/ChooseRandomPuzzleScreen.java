/*
 * Shows a menu of three wooden figures (a triangle, a square and a hexagon) stacked above the ad
 * strip, each with its best random-puzzle time written sideways beside it and a leaderboard button
 * to its left. The constructor lays out the figures once from pooled vectors and triangles, maps
 * them to texture coordinates and formats the record strings; dispose hands those pooled objects
 * back. update waits for a touch-down, flips the lifted touch's y into GL coordinates and tests
 * the buttons before the figure boxes. A figure hit prepares a random board of that shape and
 * starts a transition to the game screen. present draws the background, the figures, their
 * outlines, the buttons and the rotated text.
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
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionBottomToTop;
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionTopToBottom;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ChooseRandomPuzzleScreen extends GLScreen {
	/**
	 * While true, the next update or updateTransitioned only sets GL state, and present draws
	 * nothing, so the first frame is blank.
	 */
	boolean isFirstRun = true;
	
	Assets				assets = null;
	SpriteBatcher 		sprBatcher = null;
	LinesBatcher 		linBatcher = null;
	TrianglesTextureBatcher triBatcher = null;
	GameCentral			gc = null;
	Camera2D			camera = null;
	Board				board = null;
	Input				inp = null;
	Pool<YTriangle2d> 	trianglesPool = null;
	Pool<YVector2d>		vectorsPool = null;
	/**
	 * Set by systemResume and consumed by the next update or updateTransitioned, which restores GL
	 * state and reloads the assets.
	 */
	boolean needReload = false;
	/**
	 * Set by the first TOUCH_DOWN and not cleared anywhere here, so only lifts that follow a
	 * touch-down on this screen are handled.
	 */
	boolean wasTouchDown = false;
	
	/**
	 * controlW is the half-size of each figure's square box; the same value sizes the geometry and
	 * the touch test.
	 */
	int screenH = 0, screenW = 0, controlW = 0;
	/**
	 * Scratch triangles rewritten on every drawBackground call.
	 */
	YTriangle2d trTex = null, trScr = null;
	float regularLineWidth = 1;
	private float passedTime = 0;
	YVector2d center1 = null, center2 = null, center3 = null;
	String strBestTime = "Best time:";
	String strRecord1 = null, strRecord2 = null, strRecord3 = null;
	/**
	 * Screen positions of the two text columns beside each figure; present draws them inside a
	 * frame rotated by -90 degrees.
	 */
	YVector2d strPosBT1 = null, strPosBT2 = null, strPosBT3 = null,
			strPosR1 = null, strPosR2 = null, strPosR3 = null;
	boolean isRecord1 = false, isRecord2 = false, isRecord3 = false;
	boolean isLeaderboardAvailable = false;

	/**
	 * Parallel lists: trianglesTex[i] textures trianglesPos[i]. Index 0 is the triangle, 1 and 2
	 * the square, 3 to 6 the hexagon, and the outline code in present depends on this order.
	 */
	List<YTriangle2d> trianglesPos = new ArrayList<YTriangle2d>();
	List<YTriangle2d> trianglesTex = new ArrayList<YTriangle2d>();
	
	public ChooseRandomPuzzleScreen (GLGame g){
		super(g);
		
		assets 		= ((WoodenPuzzleGame)glGame).assets;
		sprBatcher	= ((WoodenPuzzleGame)glGame).sprBatcher;
		linBatcher	= ((WoodenPuzzleGame)glGame).linBatcher;
		triBatcher	= ((WoodenPuzzleGame)glGame).triBatcher;
		gc			= ((WoodenPuzzleGame)glGame).gc;
		inp			= g.getInput();
		camera 		= g.defaultCamera;
		board		= gc.board;
		isLeaderboardAvailable = ((WoodenPuzzleGame)g).isGSAvailable();
		
		screenW = glGraphics.getWidth();
		screenH = glGraphics.getHeight();
		trianglesPool = gc.trianglesPool;
		vectorsPool = gc.vectorsPool;
		regularLineWidth = glGraphics.getWidth()/200f;
		
		trTex = trianglesPool.newObject();
		trScr = trianglesPool.newObject();
		
		center1 = vectorsPool.newObject();
		center2 = vectorsPool.newObject();
		center3 = vectorsPool.newObject();
		
		// Example with screenW 720, screenH 1280 and adHeight 100: spacer 72, gridStep
		// (1280-100-288)/6 = 148 (integer division).
		int adHeight = ((WoodenPuzzleGame)g).adHeight;
		int spacer = screenW/10;
		int gridStep = (screenH - adHeight - spacer*4)/6;
		
		// With the example numbers the centers sit at y 1056, 688 and 320, each 2*148+72 apart;
		// the lowest box starts at adHeight+spacer = 172.
		center1.set(screenW/2, gridStep*5 + adHeight + spacer*3);
		center2.set(screenW/2, gridStep*3 + adHeight + spacer*2);
		center3.set(screenW/2, gridStep + adHeight + spacer);
		
		// Half of the width left after the side spacers, capped at gridStep so boxes never overlap
		// vertically; the example gives min(288, 148) = 148.
		controlW = (screenW - spacer*2)/2;
		if (controlW > gridStep)
			controlW = gridStep;
		
		List<YVector2d> vects = new ArrayList<YVector2d>();
		YVector2d v = vectorsPool.newObject(), vv = null;
		double offs = 0;
		
		// v is the circumradius controlW/cos(30°), so the side opposite the first vertex spans
		// exactly ±controlW in y. offs moves the whole triangle left to balance it inside the box:
		// with controlW 100, v.x is 115.47 and offs is -30.94, giving x from -88.68 to +84.53
		// around the center.
		v.set(controlW/Math.cos(Math.PI/6), 0);
		offs = 2*(controlW - v.x);
		
		vv = vectorsPool.newObject();
		center1.sAdd(v, vv); vv.x += offs;
		vects.add(vv);
		
		vv = vectorsPool.newObject();
		// Each turn of 120 degrees gives the next vertex of the equilateral triangle.
		v.dRotate(-Math.PI*2/3);
		center1.sAdd(v, vv); vv.x += offs;
		vects.add(vv);
		
		vv = vectorsPool.newObject();
		v.dRotate(-Math.PI*2/3);
		center1.sAdd(v, vv); vv.x += offs;
		vects.add(vv);
		
		YTriangle2d tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(0));
		tr.p[1].set(vects.get(1));
		tr.p[2].set(vects.get(2));
		trianglesPos.add(tr);
		
		
		// Square corners go into vects 3 to 6, counter-clockwise from the upper right.
		v.set(controlW, controlW);
		
		vv = vectorsPool.newObject();
		center2.sAdd(v, vv); vects.add(vv);
		
		vv = vectorsPool.newObject();
		v.set(-controlW, controlW);
		center2.sAdd(v, vv); vects.add(vv);
		
		vv = vectorsPool.newObject();
		v.set(-controlW, -controlW);
		center2.sAdd(v, vv); vects.add(vv);
		
		vv = vectorsPool.newObject();
		v.set(controlW, -controlW);
		center2.sAdd(v, vv); vects.add(vv);
		
		// Both halves share the diagonal from vects 3 to vects 5, which the outline code skips.
		tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(3));
		tr.p[1].set(vects.get(5));
		tr.p[2].set(vects.get(6));
		trianglesPos.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(3));
		tr.p[1].set(vects.get(4));
		tr.p[2].set(vects.get(5));
		trianglesPos.add(tr);
		
		
		// The hexagon's first vertex is straight above center3; five turns of 60 degrees give
		// vects 8 to 12.
		v.set(0, controlW);
		
		vv = vectorsPool.newObject();
		center3.sAdd(v, vv); vects.add(vv);
		
		for (int i = 0; i < 5; i++) {
			v.dRotate(-Math.PI/3);
			vv = vectorsPool.newObject();
			center3.sAdd(v, vv); vects.add(vv);
		}
		
		// Four triangles fan across the hexagon: two corner ears (7,8,12 and 9,10,11) and two
		// inner ones sharing the chord from 8 to 11.
		tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(7));
		tr.p[1].set(vects.get(8));
		tr.p[2].set(vects.get(12));
		trianglesPos.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(9));
		tr.p[1].set(vects.get(10));
		tr.p[2].set(vects.get(11));
		trianglesPos.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(8));
		tr.p[1].set(vects.get(9));
		tr.p[2].set(vects.get(11));
		trianglesPos.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(vects.get(8));
		tr.p[1].set(vects.get(11));
		tr.p[2].set(vects.get(12));
		trianglesPos.add(tr);
		
		// Texture coordinates are derived from the screen positions, so the figures sample the
		// wood in the same layout as they appear.
		int len = trianglesPos.size();
		for (int i = 0; i < len; i++) {
			tr = trianglesPool.newObject();
			for (int j = 0; j < 3; j++) {
				YVector2d src = trianglesPos.get(i).p[j];
				// Axes are swapped: u comes from y and v from x. A vertex at (360, 640) on a
				// 720x1280 screen maps to (0.5, 0.25). v stays within 0.05–0.45, while the
				// background uses 0.55–0.95, so figures and table show different patches.
				tr.p[j].set(0.05 + (src.y*0.9d/screenH), 0.05 + (src.x*0.4d/screenW));
			}
			trianglesTex.add(tr);
		}
		
		// Records are held in milliseconds; integer division drops the fraction, so 125400 becomes
		// 125 seconds.
		int secsRecord1 = (int) (gc.randomRecords[0]/1000);
		int secsRecord2 = (int) (gc.randomRecords[1]/1000);
		int secsRecord3 = (int) (gc.randomRecords[2]/1000);
		// preparing strings to draw
		strPosBT1 = vectorsPool.newObject();
		strPosBT2 = vectorsPool.newObject();
		strPosBT3 = vectorsPool.newObject();
		strPosR1 = vectorsPool.newObject();
		strPosR2 = vectorsPool.newObject();
		strPosR3 = vectorsPool.newObject();
		
		int minsRecord1 = secsRecord1/60;
		int minsRecord2 = secsRecord2/60;
		int minsRecord3 = secsRecord3/60;
		
		// Leaves the seconds remainder: 125 seconds becomes 2 minutes and 5 seconds, formatted
		// below as "02:05".
		secsRecord1 -= minsRecord1*60;
		secsRecord2 -= minsRecord2*60;
		secsRecord3 -= minsRecord3*60;
		
		// A zero or negative record means no time, so the label is text and isRecord1 stays false;
		// minutes of 100 or more print with three digits.
		if (gc.randomRecords[0] <= 0) {
			strRecord1 = "never solved";
		} else {
			strRecord1 = (new StringBuilder(minsRecord1<10 ? "0" : ""))
					.append(minsRecord1).append(":").append(secsRecord1<10 ? "0" : "")
					.append(secsRecord1).toString();
			isRecord1 = true;
		}
		
		if (gc.randomRecords[1] <= 0) {
			strRecord2 = "never solved";
		} else {
			strRecord2 = (new StringBuilder(minsRecord2<10 ? "0" : ""))
					.append(minsRecord2).append(":").append(secsRecord2<10 ? "0" : "")
					.append(secsRecord2).toString();
			isRecord2 = true;
		}
		
		if (gc.randomRecords[2] <= 0) {
			strRecord3 = "never solved";
		} else {
			strRecord3 = (new StringBuilder(minsRecord3<10 ? "0" : ""))
					.append(minsRecord3).append(":").append(secsRecord3<10 ? "0" : "")
					.append(secsRecord3).toString();
			isRecord3 = true;
		}
		
		// The text is later drawn rotated, so fontH spaces the columns across x and string widths
		// center them along y.
		double fontH = assets.font.getHeight();
		double fontW = assets.font.getWidth();
		double lengthBT = assets.font.getWidth(strBestTime);
		double lengthR1 = assets.font.getWidth(strRecord1);
		double lengthR2 = assets.font.getWidth(strRecord2);
		double lengthR3 = assets.font.getWidth(strRecord3);
		double strSpacer = fontH / 4d;
		
		// "Best time" goes in a column right of center and the record left of it, strSpacer apart;
		// each string's y starts half its length above center because the rotated text runs
		// downward.
		strPosBT1.set(center1.x + strSpacer/2 + fontH/2, center1.y + lengthBT/2 - fontW);
		strPosR1.set(center1.x - strSpacer/2 - fontH/2, center1.y + lengthR1/2 - fontW);
		strPosBT2.set(center2.x + strSpacer/2 + fontH/2, center2.y + lengthBT/2 - fontW);
		strPosR2.set(center2.x - strSpacer/2 - fontH/2, center2.y + lengthR2/2 - fontW);
		strPosBT3.set(center3.x + strSpacer/2 + fontH/2, center3.y + lengthBT/2 - fontW);
		strPosR3.set(center3.x - strSpacer/2 - fontH/2, center3.y + lengthR3/2 - fontW);
		
		// The leaderboard regions live on the shared assets, so only the first screen instance
		// sets them and later instances reuse that layout.
		if (assets.btLeaderboard1ScrReg == null) {
			// init of leaderboards buttons
			double btH = screenW / 5.5;
			double btOffs = btH/2;
			double btPosX = center1.x - controlW - btOffs/2;
			
			assets.btLeaderboard1ScrReg 
					= new ScreenRegion((float)btPosX, (float)(center1.y - controlW - btOffs/2), (float)btH, (float)btH);
			assets.btLeaderboard2ScrReg 
					= new ScreenRegion((float)btPosX, (float)(center2.y - controlW - btOffs/2), (float)btH, (float)btH);
			assets.btLeaderboard3ScrReg 
					= new ScreenRegion((float)btPosX, (float)(center3.y - controlW - btOffs/2), (float)btH, (float)btH);
		}
		
		
		
		
		// The triangles copied these values with set, so the working vectors can go back to the
		// pool here.
		vectorsPool.free(v);
		// vects list was used only to calculate the points of figures;
		// its vectors go back to the pool and must not be used any more
		for (YVector2d vvv: vects)
			vectorsPool.free(vvv);
		vects.clear();
	}

	@Override
	public void dispose() {
		// Returns every pooled object the constructor took; the lists are nulled, so no present
		// call may follow.
		trianglesPool.free(trScr);
		trianglesPool.free(trTex);
		vectorsPool.free(center1);
		vectorsPool.free(center2);
		vectorsPool.free(center3);
		
		for (YTriangle2d tr: trianglesPos)
			trianglesPool.free(tr);
		
		trianglesPos.clear();
		trianglesPos = null;
		
		for (YTriangle2d tr: trianglesTex)
			trianglesPool.free(tr);
		
		trianglesTex.clear();
		trianglesTex = null;
		
		vectorsPool.free(strPosBT1);
		vectorsPool.free(strPosBT2);
		vectorsPool.free(strPosBT3);
		vectorsPool.free(strPosR1);
		vectorsPool.free(strPosR2);
		vectorsPool.free(strPosR3);
		
		trTex = null;
		trScr = null;
		// specific textures are not destroyed here
	}

	@Override
	public void update(float deltaTime) {

		passedTime += deltaTime;
		// The first frame shows an ad and sets GL state, and skips touch handling.
		if (isFirstRun){
			((WoodenPuzzleGame)game).showAd();
			isFirstRun = false;
			setOGLParameters();
		}
		else{
			if (needReload){
				needReload = false;
				setOGLParameters();
				assets.reload();
			}
			
			// Read every frame so the buttons follow the service's current availability.
			isLeaderboardAvailable = ((WoodenPuzzleGame)game).isGSAvailable();
			
			List<Input.TouchEvent> touches = inp.getTouchEvents();
			int numOfTouches = touches.size();
			
			for (int i = 0; i < numOfTouches; i++) {
				Input.TouchEvent e = touches.get(i);
				// A second TOUCH_DOWN is ignored; only the flag matters, not the touch position.
				if ((e.type == Input.TouchEvent.TOUCH_DOWN) && (!wasTouchDown)){
					wasTouchDown = true;

				} else if  ((e.type == Input.TouchEvent.TOUCH_UP) && (wasTouchDown) ) {
					// here we convert the Y coord to the GL system using the screen height
					e.y = screenH - e.y;

					// Buttons win over the figure boxes, so a tap on a leaderboard button never
					// starts a puzzle, even while leaderboards are unavailable.
					if (checkButtonsDowns(e)) {
					} else {
						checkFiguresDowns(e);
					}
				}
			}
		}
	}
	
	@Override
	public void updateTransitioned(float deltaTime) {
		// Same first-run and reload handling as update, but it shows no ad and reads no input
		// during a transition.
		passedTime += deltaTime;
		if (isFirstRun){
			isFirstRun = false;
			setOGLParameters();
		} else {
			if (needReload){
				needReload = false;
				setOGLParameters();
				assets.reload();
			}
		}
	}
	
	private void checkFiguresDowns(Input.TouchEvent e) {
		// triangle
		if (Math.abs(e.x - center1.x) <= controlW && Math.abs(e.y - center1.y) <= controlW) {
			// create a level
			gc.prepareRandomBoard(Board.RAND_TRIANGLE);
			// The board is prepared before the GameScreen is built, so that screen finds it ready.
			glGame.setTransition(new ScreenTransitionTopToBottom(glGame, this, new GameScreen(glGame), 0.3f));
			
		} else if (Math.abs(e.x - center2.x) <= controlW && Math.abs(e.y - center2.y) <= controlW) {
			// create a level
			gc.prepareRandomBoard(Board.RAND_SQUARE);
			glGame.setTransition(new ScreenTransitionTopToBottom(glGame, this, new GameScreen(glGame), 0.3f));
			
		} else if (Math.abs(e.x - center3.x) <= controlW && Math.abs(e.y - center3.y) <= controlW) {
			// create a level
			gc.prepareRandomBoard(Board.RAND_HEXAGON);
			glGame.setTransition(new ScreenTransitionTopToBottom(glGame, this, new GameScreen(glGame), 0.3f));
		}
	}
	
	private boolean checkButtonsDowns(Input.TouchEvent e) {
		// Returns true when any button region contains the point, whether or not its handler
		// acted.
		if (assets.btBackOnChooseRandomScrReg.isPointInside(e.x, e.y)) {
			handleButtonBack();
			
		} else if (assets.btLeaderboard1ScrReg.isPointInside(e.x, e.y)) {
			handleButtonLeaderboard1();
			
		} else if (assets.btLeaderboard2ScrReg.isPointInside(e.x, e.y)) {
			handleButtonLeaderboard2();
			
		} else if (assets.btLeaderboard3ScrReg.isPointInside(e.x, e.y)) {
			handleButtonLeaderboard3();
			
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Black clear color, texturing and standard alpha blending; these are applied again after a
	 * system resume.
	 */
	private void setOGLParameters() {
		GL10 gl = glGraphics.getGL();
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	private void drawSprite(TextureRegion tr, ScreenRegion sr){
		// ScreenRegion is drawn about its center with its full width and height.
		sprBatcher.drawSprite(sr.center.x, sr.center.y, sr.width, sr.height, tr);
	}
	
	@Override
	public void present(float deltaTime) {
		if (!isFirstRun) {
			GL10 gl = glGraphics.getGL();

			// Background and figures share one batch on the wooden texture, so the figures need no
			// texture switch.
			camera.setViewportAndMatrices();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			triBatcher.beginBatch(assets.woodenTableTexture);
			triBatcher.setColor(1, 1, 1);
			drawBackground();
			drawFigures();
			triBatcher.endBatch();
			
			linBatcher.beginBatch();
				linBatcher.setColor(0.7f, 0.6f, 0.5f);
				linBatcher.setLineWidth(regularLineWidth);
				
				// The triangle's three edges in full.
				linBatcher.drawLine(trianglesPos.get(0).p[0],trianglesPos.get(0).p[1]);
				linBatcher.drawLine(trianglesPos.get(0).p[1],trianglesPos.get(0).p[2]);
				linBatcher.drawLine(trianglesPos.get(0).p[2],trianglesPos.get(0).p[0]);
				
				// Each square half gives two outer edges; the shared diagonal is left out.
				linBatcher.drawLine(trianglesPos.get(1).p[1],trianglesPos.get(1).p[2]);
				linBatcher.drawLine(trianglesPos.get(1).p[2],trianglesPos.get(1).p[0]);
				
				linBatcher.drawLine(trianglesPos.get(2).p[0],trianglesPos.get(2).p[1]);
				linBatcher.drawLine(trianglesPos.get(2).p[1],trianglesPos.get(2).p[2]);
				
				// Hexagon edges 12–7, 7–8, then 11–12 from triangle 6, 9–10 and 10–11 from
				// triangle 4, and 8–9 from triangle 5: the six sides with no inner chords.
				linBatcher.drawLine(trianglesPos.get(3).p[2],trianglesPos.get(3).p[0]);
				linBatcher.drawLine(trianglesPos.get(3).p[0],trianglesPos.get(3).p[1]);
				
				linBatcher.drawLine(trianglesPos.get(6).p[1],trianglesPos.get(6).p[2]);
				
				linBatcher.drawLine(trianglesPos.get(4).p[0],trianglesPos.get(4).p[1]);
				linBatcher.drawLine(trianglesPos.get(4).p[1],trianglesPos.get(4).p[2]);
				
				linBatcher.drawLine(trianglesPos.get(5).p[0],trianglesPos.get(5).p[1]);
			linBatcher.endBatch();
			
			
			// Active leaderboard buttons come from uiTexture; when unavailable, the greyed
			// versions below are drawn from mainMenuTexture instead.
			sprBatcher.beginBatch(assets.uiTexture);
				drawSprite(assets.btBackTexReg, assets.btBackOnChooseRandomScrReg);
				if (isLeaderboardAvailable) {
					drawSprite(assets.btLeaderboardTexReg, assets.btLeaderboard1ScrReg);
					drawSprite(assets.btLeaderboardTexReg, assets.btLeaderboard2ScrReg);
					drawSprite(assets.btLeaderboardTexReg, assets.btLeaderboard3ScrReg);
				}
				
				if (isRecord1) {
				}
				
				if (isRecord2) {
				}
				
				if (isRecord3) {
				}
			sprBatcher.endBatch();
			
			if (!isLeaderboardAvailable) {
				sprBatcher.beginBatch(assets.mainMenuTexture);
					drawSprite(assets.btLeaderboardDisabledTexReg, assets.btLeaderboard1ScrReg);
					drawSprite(assets.btLeaderboardDisabledTexReg, assets.btLeaderboard2ScrReg);
					drawSprite(assets.btLeaderboardDisabledTexReg, assets.btLeaderboard3ScrReg);
				sprBatcher.endBatch();
			}

			// rotating the letters by 90 degrees
			gl.glRotatef(-90, 0, 0, 1);
			
			sprBatcher.beginBatch(assets.fontTexture);
				assets.font.drawScaledText(sprBatcher, strBestTime, (float)-strPosBT1.y, (float)strPosBT1.x);
				assets.font.drawScaledText(sprBatcher, strBestTime, (float)-strPosBT2.y, (float)strPosBT2.x);
				assets.font.drawScaledText(sprBatcher, strBestTime, (float)-strPosBT3.y, (float)strPosBT3.x);
				assets.font.drawScaledText(sprBatcher, strRecord1, (float)-strPosR1.y, (float)strPosR1.x);
				assets.font.drawScaledText(sprBatcher, strRecord2, (float)-strPosR2.y, (float)strPosR2.x);
				assets.font.drawScaledText(sprBatcher, strRecord3, (float)-strPosR3.y, (float)strPosR3.x);
			sprBatcher.endBatch();

		}
		
		
	}
	
	@Override
	public void presentTransitioned(float deltaTime) {
		// Unlike present, this does not clear the color buffer and always draws the disabled
		// leaderboard buttons.
		if (!isFirstRun) {
			GL10 gl = glGraphics.getGL();

			camera.setViewportAndMatrices();
			
			triBatcher.beginBatch(assets.woodenTableTexture);
			triBatcher.setColor(1, 1, 1);
			drawBackground();
			drawFigures();
			triBatcher.endBatch();
			
			linBatcher.beginBatch();
				linBatcher.setColor(0.7f, 0.6f, 0.5f);
				linBatcher.setLineWidth(regularLineWidth);
				
				linBatcher.drawLine(trianglesPos.get(0).p[0],trianglesPos.get(0).p[1]);
				linBatcher.drawLine(trianglesPos.get(0).p[1],trianglesPos.get(0).p[2]);
				linBatcher.drawLine(trianglesPos.get(0).p[2],trianglesPos.get(0).p[0]);
				
				linBatcher.drawLine(trianglesPos.get(1).p[1],trianglesPos.get(1).p[2]);
				linBatcher.drawLine(trianglesPos.get(1).p[2],trianglesPos.get(1).p[0]);
				
				linBatcher.drawLine(trianglesPos.get(2).p[0],trianglesPos.get(2).p[1]);
				linBatcher.drawLine(trianglesPos.get(2).p[1],trianglesPos.get(2).p[2]);
				
				linBatcher.drawLine(trianglesPos.get(3).p[2],trianglesPos.get(3).p[0]);
				linBatcher.drawLine(trianglesPos.get(3).p[0],trianglesPos.get(3).p[1]);
				
				linBatcher.drawLine(trianglesPos.get(6).p[1],trianglesPos.get(6).p[2]);
				
				linBatcher.drawLine(trianglesPos.get(4).p[0],trianglesPos.get(4).p[1]);
				linBatcher.drawLine(trianglesPos.get(4).p[1],trianglesPos.get(4).p[2]);
				
				linBatcher.drawLine(trianglesPos.get(5).p[0],trianglesPos.get(5).p[1]);
			linBatcher.endBatch();
			
			sprBatcher.beginBatch(assets.uiTexture);
				drawSprite(assets.btBackTexReg, assets.btBackOnChooseRandomScrReg);
				if (isRecord1) {
				}
				
				if (isRecord2) {
				}
				
				if (isRecord3) {
				}
			sprBatcher.endBatch();
			
			sprBatcher.beginBatch(assets.mainMenuTexture);
				drawSprite(assets.btLeaderboardDisabledTexReg, assets.btLeaderboard1ScrReg);
				drawSprite(assets.btLeaderboardDisabledTexReg, assets.btLeaderboard2ScrReg);
				drawSprite(assets.btLeaderboardDisabledTexReg, assets.btLeaderboard3ScrReg);
			sprBatcher.endBatch();
			
			gl.glRotatef(-90, 0, 0, 1);
			
			sprBatcher.beginBatch(assets.fontTexture);
				assets.font.drawScaledText(sprBatcher, strBestTime, (float)-strPosBT1.y, (float)strPosBT1.x);
				assets.font.drawScaledText(sprBatcher, strBestTime, (float)-strPosBT2.y, (float)strPosBT2.x);
				assets.font.drawScaledText(sprBatcher, strBestTime, (float)-strPosBT3.y, (float)strPosBT3.x);
				assets.font.drawScaledText(sprBatcher, strRecord1, (float)-strPosR1.y, (float)strPosR1.x);
				assets.font.drawScaledText(sprBatcher, strRecord2, (float)-strPosR2.y, (float)strPosR2.x);
				assets.font.drawScaledText(sprBatcher, strRecord3, (float)-strPosR3.y, (float)strPosR3.x);
			sprBatcher.endBatch();

		}
	}

	

	private void drawFigures() {
		int len = trianglesPos.size();
		// Each position triangle is paired with the texture triangle at the same index.
		for (int i = 0; i < len; i++) {
			triBatcher.drawTriangle(trianglesPos.get(i), trianglesTex.get(i));
		}
	}
	
	private void drawBackground() {
		// The first half covers the lower-left triangle of the screen. The texture is mapped
		// mirrored and rotated: u = 0.95 - 0.9*y/screenH and v = 0.95 - 0.4*x/screenW.
		trScr.p[0].set(   0,    0);
		trScr.p[1].set(   0, screenH);
		trScr.p[2].set(screenW,    0);

		trTex.p[0].set(0.95, 0.95);
		trTex.p[1].set(0.05, 0.95);
		trTex.p[2].set(0.95, 0.55);
		triBatcher.drawTriangle(trScr, trTex);

		// Only p0 changes, to the top-right corner, so the second triangle shares the diagonal and
		// together they cover the screen.
		trScr.p[0].set(screenW, screenH);
		trTex.p[0].set(0.05, 0.55);
		triBatcher.drawTriangle(trScr, trTex);
	}
	
	private void handleButtonBack() {
		// Slides back to a new main menu over 0.3 seconds.
		glGame.setTransition(
				new ScreenTransitionBottomToTop(glGame, this, new	MainMenuScreen(glGame), 0.3f));
	}
	
	private void handleButtonLeaderboard1() {
		// Sends the stored record before opening that board, and does nothing while the service is
		// unavailable.
		if (isLeaderboardAvailable) {
			((WoodenPuzzleGame)game).sendRecord1();
			((WoodenPuzzleGame)game).callLeaderboard1();
		}
	}
	
	private void handleButtonLeaderboard2() {
		if (isLeaderboardAvailable) {
			((WoodenPuzzleGame)game).sendRecord2();
			((WoodenPuzzleGame)game).callLeaderboard2();
		}
	}
	
	private void handleButtonLeaderboard3() {
		if (isLeaderboardAvailable) {
			((WoodenPuzzleGame)game).sendRecord3();
			((WoodenPuzzleGame)game).callLeaderboard3();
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
		// Only flags the reload; GL work waits for the next update call.
		needReload = true;
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the key, so back navigation goes through the same transition as
		// the on-screen button.
		handleButtonBack();

		return true;
	}
	
	@Override 
	public boolean onMenuPressed(){
		
		// Consumes the menu key without any action.
		return true;
	}
}
