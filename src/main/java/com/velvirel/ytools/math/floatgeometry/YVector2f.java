/*
 * Represents a two-component float vector or point with public, directly mutable x and y. Most
 * operations come in up to three forms: one returns a fresh vector and leaves the operands
 * unchanged, one writes into a caller-supplied result vector and returns it, and one overwrites
 * this vector and returns it for chaining. Static helpers repeat the same arithmetic for two
 * operands, and every angle is in radians, as Math.sin and Math.cos take it.
 */
package com.velvirel.ytools.math.floatgeometry;

import com.velvirel.ytools.math.Constants;

public class YVector2f {
    public float x;
    public float y;

    public YVector2f() {
        x = 0;
        y = 0;
    }

    public YVector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public YVector2f(YVector2f source) {
        this.x = source.x;
        this.y = source.y;
    }

    public YVector2f clone() {
        return new YVector2f(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(YVector2f v) {
        this.x = v.x;
        this.y = v.y;
    }

    public float modulus() {
        return (float) (Math.sqrt(x*x + y*y));
    }

    /**
     * Skips the square root, which is enough when only the ordering of lengths matters.
     */
    public float modulusSquared() {
        return x*x + y*y;
    }

    /**
     * Turns the vector about the origin by angle, from the x axis toward the y axis: (1, 0) at
     * PI/2 gives roughly (0, 1), with a tiny x left by float rounding.
     */
    public YVector2f rotate(float angle) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        return new YVector2f(this.x*cosa - this.y*sina, this.x*sina + this.y*cosa);
    }

    /**
     * Shifts the point into center's frame, rotates there and shifts back, so center stays fixed:
     * (2, 0) about (1, 0) by PI gives about (0, 0).
     */
    public YVector2f rotateAsPoint(float angle, YVector2f center) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float xToRotate = x - center.x;
        float yToRotate = y - center.y;
        return new YVector2f(center.x + xToRotate*cosa - yToRotate*sina, center.y + xToRotate*sina + yToRotate*cosa);
    }

    /**
     * A zero vector yields a new zero vector instead of the NaN components that 0/0 would produce.
     */
    public YVector2f normalize() {
        float mod = modulus();
        if (mod == 0) {
            return new YVector2f();
        }
        else {
            return new YVector2f(this.x / mod, this.y / mod);
        }
    }

    public YVector2f mul(float val) {
        return new YVector2f(x*val, y*val);
    }

    public YVector2f add(YVector2f v) {
        return new YVector2f(v.x + this.x, v.y + this.y);
    }

    public YVector2f sub(YVector2f v) {
        return new YVector2f(this.x - v.x, this.y - v.y);
    }

    /**
     * Treats this as a column vector and m as row-major m[row][col]: with m = {{0, -1}, {1, 0}},
     * (1, 0) maps to (0, 1).
     */
    public YVector2f mulMatr2x2(float[][] m) {
        return new YVector2f(m[0][0]*x + m[0][1]*y, m[1][0]*x + m[1][1]*y);
    }

    public float scalMul(YVector2f v) {
        return (v.x*this.x + v.y*this.y);
    }

    /**
     * Returns the z component of the cross product of (x, y, 0) and (v.x, v.y, 0), which is
     * positive when v is less than half a turn counterclockwise of this: (1, 0) with (0, 1) gives
     * 1.
     */
    public float vectMulZ(YVector2f v) {
        return this.x*v.y - v.x*this.y;
    }

    public float angle(YVector2f v) {
        float znam = (modulus()*v.modulus());
        if (znam == 0) {
            // Zero-length vector: angle is undefined, 2*PI is returned
            return Constants.fTWO_PI;
        }
        else {
            // Rounding can push the cosine slightly past plus or minus 1, where Math.acos returns
            // NaN, so it is clamped first; the result is the unsigned angle in [0, PI].
            float t = scalMul(v) / znam;
            if (t > 1) t = 1;
            if (t < -1) t = -1;
            return (float) (Math.acos(t));
        }
    }

    /**
     * Both vectors must already have unit length, because the dot product is used directly as the
     * cosine, with no division by the lengths.
     */
    public float angleUnit(YVector2f v) {
        float t = scalMul(v);
        if (t > 1) t = 1;
        if (t < -1) t = -1;
        return (float) (Math.acos(t));
    }

    /**
     * Returns the same result object it filled, so one scratch vector can be reused across calls
     * without allocating.
     */
    public YVector2f sAdd(YVector2f v, YVector2f result) {
        result.x = v.x + this.x;
        result.y = v.y + this.y;
        return result;
    }

    public YVector2f sSub(YVector2f v, YVector2f result) {
        result.x = this.x - v.x;
        result.y = this.y - v.y;
        return result;
    }

    public YVector2f sNormalize(YVector2f result) {
        float mod = modulus();
        if (mod == 0) {
            result.x = 0;
            result.y = 0;
        }
        else {
            result.x = x / mod;
            result.y = y / mod;
        }
        return result;
    }

    public YVector2f sMul(float val, YVector2f result) {
        result.x = x*val;
        result.y = y*val;
        return result;
    }

    public YVector2f sRotate(float angle, YVector2f result) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        result.x = this.x*cosa - this.y*sina;
        result.y = this.x*sina + this.y*cosa;
        return result;
    }

    public YVector2f sRotateAsPoint(float angle, YVector2f center, YVector2f result) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float xToRotate = x - center.x;
        float yToRotate = y - center.y;
        result.x = xToRotate*cosa - yToRotate*sina + center.x;
        result.y = xToRotate*sina + yToRotate*cosa + center.y;
        return result;
    }

    /**
     * Both new components go into locals before either field is written, because the new y still
     * needs the old x.
     */
    public YVector2f dRotate(float angle) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float xx = this.x*cosa - this.y*sina;
        float yy = this.x*sina + this.y*cosa;
        this.x = xx;
        this.y = yy;
        return this;
    }

    public YVector2f dRotateAsPoint(float angle, YVector2f center) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float xToRotate = this.x - center.x;
        float yToRotate = this.y - center.y;
        float xx = xToRotate*cosa - yToRotate*sina;
        float yy = xToRotate*sina + yToRotate*cosa;
        this.x = center.x + xx;
        this.y = center.y + yy;
        return this;
    }

    public YVector2f dNormalize() {
        float mod = modulus();
        if (mod == 0) {
            this.x = 0;
            this.y = 0;
        }
        else {
            this.x /= mod;
            this.y /= mod;
        }
        return this;
    }

    public YVector2f dMul(float val) {
        this.x *= val;
        this.y *= val;
        return this;
    }

    public YVector2f dAdd(YVector2f v) {
        this.x += v.x;
        this.y += v.y;
        return this;
    }

    public YVector2f dSub(YVector2f v) {
        this.x -= v.x;
        this.y -= v.y;
        return this;
    }

    public YVector2f dMulMatr2x2(float[][] m) {
        float x1 = m[0][0]*x + m[0][1]*y;
        float y1 = m[1][0]*x + m[1][1]*y;
        this.x = x1;
        this.y = y1;
        return this;
    }

    /**
     * The float differences are widened to double before squaring, so a difference of 1e20, whose
     * square is beyond float range, still gives a finite distance.
     */
    public float dist(YVector2f v) {
        double dx = v.x - this.x;
        double dy = v.y - this.y;
        return (float) (Math.sqrt(dx*dx + dy*dy));
    }

    /**
     * Stays in float and skips the square root, for comparisons where only the ordering of
     * distances matters.
     */
    public static float distSquared(YVector2f v1, YVector2f v2) {
        float dx = v1.x - v2.x;
        float dy = v1.y - v2.y;
        return dx*dx + dy*dy;
    }

    public static float distSquared(YVector2f v, float x, float y) {
        float dx = v.x - x;
        float dy = v.y - y;
        return dx*dx + dy*dy;
    }

    public static float vectMulZ(YVector2f v1, YVector2f v2) {
        return v1.x*v2.y - v2.x*v1.y;
    }

    public static float scalMul(YVector2f v1, YVector2f v2) {
        return (v1.x*v2.x + v1.y*v2.y);
    }

    public static YVector2f add(YVector2f v1, YVector2f v2) {
        return new YVector2f(v1.x + v2.x, v1.y + v2.y);
    }

    public static YVector2f sub(YVector2f v1, YVector2f v2) {
        return new YVector2f(v1.x - v2.x, v1.y - v2.y);
    }
}
