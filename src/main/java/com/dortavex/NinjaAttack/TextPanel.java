package com.dortavex.NinjaAttack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Coin;

/**
 * Text wrapped to the panel's width, drawn inside its area from its scroll position.
 */
public final class TextPanel {

	private int x, y, width, height;
	private int scrollY;
	private String[] lines = new String[0];
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setText(String text) {
		// Wraps to the width set at this call, so setSize must come first. A new text starts at
		// the top.
		lines = Coin.wrapText(text, font, width);
		scrollY = 0;
	}

	// The height that the text takes on screen: all of it, or the panel when it is longer
	public final int getTextHeight() {
		return Math.min(lines.length * font.getHeight(), height);
	}

	public final void scrollUp() {
		scrollY = Math.max(0, scrollY - font.getHeight());
	}

	public final void scrollDown() {
		// Stops when the last line reaches the panel's bottom, so text shorter than the panel
		// never scrolls. 20 lines of 12 px in a 200 px panel stop at 40.
		scrollY = Math.max(0, Math.min(scrollY + font.getHeight(), lines.length * font.getHeight() - height));
	}

	public final void paint(Graphics g) {
		// The clip hides the lines scrolled outside the panel.
		g.setClip(x, y, width, height);
		g.setFont(font);
		for (int line = 0; line < lines.length; line++) {
			g.drawString(lines[line], x, y - scrollY + line * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
