/*
 * A mutable 2D vector that offers three variants of most operations. Plain methods return a new
 * vector. The s methods write into a result argument and return it. The d methods change this
 * vector and return it for chaining. Static helpers compute squared distances and dot and cross
 * products.
 */
package com.velvirel.ytools.math.doublegeometry;

public class YVector2d {
	public double x, y;
	
	public YVector2d() {
		this.x = 0;
		this.y = 0;
	}
	
	public YVector2d(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public YVector2d(YVector2d source) {
		this.x = source.x;
		this.y = source.y;
	}
	
	@Override
	public YVector2d clone() {
		return new YVector2d(x, y);
	}
	
	/**
	 * Returns this so calls can chain, as in newObject().set(0.0, 0.0).
	 */
	public YVector2d set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	public YVector2d set(YVector2d v) {
		x = v.x;
		y = v.y;
		return this;
	}
	
	public double modulus() {
		return Math.sqrt(x*x + y*y);
	}
	
	public double modulusSquared() {
		return x*x + y*y;
	}
	
	/**
	 * Standard rotation matrix: a positive angle turns counterclockwise when y points up, so (1,0)
	 * rotated by PI/2 gives (0,1) up to rounding.
	 */
	public YVector2d rotate(double angle) {
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		return new YVector2d(x*cosa - y*sina, x*sina + y*cosa);
	}
	
	/**
	 * Shifts the point so that center becomes the origin, rotates it, then shifts it back.
	 */
	public YVector2d rotateAsPoint(double angle, YVector2d center) {
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		
		double xToRotate = x - center.x;
		double yToRotate = y - center.y;
		
		return new YVector2d(center.x + (cosa*xToRotate - sina*yToRotate), (center.y + sina*xToRotate + cosa*yToRotate));
	}
	
	/**
	 * A zero vector yields a zero vector instead of NaN coordinates from dividing by 0.
	 */
	public YVector2d normalize() {
		double mod = modulus();
		return (mod == 0 ? new YVector2d() : new YVector2d(x/mod, y/mod));
	}
	
	public YVector2d mul(double val) {
		return new YVector2d(x*val, y*val);
	}
	
	public YVector2d add(YVector2d v) {
		return new YVector2d(v.x+x, v.y+y);
	}
	
	public YVector2d sub(YVector2d v) {
		return new YVector2d(x-v.x, y-v.y);
	}
	
	/**
	 * m is read by rows: m[0] gives the new x and m[1] the new y.
	 */
	public YVector2d mulMatr2x2(double[][] m) {
		return new YVector2d(m[0][0]*x + m[0][1]*y, m[1][0]*x + m[1][1]*y);
	}
	
	public double scalMul(YVector2d v) {
		return v.x*x + v.y*y;
	}
	
	/**
	 * Z component of the 3D cross product; it is positive when v lies counterclockwise of this
	 * within half a turn.
	 */
	public double vectMulZ(YVector2d v) {
		return x*v.y - v.x*y;
	}
	
	/**
	 * acos only returns values in [0, PI], so 2*PI signals that either vector has zero length. The
	 * clamps stop rounding from pushing t past 1 or -1, where acos gives NaN.
	 */
	public double angle(YVector2d v) {
		double znam = modulus() * v.modulus();
		if (znam == 0) return Math.PI * 2;
		
		double t = scalMul(v) / znam;
		if (t > 1) t = 1;
		if (t < -1) t = -1;
		return Math.acos(t);
	}
	
	/**
	 * Skips the division, so both vectors must already be of unit length.
	 */
	public double angleUnit(YVector2d v) {
		double t = scalMul(v);
		if (t > 1) t = 1;
		if (t < -1) t = -1;
		return Math.acos(t);
	}
	
	public YVector2d sAdd(YVector2d v, YVector2d result) {
		result.x = x + v.x;
		result.y = y + v.y;
		return result;
	}
	
	public YVector2d sSub(YVector2d v, YVector2d result) {
		result.x = x - v.x;
		result.y = y - v.y;
		return result;
	}
	
	public YVector2d sNormalize(YVector2d result) {
		double mod = modulus();
		if (mod == 0) {
			result.x = 0;
			result.y = 0;
		} else {
			result.x = x/mod;
			result.y = y/mod;
		}
		return result;
	}
	
	public YVector2d sMul(double val, YVector2d result) {
		result.x = x*val; result.y = y*val;
		return result;
	}
	
	/**
	 * result must not be this, because x is overwritten before y is computed from it.
	 */
	public YVector2d sRotate(double angle, YVector2d result) {
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		result.x = x*cosa - y*sina; result.y = x*sina + y*cosa;
		return result;
	}
	
	public YVector2d sRotateAsPoint(double angle, YVector2d center, YVector2d result) {
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		
		double xToRotate = x - center.x;
		double yToRotate = y - center.y;
		
		result.x = cosa*xToRotate - sina*yToRotate + center.x;
		result.y = sina*xToRotate + cosa*yToRotate + center.y;
		return result;
	}
	
	/**
	 * The temporaries keep y computed from the original x, which writing x first would spoil.
	 */
	public YVector2d dRotate(double angle) {
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		double xx = x*cosa - y*sina, yy = x*sina + y*cosa;
		x = xx; y=yy;
		return this;
	}
	
	public YVector2d dRotateAsPoint(double angle, YVector2d center) {
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);
		
		double xx, yy;
		
		double xToRotate = x - center.x;
		double yToRotate = y - center.y;
		
		xx = cosa*xToRotate - sina*yToRotate;
		yy = sina*xToRotate + cosa*yToRotate;
		
		x = center.x + xx;
		y = center.y + yy;
		
		return this;
	}
	
	public YVector2d dNormalize() {
		double mod = modulus();
		if (mod == 0) {
			x = 0;
			y = 0;
		} else {
			x/=mod;
			y/=mod;
		}
		return this;
	}
	
	public YVector2d dMul(double val) {
		x*=val; y*=val;
		return this;
	}
	
	public YVector2d dAdd(YVector2d v) {
		x+=v.x; y+=v.y;
		return this;
	}
	
	public YVector2d dSub(YVector2d v) {
		x-=v.x; y-=v.y;
		return this;
	}
	
	public YVector2d dMulMatr2x2(double[][] m) {
		double x1 = m[0][0]*x + m[0][1]*y;
		double y1 = m[1][0]*x + m[1][1]*y;
		x = x1;
		y = y1;
		
		return this;
	}
	
	public double dist(YVector2d v) {
		double dx = v.x-x;
		double dy = v.y-y;
		return Math.sqrt(dx*dx + dy*dy);
	}
	
	/**
	 * Squared distance, which lets callers compare against squared radii without a square root.
	 */
	public static double distSquared(YVector2d v1, YVector2d v2) {
		double dx = v1.x-v2.x;
		double dy = v1.y-v2.y;
		return dx*dx + dy*dy;
	}
	
	public static double distSquared(YVector2d v, double x, double y) {
		double dx = v.x-x;
		double dy = v.y-y;
		return dx*dx + dy*dy;
	}
	
	public static double vectMulZ(YVector2d v1, YVector2d v2) {
		return v1.x*v2.y - v2.x*v1.y;
	}
	
	public static double scalMul(YVector2d v1, YVector2d v2) {
		return v1.x*v2.x + v1.y*v2.y;
	}
	
	public static YVector2d add(YVector2d v1, YVector2d v2) {
		return new YVector2d(v1.x+v2.x, v1.y+v2.y);
	}
	
	public static YVector2d sub(YVector2d v1, YVector2d v2) {
		return new YVector2d(v1.x-v2.x, v1.y-v2.y);
	}
}
