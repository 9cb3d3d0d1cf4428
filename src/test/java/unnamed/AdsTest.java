/*
 * Tests the ad path against a local HTTP ads controller on the port that Emulator wrote into the
 * JAD. It covers the ads-enabled flag, startGame showing an ad whose OK command asks the platform
 * to open the click-through URL, and startGame answering null when no controller runs.
 */
package unnamed;

import static com.dortavex.NinjaAttack.Emulator.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dortavex.NinjaAttack.AdStatusFetcher;
import com.dortavex.NinjaAttack.Emulator;
import com.dortavex.NinjaAttack.NinjaAttack;
import com.sun.net.httpserver.HttpServer;

import adscontroller.AdsController;

public class AdsTest {

	private HttpServer controller;

	@Before
	public void startTheMidlet() throws Exception {
		Emulator.start();
	}

	@After
	public void stopTheController() {
		if (controller != null) {
			controller.stop(0);
		}
	}

	/**
	 * Stops any running controller first, because the new one binds the same port.
	 */
	private void controller(boolean adsEnabled) throws IOException {
		stopTheController();
		controller = AdsController.start(Emulator.adsPort, adsEnabled);
	}

	@Test
	public void fetchAdsEnabledAnswersTheControllersFlagAndFailsWithoutIt() throws Exception {
		controller(true);
		assertEquals("true", AdStatusFetcher.getInstance().fetchAdsEnabled());
		controller(false);
		assertEquals("false", AdStatusFetcher.getInstance().fetchAdsEnabled());
		stopTheController();
		// Cleared so that @After does not stop the controller a second time.
		controller = null;
		try {
			AdStatusFetcher.getInstance().fetchAdsEnabled();
			fail();
		} catch (Exception expected) {
			// With nothing listening on the port, the request fails with an IOException.
			assertTrue(expected instanceof IOException);
		}
	}

	@Test
	public void startGameShowsTheAdWhoseOkOpensItsClickThroughUrl() throws Exception {
		controller(true);
		assertNotNull(GameCanvas2.startGame(NinjaAttack.midlet));
		// Two passes of the event thread let the setCurrent made during the ad load take effect.
		run(() -> { });
		final GameCanvas2 ad = GameCanvas2.getInstance();
		assertSame(ad, Emulator.current());
		assertNotNull(((GameEngine) Emulator.get(ad, "game")).getImage());
		run(() -> ad.commandAction(new Command("OK", Command.OK, 1), ad));
		// The test controller's click-through URL ends with the app's id.
		assertTrue(Emulator.requested("http://ads.example/click?app=" + AppInfo.appId));
	}

	@Test
	public void startGameAnswersNothingWithoutAnAd() throws Exception {
		// No controller is started in this test, so the ad request fails and startGame returns
		// null.
		assertNull(GameCanvas2.startGame(NinjaAttack.midlet));
	}
}
