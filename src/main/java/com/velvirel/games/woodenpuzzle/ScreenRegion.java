/*
 * Holds a rectangle as its centre plus full and half sizes. The constructor works out the halves
 * first so it can place the centre from the lower-left corner. isPointInside reads only the centre
 * and the halves.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.ytools.math.floatgeometry.YVector2f;

/**
 * A rectangle on the screen in game coordinates (y pointing up), kept as its centre and size.
 * After changing width or height, call updateHalfs.
 */
public class ScreenRegion {
	public YVector2f center = new YVector2f();
	public float width = 0, height = 0;
	public float halfW = 0, halfH = 0;
	
	public ScreenRegion() {
	}
	
	/**
	 * (x, y) is the lower-left corner.
	 */
	public ScreenRegion(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
		updateHalfs();
		// Example: a corner at (10, 20) with size 100 x 50 gives halves 50 and 25, so the centre
		// is (60, 45).
		center.set(x + halfW, y + halfH);
	}
	
	public void updateHalfs() {
		halfW = width / 2;
		halfH = height / 2;
	}
	
	/**
	 * The edges count as inside.
	 */
	public boolean isPointInside(float x, float y) {
		return x >= center.x - halfW && x <= center.x + halfW &&
				y >= center.y - halfH && y <= center.y + halfH;
	}
}
