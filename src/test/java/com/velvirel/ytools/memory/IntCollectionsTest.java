/*
 * Checks the fixed-capacity int containers through short push, pop, set and resize runs, watching
 * counts, order and the overflow flag. The queue holds one item fewer than its capacity, the stack
 * holds all of it, and popping an empty one gives 0.
 */
package com.velvirel.ytools.memory;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules of the fixed-size IntQueue, IntStack and IntArray: none grows, each drops what does not
 * fit and sets its overflow flag.
 */
public class IntCollectionsTest {
	
	@Test
	public void queueKeepsOneCellFreeAndWrapsAround() {
		IntQueue q = new IntQueue(4);
		q.push(1);
		q.push(2);
		q.push(3);
		assertFalse(q.isOverflowed());
		q.push(4);
		assertTrue(q.isOverflowed());
		assertEquals(3, q.countItems());
		assertEquals(1, q.pop());
		assertEquals(2, q.pop());
		// back wraps to cell 0, then front follows it
		q.push(5);
		q.push(6);
		assertEquals(3, q.countItems());
		assertEquals(3, q.pop());
		assertEquals(5, q.pop());
		assertEquals(6, q.pop());
		assertTrue(q.isEmpty());
		// clear also resets the overflow flag.
		q.clear();
		assertEquals(0, q.pop());
		assertFalse(q.isOverflowed());
	}
	
	@Test
	public void stackUsesEveryCellAndFlagsOverAndUnderflow() {
		IntStack s = new IntStack(2);
		s.push(1);
		s.push(2);
		assertFalse(s.isOverflowed());
		s.push(3);
		assertTrue(s.isOverflowed());
		assertEquals(2, s.pop());
		assertEquals(1, s.pop());
		s.clear();
		assertEquals(0, s.pop());
		// Popping the empty stack sets the same flag as an overflow.
		assertTrue(s.isOverflowed());
	}
	
	@Test
	public void arrayDropsValuesPastCapacityAndSetGrowsSize() {
		IntArray a = new IntArray(3);
		assertTrue(a.addIfNotExist(5));
		assertFalse(a.addIfNotExist(5));
		// set past the size grows it to index + 1.
		a.set(2, 7);
		assertEquals(3, a.size());
		a.add(8);
		assertTrue(a.isOverflowed());
		a.clear();
		a.set(3, 1);
		assertTrue(a.isOverflowed());
		assertEquals(0, a.get(3));
		a.clear();
		// Index 3 asks for four cells, more than the capacity, so the size stays 0.
		a.resize(3);
		assertTrue(a.isOverflowed());
		assertEquals(0, a.size());
		// resize takes the last index; clear leaves the old cells in place
		a.resize(2);
		assertEquals(7, a.popLast());
		assertFalse(a.contains(7));
		// popLast only shrinks the size: the cell keeps 7, which get still reads while contains no
		// longer sees it.
		assertEquals(7, a.get(2));
		a.clear();
		assertEquals(0, a.popLast());
	}
}
