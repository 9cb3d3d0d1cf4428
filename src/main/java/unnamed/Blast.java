package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Blast {
	
	/**
	 * The stored image file to be displayed with this object.
	 */
	private Image image;
	
	/**
	 * X axis co-ordinate.
	 */
	int x;
	
	/**
	 * Y axis co-ordinate
	 */
	int y;
	
	/**
	 * A Sprite object to display the object.
	 */
	Sprite sprite;
	
	/**
	 * The blast animation has two frames.
	 * This holds the index of the current frame.
	 */
	int frame;
	
	public Blast(int dx, int dy) {
		
		x = dx;
		y = dy;
		
		try {
			image = Image.createImage("/res/game/blast.png");
			// The image holds two frames side by side, so each frame is half the image width and
			// the full image height.
			sprite = new Sprite(image, image.getWidth()/2, image.getHeight());
		} catch (IOException err) {
			err.printStackTrace();
		}
	}
}
