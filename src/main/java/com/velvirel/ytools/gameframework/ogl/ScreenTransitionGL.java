/*
 * Runs an animated switch from one GLScreen to another, then hands control to the second. update
 * skips its first call, then advances elapsed time and a progress fraction from 0 to 1 that
 * subclasses read in updateAnimation. present draws both screens through camera setups chosen by
 * subclasses. Once elapsed time passes the duration, the game's screen is set to screen2.
 */
package com.velvirel.ytools.gameframework.ogl;

import com.velvirel.ytools.gameframework.interfaces.Input;

import javax.microedition.khronos.opengles.GL10;

public abstract class ScreenTransitionGL extends GLScreen {
	protected GLScreen screen1 = null, screen2 = null;
	
	protected float animationTime = 0,
						 animationPartComplete = 0;
	
	protected final float ANIMATION_DURATION;
	
	protected Input inp = null;
	protected Camera2D camera = null;
	
	protected boolean isFirstUpdate = true;
	
	public ScreenTransitionGL(GLGame game, GLScreen screenFrom, GLScreen screenTo, float animationDuration) {
		super(game);
		this.ANIMATION_DURATION = animationDuration;
		this.camera = game.defaultCamera;
		this.inp = game.getInput();
		
		screen1 = screenFrom;
		screen2 = screenTo;
		
		screen1.updateTransitioned(0);
		screen2.updateTransitioned(0);
	}
	
	@Override
	public void update(float deltaTime) {
		// The first call only clears the flag, so its deltaTime never counts toward the animation,
		// and present draws nothing until this has happened.
		if (isFirstUpdate) {
			isFirstUpdate = false;
		} else if (animationTime <= ANIMATION_DURATION) {
			animationTime += deltaTime;
			animationPartComplete = animationTime / ANIMATION_DURATION;
			if (animationPartComplete > 1) animationPartComplete = 1.0f;
			updateAnimation();
		} else {
			setCameraNormal();
			glGame.setScreen(screen2);
		}
	}

	@Override
	public void present(float deltaTime) {
		if (!isFirstUpdate) {
			GL10 gl = glGraphics.getGL();
			
			setCameraNormal();
			camera.setViewportAndMatrices();
			
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// screen1 is drawn only while time is below the duration; screen2 is always drawn
			// last, on top.
			if (animationTime < ANIMATION_DURATION) {
				setCameraForScreen1();
				screen1.presentTransitioned(0);
				setCameraForScreen2();
			} else {
				setCameraNormal();
			}
			screen2.presentTransitioned(0);
		}
	}

	@Override
	public void pause() {
		screen1.pause();
		screen2.pause();
	}

	@Override
	public void resume() {
		screen1.resume();
		screen2.resume();
	}

	@Override
	public void dispose() {
		// Only screen1 is disposed; screen2 is just dereferenced, being the screen passed to
		// setScreen.
		if (screen1 != null) {
			screen1.dispose();
			screen1 = null;
		}
		screen2 = null;
		inp = null;
		camera = null;
	}

	@Override
	public boolean onBackPressed() { return true; }

	@Override
	public boolean onMenuPressed() { return true; }
	
	protected abstract void updateAnimation();
	
	protected abstract void setCameraNormal();
	
	protected abstract void setCameraForScreen1();
	
	protected abstract void setCameraForScreen2();

}
