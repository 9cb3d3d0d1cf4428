/*
 * Tests GameCanvas's play rules by setting its private fields by reflection and calling paint on
 * the Graphics of an off-screen image, where each paint runs one frame on the event thread. The
 * setup opens level 1 from the level select with a fresh enemy and counters. The helpers place the
 * player's knife on the enemy, or an enemy shot on the player, for one frame. The tests cover
 * scoring, health, lives and the shield, the dragon and level progress, the controls, coins and
 * power-ups, leaving a game, and completing level 20.
 */
package unnamed;

import static com.dortavex.NinjaAttack.Emulator.get;
import static com.dortavex.NinjaAttack.Emulator.run;
import static com.dortavex.NinjaAttack.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import com.dortavex.NinjaAttack.Emulator;
import com.dortavex.NinjaAttack.LevelSelectScreen;
import com.dortavex.NinjaAttack.MainMenuCanvas;
import com.dortavex.NinjaAttack.NinjaAttack;

public class GameRulesTest {

	private GameCanvas game;
	private Graphics screen;
	/**
	 * The full width of the health and energy bars; a full bar equals this value.
	 */
	private int gauge;

	// Level 1 from the level select, with only level 1 open and a new enemy
	@Before
	public void playLevelOne() throws Exception {
		Emulator.start();
		run(() -> {
			// Saving 1 leaves only level 1 open, so the test does not depend on what earlier tests
			// saved.
			LevelSelectScreen.saveLevel(1);
			NinjaAttack.midlet.callGameCanvas();
			game = GameCanvas.instance;
			screen = Image.createImage(game.getWidth(), game.getHeight()).getGraphics();
			gauge = (Integer) get(game, "gaugeFullWidth");
			// State 0 with the title off and selection 0 means Fire picks level 1 on the grid.
			GameCanvas.state = 0;
			set(game, "showingTitle", Boolean.FALSE);
			set(game, "enemy", null);
			set(game, "enemiesDefeated", 0);
			((LevelSelectScreen) get(game, "menuScreen")).selectedIndex = 0;
			// Any knife this Fire leaves behind is cleared next, so each test starts with no shot
			// in flight.
			game.keyPressed(-5);
			set(game, "playerShot", null);
		});
	}

	private Enemy enemy() {
		return (Enemy) get(game, "enemy");
	}

	// One frame with the player's knife on the enemy, on screen
	private void hitEnemy() {
		Enemy enemy = enemy();
		// Moving the enemy to mid-screen keeps it visible; the knife starts at its x and 5 px
		// below its top, so the two overlap.
		enemy.x = game.getWidth() / 2;
		set(game, "playerShot", new PlayerWeapon(game.getWidth(), game.getHeight(), enemy.x, enemy.y + 5, 0));
		game.paint(screen);
	}

	// One frame with an enemy shot on the player
	private void hitPlayer() {
		Player player = (Player) get(game, "player");
		set(game, "incomingShot", new EnemyWeapon(game.getWidth(), game.getHeight(), 0, player.y + 5, 0));
		// The shot starts at x 0 and 5 px below the player's top, where the test expects it to hit
		// the player within one frame.
		game.paint(screen);
	}

	@Test
	public void twoHitsDefeatAnEnemyAndScore() throws Exception {
		run(() -> {
			Enemy enemy = enemy();
			int score = (Integer) get(game, "score");
			hitEnemy();
			assertSame(enemy, enemy());
			// The first hit empties the enemy's energy bar but keeps the same enemy.
			assertEquals(0, get(game, "energyBarWidth"));
			hitEnemy();
			assertNotSame(enemy, enemy());
			// The second hit replaces the enemy, adds 50 to the score and refills the energy bar
			// to gauge.
			assertEquals(score + 50, get(game, "score"));
			assertEquals(gauge, get(game, "energyBarWidth"));
		});
	}

	@Test
	public void enemyShotsCostHealthThenALifeUnlessShieldedAndNoLivesLeftIsGameOver() throws Exception {
		run(() -> {
			set(game, "lives", 2);
			set(game, "healthBarWidth", gauge);
			set(game, "shieldActive", Boolean.TRUE);
			// With the shield up, the hit leaves health full.
			hitPlayer();
			assertEquals(gauge, get(game, "healthBarWidth"));
			set(game, "shieldActive", Boolean.FALSE);
			hitPlayer();
			// Each unshielded hit costs a quarter of the gauge; with a gauge of 100, health drops
			// to 75.
			assertEquals(gauge - gauge / 4, get(game, "healthBarWidth"));
			for (int hit = 1; hit < 4; hit++) {
				hitPlayer();
			}
			// The fourth hit empties health, so lives go from 2 to 1 and health refills.
			assertEquals(1, get(game, "lives"));
			assertEquals(gauge, get(game, "healthBarWidth"));
			for (int hit = 0; hit < 4; hit++) {
				hitPlayer();
			}
			assertEquals(0, get(game, "lives"));
			game.paint(screen);
			game.paint(screen);
			// After the last life is lost, two more frames reach state 2.
			assertEquals(2, GameCanvas.state);
			game.keyPressed(-7);
			// The right soft key leaves state 2 for state 0 and resets lives to 3.
			assertEquals(0, GameCanvas.state);
			assertEquals(3, get(game, "lives"));
		});
	}

	@Test
	public void theDragonComesAfterTheSetNumberOfEnemiesAndItsDefeatOpensTheNextLevel() throws Exception {
		// With enemiesDefeated at bossEvery and energy at 0, one hit defeats the enemy, and the
		// next enemy is type 5.
		run(() -> {
			set(game, "enemiesDefeated", get(game, "bossEvery"));
			set(game, "energyBarWidth", 0);
			hitEnemy();
			assertEquals(5, enemy().enemyType);
			set(game, "energyBarWidth", 0);
			hitEnemy();
			game.paint(screen);
			assertEquals(4, GameCanvas.state);
			// Defeating the dragon gives state 4, raises the level to 2 and saves it.
			assertEquals(2, get(game, "currentLevel"));
			assertEquals(2, LevelSelectScreen.loadLevel());
		});
		// Waits up to 250 × 20 ms = 5 s, outside the event thread, for the game to move on to
		// state 7 without any input.
		for (int wait = 0; wait < 250 && GameCanvas.state != 7; wait++) {
			Thread.sleep(20);
		}
		assertEquals(7, GameCanvas.state);
		run(() -> game.keyPressed(-4));
		assertEquals(1, GameCanvas.state);
	}

	@Test
	public void upJumpsDownDucksAndFireFiveOrATouchAwayFromTheArrowsThrows() throws Exception {
		run(() -> {
			Player player = (Player) get(game, "player");
			int standing = player.y;
			game.keyPressed(-1);
			game.paint(screen);
			// One frame of the jump raises the player by 10 px.
			assertEquals(standing - 10, player.y);
			player.running = false;
			game.keyPressed(-2);
			assertEquals(true, player.ducking);
			game.keyReleased(-2);
			assertEquals(false, player.ducking);
			// 53 is the key code of '5', which throws like Fire.
			game.keyPressed(53);
			assertNotNull(get(game, "playerShot"));
			set(game, "playerShot", null);
			// A touch at mid-width, a quarter of the way down, lands away from both arrows and
			// throws.
			game.pointerPressed(game.getWidth() / 2, game.getHeight() / 4);
			assertNotNull(get(game, "playerShot"));
		});
	}

	@Test
	public void coinsScoreAndPowerUpsChangeTheWeaponAddALifeOrRaiseTheShield() throws Exception {
		run(() -> {
			Player player = (Player) get(game, "player");
			Coin[] coins = (Coin[]) get(game, "coins");
			coins[0] = new Coin(game.getWidth(), game.getHeight());
			// A coin at x 10 and 5 px below the player's top is collected in one frame: the score
			// goes up by 10 and the slot becomes null.
			coins[0].x = 10;
			coins[0].y = player.y + 5;
			int score = (Integer) get(game, "score");
			game.paint(screen);
			assertEquals(score + 10, get(game, "score"));
			assertNull(coins[0]);

			int lives = (Integer) get(game, "lives");
			set(game, "shieldActive", Boolean.FALSE);
			int[] kinds = {1, 2, 3, 4};
			for (int kind : kinds) {
				PowerUp powerUp = new PowerUp(game.getWidth(), game.getHeight(), kind);
				powerUp.x = 10;
				powerUp.y = player.y + 5;
				set(game, "powerUp", powerUp);
				game.paint(screen);
				assertNull(get(game, "powerUp"));
				if (kind == 1) {
					assertEquals(1, get(game, "powerUpType"));
				}
			}
			// Applying kinds 1 to 4 in order leaves weapon type 3, one extra life and the shield
			// up.
			assertEquals(3, get(game, "powerUpType"));
			assertEquals(lives + 1, get(game, "lives"));
			assertEquals(Boolean.TRUE, get(game, "shieldActive"));
		});
	}

	@Test
	public void backDuringPlayReturnsToTheMainMenuAndTheNextGameStartsWithFullBars() throws Exception {
		run(() -> {
			set(game, "healthBarWidth", gauge / 2);
			set(game, "energyBarWidth", 0);
			game.keyPressed(-7);
		});
		// An empty action lets the switch to the menu take effect before the checks.
		run(() -> { });
		assertEquals(0, GameCanvas.state);
		assertSame(MainMenuCanvas.instance, Emulator.current());
		// Leaving a game refills both bars, so the next game starts full.
		assertEquals(gauge, get(game, "healthBarWidth"));
		assertEquals(gauge, get(game, "energyBarWidth"));
	}

	@Test
	public void defeatingTheDragonOfLevelTwentyCompletesTheGame() throws Exception {
		run(() -> {
			LevelSelectScreen.saveLevel(20);
			set(game, "currentLevel", 20);
			set(game, "enemy", new Enemy(game.getHeight(), game.getWidth(), 5));
			set(game, "energyBarWidth", 0);
			hitEnemy();
			game.paint(screen);
			// Defeating the dragon on level 20 gives state 5 rather than state 4, and the right
			// soft key leads back to state 0.
			assertEquals(5, GameCanvas.state);
			game.keyPressed(-7);
			assertEquals(0, GameCanvas.state);
		});
	}
}
