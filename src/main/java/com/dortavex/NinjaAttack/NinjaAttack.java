/*
 * Runs the game as a MIDlet: startApp shows the main menu, and callMainCanvas and callGameCanvas
 * each build their canvas on the first call and show that same object later, so a canvas keeps its
 * state between switches. The constructor stores the instance in a static field, which the tests
 * use to reach the MIDlet. midpStop asks the ads controller first and ends the MIDlet only when no
 * ad screen was put up.
 */
package com.dortavex.NinjaAttack;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameCanvas2;

public final class NinjaAttack extends MIDlet {

	public static NinjaAttack midlet;
	public static boolean isRFWP;
	public int fulladSkipAction;
	private MainMenuCanvas mainMenuCanvas;
	private GameCanvas gameCanvas;

	public NinjaAttack() {
		midlet = this;
	}

	protected void startApp() {
		callMainCanvas();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * The null check keeps a single menu canvas for the whole run.
	 */
	public final void callMainCanvas() {
		if (mainMenuCanvas == null) {
			mainMenuCanvas = new MainMenuCanvas(this);
		}
		Display.getDisplay(this).setCurrent(mainMenuCanvas);
	}

	public final void callGameCanvas() {
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	/**
	 * When the platform cannot handle the URL, the exception is only printed.
	 */
	public final void iOpenUrl(String url) {
		try {
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Exit: a full-screen ad first when the ads controller has ads enabled and one loads
	public final void midpStop() {
		try {
			// Any exception from the flag fetch or the ad load falls through to the plain exit
			// below.
			if ("true".equals(AdStatusFetcher.getInstance().fetchAdsEnabled()) && GameCanvas2.startGame(this) != null) {
				// The ad canvas now holds the display and the MIDlet stays alive, which ExitTest
				// checks.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		destroyApp(true);
		notifyDestroyed();
	}
}
