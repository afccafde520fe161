/*
 * Each test gets a new GameHost, so it starts on the loading screen of a fresh Activity. Helpers
 * tap screen regions given in game coordinates, wait for screens and open random boards with a
 * seed, and the tests check what the Activity keeps: the current screen, the board's deck and
 * table lists, settings, saved preferences, leaderboard scores, texture ids and the banner. Game y
 * points up and screen y down, so every tap on a game point goes through the view height.
 */
package com.velvirel.games.woodenpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velvirel.games.woodenpuzzle.boardmodel.Board;
import com.velvirel.games.woodenpuzzle.boardmodel.Figure;
import com.velvirel.games.woodenpuzzle.boardmodel.LevelsTest;
import com.velvirel.ytools.gameframework.ogl.Texture;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * What the game does, played through the Activity as GameHost plays the host.
 */
@RunWith(RobolectricTestRunner.class)
public class WoodenPuzzleGameTest {
	/**
	 * Set in a field initializer: JUnit makes a new instance for each test, so no Activity is
	 * shared between tests.
	 */
	GameHost host = new GameHost();
	
	private Assets assets() {
		return host.game.assets;
	}
	
	private void open(ScreenRegion button, String screen) {
		host.tap(button);
		host.framesUntil(screen);
		// framesUntil does not fail by itself, so this catches a screen that never came.
		assertEquals(screen, host.screenName());
	}
	
	private void toMainMenu() {
		// Two frames take the game from the loading screen to the main menu, as the first test
		// shows frame by frame.
		host.frames(2);
		assertEquals("MainMenuScreen", host.screenName());
	}
	
	/**
	 * Opens the random board of the given type (1..3) from the main menu.
	 */
	private GameScreen openRandomBoard(int type) {
		// Seeded with the type, each board type is built the same on every run.
		host.game.gc.rand.setSeed(type);
		open(assets().menuInfiniteScrReg, "ChooseRandomPuzzleScreen");
		ChooseRandomPuzzleScreen select = (ChooseRandomPuzzleScreen)host.game.getCurrentScreen();
		float y = (float)(type == 1 ? select.center1.y : type == 2 ? select.center2.y : select.center3.y);
		// Taps at center1's x with the chosen y, so the three choices are taken to lie in one
		// column.
		host.tap((float)select.center1.x, host.glView.getHeight() - y);
		host.framesUntil("GameScreen");
		return (GameScreen)host.game.getCurrentScreen();
	}
	
	private void tapOnFigure(Figure figure) {
		YTriangle2d t = figure.modelMoved.triangles.get(0);
		// The centroid lies inside the first triangle, so the tap lands on the figure.
		double x = (t.p[0].x + t.p[1].x + t.p[2].x) / 3, y = (t.p[0].y + t.p[1].y + t.p[2].y) / 3;
		host.tap((float)x, (float)(host.glView.getHeight() - y));
	}
	
	private float screenY(double gameY) {
		return (float)(host.glView.getHeight() - gameY);
	}
	
	@Test
	public void startLoadsTheGameAndOpensTheMainMenu() {
		assertEquals("LoadingScreen", host.screenName());
		host.frames(1);
		// The first frame shows the loading image only.
		assertEquals("LoadingScreen", host.screenName());
		assertFalse(assets().isLoaded);
		host.frames(1);
		assertEquals("MainMenuScreen", host.screenName());
		assertTrue(assets().isLoaded);
		assertEquals(12, assets().classicXMLList.size());
		assertEquals(12, host.game.gc.isLevelSolved.length);
		assertEquals(512, assets().uiTexture.pixelWidth);
		// Nothing saved yet: no random board was solved.
		assertEquals(-1, host.game.gc.randomRecords[0]);
	}
	
	@Test
	public void mainMenuOpensEachEntryAndBackLeavesTheApp() {
		toMainMenu();
		open(assets().menuClassicScrReg, "ChooseClassicScreen");
		host.back();
		host.framesUntil("MainMenuScreen");
		open(assets().menuInfiniteScrReg, "ChooseRandomPuzzleScreen");
		host.back();
		host.framesUntil("MainMenuScreen");
		open(assets().menuHowToPlayScrReg, "HowToPlayScreen");
		host.back();
		host.framesUntil("MainMenuScreen");
		
		boolean sound = assets().isSoundOn;
		host.tap(assets().menuSoundOnOffScrReg);
		assertEquals(!sound, assets().isSoundOn);
		// A tap on no button changes nothing.
		host.tap(300, 5);
		// 25 frames move the clock by 400 ms, so a late screen change would show.
		host.frames(25);
		assertEquals("MainMenuScreen", host.screenName());
		
		assertFalse(host.game.isFinishing());
		host.back();
		// Back on the main menu finishes the Activity.
		assertTrue(host.game.isFinishing());
	}
	
	@Test
	public void howToPlayReturnsToTheMenuOnATapBackOrMenu() {
		toMainMenu();
		open(assets().menuHowToPlayScrReg, "HowToPlayScreen");
		// A plain tap on the screen leaves How to Play, as back and menu do.
		host.tap(160, 235);
		host.framesUntil("MainMenuScreen");
		assertEquals("MainMenuScreen", host.screenName());
		open(assets().menuHowToPlayScrReg, "HowToPlayScreen");
		host.menu();
		host.framesUntil("MainMenuScreen");
		assertEquals("MainMenuScreen", host.screenName());
	}
	
	@Test
	public void classicSelectScrollsAndAPlateOpensItsLevel() {
		toMainMenu();
		open(assets().menuClassicScrReg, "ChooseClassicScreen");
		// A drag to the right scrolls the plates by its length.
		host.down(0, 50, 200);
		host.frames(1);
		// x goes from 50 to 150, so scrollOffset becomes 100; the 5-pixel change in y has no part
		// in it.
		host.move(0, 150, 205);
		host.frames(1);
		host.up(0, 150, 205);
		host.frames(1);
		assertEquals(100, assets().scrollOffset);
		assertEquals("ChooseClassicScreen", host.screenName());
		
		// The fifth plate now lies 100 pixels further right.
		ScreenRegion plate = assets().classicSRList.get(4);
		// Regions hold unscrolled places, so the plate's x is shifted by the 100 scrolled.
		host.tap(plate.center.x + 100, screenY(plate.center.y));
		host.framesUntil("GameScreen");
		Board board = host.game.gc.board;
		// Plate 4 opens level index 4, whose 7 figures all start in the deck.
		assertEquals(4, board.levelIndex);
		assertFalse(board.isRandomBoard);
		assertEquals(7, board.figuresHidden.size());
		
		host.back();
		host.framesUntil("ChooseClassicScreen");
		// The button region named for the random screen also leads back from this one.
		open(assets().btBackOnChooseRandomScrReg, "MainMenuScreen");
	}
	
	@Test
	public void randomSelectOpensEachBoardAndSendsRecordsToTheLeaderboards() {
		toMainMenu();
		// 65000 ms shows as 01:05, one minute five seconds; slot 0 still holds -1, shown as never
		// solved.
		host.game.gc.randomRecords[1] = 65000;
		open(assets().menuInfiniteScrReg, "ChooseRandomPuzzleScreen");
		ChooseRandomPuzzleScreen select = (ChooseRandomPuzzleScreen)host.game.getCurrentScreen();
		assertEquals("never solved", select.strRecord1);
		assertEquals("01:05", select.strRecord2);
		host.back();
		host.framesUntil("MainMenuScreen");
		
		Board board = host.game.gc.board;
		for (int type = 1; type <= 3; type++) {
			openRandomBoard(type);
			assertTrue(board.isRandomBoard);
			// Random types 1 to 3 keep levelIndex 0 to 2.
			assertEquals(type - 1, board.levelIndex);
			assertTrue(board.figuresHidden.size() > 1);
			host.back();
			host.framesUntil("ChooseRandomPuzzleScreen");
			host.back();
			host.framesUntil("MainMenuScreen");
		}
		
		// A pending record of 42000 for type 3: the leaderboard tap sends it and sets the slot
		// back to -1.
		host.game.gc.lastRecordToSend[2] = 42000;
		open(assets().menuInfiniteScrReg, "ChooseRandomPuzzleScreen");
		host.tap(assets().btLeaderboard3ScrReg);
		assertEquals(Long.valueOf(42000), host.game.gameServices.getBestScore(WoodenPuzzleGame.LEADERBOARDS[2]));
		assertEquals(-1, host.game.gc.lastRecordToSend[2]);
		// Nothing is left to send, so the board keeps its score.
		host.tap(assets().btLeaderboard3ScrReg);
		assertEquals(Long.valueOf(42000), host.game.gameServices.getBestScore(WoodenPuzzleGame.LEADERBOARDS[2]));
	}
	
	@Test
	public void playTakesDragsTurnsMirrorsPutsBackAndDeselectsFigures() {
		toMainMenu();
		openRandomBoard(2);
		Board board = host.game.gc.board;
		int count = board.figuresHidden.size();
		
		// Put with no figure chosen does nothing.
		host.tap(assets().btPutCardScrReg);
		assertEquals(count, board.figuresHidden.size());
		
		open(assets().btTakeCardScrReg, "PickFromDeckScreen");
		PickFromDeckScreen deck = (PickFromDeckScreen)host.game.getCurrentScreen();
		// Taking one figure keeps the deck open; Take All moves the rest and returns to the game.
		host.tap(deck.regionsList.get(0));
		assertEquals(1, board.figuresActive.size());
		assertEquals(count - 1, board.figuresHidden.size());
		assertEquals("PickFromDeckScreen", host.screenName());
		open(assets().btTakeAllScrReg, "GameScreen");
		assertEquals(count, board.figuresActive.size());
		
		// Take with an empty deck opens nothing: the tap falls on the table.
		host.tap(assets().btTakeCardScrReg);
		host.frames(25);
		assertEquals("GameScreen", host.screenName());
		
		// All figures lie on one another at the centre, so the one chosen is placed wrong.
		Figure fig = board.figuresActive.get(count - 1);
		tapOnFigure(fig);
		assertSame(fig, board.activeFigure);
		assertFalse(fig.isValidPlace);
		
		// drag
		double x = fig.pos.x, y = fig.pos.y;
		YTriangle2d t = fig.modelMoved.triangles.get(0);
		float sx = (float)((t.p[0].x + t.p[1].x + t.p[2].x) / 3), sy = screenY((t.p[0].y + t.p[1].y + t.p[2].y) / 3);
		// Starts on the first triangle's centroid; the move of +30, +20 on screen is +30, −20 in
		// game coordinates.
		host.down(0, sx, sy);
		host.frames(1);
		host.move(0, sx + 30, sy + 20);
		host.frames(1);
		host.up(0, sx + 30, sy + 20);
		host.frames(1);
		assertSame(fig, board.activeFigure);
		assertEquals(x + 30, fig.pos.x, 0.5);
		assertEquals(y - 20, fig.pos.y, 0.5);
		
		// Rotate held by finger 1 while finger 0 turns a quarter round the figure.
		double angle = fig.angle;
		ScreenRegion rotate = assets().btRotateScrReg;
		// Finger 1 keeps Rotate held for the whole turn.
		host.down(1, rotate.center.x, screenY(rotate.center.y));
		host.frames(1);
		// Finger 0 starts 60 pixels right of pos (angle 0) and ends 60 pixels above it (angle
		// π/2): a quarter turn about pos, which does not move.
		host.down(0, (float)fig.pos.x + 60, screenY(fig.pos.y));
		host.frames(1);
		host.move(0, (float)fig.pos.x, screenY(fig.pos.y + 60));
		host.frames(1);
		host.up(0, (float)fig.pos.x, screenY(fig.pos.y + 60));
		host.frames(1);
		host.up(1, rotate.center.x, screenY(rotate.center.y));
		host.frames(1);
		assertEquals(Math.PI / 2, Math.abs(fig.angle - angle), 0.01);
		assertEquals(x + 30, fig.pos.x, 0.5);
		
		// A release over Mirror mirrors the chosen figure; twice gives it back.
		double vx = fig.borderMoved.get(0).x;
		host.tap(assets().btMirrorScrReg);
		// The 1e-6 tolerance keeps rounding noise from counting as a change.
		assertNotEquals(vx, fig.borderMoved.get(0).x, 1e-6);
		host.tap(assets().btMirrorScrReg);
		assertEquals(vx, fig.borderMoved.get(0).x, 1e-6);
		
		// Put returns the chosen figure to the deck.
		host.tap(assets().btPutCardScrReg);
		assertTrue(board.figuresHidden.contains(fig));
		assertNull(board.activeFigure);
		
		// A tap on a figure chooses it, a tap on the empty table lets it go.
		Figure other = board.figuresActive.get(board.figuresActive.size() - 1);
		tapOnFigure(other);
		assertSame(other, board.activeFigure);
		// (5, 235) is taken to be empty table near the left edge.
		host.tap(5, 235);
		assertNull(board.activeFigure);
		
		// Put by a second finger ends the first finger's drag of the figure it puts back.
		YTriangle2d o = other.modelMoved.triangles.get(0);
		sx = (float)((o.p[0].x + o.p[1].x + o.p[2].x) / 3);
		sy = screenY((o.p[0].y + o.p[1].y + o.p[2].y) / 3);
		host.down(0, sx, sy);
		host.frames(1);
		ScreenRegion put = assets().btPutCardScrReg;
		host.down(1, put.center.x, screenY(put.center.y));
		host.frames(1);
		// Finger 1 lifts and finger 0 moves before the same frame.
		host.up(1, put.center.x, screenY(put.center.y));
		host.move(0, sx + 10, sy);
		host.frames(1);
		host.up(0, sx + 10, sy);
		host.frames(1);
		assertTrue(board.figuresHidden.contains(other));
		assertEquals("GameScreen", host.screenName());
	}
	
	@Test
	public void deckBackReturnsToTheGameAndTheLastFigureReturnsByItself() {
		toMainMenu();
		openRandomBoard(1);
		Board board = host.game.gc.board;
		open(assets().btTakeCardScrReg, "PickFromDeckScreen");
		host.back();
		host.framesUntil("GameScreen");
		assertEquals(0, board.figuresActive.size());
		
		// Moves all but one figure straight to the table without the deck screen, so the deck
		// holds one.
		while (board.figuresHidden.size() > 1) {
			board.figuresActive.add(board.figuresHidden.remove(0));
		}
		open(assets().btTakeCardScrReg, "PickFromDeckScreen");
		PickFromDeckScreen deck = (PickFromDeckScreen)host.game.getCurrentScreen();
		host.tap(deck.regionsList.get(0));
		// Taking the last figure closes the deck screen without Take All.
		host.framesUntil("GameScreen");
		assertEquals("GameScreen", host.screenName());
		assertTrue(board.figuresHidden.isEmpty());
	}
	
	@Test
	public void backWithFiguresOnTheTableAsksBeforeLeaving() {
		toMainMenu();
		GameScreen game = openRandomBoard(3);
		open(assets().btTakeCardScrReg, "PickFromDeckScreen");
		open(assets().btTakeAllScrReg, "GameScreen");
		game = (GameScreen)host.game.getCurrentScreen();
		
		host.back();
		// Back with figures on the table asks instead of leaving.
		assertTrue(game.isAskingGameOver);
		host.tap(assets().qAbortGameNoScrReg);
		assertFalse(game.isAskingGameOver);
		assertEquals("GameScreen", host.screenName());
		
		// The on-screen back button asks too.
		host.tap(assets().btBackScrReg);
		assertTrue(game.isAskingGameOver);
		host.tap(assets().qAbortGameYesScrReg);
		host.framesUntil("ChooseRandomPuzzleScreen");
		assertEquals("ChooseRandomPuzzleScreen", host.screenName());
	}
	
	/**
	 * A finger on the figure's first triangle moves it by whole pixels (dx, dy), y up.
	 */
	private void drag(Figure figure, long dx, long dy) {
		YTriangle2d t = figure.modelMoved.triangles.get(0);
		// Rounds the start to whole pixels so the figure moves by exactly dx, dy; screen y goes
		// down, so dy is subtracted.
		float x = Math.round((t.p[0].x + t.p[1].x + t.p[2].x) / 3), y = Math.round(screenY((t.p[0].y + t.p[1].y + t.p[2].y) / 3));
		host.down(0, x, y);
		host.frames(1);
		host.move(0, x + dx, y - dy);
		host.frames(1);
		host.up(0, x + dx, y - dy);
		host.frames(1);
	}
	
	/**
	 * Opens tangram with no figure mirrored or turned, takes all its figures and drags each to its
	 * place in the file. The figures are first parked apart, off the screen, so that each drag
	 * takes the figure meant.
	 */
	private GameScreen solveTangram(boolean asRandomBoard) throws Exception {
		toMainMenu();
		GameCentral gc = host.game.gc;
		// Every nextDouble call gives the largest double below 1.0; the helper's doc counts on
		// this for no mirror and no turn.
		gc.rand = new Random() {
			@Override
			public double nextDouble() {
				return Math.nextDown(1.0);
			}
		};
		open(assets().menuClassicScrReg, "ChooseClassicScreen");
		ScreenRegion plate = assets().classicSRList.get(4);
		host.tap(plate.center.x, screenY(plate.center.y));
		host.framesUntil("GameScreen");
		Board board = gc.board;
		// Places come in file order and are matched to the deck by index, so this relies on the
		// deck keeping file order until taken.
		List<YVector2d> places = LevelsTest.filePlaces(host, assets().classicXMLList.get(4));
		Map<Figure, YVector2d> placeOf = new HashMap<Figure, YVector2d>();
		for (int i = 0; i < places.size(); i++) {
			placeOf.put(board.figuresHidden.get(i), places.get(i));
		}
		if (asRandomBoard) {
			// played as the square random board
			board.isRandomBoard = true;
			// The solve time then goes to slot 1 of the random records and leaderboards.
			board.levelIndex = 1;
		}
		open(assets().btTakeCardScrReg, "PickFromDeckScreen");
		open(assets().btTakeAllScrReg, "GameScreen");
		
		int count = board.figuresActive.size();
		for (int k = 0; k < count; k++) {
			// The topmost figure is dragged first, so each drag takes the figure meant; offsets
			// 1000, 1400, 1800 and on keep them apart.
			drag(board.figuresActive.get(count - 1 - k), 1000 + 400 * k, 0);
		}
		GameScreen game = (GameScreen)host.game.getCurrentScreen();
		for (Figure fig : board.figuresActive.toArray(new Figure[0])) {
			// Only the last figure's drag may complete the board.
			assertFalse(game.isCompleted);
			YVector2d place = placeOf.get(fig);
			// The offset is rounded, so the figure lands within half a pixel of its place.
			drag(fig, Math.round(place.x - fig.pos.x), Math.round(place.y - fig.pos.y));
		}
		assertTrue(game.isCompleted);
		
		// The stamp flies in, then the screen shakes until 0.6 s.
		host.frames(30);
		// 30 frames are 480 ms, inside the shake; 40 are 640 ms, past 0.6 s.
		assertTrue(host.game.defaultCamera.isShaking());
		host.frames(10);
		assertFalse(host.game.defaultCamera.isShaking());
		return game;
	}
	
	@Test
	public void completingAClassicLevelMarksItSolvedAndSavesIt() throws Exception {
		solveTangram(false);
		assertTrue(host.game.gc.isLevelSolved[4]);
		assertTrue(host.game.getSharedPreferences("settings", 0).getBoolean("levelSolved4", false));
		host.tap(160, 235);
		host.framesUntil("ChooseClassicScreen");
		assertEquals("ChooseClassicScreen", host.screenName());
	}
	
	@Test
	public void completingARandomBoardKeepsAndSendsTheBestTime() throws Exception {
		solveTangram(true);
		GameCentral gc = host.game.gc;
		long time = gc.randomRecords[1];
		assertTrue(time > 0);
		assertEquals(Long.valueOf(time), host.game.gameServices.getBestScore(WoodenPuzzleGame.LEADERBOARDS[1]));
		assertEquals(-1, gc.lastRecordToSend[1]);
		assertEquals(time, host.game.getSharedPreferences("settings", 0).getLong("randomRecord1", 0));
		host.tap(160, 235);
		host.framesUntil("ChooseRandomPuzzleScreen");
		assertEquals("ChooseRandomPuzzleScreen", host.screenName());
	}
	
	@Test
	public void progressSurvivesANewActivity() {
		toMainMenu();
		GameCentral gc = host.game.gc;
		gc.isLevelSolved[3] = true;
		gc.randomRecords[0] = 73000;
		gc.lastRecordToSend[0] = 73000;
		assets().isSoundOn = false;
		gc.settings.saveSettings();
		
		// A new host is a new Activity, which reads back what saveSettings stored.
		host = new GameHost();
		toMainMenu();
		gc = host.game.gc;
		assertTrue(gc.isLevelSolved[3]);
		assertFalse(gc.isLevelSolved[2]);
		assertEquals(73000, gc.randomRecords[0]);
		assertEquals(73000, gc.lastRecordToSend[0]);
		// Slots never saved stay at -1.
		assertEquals(-1, gc.randomRecords[1]);
		assertFalse(assets().isSoundOn);
	}
	
	private static int textureId(Texture texture) throws Exception {
		// textureId is private, so it is read by reflection.
		java.lang.reflect.Field id = Texture.class.getDeclaredField("textureId");
		id.setAccessible(true);
		return id.getInt(texture);
	}
	
	@Test
	public void aNewSurfaceAfterPauseReloadsTheTextures() throws Exception {
		toMainMenu();
		open(assets().menuClassicScrReg, "ChooseClassicScreen");
		int ui = textureId(assets().uiTexture), font = textureId(assets().fontTexture);
		host.pause();
		host.resume();
		host.frames(1);
		assertEquals("ChooseClassicScreen", host.screenName());
		// Creating the surface again gives each texture a new id.
		assertNotEquals(ui, textureId(assets().uiTexture));
		assertNotEquals(font, textureId(assets().fontTexture));
	}
	
	@Test
	public void theBannerShowsAndItsHeightIsKeptFree() {
		// Hidden while the game loads.
		assertEquals(View.INVISIBLE, host.game.adView.getVisibility());
		toMainMenu();
		assertEquals(View.VISIBLE, host.game.adView.getVisibility());
		assertEquals(50, host.game.adHeight);
		// The banner sits on the bottom 50 pixels of the view.
		assertEquals(host.glView.getHeight() - 50, host.game.adView.getTop());
		ScreenRegion takeAll = assets().btTakeAllScrReg;
		// Game y counts up from the bottom, so a region whose lower edge is at 50 or more is clear
		// of the banner.
		assertTrue(takeAll.center.y - takeAll.halfH >= 50);
		for (ScreenRegion plate : assets().classicSRList) {
			assertTrue(plate.center.y - plate.halfH >= 50);
		}
	}
}
