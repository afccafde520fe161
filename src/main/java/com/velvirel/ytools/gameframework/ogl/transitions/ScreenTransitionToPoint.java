package com.velvirel.ytools.gameframework.ogl.transitions;

import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.ScreenTransitionGL;

import javax.microedition.khronos.opengles.GL10;

/**
 * Плавный переход между экранами - в заданную точку.
 * В самом начале "горизонт" смотрит на установленную точку экрана, а
 * в самом конце - в середину экрана.
 */
public class ScreenTransitionToPoint extends ScreenTransitionGL {

	private float x = 0f;
	private float y = 0f;
	private float dx = 0f;
	private float dy = 0f;
	
	public ScreenTransitionToPoint(GLGame game,
			GLScreen screen1, GLScreen screen2, float toX, float toY, float animationDuration) {
		super(game, screen1, screen2, animationDuration);
		
		x = toX;
		y = toY;
		dx = super.glGraphics.getWidth()/2-x;
		dy = super.glGraphics.getHeight()/2-y;
	}

	/**
	 * Настройки камеры при первом экране
	 */
	@Override
	protected void setCameraForScreen1() {
		float a;
		// p is clamped to 0.999 so 1-p never reaches zero. Zoom tops out at 1000 near the end.
		if (animationPartComplete>0.999f) a = 0.999f;
		else a = animationPartComplete;
		// a = 1/(1-p). It is 1 at p=0 (the normal view), 2 at p=0.5, and grows as screen1 zooms
		// toward the point.
		a = (1-a);
		a = 1/a;
		// With a=1 the position is x+dx, the center, which matches setCameraNormal at the start.
		camera.setPosition(x+dx*a, y+dy*a);
		camera.zoom(a);
	}

	/**
	 * Настройки камеры при втором экране
	 */
	@Override
	protected void setCameraForScreen2() {
		camera.setPosition(glGraphics.getWidth()/2, glGraphics.getHeight()/2);
		camera.zoom(1.0f);
	}

	/**
	 * Настройки камеры после окончания перехода
	 */
	@Override
	protected void setCameraNormal() {
		camera.setPosition(glGraphics.getWidth()/2, glGraphics.getHeight()/2);
		camera.zoom(1.0f);		
	}

	@Override
	protected void updateAnimation() {}

	/**
	 * Overridden so screen2 is drawn first and the zooming screen1 on top. Once the duration is
	 * over, only screen2 is drawn.
	 */
	@Override
	public void present(float deltaTime) {
		if (isFirstUpdate) return;
		
		GL10 gl = glGraphics.getGL();
		setCameraNormal();
		camera.setViewportAndMatrices();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		if (animationTime<ANIMATION_DURATION)
		{
			setCameraForScreen2();
			screen2.presentTransitioned(0);
			setCameraForScreen1();
			screen1.presentTransitioned(0);
		}
		else
		{			
			setCameraNormal();
			screen2.presentTransitioned(0);
		}		
	}	
}
