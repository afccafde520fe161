/*
 * Lets screens switch the current screen without depending on the Activity class.
 */
package com.velvirel.ytools.gameframework.interfaces;

import com.velvirel.ytools.gameframework.ogl.GLScreen;

public interface Game {
	public void setScreen(GLScreen screen);
}
