/*
 * Collects colored 2D line segments into CPU-side arrays and sends them to OpenGL ES as one
 * GL_LINES draw. Every vertex takes six floats (x, y, r, g, b, a) and every segment takes two
 * short indices. The draw methods append to these arrays, advance three cursors and a line count,
 * and copy the color in force at call time into each vertex. Callers reset with beginBatch, append
 * any number of lines or polylines, then call endBatch, which uploads the filled part of both
 * arrays and draws it with one line width for the whole batch.
 */
package com.velvirel.ytools.gameframework.ogl;

import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.math.floatgeometry.YVector2f;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class LinesBatcher {
	/**
	 * Current color, copied into every vertex appended afterwards; changing it never alters
	 * vertices already in the buffer. Alpha starts at 255, and the three-argument setColor also
	 * sets 255.
	 */
	float curR = 0, curG = 0, curB = 0, curA = 255;
	/**
	 * Only the value held when endBatch runs reaches glLineWidth, so all lines of a batch share
	 * one width.
	 */
	float curLinesWidth = 1f;
	GLGraphics glGraphics;
	
	/**
	 * Room for maxLines * 2 vertices of 6 floats each, while indicesBuffer holds 2 indices per
	 * line. Nothing checks bounds, so appending past this capacity throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final float[] verticesBuffer;
    final short[] indicesBuffer;
    final Vertices vertices;
    
	/**
	 * verticesBufIndex is the next free float slot, indicesBufIndex the next free index slot, and
	 * numOfVertices the index the next vertex will get. Indices are shorts, so one batch can
	 * address at most 32767 vertices.
	 */
	int verticesBufIndex;
	short indicesBufIndex, numOfVertices;
	int numOfLines;
	
	public LinesBatcher(GLGraphics glGraphics, int maxLines) {
        this.glGraphics = glGraphics;
        
        verticesBuffer = new float[maxLines * 2 * 6];
        indicesBuffer  = new short[maxLines * 2];
        
        // Per-vertex color but no texture coordinates, matching the six-float layout written by
        // the draw methods.
        vertices = new Vertices(glGraphics, maxLines * 2, maxLines * 2,
            true, false);
        
        verticesBufIndex = 0;
        indicesBufIndex  = 0;
        numOfVertices = 0;
        
        numOfLines = 0;
	}
	
	public void setColor(float r, float g, float b, float a) {
		this.curR = r;
		this.curG = g;
		this.curB = b;
		this.curA = a;
	}
	
	public void setColor(float r, float g, float b) {
		this.curR = r;
		this.curG = g;
		this.curB = b;
		this.curA = 255;
	}
	
	public void setLineWidth(float width) {
		curLinesWidth = width;
	}
	
	/**
	 * Only rewinds the cursors; old array contents stay until the next draws overwrite them.
	 */
	public void beginBatch() {
		numOfLines = 0;
		verticesBufIndex = 0;
        indicesBufIndex = 0;
        numOfVertices = 0;
	}
	
	/**
	 * Cursors are not reset here, so calling endBatch again without beginBatch redraws the same
	 * lines. The count numOfLines * 2 equals indicesBufIndex, since each counted line adds two
	 * indices.
	 */
	public void endBatch() {
		glGraphics.getGL().glLineWidth(curLinesWidth);
		vertices.setVertices(verticesBuffer, 0, verticesBufIndex);
        vertices.setIndices(indicesBuffer, 0, indicesBufIndex);
        vertices.bind();
        vertices.draw(GL10.GL_LINES, 0, numOfLines * 2);
        vertices.unbind();
	}
	
	/**
	 * Shares vertices between neighbouring segments. The first segment's two indices are written
	 * before the loop; from the third point on, the loop repeats the previous end index and adds
	 * the new one. Example: three points starting at numOfVertices 0 give indices 0,1,1,2 and two
	 * lines; with isClosed the pair 2,0 is added and three lines are counted. Fewer than two
	 * points appends nothing.
	 */
	public void drawLinesSequenceF(List<YVector2f> sequence, boolean isClosed) {
		final int len = sequence.size();
		if (len >= 2) {
			// Kept so a closed sequence can link its last vertex back to its first.
			short firstInd = numOfVertices;
			indicesBuffer[indicesBufIndex++] = numOfVertices ++;
			indicesBuffer[indicesBufIndex++] = numOfVertices ++;
			for (int i = 0; i < len; i++) {
				YVector2f v = sequence.get(i);
				verticesBuffer[verticesBufIndex++] = v.x;
		        verticesBuffer[verticesBufIndex++] = v.y;
		        verticesBuffer[verticesBufIndex++] = curR;
		        verticesBuffer[verticesBufIndex++] = curG;
		        verticesBuffer[verticesBufIndex++] = curB;
		        verticesBuffer[verticesBufIndex++] = curA;
		        // Points 0 and 1 already got their indices before the loop, so only later points
		        // start a new segment.
		        if (i > 1) {
		        	indicesBuffer[indicesBufIndex] = indicesBuffer[indicesBufIndex - 1];
		        	indicesBufIndex ++;
		        	indicesBuffer[indicesBufIndex++] = numOfVertices ++;
		        }
			}
			// The closing segment runs from the last written index back to firstInd, making len
			// segments instead of len - 1.
			if (isClosed) {
				indicesBuffer[indicesBufIndex] = indicesBuffer[indicesBufIndex - 1];
	        	indicesBufIndex ++;
	        	indicesBuffer[indicesBufIndex++] = firstInd;
	        	numOfLines += len;
			} else {
				numOfLines += len - 1;
			}
		}
	}
	
	/**
	 * Same index scheme as drawLinesSequenceF, with double coordinates narrowed to float.
	 */
	public void drawLinesSequenceD(List<YVector2d> sequence, boolean isClosed) {
		final int len = sequence.size();
		if (len >= 2) {
			short firstInd = numOfVertices;
			indicesBuffer[indicesBufIndex++] = numOfVertices ++;
			indicesBuffer[indicesBufIndex++] = numOfVertices ++;
			for (int i = 0; i < len; i++) {
				YVector2d v = sequence.get(i);
				verticesBuffer[verticesBufIndex++] = (float)v.x;
		        verticesBuffer[verticesBufIndex++] = (float)v.y;
		        verticesBuffer[verticesBufIndex++] = curR;
		        verticesBuffer[verticesBufIndex++] = curG;
		        verticesBuffer[verticesBufIndex++] = curB;
		        verticesBuffer[verticesBufIndex++] = curA;
		        if (i > 1) {
		        	indicesBuffer[indicesBufIndex] = indicesBuffer[indicesBufIndex - 1];
		        	indicesBufIndex ++;
		        	indicesBuffer[indicesBufIndex++] = numOfVertices ++;
		        }
			}
			if (isClosed) {
				indicesBuffer[indicesBufIndex] = indicesBuffer[indicesBufIndex - 1];
	        	indicesBufIndex ++;
	        	indicesBuffer[indicesBufIndex++] = firstInd;
	        	numOfLines += len;
			} else {
				numOfLines += len - 1;
			}
		}
	}
	
	/**
	 * Stores both endpoints as two new vertices without sharing: 12 floats, 2 indices and one
	 * counted line per call.
	 */
	public void drawLine(YVector2f p1, YVector2f p2) {
		verticesBuffer[verticesBufIndex++] = p1.x;
        verticesBuffer[verticesBufIndex++] = p1.y;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        verticesBuffer[verticesBufIndex++] = p2.x;
        verticesBuffer[verticesBufIndex++] = p2.y;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        numOfLines ++;
	}
	
	public void drawLine(YVector2d p1, YVector2d p2) {
		verticesBuffer[verticesBufIndex++] = (float)p1.x;
        verticesBuffer[verticesBufIndex++] = (float)p1.y;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        verticesBuffer[verticesBufIndex++] = (float)p2.x;
        verticesBuffer[verticesBufIndex++] = (float)p2.y;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        numOfLines ++;
	}
	
	public void drawLine(float x1, float y1, float x2, float y2) {
		verticesBuffer[verticesBufIndex++] = x1;
        verticesBuffer[verticesBufIndex++] = y1;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        verticesBuffer[verticesBufIndex++] = x2;
        verticesBuffer[verticesBufIndex++] = y2;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        numOfLines ++;
	}
	
	public void drawLine(double x1, double y1, double x2, double y2) {
		verticesBuffer[verticesBufIndex++] = (float)x1;
        verticesBuffer[verticesBufIndex++] = (float)y1;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        verticesBuffer[verticesBufIndex++] = (float)x2;
        verticesBuffer[verticesBufIndex++] = (float)y2;
        verticesBuffer[verticesBufIndex++] = curR;
        verticesBuffer[verticesBufIndex++] = curG;
        verticesBuffer[verticesBufIndex++] = curB;
        verticesBuffer[verticesBufIndex++] = curA;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        indicesBuffer[indicesBufIndex++] = numOfVertices ++;
        numOfLines ++;
	}
}
