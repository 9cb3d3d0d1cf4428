package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy {

	private String[] imagePaths = {"/res/game/enemy/enemy1.png", "/res/game/enemy/enemy2.png", "/res/game/enemy/enemy3.png", "/res/game/enemy/enemy4.png", "/res/game/enemy/enemy5.png", "/res/game/enemy/dragon.png"};
	
	/**
	 * The stored image file to be displayed with this object.
	 */
	private Image image;
	
	/**
	 * Starts at the screen width plus 100.
	 */
	int x;
	
	/**
	 * Starts at the screen height minus the sprite height.
	 */
	int y;
	
	/**
	 * The sprite that displays this object.
	 */
	Sprite sprite;
	
	/**
	 * As this object uses animation, this variable is required to keep track
	 * of the current frame. 
	 */
	int frameIndex;
	
	/**
	 * The total number of frame in the animation.
	 */
	int frameCount;
	
	/**
	 * The screen width of the game canvas. 
	 */
	private int screenWidth;
	
	/**
	 * The screen height of the canvas.
	 */
	int groundY;
	
	/**
	 * Is the enemy currently active in the game.
	 */
	boolean active = true;
	
	/**
	 * Index of the enemy image; 5 is the dragon.
	 */
	int enemyType;
	
	int speedX;
	
	int speedY;
	
	/**
	 * Width of a single frame in the sprite image.
	 */
	private int spriteWidth;
	
	/**
	 * Height of a single frame in the sprite image.
	 */
	private int spriteHeight;
	
	boolean exploding;
	
	boolean visible;
	
	/**
	 * Is the enemy a dragon.
	 */
	boolean isDragon;
	
	int jumpDelay;
	
	int jumpTicks;
	
	boolean jumping;
	
	boolean rising;
	
	public Enemy(int screenHeight, int screenWidth, int type) {
		
		groundY = screenHeight;
		this.screenWidth = screenWidth;
		enemyType = type;
		
		// Type 5 is the dragon image, drawn with 3 frames; every other type uses 7 frames. type
		// must be 0 to 5, the range of imagePaths.
		if(type == 5) {
			frameCount = 3;
			frameIndex = 0;
			isDragon = true;
			// Frame size is a share of the screen, with different shares for landscape and
			// portrait. For example, a 320x240 landscape screen gives a 96x84 dragon frame.
			if(screenWidth > screenHeight) {
				spriteWidth = (screenWidth * 30) / 100;
				spriteHeight = (screenHeight * 35) / 100;
			} else {
				spriteWidth = (screenWidth * 40) / 100;
				spriteHeight = (screenHeight * 21) / 100;
			}
		} else {
			frameCount = 7;
			if(screenWidth > screenHeight) {
				spriteWidth = (screenWidth * 17) / 100;
				spriteHeight = (screenHeight * 35) / 100;
			} else {
				spriteWidth = (screenWidth * 27) / 100;
				spriteHeight = (screenHeight * 21) / 100;
			}
		}
		
		try {
			image = Image.createImage(this.imagePaths[type]);
			// The strip is scaled to frameCount frames of spriteWidth each, so dividing the width
			// by frameCount below gives exactly one frame.
			image = Coin.scaleImage(image, spriteWidth*frameCount, spriteHeight);
			sprite = new Sprite(image, image.getWidth()/frameCount, image.getHeight());
		} catch (IOException err) {
			err.printStackTrace();
		}
		
		y = screenHeight - sprite.getHeight();

		// Starts 100 pixels past the right edge, off screen.
		x = screenWidth + 100; 
	}
}
