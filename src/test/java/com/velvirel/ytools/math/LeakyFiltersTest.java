/*
 * Feeds the same value sequence to the double and the float filter, both with depth 2. Trace: 4
 * passes through; (4 + 8)/2 = 6; the count stays at 2, so (6 + 8)/2 = 7; NaN is skipped; (7 + 8)/2
 * = 7.5. In angular mode the mean goes the short way round through ±PI.
 */
package com.velvirel.ytools.math;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules of YLeakyFilterD and YLeakyFilterF: a running mean whose count caps at the depth.
 */
public class LeakyFiltersTest {
	private static final double E = 1e-9;
	/**
	 * The float tolerance is looser to fit float rounding.
	 */
	private static final float EF = 1e-5f;
	
	@Test
	public void doubleFilterPassesTheFirstValueThenAveragesOverDepth() {
		YLeakyFilterD f = new YLeakyFilterD(2, false);
		assertEquals(4, f.update(4), E);
		assertEquals(6, f.update(8), E);
		// the count stays at 2, so the old mean weighs as much as the new value
		assertEquals(7, f.update(8), E);
		// NaN returns 0 and leaves the state as it was
		assertEquals(0, f.update(Double.NaN), E);
		assertEquals(7.5, f.update(8), E);
		// From 7.5 the gap of 0.5 halves at each of the next 61 updates, ending far below E.
		for (int i = 0; i < 60; i++) f.update(8);
		assertEquals(8, f.update(8), E);
		f.reset();
		// After reset the next value passes through unchanged.
		assertEquals(1, f.update(1), E);
	}
	
	@Test
	public void doubleAngularFilterAveragesTheShortWayAround() {
		YLeakyFilterD f = new YLeakyFilterD(2, true);
		f.update(3);
		// 3 and -3 lie 2*PI - 6, about 0.28, apart across ±PI, so their mean falls on the wrap
		// point; which sign comes back depends on the order of the inputs.
		assertEquals(-Math.PI, f.update(-3), E);
		f.reset();
		f.update(-3);
		assertEquals(Math.PI, f.update(3), E);
		f.reinit(2, false);
		f.update(-3);
		// A plain mean of -3 and 3 gives 0; had the state from before reinit survived, this would
		// not be 0, so reinit also clears it.
		assertEquals(0, f.update(3), E);
	}
	
	@Test
	public void floatFilterPassesTheFirstValueThenAveragesOverDepth() {
		YLeakyFilterF f = new YLeakyFilterF(2, false);
		assertEquals(4, f.update(4), EF);
		assertEquals(6, f.update(8), EF);
		assertEquals(7, f.update(8), EF);
		assertEquals(0, f.update(Float.NaN), EF);
		assertEquals(7.5f, f.update(8), EF);
		for (int i = 0; i < 60; i++) f.update(8);
		assertEquals(8, f.update(8), EF);
		f.reset();
		assertEquals(1, f.update(1), EF);
	}
	
	@Test
	public void floatAngularFilterAveragesTheShortWayAround() {
		YLeakyFilterF f = new YLeakyFilterF(2, true);
		f.update(3);
		assertEquals(-Constants.fPI, f.update(-3), EF);
		f.reset();
		f.update(-3);
		assertEquals(Constants.fPI, f.update(3), EF);
		f.reinit(2, false);
		f.update(-3);
		assertEquals(0, f.update(3), EF);
	}
}
