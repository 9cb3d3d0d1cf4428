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
	 * @param size - stored as given.
	 * @param height - the screen height.
	 * @param type - index of the power-up image.
	 */
	public PowerUp(int size, int height, int type) {		
		frameCount = 2;
		
		y = (height *40) / 100;
		
		this.x = size;
		this.kind = type;
		
		//Initialize sprite.
		try {
			image = Image.createImage(imagePaths[type]);
			sprite = new Sprite(image, image.getWidth()/frameCount, image.getHeight());
		} catch (IOException err) {
			err.printStackTrace();
		}
	}
}
