/*
 * Float twin of the double filter: a running mean up to depth samples, then weight 1/depth per
 * sample, with optional ±π unwrapping.
 */
package com.velvirel.ytools.math;

public class YLeakyFilterF {

	int counter = 0;
	float origin = 0;
	int maxCounter = 50;
	boolean isAngular = false;
	
	public YLeakyFilterF() {}
	public YLeakyFilterF(int depth, boolean isAngular) {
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
	
	public float update(float newValue) {	
		// A NaN input returns 0 without touching counter or origin.
		if (newValue!=newValue) return 0;
		counter++;
		if (counter>maxCounter) counter = maxCounter;
		float delta = origin - newValue;		
		
		if (isAngular) {
			// Shifts origin by 2π toward the input, so origin 3.1 and input −3.1 at counter 2
			// average to −3.14.
			if (delta>Constants.fPI) origin -= Constants.fTWO_PI;
			else
				if (delta<-Constants.fPI) origin += Constants.fTWO_PI;
		}
		origin = (origin*(counter-1) + newValue)/counter;
		return origin;
	}
	

}
