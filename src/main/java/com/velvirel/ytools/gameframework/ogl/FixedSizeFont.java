/*
 * Draws text from a monospaced glyph sheet. The constructor cuts glyphsCount regions from the
 * texture, row by row. drawScaledText maps each character to a region by its distance from '0' and
 * puts glyph-sized sprites side by side into the batcher. That batcher must already be in a batch
 * with the font's texture.
 */
package com.velvirel.ytools.gameframework.ogl;

/**
 * A font of equal glyphs cut in a grid from a texture. The glyphs are the characters from '0' on,
 * in ASCII order; lower case letters draw with the capitals, and any other character, such as a
 * space, only advances.
 */
public class FixedSizeFont {
	static final char FIRST_CHAR = '0';
	
	final int glyphWidth, glyphHeight;
	final TextureRegion[] glyphs;
	float scale;
	
	public FixedSizeFont(Texture texture, int offsetX, int offsetY, int glyphsPerRow,
			int glyphWidth, int glyphHeight, float scale, int glyphsCount) {
		this.glyphWidth = glyphWidth;
		this.glyphHeight = glyphHeight;
		this.scale = scale;
		glyphs = new TextureRegion[glyphsCount];
		for (int i = 0; i < glyphsCount; i++) {
			// Glyph i sits at column i % glyphsPerRow and row i / glyphsPerRow; with 10 per row,
			// 'A' (index 17) is at column 7, row 1.
			glyphs[i] = new TextureRegion(texture,
					offsetX + (i % glyphsPerRow) * glyphWidth,
					offsetY + (i / glyphsPerRow) * glyphHeight,
					glyphWidth, glyphHeight);
		}
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	/**
	 * (x, y) is the centre of the first glyph; the text runs to the right.
	 */
	public void drawScaledText(SpriteBatcher batcher, String text, float x, float y) {
		float w = getWidth(), h = getHeight();
		int len = text.length();
		for (int i = 0; i < len; i++) {
			int index = Character.toUpperCase(text.charAt(i)) - FIRST_CHAR;
			if (index >= 0 && index < glyphs.length) {
				batcher.drawSprite(x, y, w, h, glyphs[index]);
			}
			// Every character advances the pen, whether drawn or not, which keeps drawing in line
			// with getWidth(String).
			x += w;
		}
	}
	
	public float getHeight() {
		return glyphHeight * scale;
	}
	
	public float getWidth() {
		return glyphWidth * scale;
	}
	
	public float getWidth(String text) {
		// Counts every character, including spaces and characters that have no glyph.
		return text.length() * getWidth();
	}
}
