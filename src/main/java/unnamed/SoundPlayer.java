package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

import com.dortavex.NinjaAttack.MainMenuCanvas;

/**
 * A sound of the game, played while the menu's sound is on.
 */
public final class SoundPlayer {

	private MIDlet midlet;
	private byte[] sound;
	private String contentType;

	public SoundPlayer(MIDlet midlet) {
		this.midlet = midlet;
	}

	// kind 1 is a MIDI file, 2 a WAV file
	public final void load(String path, int kind) {
		contentType = kind == 1 ? "audio/midi" : "audio/x-wav";
		try {
			InputStream in = midlet.getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int read;
			while ((read = in.read()) != -1) {
				out.write(read);
			}
			in.close();
			sound = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void play(int loopCount) {
		if (!MainMenuCanvas.soundOn || sound == null) {
			return;
		}
		try {
			javax.microedition.media.Player player = Manager.createPlayer(new ByteArrayInputStream(sound), contentType);
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
