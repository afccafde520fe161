package com.velvirel.ytools.gameframework.ogl.transitions;

import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.ScreenTransitionGL;

/**
 * Плавный переход между экранами - слева направо.
 * Старый экран плавно выезжает за пределы экрана, а новый - плавно въезжает
 */
public class ScreenTransitionLeftToRight  extends ScreenTransitionGL {

	public ScreenTransitionLeftToRight(GLGame game,
			GLScreen screen1, GLScreen screen2,
			float animationDuration) {
		super(game, screen1, screen2, animationDuration);
	}

	/**
	 * Настройки камеры при первом экране
	 */
	@Override
	protected void setCameraForScreen1() {
		// At p=0 the camera x is width/2 (centered). At p=1 it is 1.5*width, one full screen over.
		camera.setPosition(glGraphics.getWidth()*(animationPartComplete+0.5f), glGraphics.getHeight()/2);
		camera.zoom(1.0f);
	}

	/**
	 * Настройки камеры при втором экране
	 */
	@Override
	protected void setCameraForScreen2() {
		// Always one width behind screen1's camera: -width/2 at p=0 and width/2 (the normal
		// center) at p=1.
		camera.setPosition(glGraphics.getWidth()*(animationPartComplete-0.5f), glGraphics.getHeight()/2);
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
