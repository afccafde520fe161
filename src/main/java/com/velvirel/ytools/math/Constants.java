/*
 * Double and float forms of π, 2π, π/2 and the degrees-per-radian factor, written with more digits
 * than either type can hold.
 */
package com.velvirel.ytools.math;

/**
 * Различные математические константы
 */
public class Constants {	
	public static final double TWO_PI = 6.2831853071795864769252867665590;
	public static final double PI = 3.1415926535897932384626433832795;
	public static final double HALF_PI = 1.5707963267948966192313216916397;		
	/**
	 * Degrees in one radian, 180/π; multiplying radians by it gives degrees.
	 */
	public static final double PIG = 57.295779513082320876798154814105;
	public static final float fTWO_PI = 6.2831853071795864769252867665590f;
	public static final float fPI = 3.1415926535897932384626433832795f;
	public static final float fHALF_PI = 1.5707963267948966192313216916397f;		
	public static final float fPIG = 57.295779513082320876798154814105f;
}
