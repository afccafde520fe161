/*
 * Batches sprites for one texture. beginBatch binds the texture and resets the counts. drawSprite
 * appends four vertices per sprite to a float array. endBatch copies those into Vertices and draws
 * them through the index list fixed in the constructor. The calls must come in that order each
 * frame, with at most maxSprites sprites per batch.
 */
package com.velvirel.ytools.gameframework.ogl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects axis-aligned sprites of one texture and draws them in one call. Each sprite is four
 * vertices of x, y, u, v and two triangles.
 */
public class SpriteBatcher {
	final float[] verticesBuffer;
	final Vertices vertices;
	int bufferIndex;
	int numSprites;
	
	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
		// Four vertices of four floats each: 200 sprites need 3200 floats.
		verticesBuffer = new float[maxSprites * 4 * 4];
		vertices = new Vertices(glGraphics, maxSprites * 4, maxSprites * 6, false, true);
		
		short[] indices = new short[maxSprites * 6];
		int len = indices.length;
		short j = 0;
		// The quad with vertices j to j+3 becomes triangles (j, j+1, j+2) and (j+2, j+3, j), both
		// counterclockwise from the lower-left corner.
		for (int i = 0; i < len; i += 6, j += 4) {
			indices[i + 0] = (short)(j + 0);
			indices[i + 1] = (short)(j + 1);
			indices[i + 2] = (short)(j + 2);
			indices[i + 3] = (short)(j + 2);
			indices[i + 4] = (short)(j + 3);
			indices[i + 5] = (short)(j + 0);
		}
		vertices.setIndices(indices, 0, len);
	}
	
	public void beginBatch(Texture texture) {
		texture.bind();
		numSprites = 0;
		bufferIndex = 0;
	}
	
	public void endBatch() {
		vertices.setVertices(verticesBuffer, 0, bufferIndex);
		vertices.bind();
		// Six indices per sprite, matching the pattern built in the constructor.
		vertices.draw(GL10.GL_TRIANGLES, 0, numSprites * 6);
		vertices.unbind();
	}
	
	/**
	 * (x, y) is the sprite's centre. The region's v1 edge is drawn at the top.
	 */
	public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		float x1 = x - halfWidth;
		float y1 = y - halfHeight;
		float x2 = x + halfWidth;
		float y2 = y + halfHeight;
		
		// Vertices go lower-left, lower-right, upper-right, upper-left, matching the index
		// pattern. The texture's v grows downward, so the bottom edge takes v2.
		putVertex(x1, y1, region.u1, region.v2);
		putVertex(x2, y1, region.u2, region.v2);
		putVertex(x2, y2, region.u2, region.v1);
		putVertex(x1, y2, region.u1, region.v1);
		numSprites++;
	}
	
	public void drawSpriteScaled(float x, float y, float width, float height, float scale, TextureRegion region) {
		drawSprite(x, y, width * scale, height * scale, region);
	}
	
	private void putVertex(float x, float y, float u, float v) {
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
