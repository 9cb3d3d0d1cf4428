/*
 * Stand-in for the smapps ad SDK's AdManager (the SDK is an outside ad service
 * that is not available here). It serves no ads: the banners take no room and
 * draw nothing, and drawFullAd answers false, so the canvases go on as if the
 * ad was closed.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdManager {

	public static final int NO_AD = 0;

	public static AdManager getInstance(MIDlet midlet, int width, int height, AdListener listener, Canvas canvas, boolean rfwp) {
		return new AdManager();
	}

	public int getTopAdHeight() {
		return 0;
	}

	public int getBottomAdHeight() {
		return 0;
	}

	public void setActive(boolean active) {
	}

	public void setFullAdMode(boolean fullAdMode) {
	}

	public void drawBanners(Graphics g, int x, int y) {
	}

	public boolean drawFullAd(Graphics g) {
		return false;
	}

	public void setBannerFocus(boolean top, boolean bottom) {
	}

	public void setSelectable(boolean selectable) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void keyPressed(int keyCode) {
	}
}
