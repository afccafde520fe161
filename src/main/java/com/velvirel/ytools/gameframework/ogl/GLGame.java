/*
 * Runs the screen loop on the render thread. The first onSurfaceChanged makes the default camera
 * and the start screen. Each onDrawFrame handles pending keys, then updates and presents the
 * current screen with the time since the last frame. onSurfaceCreated revives an existing screen
 * after the GL context is recreated. stateLock is shared by the renderer callbacks, onPause and
 * onKeyDown, so a pause or a key flag never lands in the middle of a frame.
 */
package com.velvirel.ytools.gameframework.ogl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.velvirel.ytools.gameframework.interfaces.Game;
import com.velvirel.ytools.gameframework.interfaces.Input;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An Activity (full screen by its theme) that renders its current screen on a GLSurfaceView. Screens are updated
 * and drawn on the render thread; the Back and Menu keys are handed to the current screen at the
 * next frame, and pausing never waits for the render thread.
 */
public abstract class GLGame extends Activity implements Game, Renderer {
	protected GLSurfaceView glView;
	public GLGraphics glGraphics;
	public Camera2D defaultCamera;
	GLTouchInput input;
	GLScreen screen = null;
	long startTime;
	
	private final Object stateLock = new Object();
	private boolean isBackPending = false, isMenuPending = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		
		glGraphics = new GLGraphics();
		input = new GLTouchInput(glView);
	}
	
	/**
	 * Makes the first screen, once the surface size is known and the default camera made.
	 */
	public abstract GLScreen getStartScreen();
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		synchronized (stateLock) {
			glGraphics.gl = gl;
			// A screen that already exists lost its textures with the old surface.
			if (screen != null) {
				screen.resume();
				screen.systemResume();
			}
			// Restarting the clock here keeps the time spent paused out of the next deltaTime.
			startTime = SystemClock.elapsedRealtimeNanos();
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		synchronized (stateLock) {
			glGraphics.gl = gl;
			glGraphics.width = width;
			glGraphics.height = height;
			// Only the first surface size creates the camera; later size changes update glGraphics
			// but keep the camera's frustum.
			if (screen == null) {
				defaultCamera = new Camera2D(glGraphics, width, height);
				screen = getStartScreen();
			}
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (stateLock) {
			if (screen == null) return;
			if (isBackPending) {
				isBackPending = false;
				// A screen that does not consume Back closes the Activity; finish must run on the
				// UI thread, so the call is posted there.
				if (!screen.onBackPressed()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
			if (isMenuPending) {
				isMenuPending = false;
				screen.onMenuPressed();
			}
			
			long now = SystemClock.elapsedRealtimeNanos();
			// Nanoseconds to seconds: 16,666,667 ns gives about 0.0167 s.
			float deltaTime = (now - startTime) / 1000000000.0f;
			startTime = now;
			
			screen.update(deltaTime);
			screen.present(deltaTime);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		glView.onResume();
	}
	
	@Override
	public void onPause() {
		synchronized (stateLock) {
			if (screen != null) {
				// The screen is paused before glView.onPause stops the render thread.
				screen.pause();
			}
		}
		glView.onPause();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		synchronized (stateLock) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Only a flag is set here; the screen gets the key on the render thread at the
				// next frame, and returning true stops the system from acting on it now.
				isBackPending = true;
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				isMenuPending = true;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public Input getInput() {
		return input;
	}
	
	/**
	 * The old screen is paused and disposed; the new one is resumed and updated once.
	 */
	@Override
	public void setScreen(GLScreen screen) {
		if (this.screen != null) {
			this.screen.pause();
			this.screen.dispose();
		}
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}
	
	/**
	 * Makes the transition current without disposing the old screen: the transition draws it and
	 * disposes it at its end.
	 */
	public void setTransition(ScreenTransitionGL transition) {
		this.screen = transition;
	}
	
	public GLScreen getCurrentScreen() {
		return screen;
	}
}
