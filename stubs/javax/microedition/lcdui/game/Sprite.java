/*
 * Stand-in for the Sprite of MicroEmulator 2.0.4, the MIDP host: its pixel-level
 * collidesWith looks for a frame at the wrong place in the sprite's image (it
 * takes the frame number modulo the rows where the columns are meant) and throws
 * IllegalArgumentException for any frame of a strip but the first. This one
 * stands ahead of the emulator's jar on the emulator's classpath; it is left out
 * of the MIDlet jar, where the phone's own Sprite serves. It has only the members
 * that the game calls.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	private Image image;
	private int columns;
	private int frame;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		this.image = image;
		columns = image.getWidth() / frameWidth;
	}

	/**
	 * Any frame number is taken in this stub, unlike MIDP, which throws IndexOutOfBoundsException
	 * outside the frame sequence.
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			g.drawRegion(image, (frame % columns) * getWidth(), (frame / columns) * getHeight(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	// The frames overlap, and at pixel level some pixel of the overlap is opaque in both
	public final boolean collidesWith(Sprite other, boolean pixelLevel) {
		int left = Math.max(getX(), other.getX());
		int top = Math.max(getY(), other.getY());
		int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
		int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
		if (width <= 0 || height <= 0 || !isVisible() || !other.isVisible()) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left, top, width, height);
		int[] others = other.pixels(left, top, width, height);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (others[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	private int[] pixels(int left, int top, int width, int height) {
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, (frame % columns) * getWidth() + left - getX(), (frame / columns) * getHeight() + top - getY(), width, height);
		return rgb;
	}
}
