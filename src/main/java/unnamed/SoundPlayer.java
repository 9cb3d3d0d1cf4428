package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

import com.dortavex.NinjaAttack.MainMenuCanvas;

/**
 * A sound of the game, played while the menu's sound is on.
 */
public final class SoundPlayer implements PlayerListener {

	private MIDlet midlet;
	private byte[] sound;

	public SoundPlayer(MIDlet midlet) {
		this.midlet = midlet;
	}

	// kind 2: a WAV file, the one kind of sound that the game loads
	public final void load(String path, int kind) {
		try {
			InputStream in = midlet.getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int read;
			// Held whole in memory so that each play gets a fresh stream over the same bytes.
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
		// Checked at each play, so switching the sound off stops later plays but not one already
		// running.
		if (!MainMenuCanvas.soundOn || sound == null) {
			return;
		}
		try {
			// Any failure, including no audio line, is printed and the play skipped. MainMenuTest
			// counts that printed output as an attempt.
			javax.microedition.media.Player player = Manager.createPlayer(new ByteArrayInputStream(sound), "audio/x-wav");
			player.addPlayerListener(this);
			// 1 plays once, -1 repeats until stopped, and 0 throws and is caught below.
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// a played sound's player is closed at its end, so that the players of many plays are not kept open
	public final void playerUpdate(javax.microedition.media.Player player, String event, Object data) {
		if (PlayerListener.END_OF_MEDIA.equals(event)) {
			player.close();
		}
	}
}
