/*
 * Checks both outcomes of exiting from the main menu against a local ads controller. With ads on,
 * four Down presses and Fire put the ad canvas on screen and the MIDlet keeps its context. With
 * ads off, returning to the menu and pressing Fire again ends the MIDlet.
 */
package com.dortavex.NinjaAttack;

import static com.dortavex.NinjaAttack.Emulator.run;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import adscontroller.AdsController;
import unnamed.GameCanvas2;

public class ExitTest {

	@Test
	public void exitShowsTheAdWhenAdsAreOnAndEndsTheMidletWhenTheyAreOff() throws Exception {
		Emulator.start();
		final MainMenuCanvas menu = MainMenuCanvas.instance;
		// The controller listens on the port that Emulator wrote into the JAD's Ads-Url.
		HttpServer controller = AdsController.start(Emulator.adsPort, true);
		for (final int key : new int[] {-2, -2, -2, -2, -5}) {
			run(() -> menu.keyPressed(key));
		}
		assertTrue(Emulator.current() instanceof GameCanvas2);
		assertNotNull(MIDletBridge.getMIDletContext(NinjaAttack.midlet));
		controller.stop(0);

		controller = AdsController.start(Emulator.adsPort, false);
		try {
			// The menu canvas is reused, so it keeps its selection and one Fire picks the same
			// item again.
			run(() -> NinjaAttack.midlet.callMainCanvas());
			run(() -> menu.keyPressed(-5));
		} finally {
			controller.stop(0);
		}
		// A null context means that notifyDestroyed ran.
		assertNull(MIDletBridge.getMIDletContext(NinjaAttack.midlet));
	}
}
