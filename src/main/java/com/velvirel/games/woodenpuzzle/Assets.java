/*
 * Acts as one mutable holder shared by the game's screens: textures, the texture regions cut from
 * them, the screen rectangles where buttons and menu items are drawn and hit-tested, per-level
 * lists for the classic level picker, fonts, and small pieces of UI state. Screens read and write
 * its fields directly; the level picker, for example, reads the four classic lists by one shared
 * index and keeps its scroll position here, so the position outlives any single screen instance.
 * reload asks each existing texture to reload itself, but only once isLoaded has been set.
 */
package com.velvirel.games.woodenpuzzle;

import com.velvirel.ytools.gameframework.ogl.FixedSizeFont;
import com.velvirel.ytools.gameframework.ogl.Texture;
import com.velvirel.ytools.gameframework.ogl.TextureRegion;
import com.velvirel.ytools.math.doublegeometry.YVector2d;

import java.util.ArrayList;
import java.util.List;

public class Assets {
	/**
	 * Guards reload: until it is set, no texture is reloaded, even if some are already non-null.
	 */
	public boolean isLoaded = false;
	
	public Texture loadingTexture = null;
	public TextureRegion loadingTexReg = null;
	
	public Texture uiTexture = null;
	public TextureRegion btMirrorTexReg = null;
	public ScreenRegion btMirrorScrReg = null;
	public TextureRegion btMirrorTexReg_grayed = null;
	public ScreenRegion btRotateScrReg = null;
	public TextureRegion btRotateTexReg = null;
	public TextureRegion btRotateTexReg_grayed = null;
	public ScreenRegion btTakeCardScrReg = null;
	public TextureRegion btTakeCardTexReg = null;
	public TextureRegion btTakeCardTexReg_grayed = null;
	public ScreenRegion btPutCardScrReg = null;
	public TextureRegion btPutCardTexReg = null;
	public TextureRegion btPutCardTexReg_grayed = null;
	public TextureRegion btBackTexReg = null;
	public ScreenRegion btBackScrReg = null;
	public ScreenRegion btBackOnPickCardScrReg = null;
	public ScreenRegion btBackOnChooseRandomScrReg = null;
	public TextureRegion btTakeAllTexReg = null;
	public ScreenRegion btTakeAllScrReg = null;
	public TextureRegion btLeaderboardTexReg = null;
	public TextureRegion btLeaderboardDisabledTexReg = null;
	public ScreenRegion btLeaderboard1ScrReg = null;
	public ScreenRegion btLeaderboard2ScrReg = null;
	public ScreenRegion btLeaderboard3ScrReg = null;
	public TextureRegion symbolVosklTexReg = null;
	public ScreenRegion symbolVosklScrReg = null;
	
	public Texture woodenPartsTexture = null;
	public int woodenPartsTextureCellsX = 0;
	public int woodenPartsTextureCellsY = 0;
	
	public Texture woodenTableTexture = null;
	public Texture stampTexture = null;
	public TextureRegion stampTexReg = null;
	public ScreenRegion stampScrReg = null;
	public Texture mainMenuTexture = null;
	public TextureRegion menuClassicTexReg = null;
	public TextureRegion menuInfiniteTexReg = null;
	public TextureRegion menuHowToPlayTexReg = null;
	public TextureRegion menuSoundOnTexReg = null;
	public TextureRegion menuSoundOffTexReg = null;
	public ScreenRegion menuClassicScrReg = null;
	public ScreenRegion menuInfiniteScrReg = null;
	public ScreenRegion menuHowToPlayScrReg = null;
	public ScreenRegion menuSoundOnOffScrReg = null;
	public Texture uiTexture2 = null;
	public TextureRegion qAbortGameQuestionTexReg = null;
	public TextureRegion howToPlayTexReg = null;
	public ScreenRegion howToPlayScrReg = null;
	public ScreenRegion qAbortGameQuestionScrReg = null;
	public ScreenRegion qAbortGameYesScrReg = null;
	public ScreenRegion qAbortGameNoScrReg = null;
	/**
	 * Largest horizontal scroll, in pixels, of the classic level row; at zero or less the picker
	 * never captures a finger or starts a scroll.
	 */
	int maxScrollOffset;
	
	public TextureRegion levelPlateEmptyTexReg = null;
	public TextureRegion levelPlateGreyCheckTexReg = null;
	public TextureRegion levelPlateGreenCheckTexReg = null;
	
	/**
	 * Parallel lists indexed by classic level: the integer passed to board.loadXML, the plate
	 * rectangle in unscrolled coordinates, the label text, and the label position in the rotated
	 * text frame. Each list needs at least as many entries as classicSRList.
	 */
	List<Integer> classicXMLList = new ArrayList<Integer>();
	List<ScreenRegion> classicSRList = new ArrayList<ScreenRegion>();
	List<String> classicStringsList = new ArrayList<String>();
	List<YVector2d> classicStringsPosList = new ArrayList<YVector2d>();
	
	public boolean isSoundOn = true;
	
	/**
	 * Distance a touch may move on either axis before the level picker treats it as a scroll
	 * rather than a tap.
	 */
	int maxNonScrollDrag = 0;
	
	/**
	 * Committed scroll of the level row. The picker clamps it to 0..maxScrollOffset when a drag
	 * ends, and adds it to plate x positions and to label y positions in their rotated frame.
	 */
	int scrollOffset = 0;
	
	FixedSizeFont font;
	Texture fontTexture;
	FixedSizeFont levelSelectFont;
	
	public void switchSoundOnOff() {
		isSoundOn = !isSoundOn;
	}
	
	/**
	 * Reloads the UI, wooden parts, table, stamp, main menu, second UI and font textures, skipping
	 * any that are still null.
	 */
	public void reload() {
		if(isLoaded) {
			if(uiTexture != null) {
				uiTexture.reload();
			}
			if(woodenPartsTexture != null) {
				woodenPartsTexture.reload();
			}
			if(woodenTableTexture != null) {
				woodenTableTexture.reload();
			}
			if(stampTexture != null) {
				stampTexture.reload();
			}
			if(mainMenuTexture != null) {
				mainMenuTexture.reload();
			}
			if(uiTexture2 != null) {
				uiTexture2.reload();
			}
			if(fontTexture != null) {
				fontTexture.reload();
			}
		}
	}
}
