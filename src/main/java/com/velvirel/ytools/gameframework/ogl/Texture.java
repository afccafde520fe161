/*
 * Wraps one GL texture. load generates a texture name, decodes the asset to a bitmap, uploads it
 * with linear filtering and records its size. bind, unbind and dispose act on that name. All of
 * them need the current GL context, so they run on the render thread. After the context is
 * recreated the old name is gone, and reload must run before the texture is used.
 */
package com.velvirel.ytools.gameframework.ogl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture made from a PNG in the assets. reload() uploads it again after the GL context was
 * lost.
 */
public class Texture {
	final GLGraphics glGraphics;
	final GLGame glGame;
	final String fileName;
	int textureId;
	public int pixelWidth, pixelHeight;
	
	public Texture(GLGame glGame, String fileName) {
		this.glGame = glGame;
		this.glGraphics = glGame.glGraphics;
		this.fileName = fileName;
		load();
	}
	
	private void load() {
		GL10 gl = glGraphics.getGL();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];
		
		Bitmap bitmap;
		try (InputStream in = glGame.getAssets().open(fileName)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A missing or unreadable asset stops the game with the file name in the message.
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Unbinding leaves no texture bound for later GL calls.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		pixelWidth = bitmap.getWidth();
		pixelHeight = bitmap.getHeight();
		// The pixels now live in GL, so the bitmap's memory is freed at once; its size was read
		// just before.
		bitmap.recycle();
	}
	
	public void reload() {
		load();
	}
	
	public void bind() {
		glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
	
	public void unbind() {
		glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
	
	public void dispose() {
		GL10 gl = glGraphics.getGL();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDeleteTextures(1, new int[] { textureId }, 0);
	}
}
