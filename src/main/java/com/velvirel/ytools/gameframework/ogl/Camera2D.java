/*
 * Sets the GL projection for a 2D view. The centre, zoom and shake state kept here take effect
 * only when setViewportAndMatrices runs. That method resets both the projection and the modelview
 * matrix, so it belongs at the start of each frame's drawing.
 */
package com.velvirel.ytools.gameframework.ogl;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * An orthographic camera over a frustum of the surface's size. A zoom above 1 shows more of the
 * world; a shake moves the view by a random offset of up to the amplitude each frame.
 */
public class Camera2D {
	private final GLGraphics glGraphics;
	private final float frustumWidth, frustumHeight;
	private float centerX, centerY;
	private float zoom = 1;
	
	private boolean isShaking = false;
	private float shakeAmplitude = 0;
	private final Random rand = new Random();
	
	public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
		this.glGraphics = glGraphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
		// Starts centred, so world units match surface pixels with y up and (0, 0) at the lower
		// left.
		this.centerX = frustumWidth / 2;
		this.centerY = frustumHeight / 2;
	}
	
	public void setViewportAndMatrices() {
		GL10 gl = glGraphics.getGL();
		float x = centerX, y = centerY;
		if (isShaking) {
			// Each axis is offset by a value in [-amplitude, amplitude), drawn anew on every call,
			// so the view jitters from frame to frame.
			x += (rand.nextFloat() * 2 - 1) * shakeAmplitude;
			y += (rand.nextFloat() * 2 - 1) * shakeAmplitude;
		}
		// Example: an 800 x 480 frustum at zoom 2 shows 1600 x 960 world units around the centre.
		float halfW = frustumWidth * zoom / 2, halfH = frustumHeight * zoom / 2;
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(x - halfW, x + halfW, y - halfH, y + halfH, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	public float getCenterX() {
		return centerX;
	}
	
	public float getCenterY() {
		return centerY;
	}
	
	public void setPosition(float x, float y) {
		centerX = x;
		centerY = y;
	}
	
	public void zoom(float zoom) {
		this.zoom = zoom;
	}
	
	public void startShake(float amplitude) {
		shakeAmplitude = amplitude;
		isShaking = true;
	}
	
	public void stopShake() {
		// The amplitude is kept until the next startShake sets a new one.
		isShaking = false;
	}
	
	public boolean isShaking() {
		return isShaking;
	}
}
