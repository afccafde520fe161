/*
 * The tests work on Board and Figure directly: they put counting pools into GameCentral, call the
 * private prepareRandomBoard through reflection, and check areas, windings and coordinates with
 * their own math. A hook run before each vector taken from the pool copies the figures' triangles
 * while they still sit where the grid was cut, so the cut is checked before the borders are built.
 * Each test first draws two frames, so loading is done and the main menu is current.
 */
package com.velvirel.games.woodenpuzzle.boardmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velvirel.games.woodenpuzzle.GameCentral;
import com.velvirel.games.woodenpuzzle.GameHost;
import com.velvirel.games.woodenpuzzle.GameScreen;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YTriangulatedObject2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The rules the board model keeps for its callers, on the running game's GameCentral and Board.
 * The game's random generator gets a fixed seed, so every run builds the same boards.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardModelTest {
	GameHost host = new GameHost();
	GameCentral gc = host.game.gc;
	
	/**
	 * Filled by the hook: the cut triangles, the grid's area and whether the cut has been seen.
	 */
	List<YTriangle2d> cut = new ArrayList<YTriangle2d>();
	double gridArea = 0;
	boolean isCut = false;
	
	/**
	 * Counts newObject and free calls, and runs onNew before each newObject.
	 */
	static class CountingPool<T> extends Pool<T> {
		/**
		 * Equal counts after clear mean every object the board took came back.
		 */
		int taken = 0, freed = 0;
		Runnable onNew = null;
		
		CountingPool(PoolObjectFactory<T> factory) {
			// Same cap as the game's own pools.
			super(factory, GameCentral.poolsSize);
		}
		
		@Override
		public T newObject() {
			// onNew runs before counting and taking, so the hook sees the board as it was before
			// this allocation.
			if (onNew != null) onNew.run();
			taken++;
			return super.newObject();
		}
		
		@Override
		public void free(T object) {
			freed++;
			super.free(object);
		}
	}
	
	@Test
	public void randomBoardsSplitTheWholeGridIntoClosedFiguresAndClearGivesBackThePools() throws Exception {
		host.frames(2);
		gc.rand.setSeed(1);
		CountingPool<YVector2d> vectors = new CountingPool<YVector2d>(YVector2d::new);
		CountingPool<YTriangle2d> triangles = new CountingPool<YTriangle2d>(YTriangle2d::new);
		gc.vectorsPool = vectors;
		gc.trianglesPool = triangles;
		// A new Board after the pools are swapped, so all its allocations are counted.
		Board board = gc.board = new Board(gc);
		
		// The first vector taken for a figure's border follows the split of the grid, while every
		// figure still holds its triangles where they were cut. Until then each taking copies
		// them; a border vector in place ends it.
		vectors.onNew = () -> {
			// Returns once the cut is seen, or before any figure exists.
			if (isCut || board.figuresHidden.isEmpty()) return;
			if (!board.figuresHidden.get(0).borderSrc.isEmpty()) {
				isCut = true;
				return;
			}
			cut.clear();
			for (Figure f : board.figuresHidden) cut.addAll(copies(f.modelSrc));
			// Absolute, since the boundary's winding is not checked here.
			gridArea = Math.abs(area(board.boundary));
		};
		
		for (int type = 1; type <= 3; type++) {
			// Reset per type, so each board must reach its own border step.
			isCut = false;
			prepareRandomBoard(type);
			assertTrue(isCut);
			
			// The cut triangles are grid cells: no two alike and all of them together fill the grid.
			double sum = 0;
			for (int i = 0; i < cut.size(); i++) {
				sum += Math.abs(area(cut.get(i)));
				for (int j = 0; j < i; j++) {
					// Centroids more than 1 apart (squared distance over 1) mean no cell was cut
					// twice.
					assertTrue(YVector2d.distSquared(centroid(cut.get(i)), centroid(cut.get(j))) > 1);
				}
			}
			// Tolerance relative to the grid's area.
			assertEquals(gridArea, sum, gridArea*1e-9);
			
			// Each finished figure has Board's one (clockwise) winding, and its border runs once
			// round its triangles.
			for (Figure f : board.figuresHidden) {
				double trianglesArea = 0;
				for (YTriangle2d t : f.modelMoved.triangles) {
					// Negative signed area is clockwise, by area's rule.
					assertTrue(area(t) < 0);
					trianglesArea += area(t);
				}
				assertEquals(trianglesArea, area(f.borderMoved), Math.abs(trianglesArea)*1e-9);
			}
			
			board.clear();
			assertEquals(vectors.taken, vectors.freed);
			assertEquals(triangles.taken, triangles.freed);
		}
		
		// A classic level, where figures of count > 1 are made by duplicate.
		board.loadTestXML();
		assertTrue(board.figuresHidden.size() > 1);
		board.clear();
		assertEquals(vectors.taken, vectors.freed);
		assertEquals(triangles.taken, triangles.freed);
	}
	
	@Test
	public void aFigureKeepsItsShapeWhenTurnedMovedMirroredAndCopied() throws Exception {
		host.frames(2);
		gc.rand.setSeed(2);
		prepareRandomBoard(3);
		Figure fig = gc.board.figuresHidden.get(0);
		
		// Turned, then moved: each moved point is its src point at the same index turned about
		// the origin and shifted by pos, so the area and the pairing with modelTexture stay.
		fig.updateRotated(1);
		fig.pos.set(100, 200);
		fig.updateMoved();
		int count = fig.modelSrc.triangles.size();
		assertEquals(count, fig.modelTexture.triangles.size());
		assertEquals(count, fig.modelMoved.triangles.size());
		// Both lists are built in the same order, triangle points then border, so index i pairs a
		// point with its moved self.
		List<YVector2d> src = vectors(Arrays.asList(fig.modelSrc), fig.borderSrc);
		List<YVector2d> moved = vectors(Arrays.asList(fig.modelMoved), fig.borderMoved);
		for (int i = 0; i < src.size(); i++) {
			YVector2d v = src.get(i).rotate(1);
			assertEquals(v.x + 100, moved.get(i).x, 1e-9);
			assertEquals(v.y + 200, moved.get(i).y, 1e-9);
		}
		
		// Mirrored as seen across the vertical through pos: x negated, p1 and p2 swapped (the
		// winding stays), in the texture triangles too. Twice gives the figure back.
		double[] before = values(fig);
		List<YTriangle2d> seen = copies(fig.modelRotated), texture = copies(fig.modelTexture);
		fig.updateMirrored();
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < 3; j++) {
				// (3 - j) % 3 maps 0, 1, 2 to 0, 2, 1: p0 stays and p1 and p2 swap.
				YVector2d v = seen.get(i).p[(3 - j)%3], m = fig.modelRotated.triangles.get(i).p[j];
				assertEquals(-v.x, m.x, 1e-9);
				assertEquals(v.y, m.y, 1e-9);
				v = texture.get(i).p[(3 - j)%3];
				m = fig.modelTexture.triangles.get(i).p[j];
				// Texture points only change order, so they compare with no tolerance.
				assertEquals(v.x, m.x, 0);
				assertEquals(v.y, m.y, 0);
			}
		}
		fig.updateMirrored();
		assertArrayEquals(before, values(fig), 1e-9);
		
		// A copy equals its source and shares no object with it; changing it leaves the source.
		double[] source = values(fig);
		Figure copy = fig.duplicate();
		assertArrayEquals(source, values(copy), 0);
		// Compared by identity, so an equal but separate object does not count as shared.
		Set<Object> own = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		own.addAll(objects(fig));
		for (Object o : objects(copy)) assertFalse(own.contains(o));
		copy.pos.set(-5, 7);
		// Changes pos, angle and mirroring on the copy; the source must keep every value exactly.
		copy.modifyRotatedForever(0.5);
		copy.updateMirrored();
		assertArrayEquals(source, values(fig), 0);
	}
	
	@Test
	public void gameScreenRejectsOverlapsCrossedBoundsAndBoxTrianglesAndAcceptsAClearPlace() throws Exception {
		host.frames(2);
		gc.rand.setSeed(3);
		prepareRandomBoard(1);
		Board board = gc.board;
		
		// The boundary is base corner, apex, base corner, with a box triangle beyond each slanted
		// side; the grid has 6 cells a side. The smallest figure, within 1.7 cell sides of its
		// pos, fits in the inner circle (radius 1.73), keeps 2.6 from the box triangles round
		// the base's middle, and keeps 1.8 from the bounds round the point 0.6 up a slanted side.
		List<YVector2d> b = board.boundary;
		// side: the base from corner 0 to corner 2, over 6 cells.
		double side = Math.sqrt(YVector2d.distSquared(b.get(0), b.get(2)))/6;
		Figure fig = null, other = null;
		for (Figure f : board.figuresHidden) {
			if (fig == null || radius(f) < radius(fig)) fig = f;
		}
		for (Figure f : board.figuresHidden) {
			// other must hold its own pos, so with both figures at one point each covers it and
			// they overlap.
			if (f != fig && f.modelMoved.isPointInside(f.pos)) other = f;
		}
		assertTrue(radius(fig) < 1.7*side);
		assertTrue(fig.modelMoved.isPointInside(fig.pos));
		assertNotNull(other);
		
		// Taken to the table as PickFromDeckScreen takes them.
		for (Figure f : new Figure[] { other, fig }) {
			board.figuresActive.add(f);
			board.figuresHidden.remove(f);
		}
		// A new GameScreen is set so it starts with the two figures on the table.
		host.game.setScreen(new GameScreen(host.game));
		host.frames(1);
		
		// The boundary's centroid, which for an equal-sided triangle of 6 cells a side is the
		// centre of the inner circle of radius 6/(2√3) ≈ 1.73 cells.
		double cx = (b.get(0).x + b.get(1).x + b.get(2).x)/3, cy = (b.get(0).y + b.get(1).y + b.get(2).y)/3;
		// 20 cells away keeps other clear of fig in the cases where only fig is under test.
		double far = 20*side;
		place(fig, cx, cy, other, cx + far, cy);
		assertTrue(fig.isValidPlace);
		
		// Both figures hold the same point.
		place(fig, cx, cy, other, cx, cy);
		assertFalse(fig.isValidPlace);
		
		// Half of the figure is beyond the base.
		place(fig, (b.get(0).x + b.get(2).x)/2, (b.get(0).y + b.get(2).y)/2, other, cx + far, cy);
		assertFalse(fig.isValidPlace);
		
		// Across the side into the box triangle.
		place(fig, 0.4*b.get(0).x + 0.6*b.get(1).x, 0.4*b.get(0).y + 0.6*b.get(1).y, other, cx + far, cy);
		assertFalse(fig.isValidPlace);
	}
	
	/**
	 * Puts both figures at their places and taps the first, so GameScreen chooses it and works
	 * out its validity.
	 */
	private void place(Figure fig, double x, double y, Figure other, double otherX, double otherY) {
		other.pos.set(otherX, otherY);
		other.updateMoved();
		fig.pos.set(x, y);
		fig.updateMoved();
		// On top, so the tap picks fig even where other lies at the same point.
		gc.board.bringToTop(fig);
		YVector2d c = centroid(fig.modelMoved.triangles.get(0));
		host.tap((float)c.x, (float)(host.glView.getHeight() - c.y));
		assertSame(fig, gc.board.activeFigure);
	}
	
	private void prepareRandomBoard(int type) throws Exception {
		// prepareRandomBoard is private, so it is called by reflection.
		Method prepare = GameCentral.class.getDeclaredMethod("prepareRandomBoard", int.class);
		prepare.setAccessible(true);
		prepare.invoke(gc, type);
	}
	
	/**
	 * Signed: negative for clockwise points.
	 */
	private static double area(List<YVector2d> polygon) {
		double result = 0;
		for (int i = 0; i < polygon.size(); i++) {
			// The modulo pairs the last point with the first, closing the polygon.
			result += polygon.get(i).vectMulZ(polygon.get((i + 1)%polygon.size()));
		}
		return result/2;
	}
	
	private static double area(YTriangle2d t) {
		return area(Arrays.asList(t.p));
	}
	
	private static List<YTriangle2d> copies(YTriangulatedObject2d model) {
		List<YTriangle2d> result = new ArrayList<YTriangle2d>();
		for (YTriangle2d t : model.triangles) result.add(new YTriangle2d(t.p));
		return result;
	}
	
	private static YVector2d centroid(YTriangle2d t) {
		return new YVector2d((t.p[0].x + t.p[1].x + t.p[2].x)/3, (t.p[0].y + t.p[1].y + t.p[2].y)/3);
	}
	
	private static double radius(Figure f) {
		double result = 0;
		// The largest distance of a turned border point from the origin, which pos maps to once
		// moved.
		for (YVector2d v : f.borderRotated) result = Math.max(result, v.modulus());
		return result;
	}
	
	private static List<YVector2d> vectors(List<YTriangulatedObject2d> models, List<YVector2d> border) {
		List<YVector2d> result = new ArrayList<YVector2d>();
		for (YTriangulatedObject2d m : models) {
			for (YTriangle2d t : m.triangles) result.addAll(Arrays.asList(t.p));
		}
		result.addAll(border);
		return result;
	}
	
	private static List<YTriangulatedObject2d> models(Figure f) {
		return Arrays.asList(f.modelSrc, f.modelTexture, f.modelRotated, f.modelMoved);
	}
	
	private static List<YVector2d> vectors(Figure f) {
		List<YVector2d> result = vectors(models(f), f.borderSrc);
		result.addAll(f.borderRotated);
		result.addAll(f.borderMoved);
		result.add(f.pos);
		return result;
	}
	
	/**
	 * Every coordinate of the figure's models, borders and pos, then its angle.
	 */
	private static double[] values(Figure f) {
		List<YVector2d> all = vectors(f);
		// Two slots per vector plus one for the angle.
		double[] result = new double[all.size()*2 + 1];
		for (int i = 0; i < all.size(); i++) {
			result[2*i] = all.get(i).x;
			result[2*i + 1] = all.get(i).y;
		}
		result[result.length - 1] = f.angle;
		return result;
	}
	
	private static List<Object> objects(Figure f) {
		List<Object> result = new ArrayList<Object>(vectors(f));
		for (YTriangulatedObject2d m : models(f)) {
			// Containers count too, so a copy sharing a list or array is caught.
			result.addAll(Arrays.asList(m, m.center, m.triangles));
			for (YTriangle2d t : m.triangles) result.addAll(Arrays.asList(t, t.p));
		}
		result.addAll(Arrays.asList(f.borderSrc, f.borderRotated, f.borderMoved));
		return result;
	}
}
