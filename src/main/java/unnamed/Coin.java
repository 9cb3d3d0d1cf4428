package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A coin that passes the player, and the helpers that the game shares.
 */
public final class Coin {

	private static Random randomizer = new Random();

	/**
	 * The sprite that displays this object.
	 */
	Sprite sprite;

	int x;

	/**
	 * Half way down the screen, within a jump's reach.
	 */
	int y;

	int frame;

	int frameCount = 2;

	/**
	 * Does the coin move with the background.
	 */
	boolean moving = true;

	public Coin(int screenWidth, int screenHeight) {
		x = screenWidth;
		y = (screenHeight * 50) / 100;
		try {
			Image image = Image.createImage("/res/game/coin.png");
			// The strip holds frameCount frames side by side, each an equal share of its width.
			sprite = new Sprite(image, image.getWidth() / frameCount, image.getHeight());
		} catch (IOException err) {
			err.printStackTrace();
		}
	}

	// A new image of the given size, the source's nearest pixel for each of its pixels
	public static Image scaleImage(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				// Integer division picks the source pixel. Doubling a 10-wide image, columns 0 and
				// 1 both read source column 0.
				pixels[row * width + column] = sourcePixels[(row * sourceHeight / height) * sourceWidth + column * sourceWidth / width];
			}
		}
		// true keeps the alpha of the source pixels.
		return Image.createRGBImage(pixels, width, height, true);
	}

	public static int percentOf(int value, int percent) {
		// Multiplies before dividing so small percentages keep their precision, and truncates:
		// percentOf(320, 30) is 96 and percentOf(5, 30) is 1.
		return (value * percent) / 100;
	}

	// The lines of the text that fit the width, breaking at spaces and at new lines
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		// With <= the end of the text still closes a line. An empty text gives one empty line, and
		// a text ending in a new line gives a last empty line.
		while (start <= text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			// A word wider than the width on its own still goes whole onto its own line.
			if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
			if (end == text.length() || text.charAt(end) == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// From min up to max less one
	public static int random(int min, int max) {
		// max must be above min, or nextInt throws. random(1, 4) gives 1, 2 or 3.
		return min + randomizer.nextInt(max - min);
	}
}
