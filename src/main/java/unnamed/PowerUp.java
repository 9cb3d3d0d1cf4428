package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PowerUp {
	
	private String[] imagePaths = {"/res/game/power/knifePower.png", "/res/game/power/gun.png", "/res/game/power/life.png", "/res/game/power/shieldPower.png", "/res/game/power/bombPower.png"};

	/**
	 * The stored image file to be displayed with this object.
	 */
	private Image image;
	
	/**
	 * 40 percent of the screen height.
	 */
	int y;
	
	/**
	 * The sprite to display this object.
	 */
	Sprite sprite;
	
	/**
	 * Index of the power-up image.
	 */
	int kind;
	
	int x;
	
	int frame;
	
	int frameCount;
	
	/**
	 * A boolean to check if the object is currently on the screen.
	 */
	boolean active = true;
	
	/**
	 * The basic constructor of the class.
	 * @param x - the starting x position.
	 * @param screenHeight - the screen height.
	 * @param type - index of the power-up image.
	 */
	public PowerUp(int x, int screenHeight, int type) {		
		// The image holds two frames side by side, so the frame width is half the image width.
		frameCount = 2;
		
		// For example, a 320 high screen puts the power-up at y 128.
		y = (screenHeight *40) / 100;
		
		this.x = x;
		this.kind = type;
		
		//Initialize sprite.
		try {
			// type must be 0 to 4. Other values throw outside the IOException handler.
			image = Image.createImage(imagePaths[type]);
			sprite = new Sprite(image, image.getWidth()/frameCount, image.getHeight());
		} catch (IOException err) {
			err.printStackTrace();
		}
	}
}
