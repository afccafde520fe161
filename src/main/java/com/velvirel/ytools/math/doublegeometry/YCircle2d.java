/*
 * Describes a circle as a mutable center vector and radius r; the float-vector constructor copies
 * that vector's coordinates into its own center.
 */
package com.velvirel.ytools.math.doublegeometry;

import com.velvirel.ytools.math.floatgeometry.YVector2f;

public class YCircle2d {
	public YVector2d center = new YVector2d();
	public double r;
	
	public YCircle2d(double x, double y, double r) {
		center.set(x, y);
		this.r = r;
	}
	
	public YCircle2d(YVector2f center, double r) {
		this.center.set(center.x, center.y);
		this.r = r;
	}
}
