/*
 * Checks that Pool calls its factory only when no freed object is waiting, keeps at most maxSize
 * freed objects and hands them back last-freed first.
 */
package com.velvirel.ytools.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PoolTest {
	/**
	 * Counts factory calls, telling a reused object from a new one.
	 */
	private int created = 0;
	
	private Pool<int[]> newPool(int maxSize) {
		return new Pool<int[]>(new Pool.PoolObjectFactory<int[]>() {
			@Override
			public int[] createObject() {
				created++;
				return new int[1];
			}
		}, maxSize);
	}
	
	@Test
	public void freedObjectsAreReusedUpToMaxSize() {
		Pool<int[]> pool = newPool(2);
		int[] a = pool.newObject(), b = pool.newObject(), c = pool.newObject();
		assertEquals(3, created);
		
		pool.free(a);
		pool.free(b);
		// The third freed object is over the bound and is not kept.
		pool.free(c);
		int[] first = pool.newObject(), second = pool.newObject();
		assertEquals(3, created);
		assertSame(b, first);
		assertSame(a, second);
		
		// Both kept objects have been taken, so the factory runs again.
		int[] fresh = pool.newObject();
		assertEquals(4, created);
		assertNotSame(c, fresh);
	}
}
