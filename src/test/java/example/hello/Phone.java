package example.hello;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game in MicroEmulator without a window and reaches into BouncingText's fields. */
class Phone {

	/** Starts the MIDlet headless and waits until it shows its first screen. */
	static BouncingTextMIDlet start() throws Exception {
		Headless.main(new String[] {"--usesystemclassloader", "example.hello.BouncingTextMIDlet"});
		for (int i = 0; i < 200; i++) {
			if (MIDletBridge.getCurrentMIDlet() instanceof BouncingTextMIDlet && current() != null) {
				return (BouncingTextMIDlet) MIDletBridge.getCurrentMIDlet();
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the MIDlet showed no screen");
	}

	static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Runs the action on the emulator's event thread, as a key press would, and waits for it. */
	static void onEvent(final Runnable action) throws Exception {
		final Object done = new Object();
		final boolean[] ran = {false};
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
			public void run() {
				try {
					action.run();
				} finally {
					synchronized (done) { ran[0] = true; done.notifyAll(); }
				}
			}
		});
		synchronized (done) {
			for (int i = 0; i < 100 && !ran[0]; i++) {
				done.wait(50);
			}
		}
		if (!ran[0]) {
			throw new AssertionError("the event thread did not run the action");
		}
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static int num(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
