package com.velvirel.ytools.gameframework.ogl.transitions;

import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.ScreenTransitionGL;

/**
 * Плавный переход между экранами - сверху вниз.
 * Старый экран плавно выезжает за пределы экрана, а новый - плавно въезжает
 */
public class ScreenTransitionTopToBottom extends ScreenTransitionGL {

	public ScreenTransitionTopToBottom(GLGame game,
			GLScreen screen1, GLScreen screen2,
			float animationDuration) {
		super(game, screen1, screen2, animationDuration);
	}

	/**
	 * Настройки камеры при первом экране
	 */
	@Override
	protected void setCameraForScreen1() {
		// Camera y goes from height/2 at p=0 to -height/2 at p=1, one full screen away.
		camera.setPosition(glGraphics.getWidth()/2,
			glGraphics.getHeight()*(-animationPartComplete+0.5f));
		camera.zoom(1.0f);
	}

	/**
	 * Настройки камеры при втором экране
	 */
	@Override
	protected void setCameraForScreen2() {
		// Always one height above screen1's camera: 1.5*height at p=0 and height/2 (the normal
		// center) at p=1.
		camera.setPosition(glGraphics.getWidth()/2,
			glGraphics.getHeight()*(-animationPartComplete+1.5f));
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
}
