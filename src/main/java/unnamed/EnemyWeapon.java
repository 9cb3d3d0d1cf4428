/*
 * Holds the position, speed and single-frame sprite of an enemy weapon, whose image is chosen by
 * type index from the path list; the type must be 0 to 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyWeapon {

	private String[] imagePaths = {"/res/game/weapons/enemyKnife.png", "/res/game/weapons/playerBullet.png", "/res/game/weapons/enemyBomb.png"};
	
	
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
	
	int speed;
	
	public EnemyWeapon(int screenWidth, int screenHeight, int x, int y, int type) {		
		
		this.x = x;
		this.y = y;
		
		// Wider screens move 4 percent of the width per step and others 6 percent, so a landscape
		// width of 320 gives 12 and a portrait width of 240 gives 14.
		if(screenWidth > screenHeight) 
			speed = (screenWidth *4) / 100;
		else 
			speed = (screenWidth *6) / 100;

		// A failed image load is only printed, which leaves sprite null.
		try {
        	image = Image.createImage(imagePaths[type]);
        	sprite = new Sprite(image, image.getWidth(), image.getHeight());
        } catch (IOException err) {
        	err.printStackTrace();
        }
	}
}
