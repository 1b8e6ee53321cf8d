/*
 * Tests the stats pages opened by key 5 or the stats soft key: their page order and drinking
 * potions from them.
 */
package example.hello;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StatsTest {

	@Test
	public void keyFiveOpensThePagesThatFlipAroundAndLetThePlayerDrinkAPotion() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.key(canvas, Canvas.KEY_NUM5);
		assertEquals(1, Phone.num(text, "showstats"));
		assertEquals(0, Phone.num(text, "showpage"));
		// There are six pages, 0 to 5. Left from 0 wraps to 5, and right twice from 5 gives 0,
		// then 1.
		Phone.key(canvas, Canvas.KEY_NUM4);
		assertEquals(5, Phone.num(text, "showpage"));
		Phone.key(canvas, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		assertEquals(1, Phone.num(text, "showpage"));
		Phone.key(canvas, Canvas.KEY_NUM4);

		Phone.set(text, "hitpoints", 30);
		// Key 1 drinks a potion of the first kind, raising 30 hit points to the maximum of 40.
		// None of that kind is left afterwards.
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(40, Phone.num(text, "hitpoints"));
		assertEquals(0, Phone.num(text, "potions1"));
		Phone.key(canvas, Canvas.KEY_NUM3);
		assertEquals(0, Phone.num(text, "potions3"));
		Phone.key(canvas, Canvas.KEY_NUM5);
		assertEquals(0, Phone.num(text, "showstats"));
	}

	// the soft keys
	@Test
	public void statsOpensThePagesAndExitClosesThem() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.command(canvas, "statsCommand");
		assertEquals(1, Phone.num(text, "showstats"));
		Phone.command(canvas, "exitCommand");
		assertEquals(0, Phone.num(text, "showstats"));
		assertEquals(canvas, Phone.current());
	}
}
