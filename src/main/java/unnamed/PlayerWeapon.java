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
	
	/**
	 * Index into imagePaths, so it must be 0 to 3. Other values throw
	 * ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
	 */
	private int kind;
	
	/**
	 * Distance moved each frame, scaled from the screen width.
	 */
	int speed;
	
	/**
	 * Scales the weapon speed from the screen dimensions and loads its image.
	 * @param screenWidth - the screen width, used for the speed.
	 * @param screenHeight - the screen height, compared with the width.
	 * @param x - the starting x position.
	 * @param y - the starting y position.
	 * @param type - index of the weapon image.
	 */
	public PlayerWeapon(int screenWidth, int screenHeight, int x, int y, int type) {		
		this.x = x;
		this.y = y;
		this.kind = type;
		
		// Same speed rule as EnemyWeapon. For example, a 240 wide portrait screen gives 240*6/100
		// = 14, truncated.
		if(screenWidth > screenHeight) 
			speed = (screenWidth *4) / 100;
		else 
			speed = (screenWidth *6) / 100;

		try {
        	image = Image.createImage(imagePaths[kind]);
        	// The whole image is one frame.
        	sprite = new Sprite(image, image.getWidth(), image.getHeight());
        } catch (IOException err) {
        	err.printStackTrace();
        }
	}
}
