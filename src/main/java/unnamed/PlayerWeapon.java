package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A weapon of the player, displayed with a single-frame sprite.
 */
public final class PlayerWeapon{
		
	private String[] imagePaths = {"/res/game/weapons/knife.png", "/res/game/weapons/playerBullet.png", "/res/game/weapons/shieldPlayer.png", "/res/game/weapons/playerBomb.png"};	
	
	/**
	 * The stored image file to be displayed with this object.
	 */
	private Image image;
	
	/**
	 * A sprite that displays this object.
	 */
	Sprite sprite;
	
	int x;
	
	int y;
	
	private int kind;
	
	/**
	 * Scaled size of the weapon.
	 */
	int speed;
	
	/**
	 * Scales the weapon size from the screen dimensions and loads its image.
	 * @param space - first screen dimension, used for the size.
	 * @param height - second screen dimension, compared with space.
	 * @param power - stored as given.
	 * @param offset - stored as given.
	 * @param type - index of the weapon image.
	 */
	public PlayerWeapon(int space, int height, int power, int offset, int type) {		
		this.x = power;
		this.y = offset;
		this.kind = type;
		
		if(space > height) 
			speed = (space *4) / 100;
		else 
			speed = (space *6) / 100;

		try {
        	image = Image.createImage(imagePaths[kind]);
        	sprite = new Sprite(image, image.getWidth(), image.getHeight());
        } catch (IOException err) {
        	err.printStackTrace();
        }
	}
}
