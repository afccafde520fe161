/*
 * Holds three vertices in p. The default constructor fills them with origin points, and the other
 * constructors store clones, so the caller's vectors are not shared.
 */
package com.velvirel.ytools.math.doublegeometry;

public class YTriangle2d {
	public YVector2d[] p = new YVector2d[3];
	
	public YTriangle2d() {
		for (int i=0; i<3; i++) {
			p[i] = new YVector2d();
		}
	}
	
	public YTriangle2d(YVector2d p1, YVector2d p2, YVector2d p3) {
		p[0] = p1.clone();
		p[1] = p2.clone();
		p[2] = p3.clone();
	}
	
	public YTriangle2d(YVector2d[] _p) {
		for (int i=0; i<3; i++) {
			p[i] = _p[i].clone();
		}
	}
}
