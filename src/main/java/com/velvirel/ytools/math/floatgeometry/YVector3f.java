/*
 * Represents a three-component float vector with public, mutable x, y and z, with most operations
 * offered both as a form that returns a fresh vector and as a form that overwrites this vector and
 * returns it for chaining. Axis rotations build the standard axis-angle 3x3 matrix from the axis
 * components and the sine and cosine of the angle, then multiply this vector by it. The unit
 * variants leave out a square root and so depend on a unit-length axis. Angles are in radians, and
 * static helpers repeat the dot, cross, sum and difference arithmetic for two operands.
 */
package com.velvirel.ytools.math.floatgeometry;

import com.velvirel.ytools.math.Constants;

public class YVector3f {
    public float x;
    public float y;
    public float z;

    public YVector3f() {
        x = 0;
        y = 0;
        z = 0;
    }

    public YVector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public YVector3f(YVector3f source) {
        x = source.x;
        y = source.y;
        z = source.z;
    }

    public YVector3f clone() {
        return new YVector3f(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float modulus() {
        return (float) (Math.sqrt(x*x + y*y + z*z));
    }

    public float modulusSquared() {
        return x*x + y*y + z*z;
    }

    /**
     * Rotates about an axis through the origin, counterclockwise as seen from the axis tip. The
     * axis may have any non-zero length: k divides by its squared length and sinMod puts back one
     * factor of it. With axis (0, 0, 2), k = 1/4 and sinMod = 2 sin, so m11 = cos and m21 = sin,
     * and (1, 0, 0) at PI/2 goes to about (0, 1, 0). A zero axis makes k infinite and the matrix
     * entries NaN.
     */
    public YVector3f rotate(float angle, YVector3f axis) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float l = axis.x;
        float m = axis.y;
        float n = axis.z;
        float k = 1f / (l*l + m*m + n*n);
        float sinMod = sina*axis.modulus();
        float m11 = k*(l*l + (m*m + n*n)*cosa);
        float m12 = k*(l*m*(1 - cosa) - n*sinMod);
        float m13 = k*(l*n*(1 - cosa) + m*sinMod);
        float m21 = k*(l*m*(1 - cosa) + n*sinMod);
        float m22 = k*(m*m + (l*l + n*n)*cosa);
        float m23 = k*(m*n*(1 - cosa) - l*sinMod);
        float m31 = k*(l*n*(1 - cosa) - m*sinMod);
        float m32 = k*(m*n*(1 - cosa) + l*sinMod);
        float m33 = k*(n*n + (l*l + m*m)*cosa);
        return new YVector3f(x*m11 + y*m12 + z*m13, x*m21 + y*m22 + z*m23, x*m31 + y*m32 + z*m33);
    }

    /**
     * Uses the same matrix without the sinMod factor, so the axis must have unit length; for a
     * unit axis k is 1 and the result equals rotate's without computing modulus.
     */
    public YVector3f rotateUnit(float angle, YVector3f axis) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float l = axis.x;
        float m = axis.y;
        float n = axis.z;
        float k = 1f / (l*l + m*m + n*n);
        float m11 = k*(l*l + (m*m + n*n)*cosa);
        float m12 = k*(l*m*(1 - cosa) - n*sina);
        float m13 = k*(l*n*(1 - cosa) + m*sina);
        float m21 = k*(l*m*(1 - cosa) + n*sina);
        float m22 = k*(m*m + (l*l + n*n)*cosa);
        float m23 = k*(m*n*(1 - cosa) - l*sina);
        float m31 = k*(l*n*(1 - cosa) - m*sina);
        float m32 = k*(m*n*(1 - cosa) + l*sina);
        float m33 = k*(n*n + (l*l + m*m)*cosa);
        return new YVector3f(x*m11 + y*m12 + z*m13, x*m21 + y*m22 + z*m23, x*m31 + y*m32 + z*m33);
    }

    /**
     * A zero vector yields a new zero vector rather than NaN components from 0/0.
     */
    public YVector3f normalize() {
        float mod = modulus();
        if (mod == 0) {
            return new YVector3f();
        } else {
            return new YVector3f(this.x / mod, this.y / mod, this.z / mod);
        }
    }

    public YVector3f mul(float val) {
        return new YVector3f(x*val, y*val, z*val);
    }

    public YVector3f add(YVector3f v) {
        return new YVector3f(v.x + this.x, v.y + this.y, v.z + this.z);
    }

    public YVector3f sub(YVector3f v) {
        return new YVector3f(this.x - v.x, this.y - v.y, this.z - v.z);
    }

    /**
     * Treats this as a column vector and m as row-major m[row][col], as the two-dimensional
     * version does.
     */
    public YVector3f mulMatr3x3(float[][] m) {
        return new YVector3f(m[0][0]*x + m[0][1]*y + m[0][2]*z, m[1][0]*x + m[1][1]*y + m[1][2]*z, m[2][0]*x + m[2][1]*y + m[2][2]*z);
    }

    public float scalMul(YVector3f v) {
        return (v.x*this.x + v.y*this.y + v.z*this.z);
    }

    /**
     * Cross product this × v, perpendicular to both by the right-hand rule: (1, 0, 0) × (0, 1, 0)
     * = (0, 0, 1), and swapping the operands flips the sign.
     */
    public YVector3f vectMul(YVector3f v) {
        return new YVector3f(this.y*v.z - v.y*this.z, v.x*this.z - this.x*v.z, this.x*v.y - v.x*this.y);
    }

    public float angle(YVector3f v) {
        float znam = (modulus()*v.modulus());
        if (znam == 0) {
            // Zero-length vector: angle is undefined, 2*PI is returned
            return Constants.fTWO_PI;
        }
        else {
            // Clamped because rounding can push the cosine just outside [-1, 1], where Math.acos
            // returns NaN; the result lies in [0, PI].
            float t = scalMul(v)/(znam);
            if (t > 1) t = 1;
            if (t < -1) t = -1;
            return (float) (Math.acos(t));
        }
    }

    /**
     * Both vectors must have unit length, since the dot product is taken as the cosine directly.
     */
    public float angleUnit(YVector3f v) {
        float t = scalMul(v);
        if (t > 1) t = 1;
        if (t < -1) t = -1;
        return (float) (Math.acos(t));
    }

    /**
     * Same matrix as rotate; the new components go into locals first because each one reads all
     * three original coordinates.
     */
    public YVector3f dRotate(float angle, YVector3f axis) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float l = axis.x;
        float m = axis.y;
        float n = axis.z;
        float k = 1f / (l*l + m*m + n*n);
        float sinMod = sina*axis.modulus();
        float m11 = k*(l*l + (m*m + n*n)*cosa);
        float m12 = k*(l*m*(1 - cosa) - n*sinMod);
        float m13 = k*(l*n*(1 - cosa) + m*sinMod);
        float m21 = k*(l*m*(1 - cosa) + n*sinMod);
        float m22 = k*(m*m + (l*l + n*n)*cosa);
        float m23 = k*(m*n*(1 - cosa) - l*sinMod);
        float m31 = k*(l*n*(1 - cosa) - m*sinMod);
        float m32 = k*(m*n*(1 - cosa) + l*sinMod);
        float m33 = k*(n*n + (l*l + m*m)*cosa);
        float xx = x*m11 + y*m12 + z*m13;
        float yy = x*m21 + y*m22 + z*m23;
        float zz = x*m31 + y*m32 + z*m33;
        this.x = xx;
        this.y = yy;
        this.z = zz;
        return this;
    }

    /**
     * In-place form of rotateUnit, with the same requirement that the axis has unit length.
     */
    public YVector3f dRotateUnit(float angle, YVector3f axis) {
        float sina = (float) Math.sin(angle);
        float cosa = (float) Math.cos(angle);
        float l = axis.x;
        float m = axis.y;
        float n = axis.z;
        float k = 1f / (l*l + m*m + n*n);
        float m11 = k*(l*l + (m*m + n*n)*cosa);
        float m12 = k*(l*m*(1 - cosa) - n*sina);
        float m13 = k*(l*n*(1 - cosa) + m*sina);
        float m21 = k*(l*m*(1 - cosa) + n*sina);
        float m22 = k*(m*m + (l*l + n*n)*cosa);
        float m23 = k*(m*n*(1 - cosa) - l*sina);
        float m31 = k*(l*n*(1 - cosa) - m*sina);
        float m32 = k*(m*n*(1 - cosa) + l*sina);
        float m33 = k*(n*n + (l*l + m*m)*cosa);
        float xx = x*m11 + y*m12 + z*m13;
        float yy = x*m21 + y*m22 + z*m23;
        float zz = x*m31 + y*m32 + z*m33;
        this.x = xx;
        this.y = yy;
        this.z = zz;
        return this;
    }

    /**
     * A zero vector stays zero instead of becoming NaN.
     */
    public YVector3f dNormalize() {
        float mod = modulus();
        if (mod == 0) {
            this.x = 0;
            this.y = 0;
            this.z = 0;
        }
        else {
            this.x /= mod;
            this.y /= mod;
            this.z /= mod;
        }
        return this;
    }

    public YVector3f dMul(float val) {
        this.x *= val;
        this.y *= val;
        this.z *= val;
        return this;
    }

    public YVector3f dAdd(YVector3f v) {
        this.x += v.x;
        this.y += v.y;
        this.z += v.z;
        return this;
    }

    public YVector3f dSub(YVector3f v) {
        this.x -= v.x;
        this.y -= v.y;
        this.z -= v.z;
        return this;
    }

    /**
     * Locals hold each row's result so every row still reads the original x, y and z.
     */
    public YVector3f dMulMatr3x3(float[][] m) {
        float x1 = m[0][0]*x + m[0][1]*y + m[0][2]*z;
        float y1 = m[1][0]*x + m[1][1]*y + m[1][2]*z;
        float z1 = m[2][0]*x + m[2][1]*y + m[2][2]*z;
        this.x = x1;
        this.y = y1;
        this.z = z1;
        return this;
    }

    /**
     * Computes into locals before writing because each component reads two of the original
     * coordinates; this becomes this × v.
     */
    public YVector3f dVectMul(YVector3f v) {
        float x1 = this.y*v.z - v.y*this.z;
        float y1 = v.x*this.z - this.x*v.z;
        float z1 = this.x*v.y - v.x*this.y;
        this.x = x1;
        this.y = y1;
        this.z = z1;
        return this;
    }

    /**
     * Squared distance in float, skipping the square root when only comparisons are needed.
     */
    public static float distSquared(YVector3f v1, YVector3f v2) {
        float dx = v1.x - v2.x;
        float dy = v1.y - v2.y;
        float dz = v1.z - v2.z;
        return dx*dx + dy*dy + dz*dz;
    }

    /**
     * Order matters: vectMul(v1, v2) equals v1 × v2, the negation of vectMul(v2, v1).
     */
    public static YVector3f vectMul(YVector3f v1, YVector3f v2) {
        return new YVector3f(v1.y*v2.z - v2.y*v1.z, v2.x*v1.z - v1.x*v2.z, v1.x*v2.y - v2.x*v1.y);
    }

    public static float scalMul(YVector3f v1, YVector3f v2) {
        return (v1.x*v2.x + v1.y*v2.y + v1.z*v2.z);
    }

    public static YVector3f add(YVector3f v1, YVector3f v2) {
        return new YVector3f(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
    }

    public static YVector3f sub(YVector3f v1, YVector3f v2) {
        return new YVector3f(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
    }
}
