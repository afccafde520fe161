package com.velvirel.ytools.math.floatgeometry;

public class YOverlapTesterF {
    /**
     * Squared distances avoid sqrt. Touching circles count as overlapping. Example: radii 1 and 2
     * with centers 3 apart give 9 <= 9, which is true.
     */
    static boolean isOverlapping(YCircle2f c1, YCircle2f c2) {
        float rSum = c1.r + c2.r;
        return YVector2f.distSquared(c1.center, c2.center) <= rSum * rSum;
    }
    
    /**
     * p1 must be the min corner and p2 the max corner. Rectangles that only share an edge count as
     * overlapping.
     */
    static boolean isOverlapping(YRect2f r1, YRect2f r2) {
        return (r1.p1.x <= r2.p2.x && r1.p2.x >= r2.p1.x && r1.p1.y <= r2.p2.y && r1.p2.y >= r2.p1.y);
    }
    
    static boolean isOverlapping(YCircle2f c, YRect2f r) {
        float closestX, closestY;
        
        // Clamping the center into the rectangle gives its nearest point. A center inside the
        // rectangle gives distance 0.
        if (c.center.x < r.p1.x) closestX = r.p1.x;
        else if (c.center.x > r.p2.x) closestX = r.p2.x;
        else closestX = c.center.x;
        
        if (c.center.y < r.p1.y) closestY = r.p1.y;
        else if (c.center.y > r.p2.y) closestY = r.p2.y;
        else closestY = c.center.y;
        
        return YVector2f.distSquared(c.center, closestX, closestY) <= c.r * c.r;
    }
    
    static boolean isPointInside(YCircle2f c, YVector2f v) {
        return YVector2f.distSquared(c.center, v) <= c.r * c.r;
    }
    
    static boolean isPointInside(YRect2f r, YVector2f v) {
        return r.p1.x <= v.x && r.p2.x >= v.x && r.p1.y <= v.y && r.p2.y >= v.y;
    }
    
    static boolean isPointInside(YTriangle2f t, YVector2f v) {
        // the point is inside if it lies on the same side of all three edges
        boolean toTheRight1, toTheRight2, toTheRight3;
        
        // Only agreement between the sides is checked, so either vertex order works.
        toTheRight1 = (t.p[1].x - t.p[0].x) * (v.y - t.p[0].y) - (t.p[1].y - t.p[0].y) * (v.x - t.p[0].x) < 0; // side of edge 0-1
        toTheRight2 = (t.p[2].x - t.p[1].x) * (v.y - t.p[1].y) - (t.p[2].y - t.p[1].y) * (v.x - t.p[1].x) < 0; // side of edge 1-2
        
        if (((toTheRight1 ^ toTheRight2) == false)) { // same side of edges 0-1 and 1-2, check edge 2-0 too
            toTheRight3 = (t.p[0].x - t.p[2].x) * (v.y - t.p[2].y) - (t.p[0].y - t.p[2].y) * (v.x - t.p[2].x) < 0; // side of edge 2-0
            if ((toTheRight1 ^ toTheRight3) == false) return true; // same side of all edges - inside
            else return false;
        }
        else return false; // definitly not inside
    }
    
    static boolean isOverlappingSegments(YVector2f s11, YVector2f s12, YVector2f s21, YVector2f s22) {
        boolean res = false;
        // the segments intersect if the ends of each one lie strictly on different sides of the other one
        
        float ortX = s12.x - s11.x, ortY = s12.y - s11.y, v1 = s21.y - s11.y, v2 = s21.x - s11.x, u1 = s22.y - s11.y, u2 = s22.x - s11.x;
        
        // A product >= 0 means both ends lie on one side, or one end lies on the line. Touching or
        // collinear segments are therefore not reported.
        if ((v1 * ortX - v2 * ortY) * (u1 * ortX - u2 * ortY) >= 0) {}
        else {
            ortX = s22.x - s21.x; ortY = s22.y - s21.y; v1 = s11.y - s21.y; v2 = s11.x - s21.x; u1 = s12.y - s21.y; u2 = s12.x - s21.x;
            if ((v1 * ortX - v2 * ortY) * (u1 * ortX - u2 * ortY) >= 0) {}
            else res = true;
        }
        
        return res;
    }
    
    static boolean isOverlapping(YTriangle2f t1, YTriangle2f t2) {
        // 1) check for total triangle enclosing 2) check segment intersections
        
        // check for enclosing
        for (int i = 0; i < 3; i++) {
            // This catches one triangle lying fully inside the other, where no edges cross.
            if (isPointInside(t1, t2.p[i]) || isPointInside(t2, t1.p[i])) return true;
        }
        
        // now we need to check segment intersections
        
        if (    
                isOverlappingSegments(t1.p[0], t1.p[1], t2.p[0], t2.p[1]) ||
                isOverlappingSegments(t1.p[0], t1.p[1], t2.p[1], t2.p[2]) ||
                isOverlappingSegments(t1.p[0], t1.p[1], t2.p[2], t2.p[0]) ||
                
                isOverlappingSegments(t1.p[1], t1.p[2], t2.p[0], t2.p[1]) ||
                isOverlappingSegments(t1.p[1], t1.p[2], t2.p[1], t2.p[2]) ||
                isOverlappingSegments(t1.p[1], t1.p[2], t2.p[2], t2.p[0]) ||
                
                isOverlappingSegments(t1.p[2], t1.p[0], t2.p[0], t2.p[1]) ||
                isOverlappingSegments(t1.p[2], t1.p[0], t2.p[1], t2.p[2]) ||
                isOverlappingSegments(t1.p[2], t1.p[0], t2.p[2], t2.p[0])
           ) return true;

        return false;
    }
    
}
