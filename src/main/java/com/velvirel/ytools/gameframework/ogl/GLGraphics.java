/*
 * A shared holder that GLGame fills from the renderer callbacks and that cameras, textures and
 * vertex arrays read when they make GL calls.
 */
package com.velvirel.ytools.gameframework.ogl;

import javax.microedition.khronos.opengles.GL10;

/**
 * The current GL and the size of the GL surface, as the renderer last got them.
 */
public class GLGraphics {
	GL10 gl;
	int width, height;
	
	public GL10 getGL() {
		return gl;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
