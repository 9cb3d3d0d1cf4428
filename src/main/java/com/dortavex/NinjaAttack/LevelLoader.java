/*
 * Turns a level text resource into a rows-by-columns int grid. loadMap reads the whole resource
 * into a string, and parseMap scans it one character at a time, filling cells left to right and
 * then top to bottom.
 */
package com.dortavex.NinjaAttack;

import java.io.IOException;
import java.io.InputStream;

public final class LevelLoader {

	public final int[][] loadMap(String levelPath, int columns, int rows) {

		int[][] mapData = null;
		StringBuffer levelDataBuffer = new StringBuffer();
		try {
			InputStream mapStream = getClass().getResourceAsStream(levelPath);
			byte[] byteBuffer = new byte[mapStream.available()];
			mapStream.read(byteBuffer);
			mapStream.close();
			levelDataBuffer.append(new String(byteBuffer));
			mapData = parseMap(levelDataBuffer.toString(), columns, rows);
		} catch (IOException ex) {
			// A failed read returns null instead of a grid.
			return null;
		}
		return mapData;
	}

	private static int[][] parseMap(String levelData, int columns, int rows) {

		int[][] levelMatrix = new int[rows][columns];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				levelMatrix[row][col] = 0;
			}
		}
		int columnIndex = 0;
		int rowIndex = 0;
		StringBuffer tokenBuffer = new StringBuffer();

		for (int pos = 0; pos < levelData.length(); pos++) {
			char currentChar = levelData.charAt(pos);
			// Only digits, spaces and '-' matter; newlines and other characters are skipped
			// without moving the cell cursor.
			if ((levelData.charAt(pos) >= '0' && levelData.charAt(pos) <= '9') || currentChar == ' ') {

				if (currentChar == ' ') {
					try {
						if (tokenBuffer.length() > 0) { 
							String numberToken = tokenBuffer.toString();

							int value = Integer.parseInt(numberToken);
							levelMatrix[rowIndex][columnIndex] = value;
							tokenBuffer.delete(0, tokenBuffer.length());
							columnIndex++;
						}
					} catch (Exception exception) {
						// Ignore parsing error
					}
				} else {
					// Subtracting 48 gives the digit's int value, which append writes back as the
					// same digit, so "12 " builds the token "12".
					tokenBuffer.append(levelData.charAt(pos) - 48);
				}
			} else if (levelData.charAt(pos) == '-') {
				levelMatrix[rowIndex][columnIndex] = 0;
				columnIndex++;
			}

			// After the last column the cursor moves to the next row, and once the last row is
			// full the scan stops and the rest of the text is ignored.
			if (columnIndex == columns) {
				rowIndex++;
				if (rowIndex == rows) {
					break;
				}
				columnIndex = 0;
			}
		}
		return levelMatrix;
	}
}
