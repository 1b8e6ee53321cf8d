package example.hello;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class StartTest {

	@Test
	public void nameScreenThenGameStartsAtTheSouthOfTheOverworld() throws Exception {
		Phone.start();
		final TextInputScreen screen = (TextInputScreen) Phone.current();
		assertEquals("Введите имя", screen.getTitle());
		assertEquals("", screen.getString());
		assertEquals("Выход", ((Command) Phone.get(screen, "exitCommand")).getLabel());
		final Command play = (Command) Phone.get(screen, "startCommand");
		assertEquals("Игра", play.getLabel());

		Phone.onEvent(new Runnable() {
			public void run() {
				screen.commandAction(play, screen);
			}
		});
		BouncingTextCanvas canvas = (BouncingTextCanvas) Phone.current();
		for (int i = 0; i < 200 && Phone.num(canvas, "start") == 0; i++) {
			Thread.sleep(25);
		}
		Object text = Phone.get(canvas, "text");
		assertEquals(25, Phone.num(text, "x"));
		assertEquals(47, Phone.num(text, "y"));
		assertEquals(50, ((byte[][]) Phone.get(text, "landkarte")).length);
	}
}
