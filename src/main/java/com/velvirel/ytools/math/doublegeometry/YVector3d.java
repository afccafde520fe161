/*
 * A mutable 3D vector of doubles with three kinds of operations. Plain methods return a new vector
 * and leave the receiver unchanged. Methods starting with d overwrite the receiver's public x, y
 * and z and return it for chaining. Methods starting with s write into a result vector the caller
 * supplies. Rotation builds a 3x3 matrix from the sine and cosine of the angle about an axis of
 * any nonzero length, and static helpers combine two vectors without changing either one. Because
 * the fields are public and the d methods work in place, every holder of a shared instance sees
 * the changes a d method makes.
 */
package com.velvirel.ytools.math.doublegeometry;

public class YVector3d {
    public double x, y, z;
    
    public YVector3d() {
        x = 0.0;
        y = 0.0;
        z = 0.0;
    }
    
    public YVector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public YVector3d(YVector3d source) {
        this.x = source.x;
        this.y = source.y;
        this.z = source.z;
    }
    
    /**
     * Builds the copy from the components instead of calling Object.clone, so the class does not
     * need Cloneable.
     */
    public YVector3d clone() {
        return new YVector3d(this.x, this.y, this.z);
    }
    
    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public double modulus() {
        return Math.sqrt(x * x + y * y + z * z);
    }
    
    /**
     * Skips the square root, so distance comparisons can use this value without rounding from
     * sqrt.
     */
    public double modulusSquared() {
        return x * x + y * y + z * z;
    }
    
    /**
     * Rotation matrix about an axis (l, m, n) of any length: k = 1/|axis|² scales the products of
     * axis components, and the sine terms use sin·|axis|, so after k they become sin·n/|axis|.
     * Example: rotating (1,0,0) by π/2 about (0,0,2) gives k = 1/4 and sinMod = 2, so m11 = 0, m21
     * = 1 and m31 = 0, which yields (0,1,0). A zero axis makes k infinite, so the result is not
     * finite.
     */
    public YVector3d rotate(double angle, YVector3d axis) {
        double sina = Math.sin(angle), cosa = Math.cos(angle);
        double l = axis.x, m = axis.y, n = axis.z;
        double k = 1 / (l * l + m * m + n * n);
        double sinMod = sina * axis.modulus();

        double m11 = k * (l * l + (m * m + n * n) * cosa);
        double m12 = k * (l * m * (1 - cosa) - n * sinMod);
        double m13 = k * (l * n * (1 - cosa) + m * sinMod);

        double m21 = k * (l * m * (1 - cosa) + n * sinMod);
        double m22 = k * (m * m + (l * l + n * n) * cosa);
        double m23 = k * (m * n * (1 - cosa) - l * sinMod);

        double m31 = k * (l * n * (1 - cosa) - m * sinMod);
        double m32 = k * (m * n * (1 - cosa) + l * sinMod);
        double m33 = k * (n * n + (l * l + m * m) * cosa);

        return new YVector3d(x * m11 + y * m12 + z * m13, 
                x * m21 + y * m22 + z * m23,
                x * m31 + y * m32 + z * m33);
    }
    
    /**
     * Same matrix as rotate, but it uses sina without multiplying by the axis length, which saves
     * a square root; it matches rotate only when the axis has length 1.
     */
    public YVector3d rotateUnit(double angle, YVector3d axis) {
        double sina = Math.sin(angle), cosa = Math.cos(angle);
        double l = axis.x, m = axis.y, n = axis.z;
        double k = 1 / (l * l + m * m + n * n);

        double m11 = k * (l * l + (m * m + n * n) * cosa);
        double m12 = k * (l * m * (1 - cosa) - n * sina);
        double m13 = k * (l * n * (1 - cosa) + m * sina);

        double m21 = k * (l * m * (1 - cosa) + n * sina);
        double m22 = k * (m * m + (l * l + n * n) * cosa);
        double m23 = k * (m * n * (1 - cosa) - l * sina);

        double m31 = k * (l * n * (1 - cosa) - m * sina);
        double m32 = k * (m * n * (1 - cosa) + l * sina);
        double m33 = k * (n * n + (l * l + m * m) * cosa);

        return new YVector3d(x * m11 + y * m12 + z * m13, 
                x * m21 + y * m22 + z * m23,
                x * m31 + y * m32 + z * m33);
    }
    
    /**
     * A zero modulus returns a zero vector instead of dividing by zero. This also covers nonzero
     * components whose squares underflow, such as x = 1e-200.
     */
    public YVector3d normalize() {
        double mod = modulus();
        if (mod == 0) 
            return new YVector3d();
        return new YVector3d(x / mod, y / mod, z / mod);
    }
    
    public YVector3d mul(double val) {
        return new YVector3d(x * val, y * val, z * val);
    }
    
    public YVector3d add(YVector3d v) {
        return new YVector3d(v.x + x, v.y + y, v.z + z);
    }
    
    public YVector3d sub(YVector3d v) {
        return new YVector3d(x - v.x, y - v.y, z - v.z);
    }
    
    /**
     * Treats this vector as a column and m as row-major m[row][col]. m needs at least 3 rows of 3
     * entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public YVector3d mulMatr3x3(double[][] m) {
        return new YVector3d(m[0][0] * x + m[0][1] * y + m[0][2] * z,
                m[1][0] * x + m[1][1] * y + m[1][2] * z,
                m[2][0] * x + m[2][1] * y + m[2][2] * z);
    }
    
    public double scalMul(YVector3d v) {
        return v.x * x + v.y * y + v.z * z;
    }
    
    /**
     * Cross product this × v. Example: (1,0,0) × (0,1,0) gives x = 0, y = 0, z = 1·1 − 0·0 = 1, so
     * the result is (0,0,1).
     */
    public YVector3d vectMul(YVector3d v) {
        return new YVector3d(y * v.z - v.y * z, v.x * z - x * v.z, x * v.y - v.x * y);
    }
    
    /**
     * Returns the angle in radians, in [0, π]. If either vector has zero length it returns 2π,
     * which lies outside that range. Clamping t keeps rounding errors from pushing the cosine past
     * ±1, where acos would return NaN.
     */
    public double angle(YVector3d v) {
        double znam = modulus() * v.modulus();
        double t;
        if (znam == 0) return Math.PI * 2;
        t = scalMul(v) / znam;
        if (t > 1) t = 1;
        if (t < -1) t = -1;
        return Math.acos(t);
    }
    
    /**
     * Takes the dot product directly as the cosine, so it gives the angle only when both vectors
     * have unit length. Clamping still keeps acos from returning NaN.
     */
    public double angleUnit(YVector3d v) {
        double t = scalMul(v);
        if (t > 1) t = 1;
        if (t < -1) t = -1;
        return Math.acos(t);
    }
    
    // dangerous methods part

    public YVector3d dRotate(double angle, YVector3d axis) {
        // Same matrix as rotate, but the result overwrites this vector, which is returned for
        // chaining.
        double sina = Math.sin(angle), cosa = Math.cos(angle);
        double l = axis.x, m = axis.y, n = axis.z;
        double k = 1 / (l * l + m * m + n * n);
        double sinMod = sina * axis.modulus();

        double m11 = k * (l * l + (m * m + n * n) * cosa);
        double m12 = k * (l * m * (1 - cosa) - n * sinMod);
        double m13 = k * (l * n * (1 - cosa) + m * sinMod);

        double m21 = k * (l * m * (1 - cosa) + n * sinMod);
        double m22 = k * (m * m + (l * l + n * n) * cosa);
        double m23 = k * (m * n * (1 - cosa) - l * sinMod);

        double m31 = k * (l * n * (1 - cosa) - m * sinMod);
        double m32 = k * (m * n * (1 - cosa) + l * sinMod);
        double m33 = k * (n * n + (l * l + m * m) * cosa);

        // All three new components go into locals before any field is written. Each row reads the
        // old x, y and z, so assigning x first would corrupt y and z.
        double xx = x * m11 + y * m12 + z * m13, yy = x * m21 + y * m22 + z * m23, zz = x * m31 + y * m32 + z * m33;
        
        x = xx;
        y = yy;
        z = zz;
        
        return this;
    }
    
    /**
     * In-place version of rotateUnit, with the same unit-axis requirement for the sine terms.
     */
    public YVector3d dRotateUnit(double angle, YVector3d axis) {
        double sina = Math.sin(angle), cosa = Math.cos(angle);
        double l = axis.x, m = axis.y, n = axis.z;
        double k = 1 / (l * l + m * m + n * n);

        double m11 = k * (l * l + (m * m + n * n) * cosa);
        double m12 = k * (l * m * (1 - cosa) - n * sina);
        double m13 = k * (l * n * (1 - cosa) + m * sina);

        double m21 = k * (l * m * (1 - cosa) + n * sina);
        double m22 = k * (m * m + (l * l + n * n) * cosa);
        double m23 = k * (m * n * (1 - cosa) - l * sina);

        double m31 = k * (l * n * (1 - cosa) - m * sina);
        double m32 = k * (m * n * (1 - cosa) + l * sina);
        double m33 = k * (n * n + (l * l + m * m) * cosa);

        double xx = x * m11 + y * m12 + z * m13, yy = x * m21 + y * m22 + z * m23, zz = x * m31 + y * m32 + z * m33;
        
        x = xx;
        y = yy;
        z = zz;
        
        return this;
    }
    
    /**
     * Setting the components to zero explicitly matters when the squares underflow. For example, x
     * = 1e-200 gives a modulus of 0, and dividing would produce infinity or NaN.
     */
    public YVector3d dNormalize() {
        double mod = modulus();
        if (mod == 0) {
            x = 0;
            y = 0;
            z = 0;
        }
        else {
            x /= mod;
            y /= mod;
            z /= mod;
        }
        return this;
    }
    
    public YVector3d dMul(double val) {
        x *= val;
        y *= val;
        z *= val;
        return this;
    }
    
    /**
     * v may be this vector itself: each component reads v before it is written, so dAdd(this)
     * doubles the vector.
     */
    public YVector3d dAdd(YVector3d v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }
    
    public YVector3d dSub(YVector3d v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }
    
    /**
     * Temporaries keep the original x, y and z available to all three rows of m.
     */
    public YVector3d dMulMatr3x3(double[][] m) {
        double x1 = m[0][0] * x + m[0][1] * y + m[0][2] * z;
        double y1 = m[1][0] * x + m[1][1] * y + m[1][2] * z;
        double z1 = m[2][0] * x + m[2][1] * y + m[2][2] * z;
        x = x1;
        y = y1;
        z = z1;
        return this;
    }
    
    /**
     * Replaces this vector with this × v, using temporaries so each component reads the old
     * values. Passing this as v yields the zero vector.
     */
    public YVector3d dVectMul(YVector3d v) {
        double x1 = y * v.z - v.y * z;
        double y1 = v.x * z - x * v.z;
        double z1 = x * v.y - v.x * y;
        x = x1;
        y = y1;
        z = z1;
        return this;
    }
    
    // safe dangerous methods part
    
    public YVector3d sRotate(double angle, YVector3d axis, YVector3d result) {
        // Same computation as rotate. The axis is read and the products are computed before result
        // is written, so result may be this vector or the axis.
        double sina = Math.sin(angle), cosa = Math.cos(angle);
        double l = axis.x, m = axis.y, n = axis.z;
        double k = 1 / (l * l + m * m + n * n);
        double sinMod = sina * axis.modulus();

        double m11 = k * (l * l + (m * m + n * n) * cosa);
        double m12 = k * (l * m * (1 - cosa) - n * sinMod);
        double m13 = k * (l * n * (1 - cosa) + m * sinMod);

        double m21 = k * (l * m * (1 - cosa) + n * sinMod);
        double m22 = k * (m * m + (l * l + n * n) * cosa);
        double m23 = k * (m * n * (1 - cosa) - l * sinMod);

        double m31 = k * (l * n * (1 - cosa) - m * sinMod);
        double m32 = k * (m * n * (1 - cosa) + l * sinMod);
        double m33 = k * (n * n + (l * l + m * m) * cosa);

        double xx = x * m11 + y * m12 + z * m13, yy = x * m21 + y * m22 + z * m23, zz = x * m31 + y * m32 + z * m33;
        
        result.x = xx;
        result.y = yy;
        result.z = zz;
        
        return result;
    }
    
    /**
     * The modulus is taken before any write, so result may be this vector, which gives the same
     * effect as dNormalize.
     */
    public YVector3d sNormalize(YVector3d result) {
        double mod = modulus();
        if (mod == 0) {
            result.x = 0;
            result.y = 0;
            result.z = 0;
        }
        else {
            result.x = x / mod;
            result.y = y / mod;
            result.z = z / mod;
        }
        return result;
    }
    
    // static methods part
    
    public static double distSquared(YVector3d v1, YVector3d v2) {
        // Squared Euclidean distance without sqrt, which suits comparisons against a squared
        // radius.
        double dx = v1.x - v2.x, dy = v1.y - v2.y, dz = v1.z - v2.z;
        return dx * dx + dy * dy + dz * dz;
    }
    
    /**
     * Same operand order as the instance vectMul: v1 × v2, so swapping the arguments negates the
     * result.
     */
    public static YVector3d vectMul(YVector3d v1, YVector3d v2) {
        return new YVector3d(v1.y * v2.z - v2.y * v1.z, v2.x * v1.z - v1.x * v2.z, v1.x * v2.y - v2.x * v1.y);
    }
    
    public static double scalMul(YVector3d v1, YVector3d v2) {
        return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
    }
    
    public static YVector3d add(YVector3d v1, YVector3d v2) {
        return new YVector3d(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
    }
    
    public static YVector3d sub(YVector3d v1, YVector3d v2) {
        return new YVector3d(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
    }
}
