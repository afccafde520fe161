/*
 * An axis-aligned rectangle stored as two corners, p1 and p2, which are copied from the inputs.
 * Width and height are p2 minus p1. The overlap tests assume p1 is the lower corner, so a negative
 * width or height needs reorderPointsIfNeeded first.
 */
package com.velvirel.ytools.math.floatgeometry;

public class YRect2f {
    public YVector2f p1 = new YVector2f(), p2 = new YVector2f();
    
    public YRect2f() {
        
    }
    
    public YRect2f(float x1, float y1, float width, float height) {
        p1.set(x1, y1);
        p2.set(x1 + width, y1 + height);
    }
    
    public YRect2f(YVector2f p1, float width, float height) {
        this.p1.set(p1.x, p1.y);
        this.p2.set(p1.x + width, p1.y + height);
    }
    
    public YRect2f(YVector2f p1, YVector2f p2) {
        this.p1.set(p1.x, p1.y);
        this.p2.set(p2.x, p2.y);
    }
    
    public void setXYWH(float x1, float y1, float width, float height) {
        p1.set(x1, y1);
        p2.set(x1 + width, y1 + height);
    }
    
    /**
     * Swaps each axis on its own. Example: p1 (5,1) and p2 (2,4) become p1 (2,1) and p2 (5,4),
     * because only x is out of order.
     */
    public void reorderPointsIfNeeded() {
        if (p1.x > p2.x) {
            float t = p1.x;
            p1.x = p2.x;
            p2.x = t;
        }
        
        if (p1.y > p2.y) {
            float t = p1.y;
            p1.y = p2.y;
            p2.y = t;
        }
    }
    
    public float getWidth() {
        return p2.x - p1.x;
    }
    
    public float getHeight() {
        return p2.y - p1.y;
    }
}
