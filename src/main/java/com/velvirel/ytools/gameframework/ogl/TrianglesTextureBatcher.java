/*
 * Gathers triangles into one float array and draws them with a single GL_TRIANGLES call, with
 * optional per-vertex color and texture coordinates. Each vertex is written as x, y, then r, g, b,
 * a when hasColor is set, then u, v in the overloads taking a texture triangle. The index array is
 * fixed at construction as 0, 1, 2, and so on, so each triangle uses its own three vertices. A
 * frame runs beginBatch (the Texture overload binds when hasTexture), then drawTriangle calls that
 * append and count, then endBatch to upload, draw and unbind.
 */
package com.velvirel.ytools.gameframework.ogl;

import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.floatgeometry.YTriangle2f;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TrianglesTextureBatcher {
	Texture texture;
	
	/**
	 * Copied into each vertex at append time when hasColor is set, so setColor only affects
	 * triangles appended later.
	 */
	float curColorR = 1.1f, curColorG = 1.1f, curColorB = 1.1f, curColorA = 1.0f;
	
	boolean hasColor, hasTexture;
	
	final float[] verticesBuffer;
    final Vertices vertices;
    
    /**
     * bufferIndex is the next free float slot; numOfTriangles times 3 is the vertex count drawn.
     */
    int bufferIndex;
    int numOfTriangles;
    
	
	public TrianglesTextureBatcher(GLGraphics glGraphics, int maxTriangles, boolean hasTexture, boolean hasColor) {
		this.hasColor = hasColor;
		this.hasTexture = hasTexture;
		// Floats per vertex are 2, plus 4 for color, plus 2 for texture. Example: with both flags
		// and maxTriangles 100, that is 8 * 300 = 2400 floats. Appends are not bounds-checked, so
		// exceeding maxTriangles throws ArrayIndexOutOfBoundsException.
		verticesBuffer  = new float[((hasColor ? 4 : 0) + (hasTexture ? 2 : 0) + 2) * (maxTriangles * 3) ];
		
		vertices = new Vertices(glGraphics, maxTriangles * 3, maxTriangles * 3, hasColor, hasTexture);
        
        
        bufferIndex = 0;
        numOfTriangles = 0;
        
        
        // Sequential indices: every triangle uses its own three vertices
        short[] indices = new short[maxTriangles * 3];
        int len = indices.length;
		for (int i = 0; i < len; i++) {
            indices[i] = (short)i;
		}
        // Indices are uploaded once here; each draw uses only the first numOfTriangles * 3 of
        // them.
        vertices.setIndices(indices, 0, len);
	}
	
	public void setColor(float r, float g, float b, float a) {
		this.curColorR = r;
		this.curColorG = g;
		this.curColorB = b;
		this.curColorA = a;
	}
	
	public void setColor(float r, float g, float b) {
		this.curColorR = r;
		this.curColorG = g;
		this.curColorB = b;
		this.curColorA = 1.0f;
	}
	
	/**
	 * With a texture this overload leaves the cursors untouched, so a textured batcher must start
	 * each batch with beginBatch(Texture).
	 */
	public void beginBatch() {
		if (!hasTexture) {
			numOfTriangles = 0;
			bufferIndex = 0;
		}
	}
	
	/**
	 * The texture bound here stays bound until endBatch unbinds it.
	 */
	public void beginBatch(Texture texture) {
		if (hasTexture) {
			this.texture = texture;
			this.texture.bind();
		}
		numOfTriangles = 0;
		bufferIndex = 0;
	}
	
	/**
	 * Draws whatever the cursors still cover from the last batch without rewriting it. The texture
	 * is bound again because endBatch unbound it, so a textured batcher needs an earlier
	 * beginBatch(Texture), or texture is null.
	 */
	public void redrawSameBatch() {
		if (hasTexture) {
			texture.bind();
		}
		vertices.setVertices(verticesBuffer, 0, bufferIndex);
		vertices.bind();
        vertices.draw(GL10.GL_TRIANGLES, 0, numOfTriangles * 3);
        vertices.unbind();
		if (hasTexture) {
			texture.unbind();
		}
	}
	
	public void endBatch() {
        vertices.setVertices(verticesBuffer, 0, bufferIndex);
        vertices.bind();
        vertices.draw(GL10.GL_TRIANGLES, 0, numOfTriangles * 3);
        vertices.unbind();
        if (hasTexture) {
			texture.unbind();
		}
	}
	
	/**
	 * Vertex i of p is paired with vertex i of t, which supplies its u, v.
	 */
	public void drawTriangle(YTriangle2f p, YTriangle2f t) {
		for (int i = 0; i < 3; i++) {
			verticesBuffer[bufferIndex++] = p.p[i].x;
	        verticesBuffer[bufferIndex++] = p.p[i].y;
	        
	        if (hasColor) {
	        verticesBuffer[bufferIndex++] = curColorR;
	        verticesBuffer[bufferIndex++] = curColorG;
	        verticesBuffer[bufferIndex++] = curColorB;
	        verticesBuffer[bufferIndex++] = curColorA;
	        }
	        
	        verticesBuffer[bufferIndex++] = t.p[i].x;
	        verticesBuffer[bufferIndex++] = t.p[i].y;
	        
		}
		numOfTriangles ++;
	}
	
	public void drawTriangle(YTriangle2d p, YTriangle2f t) {
		for (int i = 0; i < 3; i++) {
			verticesBuffer[bufferIndex++] = (float)p.p[i].x;
	        verticesBuffer[bufferIndex++] = (float)p.p[i].y;
	        
	        if (hasColor) {
	        verticesBuffer[bufferIndex++] = curColorR;
	        verticesBuffer[bufferIndex++] = curColorG;
	        verticesBuffer[bufferIndex++] = curColorB;
	        verticesBuffer[bufferIndex++] = curColorA;
	        }
	        
	        verticesBuffer[bufferIndex++] = t.p[i].x;
	        verticesBuffer[bufferIndex++] = t.p[i].y;
	        
		}
		numOfTriangles ++;
	}
	
	public void drawTriangle(YTriangle2f p, YTriangle2d t) {
		for (int i = 0; i < 3; i++) {
			verticesBuffer[bufferIndex++] = p.p[i].x;
	        verticesBuffer[bufferIndex++] = p.p[i].y;
	        
	        if (hasColor) {
	        verticesBuffer[bufferIndex++] = curColorR;
	        verticesBuffer[bufferIndex++] = curColorG;
	        verticesBuffer[bufferIndex++] = curColorB;
	        verticesBuffer[bufferIndex++] = curColorA;
	        }
	        
	        verticesBuffer[bufferIndex++] = (float)t.p[i].x;
	        verticesBuffer[bufferIndex++] = (float)t.p[i].y;
	        
		}
		numOfTriangles ++;
	}
	
	public void drawTriangle(YTriangle2d p, YTriangle2d t) {
		for (int i = 0; i < 3; i++) {
			verticesBuffer[bufferIndex++] = (float)p.p[i].x;
	        verticesBuffer[bufferIndex++] = (float)p.p[i].y;
	        
	        if (hasColor) {
	        verticesBuffer[bufferIndex++] = curColorR;
	        verticesBuffer[bufferIndex++] = curColorG;
	        verticesBuffer[bufferIndex++] = curColorB;
	        verticesBuffer[bufferIndex++] = curColorA;
	        }
	        
	        verticesBuffer[bufferIndex++] = (float)t.p[i].x;
	        verticesBuffer[bufferIndex++] = (float)t.p[i].y;
	        
		}
		numOfTriangles ++;
	}
	
	/**
	 * Writes no texture coordinates, so its records fit the layout only for a batcher built
	 * without texture.
	 */
	public void drawTriangle(YTriangle2d p) {
		for (int i = 0; i < 3; i++) {
			verticesBuffer[bufferIndex++] = (float)p.p[i].x;
	        verticesBuffer[bufferIndex++] = (float)p.p[i].y;
	        
	        if (hasColor) {
	        verticesBuffer[bufferIndex++] = curColorR;
	        verticesBuffer[bufferIndex++] = curColorG;
	        verticesBuffer[bufferIndex++] = curColorB;
	        verticesBuffer[bufferIndex++] = curColorA;
	        }
	        
		}
		numOfTriangles ++;
	}
	
	/**
	 * When the lists differ in size nothing is appended; otherwise triangles are paired by
	 * position.
	 */
	public void drawTrianglesListFF(List<YTriangle2f> pos, List<YTriangle2f> tex) {
		int givenTrianglesCount = pos.size();
		if (tex.size() == givenTrianglesCount) {
			for (int i = 0; i < givenTrianglesCount; i++) {
				this.drawTriangle(pos.get(i), tex.get(i));
			}
		}
	}
	
	/**
	 * Same pairing rule as drawTrianglesListFF, for double-precision lists narrowed to float.
	 */
	public void drawTrianglesListDD(List<YTriangle2d> pos, List<YTriangle2d> tex) {
		int givenTrianglesCount = pos.size();
		if (tex.size() == givenTrianglesCount) {
			for (int i = 0; i < givenTrianglesCount; i++) {
				this.drawTriangle(pos.get(i), tex.get(i));
			}
		}
	}
	
	public void drawTrianglesListFD(List<YTriangle2f> pos, List<YTriangle2d> tex) {
		int givenTrianglesCount = pos.size();
		if (tex.size() == givenTrianglesCount) {
			for (int i = 0; i < givenTrianglesCount; i++) {
				this.drawTriangle(pos.get(i), tex.get(i));
			}
		}
	}
	
	public void drawTrianglesListDF(List<YTriangle2d> pos, List<YTriangle2f> tex) {
		int givenTrianglesCount = pos.size();
		if (tex.size() == givenTrianglesCount) {
			for (int i = 0; i < givenTrianglesCount; i++) {
				this.drawTriangle(pos.get(i), tex.get(i));
			}
		}
	}
}
