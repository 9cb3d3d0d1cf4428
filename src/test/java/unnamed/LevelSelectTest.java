/*
 * Tests the level map reader, the Storage round trip, and the level select's title, paging and
 * locked levels.
 */
package unnamed;

import static com.dortavex.NinjaAttack.Emulator.get;
import static com.dortavex.NinjaAttack.Emulator.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.dortavex.NinjaAttack.Emulator;
import com.dortavex.NinjaAttack.LevelLoader;
import com.dortavex.NinjaAttack.LevelSelectScreen;
import com.dortavex.NinjaAttack.NinjaAttack;
import com.dortavex.NinjaAttack.Storage;

public class LevelSelectTest {

	@Test
	public void levelLoaderReadsALevelFileRowByRow() {
		// The level 1 file reads as seven rows of seven values: six rows of zeros and a last row
		// of ones.
		int[][] map = new LevelLoader().loadMap("/res/level/level_1.txt", 7, 7);
		assertEquals(7, map.length);
		for (int row = 0; row < 6; row++) {
			assertArrayEquals(new int[7], map[row]);
		}
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1}, map[6]);
	}

	@Test
	public void storageKeepsAStringUnderItsKeyAndAnswersEmptyForANewKey() throws Exception {
		Emulator.start();
		assertEquals("", Storage.load("never saved"));
		// Two saves under the same key overwrite record 1, so the load returns the later value.
		Storage.save("progress", "3");
		Storage.save("progress", "4");
		assertEquals("4", Storage.load("progress"));
	}

	@Test
	public void playShowsTheTitleThenTheGridWhoseKeysPageAndStartOnlyOpenLevels() throws Exception {
		Emulator.start();
		run(() -> NinjaAttack.midlet.callGameCanvas());
		final GameCanvas game = GameCanvas.instance;
		assertSame(game, Emulator.current());
		// The game canvas shows its title first; any key press hides it.
		assertEquals(Boolean.TRUE, get(game, "showingTitle"));
		run(() -> game.keyPressed(-4));
		assertEquals(Boolean.FALSE, get(game, "showingTitle"));

		LevelSelectScreen grid = (LevelSelectScreen) get(game, "menuScreen");
		// Twelve Right presses move the selection from 0 to 12, which is on page 1, so a page
		// holds twelve levels.
		for (int level = 1; level <= 12; level++) {
			run(() -> game.keyPressed(-4));
		}
		assertEquals(12, grid.selectedIndex);
		assertEquals(1, grid.pageIndex);
		run(() -> game.keyPressed(-5));
		// Fire on level 13 leaves the state at 0, so no level starts.
		assertEquals(0, GameCanvas.state);

		// The bottom-left touch pages back to page 0 without changing the selection.
		run(() -> game.pointerPressed(1, game.getHeight() - 1));
		assertEquals(0, grid.pageIndex);
		for (int level = 12; level > 0; level--) {
			run(() -> game.keyPressed(-3));
		}
		assertEquals(0, grid.selectedIndex);
		assertEquals(0, grid.pageIndex);
		run(() -> game.keyPressed(-5));
		assertEquals(1, GameCanvas.state);
		// Starting level 1 loads its map, whose last row holds ones.
		assertEquals(1, ((int[][]) get(game, "levelMap"))[6][0]);
	}
}
