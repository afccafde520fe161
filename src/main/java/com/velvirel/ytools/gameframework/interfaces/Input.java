/*
 * Touch input arrives as typed events: a listener buffers them, and a screen drains the buffer
 * with getTouchEvents once per frame.
 */
package com.velvirel.ytools.gameframework.interfaces;

import java.util.List;

public interface Input {
	/**
	 * Coordinates are screen pixels with y pointing down. Each event is a fresh object, so a
	 * screen may change its fields.
	 */
	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;
		
		/**
		 * type is one of the TOUCH_ constants above; fingerID follows one finger from down to up.
		 */
		public int type;
		public int x, y;
		public int fingerID;
	}
	
	/**
	 * Returns the events that arrived since the previous call, oldest first.
	 */
	public List<TouchEvent> getTouchEvents();
}
