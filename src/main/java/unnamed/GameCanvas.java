/*
 * Runs a side-scrolling runner game on one full-screen canvas, driven by the static state value
 * that paint reads on every frame. paint both draws the current screen and advances movement,
 * spawning and collisions, so game speed follows the repaint rate set up in startTimer. Key and
 * pointer handlers change state and the player's flags, with taps mapped onto the key codes that
 * keyPressed understands. Any transition that should show an ad stores a code in pendingState and
 * switches to the full-ad state; onAdClosed then applies that code. tick counts down the hit
 * flash, the shield and the level-up banner.
 */
package unnamed;

import com.dortavex.NinjaAttack.LevelLoader;
import com.dortavex.NinjaAttack.LevelSelectScreen;
import com.dortavex.NinjaAttack.MainMenuCanvas;
import com.dortavex.NinjaAttack.MenuText;
import com.dortavex.NinjaAttack.NinjaAttack;
import com.dortavex.NinjaAttack.TextPanel;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import smapps.AdListener;
import smapps.AdManager;

/**
 * Registers itself with AdManager as the listener, so onAdClosed runs when a full-screen ad
 * finishes.
 */
public final class GameCanvas extends Canvas implements AdListener {

	/**
	 * These are instance ints compared against the static state. STATE_MENU is 0, matching the
	 * initial value of state, so a new canvas opens on the menu. pendingState uses its own codes
	 * (1, 3 and 4 in onAdClosed), which are not these state values.
	 */
	private int STATE_MENU = 0;
	private int STATE_PLAYING = 1;
	private int STATE_GAME_OVER = 2;
	private int STATE_FULL_AD = 3;
	private int STATE_LEVEL_UP = 4;
	private int STATE_GAME_COMPLETE = 5;
	private int STATE_SPLASH = 6;
	private int STATE_INTRO = 7;
	private int STATE_FADE = 8;

	private boolean showingTitle;
	private TextPanel overlay;

	/**
	 * Static, so the current screen is kept across canvas instances and can be read or set by
	 * other classes.
	 */
	public static int state = 0;
	private Timer timer;
	private Image background;
	private Image backButton;

	private int screenWidth;
	private int screenHeight;
	private AdManager softKeyBar;

	private NinjaAttack midlet;

	/**
	 * Heights of the top and bottom ad banners, read once in the constructor; later drawing calls
	 * ask softKeyBar again instead.
	 */
	private static int topOffset;
	private static int bottomOffset;
	public static GameCanvas instance;
	private Image gameOverImage;
	private Image levelUpImage;
	private Image gameCompleteImage;
	/**
	 * Action to run after the full-screen ad closes: 1 returns to the main menu, 3 shows game
	 * over, 4 levels up. It is reset to -1 once handled.
	 */
	private int pendingState;
	private int score;

	/**
	 * The same 7x7 size is used for the level-select grid and for loading level maps.
	 */
	private int tileCols = 7;
	private int tileRows = 7;
	private int[][] levelMap;

	/**
	 * Indexed by currentLevel - 1, so its 20 entries must match levelCount.
	 */
	private String[] levelPaths = {
	    "/res/level/level_1.txt",
	    "/res/level/level_2.txt",
	    "/res/level/level_3.txt",
	    "/res/level/level_4.txt",
	    "/res/level/level_5.txt",
	    "/res/level/level_6.txt",
	    "/res/level/level_7.txt",
	    "/res/level/level_8.txt",
	    "/res/level/level_9.txt",
	    "/res/level/level_10.txt",
	    "/res/level/level_11.txt",
	    "/res/level/level_12.txt",
	    "/res/level/level_13.txt",
	    "/res/level/level_14.txt",
	    "/res/level/level_15.txt",
	    "/res/level/level_16.txt",
	    "/res/level/level_17.txt",
	    "/res/level/level_18.txt",
	    "/res/level/level_19.txt",
	    "/res/level/level_20.txt"
	};
	private LevelSelectScreen menuScreen;
	/**
	 * Reloaded from LevelSelectScreen.loadLevel whenever a level is won.
	 */
	private int unlockedLevels = 1;
	private int levelCount = 20;
	private int currentLevel = 1;

	private LevelLoader levelLoader;
	private Player player;
	private Image[] digitImages;
	private Image nextButton;

	private ScrollingBackground scrollingBg;
	private Enemy enemy;
	private Blast explosion;
	private SoundPlayer bombSound, coinSound;
	private PowerUp powerUp;
	private Coin[] coins;
	private PlayerWeapon playerShot;
	private EnemyWeapon incomingShot;
	/**
	 * Field initialisers run before the constructor body, so this is 25% of the width reported
	 * before setFullScreenMode(true). For example, a width of 240 gives 60. All gauge sizes and
	 * damage values derive from it.
	 */
	private int gaugeFullWidth = getWidth() * 25 / 100;
	/**
	 * A value of 0 means a new random delay is picked before the next enemy shot.
	 */
	private int spawnInterval;
	/**
	 * Player health drawn as the left gauge. Each unshielded hit removes gaugeFullWidth / 4, so
	 * with a gauge of 60 four hits reach 0 and cost a life. The fade screen reuses this field as
	 * its progress width.
	 */
	private int healthBarWidth = gaugeFullWidth;
	/**
	 * Enemy health drawn as the right gauge. A hit that lands while it is already 0 or less
	 * defeats the enemy.
	 */
	private int energyBarWidth = gaugeFullWidth;
	private int lives = 3;
	/**
	 * Energy removed from the enemy per player hit; set per level in setLevel and forced to 5 once
	 * a boss is hit.
	 */
	private int hitDamage = gaugeFullWidth;
	/**
	 * Defeat count compared by equality in spawnEnemy to decide when the type-5 boss appears.
	 */
	private int bossEvery = 5;
	private Image shieldImage;

	private Sprite shieldSprite;

	private Image upButton;
	private Image downButton;

	/**
	 * Frames counted toward spawnInterval; they only advance while no enemy shot is in flight.
	 */
	private int spawnTicks;
	/**
	 * Every 150 frames a roll decides whether a power-up appears.
	 */
	private int powerUpTicks;
	private int nextEnemyType;
	private boolean hitFlash;
	private int enemiesDefeated;
	private int hitCount;
	private boolean shieldActive;
	/**
	 * Weapon type handed to each new PlayerWeapon; set by power-ups of kinds 0, 1 and 4.
	 */
	private int powerUpType;
	private int levelUpTicks;
	private int hitFlashTicks;
	private int shieldTicks;

	public GameCanvas(NinjaAttack midlet) {
		int[] gameDuration = { 400, 600, 850, 1200, 1600, 2000, 2300, 2700,
		    3000, 3300, 3500, 3800, 4200, 4500, 4900, 5200, 5500, 5800, 4200,
		    4500 };

		setFullScreenMode(true);
		// Static handle so other classes can reach the live canvas; each new canvas replaces it.
		instance = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		this.midlet = midlet;

		overlay = new TextPanel();

		// Banner heights are read only after the AdManager exists, and the help panel is fitted
		// between the two banners: 96% of the width with a 2% margin.
		softKeyBar = AdManager.getInstance(this.midlet, screenWidth,
		    screenHeight, this, this, NinjaAttack.isRFWP);
		topOffset = softKeyBar.getTopAdHeight();
		bottomOffset = softKeyBar.getBottomAdHeight();
		int overlayY = screenHeight - (topOffset + bottomOffset);
		overlay.setSize(Coin.percentOf(screenWidth, 96), overlayY - 10);
		overlay.setPosition(Coin.percentOf(screenWidth, 2), topOffset + 6);
		overlay.setText(MenuText.helpText);
		// The first menu paint shows the help text; the first key or tap switches to the level
		// grid.
		showingTitle = true;
		levelLoader = new LevelLoader();

		// Sound
		bombSound = new SoundPlayer(this.midlet);
		bombSound.load("/res/game/bomb.wav", 2);

		coinSound = new SoundPlayer(this.midlet);
		coinSound.load("/res/game/coin.wav", 2);

		// The loop body runs once, because both the success path and the catch break out. An
		// IOException therefore skips every load after the one that failed, and those fields stay
		// null.
		while (true) {
			try {
				// Load screen images
				gameOverImage = Image.createImage("/res/game/gameover.png");
				// Banner images are scaled to 60% of the width and 20% of the height and drawn
				// centred by paint.
				gameOverImage = Coin.scaleImage(gameOverImage, screenWidth * 60 / 100,
				    screenHeight * 20 / 100);

				levelUpImage = Image.createImage("/res/game/levelUp.png");
				levelUpImage = Coin.scaleImage(levelUpImage, screenWidth * 60 / 100,
				    screenHeight * 20 / 100);

				gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
				gameCompleteImage = Coin.scaleImage(gameCompleteImage,
				    screenWidth * 60 / 100, screenHeight * 20 / 100);

				backButton = Image.createImage("/res/menu/back.png");
				backButton = Coin.scaleImage(backButton, screenWidth * 20 / 100,
				    screenHeight * 12 / 100);

				background = Image.createImage("/res/game/background.png");

				nextButton = Image.createImage("/res/menu/next.png");
				nextButton = Coin.scaleImage(nextButton, screenWidth * 20 / 100,
				    screenHeight * 12 / 100);

				// The static background is stretched to the full screen for the intro, game-over
				// and level-up screens.
				background = Coin.scaleImage(background, screenWidth, screenHeight);

				Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				    Font.SIZE_SMALL);
				startTimer();

				// --- Menu ---
				menuScreen = new LevelSelectScreen(screenWidth, screenHeight, tileCols,
				    tileRows, levelCount);

				// --- Game Objects ---
				digitImages = new Image[4];
				// The array must be allocated first because loadDigitImages writes into it by
				// index.
				loadDigitImages();

				player = new Player(screenHeight, screenWidth);
				coins = new Coin[5];

				scrollingBg = new ScrollingBackground(screenHeight,
				    screenWidth, 0);

				shieldImage = Image.createImage("/res/game/shieldPlayer.png");
				// Frames are half the image width, so the image holds two frames side by side.
				shieldSprite = new Sprite(shieldImage, shieldImage.getWidth()
				    / 2, shieldImage.getHeight());

				upButton = Image.createImage("/res/game/up.png");
				// Both control buttons are squares 16% of the screen width; pointerPressed uses
				// upButton's size for both hit areas.
				upButton = Coin.scaleImage(upButton, (screenWidth * 16) / 100,
				    (screenWidth * 16) / 100);
				downButton = Image.createImage("/res/game/down.png");
				downButton = Coin.scaleImage(downButton, (screenWidth * 16) / 100,
				    (screenWidth * 16) / 100);
				// The first enemy is random, because enemiesDefeated (0) does not equal bossEvery
				// (5) at this point.
				spawnEnemy();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Loads /res/game/1.png to 4.png into slots 0 to 3. A file that fails leaves its slot null
	 * while the others still load.
	 */
	private void loadDigitImages() {
		for (int i = 0; i < 4; i++) {
			try {
				digitImages[i] = Image.createImage("/res/game/" + (i + 1) + ".png");
				digitImages[i] = Coin.scaleImage(digitImages[i], 
				    (screenWidth * 13) / 100, (screenHeight * 10) / 100);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a level with a new player and background. spawnEnemy only creates an enemy when none
	 * exists. Difficulty is chosen from currentLevel, so callers must update currentLevel first.
	 * For example, level 6 with a 60-wide gauge sets hitDamage to 15: energy goes 60, 45, 30, 15,
	 * 0, and the fifth hit defeats the enemy. Levels 3, 8 and 10 onward also make the current
	 * enemy a jumping dragon.
	 */
	public final void setLevel(int[][] levelMap) {
		this.levelMap = levelMap;
		this.player = new Player(screenHeight, screenWidth);
		spawnEnemy();
		this.scrollingBg = new ScrollingBackground(screenHeight, screenWidth, 0);
		if (currentLevel == 1) {
			hitDamage = gaugeFullWidth;
			bossEvery = 10;
		} else if (currentLevel == 2) {
			hitDamage = gaugeFullWidth;
			bossEvery = 10;
		} else if (currentLevel == 3) {
			hitDamage = gaugeFullWidth / 2;
			bossEvery = 15;
			if (enemy != null)
				enemy.isDragon = true;
		} else if (currentLevel == 4) {
			hitDamage = gaugeFullWidth / 2;
			bossEvery = 20;
		} else if (currentLevel == 5) {
			hitDamage = gaugeFullWidth / 2;
			bossEvery = 20;
		} else if (currentLevel == 6) {
			hitDamage = gaugeFullWidth / 4;
			bossEvery = 20;
		} else if (currentLevel == 7) {
			hitDamage = gaugeFullWidth / 5;
			bossEvery = 25;
		} else if (currentLevel == 8) {
			hitDamage = gaugeFullWidth / 5;
			bossEvery = 25;
			if (enemy != null)
				enemy.isDragon = true;
		} else if (currentLevel == 9) {
			hitDamage = gaugeFullWidth / 10;
			bossEvery = 25;
		} else if (currentLevel >= 10) {
			hitDamage = gaugeFullWidth / 10;
			bossEvery = 30;
			if (enemy != null)
				enemy.isDragon = true;
		}
	}

	/**
	 * Resetting fulladSkipAction to 2 on every frame keeps onAdClosed handling ads for this canvas
	 * instead of passing them to MainMenuCanvas.
	 */
	protected final void paint(Graphics g) {
		NinjaAttack.midlet.fulladSkipAction = 2;
		if (state == STATE_MENU) {
			// currentLevel is reset to 1 on each menu frame; the key and pointer handlers set it
			// from the grid selection after that.
			startTimer();
			currentLevel = 1;
			if (showingTitle) {

				g.drawImage(MainMenuCanvas.overlayImage, screenWidth / 2,
				    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				g.setColor(0x3C0F01);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0xFFFFFF);
				// The clip is reset to the whole screen afterwards so later drawing, including the
				// banners, is not limited by any clip the panel left set.
				overlay.paint(g);
				g.setClip(0, 0, screenWidth, screenHeight);

				g.setColor(0xFFFFFF);
				// The prompt sits 5 px above the bottom banner so the ad does not cover it.
				g.drawString("Press any key / touch", screenWidth / 2,
				    screenHeight - softKeyBar.getBottomAdHeight() - 5,
				    Graphics.BOTTOM | Graphics.HCENTER);

			} else {
				g.setColor(0xFFFFFF);
				menuScreen.drawLevelGrid(g);
			}
		} else if (state == STATE_PLAYING) {
			// The banner cannot be selected during play, so keys control the player.
			softKeyBar.setSelectable(false);
			startTimer();

			// Two copies of the background image scroll side by side
			if (scrollingBg != null) {
				g.drawImage(scrollingBg.image, scrollingBg.x1, 0, 0);
				g.drawImage(scrollingBg.image, scrollingBg.x2, 0, 0);
				// Both copies move left 10 px per frame. Once the first has moved a full image
				// width off screen, both are snapped back, with the second one width to the right,
				// which makes the scroll loop without a gap.
				if (scrollingBg.scrolling) {
					scrollingBg.x1 -= 10;
					scrollingBg.x2 -= 10;
				}
				if (scrollingBg.x1 <= -scrollingBg.image.getWidth()) {
					scrollingBg.x1 = 0;
					scrollingBg.x2 = scrollingBg.image.getWidth();
				}
			}

			g.setColor(0xFFFFFF);
			g.drawString("Level:" + currentLevel, screenWidth / 2,
			    softKeyBar.getTopAdHeight(), Graphics.HCENTER | Graphics.TOP);

			// The player is always drawn at x = 0. Frames 0 to 5 form the run cycle, 6 is the
			// jump, 7 is standing and 8 is ducking (set in keyPressed).
			if (player != null) {
				player.sprite.setPosition(0, player.y);
				player.sprite.setFrame(player.frame);
				player.sprite.paint(g);
				if (player.running) {
					player.frame++;
					if (player.frame == 6)
						player.frame = 0;
				} else if (player.jumping) {
					player.frame = 6;
				} else if (!player.ducking) {
					player.frame = 7;
				}
				// Jump: rise two sprite heights above the ground, then fall back
				if (player.rising) {
					if (player.y > player.groundY
					    - (player.sprite.getHeight() + player.sprite.getHeight())) {
						player.y -= 10;
					} else {
						player.rising = false;
					}
				} else if (player.y < player.groundY - player.sprite.getHeight()) {
					player.y += 10;
				} else {
					player.jumping = false;
				}
			}

			// Draw shield
			if (shieldActive) {
				shieldSprite.setPosition(0, player.y);
				shieldSprite.paint(g);
			}

			// Enemy shots
			if (incomingShot == null) {
				if (spawnInterval == 0)
					spawnInterval = Coin.random(10, 20);

				spawnTicks++;
				if (spawnTicks == spawnInterval) {
					spawnTicks = 0;
					if (incomingShot == null) {
						incomingShot = new EnemyWeapon(screenWidth, this
						    .screenHeight, enemy.x,
						    new int[] {
						        enemy.y,
						        enemy.y + enemy.sprite.getHeight() / 2,
						        enemy.y + enemy.sprite.getHeight() }[Coin
						        .random(0, 3)],
						    Coin.random(0, 3));
					}
					// A coin spawns with each enemy shot if one of the five slots is free.
					spawnCoin();
					spawnInterval = 0;
				}
			}

			powerUpTicks++;

			// power-ups
			if (powerUpTicks == 150) {
				powerUpTicks = 0;
				int lucky = Coin.random(0, 5);
				if (lucky == 1 && powerUp == null) {
					powerUp = new PowerUp(screenWidth, screenHeight, Coin
					    .random(0, 5));
				}
			}

			// The player's shot moves right by its speed and is removed once fully past the right
			// edge, which allows the next shot.
			if (playerShot != null) {
				playerShot.sprite.setPosition(playerShot.x, playerShot.y);
				playerShot.sprite.paint(g);
				playerShot.x += playerShot.speed;
				if (playerShot.x > screenWidth + playerShot.sprite.getWidth()) {
					playerShot = null;
				}
			}

			if (incomingShot != null) {
				incomingShot.sprite.setPosition(incomingShot.x, incomingShot.y);
				incomingShot.sprite.paint(g);
				incomingShot.x -= incomingShot.speed;
				if (incomingShot.x < -incomingShot.sprite.getWidth()) {
					incomingShot = null;
				}
			}

			// The boss (type 5) keeps animating even while stopped. The cycle wraps before
			// frameCount - 1, which leaves the last frame free to use as the standing pose.
			if (enemy != null) {
				enemy.sprite.setPosition(enemy.x, enemy.y);
				enemy.sprite.setFrame(enemy.frameIndex);
				enemy.sprite.paint(g);
				if (enemy.active || enemy.enemyType == 5) {
					enemy.frameIndex++;
					if (enemy.frameIndex == enemy.frameCount - 1)
						enemy.frameIndex = 0;
					if (enemy.active)
						enemy.x -= 10;
				}
				// Dragons jump after a random delay
				if (enemy.isDragon) {
					if (enemy.jumpDelay == 0)
						enemy.jumpDelay = Coin.random(50, 100);
					enemy.jumpTicks++;
					if (enemy.jumpTicks == enemy.jumpDelay) {
						enemy.jumpTicks = 0;
						enemy.jumpDelay = 0;
						if (!enemy.jumping) {
							enemy.jumping = true;
							enemy.rising = true;
						}
					}
					if (enemy.rising) {
						if (enemy.y > enemy.groundY
						    - (enemy.sprite.getHeight() + enemy.sprite.getHeight())) {
							enemy.y -= 10;
						} else {
							enemy.rising = false;
						}
					} else if (enemy.y < enemy.groundY - enemy.sprite.getHeight()) {
						enemy.y += 10;
					} else {
						enemy.jumping = false;
					}
				}
			}

			drawCoins(g);

			if (powerUp != null) {
				powerUp.sprite.setPosition(powerUp.x, powerUp.y);
				powerUp.sprite.setFrame(powerUp.frame);
				powerUp.sprite.paint(g);
				powerUp.frame++;
				if (powerUp.frame == powerUp.frameCount)
					powerUp.frame = 0;
				if (powerUp.active)
					powerUp.x -= 10;
				if (powerUp.x < -20)
					powerUp = null;
			}
				// Draw health bar 
				g.setColor(0x808080);
				g.fillRect(0, softKeyBar.getTopAdHeight() + 5, gaugeFullWidth, 15);
				g.setColor(0x0000FF);
				g.fillRect(0, softKeyBar.getTopAdHeight() + 5, healthBarWidth, 15);

				// Draw energy bar 
				g.setColor(0x808080);
				g.fillRect(screenWidth - gaugeFullWidth,
				    softKeyBar.getTopAdHeight() + 5, gaugeFullWidth, 15);

				g.setColor(0x0000FF);
				g.fillRect(screenWidth - gaugeFullWidth,
				    softKeyBar.getTopAdHeight() + 5, energyBarWidth, 15);
			
				// Stop scrolling once the enemy has reached the player
				if (enemy != null
						&& enemy.x < screenWidth - backButton.getWidth()
						    - player.sprite.getWidth() / 2) {
					enemy.active = false;
					scrollingBg.scrolling = false;
					player.running = false;
					if (enemy.enemyType != 5)
						enemy.frameIndex = enemy.frameCount - 1;

					for (int i = 0; i < 5; i++) {
						if (coins[i] != null) {
							coins[i].moving = false;
						}
					}

					if (powerUp != null)
						powerUp.active = false;
				}
				// Draw blast effect if hit

				if (hitFlash && explosion != null) {
					explosion.sprite.setPosition(explosion.x, explosion.y);
					explosion.sprite.setFrame(explosion.frame);
					explosion.sprite.paint(g);
					explosion.frame++;
					if (explosion.frame == 2)
						explosion.frame = 0;
				}

			checkEnemyHit();

			// ---- Collision Detection ----
			// Enemy Hits Player

			if (incomingShot != null && player != null
			    && incomingShot.sprite.collidesWith(player.sprite, true)) {
				hitFlash = true;
				explosion = new Blast(incomingShot.x - 15,
				    incomingShot.y - 30);
				bombSound.play(1);
				incomingShot = null;
				hitCount++;

				if (!shieldActive)
					healthBarWidth -= (gaugeFullWidth / 4);
			}
			collectCoins();
			// Player Shot Hits Enemy Shot

			if (playerShot != null && incomingShot != null
			    && playerShot.sprite.collidesWith(incomingShot.sprite, true)) {
				hitFlash = true;
				explosion = new Blast(playerShot.x - 30,
				    playerShot.y - 30);
				bombSound.play(1);
				playerShot = null;
				incomingShot = null;
			}
			// Player Picks Up Power-Up

			if (powerUp != null
			    && powerUp.sprite.collidesWith(player.sprite, true)) {
				int kind = powerUp.kind;
				if (kind == 0) {
					powerUpType = 0;
				} else if (kind == 1) {
					powerUpType = 1;
				} else if (kind == 2) {
					lives++;
				} else if (kind == 3) {
					shieldActive = true;
				} else if (kind == 4) {
					powerUpType = 3;
				}
				powerUp = null;
			}

			// ---- Game Over Check ----
			if (lives <= 0) {
				state = STATE_FULL_AD;
				pendingState = 3;
			}
			// Handle health depletion
			if (healthBarWidth <= 0) {
				lives--;
				healthBarWidth = gaugeFullWidth; // Reset health after losing
				// a life
			}

			// The up button on the left makes the player jump; the down button on the right makes
			// them duck. pointerPressed tests these same positions.
			g.drawImage(upButton, 0, screenHeight / 2, Graphics.LEFT
			    | Graphics.VCENTER);
			g.drawImage(downButton, screenWidth, screenHeight / 2,
			    Graphics.RIGHT | Graphics.VCENTER);

		} else if (state == STATE_INTRO) {
			g.drawImage(background, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(MainMenuCanvas.overlayImage, screenWidth / 2,
			    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			softKeyBar.setFullAdMode(false);
			softKeyBar.drawBanners(g, 0, 0);

			g.drawImage(backButton, screenWidth, screenHeight,
			    Graphics.RIGHT | Graphics.BOTTOM);
			overlay.setText(MenuText.introTexts[0]);
			g.setColor(0xF6FF00);
			overlay.paint(g);

		} else if (state == STATE_FULL_AD) {
			softKeyBar.setFullAdMode(true);

			boolean handled = softKeyBar
			    .drawFullAd(g);
			// Once the full-screen ad is done, run the pending action
			if (!handled) {
				onAdClosed(AdManager.NO_AD);
			}
		} else if (state == STATE_GAME_OVER) {
			g.drawImage(background, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(MainMenuCanvas.overlayImage, screenWidth / 2,
			    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);

		}
		// state level up
		else if (state == STATE_LEVEL_UP) {
			g.drawImage(background, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(MainMenuCanvas.overlayImage, screenWidth / 2,
			    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);

		}
		// state game complete
		else if (state == STATE_GAME_COMPLETE) {
			g.drawImage(background, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(MainMenuCanvas.overlayImage, screenWidth / 2,
			    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2,
			    Graphics.VCENTER | Graphics.HCENTER);
		}
		// splash
		else if (state == STATE_SPLASH) {
			g.drawImage(MainMenuCanvas.overlayImage, screenWidth / 2,
			    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		} else if (state == STATE_FADE) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0x808080);
			g.fillRect(0, screenHeight / 2, screenWidth, 15);

			g.setColor(0x0000FF);
			g.fillRect(0, screenHeight / 2, healthBarWidth, 15);
			healthBarWidth += 5;
			if (healthBarWidth >= screenWidth)
				state = STATE_MENU;
		}
		// soft
		if (state != STATE_FULL_AD) {
			softKeyBar.drawBanners(g, 0, 0);
			softKeyBar.setFullAdMode(false);

			g.drawImage(backButton, screenWidth, screenHeight,
			    Graphics.RIGHT | Graphics.BOTTOM);
		}

		// next button on the level select screen
		if (state == STATE_MENU && !showingTitle)
			g.drawImage(nextButton, 0, screenHeight, Graphics.BOTTOM
			    | Graphics.LEFT);

	}

	/**
	 * Creates an enemy only when the slot is empty. checkEnemyHit calls this before incrementing
	 * enemiesDefeated, so with bossEvery 10 the boss appears after the eleventh defeat, and the
	 * increment that follows leaves the count at 1. The boss also switches to background variant
	 * 1.
	 */
	private void spawnEnemy() {
		if (enemy == null) {
			if (enemiesDefeated == bossEvery) {
				enemiesDefeated = 0;

				nextEnemyType = 5;
				scrollingBg = new ScrollingBackground(screenHeight,
				    screenWidth, 1);
			} else {
				nextEnemyType = Coin.random(0, 5);
			}
			enemy = new Enemy(screenHeight, screenWidth, nextEnemyType);
		}
	}

	/**
	 * Fills the first empty slot of five; when all slots are full, no coin is added.
	 */
	private void spawnCoin() {
		int i = 0;
		while (i < 5) {

			if (coins[i] == null) {
				coins[i] = new Coin(screenWidth, screenHeight);
				return;
			}
			i++;
		}
	}

	/**
	 * Moving coins shift left 10 px per frame and are removed once x drops below 0.
	 */
	private void drawCoins(Graphics g) {
		int i = 0;
		while (i < 5) {
			if (coins[i] != null) {
				coins[i].sprite.setPosition(coins[i].x, coins[i].y);
				coins[i].sprite.setFrame(coins[i].frame);
				coins[i].sprite.paint(g);
				coins[i].frame++;
				if (coins[i].frame == coins[i].frameCount)
					coins[i].frame = 0;
				if (coins[i].moving)
					coins[i].x -= 10;
				if (coins[i].x < 0)
					coins[i] = null;
			}
			i++;
		}
	}

	/**
	 * Each hit while energy is above 0 removes hitDamage and uses up the shot. A hit at 0 or below
	 * defeats the enemy, and defeating a boss queues a level-up behind a full-screen ad. With a
	 * 60-wide gauge, a boss takes 12 hits to reach 0 and falls on the thirteenth.
	 */
	private void checkEnemyHit() {
		if (enemy != null && playerShot != null
		    && playerShot.sprite.collidesWith(enemy.sprite, true)) {
			hitFlash = true;
			explosion = new Blast(playerShot.x - 15, playerShot.y - 30);
			bombSound.play(1);
			if (enemy.enemyType == 5) {
				hitDamage = 5;
			}
			if (energyBarWidth > 0) {
				energyBarWidth = energyBarWidth - hitDamage;
				playerShot = null;
			} else {
				energyBarWidth = gaugeFullWidth;
				if (enemy.enemyType == 5) {
					state = STATE_FULL_AD;
					pendingState = 4;
				}

				playerShot = null;
				enemy = null;

				// enemy was set to null just above, so spawnEnemy is guaranteed to create one, and
				// the dereference below depends on that.
				spawnEnemy();
				enemiesDefeated++;
				score += 50;

				enemy.active = true;
				scrollingBg.scrolling = true;
				player.running = true;
				int i = 0;
				while (i < 5) {
					if (coins[i] != null) {
						coins[i].moving = true;
					}
					i++;
				}

				if (powerUp != null)
					powerUp.active = true;

				// Restarts the run cycle, since the standoff left the player on the standing
				// frame.
				player.frame = 0;
			}
		}
	}

	/**
	 * Each coin touching the player is removed and adds 10 points.
	 */
	private void collectCoins() {
		int i = 0;
		while (i < 5) {
			if (coins[i] != null && coins[i].sprite.collidesWith(player.sprite, true)) {
				coins[i] = null;
				score += 10;
				coinSound.play(1);
			}
			i++;
		}
	}

	/**
	 * Only one player shot may exist. It starts at the player's right edge (the player sits at x =
	 * 0), halfway down the sprite, using the current powerUpType.
	 */
	private void spawnPlayerShot() {
		if (playerShot == null) {
			playerShot = new PlayerWeapon(screenWidth, screenHeight,
			    player.sprite.getWidth(), player.y
			    + player.sprite.getHeight() / 2, powerUpType);
		}
	}

	/**
	 * Key -1 focuses the top banner and -2 the bottom one. Any other key except -5 clears banner
	 * focus; -5 leaves focus unchanged for softKeyBar.keyPressed.
	 */
	protected final void keyPressed(int keyCode) {
		// --- Soft key press management ---
		if (keyCode == -1) {
			softKeyBar.setBannerFocus(true, false);
		} else if (keyCode == -2) {
			softKeyBar.setBannerFocus(false, true);
		} else if (keyCode != -5) {
			softKeyBar.setBannerFocus(false, false);
		}

		// This runs before the playing checks below, so the key that leaves the intro also acts as
		// a game input.
		if (state == STATE_INTRO) {
			state = STATE_PLAYING;
		}
		// The first key dismisses the help text; later keys move the level grid and take the level
		// from the selection.
		if (state == STATE_MENU) {
			if (showingTitle) {
				showingTitle = false;
			} else {
				menuScreen.handleKey(keyCode);
				currentLevel = menuScreen.selectedIndex + 1;
			}
		}

		if (state == STATE_PLAYING && player != null) {
			if (keyCode == -1) {
				if (!player.jumping) {
					player.jumping = true;
					player.rising = true;
				}
			} else if (keyCode == -2) {
				// Ducking only works while the player is not running; keyReleased(-2) ends it.
				if (!player.running && !player.ducking) {
					player.ducking = true;
					player.frame = 8;
				}
			}

			if (keyCode == -5 || keyCode == KEY_NUM5) {
				spawnPlayerShot();
			}
		}

		// In play, the back key resets the game and goes to the menu after an ad (pendingState 1).
		// On game over or complete, it goes straight to the menu. On the menu, it returns to the
		// main canvas.
		if (keyCode == -7) {
			softKeyBar.setBannerFocus(false, false);

			if (state == STATE_PLAYING) {
				resetGame();
				scrollingBg.scrolling = true;
				if (player != null)
					player.running = true;
				if (enemy != null) {
					enemy.x = screenWidth;
					enemy.active = true;
				}
				state = STATE_FULL_AD;
				pendingState = 1;
			} else if (state == STATE_GAME_OVER
			    || state == STATE_GAME_COMPLETE) {
				resetGame();
				state = STATE_MENU;
			} else if (state == STATE_MENU) {
				NinjaAttack.midlet.callMainCanvas();
			}
		}
		// Every key is also forwarded to the ad manager before the canvas repaints.
		softKeyBar.keyPressed(keyCode);
		repaint();
	}

	/**
	 * Releasing the down key ends the duck.
	 */
	protected final void keyReleased(int keyCode) {
		if (player != null) {
			if (keyCode == -2) {
				player.ducking = false;
			}
		}
	}

	/**
	 * Leaving the intro happens first, so the same tap is then handled as a play tap.
	 */
	protected final void pointerPressed(int x, int y) {
		if (state == STATE_INTRO) {
			state = STATE_PLAYING;
		}
		if (state == STATE_MENU) {

			// next button pressed
			if ((y > screenHeight - nextButton.getHeight() && y < screenHeight)
			    && (x > 0 && x < nextButton.getWidth())) {
				if (menuScreen.pageIndex == 1) {
					menuScreen.pageIndex = 0;
				} else if (menuScreen.pageIndex == 0) {
					menuScreen.pageIndex = 1;
				}
				return;
			}

			// back button pressed
			if ((y > screenHeight - backButton.getHeight() && y < screenHeight)
			    && (x > screenWidth - backButton.getWidth() && x < screenWidth)) {
				keyPressed(-7);
				return;
			}

			if (showingTitle) {
				showingTitle = false;
			} else {
				menuScreen.handlePointer(x, y);
				currentLevel = menuScreen.selectedIndex + 1;
			}
		}
		// back in game over and game complete
		if (state == STATE_GAME_OVER || state == STATE_GAME_COMPLETE) {
			if (x > screenWidth - backButton.getWidth() && x < screenWidth) {
				keyPressed(-7);
				return;

			}
		}

		// In play, taps on a banner (outside the back-button column) focus it. The back corner
		// acts like key -7. Inside the middle band, the left button jumps and the right button
		// ducks. A tap outside that band fires.
		if (state == STATE_PLAYING) {
			if (y > 0 && y < softKeyBar.getTopAdHeight()) {
				if (x > 0 && x < screenWidth - backButton.getWidth())
					softKeyBar.setBannerFocus(true, false);
			} else if (y > screenHeight - softKeyBar.getBottomAdHeight()
			    && y < screenHeight) {
				if (x > 0 && x < screenWidth - backButton.getWidth())
					softKeyBar.setBannerFocus(false, true);
			} else
				softKeyBar.setBannerFocus(false, false);

			if ((y > screenHeight - backButton.getHeight() && y < screenHeight)
			    && (x > screenWidth - backButton.getWidth() && x < screenWidth)) {
				keyPressed(-7);
				return;
			}

			if (y > screenHeight / 2 - upButton.getHeight() / 2
			    && y < screenHeight / 2 + upButton.getHeight() / 2) {
				if (x > 0 && x < upButton.getWidth())
					keyPressed(-1);
				else if (x > screenWidth - upButton.getWidth())
					keyPressed(-2);
			}
			
			else spawnPlayerShot();
		}
		softKeyBar.pointerPressed(x, y);
		repaint();
	}

	/**
	 * Only a release inside the down button's area ends a duck; releasing elsewhere leaves the
	 * player ducking.
	 */
	protected final void pointerReleased(int x, int y) {

		if (y > screenHeight / 2 - upButton.getHeight() / 2
		    && y < screenHeight / 2 + upButton.getHeight() / 2) {
			if (x > screenWidth - upButton.getWidth()) {
				keyReleased(-2);
			}
		}
	}

	/**
	 * Creates one Timer that runs a RepaintTask immediately and then every 100 ms. Later calls
	 * from the constructor and from paint do nothing because of the null check.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule((new RepaintTask(this)), 0, 100);
		}
	}

	/**
	 * Counts ticks, not frames. The hit flash lasts 10 ticks and the shield 200. The level-up
	 * banner moves to the intro screen after 10 ticks.
	 */
	public final void tick() {
		if (state == STATE_PLAYING) {
			if (hitFlash) {
				hitFlashTicks++;
				if (hitFlashTicks == 10) {
					hitFlashTicks = 0;
					hitFlash = false;
				}
			}

			if (shieldActive) {
				shieldTicks++;
				if (shieldTicks == 200) {
					shieldActive = false;
					shieldTicks = 0;
				}
			}

		}

		if (state == STATE_LEVEL_UP) {
			levelUpTicks++;
			if (levelUpTicks == 10) {
				levelUpTicks = 0;
				state = STATE_INTRO;
			}
		}
	}

	/**
	 * Restores the starting lives, score and damage values and drops the player, enemy and
	 * power-up. Coins, shots and currentLevel are left as they are; hitDamage and bossEvery keep
	 * these values until setLevel replaces them.
	 */
	private void resetGame() {
		lives = 3;
		hitCount = 0;
		score = 0;
		hitDamage = 100;
		healthBarWidth = gaugeFullWidth;
		energyBarWidth = gaugeFullWidth;
		bossEvery = 5;
		enemy = null;
		powerUp = null;
		player = null;
	}

	/**
	 * A fulladSkipAction of 1 means the ad belongs to the main menu canvas, so the call is handed
	 * to it.
	 */
	public final void onAdClosed(int adCode) {
		if (NinjaAttack.midlet.fulladSkipAction == 1) {
			MainMenuCanvas.instance.onAdClosed(adCode);
			return;
		}
		if (pendingState == 1) {
			state = STATE_MENU;
			NinjaAttack.midlet.callMainCanvas();
		} else if (pendingState == 3) {
			// 3 = game over
			state = STATE_GAME_OVER;
		} else if (pendingState == 4) {
			// 4 = level up
			state = STATE_LEVEL_UP;
			// Playing the highest unlocked level unlocks and saves the next one. For example, with
			// 3 unlocked and level 3 won, both become 4. Replaying an earlier level only advances
			// currentLevel, and going past level 20 shows the completion screen.
			unlockedLevels = LevelSelectScreen.loadLevel();

			if (unlockedLevels < levelCount && currentLevel == unlockedLevels) {
				unlockedLevels++;
				currentLevel++;
				LevelSelectScreen.saveLevel(currentLevel);

			} else {
				currentLevel++;
				if (currentLevel > levelCount) {
					state = STATE_GAME_COMPLETE;
					pendingState = -1;
					repaint();
					return;
				}
			}

			// Loads the map for the new level and rebuilds the level, which also gives back the
			// normal background after a boss stage.
			levelMap = levelLoader.loadMap(levelPaths[currentLevel - 1],
			    tileRows, tileCols);
			setLevel(levelMap);
			scrollingBg = new ScrollingBackground(screenHeight,
			    screenWidth, 0);
		}
		// -1 matches no branch, so a later close without a new pending action only repaints.
		pendingState = -1;
		repaint();
	}

	/**
	 * Lets other classes request a redraw of this canvas.
	 */
	public final void repaintScreen() {
		repaint();
	}

}
