package example.hello;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator without a window, as the phone does, and reaches into the
 * game's private fields to put the player where a test needs him.
 */
class Phone {

	static {
		// MicroEmulator keeps file record stores under user.home: each test run gets a fresh one.
		try {
			// The directory is created under "target", relative to the working directory.
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory(
					java.nio.file.Paths.get("target"), "home").toAbsolutePath().toString());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The canvas of the latest play. Its animation is stopped before the next start, so games
	 * started earlier don't keep animating.
	 */
	private static BouncingTextCanvas last;

	/** Starts the MIDlet headless ("memory" or "file" record store) and waits for its first screen. */
	static BouncingTextMIDlet start(String... rms) throws Exception {
		if (last != null) {
			last.stopAnimation();
		}
		// Without an rms argument the record store is kept in memory.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", rms.length > 0 ? rms[0] : "memory",
				"example.hello.BouncingTextMIDlet"});
		// Polls for up to 400 x 25 ms = 10 s.
		for (int i = 0; i < 400; i++) {
			if (MIDletBridge.getCurrentMIDlet() instanceof BouncingTextMIDlet && current() != null) {
				return (BouncingTextMIDlet) MIDletBridge.getCurrentMIDlet();
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the MIDlet showed no screen");
	}

	/** Starts the MIDlet, types the key on the name screen, chooses "Игра" and waits for the world. */
	static BouncingTextCanvas play(String key, String... rms) throws Exception {
		start(rms);
		TextInputScreen screen = (TextInputScreen) current();
		screen.setString(key);
		command(screen, "startCommand");
		last = (BouncingTextCanvas) current();
		return last;
	}

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Chooses the soft command held in the screen's field; on the name screen, waits for the next screen and its world. */
	static void command(final Displayable screen, String field) throws Exception {
		final Command c = (Command) get(screen, field);
		onEvent(new Runnable() {
			public void run() {
				((CommandListener) screen).commandAction(c, screen);
			}
		});
		// Waits only when leaving the name screen, for up to 10 s. A canvas whose start is still 0
		// is not ready yet.
		for (int i = 0; i < 400 && screen instanceof TextInputScreen; i++) {
			Displayable d = current();
			if (d != null && d != screen && !(d instanceof BouncingTextCanvas && num(d, "start") == 0)) {
				return;
			}
			Thread.sleep(25);
		}
	}

	/**
	 * Each key is sent as its own event and waited for, so presses never overlap.
	 */
	static void key(final BouncingTextCanvas canvas, final int... keyCodes) throws Exception {
		for (final int keyCode : keyCodes) {
			onEvent(new Runnable() {
				public void run() {
					canvas.keyPressed(keyCode);
				}
			});
		}
	}

	/** Paints the canvas into an image of its size and returns the pixels. */
	static int[] paint(final BouncingTextCanvas canvas) throws Exception {
		final int w = canvas.getWidth();
		final int h = canvas.getHeight();
		final Image image = Image.createImage(w, h);
		onEvent(new Runnable() {
			public void run() {
				// Painting runs on the event thread, so it cannot interleave with a key press.
				canvas.paint(image.getGraphics());
			}
		});
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		return rgb;
	}

	/** Runs the action on the emulator's event thread, as a key press would, and waits for it. */
	static void onEvent(final Runnable action) throws Exception {
		// One-element arrays carry the result out of the anonymous class, which can only capture
		// final locals.
		final Throwable[] failure = {null};
		final boolean[] ran = {false};
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
			public void run() {
				try {
					action.run();
				} catch (Throwable t) {
					failure[0] = t;
				} finally {
					synchronized (ran) {
						ran[0] = true;
						ran.notifyAll();
					}
				}
			}
		});
		synchronized (ran) {
			// Waits at most 100 x 50 ms = 5 s. The loop rechecks ran after every wake-up.
			for (int i = 0; i < 100 && !ran[0]; i++) {
				ran.wait(50);
			}
		}
		if (failure[0] != null) {
			// A failure on the event thread is rethrown in the test thread, so JUnit reports it.
			throw new AssertionError(failure[0]);
		}
		if (!ran[0]) {
			throw new AssertionError("the event thread did not run the action");
		}
	}

	/** BouncingText, the game's state. */
	static Object text(BouncingTextCanvas canvas) {
		return get(canvas, "text");
	}

	static int[][] objects(Object text) {
		return (int[][]) get(text, "kartenobject");
	}

	static int readmap(Object text, int x, int y) {
		return ((Integer) call(text, "readmap", new Class[] {int.class, int.class}, x, y)).intValue();
	}

	/** Clears the place's objects and puts the player at x,y amid a 7x7 patch of grass. */
	static void meadow(Object text, int x, int y) throws Exception {
		for (int[] o : objects(text)) {
			java.util.Arrays.fill(o, 0);
		}
		for (int i = x - 3; i <= x + 3; i++) {
			for (int j = y - 3; j <= y + 3; j++) {
				// Tile 2 is the grass the meadow is made of. x-3 to x+3 gives 7 tiles each way.
				call(text, "writemap", new Class[] {int.class, int.class, int.class}, i, j, 2);
			}
		}
		set(text, "x", x);
		set(text, "y", y);
	}

	/** Puts a townsman of the kind (object subtype) right of the player on a meadow and talks to him. */
	static void talk(BouncingTextCanvas canvas, int kind, int value) throws Exception {
		Object text = text(canvas);
		// An open page is closed first, so that key 6 walks instead of choosing on the page.
		if (num(text, "showstats") > 0) {
			key(canvas, Canvas.KEY_NUM5);
		}
		meadow(text, 20, 20);
		int[] o = objects(text)[0];
		// A townsman is type 40, placed at 21,20 so that key 6 walks into him.
		o[0] = 21; o[1] = 20; o[2] = 40; o[3] = kind; o[4] = value;
		key(canvas, Canvas.KEY_NUM6);
	}

	/** Puts the player on a free walkable tile beside the object in the slot and walks into it. */
	static void approach(BouncingTextCanvas canvas, int slot) throws Exception {
		Object text = text(canvas);
		int[] o = objects(text)[slot];
		// Each entry holds the offset from the object and the key that walks back onto it: 2
		// subtracts 1 from y, 8 adds 1 to y, 4 subtracts 1 from x and 6 adds 1 to x.
		int[][] steps = {{0, 1, Canvas.KEY_NUM2}, {0, -1, Canvas.KEY_NUM8}, {1, 0, Canvas.KEY_NUM4}, {-1, 0, Canvas.KEY_NUM6}};
		for (int[] s : steps) {
			int x = o[0] + s[0];
			int y = o[1] + s[1];
			// Only tiles 2 to 9 count as walkable, and the tile must lie on the map with no object
			// on it.
			if (x >= 0 && y >= 0 && x < num(text, "xmapsize") && y < num(text, "ymapsize")
					&& readmap(text, x, y) > 1 && readmap(text, x, y) < 10 && find(text, x, y) < 0) {
				set(text, "x", x);
				set(text, "y", y);
				key(canvas, s[2]);
				return;
			}
		}
		throw new AssertionError("no free tile beside object " + slot);
	}

	/** The slot of the object at x,y, or -1. */
	static int find(Object text, int x, int y) {
		int[][] o = objects(text);
		for (int e = 0; e < o.length; e++) {
			// Type 0 marks an empty slot, so cleared slots are never found.
			if (o[e][0] == x && o[e][1] == y && o[e][2] != 0) {
				return e;
			}
		}
		return -1;
	}

	/** The first slot holding an object of the type (and subtype, if given), or -1. */
	static int slot(Object text, int type, int... subtype) {
		int[][] o = objects(text);
		for (int e = 0; e < o.length; e++) {
			// Only the first subtype given is used.
			if (o[e][2] == type && (subtype.length == 0 || o[e][3] == subtype[0])) {
				return e;
			}
		}
		return -1;
	}

	static Object call(Object owner, String name, Class[] types, Object... args) {
		try {
			Method m = owner.getClass().getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m.invoke(owner, args);
		} catch (Exception e) {
			// Any reflection failure becomes an AssertionError carrying its cause.
			throw new AssertionError(e);
		}
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int num(Object owner, String name) {
		return ((Integer) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		// Walks up the superclasses, so that inherited private fields are found too.
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
