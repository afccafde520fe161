/*
 * Models one puzzle piece as a triangulated shape plus its outline, each kept in three stages. The
 * src stage is in the figure's own frame, the rotated stage is turned by angle, and the moved
 * stage is shifted by pos. updateRotated recomputes the rotated stage and then calls updateMoved,
 * so a new angle needs updateRotated and a new pos needs updateMoved. The methods that reshape src
 * end with updateRotated, except recalculateToMassCenter, so the later stages stay in step. The
 * border lists must be sized by initRotatedAndMoved before any update. Every triangle and vector
 * is borrowed from the board's pools, so dispose must run once a figure is dropped.
 */
package com.velvirel.games.woodenpuzzle.boardmodel;

import com.velvirel.games.woodenpuzzle.Assets;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YTriangulatedObject2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;

import java.util.ArrayList;
import java.util.List;

/**
 * One puzzle piece. modelSrc and borderSrc hold the shape around its own origin (the mass center
 * once recalculateToMassCenter ran). The rotated models are src turned by angle, and the moved
 * ones are the rotated models shifted by pos. modelTexture holds, for every modelSrc triangle at
 * the same index and point by point, its texture coordinates in the wooden parts texture.
 * Triangles and vectors come from the board's pools and go back to them in dispose.
 */
public class Figure {
	public YTriangulatedObject2d modelSrc;
	public YTriangulatedObject2d modelTexture;
	public YTriangulatedObject2d modelRotated;
	public YTriangulatedObject2d modelMoved;
	
	public List<YVector2d> borderSrc = new ArrayList<YVector2d>();
	public List<YVector2d> borderRotated = new ArrayList<YVector2d>();
	public List<YVector2d> borderMoved = new ArrayList<YVector2d>();
	
	public YVector2d pos;
	public double angle = 0;
	public boolean isValidPlace = false;
	
	Board board;
	
	public Figure(Board board1) {
		board = board1;
		
		modelSrc = new YTriangulatedObject2d(board.trianglesPool, board.vectorsPool);
		modelTexture = new YTriangulatedObject2d(board.trianglesPool, board.vectorsPool);
		modelRotated = new YTriangulatedObject2d(board.trianglesPool, board.vectorsPool);
		modelMoved = new YTriangulatedObject2d(board.trianglesPool, board.vectorsPool);
		
		// Pooled vectors keep their old values, so pos is reset here.
		pos = board.vectorsPool.newObject();
		pos.set(0, 0);
	}
	
	/**
	 * Shifts modelSrc and borderSrc so that the area centroid of the triangles is the origin.
	 * Rotated and moved models are left as they are; callers run initRotatedAndMoved or
	 * updateRotated afterwards. pos is not changed.
	 */
	public void recalculateToMassCenter() {
		// Each triangle adds its area times its own centroid; dividing by the total area then
		// gives the area centroid.
		double areaSum = 0, cx = 0, cy = 0;
		
		int len = modelSrc.triangles.size();
		for (int i = 0; i < len; i++) {
			YTriangle2d t = modelSrc.triangles.get(i);
			// Absolute area, so either winding counts the same.
			double area = Math.abs((t.p[1].x - t.p[0].x)*(t.p[2].y - t.p[0].y) - (t.p[2].x - t.p[0].x)*(t.p[1].y - t.p[0].y))/2;
			areaSum += area;
			cx += area*(t.p[0].x + t.p[1].x + t.p[2].x)/3;
			cy += area*(t.p[0].y + t.p[1].y + t.p[2].y)/3;
		}
		
		// With no triangles, or only zero-area ones, the shape stays where it is rather than
		// dividing by zero.
		if (areaSum <= 0) return;
		cx /= areaSum;
		cy /= areaSum;
		
		for (int i = 0; i < len; i++) {
			YTriangle2d t = modelSrc.triangles.get(i);
			for (int j = 0; j < 3; j++) {
				t.p[j].set(t.p[j].x - cx, t.p[j].y - cy);
			}
		}
		
		len = borderSrc.size();
		for (int i = 0; i < len; i++) {
			YVector2d v = borderSrc.get(i);
			v.set(v.x - cx, v.y - cy);
		}
	}
	
	/**
	 * Gives borderRotated and borderMoved as many vectors as borderSrc (the models match their
	 * triangle counts in the s-methods), then applies angle and pos.
	 */
	public void initRotatedAndMoved() {
		resizeBorder(borderRotated);
		resizeBorder(borderMoved);
		
		updateRotated(angle);
	}
	
	private void resizeBorder(List<YVector2d> border) {
		int srcSize = borderSrc.size();
		// New vectors come from the pool with stale values; updateRotated overwrites them.
		while (border.size() < srcSize) {
			border.add(board.vectorsPool.newObject());
		}
		// Removing from the end keeps the list from shifting.
		for (int i = border.size() - 1; i >= srcSize; i--) {
			board.vectorsPool.free(border.remove(i));
		}
	}
	
	/**
	 * src turned by newAngle about the origin goes to the rotated models, then updateMoved. The
	 * borders must already have matching sizes (initRotatedAndMoved).
	 */
	public void updateRotated(double newAngle) {
		angle = newAngle;
		
		modelSrc.sRotateRelative(angle, modelRotated);
		
		int len = borderSrc.size();
		for (int i = 0; i < len; i++) {
			// Vectors at the same index pair up, which is why the border sizes must match.
			borderSrc.get(i).sRotate(angle, borderRotated.get(i));
		}
		
		updateMoved();
	}
	
	public void updateMoved() {
		modelRotated.sMoveRelativeToAbsolute(pos, modelMoved);
		
		int len = borderRotated.size();
		for (int i = 0; i < len; i++) {
			// Example: a rotated point (1, 0) with pos (5, 2) becomes (6, 2).
			borderRotated.get(i).sAdd(pos, borderMoved.get(i));
		}
	}
	
	/**
	 * Turns src itself by rotAngle, so the turn stays when angle changes later. angle itself is
	 * kept, and the rotated and moved models are refreshed with it.
	 */
	public void modifyRotatedForever(double rotAngle) {
		// Example: with angle 0, a turn of π/2 moves the src point (1, 0) to (0, 1), and it stays
		// there when angle changes later.
		modelSrc.dRotateRelative(rotAngle);
		
		int len = borderSrc.size();
		for (int i = 0; i < len; i++) {
			borderSrc.get(i).dRotate(rotAngle);
		}
		
		updateRotated(angle);
	}
	
	/**
	 * Mirrors the figure as it is seen (turned by angle) across the vertical axis through pos,
	 * keeping angle: each src point is turned by angle, gets its x negated and is turned back.
	 * Mirroring reverses the winding, so p[1] and p[2] of every model triangle are swapped (and
	 * of its texture triangle, to keep the pairing), and the border order is reversed. Board's
	 * neighbour and border detection rely on one winding. Mirroring twice gives the figure back.
	 */
	public void updateMirrored() {
		int len = modelSrc.triangles.size();
		for (int i = 0; i < len; i++) {
			YTriangle2d t = modelSrc.triangles.get(i);
			for (int j = 0; j < 3; j++) {
				// Example at angle 0: (2, 1) becomes (-2, 1), and a second mirroring brings it
				// back to (2, 1).
				mirrorPoint(t.p[j]);
			}
			swapPoints(t.p[1], t.p[2]);
			
			YTriangle2d tt = modelTexture.triangles.get(i);
			// The texture coordinates are only reordered, not moved, so the grain is drawn
			// mirrored along with the shape.
			swapPoints(tt.p[1], tt.p[2]);
		}
		
		len = borderSrc.size();
		for (int i = 0; i < len; i++) {
			mirrorPoint(borderSrc.get(i));
		}
		// For an odd count the middle vector stays in place; only the pairs around it swap.
		for (int i = 0; i < len/2; i++) {
			swapPoints(borderSrc.get(i), borderSrc.get(len - 1 - i));
		}
		
		updateRotated(angle);
	}
	
	private void mirrorPoint(YVector2d v) {
		v.dRotate(angle);
		v.x = -v.x;
		v.dRotate(-angle);
	}
	
	/**
	 * Swaps values, so the pooled objects stay in their places.
	 */
	private void swapPoints(YVector2d v1, YVector2d v2) {
		double bufX = v1.x;
		double bufY = v1.y;
		v1.set(v2);
		v2.set(bufX, bufY);
	}
	
	/**
	 * Fills modelTexture with one triangle per modelSrc triangle, in the same order. One cell of
	 * the woodenPartsTextureCellsX x woodenPartsTextureCellsY grid is picked at random. A square of
	 * the larger side of the board bounds (or of the figure, if it is larger) maps onto the whole
	 * cell, so all figures share one grain scale, and the figure's bounding box is put at a random
	 * place inside the cell. Figure y grows upward, texture v downward, so the picture is not
	 * flipped.
	 */
	public void updateTextureModelAtRandomCell() {
		Assets assets = board.game.assets;
		int cellsX = assets.woodenPartsTextureCellsX;
		int cellsY = assets.woodenPartsTextureCellsY;
		
		// After this call modelTexture has as many triangles as modelSrc, so the indices pair up
		// in the loop below.
		modelTexture.resizeTo(modelSrc);
		
		int len = modelSrc.triangles.size();
		// An empty figure has no bounds to measure, so its texture model stays empty.
		if (len == 0) return;
		
		double minX = modelSrc.triangles.get(0).p[0].x, maxX = minX;
		double minY = modelSrc.triangles.get(0).p[0].y, maxY = minY;
		for (int i = 0; i < len; i++) {
			YTriangle2d t = modelSrc.triangles.get(i);
			for (int j = 0; j < 3; j++) {
				YVector2d v = t.p[j];
				if (v.x < minX) minX = v.x;
				if (v.x > maxX) maxX = v.x;
				if (v.y < minY) minY = v.y;
				if (v.y > maxY) maxY = v.y;
			}
		}
		
		// Taking the larger of the board and the figure keeps figW and figH at most 1, so the
		// random start leaves the figure inside its cell.
		double size = Math.max(board.bounds.getWidth(), board.bounds.getHeight());
		size = Math.max(size, Math.max(maxX - minX, maxY - minY));
		
		// Cell-relative scale (a whole cell is 1 x 1 here) and the free room around the figure.
		double figW = (maxX - minX)/size;
		double figH = (maxY - minY)/size;
		
		int cellX = board.gc.rand.nextInt(cellsX);
		int cellY = board.gc.rand.nextInt(cellsY);
		// Example: board bounds 10 x 8, a figure 4 x 2 and a 4 x 4 grid give size 10, figW 0.4 and
		// figH 0.2. startU then lies in [cellX, cellX + 0.6), and the point at (minX, maxY) maps
		// to (startU/4, startV/4).
		double startU = cellX + board.gc.rand.nextDouble()*(1 - figW);
		double startV = cellY + board.gc.rand.nextDouble()*(1 - figH);
		
		for (int i = 0; i < len; i++) {
			YTriangle2d t = modelSrc.triangles.get(i);
			YTriangle2d tt = modelTexture.triangles.get(i);
			for (int j = 0; j < 3; j++) {
				double u = startU + (t.p[j].x - minX)/size;
				double v = startV + (maxY - t.p[j].y)/size;
				// Dividing by the cell counts turns grid units into texture coordinates from 0 to
				// 1.
				tt.p[j].set(u/cellsX, v/cellsY);
			}
		}
	}
	
	/**
	 * A deep copy on the same board and pools: no triangle or vector is shared with this figure.
	 */
	public Figure duplicate() {
		// The new figure's constructor takes its own pos from the pool, so set copies the values
		// rather than sharing the vector.
		Figure result = new Figure(board);
		
		modelSrc.duplicate(result.modelSrc);
		modelTexture.duplicate(result.modelTexture);
		modelRotated.duplicate(result.modelRotated);
		modelMoved.duplicate(result.modelMoved);
		
		duplicateBorder(borderSrc, result.borderSrc);
		duplicateBorder(borderRotated, result.borderRotated);
		// duplicateBorder appends to the list, which gives exact copies only because the new
		// figure's borders start empty.
		duplicateBorder(borderMoved, result.borderMoved);
		
		result.pos.set(pos);
		result.angle = angle;
		result.isValidPlace = isValidPlace;
		
		return result;
	}
	
	private void duplicateBorder(List<YVector2d> src, List<YVector2d> dest) {
		int len = src.size();
		for (int i = 0; i < len; i++) {
			YVector2d v = board.vectorsPool.newObject();
			v.set(src.get(i));
			dest.add(v);
		}
	}
	
	/**
	 * Every triangle, model center, border vector and pos go back to the board's pools. The figure
	 * must not be used afterwards.
	 */
	public void dispose() {
		modelSrc.dispose();
		modelTexture.dispose();
		modelRotated.dispose();
		modelMoved.dispose();
		
		disposeBorder(borderSrc);
		disposeBorder(borderRotated);
		disposeBorder(borderMoved);
		
		board.vectorsPool.free(pos);
		// With pos null, any later use throws at once instead of touching a vector the pool may
		// hand out again.
		pos = null;
	}
	
	private void disposeBorder(List<YVector2d> border) {
		int len = border.size();
		for (int i = 0; i < len; i++) {
			board.vectorsPool.free(border.get(i));
		}
		// Cleared so the lists no longer refer to vectors the pool can reuse.
		border.clear();
	}
}
