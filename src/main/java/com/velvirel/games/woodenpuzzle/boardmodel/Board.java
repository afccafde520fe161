/*
 * Builds and holds one puzzle board: an outline (the boundary polygon, the triangles in
 * boxTriangles and the bounds rectangle) plus figures split into figuresActive and figuresHidden.
 * Each builder (createTestBoard, loadXML or one of the three random generators) first calls
 * clear() and assembles geometry in file-space coordinates using the scratch lists. It then calls
 * fitBoardToScreen() to scale and centre everything on the screen, and finally initFiguresLinks()
 * to index every figure for the overlap matrix. The generators lay out a vertex grid and
 * triangulate it row by row, then give all triangles one winding. They cut the triangles into
 * random connected groups through an adjacency graph, rebuild each group's outline from unshared
 * edges and pull that outline inward. Vectors and triangles come from pools held by GameCentral
 * and go back to them after temporary use or when the board is cleared.
 */
package com.velvirel.games.woodenpuzzle.boardmodel;

import android.content.res.XmlResourceParser;

import com.velvirel.games.woodenpuzzle.Assets;
import com.velvirel.games.woodenpuzzle.GameCentral;
import com.velvirel.games.woodenpuzzle.R;
import com.velvirel.games.woodenpuzzle.WoodenPuzzleGame;
import com.velvirel.ytools.gameframework.ogl.GLGraphics;
import com.velvirel.ytools.math.doublegeometry.YRect2d;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YTriangulatedObject2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.IntArray;
import com.velvirel.ytools.memory.Pool;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Board {
	public static final int RAND_TRIANGLE = 1;
	public static final int RAND_SQUARE = 2;
	public static final int RAND_HEXAGON = 3;

	/**
	 * Fractions of the bounds width: the first is how far shrinking moves figure vertices inward,
	 * the second is the distance under which two points count as the same. For a board 600 units
	 * wide in file space they give 6 units and 1.8 units (squared threshold 3.24).
	 */
	public static double VERTEX_SHRINK_PART_OF_BOARD = 0.01;
	public static double VERTEX_THRESHOLD_PART_OF_BOARD = 0.003;
	
	/**
	 * Set here only through activateFigure, and reset to null by clear() and loadXML().
	 */
	public Figure activeFigure = null;
	/**
	 * bringToTop moves a figure to the end of this list, so the last entry is the one most
	 * recently brought to top; hideFigure moves figures out of here into figuresHidden.
	 */
	public List<Figure> figuresActive = new ArrayList<Figure>();
	/**
	 * loadXML and the random generators put every figure here; only createTestBoard fills
	 * figuresActive directly.
	 */
	public List<Figure> figuresHidden = new ArrayList<Figure>();
	
	/**
	 * This one contains links to ALL figures. This collection is used to find the validity of figures. Do not use it to store them!!!!
	 * */
	private List<Figure> figuresLinks = new ArrayList<Figure>();
	/**
	 * This array is used to define if two figures overlap each other.
	 * */
	public boolean[][] figuresValidityMatrix = new boolean[MAX_FIGURES][MAX_FIGURES];
	
	/**
	 * Number of entries in figuresLinks, which also bounds the square of figuresValidityMatrix
	 * that initFiguresLinks resets and hideFigure updates.
	 */
	public int figuresCount = 0;
	
	/**
	 * Axis-aligned rectangle around the board: in file space while a builder runs, then scaled,
	 * possibly transposed and moved to screen coordinates by fitBoardToScreen.
	 */
	public YRect2d bounds = new YRect2d();
	/**
	 * fitBoardToScreen applies the same scale, swap and offset to these triangles as to bounds, so
	 * they stay aligned with it.
	 */
	public List<YTriangle2d> boxTriangles = new ArrayList<YTriangle2d>();
	/**
	 * Board outline as an ordered vertex loop; each vector is owned by this list and returned to
	 * vectorsPool by clear().
	 */
	public List<YVector2d> boundary = new ArrayList<YVector2d>();
	/**
	 * Centre of the usable screen area, computed by fitBoardToScreen; every figure is placed
	 * there.
	 */
	public YVector2d boardCenter = new YVector2d();
	
	public boolean isRandomBoard = false;
	public int levelIndex = -1;
	public float timeSpentSolving = 0;
	
	GameCentral gc;
	WoodenPuzzleGame game;	
	
	/**
	 * Shared with GameCentral. Pooled objects taken here are either stored in board lists, which
	 * clear() frees, or freed after temporary use.
	 */
	Pool<YTriangle2d> trianglesPool;
	Pool<YVector2d> vectorsPool;
	
	/**
	 * Capacities of the fixed arrays below, read when a Board is constructed. Figure indices must
	 * stay under MAX_FIGURES, boundary ids of one XML figure under MAX_VERTICES_IN_BORDER, and
	 * generated triangles under MAX_VERTICES_IN_GRAPH because graph is indexed by triangle. The
	 * hexagon arena makes 54 triangles; generateRandomSquare(7) makes 98.
	 */
	public static int MAX_FIGURES = 100;
	public static int MAX_VERTICES_IN_BORDER = 50;
	public static int MAX_VERTICES_IN_GRAPH = 100;
	public static int MAX_TRIANGLES_IN_FIGURE = 30;
	
	/**
	 * Scratch vertices in file space. loadXML appends every vertex element in document order, so
	 * triangle and point ids index this list; the generators fill it with their grid. Both free
	 * and empty it before returning.
	 */
	private List<YVector2d> fileVertices = new ArrayList<YVector2d>();
	/**
	 * Scratch triangulation of a generated grid, read by index in formRandomTrianglesFigures and
	 * freed at the end of each generator.
	 */
	private List<YTriangle2d> fileTriangles = new ArrayList<YTriangle2d>();
	/**
	 * Shrunk copies of vertices: in loadXML it stays index-parallel to fileVertices, in
	 * shrinkFigure it is parallel to one figure's borderSrc.
	 */
	private List<YVector2d> figureVertices = new ArrayList<YVector2d>();
	/**
	 * Holds outline edges as consecutive pairs, start point then end point. The entries are the
	 * triangles' own vectors, not copies, so nothing is freed from here.
	 */
	private List<YVector2d> bufVectors = new ArrayList<YVector2d>();
	private List<YVector2d> bufTriangles = new ArrayList<YVector2d>();
	/**
	 * Ids from the point elements of the current XML figure's boundary, in order, with
	 * figureVertIndiceCount as the fill level; shrinkFileVertices walks them as a closed ring.
	 */
	private int[] figureVertIndicesArr = new int[MAX_VERTICES_IN_BORDER];
	/**
	 * Triangle adjacency for formRandomTrianglesFigures. Off the diagonal, a cell is true when two
	 * triangles share an edge; on the diagonal, it is true while the triangle is not yet in any
	 * figure.
	 */
	private boolean[][] graph = new boolean[MAX_VERTICES_IN_GRAPH][MAX_VERTICES_IN_GRAPH];	
	private int figureVertIndiceCount = 0;
	
	/**
	 * Candidate list for growing a figure, in which an index may appear up to three times to
	 * weight the random pick. The next two hold the must-take candidates and the triangles of the
	 * figure being grown.
	 */
	private IntArray intsAr = new IntArray(MAX_VERTICES_IN_GRAPH*3);
	private IntArray intsArFirstPriority = new IntArray(MAX_VERTICES_IN_GRAPH);
	private IntArray intsArCurFig = new IntArray(MAX_TRIANGLES_IN_FIGURE);
	
	/**
	 * The game and both pools come from gc, so this board shares its pooled objects with the rest
	 * of the game.
	 */
	public Board(GameCentral gc1) {
		gc = gc1;
		game = gc.game;

		trianglesPool = gc.trianglesPool;
		vectorsPool = gc.vectorsPool;		
	}
	
	/**
	 * Indices into figuresLinks, and so into the matrix, follow this order: active figures first,
	 * then hidden ones. They stay fixed until the next call, even when hideFigure moves a figure
	 * between lists, so every builder calls this last, after all figures exist. Only the
	 * figuresCount by figuresCount corner of the matrix is reset to false.
	 */
	public void initFiguresLinks(){
		figuresCount = 0;
		figuresLinks.clear();
		int len = figuresActive.size();
		figuresCount += len;
		for (int i = 0; i < len; i++){
			figuresLinks.add(figuresActive.get(i));
		}
		len = figuresHidden.size();
		figuresCount += len;
		for (int i = 0; i < len; i++){
			figuresLinks.add(figuresHidden.get(i));
		}
		for (int i = 0; i < figuresCount; i++){
			for (int j = 0; j < figuresCount; j++){
				figuresValidityMatrix[i][j] = false;
			}
		}
	}
	
	/**
	 * Returns index of the figure. This index is not ordered and can be used only as an index to access figures-tables. See figuresLinks or figuresValidityMatrix for example.
	 * */
	public int findFigureIndexByRef(Figure fig){
		// As with List.indexOf, a figure not present at the last initFiguresLinks call gives -1,
		// and the validity setters would then index the matrix with -1 and throw.
		return figuresLinks.indexOf(fig);
	}
	
	/**
	 * Writes both cells so the matrix stays symmetric; callers may pass the pair in either order.
	 */
	public void setFiguresValidity(int index1, int index2, boolean isValid){
		figuresValidityMatrix[index1][index2] = isValid;
		figuresValidityMatrix[index2][index1] = isValid;
	}
	
	/**
	 * Resolves both figures through findFigureIndexByRef, then writes both cells as the index
	 * overload does.
	 */
	public void setFiguresValidity(Figure f1, Figure f2, boolean isValid){
		int index1 = findFigureIndexByRef(f1);
		int index2 = findFigureIndexByRef(f2);
		figuresValidityMatrix[index1][index2] = isValid;
		figuresValidityMatrix[index2][index1] = isValid;
	}
	
	/**
	 * Figures are disposed and outline geometry is returned to the pools before the lists are
	 * emptied. bounds, boardCenter and the validity matrix are not reset here.
	 */
	public void clear(){
		activeFigure = null;
		
		figuresLinks.clear();
		figuresCount = 0;
		
		isRandomBoard = false;
		levelIndex = -1;
		timeSpentSolving = 0;
		
		int len = figuresActive.size();
		for (int i = 0; i < len; i++){
			figuresActive.get(i).dispose();
		}
		figuresActive.clear();
		
		len = figuresHidden.size();
		for (int i = 0; i < len; i++){
			figuresHidden.get(i).dispose();
		}
		figuresHidden.clear();
		
		len = boxTriangles.size();
		
		for (int i = 0; i < len; i++){
			trianglesPool.free(boxTriangles.get(i));
		}
		boxTriangles.clear();

		len = boundary.size();
		
		for (int i = 0; i < len; i++){
			vectorsPool.free(boundary.get(i));
		}
		boundary.clear();
	}
	
	/**
	 * Maps the file-space board onto the screen area that starts adHeight from y = 0 and leaves
	 * out the rotate button's height. The scale is the larger of two fits: the board as it is, and
	 * the board with x and y swapped. Example: bounds 400 by 200 in an area 600 by 800 give
	 * min(1.5, 4) = 1.5 unswapped and min(2, 3) = 2 swapped, so the board is swapped and scaled by
	 * 2 × 0.9 = 1.8. Coordinates change in place, so a second call on the same board scales again.
	 */
	public void fitBoardToScreen(){
		Assets assets = game.assets;
		GLGraphics glGraphics = game.glGraphics;
		
		double actualW = glGraphics.getWidth();
        double actualH = glGraphics.getHeight() - game.adHeight - assets.btRotateScrReg.height;
        double actualStartY = game.adHeight;
        double actualStartX = 0;
        double actualCenterX = actualStartX + actualW/2;
        double actualCenterY = actualStartY + actualH/2;
        boardCenter.set(actualCenterX, actualCenterY);
        
		double scale;
		boolean isSwitched = false;
		double scaleX = actualW/bounds.getWidth();
		double scaleY = actualH/bounds.getHeight();
		scale = (scaleX < scaleY ? scaleX : scaleY);
		scaleX = actualH/bounds.getWidth();
		scaleY = actualW/bounds.getHeight();
		double scaleT = (scaleX < scaleY ? scaleX : scaleY);
		if (scaleT > scale){
			scale = scaleT;
			isSwitched = true;
		}
		scale *= 0.9;
		
		// Bounds are scaled about the origin and swapped first. The offset is then taken from
		// their new centre, so adding it puts that centre exactly on the area centre.
		bounds.p1.dMul(scale);
		bounds.p2.dMul(scale);
		if (isSwitched){
			bounds.p1.set(bounds.p1.y, bounds.p1.x);
			bounds.p2.set(bounds.p2.y, bounds.p2.x);
		}
		
		double boundCenterX = (bounds.p1.x + bounds.p2.x)/2;
		double boundCenterY = (bounds.p1.y + bounds.p2.y)/2;
		
		YVector2d offset = vectorsPool.newObject();
        offset.set(actualCenterX - boundCenterX, actualCenterY - boundCenterY);
        
        bounds.p1.dAdd(offset);
        bounds.p2.dAdd(offset);
        
		// Box triangles and boundary get the same scale, swap and offset as bounds.
		int len = boxTriangles.size();
		for (int i = 0; i < len; i++){
			YTriangle2d curTr = boxTriangles.get(i);
			for (int j = 0; j < 3; j++){
				curTr.p[j].dMul(scale);
				if (isSwitched)
					curTr.p[j].set(curTr.p[j].y, curTr.p[j].x);
				curTr.p[j].dAdd(offset);
			}
		}
		
		len = boundary.size();
		for (int i = 0; i < len; i++){
			YVector2d curV = boundary.get(i);
			curV.dMul(scale);
			if (isSwitched)
				curV.set(curV.y, curV.x);
			curV.dAdd(offset);
		}
		
		// Figures are only scaled, never swapped. Each is re-centred with recalculateToMassCenter,
		// its source border and triangles are multiplied by scale, and it is placed at the screen
		// centre before initRotatedAndMoved runs.
		len = figuresActive.size();
		for (int i = 0; i < len; i++){
			Figure fig = figuresActive.get(i);
			
			fig.recalculateToMassCenter();
			
			int len2 = fig.borderSrc.size();
			for (int j = 0; j < len2; j++){
				fig.borderSrc.get(j).dMul(scale);
			}
			
			YTriangulatedObject2d obj = fig.modelSrc;
			len2 = obj.triangles.size();
			for (int j = 0; j < len2; j++){
				YTriangle2d curTr = obj.triangles.get(j);
				for (int k = 0; k < 3; k++){
					curTr.p[k].dMul(scale);
				}
			}
			
			fig.pos.set(actualCenterX, actualCenterY);
			fig.initRotatedAndMoved();
		}
		
		// Hidden figures get the same treatment; loadXML and the generators keep all their figures
		// in this list.
		len = figuresHidden.size();
		for (int i = 0; i < len; i++){
			Figure fig = figuresHidden.get(i);

			fig.recalculateToMassCenter();
			
			int len2 = fig.borderSrc.size();
			for (int j = 0; j < len2; j++){
				fig.borderSrc.get(j).dMul(scale);
			}
			
			YTriangulatedObject2d obj = fig.modelSrc;
			len2 = obj.triangles.size();
			for (int j = 0; j < len2; j++){
				YTriangle2d curTr = obj.triangles.get(j);
				for (int k = 0; k < 3; k++){
					curTr.p[k].dMul(scale);
				}
			}
			
			fig.pos.set(actualCenterX, actualCenterY);
			fig.initRotatedAndMoved();
		}
		
		vectorsPool.free(offset);
	}
	
	/**
	 * Shifts the figures after ind one place left and puts the chosen one last, keeping the
	 * others' order; for [A, B, C, D] and ind 1 the result is [A, C, D, B].
	 */
	public void bringToTop(int ind){
		Figure curFigure = figuresActive.get(ind);
		int len = figuresActive.size();
		for (int i = ind; i < len - 1; i++){
			figuresActive.set(i, figuresActive.get(i+1));
		}
		figuresActive.set(len-1, curFigure);
	}
	
	/**
	 * Matches by identity and does nothing when the figure is not in figuresActive.
	 */
	public void bringToTop(Figure fig){
		int len = figuresActive.size();
		for (int i = 0; i < len; i++){
			if (figuresActive.get(i) == fig){
				bringToTop(i);
				return;
			}
		}
	}
	
	/**
	 * Moves the figure to the hidden list and clears its whole row and column in the validity
	 * matrix. The index comes from figuresLinks, which this move does not change, so it still
	 * points at the right row.
	 */
	public void hideFigure(Figure fig){
		figuresHidden.add(fig);
		figuresActive.remove(fig);
		
		int ind = findFigureIndexByRef(fig);
		
		for (int i = 0; i < figuresCount; i++){
			setFiguresValidity(ind, i, false); 
		}
	}
	
	public void activateFigure(Figure fig){
		activeFigure = fig;
	}
	
	/**
	 * Builds a fixed 80 by 80 test board: an outline notched inward on the edges at x = -40 and y
	 * = -40, two box triangles filling those notches, and four figures (a single triangle, a
	 * three-triangle shape, a two-triangle shape and a duplicate of that last one). Unlike the
	 * other builders, it puts figures straight into figuresActive.
	 */
	public void createTestBoard(){
		clear();
		
		bounds.setXYWH(-40, -40, 80, 80);

		YTriangle2d tr = trianglesPool.newObject();
		tr.p[0].set(-40, -40);
		tr.p[1].set(-40, 40);
		tr.p[2].set(-30, 0);
		boxTriangles.add(tr);
		tr = trianglesPool.newObject();
		tr.p[0].set(-40, -40);
		tr.p[1].set(40, -40);
		tr.p[2].set(0, -30);
		boxTriangles.add(tr);
		
		YVector2d v = vectorsPool.newObject();
		v.set(-40, -40);
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(-30, 0);
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(-40, 40);
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(40, 40);
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(40, -40);
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(0, -30);
		boundary.add(v);
		
		Figure fig = new Figure(this);
		tr = trianglesPool.newObject();
		tr.p[0].set(0, 15);
		tr.p[1].set(15, 15);
		tr.p[2].set(0, 0);
		fig.modelSrc.triangles.add(tr);
		
		v = vectorsPool.newObject();
		v.set(0, 15);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(15, 15);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(0, 0);
		fig.borderSrc.add(v);
		
		fig.recalculateToMassCenter();
		fig.initRotatedAndMoved();
		
		fig.updateTextureModelAtRandomCell();
        figuresActive.add(fig);
		
		fig = new Figure(this);
		tr = trianglesPool.newObject();
		tr.p[0].set(0, 10);
		tr.p[1].set(10, 10);
		tr.p[2].set(0, 0);
		fig.modelSrc.triangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(10, 0);
		tr.p[1].set(10, 10);
		tr.p[2].set(0, 0);
		fig.modelSrc.triangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(10, 10);
		tr.p[1].set(10, 15);
		tr.p[2].set(5, 10);
		fig.modelSrc.triangles.add(tr);
		
		v = vectorsPool.newObject();
		v.set(0, 0);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(10, 0);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(10, 10);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(10, 15);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(5, 10);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(0, 10);
		fig.borderSrc.add(v);
		
		fig.recalculateToMassCenter();
		fig.initRotatedAndMoved();
		
		fig.updateTextureModelAtRandomCell();
        figuresActive.add(fig);
		
		fig = new Figure(this);
		tr = trianglesPool.newObject();
		tr.p[0].set(20, 0);
		tr.p[1].set(20, 20);
		tr.p[2].set(0, 0);
		fig.modelSrc.triangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(10, 10);
		tr.p[1].set(-10, -10);
		tr.p[2].set(-10, 10);
		fig.modelSrc.triangles.add(tr);
		
		v = vectorsPool.newObject();
		v.set(0, 0);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(20, 0);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(20, 20);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(10, 10);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(-10, 10);
		fig.borderSrc.add(v);
		v = vectorsPool.newObject();
		v.set(-10, -10);
		fig.borderSrc.add(v);

		fig.recalculateToMassCenter();
		fig.initRotatedAndMoved();		

		fig.updateTextureModelAtRandomCell();
        figuresActive.add(fig);
        
        figuresActive.add(fig.duplicate());
        
        fitBoardToScreen();
        
        initFiguresLinks();
	}
	
	/**
	 * Compares squared distance, so no square root is needed; the threshold is inclusive.
	 */
	private boolean samePoints(YVector2d v1, YVector2d v2, double thresholdSquare){
		if (YVector2d.distSquared(v1, v2) <= thresholdSquare)
			return true;
		else
			return false;
	}
	/**
	 * If vectors are codirected - returns false.
	 * */
	private boolean isSecondToTheRight(YVector2d v1, YVector2d v2){
		// Decides by the sign of the z component of v1 × v2; zero, which codirected or opposite
		// vectors give, returns false.
		if (YVector2d.vectMulZ(v1, v2) < 0)
			return true;		
		return false;		
	}
	
	/**
	 * Goes through all the triangles of this figure. Detects triangles whose sides are free. Stores these sides into borderSrc. Sides are detected using modelSrc triangles.
	 * */
	private void regenerateSingleFigureBorder(Figure fig){
		// A triangle edge belongs to the outline when no other triangle has the same edge in the
		// opposite direction, which is how a shared edge appears once all triangles have one
		// winding. Points closer than the board threshold count as equal. Outline edges are
		// chained from the first one: each pass appends the end of any edge starting where the
		// chain stops, until only the edge back to the start remains. The result lists each corner
		// once and needs at least one triangle and a single closed outline.
		final double threshold = bounds.getWidth()*VERTEX_THRESHOLD_PART_OF_BOARD;
		final double thresholdSquare = threshold*threshold;
		
		// The old border vectors are owned by the figure, so they go back to the pool before the
		// lists are rebuilt.
		int len = fig.borderSrc.size();
		int i;
		for (i = 0; i < len; i++){
			vectorsPool.free(fig.borderSrc.get(i));
		}
		len = fig.borderMoved.size();
		for (i = 0; i < len; i++){
			vectorsPool.free(fig.borderMoved.get(i));
		}
		len = fig.borderRotated.size();
		for (i = 0; i < len; i++){
			vectorsPool.free(fig.borderRotated.get(i));
		}
		
		fig.borderSrc.clear();
		fig.borderMoved.clear();
		fig.borderRotated.clear();
		
		bufVectors.clear();
		
		for (YTriangle2d t : fig.modelSrc.triangles){			
			
			for (i = 0; i < 3; i++){
				YVector2d vFrom1 = t.p[i];
				YVector2d vTo1;
				if (i == 2)
					vTo1 = t.p[0];
				else
					vTo1 = t.p[i+1];
				boolean isEdge = true;
				
				for (YTriangle2d tt : fig.modelSrc.triangles){
					if (tt != t) {
						for (int j = 0; j < 3; j++){
							YVector2d vTo2 = tt.p[j];
							YVector2d vFrom2;
							if (j == 2)
								vFrom2 = tt.p[0];
							else
								vFrom2 = tt.p[j+1];

							// vFrom2 and vTo2 are taken in reverse (p[j+1] to p[j]), so this
							// matches the neighbour's copy of the edge running the other way.
							if (samePoints(vFrom1, vFrom2, thresholdSquare) && samePoints(vTo1, vTo2, thresholdSquare)){
								isEdge = false; 
								break;
							}

							if (!isEdge) 
								break;
						}
					}
				}
				
				if (isEdge){
					bufVectors.add(vFrom1);
					bufVectors.add(vTo1);
				}
			}
		}
		
		
		//PLACING THE FOUND EDGES IN THE CORRECT ORDER TO borderSrc
		// 1. place first edge to borderSrc
		YVector2d vFrom1 = bufVectors.get(0);
		
		// The chain starts with copies of the first edge's two ends; vFrom1 keeps the original
		// start point so the walk can tell when the loop closes.
		YVector2d vFrom2 = vectorsPool.newObject().set(bufVectors.get(0));
		fig.borderSrc.add(vFrom2);
		
		vFrom2 = vectorsPool.newObject().set(bufVectors.get(1));
		fig.borderSrc.add(vFrom2);
		
		YVector2d vTo1 = vFrom2;
		
		boolean isAdding = true;
		
		len = bufVectors.size();
		
		// Repeats full scans until one adds nothing; after each addition vTo1 is the chain's
		// current end.
		while (isAdding){
			isAdding = false;
			for (i = 2; i < len; i += 2){
				vFrom2 = bufVectors.get(i);
				if (samePoints(vFrom2, vTo1, thresholdSquare)){
					YVector2d vTo2 = bufVectors.get(i+1);
					if (!samePoints(vTo2, vFrom1, thresholdSquare)){
						isAdding = true;
						vTo1 = vectorsPool.newObject().set(vTo2);
						fig.borderSrc.add(vTo1);
					}
				}
			}
		} 
		
		bufVectors.clear();
		
		len = fig.borderSrc.size();
		
		// borderMoved and borderRotated each get their own copy of every new border vertex before
		// updateRotated(0) is called.
		for (i = 0; i < len; i++){
			YVector2d tv = vectorsPool.newObject();
			tv.set(fig.borderSrc.get(i));
			fig.borderMoved.add(tv);
			tv = vectorsPool.newObject();
			tv.set(fig.borderSrc.get(i));
			fig.borderRotated.add(tv);
		}
		
		fig.updateRotated(0);
	}
	
	/**
	 * Only hidden figures are processed; formRandomTrianglesFigures puts all its figures there.
	 */
	private void regenerateAllFiguresBorder(){
		int figsCnt = figuresHidden.size();
		
		for (int i = 0; i < figsCnt; i++){
			regenerateSingleFigureBorder(figuresHidden.get(i));
		}
	}
	
	/**
	 * Gives every grid triangle the same winding: when the cross product of p1 − p0 and p2 − p0
	 * has positive z, p1 and p2 swap, so afterwards none is positive. Neighbour detection in
	 * formRandomTrianglesFigures and outline detection in regenerateSingleFigureBorder rely on
	 * this, as a shared edge is only recognised when the two triangles run it in opposite
	 * directions.
	 */
	private void reorganizeFileTrianglesClockwise(){
		int trsCnt = fileTriangles.size();
		
		for (int i = 0; i < trsCnt; i++){
			YTriangle2d t = fileTriangles.get(i);
			YVector2d dir01 = vectorsPool.newObject();
			YVector2d dir02 = vectorsPool.newObject();
			
			t.p[1].sSub(t.p[0], dir01);
			t.p[2].sSub(t.p[0], dir02);
			
			if (dir01.vectMulZ(dir02) > 0){
				double bufX = t.p[1].x;
				double bufY = t.p[1].y;
				
				t.p[1].set(t.p[2]);
				t.p[2].set(bufX, bufY);				
			}
			
			vectorsPool.free(dir01);
			vectorsPool.free(dir02);
		}
	}
	
	/**
	 * Applies the same winding rule to figures' own triangles. When a source triangle is flipped,
	 * the modelTexture triangle at the same index swaps the same two corners, so texture points
	 * stay paired with their vertices; modelTexture must hold at least as many triangles as
	 * modelSrc.
	 */
	private void reorganizeAllFiguresTrianglesClockwise(){
		int figsCnt = figuresHidden.size();
		
		for (int fn = 0; fn < figsCnt; fn++){
			Figure f = figuresHidden.get(fn);
			
			int trsCnt = f.modelSrc.triangles.size();
			
			for (int i = 0; i < trsCnt; i++){
				YTriangle2d t = f.modelSrc.triangles.get(i);
				YVector2d dir01 = vectorsPool.newObject();
				YVector2d dir02 = vectorsPool.newObject();
				
				t.p[1].sSub(t.p[0], dir01);
				t.p[2].sSub(t.p[0], dir02);
				
				if (dir01.vectMulZ(dir02) > 0){
					double bufX = t.p[1].x;
					double bufY = t.p[1].y;
					
					t.p[1].set(t.p[2]);
					t.p[2].set(bufX, bufY);
					
					YTriangle2d tt = f.modelTexture.triangles.get(i);
					
					bufX = tt.p[1].x;
					bufY = tt.p[1].y;
					
					tt.p[1].set(tt.p[2]);
					tt.p[2].set(bufX, bufY);
				}
				
				vectorsPool.free(dir01);
				vectorsPool.free(dir02);
			}
			
			f.updateRotated(0);
		}
	}
	
	/**
	 * Computes where corner p2 moves when the outline p1, p2, p3 is pulled in by dist, writing
	 * into result and leaving p2 as it is. v1 and v2 are unit vectors pointing into p2 from each
	 * neighbour, and their sum lies on the bisector. Moving dist / sin(ang / 2) along it puts the
	 * point dist from both edges, for example 1.414 × dist at a right angle. Within 2 degrees of
	 * straight the sum nearly vanishes, so a perpendicular of v1 and plain dist are used. The
	 * cross-product sign picks the direction, since convex and concave corners of a loop turn
	 * opposite ways.
	 */
	private void shrinkFigureVertex(double dist, YVector2d p1, YVector2d p2, YVector2d p3, YVector2d result){
		YVector2d v1 = vectorsPool.newObject();
		YVector2d v2 = vectorsPool.newObject();
		
		p2.sSub(p1, v1);
		p2.sSub(p3, v2);
		
		v1.dNormalize();
		v2.dNormalize();
		
		double ang = v1.angleUnit(v2);
		
		double shrinkDist;
		if (Math.abs(ang - Math.PI) > Math.PI/90)
			shrinkDist = -dist / Math.sin(ang/2);
		else
			shrinkDist = -dist;
		
		YVector2d offs = vectorsPool.newObject();
		
		if (Math.abs(ang - Math.PI) > Math.PI/90){
			v1.sAdd(v2, offs);
		}
		else{
			v1.sRotate(Math.PI/2, offs);
		}
		
		offs.dNormalize().dMul(shrinkDist);
		if ((v1.vectMulZ(v2) < 0) && (Math.abs(ang - Math.PI) > Math.PI/90)){
			p2.sSub(offs, result);
		}
		else{
			p2.sAdd(offs, result);
		}
		
		vectorsPool.free(v1);
		vectorsPool.free(v2);
		vectorsPool.free(offs);
	}
	
	/**
	 * This method changes (shrinks) the figure's border and model vertices so that the final arena can be more easily solved.
	 * */
	private void shrinkFigure(Figure fig, double dist, double thresholdSquare){
		// Works on copies: every new corner is computed from the unmoved borderSrc and written to
		// figureVertices, so a moved corner never skews its neighbours' results. Corners form a
		// ring, with the last and first wrapping around, so the border needs at least three
		// points. Each triangle vertex within the threshold of an original corner then moves to
		// that corner's new place; vertices away from the border stay put.
		figureVertices.clear();
		
		int len = fig.borderSrc.size();
		
		int i;
		
		for (i = 0; i < len; i++){
			YVector2d v = vectorsPool.newObject();
			v.set(fig.borderSrc.get(i));
			figureVertices.add(v);
		}		
		
		for (i = 1; i < len - 1; i++){
			shrinkFigureVertex(dist, fig.borderSrc.get(i-1), fig.borderSrc.get(i), fig.borderSrc.get(i+1), figureVertices.get(i));
		}
		
		shrinkFigureVertex(dist, fig.borderSrc.get(len-2), fig.borderSrc.get(len-1), fig.borderSrc.get(0), figureVertices.get(len-1));
		shrinkFigureVertex(dist, fig.borderSrc.get(len-1), fig.borderSrc.get(0), fig.borderSrc.get(1), figureVertices.get(0));
		
		List<YTriangle2d> trs = fig.modelSrc.triangles;
		int lenTrs = trs.size();
		for (i = 0; i < len; i++){
			YVector2d vFrom = fig.borderSrc.get(i);
			YVector2d vTo = figureVertices.get(i);
			
			for (int j = 0; j < lenTrs; j++){
				YTriangle2d t = trs.get(j);
				
				for (int k = 0; k < 3; k++){
					if (YVector2d.distSquared(vFrom, t.p[k]) <= thresholdSquare){
						t.p[k].set(vTo);
					}
				}
			}
		}
		
		for (i = 0; i < len; i++){
			fig.borderSrc.get(i).set(figureVertices.get(i));
		}
		
		len = figureVertices.size();
		
		for (i = 0; i < len; i++){
			vectorsPool.free(figureVertices.get(i));
		}
		
		figureVertices.clear();
		
		fig.updateRotated(0);
	}
	
	/**
	 * For random arenas generated from fileVertices and fileTriangles. This method requires borderSrc to be regenerated before. This method changes borderSrc and modelSrc of each hidden figure.
	 * */
	private void shrinkFigures(){
		// Distance and threshold come from the current bounds, which are still in file space when
		// the generators call this; the 600-unit-wide hexagon arena gives a 6-unit shrink and a
		// 1.8-unit threshold.
		double shrinkDist = bounds.getWidth()*VERTEX_SHRINK_PART_OF_BOARD;
		double threshold = bounds.getWidth()*VERTEX_THRESHOLD_PART_OF_BOARD;
	    double thresholdSquare = threshold*threshold;
			
			int len = figuresHidden.size();
			for (int i = 0; i < len; i++){			
				shrinkFigure(figuresHidden.get(i), shrinkDist, thresholdSquare);				
			}
		}
	
	/**
	 * Uses the same corner math as shrinkFigureVertex, but reads fileVertices by index and writes
	 * into figureVertices at index2. The distance comes from bounds, which loadXML sets when the
	 * border element ends, so it matches this board's width only when the border precedes the
	 * figures in the file.
	 */
	private void shrinkVertex(int index1, int index2, int index3){
		YVector2d p1 = fileVertices.get(index1);
		YVector2d p2 = fileVertices.get(index2);
		YVector2d p3 = fileVertices.get(index3);
		YVector2d result = figureVertices.get(index2);
		
		YVector2d v1 = vectorsPool.newObject();
		YVector2d v2 = vectorsPool.newObject();
		
		p2.sSub(p1, v1);
		p2.sSub(p3, v2);
		
		v1.dNormalize();
		v2.dNormalize();
		
		double ang = v1.angleUnit(v2);
		
		double shrinkDist;
		if (Math.abs(ang - Math.PI) > Math.PI/90)
			shrinkDist = -bounds.getWidth()*VERTEX_SHRINK_PART_OF_BOARD / Math.sin(ang/2);
		else
			shrinkDist = -bounds.getWidth()*VERTEX_SHRINK_PART_OF_BOARD;
		
		YVector2d offs = vectorsPool.newObject();
		
		if (Math.abs(ang - Math.PI) > Math.PI/90){
			v1.sAdd(v2, offs);
		}
		else{
			v1.sRotate(Math.PI/2, offs);
		}
		
		offs.dNormalize().dMul(shrinkDist);
		if ((v1.vectMulZ(v2) < 0) && (Math.abs(ang - Math.PI) > Math.PI/90)){
			p2.sSub(offs, result);
		}
		else{
			p2.sAdd(offs, result);
		}
		
		vectorsPool.free(v1);
		vectorsPool.free(v2);
		vectorsPool.free(offs);
	}
	
	/**
	 * This method changes (shrinks) figureVertices so that the final arena can be more easily solved. This should be used between the loading of fileVertices and their deletion.
	 * */
	private void shrinkFileVertices(){
		// Rebuilds figureVertices as a copy of all of fileVertices so that ids keep their meaning,
		// then moves only the vertices listed for the current figure's boundary, each against its
		// ring neighbours. Vertices off that boundary keep their file positions. At least two ids
		// are needed, as the wrap-around calls read index figureVertIndiceCount − 2.
		int len = figureVertices.size();
		
		int i;
		
		for (i = 0; i < len; i++){
			vectorsPool.free(figureVertices.get(i));
		}
		
		figureVertices.clear();
		
		len = fileVertices.size();
		
		for (i = 0; i < len; i++){
			YVector2d v = vectorsPool.newObject();
			v.set(fileVertices.get(i));
			figureVertices.add(v);
		}
		
		for (i = 1; i < figureVertIndiceCount - 1; i++){
			shrinkVertex(figureVertIndicesArr[i-1], figureVertIndicesArr[i], figureVertIndicesArr[i+1]);
		}
		
		shrinkVertex(figureVertIndicesArr[figureVertIndiceCount-2], figureVertIndicesArr[figureVertIndiceCount-1], figureVertIndicesArr[0]);
		shrinkVertex(figureVertIndicesArr[figureVertIndiceCount-1], figureVertIndicesArr[0], figureVertIndicesArr[1]);
	}
	
	/**
	 * Loads one fixed level from the bundled XML resources.
	 */
	public void loadTestXML(){
		loadXML(R.xml.classic_redcircle);
	}
	
	/**
	 * Walks the resource with a pull parser, using the flags below to track the enclosing element.
	 * Vertex elements feed fileVertices. Inside border, triangles go to boxTriangles and boundary
	 * points to boundary; inside a figure, boundary points go to its borderSrc and triangles read
	 * the shrunk figureVertices, so a figure's boundary must close before its triangles appear. An
	 * exception ends parsing, is printed and skips fitBoardToScreen, but the parser is still
	 * closed, the scratch vertices freed and the links built.
	 */
	public void loadXML(int xmlResource){
		boolean isReadingBoundary = false;
		boolean isReadingFigure = false;
		boolean isReadingBorder = false;
		activeFigure = null;
		// Copies to create of the current figure; reset to 1 after each figure.
		int curFigCount = 1;
		figureVertIndiceCount = 0;
		List<YVector2d> boundTmp = null;
		Figure fig = null;
		
		clear();
		
		isRandomBoard = false;
		XmlResourceParser parser = game.getResources().getXml(xmlResource);
		
		try {
		
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT){
			switch (parser.getEventType()){			
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:				
				// A boundary inside border belongs to the board, otherwise to the current figure;
				// boundTmp receives its point copies.
				if (parser.getName().equalsIgnoreCase("boundary"))
				{
					isReadingBoundary = true;
					if (isReadingBorder){
						boundTmp = boundary;
					}
					else if (isReadingFigure){
						boundTmp = fig.borderSrc;
					}
					break;
				}
				else if (parser.getName().equalsIgnoreCase("figure")){
					figureVertIndiceCount = 0;
					isReadingFigure = true;
					fig = new Figure(this);
					// The count attribute is required: when it is missing, parseInt throws and
					// loading ends through the catch below.
					String st = parser.getAttributeValue(null, "count");
					curFigCount = Integer.parseInt(st);
					break;
				}
				else if (parser.getName().equalsIgnoreCase("border")){
					isReadingBorder = true;
					break;
				}
				else if (parser.getName().equalsIgnoreCase("vertex"))
				{
					double x = Double.parseDouble(parser.getAttributeValue(null, "x"));
					// File y values are negated on reading.
					double y = -Double.parseDouble(parser.getAttributeValue(null, "y"));
					YVector2d v = vectorsPool.newObject();
					v.set(x, y);
					
					// Vertices are appended in document order and kept until the end, so ids count
					// across the whole file, not per figure.
					fileVertices.add(v);
					
					break;
				}
				else if (parser.getName().equalsIgnoreCase("triangle")){
					YTriangle2d tr = trianglesPool.newObject();
					int p1 = Integer.parseInt(parser.getAttributeValue(null, "p1"));
					int p2 = Integer.parseInt(parser.getAttributeValue(null, "p2"));
					int p3 = Integer.parseInt(parser.getAttributeValue(null, "p3"));
					// Border triangles use raw file positions; figure triangles use the shrunk
					// positions at the same ids.
					if (isReadingBorder){
						tr.p[0].set(fileVertices.get(p1));
						tr.p[1].set(fileVertices.get(p2));
						tr.p[2].set(fileVertices.get(p3));		
						
						boxTriangles.add(tr);
					}
					else if (isReadingFigure) {
						tr.p[0].set(figureVertices.get(p1));
						tr.p[1].set(figureVertices.get(p2));
						tr.p[2].set(figureVertices.get(p3));
						
						fig.modelSrc.triangles.add(tr);						
					}
					else
						trianglesPool.free(tr);
					break;
				}
				else if (parser.getName().equalsIgnoreCase("point")){
					// Inside a figure, each id is recorded for shrinking even when out of range;
					// the point copy is only added when the id is within fileVertices.
					if (isReadingBoundary){
						int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
						if (isReadingFigure)
							figureVertIndicesArr[figureVertIndiceCount++] = id;
						if (id < fileVertices.size()){
							YVector2d v = vectorsPool.newObject();
							v.set(fileVertices.get(id));
							boundTmp.add(v);
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("boundary")){
					isReadingBoundary = false;
					// Once the figure's boundary is complete, its ids are shrunk as a ring and
					// each border point copied earlier is overwritten with its shrunk position;
					// the i-th border point pairs with the i-th id.
					if (isReadingFigure){
						shrinkFileVertices();
						for (int i = 0; i < figureVertIndiceCount; i++){
							boundTmp.get(i).set(figureVertices.get(figureVertIndicesArr[i]));
						}
					}
					break;
				}
				else if (parser.getName().equalsIgnoreCase("figure")){
					isReadingFigure = false;
					// The finished figure gets a mirror with probability 0.5 and a random rotation
					// in [0, 2π) before going to figuresHidden; each extra copy requested by count
					// draws its own pair.
					fig.recalculateToMassCenter();
					fig.initRotatedAndMoved();
					fig.updateTextureModelAtRandomCell();
					
					boolean isMirrored = (gc.rand.nextDouble() < 0.5);
					double rotAng = gc.rand.nextDouble()*2*Math.PI;
					
					if (isMirrored)
						fig.updateMirrored();
					fig.modifyRotatedForever(rotAng);
					figuresHidden.add(fig);
					if (curFigCount > 1){
						for (int f = 1; f < curFigCount; f++){
							Figure fig2 = fig.duplicate();
							
							isMirrored = (gc.rand.nextDouble() < 0.5);
							rotAng = gc.rand.nextDouble()*2*Math.PI;
							
							if (isMirrored)
								fig2.updateMirrored();
							fig2.modifyRotatedForever(rotAng);
							figuresHidden.add(fig2);
						}						
					}
					fig = null;
					curFigCount = 1;
					break;
				}
				else if (parser.getName().equalsIgnoreCase("border")){
					isReadingBorder = false;
					
					// bounds becomes the min/max box of the board boundary; the border needs at
					// least one boundary point, as the first one seeds the box.
					double minX = boundary.get(0).x;
					double minY = boundary.get(0).y;
					double maxX = minX;
					double maxY = minY;
					for (YVector2d probeV : boundary){
						if (probeV.x < minX)
							minX = probeV.x;
						if (probeV.x > maxX)
							maxX = probeV.x;
						if (probeV.y < minY)
							minY = probeV.y;
						if (probeV.y > maxY)
							maxY = probeV.y;
					}
					
					bounds.p1.set(minX, minY);
					bounds.p2.set(maxX, maxY);
					break;
				}				
			default:				
				break;
			}
			
			parser.next();
		}
		
		// Only reached when parsing finished without an exception.
		fitBoardToScreen();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		parser.close();
		
		// Scratch vertices are freed whether or not parsing succeeded; figureVertices holds pool
		// copies, so it is freed too.
		int len = fileVertices.size();
		
		for (int i = 0; i < len; i++){
			vectorsPool.free(fileVertices.get(i));
		}
		fileVertices.clear();
		
		len = figureVertices.size();
		
		for (int i = 0; i < len; i++){
			vectorsPool.free(figureVertices.get(i));
		}
		
		figureVertices.clear();
		
		initFiguresLinks();
	}
	
	/**
	 * Triangulates the strip between two neighbouring grid rows: lengthOfShorter points from
	 * startIndexShorter, lying between the points of a row with one more point from
	 * startIndexLonger. Each call gives 2 × lengthOfShorter − 1 triangles; for length 4 that is
	 * one opening triangle plus two per step for three steps, 7 in all. Winding is not controlled
	 * here; reorganizeFileTrianglesClockwise sets it afterwards.
	 */
	private void addArenaTrianglesRow(int startIndexLonger, int startIndexShorter, int lengthOfShorter){
		YTriangle2d tr = trianglesPool.newObject();
		
		tr.p[0].set(fileVertices.get(startIndexLonger));
		tr.p[1].set(fileVertices.get(startIndexLonger+1));
		tr.p[2].set(fileVertices.get(startIndexShorter));
		
		fileTriangles.add(tr);
		
		for (int i = 0; i < lengthOfShorter - 1; ++i){
			tr = trianglesPool.newObject();
			
			tr.p[0].set(fileVertices.get(startIndexShorter + i));
			tr.p[1].set(fileVertices.get(startIndexShorter + i + 1));
			tr.p[2].set(fileVertices.get(startIndexLonger + i + 1));
			
			fileTriangles.add(tr);
			
			tr = trianglesPool.newObject();
			
			tr.p[0].set(fileVertices.get(startIndexLonger + i + 1));
			tr.p[1].set(fileVertices.get(startIndexLonger + i + 2));
			tr.p[2].set(fileVertices.get(startIndexShorter + i + 1));
			
			fileTriangles.add(tr);
		}
	}
	
	/**
	 * We assume that graph[i][i] is true if the triangle with index i is still not placed in any figure (intsArCurFig). Otherwise graph[i][i] should be false.
	 * */
	private int countConnectionsInGraph(int ind, int graphSize){
		// Counts unassigned triangles i with graph[i][ind] set. When ind is itself unassigned its
		// own diagonal counts too, so a free triangle with one free neighbour gives 2 and one with
		// none gives 1.
		int result = 0;
		
		for (int i = 0; i < graphSize; i++){
			if (graph[i][ind] && graph[i][i]){
				++result;
			}
		}
		
		return result;
	}

	/**
	 * Finds the connections between all YTriangle2d in fileTriangles and stores them into graph array. After that it forms the random set of figures using graph array and intsArCurFig. Each figure is stored into figuresHidden and has some set of YTriangle2d units (source points only).
	 * */
	private void formRandomTrianglesFigures(int maxTrianglesInOneFigure){
		// Two triangles are neighbours when they run some edge in opposite directions, within the
		// board threshold. Figures then grow one at a time from a random unassigned seed. Each
		// round lists the free triangles touching the figure. One with a count of 1 has no other
		// free neighbour and would be stranded, so it goes to the priority list and is taken
		// first; otherwise a weighted random candidate is drawn. Growth stops when no neighbour is
		// free or, for non-priority picks, once the figure exceeds maxTrianglesInOneFigure; with
		// 6, a figure normally ends at 7.
		double threshold = bounds.getWidth()*VERTEX_THRESHOLD_PART_OF_BOARD;
	    double thresholdSquare = threshold*threshold;
		
		int totalTriangles = fileTriangles.size();
		int i;
		
		for (i = 0; i < totalTriangles; i++){
			YTriangle2d t1 = fileTriangles.get(i);
			
			// The diagonal marks the triangle as not yet used by any figure.
			graph[i][i] = true;
			
			// Only j < i is tested and both cells are written, so each pair is compared once.
			for (int j = 0; j < i; j++){
				YTriangle2d t2 = fileTriangles.get(j);
				
				boolean areNeighbors = false;
				
				for (int ti = 0; ti < 3 && !areNeighbors; ti++){
					YVector2d vFrom1 = t1.p[ti];
					YVector2d vTo1;
					
					if (ti == 2)
						vTo1 = t1.p[0];
					else
						vTo1 = t1.p[ti+1];
					
					for (int tj = 0; tj < 3 && !areNeighbors; tj++){
						YVector2d vFrom2 = t2.p[tj];
						YVector2d vTo2;
						
						if (tj == 2)
							vTo2 = t2.p[0];
						else
							vTo2 = t2.p[tj+1];
						
						// Shared edge run the opposite way: t1's start matches t2's end and t2's
						// start matches t1's end.
						if (samePoints(vFrom1, vTo2, thresholdSquare) && samePoints(vFrom2, vTo1, thresholdSquare)){
							areNeighbors = true;
						}
					}
				}
				
				graph[i][j] = areNeighbors;
				graph[j][i] = areNeighbors;				
			}
		}
		
		int trianglesUsed = 0;
		bufTriangles.clear();
		
		// Each outer pass produces one figure; it ends when all triangles are used or none is left
		// to seed.
		while (trianglesUsed < totalTriangles){
			intsAr.clear();
			for (i = 0; i < totalTriangles; i++){
				if (graph[i][i]){
					intsAr.add(i);
				}
			}
			
			if (intsAr.isEmpty() || intsAr.isOverflowed())
				break;
			
			intsArCurFig.clear();
			int trToAdd = intsAr.get(gc.rand.nextInt(intsAr.size()));
			
			intsArCurFig.add(trToAdd);
			graph[trToAdd][trToAdd] = false;
			++trianglesUsed;					
			
			intsArFirstPriority.add(0);
			
			while(trianglesUsed < totalTriangles){
				intsAr.clear();
				intsArFirstPriority.clear();
				
				// Scans the figure's triangles newest first and collects every free triangle that
				// touches any of them.
				for (i = intsArCurFig.size() - 1; i >= 0; i--){
					int ind = intsArCurFig.get(i);
					
					for (int j = 0; j < totalTriangles; j++){
						if (graph[j][j] && graph[ind][j]){
							int connsCount = countConnectionsInGraph(j, totalTriangles);
							
							// A candidate enters intsAr once, on the branch where addIfNotExist
							// returns true. With a count of 1 it is added twice more, and with 2
							// once more, giving weights 3, 2 and 1.
							if (intsAr.addIfNotExist(j)){
								if (connsCount == 1){
									intsAr.add(j);
									intsAr.add(j);
									intsArFirstPriority.addIfNotExist(j);
								}
								else if (connsCount == 2){
									intsAr.add(j);
								}
							}
						}
						
					}
				}
				
				if (intsAr.isEmpty()){
					break;
				}
				
				// Priority picks skip the size check. Because the check uses >, a figure holding
				// exactly maxTrianglesInOneFigure triangles can still take one more.
				if (intsArFirstPriority.isEmpty()){
					if (intsArCurFig.size() > maxTrianglesInOneFigure)
						break;
					trToAdd = intsAr.get(gc.rand.nextInt(intsAr.size()));
				}
				else{
					trToAdd = intsArFirstPriority.get(gc.rand.nextInt(intsArFirstPriority.size()));						
				}
					
				intsArCurFig.add(trToAdd);
				graph[trToAdd][trToAdd] = false;
				++trianglesUsed;
			}
			
			//forming the figure adding to figuresHidden
			Figure fig = new Figure(this);
			for (i = intsArCurFig.size() - 1; i >= 0; i--){
				YTriangle2d trSrc = fileTriangles.get(intsArCurFig.get(i));
				YTriangle2d tr = trianglesPool.newObject();
				
				for (int j = 0; j < 3; j++){
					tr.p[j].set(trSrc.p[j]);
				}
				
				fig.modelSrc.triangles.add(tr);
			}
			figuresHidden.add(fig);
		}
		
		intsAr.clear();
		intsArCurFig.clear();
		intsArFirstPriority.clear();
	}
	
	/**
	 * This method generates random layout inside huge hexagon. After that it generates smaller figures from small triangles forming the hexagon.
	 * */
	public void generateRandomArena(){
		//DELETING CURRENT LEVEL
		clear();
		
		//GENERATING VERTICES IN FILE-SPACE
		double triangleSide = 100;
		// Builds seven rows of 4, 5, 6, 7, 6, 5 and 4 points, triangleSide apart. Each row lies
		// one step along y from the previous and is shifted half a step sideways: rowsOffsetV1
		// widens rows and rowsOffsetV2 narrows them, forming a hexagon of triangles. Indices run
		// row by row: 0–3, 4–8, 9–14, 15–21, 22–27, 28–32, 33–36.
		YVector2d rowsOffsetV1 = vectorsPool.newObject();
		YVector2d rowsOffsetV2 = vectorsPool.newObject();
		YVector2d axisX = vectorsPool.newObject();
		YVector2d curV = vectorsPool.newObject();
		fileVertices.clear();
		
		axisX.set(1, 0);
		rowsOffsetV1.set(-triangleSide, 0);
		rowsOffsetV2.set(triangleSide, 0);
		rowsOffsetV1.dRotate(-Math.PI/3);
		rowsOffsetV2.dRotate(Math.PI/3);
		
		YVector2d startV  = vectorsPool.newObject();
		
		startV.set(-3*triangleSide, 0);
		startV.dRotate(Math.PI/3);
		
		int pointsInRowCount = 4;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			// The vector just added now belongs to fileVertices and a fresh one is drawn, so curV
			// always holds one spare vector outside the list, which is freed at the end.
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
		
		startV.dAdd(rowsOffsetV1);
		pointsInRowCount++;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
		
		startV.dAdd(rowsOffsetV1);
		pointsInRowCount++;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
		
		startV.dAdd(rowsOffsetV1);
		pointsInRowCount++;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
		
		startV.dAdd(rowsOffsetV2);
		pointsInRowCount--;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
		
		startV.dAdd(rowsOffsetV2);
		pointsInRowCount--;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}

		startV.dAdd(rowsOffsetV2);
		pointsInRowCount--;
		
		for (int i = 0; i < pointsInRowCount; i++){
			curV.set(i*triangleSide + startV.x, 0 + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
		
		// Indices 37 to 40 are the corners of the bounding rectangle, built from the x of the ends
		// of the longest row (15, 21) and the y of the first and last rows (3, 33).
		curV.set(fileVertices.get(15).x, fileVertices.get(33).y);
		fileVertices.add(curV);
		
		YVector2d curV1 = vectorsPool.newObject();
		
		curV1.set(fileVertices.get(21).x, fileVertices.get(33).y);
		fileVertices.add(curV1);
		
		YVector2d curV2 = vectorsPool.newObject();
		
		curV2.set(fileVertices.get(15).x, fileVertices.get(3).y);
		fileVertices.add(curV2);
		
		YVector2d curV3 = vectorsPool.newObject();
		
		curV3.set(fileVertices.get(21).x, fileVertices.get(3).y);
		fileVertices.add(curV3);
		
		curV = vectorsPool.newObject();
		
		//POINTS ARE GENERATED, NOW FORMING TRIANGLES FOR THE HEXAGON ITSELF AND CALCULATING BOUNDS
		int len = fileVertices.size();
		
		// Mirrors every vertex in x before anything else is derived from them.
		for (int i = 0; i < len; i++){
			fileVertices.get(i).x *= -1;
		}
		
		boxTriangles.clear();
		
		// The four box triangles fill the corners between the hexagon and the bounding rectangle;
		// the hexagon's corners 15, 33, 36, 21, 3 and 0 also form boundary, in that order.
		YTriangle2d tr = trianglesPool.newObject();
		
		tr.p[0].set(fileVertices.get(15));
		tr.p[1].set(fileVertices.get(37));
		tr.p[2].set(fileVertices.get(33));
		boxTriangles.add(tr);
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(36));
		tr.p[1].set(fileVertices.get(38));
		tr.p[2].set(fileVertices.get(21));
		boxTriangles.add(tr);
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(0));
		tr.p[1].set(fileVertices.get(39));
		tr.p[2].set(fileVertices.get(15));
		boxTriangles.add(tr);
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(3));
		tr.p[1].set(fileVertices.get(21));
		tr.p[2].set(fileVertices.get(40));
		boxTriangles.add(tr);
		
		boundary.clear();
		YVector2d v = vectorsPool.newObject();
		v.set(fileVertices.get(15));
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(fileVertices.get(33));
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(fileVertices.get(36));
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(fileVertices.get(21));
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(fileVertices.get(3));
		boundary.add(v);
		v = vectorsPool.newObject();
		v.set(fileVertices.get(0));
		boundary.add(v);
		
		//finding bounds
		v = fileVertices.get(0);
		double minX = v.x;
		double minY = v.y;
		double maxX = minX;
		double maxY = minY;
		
		len = fileVertices.size();
		
		for (int i = 1; i < len; i++){
			v = fileVertices.get(i);
			if (v.x < minX)
				minX = v.x;
			if (v.y < minY)
				minY = v.y;
			if (v.x > maxX)
				maxX = v.x;
			if (v.y > maxY)
				maxY = v.y;
		}
		
		bounds.setXYWH(minX, minY, maxX - minX, maxY - minY);
		
		//FORMING TRIANGLES FOR THE ARENA
		fileTriangles.clear();
		// Six strips between consecutive rows; the middle row (15–21) is the longer row of the
		// third and fourth strips, giving 7 + 9 + 11 + 11 + 9 + 7 = 54 triangles.
		addArenaTrianglesRow(4, 0, 4);
		addArenaTrianglesRow(9, 4, 5);
		addArenaTrianglesRow(15, 9, 6);
		addArenaTrianglesRow(15, 22, 6);
		addArenaTrianglesRow(22, 28, 5);
		addArenaTrianglesRow(28, 33, 4);
		
		//FORMING RANDOM FIGURES FROM THOSE TRIANGLES FOR THE ARENA
		reorganizeFileTrianglesClockwise();
		formRandomTrianglesFigures(6);
		
		// Each figure gets a temporary three-point border copied from fileTriangles[0] before it
		// is centred, set up and randomly rotated. regenerateAllFiguresBorder later frees that
		// border and derives the real outline from the figure's triangles, and shrinkFigures then
		// pulls the outline in.
		for (Figure f : figuresHidden){
			for (int j = 0; j < 3; j++){
				YVector2d v1 = vectorsPool.newObject();
				v1.set(fileTriangles.get(0).p[j]);
				f.borderSrc.add(v1);
			}
			
			f.recalculateToMassCenter();
			f.initRotatedAndMoved();
			f.updateTextureModelAtRandomCell();
			
			double rotAng = gc.rand.nextDouble()*2*Math.PI;
    		
    		f.modifyRotatedForever(rotAng);
		}
		
		//MAKE SOME SHRINKINGS IN FIGURES IF IT IS REQUIRED 
		regenerateAllFiguresBorder();
		shrinkFigures();
		
		//FINALIZING RANDOM FIGURES FROM THOSE TRIANGLES FOR THE ARENA
		for (Figure f : figuresHidden){			
			// After shrinking, every figure is centred again and mirrored with probability 0.5.
			f.recalculateToMassCenter();
			
			boolean isMirrored = (gc.rand.nextDouble() < 0.5);
				
			if (isMirrored)
				f.updateMirrored();
		}
		
		
		vectorsPool.free(rowsOffsetV1);
		vectorsPool.free(rowsOffsetV2);
		
		vectorsPool.free(axisX);
		
		vectorsPool.free(startV);
		
		vectorsPool.free(curV);
		
		len = fileVertices.size();
		for (int i = 0; i < len; i++){
			vectorsPool.free(fileVertices.get(i));
		}
		fileVertices.clear();
		
		len = fileTriangles.size();
		for (int i = 0; i < len; i++){
			trianglesPool.free(fileTriangles.get(i));
		}
		fileTriangles.clear();
		
		fitBoardToScreen();
		
		initFiguresLinks();
	}
	
/**
 * Builds a triangular board with oneSideTriangles (n) small triangles along each side: rows of n +
 * 1, n, ..., 1 points, each starting one rowsOffsetV2 step from the previous. With n = 3 the rows
 * hold points 0–3, 4–6, 7–8 and the apex 9, two rectangle corners follow at 10 and 11, and the
 * strips give 5 + 3 + 1 = 9 = n² triangles, so graph capacity limits n to 10. The remaining steps
 * match generateRandomArena.
 */
public void generateRandomTriangle(int oneSideTriangles){
		
		//DELETING CURRENT LEVEL
		clear();
		
		//GENERATING VERTICES IN FILE-SPACE
		double triangleSide = 100;
		YVector2d rowsOffsetV2 = vectorsPool.newObject();
		YVector2d curV = vectorsPool.newObject();
		fileVertices.clear();
		
		rowsOffsetV2.set(triangleSide, 0);
		rowsOffsetV2.dRotate(Math.PI/3);
		
		YVector2d startV  = vectorsPool.newObject();
		startV.set(0, 0);
		
		int pointsInRowCount = oneSideTriangles + 1;
		
		while (pointsInRowCount > 0){
			for (int i = 0; i < pointsInRowCount; i++){
				curV.set(i*triangleSide + startV.x, 0 + startV.y);
				fileVertices.add(curV);
				curV = vectorsPool.newObject();
			}
			
			startV.dAdd(rowsOffsetV2);
			pointsInRowCount--;			
		}
		
		// The two extra points take the apex's y and the x of the base ends (indices 0 and n),
		// completing the bounding rectangle.
		curV.set(fileVertices.get(0).x, fileVertices.get(fileVertices.size()-1).y);
		fileVertices.add(curV);
		
		YVector2d curV1 = vectorsPool.newObject();
		
		curV1.set(fileVertices.get(oneSideTriangles).x, fileVertices.get(fileVertices.size()-1).y);
		fileVertices.add(curV1);
		
		curV = vectorsPool.newObject();
		
		//POINTS ARE GENERATED, NOW FORMING THE BOX TRIANGLES AND CALCULATING BOUNDS
		int len = fileVertices.size();
		int i;
		
		for (i = 0; i < len; i++){
			fileVertices.get(i).x *= -1;
		}
		
		boxTriangles.clear();
		
		YTriangle2d tr = trianglesPool.newObject();
		
		// Box triangles fill the two gaps beside the big triangle: base end 0, the first extra
		// point and the apex; then base end n, the apex and the second extra point.
		tr.p[0].set(fileVertices.get(0));
		tr.p[1].set(fileVertices.get(fileVertices.size()-2));
		tr.p[2].set(fileVertices.get(fileVertices.size()-3));
		boxTriangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(oneSideTriangles));
		tr.p[1].set(fileVertices.get(fileVertices.size()-3));
		tr.p[2].set(fileVertices.get(fileVertices.size()-1));
		boxTriangles.add(tr);
		
		boundary.clear();
		YVector2d v = vectorsPool.newObject();
		v.set(fileVertices.get(0));
		boundary.add(v);

		v = vectorsPool.newObject();
		v.set(fileVertices.get(fileVertices.size()-3));
		boundary.add(v);		
		
		v = vectorsPool.newObject();
		v.set(fileVertices.get(oneSideTriangles));
		boundary.add(v);
		
		//finding bounds
		v = fileVertices.get(0);
		double minX = v.x;
		double minY = v.y;
		double maxX = minX;
		double maxY = minY;
		
		len = fileVertices.size();
		
		for (i = 1; i < len; i++){
			v = fileVertices.get(i);
			if (v.x < minX)
				minX = v.x;
			if (v.y < minY)
				minY = v.y;
			if (v.x > maxX)
				maxX = v.x;
			if (v.y > maxY)
				maxY = v.y;
		}
		
		bounds.setXYWH(minX, minY, maxX - minX, maxY - minY);
		
		//FORMING TRIANGLES FOR THE ARENA
		
		fileTriangles.clear();
		// Each strip pairs the current row with the next, one point shorter; both start indices
		// move up a row and the length drops by one. For n = 3 the calls are (0, 4, 3), (4, 7, 2)
		// and (7, 9, 1).
		int stIndLonger = 0;
		int stIndShorter = oneSideTriangles+1;
		int lenOfShorter = oneSideTriangles;
		
		for (i = 0; i < oneSideTriangles; i++){
			addArenaTrianglesRow(stIndLonger, stIndShorter, lenOfShorter);
			stIndLonger = stIndShorter;
			stIndShorter += lenOfShorter;
			lenOfShorter--;
		}
		
		//FORMING RANDOM FIGURES FROM THOSE TRIANGLES FOR THE ARENA
		reorganizeFileTrianglesClockwise();
		formRandomTrianglesFigures(6);
		
		for (Figure f : figuresHidden){
			for (int j = 0; j < 3; j++){
				YVector2d v1 = vectorsPool.newObject();
				v1.set(fileTriangles.get(0).p[j]);
				f.borderSrc.add(v1);
			}
			
			f.recalculateToMassCenter();
			f.initRotatedAndMoved();
			f.updateTextureModelAtRandomCell();
			
			double rotAng = gc.rand.nextDouble()*2*Math.PI;
    		
    		f.modifyRotatedForever(rotAng);
		}
		
		//MAKE SOME SHRINKINGS IN FIGURES IF IT IS REQUIRED 
		regenerateAllFiguresBorder();
		shrinkFigures();
		
		//FINALIZING RANDOM FIGURES FROM THOSE TRIANGLES FOR THE ARENA
		for (Figure f : figuresHidden){			
			f.recalculateToMassCenter();
			
			boolean isMirrored = (gc.rand.nextDouble() < 0.5);
				
			if (isMirrored)
				f.updateMirrored();
		}
		
		
		vectorsPool.free(rowsOffsetV2);
		
		vectorsPool.free(startV);
		
		vectorsPool.free(curV);
		
		len = fileVertices.size();
		for (i = 0; i < len; i++){
			vectorsPool.free(fileVertices.get(i));
		}
		fileVertices.clear();
		
		len = fileTriangles.size();
		for (i = 0; i < len; i++){
			trianglesPool.free(fileTriangles.get(i));
		}
		fileTriangles.clear();
		
		fitBoardToScreen();
		
		initFiguresLinks();
	}

/**
 * Builds an (n + 1) by (n + 1) point grid with squareSide spacing and splits each cell into two
 * triangles, 2n² in all, so graph capacity limits n to 7. When isRotated is true, the grid is
 * turned by π/4 into a diamond and four bounding-rectangle corners are appended; the box triangles
 * and the index offset addition account for them. Otherwise the board is the grid square itself,
 * with no box triangles.
 */
public void generateRandomSquare(int oneSideSquares, boolean isRotated){
	
	//DELETING CURRENT LEVEL
	clear();
	
	//GENERATING VERTICES IN FILE-SPACE
	double squareSide = 100;
	YVector2d curV = vectorsPool.newObject();
	fileVertices.clear();
	
	YVector2d startV  = vectorsPool.newObject();
	startV.set(0, 0);
	
	for (int j = 0; j <= oneSideSquares; j++){
		for (int i = 0; i <= oneSideSquares; i++){
			curV.set(i*squareSide + startV.x, j*squareSide + startV.y);
			fileVertices.add(curV);
			curV = vectorsPool.newObject();
		}
	}

	if (isRotated){
		for (YVector2d vv : fileVertices){
			vv.dRotate(-Math.PI/4);
		}
		
		// The list here holds (n + 1)² points, so size − 1 − n is the first point of the last row.
		// Each appended corner reuses a coordinate of the one before, so they must be added in
		// this order.
		curV.set(fileVertices.get(0).x, fileVertices.get(fileVertices.size()-1-oneSideSquares).y);
		fileVertices.add(curV);
		
		YVector2d curV1 = vectorsPool.newObject();
		
		curV1.set(fileVertices.get(fileVertices.size()-2).x, fileVertices.get(fileVertices.size()-1).y);
		fileVertices.add(curV1);
		
		YVector2d curV2 = vectorsPool.newObject();
		
		curV2.set(fileVertices.get(fileVertices.size()-1).x, fileVertices.get(oneSideSquares).y);
		fileVertices.add(curV2);
		
		YVector2d curV3 = vectorsPool.newObject();
		
		curV3.set(fileVertices.get(0).x, fileVertices.get(fileVertices.size()-1).y);
		fileVertices.add(curV3);
		
		curV = vectorsPool.newObject();
	}
	
	//POINTS ARE GENERATED, NOW FORMING THE BOX TRIANGLES AND CALCULATING BOUNDS
	int len = fileVertices.size();
	int i;
	
	for (i = 0; i < len; i++){
		fileVertices.get(i).x *= -1;
	}
	
	boxTriangles.clear();
	
	// Box triangles join grid corners 0, n, the last-row start and the last grid point (size − 5 −
	// n and size − 5 once the four extras are appended) with the rectangle corners.
	if (isRotated){
		YTriangle2d tr = trianglesPool.newObject();
		
		tr.p[0].set(fileVertices.get(0));
		tr.p[1].set(fileVertices.get(fileVertices.size()-4));
		tr.p[2].set(fileVertices.get(fileVertices.size()-5-oneSideSquares));
		boxTriangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(fileVertices.size()-5-oneSideSquares));
		tr.p[1].set(fileVertices.get(fileVertices.size()-3));
		tr.p[2].set(fileVertices.get(fileVertices.size()-5));
		boxTriangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(oneSideSquares));
		tr.p[1].set(fileVertices.get(fileVertices.size()-5));
		tr.p[2].set(fileVertices.get(fileVertices.size()-2));
		boxTriangles.add(tr);
		
		tr = trianglesPool.newObject();
		tr.p[0].set(fileVertices.get(0));
		tr.p[1].set(fileVertices.get(oneSideSquares));
		tr.p[2].set(fileVertices.get(fileVertices.size()-1));
		boxTriangles.add(tr);
	}
	
	boundary.clear();
	// addition skips the four appended corners, so the boundary still takes grid corners 0, the
	// last-row start, the last point and n.
	int addition = (isRotated ? 4 : 0);
	
	YVector2d v = vectorsPool.newObject();
	v.set(fileVertices.get(0));
	boundary.add(v);

	v = vectorsPool.newObject();
	v.set(fileVertices.get(fileVertices.size()-oneSideSquares-1-addition));
	boundary.add(v);
	
	v = vectorsPool.newObject();
	v.set(fileVertices.get(fileVertices.size()-1-addition));
	boundary.add(v);
	
	v = vectorsPool.newObject();
	v.set(fileVertices.get(oneSideSquares));
	boundary.add(v);
	
	//finding bounds
	v = fileVertices.get(0);
	double minX = v.x;
	double minY = v.y;
	double maxX = minX;
	double maxY = minY;
	
	len = fileVertices.size();
	
	for (i = 1; i < len; i++){
		v = fileVertices.get(i);
		if (v.x < minX)
			minX = v.x;
		if (v.y < minY)
			minY = v.y;
		if (v.x > maxX)
			maxX = v.x;
		if (v.y > maxY)
			maxY = v.y;
	}
	
	bounds.setXYWH(minX, minY, maxX - minX, maxY - minY);
	
	//FORMING TRIANGLES FOR THE ARENA
	
	fileTriangles.clear();
	
	// For cell (i, j), p0 and p1 are row i at columns j and j − 1, and p2 and p3 are row i − 1;
	// both triangles use the diagonal p3–p0. With n = 2, cell (1, 1) uses points 4, 3, 1 and 0.
	for (i = 1; i <= oneSideSquares; i++){
		for (int j = 1; j <= oneSideSquares; j++){
			YVector2d p0 = fileVertices.get((oneSideSquares+1)*i + j);
			YVector2d p1 = fileVertices.get((oneSideSquares+1)*i + j - 1);
			YVector2d p2 = fileVertices.get((i-1)*(oneSideSquares+1) + j);
			YVector2d p3 = fileVertices.get((i-1)*(oneSideSquares+1) + j - 1);
			
			YTriangle2d tr = trianglesPool.newObject();
			tr.p[0].set(p3);
			tr.p[1].set(p1);
			tr.p[2].set(p0);
			fileTriangles.add(tr);
			
			tr = trianglesPool.newObject();
			tr.p[0].set(p0);
			tr.p[1].set(p2);
			tr.p[2].set(p3);
			fileTriangles.add(tr);													
		}
	}
	
	//FORMING RANDOM FIGURES FROM THOSE TRIANGLES FOR THE ARENA
	reorganizeFileTrianglesClockwise();
	formRandomTrianglesFigures(6);
	
	// Same temporary border, random rotation, border rebuild and shrinking as in the other
	// generators.
	for (Figure f : figuresHidden){
		for (int j = 0; j < 3; j++){
			YVector2d v1 = vectorsPool.newObject();
			v1.set(fileTriangles.get(0).p[j]);
			f.borderSrc.add(v1);
		}
		
		f.recalculateToMassCenter();
		f.initRotatedAndMoved();
		f.updateTextureModelAtRandomCell();
		
		double rotAng = gc.rand.nextDouble()*2*Math.PI;
		
		f.modifyRotatedForever(rotAng);
	}
	
	//MAKE SOME SHRINKINGS IN FIGURES IF IT IS REQUIRED 
	regenerateAllFiguresBorder();
	shrinkFigures();
	
	//FINALIZING RANDOM FIGURES FROM THOSE TRIANGLES FOR THE ARENA
	for (Figure f : figuresHidden){			
		f.recalculateToMassCenter();
		
		boolean isMirrored = (gc.rand.nextDouble() < 0.5);
			
		if (isMirrored)
			f.updateMirrored();
	}
	
	
	vectorsPool.free(startV);
	
	vectorsPool.free(curV);
	
	len = fileVertices.size();
	for (i = 0; i < len; i++){
		vectorsPool.free(fileVertices.get(i));
	}
	fileVertices.clear();
	
	len = fileTriangles.size();
	for (i = 0; i < len; i++){
		trianglesPool.free(fileTriangles.get(i));
	}
	fileTriangles.clear();
	
	fitBoardToScreen();
	
	initFiguresLinks();
}

}
