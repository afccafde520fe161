package com.velvirel.ytools.gameframework.ogl.transitions;

import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.ScreenTransitionGL;

/**
 * Плавный переход между экранами - снизу вверх.
 * Старый экран плавно выезжает за пределы экрана, а новый - плавно въезжает
 */
public class ScreenTransitionBottomToTop extends ScreenTransitionGL {
	
	public ScreenTransitionBottomToTop(GLGame game,
			GLScreen screen1, GLScreen screen2,
			float animationDuration) {
		super(game, screen1, screen2, animationDuration);
	}

	/**
	 * Настройки камеры при первом экране
	 */
	@Override
	protected void setCameraForScreen1() {
		// Camera y is height*(p+0.5), where p is animationPartComplete. It is height/2 (centered)
		// at p=0 and 1.5*height at p=1, one full screen away.
		camera.setPosition(glGraphics.getWidth()/2,
			glGraphics.getHeight()*(animationPartComplete+0.5f));
		camera.zoom(1.0f);
	}

	/**
	 * Настройки камеры при втором экране
	 */
	@Override
	protected void setCameraForScreen2() {
		// Always one height below screen1's camera: -height/2 at p=0 and height/2 (the normal
		// center) at p=1.
		camera.setPosition(glGraphics.getWidth()/2,
			glGraphics.getHeight()*(animationPartComplete-0.5f));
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
