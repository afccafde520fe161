/*
 * Keeps a shape as a list of pooled triangles plus a center. Methods starting with d change the
 * points in place. The s methods leave this object alone and write into a result that resizeTo
 * first gives the same triangle count. The rotation and mirrors act about the origin, so they act
 * about the center only after recalculatePointsAbsoluteToRelative, and recalculateCenter supplies
 * that center. dispose returns the center and triangles to the pools.
 */
package com.velvirel.ytools.math.doublegeometry;

import com.velvirel.ytools.memory.Pool;

import java.util.ArrayList;
import java.util.List;

public class YTriangulatedObject2d {
	
	public static final int poolsSize = 200;
	
	Pool<YTriangle2d> trianglesPool = null;
	Pool<YVector2d> vectorsPool = null;
	
	public YVector2d center = null;
	
	public List<YTriangle2d> triangles;
	
	public YTriangulatedObject2d() {
		checkAndCreatePools();
		center = vectorsPool.newObject();
		center.set(0.0, 0.0);
		triangles = new ArrayList<YTriangle2d>();
	}
	
	/**
	 * Shares the given pools, so several objects can take from and free to the same ones.
	 */
	public YTriangulatedObject2d(Pool<YTriangle2d> trPool, Pool<YVector2d> vecPool) {
		trianglesPool = trPool;
		vectorsPool = vecPool;
		center = vectorsPool.newObject();
		center.set(0.0, 0.0);
		triangles = new ArrayList<YTriangle2d>();
	}
	
    /**
     * Pools and center stay null here; only clone() creates them on demand. Methods that take
     * from or free to a pool need them first.
     */
    public YTriangulatedObject2d(List<YTriangle2d> _triangles) {
        triangles = _triangles;
    }
    
    /**
     * Frees the center to vectorsPool and every triangle to trianglesPool; nulling center and
     * clearing the list mean a second call frees nothing again.
     */
    public void dispose() {
    	if (center != null) {
			vectorsPool.free(center);
			center = null;
 		}
    	
    	int len = triangles.size();
        for (int i=0; i<len; i++) {
        	trianglesPool.free(triangles.get(i));
        }
        triangles.clear();
    }
    
    /**
     * Matches only the triangle count. New triangles come from the pool holding whatever points
     * they had, so callers overwrite them. Surplus triangles are freed from the end, which keeps
     * the remaining indices valid.
     */
    public void resizeTo(YTriangulatedObject2d template) {
    	int templSize = template.triangles.size();
    	int thisSize = triangles.size();
    	if (templSize > thisSize) {
    		for (int i=thisSize; i<templSize; i++) {
    			triangles.add(trianglesPool.newObject());
    		}
    	} else if (templSize < thisSize) {
    		for (int i=thisSize-1; i>=templSize; i--) {
    			YTriangle2d tr = triangles.get(i);
    			trianglesPool.free(tr);
    			triangles.remove(i);
    		}
    	}
    }
    
    public YTriangulatedObject2d clone(Pool<YTriangle2d> trPool, Pool<YVector2d> vecPool) {
    	YTriangulatedObject2d result = new YTriangulatedObject2d(trPool, vecPool);
    	duplicate(result);
    	return result;
    }
    
    /**
     * Clears dest through dispose first, then fills it with a new center and triangles taken from
     * this object's pools, copying coordinates so no vector is shared.
     */
    public void duplicate(YTriangulatedObject2d dest) {
    	dest.dispose();
    	dest.center = vectorsPool.newObject();
		dest.center.set(center);
    	
        int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            YTriangle2d curTr = triangles.get(i);
            YTriangle2d newTr = trianglesPool.newObject();
            // Pool triangles already hold three vectors, so their coordinates are set rather than
            // the vectors replaced.
            newTr.p[0].set(curTr.p[0].x, curTr.p[0].y);
            newTr.p[1].set(curTr.p[1].x, curTr.p[1].y);
            newTr.p[2].set(curTr.p[2].x, curTr.p[2].y);
            dest.triangles.add(newTr);
        }
    }
    
    public void dRotateRelative(double angle) {
        int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            YTriangle2d curTr = triangles.get(i);
            for (int j=0; j<3; j++) {
                curTr.p[j].dRotate(angle);
            }
        }
    }
    
    /**
     * Negates x of every vertex, which reflects the shape across the y axis of its current frame.
     */
    public void dMirrorX() {
    	int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            YTriangle2d curTr = triangles.get(i);
            for (int j=0; j<3; j++) {
                curTr.p[j].x = -curTr.p[j].x;
            }
        }
    }
    
    public void dMirrorY() {
    	int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            YTriangle2d curTr = triangles.get(i);
            for (int j=0; j<3; j++) {
                curTr.p[j].y = -curTr.p[j].y;
            }
        }
    }
    
    /**
     * Writes rotated copies into result and sets result's center to the origin; this object is
     * left unchanged.
     */
    public void sRotateRelative(double angle, YTriangulatedObject2d result) {
    	result.resizeTo(this);
    	
        int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            YTriangle2d curTr = triangles.get(i);
            YTriangle2d resTr = result.triangles.get(i);
            for (int j=0; j<3; j++) {
                curTr.p[j].sRotate(angle, resTr.p[j]);
            }
        }
        result.center.set(0.0, 0.0);
    }
    
    /**
     * Sets center to the middle of the bounding box of all vertices, not to their average; e.g. x
     * from -1 to 3 and y from 0 to 2 give (1,1). An empty list leaves center unchanged.
     */
    public void recalculateCenter() {
    	int numOfTriangles = triangles.size();
    	if (numOfTriangles >= 1) {
    		double maxX = triangles.get(0).p[0].x, maxY = triangles.get(0).p[0].y, minX = maxX, minY = maxY;
    		
    		YTriangle2d curTr;
    		YVector2d v;
    		for (int i=0; i<numOfTriangles; i++) {
    			curTr = triangles.get(i);
    			for (int j=0; j<3; j++) {
    				v = curTr.p[j];
    				if (v.x < minX) minX = v.x;
    				if (v.x > maxX) maxX = v.x;
    				if (v.y < minY) minY = v.y;
    				if (v.y > maxY) maxY = v.y;
    			}
    		}
    		center.set((minX + maxX)/2, (minY + maxY)/2);
    	}
    }
    
    /**
     * Subtracts center from every vertex; recalculatePointsRelativeToAbsolute undoes this as long
     * as center has not changed in between.
     */
    public void recalculatePointsAbsoluteToRelative() {
    	YTriangle2d curTr;
    	int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            curTr = triangles.get(i);
            for (int j=0; j<3; j++) {
            	curTr.p[j].set((curTr.p[j].x - center.x), (curTr.p[j].y - center.y));
            }
        } 
    }
    
    public void recalculatePointsRelativeToAbsolute() {
    	YTriangle2d curTr;
    	int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            curTr = triangles.get(i);
            for (int j=0; j<3; j++) {
            	curTr.p[j].set((curTr.p[j].x + center.x), (curTr.p[j].y + center.y));
            }
        } 
    }
    
    /**
     * Writes this object's points shifted by pos into result and sets result's center to pos,
     * leaving this object untouched.
     */
    public void sMoveRelativeToAbsolute(YVector2d pos, YTriangulatedObject2d result) {
    	result.resizeTo(this);
    	
    	result.center.set(pos.x, pos.y);
    	YTriangle2d curTr;
    	YTriangle2d resTr;
    	int numOfTriangles = triangles.size();
        for (int i=0; i<numOfTriangles; i++) {
            curTr = triangles.get(i);
            resTr = result.triangles.get(i);
            for (int j=0; j<3; j++) {
            	resTr.p[j].set((curTr.p[j].x + pos.x), (curTr.p[j].y + pos.y));
            }
        }
    }
    
	@Override
	public YTriangulatedObject2d clone() {
		// Creates pools, and a center at the origin, if this object was built from a list without them.
		checkAndCreatePools();
		if (center == null) center = vectorsPool.newObject().set(0.0, 0.0);
		return clone(trianglesPool, vectorsPool);
	}
	
	/**
	 * Creates only the pools that are still missing; their factories build default triangles, so
	 * triangles from these pools arrive with three vectors.
	 */
	private void checkAndCreatePools() {
		if (trianglesPool == null) {
			Pool.PoolObjectFactory<YTriangle2d> trianglesFactory = new Pool.PoolObjectFactory<YTriangle2d>() {
				@Override
				public YTriangle2d createObject() { return new YTriangle2d(); }
			};
			trianglesPool = new Pool<YTriangle2d>(trianglesFactory, poolsSize);
		}
		
		if (vectorsPool == null) {
			Pool.PoolObjectFactory<YVector2d> vectorsFactory = new Pool.PoolObjectFactory<YVector2d>() {
				@Override
				public YVector2d createObject() { return new YVector2d(); }
			};
			vectorsPool = new Pool<YVector2d>(vectorsFactory, poolsSize);
		}
	}
	
	/**
	 * True if any triangle contains p; p must be in the same frame, relative or absolute, as the
	 * stored points.
	 */
	public boolean isPointInside(YVector2d p) {
		int len = triangles.size();
		for (int i=0; i<len; i++) 
			if (YOverlapTesterD.isPointInside(triangles.get(i), p)) return true;
		return false;
	}
}
