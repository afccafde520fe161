/*
 * Runs one puzzle session. Wooden figures are dragged, rotated and mirrored on a board until none
 * of them overlaps another figure, the box triangles or the board bounds. The constructor takes
 * the shared batchers, pools and board from the game object and records the static table geometry
 * once. Update turns touches into button presses, figure moves or rotations, and each change
 * recomputes the moved figure's row of the board's validity matrix. checkGameOver reads that
 * matrix every frame; once it holds, the stamp animation plays, records or solved flags are saved,
 * and the next tap leaves. present and presentTransitioned draw the same scene from this shared
 * state.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.games.woodenpuzzle.boardmodel.Board;
import com.velvirel.games.woodenpuzzle.boardmodel.Figure;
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
import com.velvirel.ytools.gameframework.ogl.transitions.ScreenTransitionFromPoint;
import com.velvirel.ytools.math.doublegeometry.YOverlapTesterD;
import com.velvirel.ytools.math.doublegeometry.YRect2d;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen {
	
	/**
	 * Length in seconds of the completion stamp animation; completedStateTime is advanced by
	 * deltaTime until it reaches this value.
	 */
	static final float COMPLETED_ANIMATION_DURATION = 0.6f;
	/**
	 * The stamp's shrinking flight takes 0.7 of the animation, 0.7 * 0.6 = 0.42 s, and the screen
	 * shake runs from then until 0.6 s.
	 */
	static final float COMPLETED_ANIMATION_FLY_DURATION =
			GameScreen.COMPLETED_ANIMATION_FLY_PART * COMPLETED_ANIMATION_DURATION;
	
	static final float COMPLETED_ANIMATION_FLY_PART = 0.7f;	
	/**
	 * The stamp starts at four times its region size and shrinks linearly to its normal size over
	 * the flight.
	 */
	static final float COMPLETED_ANIMATION_MAX_SCALE = 4f;
	/**
	 * Shake amount as a fraction of screen width, e.g. 0.03 * 720 = 21.6 on a 720-wide screen.
	 */
	static final float COMPLETED_ANIMATION_MAX_SHAKE_SCREEN_PART = 0.03f;
	
	/**
	 * True until the first update or updateTransitioned; while it is set, present draws nothing
	 * and no touches are read.
	 */
	boolean isFirstRun = true;
	boolean isCompleted = false;
	boolean isGameStarted = false;
	/**
	 * Seconds of completion animation played so far; stays 0 until the board is complete.
	 */
	float completedStateTime = 0;
	
	
	
	
	Assets assets = null;
	
	SpriteBatcher sprBatcher = null;
	LinesBatcher linBatcher = null;
	TrianglesTextureBatcher triBatcher = null;
	TrianglesTextureBatcher staticTriBatcher = null;
	
	
	GameCentral gc = null;	
	Camera2D camera = null;	 
	Board board = null;
	
	
	Input inp = null;
	
	/**
	 * Shared pools. Objects taken with newObject here are returned with free, either in the same
	 * method or in dispose.
	 */
	Pool<YTriangle2d> trianglesPool = null;
	Pool<YVector2d> vectorsPool = null;
	
	/**
	 * Set by systemResume so the next update reapplies GL state and reloads assets.
	 */
	boolean needReload = false;
		
	
	/**
	 * Set to screen width / 200 in the constructor, e.g. 3.6 on a 720-wide screen.
	 */
	float regularLineWidth = 1;
	
	/**
	 * Finger IDs holding the mirror and rotate buttons, or -1 when that button is not held.
	 */
	int mirrorPressID = -1;
	int rotatePressID = -1;	
	
	/**
	 * Scratch rectangles reused by updatePositionValidity for the bounding boxes of the moved
	 * figure and of each other figure.
	 */
	YRect2d bufRect1 = new YRect2d();
	YRect2d bufRect2 = new YRect2d();
	
	int screenH = 0;
	int screenW = 0;
	
	/**
	 * True while the abort confirmation is shown; touches then only reach its yes and no regions.
	 */
	boolean isAskingGameOver = false;
	/**
	 * Stops the solving clock and makes handleGameOver run at most once per screen.
	 */
	boolean isGameoverHandled = false;
	
	/**
	 * Finger ID driving the current move or rotation, or -1 when none; the four vectors below
	 * record where that gesture started.
	 */
	int draggingID = -1;
	double draggingStartAngle = 0;
	YVector2d draggingStartPos = null;
	YVector2d draggingStartOffset = null;
	YVector2d draggingStartFigurePos = null;
	YVector2d draggingCurPos = null;
	

    public GameScreen(GLGame game) {
        super(game);
        
        // Every shared object is fetched from the game, which must be a WoodenPuzzleGame; screenW
        // and screenH are read once and then used by touch flipping and drawing.
        assets = ((WoodenPuzzleGame)glGame).assets;
        sprBatcher = ((WoodenPuzzleGame)glGame).sprBatcher;
        linBatcher = ((WoodenPuzzleGame)glGame).linBatcher;
        triBatcher = ((WoodenPuzzleGame)glGame).triBatcher;
        staticTriBatcher = ((WoodenPuzzleGame)glGame).staticTriBatcher;
        
        gc = ((WoodenPuzzleGame)glGame).gc;        
        inp = game.getInput();
        
        camera = game.defaultCamera;                
        
        board = gc.board;
        
        screenW = this.glGraphics.getWidth();
        screenH = this.glGraphics.getHeight();
        
        trianglesPool = gc.trianglesPool;
        vectorsPool = gc.vectorsPool;
        
        isGameoverHandled = false;
        
        // These four vectors stay borrowed for the life of the screen and are returned in dispose.
        draggingStartPos = vectorsPool.newObject();
        draggingStartFigurePos = vectorsPool.newObject();        
        draggingCurPos = vectorsPool.newObject();
        draggingStartOffset = vectorsPool.newObject();
        
        regularLineWidth = glGraphics.getWidth() / 200f;
        
        // The static table batch must exist before the first drawBoard, and validities before the
        // first checkGameOver, because both read what is set here.
        prepareBoardTriangles();
        refillValidities();
    	updateStringTime();
    	
        
       
    }
    
    private void handleGameOver() {
    	
    	isGameoverHandled = true;

        // For random boards the exact solving time replaces the once-a-second display value. A
        // stored record below 0 means there is none yet, and a smaller time counts as better.
        if (board.isRandomBoard) {
        	// e.g. 83.4 s of solving gives millisTime 83400 and the label "01:23".
        	millisTime = (long)(board.timeSpentSolving*1000); 
        	updateStringTime();
        	if (gc.randomRecords[board.levelIndex] < 0 ||
        			gc.randomRecords[board.levelIndex] > millisTime) {        		
        		gc.randomRecords[board.levelIndex] = millisTime;        		
        	}
        	// lastRecordToSend keeps its own best per level. The matching sendRecord call is made
        	// only when that best improves and game services are available, and only level indices
        	// 0 to 2 have such a call.
        	if (gc.lastRecordToSend[board.levelIndex] < 0 ||
        			gc.lastRecordToSend[board.levelIndex] > millisTime) {
        		gc.lastRecordToSend[board.levelIndex] = millisTime;
        		if (((WoodenPuzzleGame)game).isGSAvailable()) {
        			switch (board.levelIndex) {
        			case 0:        				
        				((WoodenPuzzleGame)game).sendRecord1();
        				break;
        			case 1:
        				((WoodenPuzzleGame)game).sendRecord2();
        				break;
        			case 2:
        				((WoodenPuzzleGame)game).sendRecord3();
        				break;
        			}
        		}	
        	}
        	
        } else {
        	// Classic boards only record that the level was solved.
        	gc.isLevelSolved[board.levelIndex] = true;
        }
        
        // Records and solved flags are saved whichever branch ran.
        gc.settings.saveSettings();
    }
    
    
    
    /**
     * The clock shown for random boards; update refreshes it about once a second.
     */
    private long millisTime = 0;
    /**
     * Seconds this screen has run; leaving and taking a figure are ignored until it passes 0.01.
     */
    private float passedTime = 0;
    
    /**
     * Formats millisTime as mm:ss with zero padding, e.g. 125000 ms gives 125 s, then 2 min and 5
     * s, and the label "02:05"; minutes above 99 print more digits. The label's pixel size is
     * cached for present.
     */
    private void updateStringTime() {
    	int secsTime = (int)(millisTime/1000);
    	int minsTime = secsTime/60;
    	secsTime = secsTime - minsTime*60;
    	stringTime = (minsTime < 10 ? "0" : "") + minsTime + ":" +
    	(secsTime < 10 ? "0" : "") + secsTime;
    	
    	stringTimeHeight = (int)assets.font.getHeight();
    	stringTimeWidth = (int)assets.font.getWidth(stringTime);
    }
    
    private String stringTime;
    private int stringTimeWidth = 0;
    private int stringTimeHeight = 0;
    
    
    /**
     * Hidden figures get their diagonal validity entry cleared, so checkGameOver cannot report
     * completion while any of them stays that way; each active figure is checked again against the
     * bounds, the box and the other figures.
     */
    private void refillValidities() {
    	int len = board.figuresHidden.size();
    	
    	for (int i = 0; i < len; i++) {
    		Figure fig = board.figuresHidden.get(i);
    		int ind = board.findFigureIndexByRef(fig);
    		board.setFiguresValidity(ind, ind, false);
    		fig.isValidPlace = false;
    	}
    	 
    	len = board.figuresActive.size();
    	for (int i = 0; i < len; i++) {
    		Figure fig = board.figuresActive.get(i);
    		updatePositionValidity(fig);
    	}
    }    
    
    
    @Override
    public void dispose() { 
    	vectorsPool.free(draggingStartPos);
    	vectorsPool.free(draggingStartFigurePos);
    	vectorsPool.free(draggingCurPos);
    	vectorsPool.free(draggingStartOffset);
    	
    	board.activeFigure = null;
    	
    	bufRect1 = null;   
    	bufRect2 = null;
    }

    private void checkGameOver() {
        // The board counts as complete only when every validity entry on and below the diagonal is
        // true. A diagonal entry says a figure lies inside the bounds and clear of the box, and
        // entry [i][j] says figures i and j do not overlap; only entries with j <= i are read.
        isCompleted = true;
    	for (int i = 0; i < board.figuresCount; i++) {
   		 for (int j = 0; j <= i; j++) {
   			 if (!board.figuresValidityMatrix[i][j]) isCompleted = false;
   		 }
    	}
        
        if (isCompleted && !isGameoverHandled) {
        	handleGameOver();
        }
    }

    @Override
    public void update(float deltaTime) {
    	// The solving clock runs until the game over is handled; updateTransitioned keeps it
    	// running during transitions as well.
    	if (!isGameoverHandled) {
    		passedTime += deltaTime;
    		board.timeSpentSolving += deltaTime;
    		long newMillis = (long)(board.timeSpentSolving*1000);
    		// Only random boards show a clock, and its label is refreshed once more than a second
    		// has passed since the last refresh.
    		if (board.isRandomBoard && newMillis - millisTime > 1000) {
    			millisTime = newMillis;
    			updateStringTime();
    		}
    	}
    	
    	
    	// The first frame only shows an ad and sets GL state; no touch events are handled in it.
    	if (isFirstRun) {
    		((WoodenPuzzleGame)game).showAd();
    		isFirstRun = false;
    		setOGLParameters();
    	} else {
    		// After systemResume, GL state is reapplied and assets are reloaded before anything
    		// else in this frame.
    		if (needReload) {
    			needReload = false;
    			setOGLParameters();
    			assets.reload();
    		}
    	
    		List<TouchEvent> touches = inp.getTouchEvents();
    	
    		checkGameOver();
    		// While the stamp plays, touches are not handled; after it ends, a touch down anywhere
    		// leaves the screen.
    		if (isCompleted && completedStateTime < COMPLETED_ANIMATION_DURATION) {
    			completedStateTime += deltaTime;
    			return;
    		} else {
    			int numOfTouches = touches.size();
    			for (int i = 0; i < numOfTouches; i++) {
    				TouchEvent e = touches.get(i);
    			
    				// screen coordinates have Y pointing down
    				e.y = screenH - e.y; 
    			
    			
    				// Once the puzzle is complete, the loop stops at the first event of any kind
    				// and leaves only on a touch down.
    				if (isCompleted) {
    					if (e.type == TouchEvent.TOUCH_DOWN) handleLeaveScreen();
    					break;
    				}
    			
        			// The confirmation blocks all other input: No hides it and Yes leaves the
        			// screen.
        			if (isAskingGameOver) {
        				if (e.type == TouchEvent.TOUCH_DOWN) {
        					if (assets.qAbortGameNoScrReg.isPointInside(e.x, e.y)) {
        						isAskingGameOver = false;
        					} else if (assets.qAbortGameYesScrReg.isPointInside(e.x, e.y)) {
        						handleLeaveScreen();
        					}
        				}
        			} else {
        				switch (e.type) {
        				// A touch down goes to the buttons first, then to a rotation drag, then to
        				// figure picking; the first one that claims it ends the chain.
        				case TouchEvent.TOUCH_DOWN:
        					if (!checkButtonsDowns(e)) {
        						if (!checkRotateDowns(e)) {
        							if (!checkFiguresDowns(e)) {
        							}
        						}
        					}        				    
        					break;
    					// A drag by a finger holding mirror or rotate only checks whether it slid
    					// off its button; any other finger may move or rotate the active figure.
    					case TouchEvent.TOUCH_DRAGGED:
    						if (!checkButtonsDrags(e)) {
    							handleDragging(e);
    						}
    						break;
    					// A release that is not on a held button ends the drag only when it comes
    					// from the dragging finger.
    					case TouchEvent.TOUCH_UP:
    						if (!checkButtonsUps(e)) {
    							if (e.fingerID == draggingID) {
    								handleFinishDragging();
    							}
    						
    						}
    						break;
        				}
        			}
    			}
    		}
    	}
    	
    	
    }
    
    @Override
    public void updateTransitioned(float deltaTime) {
    	// Same clock and reload handling as update while a transition runs, but no touches are
    	// read and no completion check is made, so the stamp timer advances only if isCompleted
    	// was already set.
    	if (!isGameoverHandled) {
    		passedTime += deltaTime;
    		board.timeSpentSolving += deltaTime;
    		long newMillis = (long)(board.timeSpentSolving*1000);
    		if (board.isRandomBoard && newMillis - millisTime > 1000) {
    			millisTime = newMillis;
    			updateStringTime();
    		}
    	}
    	
    	if (isFirstRun) {
    		isFirstRun = false;
    		setOGLParameters();
    	} else {    		
    		if (needReload) {
    			needReload = false;
    			setOGLParameters();
    			assets.reload();
    		}
    		if (isCompleted && completedStateTime < COMPLETED_ANIMATION_DURATION) {
    			completedStateTime += deltaTime;
    		}
    	}
    }
    
    private void handleLeaveScreen() {
    	// Returns to the list screen that matches the board type; the 0.01 s guard ignores
    	// requests made before the screen has run any real time.
    	if (passedTime > 0.01) {
    		if (board.isRandomBoard) {
    			glGame.setTransition(new ScreenTransitionBottomToTop(glGame, this, new ChooseRandomPuzzleScreen(glGame), 0.3f));
    		} else {
    			glGame.setTransition(new ScreenTransitionBottomToTop(glGame, this, new ChooseClassicScreen(glGame), 0.3f));
    		}
        	
    	}
    }
    
    private boolean checkRotateDowns(TouchEvent e) {
    	boolean result = false;
    	
		// With rotate held and no drag running, a further touch outside the buttons starts
		// rotating the active figure. The start offset is the unit vector from the figure position
		// to the touch, and handleDragging measures later angles against it.
		if (draggingID < 0 && rotatePressID >= 0) {
			if (board.activeFigure != null) {
				YVector2d probePos = vectorsPool.newObject();
				probePos.set(e.x, e.y);
    			result = true;
    			draggingID = e.fingerID;
    			draggingStartAngle = board.activeFigure.angle;
    			draggingStartPos.set(probePos);
    			draggingCurPos.set(probePos);
    			draggingStartFigurePos.set(board.activeFigure.pos);
    			// e.g. a figure at (100,100) and a touch at (100,150) give the offset (0,50),
    			// normalized to (0,1).
    			draggingStartPos.sSub(draggingStartFigurePos, draggingStartOffset);
    			draggingStartOffset.dNormalize();
    			
    			vectorsPool.free(probePos);
			}
		}
    	
		return result;
    }
    
    private boolean checkFiguresDowns(TouchEvent e) {
    	boolean result = false;
    	
    	if (draggingID >= 0) return false;    	
    	
    	// Scans from the end of figuresActive because drawBoard draws that list in order, so later
    	// figures appear on top and win the touch.
    	List<Figure> figs = board.figuresActive;
		YVector2d probePos = vectorsPool.newObject();
		probePos.set(e.x, e.y);
		int len = figs.size();
		int touched = -1;
		for (int i = len-1; i >= 0 && touched < 0; i--) {
			if (figs.get(i).modelMoved.isPointInside(probePos)) {
				touched = i;
			}
		}
		
		// The hit figure is selected and passed to bringToTop, and its validity is refreshed so
		// its tint shows the current place at once. The stored start of the finger and the figure
		// lets handleDragging move the figure by the finger's displacement.
		if (touched >= 0) {
			isGameStarted = true;
			result = true;
			board.activeFigure = figs.get(touched);
			board.bringToTop(touched);
			updatePositionValidity(board.activeFigure);
			draggingID = e.fingerID;
			draggingStartAngle = board.activeFigure.angle;
			draggingStartPos.set(probePos);
			draggingCurPos.set(probePos);
			draggingStartFigurePos.set(board.activeFigure.pos);
			draggingStartPos.sSub(draggingStartFigurePos, draggingStartOffset);
			draggingStartOffset.dNormalize();
		} else {
			// A touch that misses every figure clears the selection, which greys out the put,
			// mirror and rotate buttons.
			board.activeFigure = null;
		}
		
		vectorsPool.free(probePos);
		return result;
    }
    
    private void handleButtonTake() {
    	// Opens the deck screen with a transition that grows from the take button's center; this
    	// is only reached while hidden figures remain.
    	if (passedTime > 0.01) {
    		glGame.setTransition(new ScreenTransitionFromPoint(glGame, this, new PickFromDeckScreen(glGame),
    				assets.btTakeCardScrReg.center.x, assets.btTakeCardScrReg.center.y, 0.3f));
    	}
    	
    	
    }
    
    private void handleButtonBack() {
    	// With figures on the board and the puzzle unfinished, back toggles the confirmation;
    	// otherwise it leaves at once. onBackPressed uses this too, so the system key can also
    	// close the dialog.
    	if (board.figuresActive.size() > 0 && !isCompleted) {
    		isAskingGameOver = !isAskingGameOver;
    	} else {
    		handleLeaveScreen();
    	} 
    	
    }
    
    private void handleButtonPut() {
    	// The active figure is handed to board.hideFigure and then deselected, so put, mirror and
    	// rotate turn grey.
    	board.hideFigure(board.activeFigure);
    	board.activeFigure = null;
    	// A finger still dragging the figure has nothing left to move.
    	handleFinishDragging();
    }

    private boolean checkButtonsDowns(TouchEvent e) {
    	// Returns true whenever the touch hit an enabled button, so that touch is not also used to
    	// pick a figure. Pressing rotate ends any running drag, and a second finger on a button
    	// already held does not take it over. Take and put count as hits only while enabled, so a
    	// touch on them while greyed falls through to figure picking.
    	boolean result = true;
    	
    	if (assets.btRotateScrReg.isPointInside(e.x, e.y)) {
    		handleFinishDragging();    		
    		if (rotatePressID < 0) rotatePressID = e.fingerID;
    	} else if (assets.btMirrorScrReg.isPointInside(e.x, e.y)) {
    		if (mirrorPressID < 0) mirrorPressID = e.fingerID;
    	} else if (assets.btTakeCardScrReg.isPointInside(e.x, e.y) && board.figuresHidden.size() > 0) {
			handleButtonTake();
    	} else if (assets.btBackScrReg.isPointInside(e.x, e.y)) {
    		if (!isAskingGameOver) {
    			handleButtonBack();
    		} 
    	} else if (assets.btPutCardScrReg.isPointInside(e.x, e.y) && board.activeFigure != null) {
			handleButtonPut();
		} else {
    		result = false;
    	}
    	
    	return result;
    }
    
    private boolean checkButtonsDrags(TouchEvent e) {
    	// A finger holding mirror or rotate is consumed here. Sliding it off mirror cancels the
    	// press so its release will not mirror; sliding it off rotate cancels rotation and ends
    	// the drag.
    	boolean result = true;
    	
    	if (e.fingerID == mirrorPressID) {
        	if (!assets.btMirrorScrReg.isPointInside(e.x, e.y)) {
        		mirrorPressID = -1;
        	}
    	} else if (e.fingerID == rotatePressID) {
    		if (!assets.btRotateScrReg.isPointInside(e.x, e.y)) {
        		rotatePressID = -1;
        		handleFinishDragging();
        	}
    	} else {
    		result = false;
    	}
    	
    	return result;
    }
    
    private boolean checkButtonsUps(TouchEvent e) {
    	// Releasing the finger that held mirror or rotate clears that press and ends any drag. In
    	// both branches handleMirror runs only when the release point lies inside the mirror
    	// region.
    	boolean result = true;
    	
    	if (e.fingerID == mirrorPressID) {
    		mirrorPressID = -1;
    		if (e.fingerID == rotatePressID) {
    			rotatePressID = -1;
    			handleFinishDragging();
        	}
    		if (e.fingerID == draggingID) {
    			handleFinishDragging();
    			draggingID = -1;
    		}
    		if (assets.btMirrorScrReg.isPointInside(e.x, e.y)) {
    			handleMirror();
    		}
    	} else if (e.fingerID == rotatePressID) {
    		rotatePressID = -1;
    		handleFinishDragging();
    		if (e.fingerID == mirrorPressID) {
    			mirrorPressID = -1;
        	}
    		if (e.fingerID == draggingID) {
    			handleFinishDragging();
    			draggingID = -1;
    		}
    		if (assets.btMirrorScrReg.isPointInside(e.x, e.y)) {
    			handleMirror();
    		}
    	} else {
    		result = false;
    	}
    	
    	return result;
    }
    
    private void handleMirror() {
    	// Mirrors the active figure and checks its place again; does nothing when nothing is
    	// selected.
    	if (board.activeFigure != null) {
    		board.activeFigure.updateMirrored();
    		updatePositionValidity(board.activeFigure);
    	}
    	
    }
    
    private void updatePositionValidity(Figure f) {
    	
 		// Recomputes row figureInd of the validity matrix for f. The diagonal holds whether f is
 		// inside the bounds and clear of the box triangles, and [figureInd][curFigInd] holds
 		// whether f misses each other active figure. Entries start true and are only cleared, and
 		// isValidPlace ends true only if none was cleared. f.borderMoved needs at least one point.
 		f.isValidPlace = true;
 		
 		int figureInd = board.findFigureIndexByRef(f);
 		board.setFiguresValidity(figureInd, figureInd, true);
 		
 		// The bounding box of f starts as its first border point and grows in the same loop that
 		// tests each point against the board bounds.
 		YVector2d probePos = f.borderMoved.get(0);
 		bufRect1.p1.set(probePos);
 		bufRect1.p2.set(probePos);
		
 		int len = f.borderMoved.size();
 		 
    	for (int i = 0; i < len; i++) {
    		YVector2d probePos1 = f.borderMoved.get(i); 		
    		if (!YOverlapTesterD.isPointInside(board.bounds, probePos1)) {
    			// The diagonal entry is cleared only the first time a border point is found
    			// outside the bounds.
    			if (board.figuresValidityMatrix[figureInd][figureInd]) {
    				f.isValidPlace = false; 
    				board.setFiguresValidity(figureInd, figureInd, false);
    			}
    		}
    		
    		if (probePos1.x < bufRect1.p1.x) bufRect1.p1.x = probePos1.x;
    		if (probePos1.y < bufRect1.p1.y) bufRect1.p1.y = probePos1.y;
    		if (probePos1.x > bufRect1.p2.x) bufRect1.p2.x = probePos1.x;
    		if (probePos1.y > bufRect1.p2.y) bufRect1.p2.y = probePos1.y;
    	}
    	
    	// Hidden figures are not in figuresActive, so f's entries for them are left as they were.
    	List<Figure> figs = board.figuresActive;
    	len = figs.size();
    	for (int i = 0; i < len; i++) { 
    		Figure curFig = figs.get(i);
    		
    		if (curFig == f) continue;
    		
    		int curFigInd = board.findFigureIndexByRef(curFig);
    		
    		probePos = curFig.borderMoved.get(0);
    		bufRect2.p1.set(probePos);
    		bufRect2.p2.set(probePos);
    		int len2 = curFig.borderMoved.size();    		
    		for (int j = 1; j < len2; j++) {
        		YVector2d probePos2 = curFig.borderMoved.get(j);
        		
        		if (probePos2.x < bufRect2.p1.x) bufRect2.p1.x = probePos2.x;
        		if (probePos2.y < bufRect2.p1.y) bufRect2.p1.y = probePos2.y;
        		if (probePos2.x > bufRect2.p2.x) bufRect2.p2.x = probePos2.x;
        		if (probePos2.y > bufRect2.p2.y) bufRect2.p2.y = probePos2.y;
    		}	
	    		
    		
    		// bounding boxes don't overlap, so the figures can't either
    		if (!YOverlapTesterD.isOverlapping(bufRect1, bufRect2)) {
    			board.setFiguresValidity(figureInd, curFigInd, true);
    			continue;
    		}	  
    		
    		// The two bounding boxes overlap, but the figures may not. The pair is first marked
    		// valid, then each triangle of f is tested against each triangle of the other figure,
    		// stopping at the first overlap; that costs up to len1 * len2 tests per neighbor.
    		int len1 = f.modelMoved.triangles.size();
    		len2 = curFig.modelMoved.triangles.size();
    		board.setFiguresValidity(figureInd, curFigInd, true);
    		outer:
    		for (int k1 = 0; k1 < len1; k1++) {
    			YTriangle2d tr1 = f.modelMoved.triangles.get(k1);
    			for (int k2 = 0; k2 < len2; k2++) {
    				if (YOverlapTesterD.isOverlapping(tr1, curFig.modelMoved.triangles.get(k2))) {
    					f.isValidPlace = false;
    					board.setFiguresValidity(figureInd, curFigInd, false);
    					break outer;
    				}
    			}
    		}
    	} 
    	
    	// The box triangles are tested last; a hit clears the diagonal entry even when every
    	// border point was inside the bounds.
    	int len1 = f.modelMoved.triangles.size();
		int len2 = board.boxTriangles.size();
		outer:
		for (int k1 = 0; k1 < len1; k1++) {
			YTriangle2d tr1 = f.modelMoved.triangles.get(k1);
			for (int k2 = 0; k2 < len2; k2++) {
				if (YOverlapTesterD.isOverlapping(tr1, board.boxTriangles.get(k2))) {
					f.isValidPlace = false;
					board.setFiguresValidity(figureInd, figureInd, false);
					break outer;
				}
			}
		}

    }
    
    
    private void handleFinishDragging() {
    	// Only ends the drag; the callers clear the button press IDs themselves.
    	draggingID = -1;
    } 
    
    
    
    private void handleDragging(TouchEvent e) {
    	// Moves the active figure by the finger's displacement from its start or, while rotate is
    	// held, turns it by the angle between the start direction and the current direction from
    	// the figure position. Both are computed from start values, so errors from many events do
    	// not add up. Events from other fingers are ignored.
    	if (e.fingerID == draggingID) {
    		draggingCurPos.set(e.x, e.y);
    		YVector2d offset = vectorsPool.newObject();
    		if (rotatePressID < 0) {
	    		// e.g. start touch (200,300), figure at (180,280), finger now at (230,290): offset
	    		// (30,-10) and new figure position (210,270).
	    		draggingCurPos.sSub(draggingStartPos, offset);
	    		draggingStartFigurePos.sAdd(offset, board.activeFigure.pos);
	    		board.activeFigure.updateMoved();
    		} else {
    			draggingCurPos.sSub(draggingStartFigurePos, offset);
    			offset.dNormalize();
    			// The angle's sign comes from vectMulZ, and a negative value negates it; the
    			// result is added to the angle the figure had when the drag began.
    			double ang = draggingStartOffset.angleUnit(offset);
    			
    			if (draggingStartOffset.vectMulZ(offset) < 0) ang = -ang;
    			
    			board.activeFigure.updateRotated(draggingStartAngle + ang);
    		}
    		
    		vectorsPool.free(offset);
    		
    		updatePositionValidity(board.activeFigure);
    	}
    	
    } 

    
    private void setOGLParameters() {
    	// Enables 2D texturing and standard alpha blending (source alpha, one minus source alpha)
    	// with a black clear color; called on the first frame and after a system resume.
    	GL10 gl = glGraphics.getGL();
    	gl.glClearColor(0, 0, 0, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
        
    
    private void drawSprite(TextureRegion tr, ScreenRegion sr) {
    	// Draws a texture region filling the screen region around its center.
    	sprBatcher.drawSprite
		(sr.center.x, sr.center.y, sr.width, sr.height, tr);
    }
    
    private void drawSprite(TextureRegion tr, ScreenRegion sr, float scale) {
    	// Same, but with a scale factor passed to drawSpriteScaled; the shrinking stamp uses it.
    	sprBatcher.drawSpriteScaled(sr.center.x, sr.center.y, sr.width, sr.height, scale, tr);
    }
    
    @Override
    public void present(float deltaTime) {
        // Draws the board, buttons, clock, stamp and dialog in that order, so later layers cover
        // earlier ones.
        if (isFirstRun) return;
    	GL10 gl = glGraphics.getGL();
    	
    	if (isCompleted) {
    		// The shake starts once when the flight ends at 0.42 s and is stopped from 0.6 s on;
    		// the camera matrices are set after this choice.
    		if (completedStateTime >= COMPLETED_ANIMATION_DURATION) {
    			camera.stopShake();
    		} else if (completedStateTime > COMPLETED_ANIMATION_FLY_DURATION) {
    			if (!camera.isShaking()) {
    				camera.startShake(screenW*COMPLETED_ANIMATION_MAX_SHAKE_SCREEN_PART);
    			}
    		}
    	}
    	camera.setViewportAndMatrices();
    	
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);    	
        
        drawBoard();
    	
    	sprBatcher.beginBatch(assets.uiTexture);
    	drawSprite(assets.btBackTexReg, assets.btBackScrReg);
    	// Put, mirror and rotate are drawn greyed when nothing is selected, matching handleMirror
    	// and checkRotateDowns, which do nothing without an active figure.
    	if (board.activeFigure != null) {
    		drawSprite(assets.btPutCardTexReg, assets.btPutCardScrReg);
    		drawSprite(assets.btMirrorTexReg, assets.btMirrorScrReg);
    		drawSprite(assets.btRotateTexReg, assets.btRotateScrReg);
    	} else {
    		drawSprite(assets.btPutCardTexReg_grayed, assets.btPutCardScrReg);
    		drawSprite(assets.btMirrorTexReg_grayed, assets.btMirrorScrReg);
    		drawSprite(assets.btRotateTexReg_grayed, assets.btRotateScrReg);
    	}
    	
    	if (board.figuresHidden.size() > 0) {
    		drawSprite(assets.btTakeCardTexReg, assets.btTakeCardScrReg);
    		drawSprite(assets.symbolVosklTexReg, assets.symbolVosklScrReg);
    	} else {
    		drawSprite(assets.btTakeCardTexReg_grayed, assets.btTakeCardScrReg);
    	} 
    	sprBatcher.endBatch();
    	
    	// Under the -90 degree rotation a drawn point (x, y) lands at screen (y, -x), so these
    	// arguments place the text near screen x = screenW - stringTimeHeight and screen y =
    	// stringTimeWidth + adHeight, running vertically; the rotation is undone afterwards.
    	if (board.isRandomBoard && stringTime.length() > 0) {
    		gl.glRotatef(-90f, 0, 0, 1);
    		sprBatcher.beginBatch(assets.fontTexture);
    		assets.font.drawScaledText(sprBatcher, stringTime, -stringTimeWidth - ((WoodenPuzzleGame)game).adHeight, screenW - stringTimeHeight);
    		sprBatcher.endBatch();
    		gl.glRotatef(90f, 0, 0, 1);
    		
    	}    	       
    	
    	if (isCompleted) {
    		sprBatcher.beginBatch(assets.stampTexture);
    		
    		if (completedStateTime >= COMPLETED_ANIMATION_FLY_DURATION) {
    			drawSprite(assets.stampTexReg, assets.stampScrReg);
    		} else {
    			// The scale falls linearly from 4 to 1: at t = 0.21 s it is 4 - 3 * 0.21 / 0.42 =
    			// 2.5, and it reaches 1 at 0.42 s.
    			drawSprite(assets.stampTexReg, assets.stampScrReg, COMPLETED_ANIMATION_MAX_SCALE - 
    					(COMPLETED_ANIMATION_MAX_SCALE - 1)*completedStateTime/COMPLETED_ANIMATION_FLY_DURATION);
    		} 
    		
    		sprBatcher.endBatch();
    	}
    	
    	// Once the puzzle is complete the confirmation is not drawn, even if it was open.
    	if (isAskingGameOver && !isCompleted) {
    		sprBatcher.beginBatch(assets.uiTexture2);
    		drawSprite(assets.qAbortGameQuestionTexReg, assets.qAbortGameQuestionScrReg);
    		sprBatcher.endBatch();
    		
    	}
    	
    }
    
    @Override
    public void presentTransitioned(float deltaTime) {
        // Same drawing as present without clearing the color buffer; it runs while a screen
        // transition is drawn.
        if (isFirstRun) return;
    	GL10 gl = glGraphics.getGL();
    	
    	if (isCompleted) {
    		if (completedStateTime >= COMPLETED_ANIMATION_DURATION) {
    			camera.stopShake();
    		} else if (completedStateTime > COMPLETED_ANIMATION_FLY_DURATION) {
    			if (!camera.isShaking()) {
    				camera.startShake(screenW*COMPLETED_ANIMATION_MAX_SHAKE_SCREEN_PART);
    			}
    		}
    	}
    	camera.setViewportAndMatrices();
        
        drawBoard();
    	
    	sprBatcher.beginBatch(assets.uiTexture);
    	drawSprite(assets.btBackTexReg, assets.btBackScrReg);
    	if (board.activeFigure != null) {
    		drawSprite(assets.btPutCardTexReg, assets.btPutCardScrReg);
    		drawSprite(assets.btMirrorTexReg, assets.btMirrorScrReg);
    		drawSprite(assets.btRotateTexReg, assets.btRotateScrReg);
    	} else {
    		drawSprite(assets.btPutCardTexReg_grayed, assets.btPutCardScrReg);
    		drawSprite(assets.btMirrorTexReg_grayed, assets.btMirrorScrReg);
    		drawSprite(assets.btRotateTexReg_grayed, assets.btRotateScrReg);
    	}
    	
    	if (board.figuresHidden.size() > 0) {
    		drawSprite(assets.btTakeCardTexReg, assets.btTakeCardScrReg);
    		drawSprite(assets.symbolVosklTexReg, assets.symbolVosklScrReg);
    	} else {
    		drawSprite(assets.btTakeCardTexReg_grayed, assets.btTakeCardScrReg);
    	} 
    	sprBatcher.endBatch();
    	
    	if (board.isRandomBoard && stringTime.length() > 0) {
    		gl.glRotatef(-90f, 0, 0, 1);
    		sprBatcher.beginBatch(assets.fontTexture);
    		
    		assets.font.drawScaledText(sprBatcher, stringTime, -stringTimeWidth - ((WoodenPuzzleGame)game).adHeight, screenW - stringTimeHeight);
    		

    		sprBatcher.endBatch();
    		gl.glRotatef(90f, 0, 0, 1);
    		
    	}    	       
    	
    	if (isCompleted) {
    		sprBatcher.beginBatch(assets.stampTexture);
    		
    		if (completedStateTime >= COMPLETED_ANIMATION_FLY_DURATION) {
    			drawSprite(assets.stampTexReg, assets.stampScrReg);
    		} else {
    			drawSprite(assets.stampTexReg, assets.stampScrReg, COMPLETED_ANIMATION_MAX_SCALE - 
    					(COMPLETED_ANIMATION_MAX_SCALE - 1)*completedStateTime/COMPLETED_ANIMATION_FLY_DURATION);
    		} 
    		
    		sprBatcher.endBatch();
    	}
    	
    	if (isAskingGameOver && !isCompleted) {
    		sprBatcher.beginBatch(assets.uiTexture2);
    		drawSprite(assets.qAbortGameQuestionTexReg, assets.qAbortGameQuestionScrReg);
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
        // Only flags the reload; the next update or updateTransitioned does the work.
        needReload = true;
    }

    @Override
    public boolean onBackPressed() {
    	// Returns true so the back key is consumed.
    	handleButtonBack();
        return true;
    }	
    
    @Override
    public boolean onMenuPressed() {
    	// Consumes the menu key without any action.
    	return true;
    }
    
    
    private void setVectTexFromScreen(YVector2d scr, YVector2d tex) {
    	// Maps a screen point into the table's area of the texture, turned 90 degrees. Screen y
    	// runs along texture x from 0.02 at the top (y = h) to 0.98 at the bottom; screen x runs
    	// along texture y from 0.52 at the right (x = w) to 0.98 at the left. The board rectangle
    	// uses texture y 0.02 to 0.48, so the two areas do not share texels.
    	double w = glGraphics.getWidth();
    	double h = glGraphics.getHeight(); 
    	
    	double texX = 0.02 + (h-scr.y)*0.96/h;
    	double texY = 0.52 + (w-scr.x)*0.46/w;  
    	
    	tex.set(/* rotation 90 degrees */ texX, texY);  
    }
    
 
    
    
    // data to draw table only once
    
    private void prepareBoardTriangles() {
    	// Records the static table into staticTriBatcher, and drawBoard replays it every frame. It
    	// holds two triangles for the board rectangle, two each for the strips between the board
    	// bounds and the screen edges above, below, left and right of it, and then every box
    	// triangle.
    	double w = glGraphics.getWidth();
    	double h = glGraphics.getHeight();
    	
    	staticTriBatcher.beginBatch(assets.woodenTableTexture);
    	
    	YVector2d scrTL = vectorsPool.newObject();
    	YVector2d scrTR = vectorsPool.newObject();
    	YVector2d scrBL = vectorsPool.newObject();
    	YVector2d scrBR = vectorsPool.newObject();
    	
    	YVector2d bouTL = vectorsPool.newObject();
    	YVector2d bouTR = vectorsPool.newObject();
    	YVector2d bouBL = vectorsPool.newObject();
    	YVector2d bouBR = vectorsPool.newObject();
    	
    	
    	scrTL.set(0, h);
    	scrTR.set(w, h);
    	scrBL.set(0, 0);
    	scrBR.set(w, 0);
    	
    	bouBL.set(board.bounds.p1);
    	bouTR.set(board.bounds.p2);
    	bouTL.set(board.bounds.p1.x, board.bounds.p2.y);
    	bouBR.set(board.bounds.p2.x, board.bounds.p1.y);
    	
    	
    	// One position triangle and one texture triangle are refilled for every piece drawn here.
    	YTriangle2d bTr1Tex = trianglesPool.newObject();    	    	
    	YTriangle2d bTr1Pos = trianglesPool.newObject();
    	    	
    	// background:   	
    	bTr1Pos.p[0].set(bouTL);
    	bTr1Pos.p[1].set(bouBR);
    	bTr1Pos.p[2].set(bouBL);
    	
    	// The board rectangle uses texture x 0.02 to 0.98 and y 0.02 to 0.48, with its top-left
    	// corner at (0.02, 0.48) and its bottom-right at (0.98, 0.02).
    	bTr1Tex.p[0].set(0.02, 0.48);
    	bTr1Tex.p[1].set(0.98, 0.02);
    	bTr1Tex.p[2].set(0.98, 0.48);
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	bTr1Pos.p[0].set(bouTL);
    	bTr1Pos.p[1].set(bouBR);
    	bTr1Pos.p[2].set(bouTR);
    	
    	bTr1Tex.p[0].set(0.02, 0.48);
    	bTr1Tex.p[1].set(0.98, 0.02);
    	bTr1Tex.p[2].set(0.02, 0.02);
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	
    	
    	
    	//top
    	bTr1Pos.p[0].set(scrTL);
    	// The top strip spans the full width from the board's top edge to the screen top. Its
    	// texture coordinates come from screen positions, so neighboring strips get matching
    	// coordinates on shared edges.
    	bTr1Pos.p[1].set(w, bouTR.y);
    	bTr1Pos.p[2].set(0, bouTR.y);
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	bTr1Pos.p[0].set(scrTL);
    	bTr1Pos.p[1].set(w, bouTR.y);
    	bTr1Pos.p[2].set(w, h); 
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	
    	
    	//bottom
    	bTr1Pos.p[0].set(0, 0);
    	bTr1Pos.p[1].set(0, bouBL.y);
    	bTr1Pos.p[2].set(w, 0);
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	bTr1Pos.p[0].set(w, bouBL.y);
    	bTr1Pos.p[1].set(0, bouBL.y);
    	bTr1Pos.p[2].set(w, 0);
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);

    	
    	// left
    	bTr1Pos.p[0].set(0, bouTL.y);
    	bTr1Pos.p[1].set(0, bouBL.y);
    	bTr1Pos.p[2].set(bouBL);
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex); 
    	
    	bTr1Pos.p[0].set(0, bouTL.y);
    	bTr1Pos.p[1].set(bouTL);
    	bTr1Pos.p[2].set(bouBL);
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	
    	// right
    	bTr1Pos.p[0].set(bouTR);
    	bTr1Pos.p[1].set(bouBR);
    	bTr1Pos.p[2].set(w, bouBR.y);
    	
    	for (int i = 0; i < 3; i++) {
    		setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
    	}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	bTr1Pos.p[0].set(bouTR);
    	bTr1Pos.p[1].set(w, bouTR.y);
    	bTr1Pos.p[2].set(w, bouBR.y);
    	
		for (int i = 0; i < 3; i++) {
			setVectTexFromScreen(bTr1Pos.p[i], bTr1Tex.p[i]);
		}
    	
    	staticTriBatcher.drawTriangle(bTr1Pos, bTr1Tex);
    	
    	
    	// box triangles
    	
    	List<YTriangle2d> boxTriangles = board.boxTriangles;
    	int len = boxTriangles.size();
    	
    	// Box triangles use the same screen-to-texture mapping, so they are textured as table,
    	// continuous with the strips.
    	for (int i = 0; i < len; i++) {
    		YTriangle2d curTr = boxTriangles.get(i);
    		
    		for (int j = 0; j < 3; j++) {
    			setVectTexFromScreen(curTr.p[j], bTr1Tex.p[j]);
    		}
    		staticTriBatcher.drawTriangle(curTr, bTr1Tex);
    	}
    	
    	
    	
    	
    	// Every pool object borrowed here is returned before the method ends.
    	trianglesPool.free(bTr1Pos);
    	trianglesPool.free(bTr1Tex);
    	
    	
    	vectorsPool.free(scrTL);
    	vectorsPool.free(scrTR);
    	vectorsPool.free(scrBL);
    	vectorsPool.free(scrBR);
    	     	
    	vectorsPool.free(bouTL);
    	vectorsPool.free(bouTR);
    	vectorsPool.free(bouBL);
    	vectorsPool.free(bouBR);
    }

    
    private void drawBoard() {
    	// Replays the static table and strokes the board boundary. Then, for each active figure in
    	// list order, it draws the figure's textured triangles and its outline, so later figures
    	// cover earlier ones. The active figure gets a green tint and outline when its place is
    	// valid and red when it is not; the others are untinted with a grey outline.
    	staticTriBatcher.redrawSameBatch(); 
    
    	linBatcher.beginBatch();
    	linBatcher.setColor(0.7f, 0.6f, 0.5f);     	
    	linBatcher.setLineWidth(regularLineWidth);
    	linBatcher.drawLinesSequenceD(board.boundary, true);
    	linBatcher.endBatch();
    	
    	int len = board.figuresActive.size();
    	
    	for (int i = 0; i < len; i++) {
    		Figure fig = board.figuresActive.get(i);
    		
    		// Each figure gets its own fill batch and line batch, so its outline lies above its
    		// own wood but below the figures drawn after it.
    		triBatcher.beginBatch(assets.woodenPartsTexture);
    		
    		if (fig == board.activeFigure) {
    			if (fig.isValidPlace) triBatcher.setColor(0.7f, 1f, 0.7f);
        		else triBatcher.setColor(1f, 0.7f, 0.7f);
    		} else {
    			triBatcher.setColor(1f, 1f, 1f);
    		}    		
        	triBatcher.drawTrianglesListDD(fig.modelMoved.triangles, fig.modelTexture.triangles);        	
        	triBatcher.endBatch();
        	
        	linBatcher.beginBatch();
        	if (fig == board.activeFigure) {
        		if (fig.isValidPlace) linBatcher.setColor(0f, 1f, 0f);
        		else linBatcher.setColor(1f, 0f, 0f);
        	} else {
        		linBatcher.setColor(0.4f, 0.4f, 0.4f);
        	}   
        	linBatcher.drawLinesSequenceD(fig.borderMoved, true);
        	linBatcher.endBatch();
    	}     	
    }
    
    @SuppressWarnings("unused")
	private void strokeScrReg(ScreenRegion reg) {
    	// Outlines a screen region in red at double line width by drawing the four edges of the
    	// rectangle spanned by center ± halfW and center ± halfH.
    	linBatcher.beginBatch();
    	linBatcher.setColor(1f, 0f, 0f); 
    	linBatcher.setLineWidth(regularLineWidth*2f);
    	linBatcher.drawLine(reg.center.x - reg.halfW, reg.center.y - reg.halfH,
        		reg.center.x + reg.halfW, reg.center.y - reg.halfH);
    	linBatcher.drawLine(reg.center.x + reg.halfW, reg.center.y + reg.halfH,
        		reg.center.x + reg.halfW, reg.center.y - reg.halfH);
    	linBatcher.drawLine(reg.center.x + reg.halfW, reg.center.y + reg.halfH,
        		reg.center.x - reg.halfW, reg.center.y + reg.halfH);
    	linBatcher.drawLine(reg.center.x - reg.halfW, reg.center.y - reg.halfH,
        		reg.center.x - reg.halfW, reg.center.y + reg.halfH);
    	linBatcher.endBatch();
    }

    
}
