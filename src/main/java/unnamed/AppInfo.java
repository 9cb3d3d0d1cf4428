/*
 * Names the app and its credit lines; AdsTest expects appId in the ad's click-through URL.
 */
package unnamed;

public final class AppInfo {

	public static final String appId = "NinjaAttack";
	public static final String creditLine1 = "Ninja Attack";
	public static final String creditLine2 = "Version 1.0";
	public static final String developerName = "Dortavex";
}
