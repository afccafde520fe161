/*
 * Pins down the float geometry classes by example: 2D and 3D vectors, the static overlap tests and
 * a triangulated 2D object. The builders v, tri and rect and the checkers eq keep each case to one
 * line, comparing every float within E. The rotate tests fix the naming rule: a plain form returns
 * a new vector, an s form fills and returns the passed result, and a d form changes and returns
 * the receiver. Circles and rectangles that only touch count as overlapping, while segments must
 * cross strictly.
 */
package com.velvirel.ytools.math.floatgeometry;

import static com.velvirel.ytools.math.floatgeometry.YOverlapTesterF.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules of YVector2f, YVector3f, YOverlapTesterF and YTriangulatedObject2f.
 */
public class FloatGeometryTest {
	private static final float E = 1e-5f, Q = (float) Math.PI / 2, PI = (float) Math.PI;
	
	private static YVector2f v(float x, float y) { return new YVector2f(x, y); }
	
	private static YVector3f v(float x, float y, float z) { return new YVector3f(x, y, z); }
	
	private static YTriangle2f tri(float x1, float y1, float x2, float y2, float x3, float y3) {
		return new YTriangle2f(v(x1, y1), v(x2, y2), v(x3, y3));
	}
	
	private static YRect2f rect(float x, float y, float w, float h) {
		return new YRect2f(x, y, w, h);
	}
	
	private static void eq(float x, float y, YVector2f v) {
		assertEquals(x, v.x, E);
		assertEquals(y, v.y, E);
	}
	
	private static void eq(float x, float y, float z, YVector3f v) {
		assertEquals(x, v.x, E);
		assertEquals(y, v.y, E);
		assertEquals(z, v.z, E);
	}
	
	@Test
	public void vector2fRotatesCounterclockwiseAboutOriginOrCenter() {
		YVector2f p = v(1, 0), c = v(1, 1), r = new YVector2f();
		// A counterclockwise quarter turn takes (1,0) to (0,1) in a new vector, and p itself stays
		// (1,0).
		eq(0, 1, p.rotate(Q));
		eq(1, 0, p);
		assertSame(r, p.sRotate(-Q, r));
		eq(0, -1, r);
		// Point rotation works on the offset from c: (1,2) - (1,1) = (0,1), turned by -Q gives
		// (1,0), and adding c gives (2,1).
		eq(2, 1, v(1, 2).rotateAsPoint(-Q, c));
		eq(1, 2, v(2, 1).sRotateAsPoint(Q, c, r));
		eq(1, 2, v(2, 1).dRotateAsPoint(Q, c));
		// dRotate turns p in place and returns p itself.
		assertSame(p, p.dRotate(Q));
		eq(0, 1, p);
	}
	
	@Test
	public void vector2fNormalizesZeroToZero() {
		YVector2f p = v(3, 4), zero = new YVector2f(), r = v(7, 7);
		eq(0.6f, 0.8f, p.normalize());
		// A zero vector normalizes to (0,0) instead of the NaN that dividing by its zero length
		// would give.
		eq(0, 0, zero.normalize());
		eq(0, 0, zero.sNormalize(r));
		eq(0.6f, 0.8f, p.sNormalize(r));
		eq(0, 0, zero.dNormalize());
		eq(0.6f, 0.8f, p.dNormalize());
	}
	
	@Test
	public void vector2fCrossSignAndClampedAngles() {
		YVector2f x = v(1, 0), y = v(0, 2);
		// vectMulZ is the z of the cross product: 1·2 - 0·0 = 2, and swapping the operands flips
		// the sign.
		assertEquals(2, x.vectMulZ(y), E);
		assertEquals(-2, YVector2f.vectMulZ(y, x), E);
		assertEquals(Q, x.angle(y), E);
		// An angle with a zero vector comes out as 2π, outside the 0..π range of real angles.
		assertEquals(2 * PI, x.angle(new YVector2f()), E);
		// these cosines round to just past 1 and -1; clamping keeps acos from giving NaN
		assertEquals(0, v(1, 1).angle(v(3, 3)), E);
		assertEquals(PI, v(1, 1).angle(v(-3, -3)), E);
		assertEquals(0, v(2, 0).angleUnit(v(3, 0)), E);
		assertEquals(PI, v(2, 0).angleUnit(v(-3, 0)), E);
	}
	
	@Test
	public void matricesAreRowMajorAndDistances() {
		float[][] m2 = {{1, 2}, {3, 4}}, m3 = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}};
		// Coordinate i of the result is row m[i] dotted with the vector: (1,0) picks the first
		// column (1,3), and (1,1) gives the row sums (3,7).
		eq(1, 3, v(1, 0).mulMatr2x2(m2));
		eq(3, 7, v(1, 1).dMulMatr2x2(m2));
		eq(1, 4, 7, v(1, 0, 0).mulMatr3x3(m3));
		eq(6, 15, 24, v(1, 1, 1).dMulMatr3x3(m3));
		assertEquals(5, v(1, 1).dist(v(4, 5)), E);
		// the squares are taken in double, so they do not overflow float
		assertEquals(5e20f, new YVector2f().dist(v(3e20f, 4e20f)), 1e15f);
		assertEquals(25, YVector2f.distSquared(v(1, 1), v(4, 5)), E);
		assertEquals(25, YVector2f.distSquared(v(4, 5), 1, 1), E);
		assertEquals(26, YVector3f.distSquared(v(1, 1, 1), v(4, 5, 2)), E);
	}
	
	@Test
	public void vector3fCrossIsRightHanded() {
		YVector3f a = v(1, 2, 3), b = v(4, 5, 6);
		eq(0, 0, 1, v(1, 0, 0).vectMul(v(0, 1, 0)));
		// (2·6-3·5, 3·4-1·6, 1·5-2·4) = (-3,6,-3), and swapping the operands negates it.
		eq(-3, 6, -3, a.vectMul(b));
		eq(3, -6, 3, YVector3f.vectMul(b, a));
		eq(-3, 6, -3, a.dVectMul(b));
	}
	
	@Test
	public void vector3fRotatesAboutAxisOfAnyLength() {
		// a third of a turn about (1,1,1) takes (a,b,c) to (c,a,b)
		YVector3f p = v(1, 2, 3), diag = v(1, 1, 1), unit = diag.normalize();
		float third = 2 * PI / 3;
		// rotate accepts the unnormalized diag of length √3 and matches rotateUnit given its
		// normalized form.
		eq(3, 1, 2, p.rotate(third, diag));
		eq(1, 2, 3, p);
		eq(1, 2, 3, v(2, 3, 1).dRotate(third, diag));
		eq(3, 1, 2, p.rotateUnit(third, unit));
		eq(3, 1, 2, p.dRotateUnit(third, unit));
		// the unit forms assume |axis| = 1, so a longer axis scales the result
		eq(0, 0.5f, 0, v(1, 0, 0).rotateUnit(Q, v(0, 0, 2)));
		assertTrue(Float.isNaN(p.rotate(Q, new YVector3f()).x));
	}
	
	@Test
	public void vector3fZeroCasesAndClampedAngles() {
		YVector3f zero = new YVector3f(), p = v(0, 3, 4);
		eq(0, 0, 0, zero.normalize());
		eq(0, 0, 0, zero.dNormalize());
		eq(0, 0.6f, 0.8f, p.normalize());
		eq(0, 0.6f, 0.8f, p.dNormalize());
		assertEquals(2 * PI, zero.angle(p), E);
		assertEquals(0, v(1, 1, 1).angle(v(3, 3, 3)), E);
		assertEquals(PI, v(1, 1, 1).angle(v(-3, -3, -3)), E);
		assertEquals(0, v(2, 0, 0).angleUnit(v(3, 0, 0)), E);
	}
	
	@Test
	public void touchingCirclesAndRectanglesOverlap() {
		// The centers are 3 apart, exactly the sum of the radii 1 + 2, so touching counts.
		assertTrue(isOverlapping(new YCircle2f(0, 0, 1), new YCircle2f(3, 0, 2)));
		assertFalse(isOverlapping(new YCircle2f(0, 0, 1), new YCircle2f(3.1f, 0, 2)));
		YRect2f a = rect(0, 0, 2, 2);
		// a spans 0..2 on both axes; this rect shares its edge x = 2, and the next touches only
		// the corner (0,0).
		assertTrue(isOverlapping(a, rect(2, 1, 2, 2)));
		assertTrue(isOverlapping(a, rect(-1, -1, 1, 1)));
		for (YRect2f b : new YRect2f[] {rect(-2, 0, 1.9f, 1), rect(2.1f, 0, 1, 1), rect(0, -2, 1, 1.9f), rect(0, 2.1f, 1, 1)}) {
			assertFalse(isOverlapping(a, b));
		}
		assertTrue(isPointInside(a, v(2, 0)));
		assertFalse(isPointInside(a, v(2.1f, 1)));
		assertTrue(isPointInside(new YCircle2f(1, 1, 1), v(1, 2)));
		assertFalse(isPointInside(new YCircle2f(1, 1, 1), v(1.8f, 1.8f)));
	}
	
	@Test
	public void circleMeetsRectangleAtItsNearestPoint() {
		YRect2f a = rect(0, 0, 2, 2);
		assertTrue(isOverlapping(new YCircle2f(1, 1, 0.1f), a));
		assertTrue(isOverlapping(new YCircle2f(3, 1, 1), a));
		assertFalse(isOverlapping(new YCircle2f(1, 3.1f, 1), a));
		// Here the nearest point of a is the corner (0,0), √2 ≈ 1.41 away, so radius 1.2 misses
		// although it reaches past x = 0 and y = 0, while 1.5 hits.
		assertFalse(isOverlapping(new YCircle2f(-1, -1, 1.2f), a));
		assertTrue(isOverlapping(new YCircle2f(-1, -1, 1.5f), a));
	}
	
	@Test
	public void pointInTriangleForEitherWinding() {
		YTriangle2f ccw = tri(0, 0, 4, 0, 0, 4), cw = tri(0, 0, 0, 4, 4, 0);
		for (YTriangle2f t : new YTriangle2f[] {ccw, cw}) {
			assertTrue(isPointInside(t, v(1, 1)));
			assertFalse(isPointInside(t, v(1, -1)));
			assertFalse(isPointInside(t, v(3, 3)));
			assertFalse(isPointInside(t, v(-1, 1)));
		}
		// The edge point (2,0) counts as inside only for the counterclockwise order, so points on
		// an edge depend on vertex order.
		assertTrue(isPointInside(ccw, v(2, 0)));
		assertFalse(isPointInside(cw, v(2, 0)));
	}
	
	@Test
	public void segmentsAndTrianglesOverlapOnlyWhenCrossingStrictly() {
		YVector2f a = v(0, 0), b = v(4, 4);
		assertTrue(isOverlappingSegments(a, b, v(0, 4), v(4, 0)));
		// This segment ends exactly on the other one at (2,2), and touching is not overlap.
		assertFalse(isOverlappingSegments(a, v(2, 2), v(0, 4), v(4, 0)));
		assertFalse(isOverlappingSegments(a, b, v(1, 1), v(5, 5)));
		assertFalse(isOverlappingSegments(a, b, v(5, 4), v(7, 8)));
		YTriangle2f big = tri(0, 0, 6, 0, 0, 6), small = tri(1, 1, 2, 1, 1, 2);
		// small lies inside big with no edges crossing, yet both orders report overlap, so
		// containment is found besides edge crossings.
		assertTrue(isOverlapping(big, small));
		assertTrue(isOverlapping(small, big));
		assertTrue(isOverlapping(tri(0, 0, 6, 0, 3, 6), tri(0, 4, 6, 4, 3, -2)));
		assertFalse(isOverlapping(big, tri(4, 4, 6, 4, 4, 6)));
	}
	
	@Test
	public void triangleZeroIsSkippedByTransformsAndHitTests() {
		YTriangulatedObject2f o = new YTriangulatedObject2f();
		o.triangles.add(tri(-10, -10, 20, 20, -10, 20));
		o.triangles.add(tri(2, 0, 4, 0, 2, 2));
		o.triangles.add(tri(2, 2, 4, 2, 2, 6));
		// only the first point of triangle 0 enters the bounding box: x -10..4, y -10..6
		o.recalculateCenter();
		// The center is the box midpoint: ((-10+4)/2, (-10+6)/2) = (-3,-2).
		eq(-3, -2, o.center);
		o.recalculatePointsAbsoluteToRelative();
		// Every point except triangle 0's has the center subtracted: (2,0) - (-3,-2) = (5,2), and
		// (2,6) becomes (5,8).
		eq(-10, -10, o.triangles.get(0).p[0]);
		eq(5, 2, o.triangles.get(1).p[0]);
		eq(5, 8, o.triangles.get(2).p[2]);
		o.recalculatePointsRelativeToAbsolute();
		eq(2, 0, o.triangles.get(1).p[0]);
		// dRotateRelative turns the points as they stand about the origin, not about center: (2,6)
		// by π becomes (-2,-6), and triangle 0 keeps (20,20).
		o.dRotateRelative(PI);
		eq(-2, -6, o.triangles.get(2).p[2]);
		eq(20, 20, o.triangles.get(0).p[1]);
		// triangle 0 covers (-5, 5) but is not hit-tested
		assertFalse(o.isPointInside(v(-5, 5)));
		// Triangle 1 is now (-2,0), (-4,0), (-2,-2), which holds (-2.2,-0.2); the point (2.2,0.2)
		// was inside it before the half turn and is now outside.
		assertTrue(o.isPointInside(v(-2.2f, -0.2f)));
		assertFalse(o.isPointInside(v(2.2f, 0.2f)));
		// clone copies every triangle, triangle 0 too, but not the center
		YTriangulatedObject2f copy = o.clone();
		assertEquals(3, copy.triangles.size());
		eq(-10, -10, copy.triangles.get(0).p[0]);
		eq(0, 0, copy.center);
		copy.triangles.get(1).p[0].set(9, 9);
		eq(-2, 0, o.triangles.get(1).p[0]);
		// a zero-sized triangle 0 does not make every point inside
		YTriangulatedObject2f placeholder = new YTriangulatedObject2f();
		placeholder.triangles.add(tri(0, 0, 0, 0, 0, 0));
		placeholder.triangles.add(tri(2, 0, 4, 0, 2, 2));
		assertFalse(placeholder.isPointInside(v(9, 9)));
	}
}
