/*
 * Pins rules of the double geometry classes. The shown calls follow one pattern: a plain method
 * returns a new object and leaves the receiver alone, an s-method writes into the result it is
 * given and returns it, and a d-method changes the receiver and returns it. Small builders and the
 * eq checks keep each case to one line, and Q is a quarter turn.
 */
package com.velvirel.ytools.math.doublegeometry;

import static com.velvirel.ytools.math.doublegeometry.YOverlapTesterD.*;
import static org.junit.Assert.*;


import java.util.ArrayList;

import org.junit.Test;

/**
 * Rules of YVector2d, YVector3d, YOverlapTesterD and YTriangulatedObject2d.
 */
public class DoubleGeometryTest {
	private static final double E = 1e-9, Q = Math.PI / 2;
	
	private static YVector2d v(double x, double y) { return new YVector2d(x, y); }
	
	private static YTriangle2d tri(double x1, double y1, double x2, double y2, double x3, double y3) {
		return new YTriangle2d(v(x1, y1), v(x2, y2), v(x3, y3));
	}
	
	private static YRect2d rect(double x, double y, double w, double h) {
		YRect2d r = new YRect2d();
		r.setXYWH(x, y, w, h);
		return r;
	}
	
	private static void eq(double x, double y, YVector2d v) {
		assertEquals(x, v.x, E);
		assertEquals(y, v.y, E);
	}
	
	private static void eq(double x, double y, double z, YVector3d v) {
		assertEquals(x, v.x, E);
		assertEquals(y, v.y, E);
		assertEquals(z, v.z, E);
	}
	
	@Test
	public void vector2dRotatesCounterclockwiseAboutOriginOrCenter() {
		YVector2d p = v(1, 0), c = v(1, 1), r = new YVector2d();
		// A positive angle turns counterclockwise. About c = (1,1), the point (1,2) is offset
		// (0,1); turning it by -Q gives (1,0), which lands at (2,1).
		eq(0, 1, p.rotate(Q));
		eq(1, 0, p);
		assertSame(r, p.sRotate(-Q, r));
		eq(0, -1, r);
		eq(2, 1, v(1, 2).rotateAsPoint(-Q, c));
		eq(1, 2, v(2, 1).sRotateAsPoint(Q, c, r));
		eq(1, 2, v(2, 1).dRotateAsPoint(Q, c));
		// the new y is computed from the old x
		assertSame(p, p.dRotate(Q));
		eq(0, 1, p);
	}
	
	@Test
	public void vector2dNormalizesZeroToZero() {
		// r starts at (7,7) to show that the s-form overwrites it, even with zero.
		YVector2d p = v(3, 4), zero = new YVector2d(), r = v(7, 7);
		eq(0.6, 0.8, p.normalize());
		eq(0, 0, zero.normalize());
		eq(0, 0, zero.sNormalize(r));
		eq(0.6, 0.8, p.sNormalize(r));
		eq(0, 0, zero.dNormalize());
		eq(0.6, 0.8, p.dNormalize());
	}
	
	@Test
	public void vector2dCrossSignAndClampedAngles() {
		YVector2d x = v(1, 0), y = v(0, 2);
		// x1*y2 - y1*x2 = 1*2 - 0*0 = 2; swapping the operands negates it.
		assertEquals(2, x.vectMulZ(y), E);
		assertEquals(-2, YVector2d.vectMulZ(y, x), E);
		assertEquals(Q, x.angle(y), E);
		// Against a zero vector, angle returns 2*PI rather than NaN.
		assertEquals(2 * Math.PI, x.angle(new YVector2d()), E);
		// these cosines round to just past 1 and -1; clamping keeps acos from giving NaN
		assertEquals(0, v(1, 6).angle(v(3, 18)), E);
		assertEquals(Math.PI, v(1, 6).angle(v(-3, -18)), E);
		// angleUnit does not divide by the lengths
		assertEquals(0, v(2, 0).angleUnit(v(3, 0)), E);
		assertEquals(Math.PI, v(2, 0).angleUnit(v(-3, 0)), E);
	}
	
	@Test
	public void matricesAreRowMajorAndDistances() {
		double[][] m2 = {{1, 2}, {3, 4}}, m3 = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}};
		// The result is M times a column vector: x' = m[0][0]x + m[0][1]y = 1 and y' = m[1][0]x +
		// m[1][1]y = 3; for (1,1,1) the rows sum to 6, 15 and 24.
		eq(1, 3, v(1, 0).mulMatr2x2(m2));
		eq(3, 7, v(1, 1).dMulMatr2x2(m2));
		eq(1, 4, 7, new YVector3d(1, 0, 0).mulMatr3x3(m3));
		eq(6, 15, 24, new YVector3d(1, 1, 1).dMulMatr3x3(m3));
		assertEquals(5, v(1, 1).dist(v(4, 5)), E);
		assertEquals(25, YVector2d.distSquared(v(1, 1), v(4, 5)), E);
		assertEquals(25, YVector2d.distSquared(v(4, 5), 1, 1), E);
		// The difference (3,4,1) gives 9 + 16 + 1 = 26.
		assertEquals(26, YVector3d.distSquared(new YVector3d(1, 1, 1), new YVector3d(4, 5, 2)), E);
	}
	
	@Test
	public void vector3dCrossIsRightHanded() {
		YVector3d a = new YVector3d(1, 2, 3), b = new YVector3d(4, 5, 6);
		eq(0, 0, 1, new YVector3d(1, 0, 0).vectMul(new YVector3d(0, 1, 0)));
		// (2*6 - 3*5, 3*4 - 1*6, 1*5 - 2*4) = (-3, 6, -3).
		eq(-3, 6, -3, a.vectMul(b));
		eq(3, -6, 3, YVector3d.vectMul(b, a));
		eq(-3, 6, -3, a.dVectMul(b));
		// with itself the in-place product is zero
		eq(0, 0, 0, a.dVectMul(a));
	}
	
	@Test
	public void vector3dRotatesAboutAxisOfAnyLength() {
		// a third of a turn about (1,1,1) takes (a,b,c) to (c,a,b)
		YVector3d p = new YVector3d(1, 2, 3), diag = new YVector3d(1, 1, 1), unit = diag.normalize();
		double third = 2 * Math.PI / 3;
		eq(3, 1, 2, p.rotate(third, diag));
		eq(1, 2, 3, p);
		YVector3d r = p.sRotate(third, diag, new YVector3d());
		// The result may be the receiver itself: (3,1,2) becomes (2,3,1) in place, and the next
		// third of a turn returns to (1,2,3).
		eq(2, 3, 1, r.sRotate(third, diag, r));
		eq(1, 2, 3, r.dRotate(third, diag));
		eq(3, 1, 2, p.rotateUnit(third, unit));
		eq(3, 1, 2, p.dRotateUnit(third, unit));
		// the unit forms assume |axis| = 1, so a longer axis scales the result
		eq(0, 0.5, 0, new YVector3d(1, 0, 0).rotateUnit(Q, new YVector3d(0, 0, 2)));
		// A zero axis gives NaN, while normalize maps a zero vector to zero.
		assertTrue(Double.isNaN(p.rotate(Q, new YVector3d()).x));
	}
	
	@Test
	public void vector3dZeroCasesAndClampedAngles() {
		YVector3d zero = new YVector3d(), r = new YVector3d(7, 7, 7), p = new YVector3d(0, 3, 4);
		eq(0, 0, 0, zero.normalize());
		eq(0, 0, 0, zero.sNormalize(r));
		eq(0, 0, 0, zero.dNormalize());
		eq(0, 0.6, 0.8, p.normalize());
		eq(0, 0.6, 0.8, p.sNormalize(p));
		eq(0, 0.6, 0.8, new YVector3d(0, 6, 8).dNormalize());
		assertEquals(2 * Math.PI, zero.angle(p), E);
		// angleUnit takes only the dot product, 0 here, and acos(0) is Q.
		assertEquals(Q, zero.angleUnit(p), E);
		assertEquals(0, new YVector3d(1, 1, 4).angle(new YVector3d(3, 3, 12)), E);
		assertEquals(Math.PI, new YVector3d(1, 1, 4).angle(new YVector3d(-3, -3, -12)), E);
		assertEquals(0, new YVector3d(2, 0, 0).angleUnit(new YVector3d(3, 0, 0)), E);
	}
	
	@Test
	public void touchingCirclesAndRectanglesOverlap() {
		// The centres are 3 apart, exactly the sum of the radii, and touching counts as overlap;
		// the rectangles below share an edge at x = 2, or a corner at (0,0).
		assertTrue(isOverlapping(new YCircle2d(0, 0, 1), new YCircle2d(3, 0, 2)));
		assertFalse(isOverlapping(new YCircle2d(0, 0, 1), new YCircle2d(3.1, 0, 2)));
		YRect2d a = rect(0, 0, 2, 2);
		assertTrue(isOverlapping(a, rect(2, 1, 2, 2)));
		assertTrue(isOverlapping(a, rect(-1, -1, 1, 1)));
		// Each rectangle stops 0.1 short of a on a different side.
		for (YRect2d b : new YRect2d[] {rect(-2, 0, 1.9, 1), rect(2.1, 0, 1, 1), rect(0, -2, 1, 1.9), rect(0, 2.1, 1, 1)}) {
			assertFalse(isOverlapping(a, b));
		}
		// Points on a rectangle's edge or on a circle's rim count as inside.
		assertTrue(isPointInside(a, v(2, 0)));
		assertFalse(isPointInside(a, v(2.1, 1)));
		assertTrue(isPointInside(new YCircle2d(1, 1, 1), v(1, 2)));
		assertFalse(isPointInside(new YCircle2d(1, 1, 1), v(1.8, 1.8)));
	}
	
	@Test
	public void circleMeetsRectangleAtItsNearestPoint() {
		YRect2d a = rect(0, 0, 2, 2);
		assertTrue(isOverlapping(new YCircle2d(1, 1, 0.1), a));
		assertTrue(isOverlapping(new YCircle2d(3, 1, 1), a));
		assertFalse(isOverlapping(new YCircle2d(1, 3.1, 1), a));
		// the corner is sqrt(2) away although the circle's box overlaps the rectangle
		assertFalse(isOverlapping(new YCircle2d(-1, -1, 1.2), a));
		// sqrt(2) is about 1.414, under the radius 1.5.
		assertTrue(isOverlapping(new YCircle2d(-1, -1, 1.5), a));
	}
	
	@Test
	public void pointInTriangleForEitherWinding() {
		YTriangle2d ccw = tri(0, 0, 4, 0, 0, 4), cw = tri(0, 0, 0, 4, 4, 0);
		for (YTriangle2d t : new YTriangle2d[] {ccw, cw}) {
			assertTrue(isPointInside(t, v(1, 1)));
			assertFalse(isPointInside(t, v(1, -1)));
			assertFalse(isPointInside(t, v(3, 3)));
			assertFalse(isPointInside(t, v(-1, 1)));
		}
		// a point on an edge or vertex counts as inside only with counterclockwise vertices
		assertTrue(isPointInside(ccw, v(2, 0)));
		assertTrue(isPointInside(ccw, v(0, 0)));
		assertFalse(isPointInside(cw, v(2, 0)));
	}
	
	@Test
	public void segmentsOverlapOnlyWhenCrossingStrictly() {
		YVector2d a = v(0, 0), b = v(4, 4);
		// The diagonals cross at (2,2), inside both segments.
		assertTrue(isOverlappingSegments(a, b, v(0, 4), v(4, 0)));
		// an end lying on the other segment, a collinear overlap, a crossing past the end
		assertFalse(isOverlappingSegments(a, v(2, 2), v(0, 4), v(4, 0)));
		assertFalse(isOverlappingSegments(a, b, v(1, 1), v(5, 5)));
		assertFalse(isOverlappingSegments(a, b, v(5, 4), v(7, 8)));
	}
	
	@Test
	public void trianglesOverlapByContainmentOrCrossingEdges() {
		YTriangle2d big = tri(0, 0, 6, 0, 0, 6), small = tri(1, 1, 2, 1, 1, 2);
		assertTrue(isOverlapping(big, small));
		assertTrue(isOverlapping(small, big));
		// a six-pointed star: no vertex inside the other triangle, only edges cross
		assertTrue(isOverlapping(tri(0, 0, 6, 0, 3, 6), tri(0, 4, 6, 4, 3, -2)));
		// Every point of the small triangle has x + y >= 8, beyond big's hypotenuse x + y = 6.
		assertFalse(isOverlapping(big, tri(4, 4, 6, 4, 4, 6)));
	}
	
	@Test
	public void centerIsBoundingBoxMiddleAndConversionsShiftByIt() {
		YTriangulatedObject2d o = new YTriangulatedObject2d();
		o.center.set(5, 5);
		// With no triangles the center is left as it was.
		o.recalculateCenter();
		eq(5, 5, o.center);
		o.triangles.add(tri(0, 0, 4, 0, 0, 2));
		o.triangles.add(tri(-2, 2, 0, 4, 0, 2));
		o.recalculateCenter();
		// The bounding box runs over x -2..4 and y 0..4, so its middle is (1,2), not the centroid.
		eq(1, 2, o.center);
		o.recalculatePointsAbsoluteToRelative();
		// Absolute to relative subtracts the center: (0,0) - (1,2) = (-1,-2), and (-2,2) becomes
		// (-3,0).
		eq(-1, -2, o.triangles.get(0).p[0]);
		eq(-3, 0, o.triangles.get(1).p[0]);
		o.recalculatePointsRelativeToAbsolute();
		eq(-2, 2, o.triangles.get(1).p[0]);
	}
	
	@Test
	public void inPlaceTransformsMoveEveryTriangle() {
		YTriangulatedObject2d o = new YTriangulatedObject2d();
		o.triangles.add(tri(1, 0, 2, 0, 1, 1));
		o.triangles.add(tri(3, 0, 4, 0, 3, 1));
		assertTrue(o.isPointInside(v(3.2, 0.2)));
		assertFalse(o.isPointInside(v(2.5, 0.2)));
		// dMirrorX negates x and dMirrorY negates y, so (3,1) goes to (-3,1) and then to (-3,-1).
		o.dMirrorX();
		eq(-3, 0, o.triangles.get(1).p[0]);
		assertTrue(o.isPointInside(v(-3.2, 0.2)));
		o.dMirrorY();
		eq(-3, -1, o.triangles.get(1).p[2]);
		// Turning (-3,-1) by PI to (3,1) places the center at (0,0); the half turn negates both
		// coordinates and undoes the two mirrors.
		o.dRotateRelative(Math.PI);
		eq(3, 1, o.triangles.get(1).p[2]);
		eq(1, 0, o.triangles.get(0).p[0]);
	}
	
	@Test
	public void sMethodsResizeTheResultFromThePool() {
		YTriangulatedObject2d src = new YTriangulatedObject2d();
		// res draws its triangles and vectors from src's pools.
		YTriangulatedObject2d res = new YTriangulatedObject2d(src.trianglesPool, src.vectorsPool);
		src.triangles.add(tri(1, 0, 2, 0, 1, 1));
		src.triangles.add(tri(3, 0, 4, 0, 3, 1));
		src.center.set(9, 9);
		res.center.set(3, 3);
		// src's points turn about the origin, ignoring both centers: (1,0) goes to (0,1) and (3,0)
		// to (0,3). res.center ends at (0,0), neither its own (3,3) nor src's (9,9); src itself is
		// untouched.
		src.sRotateRelative(Q, res);
		assertEquals(2, res.triangles.size());
		eq(0, 1, res.triangles.get(0).p[0]);
		eq(0, 3, res.triangles.get(1).p[0]);
		eq(0, 0, res.center);
		eq(1, 0, src.triangles.get(0).p[0]);
		// res is rebuilt from src, not from its rotated state: (3,0) + (10,20) = (13,20), and the
		// center becomes the offset.
		src.sMoveRelativeToAbsolute(v(10, 20), res);
		eq(13, 20, res.triangles.get(1).p[0]);
		eq(10, 20, res.center);
		// shrinking frees the dropped triangle to the pool, growing takes it back
		YTriangle2d dropped = res.triangles.get(1);
		YTriangle2d kept = src.triangles.remove(1);
		res.resizeTo(src);
		assertEquals(1, res.triangles.size());
		src.triangles.add(kept);
		res.resizeTo(src);
		assertSame(dropped, res.triangles.get(1));
	}
	
	@Test
	public void cloneIsDeepAndDisposeFreesToThePools() {
		YTriangulatedObject2d src = new YTriangulatedObject2d();
		src.triangles.add(tri(1, 0, 2, 0, 1, 1));
		src.center.set(1, 2);
		// The copy gets its own points, so moving one leaves src unchanged.
		YTriangulatedObject2d copy = src.clone();
		eq(1, 2, copy.center);
		copy.triangles.get(0).p[0].set(7, 7);
		eq(1, 0, src.triangles.get(0).p[0]);
		YTriangle2d t = copy.triangles.get(0);
		YVector2d c = copy.center;
		copy.dispose();
		assertTrue(copy.triangles.isEmpty());
		assertNull(copy.center);
		// Each pool hands back the object that dispose freed last.
		assertSame(t, src.trianglesPool.newObject());
		assertSame(c, src.vectorsPool.newObject());
		
		// An object built from a list has neither pools nor center until it is cloned.
		YTriangulatedObject2d listBuilt = new YTriangulatedObject2d(new ArrayList<YTriangle2d>());
		listBuilt.triangles.add(tri(1, 0, 2, 0, 1, 1));
		copy = listBuilt.clone();
		// The clone gets a center of (0,0) and its own copy of the points.
		eq(0, 0, copy.center);
		eq(2, 0, copy.triangles.get(0).p[1]);
	}
}
