/*
 * Creates the textures, texture regions, screen rectangles, classic level list and settings object
 * the game uses, then switches to the main menu. Loading is split across two update calls. The
 * first loads only the loading image so present can show it, and the second does all the remaining
 * work in one pass. Order matters in that pass: ad sizes are recalculated first, and atlas regions
 * and fonts must exist before prepareScreenRegions reads their pixel sizes and sets font scales.
 * prepareClassicPuzzlesList needs the level plate region and the ad height.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.ytools.gameframework.ogl.Camera2D;
import com.velvirel.ytools.gameframework.ogl.FixedSizeFont;
import com.velvirel.ytools.gameframework.ogl.GLGame;
import com.velvirel.ytools.gameframework.ogl.GLScreen;
import com.velvirel.ytools.gameframework.ogl.SpriteBatcher;
import com.velvirel.ytools.gameframework.ogl.Texture;
import com.velvirel.ytools.gameframework.ogl.TextureRegion;
import com.velvirel.ytools.math.doublegeometry.YVector2d;

import javax.microedition.khronos.opengles.GL10;

public class LoadingScreen extends GLScreen {
	
	/**
	 * Cleared by the first update. present draws only after that, once the loading texture exists.
	 */
	boolean isFirstRun = true;
	
	Assets assets = null;
	SpriteBatcher sprBatcher = null;
	GameCentral gc = null;
	Camera2D camera = null;
	/**
	 * Set by resume once the first update has run, so the GL state and loading texture are
	 * restored before loading continues.
	 */
	boolean needReload = false;
	
	public LoadingScreen(GLGame game) {
		super(game);	
		assets = ((WoodenPuzzleGame)glGame).assets;
		sprBatcher = ((WoodenPuzzleGame)glGame).sprBatcher;
		gc = ((WoodenPuzzleGame)glGame).gc;
		camera = glGame.defaultCamera;
	}
	
	/**
	 * Registers the classic levels and lays out one plate per level, in columns starting at the
	 * right edge. It also records each plate's label text and position.
	 */
	private void prepareClassicPuzzlesList() {
		assets.classicXMLList.add(R.xml.classic_4z);
		assets.classicXMLList.add(R.xml.classic_t);
		assets.classicXMLList.add(R.xml.classic_4z_533);
		assets.classicXMLList.add(R.xml.classic_lsquare);
		assets.classicXMLList.add(R.xml.classic_tangram);
		assets.classicXMLList.add(R.xml.classic_starcluster);
		assets.classicXMLList.add(R.xml.classic_redcircle);
		assets.classicXMLList.add(R.xml.classic_4tp);
		assets.classicXMLList.add(R.xml.classic_quadr);
		assets.classicXMLList.add(R.xml.classic_black_square1);
		assets.classicXMLList.add(R.xml.classic_black_square2);
		assets.classicXMLList.add(R.xml.classic_arena);
		
		int numOfLevels = assets.classicXMLList.size();
		
		float width = glGraphics.getWidth();
		float height = glGraphics.getHeight();
		// All sizes scale with the screen width, so the layout keeps its proportions on any
		// device.
		float spacer = width / 23.f;
		float plateWidth = width / 4.f; 
		float plateHeight = plateWidth * assets.levelPlateEmptyTexReg.pixelHeight / assets.levelPlateEmptyTexReg.pixelWidth;
		float adHeight = ((WoodenPuzzleGame)glGame).adHeight;
		// Plates per column must fit in the height above the ad strip, each taking a plate height
		// plus one spacer. Example at 480x800 with no ad: spacer 20.87, plateWidth 120,
		// plateHeight 120*151/93 = 194.8. That gives floor(800/215.7) = 3 per column and
		// platesHalfPeriod = 800/6 = 133.3.
		int platesInRow = (int)Math.floor((height - adHeight) / (plateHeight + spacer));
		float platesHalfPeriod = (height - adHeight) / (platesInRow * 2);
		
		// x counts plates within the current column and y counts columns. After platesInRow plates
		// x wraps to 0 and y advances, so at 3 per column the 12 levels fill 4 columns.
		int x = 0, y = 0;
		for (int i = 0; i < numOfLevels; i++) {
			// Column y moves left by (y+1) plate widths plus spacers. Row x is centered in its own
			// band of height 2*platesHalfPeriod, counted from the top. In the example, plate 0
			// gets 480-140.87 = 339.13 and 800-133.3-97.4 = 569.3.
			ScreenRegion sr = new ScreenRegion(
					width - (y + 1) * (plateWidth + spacer),
					height - (x * 2 + 1) * platesHalfPeriod - plateHeight / 2.f,
					plateWidth,
					plateHeight
					);
			assets.classicSRList.add(sr);
			// Labels are 1-based level numbers. The label position is the plate center with its
			// coordinates swapped and the y value negated.
			assets.classicStringsList.add("" + (i + 1));
			assets.classicStringsPosList.add(new YVector2d(-sr.center.y, sr.center.x));
			
			x++;
			if (x == platesInRow) {
				y++;
				x = 0;
			}
		}
		
		// The scroll limit comes from the last plate: the truncated, negated distance from x = 0
		// to a point one spacer beyond that plate's left side. It grows as the columns reach
		// further left.
		assets.maxScrollOffset = -(int)(assets.classicSRList.get(numOfLevels - 1).center.x - plateWidth / 2.f - spacer);
		
		// One solved flag per listed level, all false at this point.
		gc.isLevelSolved = new boolean[numOfLevels];
	}
	
	/**
	 * Derives the screen rectangles from the screen size and from texture-region pixel sizes, so
	 * it must run after those regions and both fonts exist.
	 */
	private void prepareScreenRegions() {
		float width = glGraphics.getWidth();
		float height = glGraphics.getHeight();
		float btSize;
		float btSpacer;
		
		// non-scroll cancel
		assets.maxNonScrollDrag = (int)(width / 50.f);
		
		// MainScreen
		btSize = width / 5.5f;
		// btSpacer is reassigned for each group below, so each rectangle uses the value set just
		// before it.
		btSpacer = btSize / 10.f;
		assets.btRotateScrReg = new ScreenRegion(
				0,
				height - btSize,
				btSize,
				btSize
				);
		assets.btMirrorScrReg = new ScreenRegion(
				btSpacer + btSize,
				height - btSize,
				btSize,
				btSize
				);		
		assets.btTakeCardScrReg = new ScreenRegion(
				width - btSize,
				height - btSize,
				btSize,
				btSize
				);		
		assets.btPutCardScrReg = new ScreenRegion(
				width - 2.f * btSize - btSpacer,
				height - btSize,
				btSize,
				btSize
				);
		
		// The back button keeps its region's 81:128 proportion at height btSize and is centered
		// horizontally in the bottom button row.
		float backBtSize = btSize * assets.btBackTexReg.pixelWidth / assets.btBackTexReg.pixelHeight;
		assets.btBackScrReg = new ScreenRegion(
				(width - backBtSize) / 2.f,
				height - btSize,
				backBtSize,
				btSize
				);
		
		// The symbolVoskl region is 0.7 of btSize wide, with its height set by its region's
		// aspect. It sits one spacer below the button row on the right side.
		float symbVosklSizeMain = btSize * 0.7f;
		float symbVosklSize = symbVosklSizeMain * assets.symbolVosklTexReg.pixelHeight / assets.symbolVosklTexReg.pixelWidth;
		assets.symbolVosklScrReg = new ScreenRegion(
				width - ((btSize + symbVosklSizeMain) / 2.f),
				height - btSize - btSpacer - symbVosklSize,
				symbVosklSizeMain,
				symbVosklSize
				);
		
		// AbortQuestion
		float scaleX = width / assets.stampTexReg.pixelWidth;
		float scaleY = height / assets.stampTexReg.pixelHeight;
		// Fit-to-screen scaling: the smaller of the two axis scales keeps the whole stamp visible.
		// It is then reduced to 80% and centered.
		float scale = (scaleX < scaleY ? scaleX : scaleY) * 0.8f;		
		assets.stampScrReg = new ScreenRegion(
				(width - assets.stampTexReg.pixelWidth * scale) / 2.f,
				(height - assets.stampTexReg.pixelHeight * scale) / 2.f,
				assets.stampTexReg.pixelWidth * scale,
				assets.stampTexReg.pixelHeight * scale
				);		
		
		scaleX = width / assets.qAbortGameQuestionTexReg.pixelWidth;
		scaleY = height / assets.qAbortGameQuestionTexReg.pixelHeight;
		scale = (scaleX < scaleY ? scaleX : scaleY) * 0.7f;		
		assets.qAbortGameQuestionScrReg = new ScreenRegion(
				(width - assets.qAbortGameQuestionTexReg.pixelWidth * scale) / 2.f,
				(height - assets.qAbortGameQuestionTexReg.pixelHeight * scale) / 2.f,
				assets.qAbortGameQuestionTexReg.pixelWidth * scale,
				assets.qAbortGameQuestionTexReg.pixelHeight * scale
				);
		
		// The No and Yes hit areas are given in the question texture's own pixels, as offsets from
		// its left and top edges. They are multiplied by the same scale, so they stay on the drawn
		// image at any screen size.
		assets.qAbortGameNoScrReg = new ScreenRegion(
				assets.qAbortGameQuestionScrReg.center.x - assets.qAbortGameQuestionScrReg.halfW + 17f * scale,
				assets.qAbortGameQuestionScrReg.center.y + assets.qAbortGameQuestionScrReg.halfH - 110f * scale,
				38f * scale,
				48f * scale		
				);
		
		assets.qAbortGameYesScrReg = new ScreenRegion(
				assets.qAbortGameQuestionScrReg.center.x - assets.qAbortGameQuestionScrReg.halfW + 17f * scale,
				assets.qAbortGameQuestionScrReg.center.y + assets.qAbortGameQuestionScrReg.halfH - 427f * scale,
				38f * scale,
				66f * scale		
				);
		
		// How-to-play
		scaleX = width / assets.howToPlayTexReg.pixelWidth;
		scaleY = height / assets.howToPlayTexReg.pixelHeight;
		// No reduction here. At 480x800 with the 362x512 region, scale = min(1.326, 1.5625) =
		// 1.326, giving a 480x678.9 image with 60.5 px above and below.
		scale = (scaleX < scaleY ? scaleX : scaleY);		
		assets.howToPlayScrReg = new ScreenRegion(
				(width - assets.howToPlayTexReg.pixelWidth * scale) / 2.f,
				(height - assets.howToPlayTexReg.pixelHeight * scale) / 2.f,
				assets.howToPlayTexReg.pixelWidth * scale,
				assets.howToPlayTexReg.pixelHeight * scale
				);	
		
		// sound menu symbol
		btSize = width / 5.f;
		btSpacer = btSize / 10.f;
		assets.menuSoundOnOffScrReg = new ScreenRegion(
				btSpacer,
				height - btSpacer - btSize,
				btSize,
				btSize
				);
		
		// Menu
		btSize = width / 5.f;
		btSpacer = btSize / 8.f;
		float menuBtSize = btSize * assets.menuClassicTexReg.pixelHeight / assets.menuClassicTexReg.pixelWidth;
		// The three menu buttons and two spacers are centered as a group. At width 480 that group
		// is 3*96+2*12 = 312 wide, so startPosX = 84.
		float startPosX = (width - 3f * btSize - 2f * btSpacer) / 2f;
		float startPosY = (height - menuBtSize) / 2f;
		assets.menuHowToPlayScrReg = new ScreenRegion(
				startPosX,
				startPosY,
				btSize,
				menuBtSize
				);
		assets.menuInfiniteScrReg = new ScreenRegion(
				startPosX + btSize + btSpacer,
				startPosY,
				btSize,
				menuBtSize
				);
		assets.menuClassicScrReg = new ScreenRegion(
				startPosX + 2f * btSize + 2f * btSpacer,
				startPosY,
				btSize,
				menuBtSize
				);		
		
		// Choose puzzle for infinite mode
		btSize = width / 6.f;
		btSpacer = btSize / 10.f;
		// The take-all button's height follows its region's 95:259 aspect, and it sits one spacer
		// above the ad strip.
		float btSize2 = btSize * assets.btTakeAllTexReg.pixelHeight / assets.btTakeAllTexReg.pixelWidth;
		assets.btTakeAllScrReg = new ScreenRegion(
				btSpacer,
				((WoodenPuzzleGame)game).adHeight + btSpacer,
				btSize,
				btSize2
				);
		
		// Back buttons
		btSize2 = btSize * assets.btBackTexReg.pixelHeight / assets.btBackTexReg.pixelWidth;
		assets.btBackOnPickCardScrReg = new ScreenRegion(
				btSpacer,
				height - btSpacer - btSize2,
				btSize,
				btSize2
				);
		btSize = width / 5.5f;
		backBtSize = btSize * assets.btBackTexReg.pixelWidth / assets.btBackTexReg.pixelHeight;
		assets.btBackOnChooseRandomScrReg = new ScreenRegion(
				btSpacer,
				height - btSize - btSpacer,
				backBtSize,
				btSize
				);
		
		// font sizes
		assets.font.setScale(width / 12.f / 64.f);
		assets.levelSelectFont.setScale(width / 7.f / 64.f);
 }
	
	@Override
	public void update(float deltaTime) {
		
		// On the first call only the loading image is created, so the following present can show
		// it before the long load below.
		if (isFirstRun) {
			setOGLParameters();
			assets.loadingTexture = new Texture(glGame, "ui/loading.png");
			assets.loadingTexReg = new TextureRegion(assets.loadingTexture, 0, 0,
					assets.loadingTexture.pixelWidth, assets.loadingTexture.pixelHeight);			
			isFirstRun = false;	
		} else {
			// If resume ran between the two calls, the GL state and loading texture are restored
			// before loading continues in this same call.
			if (needReload) {
				needReload = false;
				setOGLParameters();
				assets.loadingTexture.reload();
			}
			
			// first of all:
			((WoodenPuzzleGame)game).recalculateAdSizes();
			
			// Fonts and atlas regions come before prepareScreenRegions, which reads btBackTexReg,
			// stampTexReg, howToPlayTexReg and other regions and scales both fonts.
			assets.fontTexture = new Texture(glGame, "fonts/simplifiedarabic_fixed_bold_65_textured2.png");
			assets.font = new FixedSizeFont(assets.fontTexture, 0, 0, 7, 64, 64, 1, 43);
			assets.levelSelectFont = new FixedSizeFont(assets.fontTexture, 0, 0, 7, 64, 64, 1, 43);

			assets.uiTexture = new Texture(glGame, "ui/ui_texture.png");
			assets.btMirrorTexReg = new TextureRegion(assets.uiTexture, 242, 6, 128, 128);
			assets.btMirrorTexReg_grayed = new TextureRegion(assets.uiTexture, 378, 287, 128, 128);			
			assets.btRotateTexReg = new TextureRegion(assets.uiTexture, 378, 6, 128, 128);
			assets.btRotateTexReg_grayed = new TextureRegion(assets.uiTexture, 241, 287, 128, 128);
			assets.btTakeCardTexReg = new TextureRegion(assets.uiTexture, 104, 6, 128, 128);
			assets.btTakeCardTexReg_grayed = new TextureRegion(assets.uiTexture, 104, 148, 128, 128);
			assets.btPutCardTexReg = new TextureRegion(assets.uiTexture, 242, 148, 128, 128);
			assets.btPutCardTexReg_grayed = new TextureRegion(assets.uiTexture, 376, 146, 128, 128);
			assets.btBackTexReg = new TextureRegion(assets.uiTexture, 11, 6, 81, 128);
			assets.btTakeAllTexReg = new TextureRegion(assets.uiTexture, 4, 156, 95, 259);
			assets.symbolVosklTexReg = new TextureRegion(assets.uiTexture, 379, 430, 127, 30);
			assets.btLeaderboardTexReg = new TextureRegion(assets.uiTexture, 104, 289, 130, 130);
			
			assets.stampTexture = new Texture(glGame, "ui/stamp_texture.png");
			assets.stampTexReg = new TextureRegion(assets.stampTexture, 87, 4, 421, 504);
			
			assets.mainMenuTexture = new Texture(glGame, "ui/menu_texture.png");
			assets.menuClassicTexReg = new TextureRegion(assets.mainMenuTexture, 419, 5, 86, 502);
			assets.menuInfiniteTexReg = new TextureRegion(assets.mainMenuTexture, 325, 5, 86, 502);
			assets.menuHowToPlayTexReg = new TextureRegion(assets.mainMenuTexture, 232, 5, 86, 502);
			assets.menuSoundOffTexReg = new TextureRegion(assets.mainMenuTexture, 124, 8, 93, 93);
			assets.menuSoundOnTexReg = new TextureRegion(assets.mainMenuTexture, 124, 111, 93, 93);
			assets.btLeaderboardDisabledTexReg = new TextureRegion(assets.mainMenuTexture, 97, 378, 130, 130);
				
			assets.uiTexture2 = new Texture(glGame, "ui/ui_texture2.png");
			assets.qAbortGameQuestionTexReg = new TextureRegion(assets.uiTexture2, 377, 0, 135, 512);
			assets.howToPlayTexReg = new TextureRegion(assets.uiTexture2, 0, 0, 362, 512);
			
			// Plate regions must exist before prepareClassicPuzzlesList derives the plate height
			// from levelPlateEmptyTexReg.
			assets.levelPlateEmptyTexReg = new TextureRegion(assets.mainMenuTexture, 19, 16, 93, 151);
			assets.levelPlateGreyCheckTexReg = new TextureRegion(assets.mainMenuTexture, 126, 217, 93, 151);
			assets.levelPlateGreenCheckTexReg = new TextureRegion(assets.mainMenuTexture, 23, 217, 93, 151);			
			
			prepareScreenRegions();	
			prepareClassicPuzzlesList();
			
			assets.woodenPartsTexture = new Texture(glGame, "textures/wooden_texture_1024_2x2.png");
			// The cell counts describe the 2x2 grid in which the wooden parts texture is used.
			assets.woodenPartsTextureCellsX = 2;
			assets.woodenPartsTextureCellsY = 2;
			assets.woodenTableTexture = new Texture(glGame, "textures/wooden_texture_512_1x2.png");
		
			// Settings are created and loaded after gc.isLevelSolved has been sized by
			// prepareClassicPuzzlesList.
			gc.settings = new Settings((WoodenPuzzleGame)game);
			gc.settings.loadSettings();
				
			// The loading image is released once everything else is built. isLoaded is set only
			// after the switch to the main menu has been requested.
			assets.loadingTexture.dispose();
			
			game.setScreen(new MainMenuScreen(glGame));
			assets.isLoaded = true;
		}
	}
	
	private void setOGLParameters() {
		// Only texturing is enabled here. Blending is not switched on, unlike in HowToPlayScreen's
		// setup.
		GL10 gl = glGraphics.getGL();
		
		gl.glClearColor(0,0, 0, 1);		
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public void present(float deltaTime) {
		if (!isFirstRun) {
			GL10 gl = glGraphics.getGL();
			camera.setViewportAndMatrices();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// The loading image is drawn at the camera center, half the screen height tall, with
			// its width set by the image aspect. For example, an image twice as wide as tall on an
			// 800-high screen draws 800x400.
			float minimizerFactor = 0.5f;
			float aspect = minimizerFactor * assets.loadingTexReg.pixelWidth / assets.loadingTexReg.pixelHeight;
			sprBatcher.beginBatch(assets.loadingTexture);
			sprBatcher.drawSprite(camera.getCenterX(), camera.getCenterY(), glGraphics.getHeight() * aspect, glGraphics.getHeight() * minimizerFactor,
					assets.loadingTexReg);
			sprBatcher.endBatch();		
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		// Before the first update nothing has been loaded, so there is nothing to restore.
		if (!isFirstRun) {
			needReload = true;
		}
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public boolean onBackPressed() {
		// Both keys return false, so this screen leaves them unhandled.
		return false;
	}

	@Override
	public boolean onMenuPressed() {
		return false;
	}
}
