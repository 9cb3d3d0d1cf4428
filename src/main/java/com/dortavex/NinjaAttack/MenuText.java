/*
 * Holds the menus' fixed texts: the help and about screens, the privacy policy address that the
 * credits screen opens, and a one-entry array of text that asks for a key or a touch before the
 * next level.
 */
package com.dortavex.NinjaAttack;

public final class MenuText {

	/**
	 * Each "\n" ends a paragraph, and TextPanel wraps every paragraph on its own, so the
	 * 11-character heading stays alone on the first line, as MainMenuTest expects.
	 */
	public static final String helpText = "HOW TO PLAY\n"
		+ "The ninja runs until an enemy blocks the way. Defeat it to run on.\n"
		+ "Up or a touch on the left arrow: jump over the enemy's shots.\n"
		+ "Down or a touch on the right arrow: duck.\n"
		+ "Fire, 5 or a touch anywhere else: throw.\n"
		+ "Two hits defeat an enemy (+50). Coins give +10.\n"
		+ "Power-ups change the weapon, add a life or raise a shield.\n"
		+ "Each hit costs health; with no health left you lose a life. Three lives in all.\n"
		+ "After enough enemies the dragon comes: defeat it to reach the next level.\n"
		+ "Level select: arrow keys, fire or a touch to play an open level, next for levels 13 to 20.\n"
		+ "Right soft key or the back image: back.";

	public static final String aboutText = "NINJA ATTACK\n"
		+ "A side-scrolling ninja game: run, jump, duck and throw your way through 20 levels "
		+ "of enemies, each ending with a dragon. Progress is saved on the phone.\n"
		+ "Version 1.0";

	/**
	 * MainMenuTest expects the platform to be asked for exactly this string, both by key and by
	 * touch.
	 */
	public static final String privacyPolicyUrl = "http://www.dortavex.com/privacy-policy.html";

	public static final String[] introTexts = {
		"Get ready for the next level!\nPress any key or touch the screen to start."
	};
}
