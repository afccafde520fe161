/*
 * Static overlap and containment tests in double precision. Circle tests compare squared distances
 * against squared radii, which avoids a square root. Triangle overlap is built from the
 * point-in-triangle and segment-crossing tests.
 */
package com.velvirel.ytools.math.doublegeometry;

public class YOverlapTesterD {
	public static boolean isOverlapping(YCircle2d c1, YCircle2d c2) {
		// Radii 1 and 2 with centers 3 apart give 9 <= 9, so touching circles count as
		// overlapping.
		double rd = c1.r + c2.r;
		return YVector2d.distSquared(c1.center, c2.center) <= rd*rd;
	}
	
	public static boolean isOverlapping(YRect2d r1, YRect2d r2) {
		// Expects p1 to be the minimum corner and p2 the maximum corner.
		return (r1.p1.x<=r2.p2.x && r1.p2.x>=r2.p1.x && r1.p1.y<=r2.p2.y && r1.p2.y>=r2.p1.y);
	}
	
	public static boolean isOverlapping(YCircle2d c, YRect2d r) {
		// Clamps the center into the rectangle to find the rectangle's nearest point; e.g. rect
		// (0,0)-(2,2), center (3,1) and r 1 give (2,1), and 1 <= 1 is true.
		double closest_point_x = c.center.x;
		double closest_point_y = c.center.y;
		if (c.center.x < r.p1.x) {
			closest_point_x = r.p1.x;
		} else if (c.center.x > r.p2.x) {
			closest_point_x = r.p2.x;
		}
		if (c.center.y < r.p1.y) {
			closest_point_y = r.p1.y;
		} else if (c.center.y > r.p2.y) {
			closest_point_y = r.p2.y;
		}
		
		return (YVector2d.distSquared(c.center, closest_point_x, closest_point_y) <= (c.r * c.r));
	}
	
	public static boolean isPointInside(YCircle2d c, YVector2d v) {
		return (YVector2d.distSquared(c.center, v) <= (c.r * c.r));
	}
	
	public static boolean isPointInside(YRect2d r, YVector2d v) {
		return (r.p1.x<=v.x && r.p2.x>=v.x && r.p1.y<=v.y && r.p2.y>=v.y);
	}
	
	public static boolean isPointInside(YTriangle2d t, YVector2d v) {
		boolean a1, a2, a3;
		// v is inside when the cross-product signs for all three edges agree, which works for
		// either winding; a zero product counts as non-negative.
		a1 = ((t.p[1].x-t.p[0].x)*(v.y-t.p[0].y)-(t.p[1].y-t.p[0].y)*(v.x-t.p[0].x)) < 0;
		a2 = ((t.p[2].x-t.p[1].x)*(v.y-t.p[1].y)-(t.p[2].y-t.p[1].y)*(v.x-t.p[1].x)) < 0;
		if (a1^a2) return false;
		a3 = ((t.p[0].x-t.p[2].x)*(v.y-t.p[2].y)-(t.p[0].y-t.p[2].y)*(v.x-t.p[2].x)) < 0;
		return !(a1^a3);
	}

	public static boolean isOverlappingSegments(YVector2d s11, YVector2d s12, YVector2d s21, YVector2d s22) {
		double orientX, orientY, d1, d2;
		orientX = s12.x-s11.x;
		orientY = s12.y-s11.y;
		// Negative only when s21 and s22 lie strictly on opposite sides of the first segment's
		// line, so touching or collinear segments give false; e.g. (0,0)-(2,0) against
		// (1,-1)-(1,1) gives -2 * 2 = -4.
		d1 = ((s21.y-s11.y)*orientX-(s21.x-s11.x)*orientY)*((s22.y-s11.y)*orientX-(s22.x-s11.x)*orientY);
		if (d1 >= 0) return false;
		orientX = s22.x-s21.x;
		orientY = s22.y-s21.y;
		d2 = ((s11.y-s21.y)*orientX-(s11.x-s21.x)*orientY)*((s12.y-s21.y)*orientX-(s12.x-s21.x)*orientY);
		if (d2 >= 0) return false;
		return true;
	}
	
	public static boolean isOverlapping(YTriangle2d t1, YTriangle2d t2) {
		for (int i=0; i<3; i++) {
			if (isPointInside(t1, t2.p[i])) return true;
			if (isPointInside(t2, t1.p[i])) return true;
		}
		// Edge crossings catch overlaps where no vertex lies inside either triangle, such as two
		// triangles forming a six-pointed star.
		if (isOverlappingSegments(t1.p[0], t1.p[1], t2.p[0], t2.p[1])) return true;
		if (isOverlappingSegments(t1.p[0], t1.p[1], t2.p[1], t2.p[2])) return true;
		if (isOverlappingSegments(t1.p[0], t1.p[1], t2.p[2], t2.p[0])) return true;
		
		if (isOverlappingSegments(t1.p[1], t1.p[2], t2.p[0], t2.p[1])) return true;
		if (isOverlappingSegments(t1.p[1], t1.p[2], t2.p[1], t2.p[2])) return true;
		if (isOverlappingSegments(t1.p[1], t1.p[2], t2.p[2], t2.p[0])) return true;
		
		if (isOverlappingSegments(t1.p[2], t1.p[0], t2.p[0], t2.p[1])) return true;
		if (isOverlappingSegments(t1.p[2], t1.p[0], t2.p[1], t2.p[2])) return true;
		if (isOverlappingSegments(t1.p[2], t1.p[0], t2.p[2], t2.p[0])) return true;
		
		return false;
	}
}
