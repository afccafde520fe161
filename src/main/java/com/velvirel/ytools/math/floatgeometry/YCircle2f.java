/*
 * A circle in float 2D coordinates. Its center is copied into its own vector, so later changes to
 * the argument vector do not move the circle.
 */
package com.velvirel.ytools.math.floatgeometry;

public class YCircle2f {
    public YVector2f center = new YVector2f();
    public float r;
    
    public YCircle2f(float centerX, float centerY, float radius) {
        this.center.set(centerX, centerY);
        this.r = radius;
    }
    
    public YCircle2f(YVector2f center, float radius) {
        this.center.set(center.x, center.y);
        this.r = radius;
    }
}
