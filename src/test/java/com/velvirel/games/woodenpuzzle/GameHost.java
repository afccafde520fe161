/*
 * Drives a WoodenPuzzleGame Activity for tests. The constructor sets the Activity up and creates
 * the surface at once, so a new host is ready to draw. Touch calls keep the ids and positions of
 * the fingers that are down in two parallel lists, and each event carries all of them; move and up
 * expect an id that is down. Each frame moves the shadow clock, draws, then runs what waits on the
 * main looper.
 */
package com.velvirel.games.woodenpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import opengl.GL10StandIn;

/**
 * Plays the host's part for the game under Robolectric: it creates and sizes the GL surface, draws
 * one frame per call with the clock moved 16 ms before it, and hands touches to the GL view and
 * keys to the Activity.
 */
public class GameHost {
	public final ActivityController<WoodenPuzzleGame> controller;
	public final WoodenPuzzleGame game;
	public final View glView;
	public final GL10 gl = GL10StandIn.create();
	
	/**
	 * A finger's place in these lists is its pointer index in the events sent.
	 */
	private final List<Integer> pointerIds = new ArrayList<Integer>();
	private final List<float[]> pointerPositions = new ArrayList<float[]>();
	/**
	 * Set by the first finger down, so every event of one gesture shares it.
	 */
	private long downTime = 0;
	
	public GameHost() {
		controller = Robolectric.buildActivity(WoodenPuzzleGame.class).setup();
		game = controller.get();
		// The GL view is taken as the first child of the content frame; touches go to it.
		glView = ((ViewGroup)game.findViewById(android.R.id.content)).getChildAt(0);
		createSurface();
	}
	
	public void createSurface() {
		game.onSurfaceCreated(gl, null);
		game.onSurfaceChanged(gl, glView.getWidth(), glView.getHeight());
	}
	
	public String screenName() {
		return game.getCurrentScreen().getClass().getSimpleName();
	}
	
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			game.onDrawFrame(gl);
			// Runs the work queued on the main looper, so its effects are seen before the next
			// step.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	/**
	 * Draws frames until the named screen is current, at most 200, then two more: a screen ignores
	 * taps in its first 10 ms.
	 */
	public void framesUntil(String screenName) {
		// Gives up after 200 frames without failing, so callers assert the screen themselves.
		for (int i = 0; i < 200 && !screenName().equals(screenName); i++) {
			frames(1);
		}
		frames(2);
	}
	
	public void down(int id, float x, float y) {
		if (pointerIds.isEmpty()) downTime = SystemClock.uptimeMillis();
		pointerIds.add(id);
		pointerPositions.add(new float[] { x, y });
		int index = pointerIds.size() - 1;
		// For a second finger, index 1 is shifted by 8 into the action: ACTION_POINTER_DOWN (5)
		// becomes 261.
		send(index == 0 ? MotionEvent.ACTION_DOWN
				: MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
	}
	
	public void move(int id, float x, float y) {
		pointerPositions.set(pointerIds.indexOf(id), new float[] { x, y });
		send(MotionEvent.ACTION_MOVE);
	}
	
	public void up(int id, float x, float y) {
		int index = pointerIds.indexOf(id);
		pointerPositions.set(index, new float[] { x, y });
		// The leaving finger is still listed at its last position in this event, so it is removed
		// only after sending.
		send(pointerIds.size() == 1 ? MotionEvent.ACTION_UP
				: MotionEvent.ACTION_POINTER_UP | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
		// remove(int) removes by position, not the boxed id.
		pointerIds.remove(index);
		pointerPositions.remove(index);
	}
	
	/**
	 * A finger down and up again, each followed by a frame, in screen pixels (y down).
	 */
	public void tap(float x, float y) {
		down(0, x, y);
		frames(1);
		up(0, x, y);
		frames(1);
	}
	
	/**
	 * A tap on a region given in game coordinates (y up).
	 */
	public void tap(ScreenRegion region) {
		// Game y 100 on an 800-pixel-high view is screen y 700.
		tap(region.center.x, glView.getHeight() - region.center.y);
	}
	
	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}
	
	public void menu() {
		key(KeyEvent.KEYCODE_MENU);
	}
	
	private void key(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}
	
	public void pause() {
		controller.pause();
	}
	
	/**
	 * The Activity comes back with a new GL surface.
	 */
	public void resume() {
		controller.resume();
		createSurface();
	}
	
	private void send(int action) {
		int count = pointerIds.size();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = pointerIds.get(i);
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointerPositions.get(i)[0];
			coords[i].y = pointerPositions.get(i)[1];
		}
		// Meta and button state 0, precision 1 on both axes, and device, edge flags, source and
		// flags all 0.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		glView.dispatchTouchEvent(event);
		event.recycle();
	}
}
