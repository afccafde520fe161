/*
 * A triangle of three float 2D points in the array p. The point constructors clone their inputs,
 * and the no-argument constructor fills every slot with a new vector, so no slot is ever null.
 */
package com.velvirel.ytools.math.floatgeometry;

public class YTriangle2f {
    public YVector2f[] p = new YVector2f[3];
    
    public YTriangle2f() {
        // fill p with dummy vectors
        for (int i = 0; i < 3; i++) {
            p[i] = new YVector2f();
        }
    }
    
    public YTriangle2f(YVector2f p1, YVector2f p2, YVector2f p3) {
        p[0] = p1.clone();
        p[1] = p2.clone();
        p[2] = p3.clone();
    }
    
    /**
     * points must have at least three entries; any entries past the third are ignored.
     */
    public YTriangle2f(YVector2f[] points) {
        for (int i = 0; i < 3; i++) {
            p[i] = points[i].clone();
        }
    }
}
