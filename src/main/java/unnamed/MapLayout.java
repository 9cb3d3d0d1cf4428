package unnamed;

/**
 * The tiles of a level map laid over the screen.
 */
public final class MapLayout {

	int tileWidth;
	int tileHeight;

	public MapLayout(int mapHeight, int mapWidth, int screenWidth, int screenHeight) {
		tileWidth = screenWidth / mapWidth;
		tileHeight = screenHeight / mapHeight;
	}
}
