/*
 * Exercises the GL framework without a GL context. Synthetic MotionEvents go into GLTouchInput
 * through a plain View; ScreenTransitionGL is driven by GameHost frames between two
 * RecordingScreens; Camera2D talks to a proxy GL10 that records the left edge of each glOrthof;
 * and FixedSizeFont writes into a SpriteBatcher whose vertex buffer is read back. Every test
 * builds its own objects, sharing only the GameHost and RecordingScreen helpers.
 */
package com.velvirel.ytools.gameframework.ogl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.velvirel.games.woodenpuzzle.GameHost;
import com.velvirel.ytools.gameframework.interfaces.Input.TouchEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	
	/**
	 * Array position i is pointer index i; the pointer an action concerns is encoded in the action
	 * bits by the caller. The trailing obtain arguments are meta state, button state, x and y
	 * precision, device id, edge flags, source and flags.
	 */
	private static MotionEvent event(int action, int[] ids, float[] xs, float[] ys) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
	
	@Test
	public void touchInputKeepsOrderOfEveryPointerAndHandsOutEachEventOnce() {
		View view = new View(RuntimeEnvironment.getApplication());
		GLTouchInput input = new GLTouchInput(view);
		// 1 << shift names pointer index 1, which carries id 5 in these events.
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The input is fed only through the view, as the platform would feed it.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new int[] { 0 }, new float[] { 10 }, new float[] { 20 }));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << shift), new int[] { 0, 5 },
				new float[] { 10, 30 }, new float[] { 20, 40 }));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new int[] { 0, 5 },
				new float[] { 11, 31 }, new float[] { 21, 41 }));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << shift), new int[] { 0, 5 },
				new float[] { 11, 32 }, new float[] { 21, 42 }));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new int[] { 0 }, new float[] { 12 }, new float[] { 22 }));
		
		List<TouchEvent> events = input.getTouchEvents();
		// Rows are type, fingerID, x, y. The move yields one event per pointer in pointer order,
		// and POINTER_UP reports only the lifted pointer, id 5 at (32,42), not id 0.
		int[][] expected = { { 0, 0, 10, 20 }, { 0, 5, 30, 40 }, { 2, 0, 11, 21 }, { 2, 5, 31, 41 },
				{ 1, 5, 32, 42 }, { 1, 0, 12, 22 } };
		assertEquals(expected.length, events.size());
		for (int i = 0; i < expected.length; i++) {
			TouchEvent e = events.get(i);
			assertEquals(expected[i][0], e.type);
			assertEquals(expected[i][1], e.fingerID);
			assertEquals(expected[i][2], e.x);
			assertEquals(expected[i][3], e.y);
		}
		// A screen may overwrite an event: no other event shares the object.
		events.get(0).y = 450;
		assertEquals(40, events.get(1).y);
		// A second call returns nothing: each event is handed out only once.
		assertTrue(input.getTouchEvents().isEmpty());
	}
	
	@Test
	public void transitionDrawsBothScreensThenSwitchesAndDisposesTheFirst() {
		GameHost host = new GameHost();
		RecordingScreen from = new RecordingScreen(host.game), to = new RecordingScreen(host.game);
		// Animation and camera hooks are empty, so only timing and the calls on the two screens
		// are checked.
		host.game.setTransition(new ScreenTransitionGL(host.game, from, to, 0.1f) {
			@Override protected void updateAnimation() {}
			@Override protected void setCameraNormal() {}
			@Override protected void setCameraForScreen1() {}
			@Override protected void setCameraForScreen2() {}
		});
		// In the first four frames each screen gets one presentTransitioned per frame and the
		// outgoing screen is not yet disposed.
		host.frames(4);
		assertEquals(4, from.transitionedPresents);
		assertEquals(4, to.transitionedPresents);
		assertEquals(0, from.disposes);
		
		// 0.1 s at 16 ms a frame
		host.frames(5);
		// After the switch, the new screen has had exactly one ordinary update and present, and it
		// has not been disposed.
		assertSame(to, host.game.getCurrentScreen());
		assertEquals(1, from.disposes);
		assertEquals(0, to.disposes);
		assertEquals(1, to.updates);
		assertEquals(1, to.presents);
	}
	
	@Test
	public void cameraShakesAroundItsCentreUntilStopped() {
		final List<Float> lefts = new ArrayList<Float>();
		GLGraphics glGraphics = new GLGraphics();
		// The proxy returns null for every call, which Java accepts only for void methods, so the
		// camera may make only void GL calls here.
		glGraphics.gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glOrthof")) lefts.add((Float)args[0]);
					return null;
				});
		Camera2D camera = new Camera2D(glGraphics, 100, 200);
		camera.setViewportAndMatrices();
		// Unshaken, the left edge is 0; with a width of 100 the centre x is 50.
		assertEquals(0f, lefts.get(0), 0);
		
		camera.startShake(5);
		assertTrue(camera.isShaking());
		for (int i = 0; i < 20; i++) camera.setViewportAndMatrices();
		// Every left edge, including the first unshaken one, stays within the shake's amplitude of
		// 5.
		for (float left : lefts) assertTrue(Math.abs(left) <= 5);
		// Two successive shaken frames must differ, so the shake moves from frame to frame.
		assertNotEquals(lefts.get(1), lefts.get(2));
		
		camera.stopShake();
		camera.setViewportAndMatrices();
		assertTrue(!camera.isShaking());
		assertEquals(0f, lefts.get(lefts.size() - 1), 0);
		assertEquals(50f, camera.getCenterX(), 0);
	}
	
	@Test
	public void fontMeasuresEqualGlyphsAndDrawsLowerCaseAsCapitals() {
		GameHost host = new GameHost();
		Texture texture = new Texture(host.game, "fonts/simplifiedarabic_fixed_bold_65_textured2.png");
		// The asserts below imply 64-pixel cells, seven glyphs to a row, and u and v given as
		// pixel offsets divided by 512.
		FixedSizeFont font = new FixedSizeFont(texture, 0, 0, 7, 64, 64, 1, 43);
		font.setScale(0.5f);
		// 64-pixel cells at scale 0.5 give a height of 32, and five equal glyphs of 32 give a
		// width of 160.
		assertEquals(32f, font.getHeight(), 0);
		assertEquals(160f, font.getWidth("02:05"), 0);
		
		SpriteBatcher batcher = new SpriteBatcher(host.game.glGraphics, 10);
		batcher.beginBatch(texture);
		font.drawScaledText(batcher, "0:a Z", 100, 50);
		// The space only advances, so four glyphs are drawn.
		assertEquals(4, batcher.numSprites);
		// glyph index, then its centre x: '0' is 0, ':' is 10, 'a' draws 'A' (17), 'Z' is 42
		int[][] expected = { { 0, 100 }, { 10, 132 }, { 17, 164 }, { 42, 228 } };
		for (int i = 0; i < expected.length; i++) {
			int glyph = expected[i][0];
			// Each sprite takes 16 floats, four vertices of x, y, u, v; index 2 is the first
			// vertex's u and index 11 the third vertex's v. A centre at x1 + 16 means x1 is the
			// left edge of a 32-wide glyph.
			float x1 = batcher.verticesBuffer[i * 16], u1 = batcher.verticesBuffer[i * 16 + 2];
			float v1 = batcher.verticesBuffer[i * 16 + 8 + 3];
			assertEquals(expected[i][1], x1 + 16, 1e-3);
			assertEquals((glyph % 7) * 64 / 512f, u1, 1e-6);
			assertEquals((glyph / 7) * 64 / 512f, v1, 1e-6);
		}
	}
}
