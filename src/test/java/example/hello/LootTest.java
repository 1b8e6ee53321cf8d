/*
 * Tests picking up loot (type 30): gold, potions and items, each with its own limit. A picked-up
 * object is moved to x 99, off the map. A refused one keeps its type and leaves a message.
 */
package example.hello;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LootTest {

	/**
	 * Slot 0 becomes loot at x,y. kind 0 is gold, 1 is a potion and 2 is an item, and value is the
	 * amount or item number.
	 */
	private static void loot(Object text, int x, int y, int kind, int value) {
		int[] o = Phone.objects(text)[0];
		o[0] = x; o[1] = y; o[2] = 30; o[3] = kind; o[4] = value;
	}

	@Test
	public void goldPotionsAndItemsArePickedUpWithinTheirLimits() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.meadow(text, 20, 20);
		Phone.set(text, "gold", 178994);
		loot(text, 21, 20, 0, 1005);
		Phone.key(canvas, Canvas.KEY_NUM6);
		// 178994 + 1005 = 179999, so all of the gold is added.
		assertEquals(179999, Phone.num(text, "gold"));
		assertEquals("1005   зл", Phone.get(text, "showmessage"));
		assertEquals(21, Phone.num(text, "x"));
		assertEquals(99, Phone.objects(text)[0][0]);

		Phone.set(text, "potions1", 8);
		loot(text, 22, 20, 1, 1);
		Phone.key(canvas, Canvas.KEY_NUM6);
		assertEquals(9, Phone.num(text, "potions1"));
		loot(text, 23, 20, 1, 1);
		Phone.key(canvas, Canvas.KEY_NUM6);
		// Potions of the first kind stop at 9. The tenth is refused and stays on the ground.
		assertEquals(9, Phone.num(text, "potions1"));
		assertEquals("(20-Pot)", Phone.get(text, "showmessage"));
		assertEquals(30, Phone.objects(text)[0][2]);

		int[] items = (int[]) Phone.get(text, "items");
		// The first three item slots are full, so item 10 goes into items[3].
		items[0] = 1; items[1] = 2; items[2] = 3;
		loot(text, 22, 21, 2, 10);
		Phone.key(canvas, Canvas.KEY_NUM8, Canvas.KEY_NUM4);
		assertEquals(10, items[3]);
		assertEquals("Предмет", Phone.get(text, "showmessage"));
		loot(text, 22, 22, 2, 4);
		Phone.key(canvas, Canvas.KEY_NUM8);
		// An item of value 4 is refused with this message and is not stored in items[4].
		assertEquals("(Ключ)", Phone.get(text, "showmessage"));
		assertEquals(0, items[4]);
	}
}
