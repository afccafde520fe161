/*
 * Base of every screen. GLGame drives it through update and present each frame, through pause and
 * resume around lifecycle changes, and through the key handlers. A screen keeps the game both as
 * Game, to switch screens, and as GLGame, to reach graphics and input.
 */
package com.velvirel.ytools.gameframework.ogl;

import com.velvirel.ytools.gameframework.interfaces.Game;

/**
 * A screen of a GLGame. The transitioned methods are called while a ScreenTransitionGL draws the
 * screen, and do nothing unless a screen overrides them.
 */
public abstract class GLScreen {
	protected final Game game;
	protected final GLGame glGame;
	protected final GLGraphics glGraphics;
	
	public GLScreen(GLGame game) {
		this.game = game;
		this.glGame = game;
		this.glGraphics = game.glGraphics;
	}
	
	public abstract void update(float deltaTime);
	
	public abstract void present(float deltaTime);
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void dispose();
	
	/**
	 * Returns true when the key is consumed, false to leave it to the Activity.
	 */
	public abstract boolean onBackPressed();
	
	/**
	 * GLGame ignores the result of this call.
	 */
	public abstract boolean onMenuPressed();
	
	public void updateTransitioned(float deltaTime) {
	}
	
	public void presentTransitioned(float deltaTime) {
	}
	
	/**
	 * Called after the GL surface was recreated, so the screen can reload its textures.
	 */
	public void systemResume() {
	}
}
