/*
 * Checks the classic levels through the game's own loader, deck and screen loop. One test loads
 * every level twice, once with the static shrink set to 0 and once with the game's value, and
 * compares the areas of the outline, the box triangles and the figures. The other fixes the random
 * source so loadXML neither mirrors nor turns tangram, deals out the whole deck, and places each
 * figure with filePlaces before reading the solved flag. filePlaces rereads the same XML resource
 * and rebuilds the loader's shift-and-scale from the board outline. The shrink is a static field
 * shared by every load, so it is restored before the next one.
 */
package com.velvirel.games.woodenpuzzle.boardmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvirel.games.woodenpuzzle.GameCentral;
import com.velvirel.games.woodenpuzzle.GameHost;
import com.velvirel.games.woodenpuzzle.GameScreen;
import com.velvirel.games.woodenpuzzle.R;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The twelve classic levels as the game loads them with Board.loadXML.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	// LoadingScreen's order; the index is the level's board.levelIndex.
	private static final int[] LEVELS = { R.xml.classic_4z, R.xml.classic_t, R.xml.classic_4z_533,
			R.xml.classic_lsquare, R.xml.classic_tangram, R.xml.classic_starcluster, R.xml.classic_redcircle,
			R.xml.classic_4tp, R.xml.classic_quadr, R.xml.classic_black_square1, R.xml.classic_black_square2,
			R.xml.classic_arena };
	/**
	 * Index into LEVELS of classic_tangram; it also serves as the board's levelIndex and the index
	 * into isLevelSolved.
	 */
	private static final int TANGRAM = 4;
	
	/**
	 * Loaded with the shrink set to 0, the figures (every copy) cover exactly the board outline,
	 * and the outline with the box triangles covers the bounds. With the game's shrink every
	 * figure gets smaller, so a boundary listed the wrong way round (which grows) fails.
	 */
	@Test
	public void figuresTileEachBoardAndShrink() {
		GameHost host = new GameHost();
		host.frames(2);
		Board board = host.game.gc.board;
		// Saved so the finally block can put the game's value back even if loadXML throws; later
		// loads and other tests then see the real shrink.
		double shrink = Board.VERTEX_SHRINK_PART_OF_BOARD;
		for (int id : LEVELS) {
			String name = host.game.getResources().getResourceEntryName(id);
			Board.VERTEX_SHRINK_PART_OF_BOARD = 0;
			try {
				board.loadXML(id);
			} finally {
				Board.VERTEX_SHRINK_PART_OF_BOARD = shrink;
			}
			// Shoelace sum over the closed outline; the modulo joins the last point to the first.
			// For the unit square (0,0),(1,0),(1,1),(0,1) the terms are 0, 0.5, 0.5, 0, giving 1.
			double outline = 0;
			for (int i = 0, n = board.boundary.size(); i < n; i++) {
				YVector2d a = board.boundary.get(i), b = board.boundary.get((i + 1) % n);
				outline += (a.x*b.y - b.x*a.y)/2;
			}
			// The sum's sign follows the winding, so only its size is compared.
			outline = Math.abs(outline);
			// The tolerance is relative to the outline's area, so it holds whatever scale loadXML
			// fitted the board to.
			assertEquals(name + ": outline and box fill the bounds", board.bounds.getWidth()*board.bounds.getHeight(),
					outline + area(board.boxTriangles), 1e-9*outline);
			// figureAreas reads only figuresHidden, so this relies on a fresh load putting every
			// figure there.
			double[] whole = figureAreas(board);
			double sum = 0;
			for (double a : whole) sum += a;
			assertEquals(name + ": figures cover the board", outline, sum, 1e-9*outline);
			
			// Same board object, now loaded with the restored shrink; figures are matched to the
			// unshrunk ones by index.
			board.loadXML(id);
			double[] shrunk = figureAreas(board);
			assertEquals(name, whole.length, shrunk.length);
			sum = 0;
			for (int i = 0; i < whole.length; i++) {
				// Strictly smaller: a shrink that leaves a figure's area unchanged fails as well.
				assertTrue(name + ": figure " + i + " shrinks", shrunk[i] < whole[i]);
				sum += shrunk[i];
			}
			// The shrink takes a strip of 1% of the board width along each edge, 9% to 23% of a
			// figure; a figure turned inside out or a shrink gone astray ends far from that.
			assertTrue(name + ": the shrink keeps most of the board", sum > 0.7*outline);
		}
	}
	
	/**
	 * With no figure mirrored or turned, tangram completes once every figure is back at its place
	 * in the file. Tangram's board is square, so fitBoardToScreen does not swap its axes.
	 */
	@Test
	public void tangramCompletesWithFiguresAtTheirFilePlaces() throws Exception {
		GameHost host = new GameHost();
		host.frames(2);
		GameCentral gc = host.game.gc;
		Board board = gc.board;
		// loadXML mirrors when nextDouble() < 0.5 and turns by nextDouble()*2*PI, so a value just
		// below 1 gives no mirror and a whole turn.
		gc.rand = new Random() {
			@Override
			public double nextDouble() {
				return Math.nextDown(1.0);
			}
		};
		board.loadXML(LEVELS[TANGRAM]);
		// Set by hand because loadXML is called directly here; the asserts read isLevelSolved at
		// this same index.
		board.levelIndex = TANGRAM;
		
		// Take All as PickFromDeckScreen does: every figure at the screen centre, not completed.
		while (!board.figuresHidden.isEmpty()) {
			// get(0) and then remove, so each pass moves one figure and the loop ends when the
			// deck is empty.
			Figure fig = board.figuresHidden.get(0);
			board.figuresActive.add(fig);
			board.figuresHidden.remove(fig);
			fig.pos.set(host.glView.getWidth()/2, host.glView.getHeight()/2);
			// updateMoved follows every change of pos, here and in the placement loop below.
			fig.updateMoved();
		}
		// A fresh GameScreen and one frame let the game look at the heap of overlapping figures;
		// it must not count as solved.
		host.game.setScreen(new GameScreen(host.game));
		host.frames(1);
		assertFalse(gc.isLevelSolved[TANGRAM]);
		
		// Each figure at its place in the file.
		List<YVector2d> places = filePlaces(host, LEVELS[TANGRAM]);
		// places follows active-then-hidden order, and the hidden list is empty by now, so index f
		// names the same figure in both lists.
		for (int f = 0; f < board.figuresActive.size(); f++) {
			board.figuresActive.get(f).pos.set(places.get(f));
			board.figuresActive.get(f).updateMoved();
		}
		host.game.setScreen(new GameScreen(host.game));
		host.frames(1);
		// Only j <= i is checked, the lower half of the matrix with its diagonal.
		for (int i = 0; i < board.figuresCount; i++) {
			for (int j = 0; j <= i; j++) {
				assertTrue("valid " + i + "," + j, board.figuresValidityMatrix[i][j]);
			}
		}
		assertTrue(gc.isLevelSolved[TANGRAM]);
	}
	
	/**
	 * Where each figure of the level (in the board's figure order) lies on the board when it is
	 * back at its place in the file. It needs a level that loadXML did not mirror or turn and whose
	 * axes fitBoardToScreen did not swap, which it checks.
	 */
	public static List<YVector2d> filePlaces(GameHost host, int levelId) throws Exception {
		Board board = host.game.gc.board;
		// The file's points (y negated as loadXML does) and boundaries, the border's first.
		List<YVector2d> points = new ArrayList<YVector2d>();
		List<List<YVector2d>> boundaries = new ArrayList<List<YVector2d>>();
		XmlPullParser parser = host.game.getResources().getXml(levelId);
		// Only START_TAG events count. Vertices are numbered in file order and a point's id
		// indexes that list, so a point can name only a vertex that came before it; a point always
		// goes to the last boundary opened.
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG) continue;
			if (parser.getName().equals("vertex")) {
				points.add(new YVector2d().set(Double.parseDouble(parser.getAttributeValue(null, "x")),
						-Double.parseDouble(parser.getAttributeValue(null, "y"))));
			} else if (parser.getName().equals("boundary")) {
				boundaries.add(new ArrayList<YVector2d>());
			} else if (parser.getName().equals("point")) {
				// The boundary lists hold the very vertex objects, shared between boundaries;
				// onBoard copies before transforming, so they are never changed.
				boundaries.get(boundaries.size() - 1).add(points.get(Integer.parseInt(parser.getAttributeValue(null, "id"))));
			}
		}
		
		// The loader's transform, file point p to board.boundary[0] + (p - file outline[0])*scale,
		// must hold for the whole outline (so the axes were not swapped).
		List<YVector2d> outline = boundaries.get(0);
		YVector2d origin = outline.get(0);
		// The ratio of the distance between outline points 0 and 2 on the board to the same
		// distance in the file, so the outline needs at least three points and points 0 and 2 must
		// differ. A file distance of 2 against a board distance of 300 gives scale 150.
		double scale = board.boundary.get(0).dist(board.boundary.get(2))/origin.dist(outline.get(2));
		for (int i = 0; i < outline.size(); i++) {
			// This also requires board.boundary to keep the file's point order.
			assertEquals(onBoard(board, origin, scale, outline.get(i)).dist(board.boundary.get(i)), 0, 1e-9);
		}
		
		// Each figure's border mean onto the mean of its file boundary on the board.
		List<Figure> figures = new ArrayList<Figure>(board.figuresActive);
		// Active figures first, then hidden ones; file boundary f + 1 belongs to figure f because
		// boundary 0 is the outline.
		figures.addAll(board.figuresHidden);
		assertEquals(boundaries.size() - 1, figures.size());
		List<YVector2d> places = new ArrayList<YVector2d>();
		for (int f = 0; f < figures.size(); f++) {
			Figure fig = figures.get(f);
			List<YVector2d> file = boundaries.get(f + 1);
			// Point i of the file boundary pairs with point i of borderRotated, so the counts must
			// agree.
			assertEquals(file.size(), fig.borderRotated.size());
			YVector2d place = new YVector2d();
			for (int i = 0; i < file.size(); i++) {
				YVector2d p = onBoard(board, origin, scale, file.get(i));
				// The mean of board point minus borderRotated point. File points mapping to
				// (110,210), (130,210), (120,230) against borderRotated (-10,-10), (10,-10),
				// (0,10) give the place (120,220).
				place.set(place.x + (p.x - fig.borderRotated.get(i).x)/file.size(),
						place.y + (p.y - fig.borderRotated.get(i).y)/file.size());
			}
			places.add(place);
		}
		return places;
	}
	
	/**
	 * Works on a copy: p - origin, times scale, plus board.boundary[0]. With origin (1,-1), scale
	 * 100 and boundary[0] at (50,60), p = (2,-1) maps to (150,60).
	 */
	private static YVector2d onBoard(Board board, YVector2d origin, double scale, YVector2d p) {
		return new YVector2d().set(p).dSub(origin).dMul(scale).dAdd(board.boundary.get(0));
	}
	
	/**
	 * One entry per hidden figure in list order, taken from the triangles of its modelSrc.
	 */
	private static double[] figureAreas(Board board) {
		double[] result = new double[board.figuresHidden.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = area(board.figuresHidden.get(i).modelSrc.triangles);
		}
		return result;
	}
	
	/**
	 * Half the absolute cross product of two edges per triangle, summed, so overlapping triangles
	 * would be counted twice. For (0,0),(4,0),(0,2): (4*2 - 0*0)/2 = 4.
	 */
	private static double area(List<YTriangle2d> triangles) {
		double result = 0;
		for (YTriangle2d t : triangles) {
			result += Math.abs((t.p[1].x - t.p[0].x)*(t.p[2].y - t.p[0].y) - (t.p[2].x - t.p[0].x)*(t.p[1].y - t.p[0].y))/2;
		}
		return result;
	}
}
