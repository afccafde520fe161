package com.velvirel.ytools.math;

/**
 * Преобразования между числовыми типами.
 */
public class YTypesConverter {
	
	/**
	 * Halves round up: 2.5 gives 3, and -2.5 gives -2.
	 */
	static int roundedInt(float v) {
		return Math.round(v);
	}

}
