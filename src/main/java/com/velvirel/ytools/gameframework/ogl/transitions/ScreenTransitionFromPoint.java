package com.velvirel.ytools.gameframework.ogl.transitions;

import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.ScreenTransitionGL;

/**
 * Плавный переход между экранами - из-за заданной точки.
 * В самом начале "горизонт" смотрит на установленную точку экрана, а
 * в самом конце - в середину экрана.
 */
public class ScreenTransitionFromPoint  extends ScreenTransitionGL {

	private float x = 0f;
	private float y = 0f;
	private float dx = 0f;
	private float dy = 0f;
	
	public ScreenTransitionFromPoint(GLGame game,
			GLScreen screen1, GLScreen screen2, float fromX, float fromY,
			float animationDuration) {
		super(game, screen1, screen2, animationDuration);
		
		x = fromX;
		y = fromY;		
		// dx and dy are fixed here, so later changes to the screen size are not tracked.
		dx = super.glGraphics.getWidth()/2-x;
		dy = super.glGraphics.getHeight()/2-y;
	}

	/**
	 * Настройки камеры при первом экране
	 */
	@Override
	protected void setCameraForScreen1() {
		camera.setPosition(glGraphics.getWidth()/2, glGraphics.getHeight()/2);		
		camera.zoom(1.0f);
	}

	/**
	 * Настройки камеры при втором экране
	 */
	@Override
	protected void setCameraForScreen2() {
		// a is 1/p, with p clamped to at least 0.001, so there is no division by zero. Zoom starts
		// at 1000 and falls to 1.
		float a;
		if (animationPartComplete<0.001f) a = 0.001f;
		else a = animationPartComplete;
		a = 1/a;
		// At p=1, a=1, giving x+dx = width/2 and zoom 1, which matches setCameraNormal with no
		// jump.
		camera.setPosition(x+dx*a, y+dy*a);
		camera.zoom(a);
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
}
