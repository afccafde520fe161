/*
 * Recycles objects: newObject hands out the most recently freed object, or a new one from the
 * factory when none is kept, and free keeps returned objects up to maxSize.
 */
package com.velvirel.ytools.memory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps freed objects for reuse, so that the game loop creates no garbage. At most maxSize freed
 * objects are kept; the rest are left to the garbage collector.
 */
public class Pool<T> {
	public interface PoolObjectFactory<T> {
		public T createObject();
	}
	
	private final List<T> freeObjects;
	private final PoolObjectFactory<T> factory;
	private final int maxSize;
	
	public Pool(PoolObjectFactory<T> factory, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;
		this.freeObjects = new ArrayList<T>(maxSize);
	}
	
	/**
	 * A freed object keeps the values it had, so the caller sets what it needs.
	 */
	public T newObject() {
		if (freeObjects.size() == 0) {
			return factory.createObject();
		}
		// Taking from the end avoids shifting the list, so reuse is last in, first out.
		return freeObjects.remove(freeObjects.size() - 1);
	}
	
	public void free(T object) {
		if (freeObjects.size() < maxSize) {
			freeObjects.add(object);
		}
	}
}
