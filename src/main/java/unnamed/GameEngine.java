package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.dortavex.NinjaAttack.AdStatusFetcher;

/**
 * Loads a full-screen ad from the ads controller and puts it on show in GameCanvas2.
 */
public final class GameEngine {

	private static final Command okCommand = new Command("OK", Command.OK, 1);
	private static final Command exitCommand = new Command("Exit", Command.EXIT, 1);

	private MIDlet midlet;

	/**
	 * 1 loading, 2 refreshing, 0 loaded, -1 failed.
	 */
	private int status;

	/**
	 * The ad's click-through URL.
	 */
	private String url;

	/**
	 * The frame on show.
	 */
	private Image image;

	/**
	 * The ad's frames.
	 */
	Animation animation = new Animation();

	/**
	 * width and height are not kept.
	 */
	public GameEngine(MIDlet midlet, int width, int height) {
		this.midlet = midlet;
	}

	public final void start(boolean refresh) {
		new GameStarter(this, refresh).start();
	}

	public final int getStatus() {
		return status;
	}

	public final String getUrl() {
		return url;
	}

	public final Image getImage() {
		return image;
	}

	public final void setFrame(Image image) {
		this.image = image;
	}

	static void setStatus(GameEngine engine, int status) {
		engine.status = status;
	}

	static void markFailed(GameEngine engine) {
		engine.status = -1;
	}

	// Asks the ads controller for an ad, with AdStatusFetcher's request
	static void load(GameEngine engine, boolean refresh) throws IOException {
		// The body must decode as an image. If it does not, this throws before the URL is read,
		// and the connection is still closed.
		HttpConnection httpConnection = AdStatusFetcher.getInstance().openRequest("ad");
		try {
			InputStream in = httpConnection.openInputStream();
			engine.image = Image.createImage(in);
			in.close();
			engine.url = httpConnection.getHeaderField("VservAdUrl");
		} finally {
			httpConnection.close();
		}
		// Reached only after a full load, so a failure adds no frame and leaves status as it was.
		engine.animation.frames.addElement(new ImageFrame(engine.image, 1000));
		engine.status = 0;

		// OK and Exit and the canvas as their own listener are set before it goes on show, so both
		// work from its first frame.
		GameCanvas2 canvas = GameCanvas2.getInstance();
		canvas.addCommand(okCommand);
		canvas.addCommand(exitCommand);
		canvas.setCommandListener(canvas);
		Display.getDisplay(engine.midlet).setCurrent(canvas);
		new Thread(canvas).start();
		GameCanvas2.wake();
	}

	/**
	 * The ad's frames, each an image and its duration.
	 */
	static final class Animation {

		Vector frames = new Vector();

		int getFrameCount() {
			return frames.size();
		}

		Image getFrame(int index) {
			// The index must lie in 0 to getFrameCount() - 1.
			return ((ImageFrame) frames.elementAt(index)).image;
		}

		int getDelay(int index) {
			return ((ImageFrame) frames.elementAt(index)).duration;
		}
	}
}
