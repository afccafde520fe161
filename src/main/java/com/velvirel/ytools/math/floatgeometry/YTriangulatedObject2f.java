package com.velvirel.ytools.math.floatgeometry;

import com.velvirel.ytools.memory.Pool;

import java.util.ArrayList;
import java.util.List;

// class for representing arbitrary shape as a set of triangles
public class YTriangulatedObject2f {
    /**
     * Triangle 0 is treated as a zero-sized placeholder. Rotation, coordinate conversion and
     * isPointInside() skip it, but recalculateCenter() seeds from its first point.
     */
    public List<YTriangle2f> triangles;
    Pool<YTriangle2f> trianglesPool = null;
    Pool<YVector2f> vectorsPool = null;
    YVector2f center = new YVector2f();
    public static final int poolsSize = 200;
    
    public YTriangulatedObject2f() {
        triangles = new ArrayList<>();
    }
    
    /**
     * The given list is used directly, not copied.
     */
    public YTriangulatedObject2f(List<YTriangle2f> triangles) {
        this.triangles = triangles;
    }
    
    /**
     * Triangles come from trianglesPool and are overwritten point by point, including triangle 0.
     * The center is not copied.
     */
    public YTriangulatedObject2f clone(Pool<YTriangle2f> trianglesPool, Pool<YVector2f> vectorsPool) {
        YTriangulatedObject2f result = new YTriangulatedObject2f();
        
        // copy all triangle points
        YTriangle2f curTr, newTr;
        int numOfTriangles = triangles.size();
        
        for (int i = 0; i < numOfTriangles; i++) {
            curTr = triangles.get(i);
            newTr = trianglesPool.newObject();
            
            newTr.p[0].set(curTr.p[0].x, curTr.p[0].y);
            newTr.p[1].set(curTr.p[1].x, curTr.p[1].y);
            newTr.p[2].set(curTr.p[2].x, curTr.p[2].y);
            
            result.triangles.add(newTr);
        }
        
        return result;
    }
    
    /**
     * Each point is rotated with its own dRotate(). Call this while the points are relative to the
     * center.
     */
    public void dRotateRelative(float angle) {
        YTriangle2f curTr;
        int numOfTriangles = triangles.size();
        
        // we assume that triangle #0 is null-triangle (zero-sized), so we start counting from one
        for (int i = 1; i < numOfTriangles; i++) {
            curTr = triangles.get(i);
            
            for (int j = 0; j < 3; j++) {
                curTr.p[j].dRotate(angle);
            }
        }
    }
    
    // this method finds minimal and maximal X and Y of the object; center is the middle of both ranges
    public void recalculateCenter() {
        YTriangle2f curTr;
        YVector2f curPoint;
        float maxX, maxY, minX, minY;
        int numOfTriangles = triangles.size();
        
        // An empty list returns early and leaves center unchanged. Only the first point of
        // triangle 0 enters the min/max.
        if (numOfTriangles >= 1) // start from the first point of triangle #0
        {
            maxX = minX = triangles.get(0).p[0].x;
            maxY = minY = triangles.get(0).p[0].y;
        }
        else
        {
            return;
        }
        
        for (int i = 1; i < numOfTriangles; i++) {
            curTr = triangles.get(i);
            
            for (int j = 0; j < 3; j++) {
                curPoint = curTr.p[j];
                
                if (curPoint.x < minX) minX = curPoint.x;
                if (curPoint.x > maxX) maxX = curPoint.x;
                if (curPoint.y < minY) minY = curPoint.y;
                if (curPoint.y > maxY) maxY = curPoint.y;
            }
        }
        
        // Example: x spanning -2..6 gives center.x = 2.
        center.set((maxX + minX) / 2, (maxY + minY) / 2);
    }

    // converts all points from absolute coordinates to relative ones (absoluteCoord - center -> relativeCoord)
    // call after recalculateCenter()
    public void recalculatePointsAbsoluteToRelative() {
        // Triangle 0 is not shifted. Calling this twice shifts the points twice.
        YTriangle2f curTr;
        int numOfTriangles = triangles.size();
        
        for (int i = 1; i < numOfTriangles; i++) {
            curTr = triangles.get(i);
            
            for (int j = 0; j < 3; j++) {
                curTr.p[j].set(curTr.p[j].x - center.x, curTr.p[j].y - center.y);
            }
        }
    }
    
    // converts all points from relative coordinates to absolute ones (relativeCoord + center -> absoluteCoord)
    // call after recalculateCenter()
    public void recalculatePointsRelativeToAbsolute() {
        YTriangle2f curTr;
        int numOfTriangles = triangles.size();
        
        for (int i = 1; i < numOfTriangles; i++) {
            curTr = triangles.get(i);
            
            for (int j = 0; j < 3; j++) {
                curTr.p[j].set(curTr.p[j].x + center.x, curTr.p[j].y + center.y);
            }
        }
    }
    
    public YTriangulatedObject2f clone() {
        // The pools are created on the first clone and reused by later clones of this object.
        checkAndCreatePools();
        return clone(trianglesPool, vectorsPool);
    }
    
    private void checkAndCreatePools() {
        if (trianglesPool == null) {
            Pool.PoolObjectFactory<YTriangle2f> factory = new Pool.PoolObjectFactory<YTriangle2f>() {
                @Override
                public YTriangle2f createObject() {
                    return new YTriangle2f();
                }
            };
            trianglesPool = new Pool<YTriangle2f>(factory, poolsSize);
        }
        
        if (vectorsPool == null) {
            Pool.PoolObjectFactory<YVector2f> factory = new Pool.PoolObjectFactory<YVector2f>() {
                @Override
                public YVector2f createObject() {
                    return new YVector2f();
                }
            };
            vectorsPool = new Pool<YVector2f>(factory, poolsSize);
        }
    }
    
    public boolean isPointInside(YVector2f p) {
        int len = triangles.size();
        
        // Triangle 0 is skipped: a zero-sized triangle would report every point inside.
        for (int i = 1; i < len; i++) {
            if (YOverlapTesterF.isPointInside(triangles.get(i), p)) return true;
        }
        
        return false;
    }
    
}
