/*
 * Reads and writes the GameCentral arrays and the sound switch in one private preference file,
 * with one key per array slot. Both methods take their loop bounds from the arrays' current
 * lengths, so game.gc and game.assets must exist before either one runs.
 */
package com.velvirel.games.woodenpuzzle;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's progress in SharedPreferences: the solved flags of the classic levels, the
 * best times of the random boards, the times still to send, and the sound switch. An absent time
 * reads as -1, which means none.
 */
public class Settings {
	WoodenPuzzleGame game;
	
	public Settings(WoodenPuzzleGame game) {
		this.game = game;
	}
	
	private SharedPreferences getPreferences() {
		return game.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	
	public void loadSettings() {
		SharedPreferences prefs = getPreferences();
		GameCentral gc = game.gc;
		// Each slot is keyed by its index, so the saved values belong to whatever level sits at
		// that index.
		for (int i = 0; i < gc.isLevelSolved.length; i++) {
			gc.isLevelSolved[i] = prefs.getBoolean("levelSolved" + i, false);
		}
		for (int i = 0; i < gc.randomRecords.length; i++) {
			gc.randomRecords[i] = prefs.getLong("randomRecord" + i, -1);
			// Both times fall back to -1 when the key is absent, which marks no best time and
			// nothing to send.
			gc.lastRecordToSend[i] = prefs.getLong("recordToSend" + i, -1);
		}
		game.assets.isSoundOn = prefs.getBoolean("soundOn", true);
	}
	
	public void saveSettings() {
		SharedPreferences.Editor editor = getPreferences().edit();
		GameCentral gc = game.gc;
		for (int i = 0; i < gc.isLevelSolved.length; i++) {
			editor.putBoolean("levelSolved" + i, gc.isLevelSolved[i]);
		}
		for (int i = 0; i < gc.randomRecords.length; i++) {
			editor.putLong("randomRecord" + i, gc.randomRecords[i]);
			editor.putLong("recordToSend" + i, gc.lastRecordToSend[i]);
		}
		editor.putBoolean("soundOn", game.assets.isSoundOn);
		// apply updates the in-memory preferences at once and writes to disk in the background,
		// reporting no result.
		editor.apply();
	}
}
