/*
 * Runs a full-screen main menu with five image items and a sound toggle, plus Help, About and
 * Credits screens, with AdManager drawing ad banners. screenState decides what paint draws: 0 the
 * menu, 1 Help, 2 About, 3 Credits and 4 a full-screen ad. Choosing Help, About or Credits stores
 * the target in pendingState and shows the ad first. onAdClosed, which runs when the ad closes or
 * when none can be drawn, then switches to that screen. Taps and drags become the same key codes
 * that keyPressed handles, and keys also go on to the banner manager.
 */
package com.dortavex.NinjaAttack;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdManager;

import unnamed.AppInfo;
import unnamed.Coin;
import unnamed.GameCanvas;

public final class MainMenuCanvas extends Canvas implements AdListener {

	private NinjaAttack midlet;
	private int unusedCounter = 0;
	private AdManager adBanner;
	/**
	 * Screen to show once the full-screen ad closes: 1, 2 or 3 for Help, About or Credits, and -1
	 * when none is waiting.
	 */
	private int pendingState;
	private int STATE_HELP = 1;
	private int STATE_ABOUT = 2;
	private int STATE_CREDITS = 3;
	private int STATE_FULL_AD = 4;
	private TextPanel textPanel;
	private Font font;
	private Image splashImage, backButtonImage, privacyPolicyImage, privacyPolicyHighlightImage;
	private Image[] menuImages; 
	private int screenWidth, screenHeight;
	private int menuItemCount = 5;
	private int menuY, menuX, menuSpacing;
	public static Image overlayImage;
	/**
	 * On the menu, 0 to 4 are the items and 5 is the sound toggle, while -1 and 6 move focus to a
	 * banner; Help, About and Credits reuse it for the values 1 to 3.
	 */
	private int selectedItem = 0;
	private int screenState;
	private String[] aboutTextLines;
	private Image selectedItemImage, unselectedItemImage, soundOnImage, soundOffImage;
	/**
	 * Static, so the sound choice outlives this canvas and can be read without an instance.
	 */
	public static boolean soundOn;
	private int adHeight, adBottomOffset;
	public static MainMenuCanvas instance;
	/**
	 * Press position and move count that pointerDragged uses to turn drags into scroll keys.
	 */
	private int pointerY = 0, dragCount = 0;

	public MainMenuCanvas(NinjaAttack midlet) {

		this.setFullScreenMode(true);
		instance = this;

		screenWidth = getWidth();
		screenHeight = getHeight();

		this.midlet = midlet;

		adBanner = AdManager.getInstance(this.midlet, screenWidth, screenHeight, this, this, NinjaAttack.isRFWP);

		textPanel = new TextPanel();

		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		try {

			splashImage = Image.createImage("/res/splash/Splash.png");
			splashImage = Coin.scaleImage(splashImage, screenWidth, screenHeight);

			overlayImage = createOverlayImage();

			backButtonImage = Image.createImage("/res/menu/back.png");
			backButtonImage = Coin.scaleImage(backButtonImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);

			privacyPolicyImage = Image.createImage("/res/menu/privacyPolicy1.png");
			privacyPolicyHighlightImage = Image.createImage("/res/menu/privacyPolicy.png");

			soundOnImage = Image.createImage("/res/menu/on.png");
			soundOffImage = Image.createImage("/res/menu/off.png");
			
			// Landscape screens get a 40% by 13% privacy button and all others get 65% by 8%,
			// since screenHeight<<3 equals screenHeight*8; 240 by 320 gives 156 by 25.
			if (screenWidth > screenHeight) {
				privacyPolicyImage = Coin.scaleImage(privacyPolicyImage, (screenWidth * 40) / 100, (screenHeight * 13) / 100);
				privacyPolicyHighlightImage = Coin.scaleImage(privacyPolicyHighlightImage, (screenWidth * 40) / 100, (screenHeight * 13) / 100);
			} else {
				privacyPolicyImage = Coin.scaleImage(privacyPolicyImage, (screenWidth * 65) / 100, (screenHeight << 3) / 100);
				privacyPolicyHighlightImage = Coin.scaleImage(privacyPolicyHighlightImage, (screenWidth * 65) / 100, (screenHeight << 3) / 100);
			}

			menuImages = new Image[menuItemCount];
			for (int menuImageIndex = 0; menuImageIndex < menuItemCount; menuImageIndex++) {
				menuImages[menuImageIndex] = Image.createImage("/res/menu/" + (menuImageIndex + 1) + ".png");
				// All menu images and both row backgrounds are scaled to one size, 60% by 13% of
				// the screen, which lets the hit test use the first image's width for every row.
				menuImages[menuImageIndex] = Coin.scaleImage(menuImages[menuImageIndex], (screenWidth * 60) / 100, (screenHeight * 13) / 100);
			}

			selectedItemImage = Image.createImage("/res/menu/slct.png");
			selectedItemImage = Coin.scaleImage(selectedItemImage, (screenWidth * 60) / 100, (screenHeight * 13) / 100);

			unselectedItemImage = Image.createImage("/res/menu/unslect.png");
			unselectedItemImage = Coin.scaleImage(unselectedItemImage, (screenWidth * 60) / 100, (screenHeight * 13) / 100);

			Image.createImage("/res/menu/selection.png");
			
			adHeight = adBanner.getTopAdHeight();
			adBottomOffset = adBanner.getBottomAdHeight();
			// The text panel gets the height left between the top and bottom banners, less 10
			// pixels.
			int ypos = screenHeight - (adHeight + adBottomOffset);
			textPanel.setSize(Coin.percentOf(screenWidth, 96), ypos - 10);
			textPanel.setPosition(Coin.percentOf(screenWidth, 2), screenHeight / 2);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Coin.wrapText(MenuText.helpText, font, screenWidth - 20);
		aboutTextLines = Coin.wrapText(MenuText.aboutText, font, screenWidth - 20);

		font.getHeight();
		menuSpacing = (screenHeight * 2) / 100;
		// Places the centre of the first of five rows so the block sits around the middle of the
		// space between the banners. Example: 320 high with 50-pixel banners, 41-pixel rows and
		// 6-pixel spacing gives 110-82+20+18=66, then a row every 47 pixels.
		menuY = ((screenHeight - (adBanner.getTopAdHeight() + adBanner.getBottomAdHeight())) / 2) - (menuImages[0].getHeight() * 2) + (menuImages[0].getHeight() / 2) + (menuSpacing * 3);
		menuX = 5;
	}

	protected final void paint(Graphics g) {

		adBanner.setActive(true);

		// Each repaint marks the menu as the owner of full-screen ads, so onAdClosed handles the
		// close here and not in GameCanvas.
		NinjaAttack.midlet.fulladSkipAction = 1;
		g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

		if (overlayImage != null) {
			g.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		}

		int tempY = menuY;

		if (screenState == 0) {

			g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

			for (int menuIndex = 0; menuIndex < menuItemCount; menuIndex++) {

				if (selectedItem == menuIndex) {
					// Each row draws its selected or plain background, then the item image at the
					// same left, vertically centred anchor.
					g.drawImage(selectedItemImage, menuX, tempY, Graphics.LEFT | Graphics.VCENTER);
				} else {
					g.drawImage(unselectedItemImage, menuX, tempY, Graphics.LEFT | Graphics.VCENTER);
				}
				g.drawImage(menuImages[menuIndex], menuX, tempY, Graphics.LEFT | Graphics.VCENTER);

				tempY = tempY + menuSpacing + menuImages[menuIndex].getHeight();
			}

			// Value 5 is the sound toggle, shown by a white circle drawn just behind the icon in
			// the bottom-right corner.
			if (selectedItem == 5) {
				g.setColor(0xffffff);
				g.fillArc(getWidth() - soundOnImage.getWidth(), getHeight() - soundOnImage.getHeight(), soundOnImage.getWidth() + 2, soundOnImage.getHeight() + 2, 0, 360);
			}

			if (soundOn) {
				g.drawImage(soundOnImage, getWidth(), getHeight() - adBanner.getBottomAdHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				g.drawImage(soundOffImage, getWidth(), getHeight() - adBanner.getBottomAdHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			}

			adBanner.setFullAdMode(false);
			adBanner.drawBanners(g, 0, 0);
			return;
		}
		if (screenState == STATE_HELP) {

			g.setColor(0x3C0F01);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0xffffff);
			textPanel.paint(g);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setClip(0, 0, screenWidth, screenHeight);
			adBanner.setFullAdMode(false);
			adBanner.drawBanners(g, 0, 0);
			g.drawImage(backButtonImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			return;
		}
		if (screenState == STATE_ABOUT) {

			g.setColor(0x3C0F01);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0xffffff);
			textPanel.paint(g);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setClip(0, 0, screenWidth, screenHeight);

			adBanner.setFullAdMode(false);
			adBanner.drawBanners(g, 0, 0);
			g.drawImage(backButtonImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			return;
		}
		if (screenState == STATE_CREDITS) {

			g.setColor(0x3C0F01);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0xffffff);
			// The four lines start two font heights above the middle, each fontHeight+5 apart, and
			// the privacy button's top edge falls where a fifth line would go. Example: 320 high
			// with a 14-pixel font puts the lines at 132, 151, 170 and 189 and the button top at
			// 208.
			int creditsYPos = (screenHeight / 2) - (font.getHeight() * 2);

			g.drawString(AppInfo.creditLine1, screenWidth / 2, creditsYPos, Graphics.HCENTER | Graphics.TOP);
			g.drawString(AppInfo.creditLine2, screenWidth / 2, creditsYPos + font.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Developed By", screenWidth / 2, creditsYPos + (font.getHeight() + 5) * 2, Graphics.HCENTER | Graphics.TOP);
			g.drawString(AppInfo.developerName, screenWidth / 2, creditsYPos + (font.getHeight() + 5) * 3, Graphics.HCENTER | Graphics.TOP);

			// Item 2 is the privacy button: privacyPolicyImage is drawn while it is selected, and
			// privacyPolicyHighlightImage otherwise.
			if (selectedItem == 2) {
				g.drawImage(privacyPolicyImage, screenWidth / 2, creditsYPos + (font.getHeight() + 5) * 4 + privacyPolicyImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				g.drawImage(privacyPolicyHighlightImage, screenWidth / 2, creditsYPos + (font.getHeight() + 5) * 4 + privacyPolicyImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			}

			g.drawString("Back", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

			adBanner.setFullAdMode(false);
			adBanner.drawBanners(g, 0, 0);
			g.drawImage(backButtonImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			return;
			
		} else if (screenState == STATE_FULL_AD) {
			
			adBanner.setFullAdMode(true);
			// With no ad to show, onAdClosed runs right away, so the pending screen appears on the
			// next repaint.
			boolean gotAd = adBanner.drawFullAd(g);
			if (!gotAd) {
				onAdClosed(AdManager.NO_AD);
			}
			return;
		}
	}

	protected final void pointerPressed(int pointerX, int pointerY) {

		this.pointerY = pointerY;
		dragCount = 0;
		if (screenState == STATE_CREDITS) {

			int creditsYPos = (screenHeight / 2) - (font.getHeight() * 2);
			int privacyPolicyY = creditsYPos + (font.getHeight() + 5) * 4 + privacyPolicyImage.getHeight() / 2;

			if (pointerX > screenWidth / 2 - privacyPolicyImage.getWidth() / 2 && pointerX < screenWidth / 2 + privacyPolicyImage.getWidth() / 2 && pointerY > privacyPolicyY - privacyPolicyImage.getHeight() / 2 && pointerY < privacyPolicyY + privacyPolicyImage.getHeight() / 2) {
				NinjaAttack.midlet.iOpenUrl(MenuText.privacyPolicyUrl);
			}
		}
		if (screenState == 0) {

			int tempY = menuY;

			for (int menuIndex = 0; menuIndex < menuItemCount; menuIndex++) {

				// Rows are drawn vertically centred, so each box reaches half a row height above
				// and below its centre; a hit selects the row and fires it through keyPressed(-5).
				if (pointerX > menuX && pointerX < menuX + menuImages[0].getWidth() && pointerY > tempY - menuImages[menuIndex].getHeight() / 2 && pointerY < tempY + menuImages[menuIndex].getHeight() / 2) {
					selectedItem = menuIndex;
					keyPressed(-5);
				}
				tempY = tempY + menuSpacing + menuImages[menuIndex].getHeight();
			}
		}
		// Tap box of the sound icon, just above the bottom banner; it is tested in every screen
		// state.
		if (pointerX > screenWidth - soundOnImage.getWidth() && pointerX < screenWidth && pointerY > screenHeight - soundOnImage.getHeight() - adBanner.getBottomAdHeight() && pointerY < (screenHeight - adBanner.getBottomAdHeight())) {
			if (!soundOn) {
				soundOn = true;
			} else {
				soundOn = false;
			}
		}
		// The bottom-right back box acts as key -7 in any state, and returning early keeps the tap
		// from reaching the banner manager.
		if (pointerY > screenHeight - backButtonImage.getHeight() && pointerY < screenHeight && pointerX > screenWidth - backButtonImage.getWidth() && pointerX < screenWidth) {
			keyPressed(-7); 
			adBanner.setBannerFocus(false, false);
			return;
		}
		this.repaint();
		adBanner.pointerPressed(pointerX, pointerY);
	}

	protected final void pointerDragged(int pointerX, int pointerY) {

		dragCount++;  
		// Acts on every fourth drag event and compares the current point with the press point:
		// above it sends -1, at or below it sends -2. Example: a press at 200 with the fourth move
		// at 180 sends -1.
		if (dragCount % 4 == 0) {
			if (this.pointerY > pointerY) {
				keyPressed(-1);
				return;
			}
			keyPressed(-2);
		}
	}

	protected final void keyPressed(int keyCode) {

		if (screenState == 0) {
			if (keyCode == -1) {  

				// Stepping back from 0 gives -1, which passes true as the first setBannerFocus
				// flag; 5 passes true as the second.
				if (selectedItem < -1) {
					selectedItem = 5;
				} else {
					selectedItem--;
				}
				if (selectedItem == -1) {
					adBanner.setBannerFocus(true, false);
				} else if (selectedItem == 5) {
					adBanner.setBannerFocus(false, true); 
				} else {
					adBanner.setBannerFocus(false, false);
				}
			} else if (keyCode == -2) {  

				// Moves forward and wraps to 0 after 6; 5 and 6 hand focus to the banners as in
				// the branch above.
				if (selectedItem >= menuItemCount + 1) {
					selectedItem = 0;
				} else {
					selectedItem++;
				}
				if (selectedItem == 5) {
					adBanner.setBannerFocus(false, true);
				} else if (selectedItem == 6) {
					adBanner.setBannerFocus(true, false); 
				} else {
					adBanner.setBannerFocus(false, false);
				}
			} else if (keyCode == -5) {  

				if (selectedItem == 0) {

					midlet.callGameCanvas();  
				} else if (selectedItem == 1) {  

					// Help and About load their text and centre it vertically before the ad; the
					// screen itself switches in onAdClosed.
					pendingState = 1; 
					screenState = STATE_FULL_AD;
					textPanel.setText(MenuText.helpText); 
					textPanel.setPosition(Coin.percentOf(screenWidth, 2), (screenHeight / 2) - textPanel.getTextHeight() / 2);
				} else if (selectedItem == 2) {  

					pendingState = 2;
					screenState = STATE_FULL_AD;
					textPanel.setText(MenuText.aboutText);
					textPanel.setPosition(Coin.percentOf(screenWidth, 2), (screenHeight / 2) - textPanel.getTextHeight() / 2);
				} else if (selectedItem == 3) {  

					pendingState = 3;
					screenState = STATE_FULL_AD;
				} else if (selectedItem == 4) {  
					midlet.midpStop();
				} else if (selectedItem == 5) {  
					if (!soundOn) {
						soundOn = true;
					} else {
						soundOn = false;
					}
				}
			}
		} else if (screenState == STATE_HELP || screenState == STATE_ABOUT) {
			
			// Scrolls the text and sets selectedItem to 1 or 2, which decides which banner flag
			// gets focus.
			if (keyCode == -1) {
				
				textPanel.scrollUp();
				selectedItem = 1;
				if (selectedItem == 1) { 
					
					adBanner.setBannerFocus(true, false);
				} else {
					adBanner.setBannerFocus(false, false);
				}
			} else if (keyCode == -2) {
				
				textPanel.scrollDown();
				selectedItem = 2;
				if (selectedItem == 2) {
					adBanner.setBannerFocus(false, true);
				} else {
					adBanner.setBannerFocus(false, false); 
				}
			} else if (keyCode == -5) {
				
				if (selectedItem != 1 && selectedItem == 2) {
				}
			}
		} else if (screenState == STATE_CREDITS) {
			
			if (keyCode == -1) {
				
				// Cycles through 1, 2 and 3, wrapping both ways; 1 and 3 focus a banner, and 2 is
				// the privacy button that key -5 opens.
				if (selectedItem <= 1) {
					selectedItem = 3;
				} else {
					selectedItem--;
				}
				if (selectedItem == 1) { 
					adBanner.setBannerFocus(true, false);
				} else if (selectedItem == 3) {
					adBanner.setBannerFocus(false, true);
				} else {
					adBanner.setBannerFocus(false, false);
				}
			} else if (keyCode == -2) {  
				
				if (selectedItem >= 3) {
					selectedItem = 1;
				} else {
					selectedItem++;
				}
				if (selectedItem == 1) { 
					adBanner.setBannerFocus(true, false);
				} else if (selectedItem == 3) {
					adBanner.setBannerFocus(false, true);
				} else {
					adBanner.setBannerFocus(false, false);
				}
			} else if (keyCode == -5) {  
				
				if (selectedItem != 1 && selectedItem == 2) {
					
					NinjaAttack.midlet.iOpenUrl(MenuText.privacyPolicyUrl);
				}
			}
		}
		// From any state this returns to the menu and asks the midlet to show the main canvas.
		if (keyCode == -7) {  
			screenState = 0;
			midlet.callMainCanvas();
		}
		this.repaint();
		adBanner.keyPressed(keyCode);
	}

	private Image createOverlayImage() {

		int[] data = new int[screenWidth * screenHeight];

		// Fills every pixel, from the end down, with one ARGB value whose alpha of 0x55 makes it
		// about one third opaque; true tells createRGBImage to honour that alpha.
		for (int k = data.length; k-- != 0;) {
			data[k] = 0x550000FF;
		}
		return Image.createRGBImage(data, screenWidth, screenHeight, true);
	}

	public final void onAdClosed(int adType) {
		
		// A value of 2 means GameCanvas opened the ad, so the close is passed there; otherwise the
		// pending menu screen is shown and pendingState is cleared.
		if (NinjaAttack.midlet.fulladSkipAction == 2) {
			GameCanvas.instance.onAdClosed(adType);
		} else {
			if (pendingState == 1) {
				
				screenState = STATE_HELP;
			} else if (pendingState == 2) {
				
				screenState = STATE_ABOUT;
			} else if (pendingState == 3) { 
				
				screenState = STATE_CREDITS;
			}
			pendingState = -1;
			this.repaint();
		}
	}

	public final void refresh() {
		this.repaint();
	}
}
