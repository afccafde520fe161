/*
 * A plain Android view whose onDraw fills the whole canvas with opaque yellow each time it draws,
 * with no other state.
 */
package com.velvirel.games.woodenpuzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AdTestView extends View {

	public AdTestView(Context context) {
		super(context);
	}
	
	public AdTestView(Context context, AttributeSet attribSet) {
		super(context, attribSet);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRGB(0xFF, 0xFF, 0x00);
	}
}
