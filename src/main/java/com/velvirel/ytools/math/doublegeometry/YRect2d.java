/*
 * Stores an axis-aligned rectangle as two corners, set from a corner plus width and height, and
 * reads the size back as corner differences.
 */
package com.velvirel.ytools.math.doublegeometry;

/**
 * The overlap tests assume p1 is the min corner and p2 the max.
 */
public class YRect2d {
    public YVector2d p1 = new YVector2d(), p2 = new YVector2d();
    
    public YRect2d() {
        
    }
    
    public void setXYWH(double x1, double y1, double width, double height) {
        p1.set(x1, y1);
        // A negative width or height puts p2 before p1.
        p2.set(x1 + width, y1 + height);
    }
    
    /**
     * This is negative if the points are not ordered.
     */
    public double getWidth() {
        return p2.x - p1.x;
    }
    
    public double getHeight() {
        return p2.y - p1.y;
    }
}
