/*
 * A GLScreen stub that only counts each lifecycle call in public fields the tests read directly;
 * back and menu both return true without counting.
 */
package com.velvirel.ytools.gameframework.ogl;

/**
 * A screen that counts the calls it gets, for the framework's tests.
 */
public class RecordingScreen extends GLScreen {
	/**
	 * Counters start at 0 and are never reset, so each test uses fresh screens.
	 */
	public int updates, presents, transitionedPresents, pauses, resumes, systemResumes, disposes;
	
	public RecordingScreen(GLGame game) {
		super(game);
	}
	
	@Override public void update(float deltaTime) { updates++; }
	@Override public void present(float deltaTime) { presents++; }
	@Override public void presentTransitioned(float deltaTime) { transitionedPresents++; }
	@Override public void pause() { pauses++; }
	@Override public void resume() { resumes++; }
	@Override public void systemResume() { systemResumes++; }
	@Override public void dispose() { disposes++; }
	@Override public boolean onBackPressed() { return true; }
	@Override public boolean onMenuPressed() { return true; }
}
