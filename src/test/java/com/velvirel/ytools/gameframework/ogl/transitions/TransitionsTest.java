/*
 * Drives each of six transitions by hand and calls their private camera hooks by reflection,
 * reading the default camera's centre after each call. On the 320x470 screen the centre is
 * (160,235); one screen to either side is x -160 or 480, and one screen above or below is y -235
 * or 705.
 */
package com.velvirel.ytools.gameframework.ogl.transitions;

import static org.junit.Assert.assertEquals;

import com.velvirel.games.woodenpuzzle.GameHost;
import com.velvirel.ytools.gameframework.ogl.Camera2D;
import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.RecordingScreen;
import com.velvirel.ytools.gameframework.ogl.ScreenTransitionGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each transition's camera for the old and the new screen at the start and at the end, on
 * Robolectric's 320x470 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionsTest {
	
	/**
	 * expected: old screen's x, y at the start, new screen's x, y at the start, then both at the end
	 */
	private void check(GLGame game, ScreenTransitionGL t, float... expected) {
		Camera2D camera = game.defaultCamera;
		float[] got = new float[8];
		// Elapsed time then goes 0, then 0.3, the whole duration each transition is given.
		t.update(0);
		for (int i = 0; i < 2; i++) {
			// the first call only starts the clock; the second reaches the start, the third the end
			t.update(i * 0.3f);
			invokeCamera(t, "setCameraForScreen1");
			got[i * 4] = camera.getCenterX();
			got[i * 4 + 1] = camera.getCenterY();
			invokeCamera(t, "setCameraForScreen2");
			got[i * 4 + 2] = camera.getCenterX();
			got[i * 4 + 3] = camera.getCenterY();
		}
		for (int i = 0; i < 8; i++) {
			// An absolute tolerance of 5, which is tight for the zoomed centres near 100060 and
			// 200035.
			assertEquals(t.getClass().getSimpleName() + " value " + i, expected[i], got[i], 5);
		}
	}
	
	private static void invokeCamera(ScreenTransitionGL t, String name) {
		try {
			// getDeclaredMethod searches only the transition's own class, so each hook must be
			// declared there, not merely inherited.
			java.lang.reflect.Method m = t.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			m.invoke(t);
		} catch (ReflectiveOperationException e) {
			// A missing or failing hook turns into a test failure.
			throw new AssertionError(e);
		}
	}
	
	@Test
	public void camerasMoveFromTheOldScreenToTheNewOne() {
		GameHost host = new GameHost();
		GLGame game = host.game;
		// The same two screens serve every transition; their counts are never read here.
		RecordingScreen a = new RecordingScreen(game), b = new RecordingScreen(game);
		check(game, new ScreenTransitionLeftToRight(game, a, b, 0.3f),
				160, 235, -160, 235, 480, 235, 160, 235);
		check(game, new ScreenTransitionRightToLeft(game, a, b, 0.3f),
				160, 235, 480, 235, -160, 235, 160, 235);
		check(game, new ScreenTransitionBottomToTop(game, a, b, 0.3f),
				160, 235, 160, -235, 160, 705, 160, 235);
		check(game, new ScreenTransitionTopToBottom(game, a, b, 0.3f),
				160, 235, 160, 705, 160, -235, 160, 235);
		// From a point: the new screen starts zoomed 1000 times around the point (60, 35).
		check(game, new ScreenTransitionFromPoint(game, a, b, 60, 35, 0.3f),
				160, 235, 60 + 100 * 1000, 35 + 200 * 1000, 160, 235, 160, 235);
		// To a point: the old screen ends zoomed about 1000 times around it.
		check(game, new ScreenTransitionToPoint(game, a, b, 60, 35, 0.3f),
				160, 235, 160, 235, 60 + 100 * 1000, 35 + 200 * 1000, 160, 235);
	}
}
