/*
 * Smooths doubles: a plain mean of the first depth samples, then exponential weighting by 1/depth;
 * angular mode unwraps inputs across ±π.
 */
package com.velvirel.ytools.math;

public class YLeakyFilterD {

	int counter = 0;
	double origin = 0;
	int maxCounter = 50;
	boolean isAngular = false;
	
	public YLeakyFilterD() {}
	public YLeakyFilterD(int depth, boolean isAngular) {
		this.maxCounter = depth;
		this.isAngular = isAngular;
	}	
	public void reinit(int depth, boolean isAngular) {
		this.counter = 0;
		this.origin = 0;
		this.maxCounter = depth;
		this.isAngular = isAngular;		
	}
	public void reset() {
		this.counter = 0;
		this.origin = 0;		
	}
	
	public double update(double newValue) {	
		// NaN is unequal to itself, so it returns 0 and leaves the state untouched.
		if (newValue!=newValue) return 0;
		counter++;
		if (counter>maxCounter) counter = maxCounter;
		double delta = origin - newValue;		
		
		if (isAngular) {
			// Origin 3.1, input −3.1, counter 2 gives −3.14, not 0.
			if (delta>Constants.PI) origin -= Constants.TWO_PI;
			else
				if (delta<-Constants.PI) origin += Constants.TWO_PI;
		}
		origin = (origin*(counter-1) + newValue)/counter;
		return origin;
	}
	

}
