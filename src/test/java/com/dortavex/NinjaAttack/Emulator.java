package com.dortavex.NinjaAttack;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the MIDlet once in MicroEmulator, in this JVM, and runs keys and touches on its event thread.
 */
public final class Emulator {

	private static final String PLATFORM_REQUEST = "MIDlet requests that the device handle the following URL: ";

	/** The port that the MIDlet's Ads-Url names on this machine. */
	public static int adsPort;

	/** The URLs that the MIDlet asked the platform to open. */
	public static final Vector<String> platformRequests = new Vector<String>();

	public static synchronized NinjaAttack start() throws Exception {
		// Synchronized and keyed on the static midlet, so every test class shares one MIDlet and
		// later calls just return it.
		if (NinjaAttack.midlet == null) {
			// Binding port 0 finds a free port, which is closed again so the test's controller can
			// bind it later.
			ServerSocket socket = new ServerSocket(0);
			adsPort = socket.getLocalPort();
			socket.close();
			// The JAD sets only Ads-Url, pointing at the local controller on that port.
			File jad = File.createTempFile("ninja-attack", ".jad");
			jad.deleteOnExit();
			FileWriter writer = new FileWriter(jad);
			writer.write("Ads-Url: http://127.0.0.1:" + adsPort + "/vAppAdsController\n");
			writer.close();
			// Registered before launch so no request is missed. The emulator reports
			// platformRequest as a message, and the listener keeps its URL.
			Message.addListener(new MessageListener() {
				public void showMessage(int level, String title, String text, Throwable thrown) {
					if (text.startsWith(PLATFORM_REQUEST)) {
						platformRequests.add(text.substring(PLATFORM_REQUEST.length()));
					}
				}
			});
			// Runs in this JVM with the system class loader, so tests see the same static fields
			// as the MIDlet.
			Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), NinjaAttack.class.getName()});
			// Waits with no time limit until startApp has put a screen on show.
			while (current() == null) {
				Thread.sleep(20);
			}
		}
		return NinjaAttack.midlet;
	}

	public static Displayable current() {
		return NinjaAttack.midlet == null ? null : Display.getDisplay(NinjaAttack.midlet).getCurrent();
	}

	/** Runs the action on the event thread, as the emulator runs a key or a touch, then lets the screen repaint while the MIDlet runs. */
	public static void run(final Runnable action) throws Exception {
		final Throwable[] thrown = new Throwable[1];
		// The first pass runs the action. The second runs nothing, but callSerially serves it only
		// after pending repaints. Both stop once the MIDlet has ended.
		for (int pass = 0; pass < 2 && MIDletBridge.getMIDletContext(NinjaAttack.midlet) != null; pass++) {
			final Object done = new Object();
			final boolean first = pass == 0;
			// done is locked before queuing, so the notify cannot come before the wait.
			synchronized (done) {
				Display.getDisplay(NinjaAttack.midlet).callSerially(new Runnable() {
					public void run() {
						try {
							if (first) {
								action.run();
							}
						} catch (Throwable t) {
							thrown[0] = t;
						}
						synchronized (done) {
							done.notify();
						}
					}
				});
				// After ten seconds the test carries on without failing.
				done.wait(10000);
			}
		}
		// Errors, failed assertions among them, are rethrown as they are, so JUnit reports the
		// assertion itself.
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		} else if (thrown[0] != null) {
			throw (Exception) thrown[0];
		}
	}

	/** Waits up to two seconds for the platform to be asked to open the URL. */
	public static boolean requested(String url) throws InterruptedException {
		// 100 tries of 20 ms make the two seconds. remove drops the URL, so a later check needs a
		// new request.
		for (int wait = 0; wait < 100 && !platformRequests.contains(url); wait++) {
			Thread.sleep(20);
		}
		return platformRequests.remove(url);
	}

	/**
	 * Only fields declared on the target's own class are found, private or not. Any failure
	 * becomes an IllegalStateException.
	 */
	public static Object get(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Primitive fields take boxed values.
	 */
	public static void set(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
