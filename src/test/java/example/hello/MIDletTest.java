/*
 * Tests the MIDlet's own life cycle: the name screen and the start of play, exit on the name
 * screen, the new key kept in the record store across an exit and restart, and pause and resume of
 * the animation thread. Screens are driven by calling their commands on the event thread.
 */
package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** What the MIDlet does itself: its start, its exit, the key it keeps, pause and resume. */
public class MIDletTest {

	@Test
	public void nameScreenThenGameStartsAtTheSouthOfTheOverworld() throws Exception {
		Phone.start();
		TextInputScreen screen = (TextInputScreen) Phone.current();
		assertEquals("Введите имя", screen.getTitle());
		assertEquals("", screen.getString());
		assertEquals("Выход", ((Command) Phone.get(screen, "exitCommand")).getLabel());
		assertEquals("Игра", ((Command) Phone.get(screen, "startCommand")).getLabel());

		Phone.command(screen, "startCommand");
		Object text = Phone.text((BouncingTextCanvas) Phone.current());
		// A new character starts at 25,47 on the overworld, whose map has 50 columns (landkarte is
		// indexed [x][y]).
		assertEquals(25, Phone.num(text, "x"));
		assertEquals(47, Phone.num(text, "y"));
		assertEquals(50, ((byte[][]) Phone.get(text, "landkarte")).length);
	}

	@Test
	public void exitOnTheNameScreenDestroysTheMIDlet() throws Exception {
		BouncingTextMIDlet midlet = Phone.start();
		Phone.command(Phone.current(), "exitCommand");
		// After exit the MIDlet has no context and is no longer the current one.
		assertNull(MIDletBridge.getMIDletContext(midlet));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void exitKeepsTheNewKeyForTheNextStart() throws Exception {
		// Uses the "file" record store, so what is saved survives the restart below.
		BouncingTextCanvas canvas = Phone.play("", "file");
		Object text = Phone.text(canvas);
		// Level 4 with 300 experience, and no enemies left, so quest 37 counts as done.
		Phone.set(text, "level", 4);
		Phone.set(text, "experience", 4 * 3 * 25);
		Phone.set(text, "enemys_left", 0);
		Phone.talk(canvas, 37, 0);
		// Three presses of 1 go through the quest's reward screens until a 20-character new key
		// exists.
		Phone.key(canvas, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM1);
		String key = (String) Phone.get(text, "newKey");
		assertEquals(20, key.length());
		// The first exit only closes the open screen (showstats 0). The second one destroys the
		// MIDlet.
		Phone.command(canvas, "exitCommand");
		assertEquals(0, Phone.num(text, "showstats"));
		BouncingTextMIDlet midlet = (BouncingTextMIDlet) MIDletBridge.getCurrentMIDlet();
		Phone.command(canvas, "exitCommand");
		assertNull(MIDletBridge.getMIDletContext(midlet));

		Phone.start("file");
		TextInputScreen screen = (TextInputScreen) Phone.current();
		// The restarted name screen is filled in with the saved key, and starting from it brings
		// back level 4.
		assertEquals(key, screen.getString());
		Phone.command(screen, "startCommand");
		assertEquals(4, Phone.num(Phone.text((BouncingTextCanvas) Phone.current()), "level"));
	}

	// the death screen's exit saves the key too
	@Test
	public void exitOnTheDeathScreenSavesTheKey() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.set(text, "newKey", "1000000000000000000A");
		Phone.set(text, "showstats", 102);
		Phone.command(canvas, "exitCommand");
		// Record 2 of this store holds the key as US-ASCII bytes.
		RecordStore store = RecordStore.openRecordStore("мистич. ключ", false);
		assertEquals("1000000000000000000A", new String(store.getRecord(2), "US-ASCII"));
	}

	@Test
	public void pauseStopsTheAnimationAndResumeBringsTheGameBack() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		MIDletAccess phone = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		Thread animation = (Thread) Phone.get(canvas, "animationThread");
		phone.pauseApp();
		// pauseApp must end the animation thread within two seconds.
		animation.join(2000);
		assertFalse(animation.isAlive());
		phone.startApp();
		assertSame(canvas, Phone.current());
		// The field is read again because resume may put a new thread there. The same canvas must
		// be shown with a live thread.
		assertTrue(((Thread) Phone.get(canvas, "animationThread")).isAlive());
	}
}
