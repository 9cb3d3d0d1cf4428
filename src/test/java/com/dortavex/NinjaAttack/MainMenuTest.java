/*
 * Drives the main menu with key codes and touches on the emulator's event thread, and reads and
 * sets its private fields by reflection. It covers the help screen, the credits with the privacy
 * link, and the sound toggle. The MIDlet starts only once and is shared by every test, so each
 * test first goes back with the right soft key and resets the selection to item 0.
 */
package com.dortavex.NinjaAttack;

import static com.dortavex.NinjaAttack.Emulator.get;
import static com.dortavex.NinjaAttack.Emulator.run;
import static com.dortavex.NinjaAttack.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.SoundPlayer;

public class MainMenuTest {

	private MainMenuCanvas menu;

	@Before
	public void openTheMainMenu() throws Exception {
		Emulator.start();
		menu = MainMenuCanvas.instance;
		run(() -> {
			menu.keyPressed(-7);
			set(menu, "selectedItem", 0);
		});
	}

	private void press(int... keys) throws Exception {
		for (final int key : keys) {
			run(() -> menu.keyPressed(key));
		}
	}

	private void touch(final int x, final int y) throws Exception {
		run(() -> menu.pointerPressed(x, y));
	}

	@Test
	public void theMidletStartsOnTheMainMenu() throws Exception {
		assertSame(menu, Emulator.current());
		assertEquals(0, get(menu, "screenState"));
	}

	@Test
	public void helpShowsItsTextScrollsAndGoesBackOnTheBackImage() throws Exception {
		press(-2, -5);
		assertEquals(1, get(menu, "screenState"));
		Object panel = get(menu, "textPanel");
		assertEquals(MenuText.helpText.substring(0, 11), ((String[]) get(panel, "lines"))[0]);
		// Each Down scrolls one font line, so two presses give 2 × lineHeight and Up goes back to
		// lineHeight. This works only if the wrapped help is at least two lines taller than the
		// panel, because scrollDown stops at the text height less the panel height.
		press(-2, -2);
		int lineHeight = ((Font) get(panel, "font")).getHeight();
		assertEquals(2 * lineHeight, get(panel, "scrollY"));
		press(-1);
		assertEquals(lineHeight, get(panel, "scrollY"));

		// The bottom-right pixel is where the test expects the back image.
		touch(menu.getWidth() - 1, menu.getHeight() - 1);
		assertEquals(0, get(menu, "screenState"));
		assertSame(menu, Emulator.current());
	}

	@Test
	public void creditsAskThePlatformToOpenThePrivacyPolicyByKeyAndByTouch() throws Exception {
		press(-2, -2, -2, -5);
		assertEquals(3, get(menu, "screenState"));
		press(-1, -5);
		assertTrue(Emulator.requested(MenuText.privacyPolicyUrl));

		Font font = (Font) get(menu, "font");
		Image policy = (Image) get(menu, "privacyPolicyImage");
		// This follows the layout the test expects for the credits: the text starts two lines
		// above the middle, each of four rows takes a font height plus 5, and half the image's
		// height reaches its centre. For a screen 320 high with a 16-pixel font: 160 − 32 + 84 +
		// h/2.
		int policyY = menu.getHeight() / 2 - font.getHeight() * 2 + (font.getHeight() + 5) * 4 + policy.getHeight() / 2;
		touch(menu.getWidth() / 2, policyY);
		assertTrue(Emulator.requested(MenuText.privacyPolicyUrl));

		press(-7);
		assertEquals(0, get(menu, "screenState"));
	}

	// Whether the sound starts: the host lists its player or, with no audio line here, says why it cannot play
	private boolean plays(SoundPlayer sound) {
		// Reads the list of players that the emulator tracks, to see whether a new one appears.
		List<?> players = (List<?>) get(new MIDletBridge(), "players");
		int listed = players.size();
		PrintStream err = System.err;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		// play prints the stack trace when a player cannot be made, so any output here also counts
		// as an attempt to play.
		System.setErr(new PrintStream(said));
		try {
			sound.play(1);
		} finally {
			System.setErr(err);
		}
		// With nothing new listed and nothing printed, play returned early, as it does while
		// soundOn is false.
		return players.size() > listed || said.size() > 0;
	}

	@Test
	public void theSoundIconTurnsTheGameSoundsOnAndOffByKeyAndByTouch() throws Exception {
		SoundPlayer coinSound = new SoundPlayer(NinjaAttack.midlet);
		coinSound.load("/res/game/coin.wav", 2);
		assertFalse(plays(coinSound));

		// Five Downs and Fire select the sound icon, which turns the sound on.
		press(-2, -2, -2, -2, -2, -5);
		assertTrue(MainMenuCanvas.soundOn);
		assertTrue(plays(coinSound));

		// The same bottom-right corner touches the sound icon here and turns the sound off.
		touch(menu.getWidth() - 1, menu.getHeight() - 1);
		assertFalse(MainMenuCanvas.soundOn);
		assertFalse(plays(coinSound));
	}
}
