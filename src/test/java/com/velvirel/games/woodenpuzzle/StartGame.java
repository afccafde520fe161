/*
 * Reads the whole script first, builds one GameHost and prints the view size and the first screen,
 * then runs each command and draws one frame after it; a screen name is printed only when it
 * differs from the last one printed.
 */
package com.velvirel.games.woodenpuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start example: runs the game under Robolectric and plays a touch script (the file named by
 * the system property "script", stubs/default_script.txt by default), printing the name of each
 * screen as it becomes current. Commands, one a line (# starts a comment): tap x y, down id x y,
 * move id x y, up id x y, back, menu, frames n, pause, resume; coordinates are screen pixels with
 * y pointing down.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/**
	 * Empty, so the first screen is always printed.
	 */
	private String lastScreen = "";
	
	@Test
	public void playScript() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script", "stubs/default_script.txt")));
		GameHost host = new GameHost();
		System.out.println("screen " + host.glView.getWidth() + "x" + host.glView.getHeight());
		printScreen(host);
		for (String line : lines) {
			// A blank line splits into one empty word, which the default case skips.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap":
				// Unlike GameHost.tap, the frames around the tap go through frame, so a screen
				// change is printed at once.
				host.down(0, f(w[1]), f(w[2]));
				frame(host);
				host.up(0, f(w[1]), f(w[2]));
				break;
			case "down":
				host.down(Integer.parseInt(w[1]), f(w[2]), f(w[3]));
				break;
			case "move":
				host.move(Integer.parseInt(w[1]), f(w[2]), f(w[3]));
				break;
			case "up":
				host.up(Integer.parseInt(w[1]), f(w[2]), f(w[3]));
				break;
			case "back":
				host.back();
				break;
			case "menu":
				host.menu();
				break;
			case "frames":
				// Plus the frame after the switch: frames 3 draws 4 frames.
				for (int i = Integer.parseInt(w[1]); i > 0; i--) frame(host);
				break;
			case "pause":
				host.pause();
				break;
			case "resume":
				host.resume();
				break;
			default:
				if (!w[0].isEmpty() && !w[0].startsWith("#")) {
					throw new IllegalArgumentException("unknown command: " + line);
				}
				// Blank and comment lines draw no frame.
				continue;
			}
			frame(host);
		}
		if (host.game.isFinishing()) {
			System.out.println("the game has finished");
		}
	}
	
	private void frame(GameHost host) {
		host.frames(1);
		printScreen(host);
	}
	
	private void printScreen(GameHost host) {
		String name = host.game.getCurrentScreen() == null ? "none" : host.screenName();
		if (!name.equals(lastScreen)) {
			System.out.println(name);
			lastScreen = name;
		}
	}
	
	private static float f(String s) {
		return Float.parseFloat(s);
	}
}
