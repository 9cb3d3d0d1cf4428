package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Two copies of a screen-sized background, side by side.
 */
public final class ScrollingBackground {

	private String[] imagePaths = {"/res/game/background.png", "/res/game/background1.png"};

	/**
	 * The background of the kind given: 1 is the boss's.
	 */
	Image image;

	int x1;

	int x2;

	boolean scrolling = true;

	public ScrollingBackground(int screenHeight, int screenWidth, int kind) {
		try {
			// kind indexes imagePaths, so only 0 and 1 are valid. The image is stretched to the
			// screen's exact size.
			image = Coin.scaleImage(Image.createImage(imagePaths[kind]), screenWidth, screenHeight);
		} catch (IOException err) {
			err.printStackTrace();
		}
		// The second copy starts one screen width to the right, where the first ends.
		x2 = image.getWidth();
	}
}
