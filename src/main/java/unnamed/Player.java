package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player {

	/**
	 * The sprite that displays this object: frames 0-5 running, 6 jumping,
	 * 7 standing, 8 ducking.
	 */
	Sprite sprite;

	/**
	 * The line the player stands on, the bottom of the screen.
	 */
	int groundY;

	int y;

	int frame;

	boolean running = true;

	boolean jumping;

	boolean ducking;

	boolean rising;

	public Player(int screenHeight, int screenWidth) {
		groundY = screenHeight;
		try {
			Image image = Image.createImage("/res/game/player.png");
			// Nine frames side by side, each 20% of the screen's width and 30% of its height. A
			// 240 by 320 screen gives 48 by 96 frames.
			image = Coin.scaleImage(image, ((screenWidth * 20) / 100) * 9, (screenHeight * 30) / 100);
			sprite = new Sprite(image, image.getWidth() / 9, image.getHeight());
		} catch (IOException err) {
			err.printStackTrace();
		}
		// Stands the sprite's bottom on groundY: 320 - 96 is 224.
		y = groundY - sprite.getHeight();
	}
}
