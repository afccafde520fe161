/*
 * Holds state shared across the game: object pools for vectors, triangles and screen regions, a
 * random source, the single Board, settings, per-level solved flags and two record arrays of three
 * values each. The pools are built before the Board is created, so they already exist when the
 * Board receives this object. prepareRandomBoard fills that board with a generated layout and
 * marks it as random.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.games.woodenpuzzle.boardmodel.Board;
import com.velvirel.ytools.math.doublegeometry.YTriangle2d;
import com.velvirel.ytools.math.doublegeometry.YVector2d;
import com.velvirel.ytools.memory.Pool;
import com.velvirel.ytools.memory.Pool.PoolObjectFactory;

import java.util.Random;

public class GameCentral {
	/**
	 * Passed as the size argument to each of the three pools.
	 */
	public static final int poolsSize = 200;

	public Pool<YVector2d> vectorsPool;
	public Pool<YTriangle2d> trianglesPool;
	public Pool<ScreenRegion> scrRegionsPool;
	
	public Random rand = new Random();
	public Board board;
	public WoodenPuzzleGame game;
	public Settings settings = null;
	public boolean[] isLevelSolved = null;
	
	public long[] randomRecords = new long[3];
	public long[] lastRecordToSend = new long[3];
	
	public GameCentral(WoodenPuzzleGame game) {
		initPools();
		
		this.game = game;
		board = new Board(this);
	}
	
	private void initPools() {
		PoolObjectFactory<YVector2d> vecFactory = new PoolObjectFactory<YVector2d>() {
			@Override
			public YVector2d createObject() {
				return new YVector2d();
			}
		};
		vectorsPool = new Pool<YVector2d>(vecFactory, poolsSize);
		
		PoolObjectFactory<YTriangle2d> triFactory = new PoolObjectFactory<YTriangle2d>() {
			@Override
			public YTriangle2d createObject() {
				return new YTriangle2d();
			}
		};
		trianglesPool = new Pool<YTriangle2d>(triFactory, poolsSize);
		
		PoolObjectFactory<ScreenRegion> scrRegFactory = new PoolObjectFactory<ScreenRegion>() {
			@Override
			public ScreenRegion createObject() {
				return new ScreenRegion();
			}
		};
		scrRegionsPool = new Pool<ScreenRegion>(scrRegFactory, poolsSize);
	}
	
	void prepareTestBoard() {
		board.loadTestXML();
	}
	
	/**
	 * RAND_TRIANGLE is a triangle of size 6 and RAND_SQUARE a square of size 4; any other value
	 * gives an arena.
	 */
	void prepareRandomBoard(int randomType) {
		switch (randomType) {
		case Board.RAND_TRIANGLE:
			board.generateRandomTriangle(6);
			break;
		case Board.RAND_SQUARE:
			board.generateRandomSquare(4, false);
			break;
		default:
			board.generateRandomArena();
			break;
		}
		
		// levelIndex is the type minus one, so type 1 stores 0, and the solving time restarts at
		// zero.
		board.levelIndex = randomType - 1;
		board.isRandomBoard = true;
		board.timeSpentSolving = 0;
	}
}
