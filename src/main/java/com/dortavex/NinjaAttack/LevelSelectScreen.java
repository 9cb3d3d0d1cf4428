/*
 * Draws and drives a level picker of 20 cells over two pages, 12 on page 0 and 8 on page 1, with
 * three cells per row. The unlocked count is read from Storage under one key on every draw, and
 * cells below that count show their number while the others show a lock. Key codes move
 * selectedIndex and flip pageIndex. Taps are hit-tested against the same layout, and both paths
 * end in handleKey(-5), which loads the chosen level file and hands the grid to GameCanvas.
 */
package com.dortavex.NinjaAttack;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Coin;
import unnamed.GameCanvas;
import unnamed.MapLayout;

public final class LevelSelectScreen {
	
	private int screenWidth;
	private int screenHeight;
	private int mapWidth;
	private int mapHeight;
	private int maxLevels;
	private int columnCount;
	public int selectedIndex = 0;
	private int cellSize;
	private int gridTop;
	private int cellGapX;
	private Image unlockedLevelImage;
	private Image lockedLevelImage;
	private Image selectionImage;
	private Image backgroundImage;
	private Font levelFont;
	private int[][] levelMap;
	/**
	 * Number of playable levels: any index below this value is unlocked, so a stored "5" unlocks
	 * indices 0 to 4.
	 */
	private int unlockedLevelCount = 1;
	private static String levelKey = "levelun";
	public int currentLevel = 0;
	private LevelLoader levelLoader; 
	private String[] levelPaths = { 
		
		"/res/level/level_1.txt",
		"/res/level/level_2.txt",
		"/res/level/level_3.txt",
		"/res/level/level_4.txt",
		"/res/level/level_5.txt",
		"/res/level/level_6.txt",
		"/res/level/level_7.txt",
		"/res/level/level_8.txt",
		"/res/level/level_9.txt",
		"/res/level/level_10.txt",
		"/res/level/level_11.txt",
		"/res/level/level_12.txt",
		"/res/level/level_13.txt",
		 "/res/level/level_14.txt",
		 "/res/level/level_15.txt",
		 "/res/level/level_16.txt",
		 "/res/level/level_17.txt",
		 "/res/level/level_18.txt",
		 "/res/level/level_19.txt",
		 "/res/level/level_20.txt" 
	}; 

	/**
	 * 0 shows indices 0 to 11 and 1 shows 12 to 19; any other value draws nothing and accepts no
	 * taps.
	 */
	public int pageIndex;
	private int gridPadding;

	public LevelSelectScreen(int screenWidth, int screenHeight, int mapWidth, int mapHeight, int maxLevels) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;	
		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
		this.maxLevels = maxLevels;
		gridPadding = this.screenHeight * 15 / 100;
		unlockedLevelCount = loadLevel();
		levelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

		try {
			backgroundImage = Image.createImage("/res/game/background1.png");
			backgroundImage = Coin.scaleImage(backgroundImage, screenWidth, screenHeight);

			unlockedLevelImage = Image.createImage("/res/levelSelection/UnlockLevel.png");
			unlockedLevelImage = Coin.scaleImage(unlockedLevelImage, (this.screenWidth * 20) / 100, (screenWidth * 20) / 100);

			lockedLevelImage = Image.createImage("/res/levelSelection/LockedLevel.png");
			lockedLevelImage = Coin.scaleImage(lockedLevelImage, (this.screenWidth * 20) / 100, (screenWidth * 20) / 100);

			selectionImage = Image.createImage("/res/levelSelection/LevelSelection.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		columnCount = 4;
		cellSize = screenWidth / columnCount;
		// Cells are first sized for four across, then shrunk when five rows plus the padding would
		// not fit. Example: on 240 by 320 the padding is 48 and the size starts at 60, but
		// 5*60+48=348 exceeds 320, so the size becomes (320-48)/5=54.
		if (screenHeight < cellSize * 5 + gridPadding) {
			cellSize = (screenHeight - gridPadding) / 5;
		}

		// Rescales all three cell images to the final cell size, replacing the earlier 20%-width
		// scaling.
		unlockedLevelImage = Coin.scaleImage(unlockedLevelImage, cellSize, cellSize);
		lockedLevelImage = Coin.scaleImage(lockedLevelImage, cellSize, cellSize); 
		selectionImage = Coin.scaleImage(selectionImage, cellSize, cellSize);

		new MapLayout(mapHeight, mapWidth, screenWidth, screenHeight);

		// Rows hold only three cells, so the width left after three cells is split into four equal
		// gaps: (240-3*54)/4=19.
		cellGapX = (screenWidth - cellSize * (columnCount - 1)) / columnCount;
		gridTop = gridPadding + 5;
		levelLoader = new LevelLoader();
	}

	public static void saveLevel(int levelIndex) {
		Storage.save(levelKey, "" + levelIndex);
	}

	public static int loadLevel() {

		String levelData = Storage.load(levelKey);
		int levelValue = 0;
		// An empty stored value means nothing has been saved yet, so one level starts unlocked.
		if (levelData.length() > 0) {
			levelValue = Integer.parseInt(levelData);
		} else {
			levelValue = 1;
		}
		return levelValue;
	}

	public final void drawLevelGrid(Graphics g) {

		// Rereading on every draw picks up a count saved during play without rebuilding the
		// screen.
		unlockedLevelCount = loadLevel();
		g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		int currentY = gridTop;
		int currentX = cellGapX;
		if (pageIndex == 0) {

			for (int levelIndex = 0; levelIndex < 12; levelIndex++) {

				int levelNumber = levelIndex + 1;

				if (levelIndex < unlockedLevelCount) {

					g.drawImage(unlockedLevelImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xffffff);
					g.drawString("" + levelNumber, currentX + unlockedLevelImage.getWidth() / 2, currentY + unlockedLevelImage.getHeight() / 2 - levelFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawImage(lockedLevelImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xffffff);
				}
				if (selectedIndex == levelIndex) {

					g.drawImage(selectionImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);

				}
				currentX += cellSize + cellGapX;
				// Wraps after every third cell, because columnCount-1 is 3; each row step adds a
				// quarter cell as a gap, 54+13=67 in the example above.
				if ((levelIndex + 1) % (columnCount - 1) == 0) {
					currentX = cellGapX;
					currentY += cellSize + (cellSize / columnCount);
				}
			}
			return;
		} else if (pageIndex == 1) {
			// Page 1 restarts at the grid's top-left, so indices 12 to 19 fill rows of 3, 3 and 2.
			for (int levelIndex = 12; levelIndex < 20; levelIndex++) {

				int levelNumber = levelIndex + 1;

				if (levelIndex < unlockedLevelCount) {

					g.drawImage(unlockedLevelImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xffffff);
					g.drawString("" + levelNumber, currentX + unlockedLevelImage.getWidth() / 2, currentY + unlockedLevelImage.getHeight() / 2 - levelFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawImage(lockedLevelImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xffffff);
				}
				if (selectedIndex == levelIndex) {

					g.drawImage(selectionImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);

				}
				currentX += cellSize + cellGapX;
				if ((levelIndex + 1) % (columnCount - 1) == 0) {
					currentX = cellGapX;
					currentY += cellSize + (cellSize / columnCount);
				}
			}
		}
	}

	public final void handleKey(int keyCode) {

		// Moves back one cell. Leaving index 12 switches to page 0 so the cursor lands on 11;
		// index 0 stays where it is.
		if (keyCode == -3) { 

			if (selectedIndex == 12) {
				pageIndex = 0;
			}
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (keyCode == -4) {  

			// Moves forward one cell. Leaving 11 switches to page 1, and the last level wraps to
			// index 0 on page 0.
			if (selectedIndex == 11) {
				pageIndex = 1;
			}
			if (selectedIndex >= maxLevels - 1) {
				selectedIndex = 0;
				pageIndex = 0;
			} else {
				selectedIndex++;
			}
		} else if (keyCode == -1) {   

			// Moves back one row of three. Index 0 wraps to the last level on page 1, while 1, 2
			// and 12 to 14 do not move.
			if (selectedIndex <= 0) {
				selectedIndex = maxLevels - 1;
				pageIndex = 1;
			} else {
				if (selectedIndex > 2 && selectedIndex != 12 && selectedIndex != 13 && selectedIndex != 14) {
					selectedIndex -= (columnCount - 1);
				}
			}
		} else if (keyCode == -2) {   
			if (selectedIndex == 11) {
				pageIndex = 1;
			}
			if (selectedIndex >= maxLevels - 1) {
				selectedIndex = 0;
				pageIndex = 0;
			} else {
				// Moves forward one row of three unless on 9, 10, 18 or 19; from 11 it switches to
				// page 1 and lands on 14.
				if (selectedIndex < maxLevels && selectedIndex != 9 && selectedIndex != 10 && selectedIndex != 18 && selectedIndex != 19) {
					selectedIndex += (columnCount - 1);
				}
			}
		} else if (keyCode == -5) {  

			// Starts a level only when the selection is below the unlocked count, so this key does
			// nothing on locked cells.
			for (int levelIndex = 0; levelIndex < unlockedLevelCount; levelIndex++) {
				if (selectedIndex == levelIndex) {

					GameCanvas.state = 1;
					currentLevel = selectedIndex;
					// LevelLoader takes columns and then rows, so the grid gets mapHeight columns
					// and mapWidth rows.
					levelMap = levelLoader.loadMap(levelPaths[currentLevel], mapHeight, mapWidth);
					GameCanvas.instance.setLevel(levelMap);
				}
			}
		}
	}

	public final void handlePointer(int pointerX, int pointerY) {

		if (pageIndex == 0) {

			int currentY = gridTop;
			int currentX = cellGapX;
			// Walks only the unlocked cells, with the same step and wrap as drawLevelGrid, so
			// locked cells cannot be tapped; a hit selects the cell and starts it through
			// handleKey(-5).
			for (int levelIndex = 0; levelIndex < unlockedLevelCount; levelIndex++) {
				if (pointerY > currentY && pointerY < currentY + unlockedLevelImage.getHeight() && pointerX > currentX && pointerX < currentX + unlockedLevelImage.getWidth()) {
					selectedIndex = levelIndex;
					handleKey(-5);
				}
				currentX += cellSize + cellGapX;
				if ((levelIndex + 1) % (columnCount - 1) == 0) {
					currentX = cellGapX;
					currentY += cellSize + (cellSize / columnCount);
				}
			}
			return;
		} else if (pageIndex == 1) {
			int currentY = gridTop;
			int currentX = cellGapX;

			for (int levelIndex = 12; levelIndex < unlockedLevelCount; levelIndex++) {
				if (pointerY > currentY && pointerY < currentY + unlockedLevelImage.getHeight() && pointerX > currentX && pointerX < currentX + unlockedLevelImage.getWidth()) {
					selectedIndex = levelIndex;
					handleKey(-5);
				}
				currentX += cellSize + cellGapX;
				if ((levelIndex + 1) % (columnCount - 1) == 0) {
					currentX = cellGapX;
					currentY += cellSize + (cellSize / columnCount);
				}
			}
			return;
		}
	}
}
