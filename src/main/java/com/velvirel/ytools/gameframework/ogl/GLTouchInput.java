/*
 * Turns MotionEvents into TouchEvents and buffers them under this object's lock. getTouchEvents
 * hands over the whole buffer and starts a new one, so the caller owns the returned list and the
 * UI thread never writes into it again.
 */
package com.velvirel.ytools.gameframework.ogl;

import android.view.MotionEvent;
import android.view.View;

import com.velvirel.ytools.gameframework.interfaces.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the touches of every pointer on the GL view. Touches arrive on the UI thread and are
 * read on the render thread.
 */
public class GLTouchInput implements Input, View.OnTouchListener {
	private List<TouchEvent> buffer = new ArrayList<TouchEvent>();
	
	public GLTouchInput(View view) {
		view.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			int action = event.getActionMasked();
			int pointerIndex = event.getActionIndex();
			// On down and up only the pointer at the action index is reported; a cancel counts as
			// an up, so a screen never keeps a finger pressed.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				add(TouchEvent.TOUCH_DOWN, event, pointerIndex);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				add(TouchEvent.TOUCH_UP, event, pointerIndex);
				break;
			case MotionEvent.ACTION_MOVE:
				// A move event carries every pointer, so each one gets a drag event even if only
				// one of them moved.
				int count = event.getPointerCount();
				for (int i = 0; i < count; i++) {
					add(TouchEvent.TOUCH_DRAGGED, event, i);
				}
				break;
			}
		}
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}
	
	private void add(int type, MotionEvent event, int pointerIndex) {
		TouchEvent e = new TouchEvent();
		e.type = type;
		e.x = (int)event.getX(pointerIndex);
		e.y = (int)event.getY(pointerIndex);
		e.fingerID = event.getPointerId(pointerIndex);
		buffer.add(e);
	}
	
	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		List<TouchEvent> events = buffer;
		buffer = new ArrayList<TouchEvent>();
		return events;
	}
}
