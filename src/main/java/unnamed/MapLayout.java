package unnamed;

/**
 * The tiles of a level map laid over the screen. LevelSelectScreen makes one
 * and keeps nothing of it, so it holds nothing.
 */
public final class MapLayout {

	/**
	 * The four sizes are taken and dropped.
	 */
	public MapLayout(int mapHeight, int mapWidth, int screenWidth, int screenHeight) {
	}
}
