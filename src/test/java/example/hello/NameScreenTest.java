package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class NameScreenTest {

	// job 1, and the world of job 3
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
		assertEquals(25, Phone.num(text, "x"));
		assertEquals(47, Phone.num(text, "y"));
		assertEquals(50, ((byte[][]) Phone.get(text, "landkarte")).length);
	}

	// job 2
	@Test
	public void exitOnTheNameScreenDestroysTheMIDlet() throws Exception {
		BouncingTextMIDlet midlet = Phone.start();
		Phone.command(Phone.current(), "exitCommand");
		assertNull(MIDletBridge.getMIDletContext(midlet));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
