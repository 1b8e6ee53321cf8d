package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CaveTest {

	/** The slot of the first overworld entrance of the two types. */
	private static int entrance(Object text, int open, int locked) {
		int slot = Phone.slot(text, open);
		return slot >= 0 ? slot : Phone.slot(text, locked);
	}

	private static void enterAndLeave(BouncingTextCanvas canvas, int slot, int firstLocation, int x, int y)
			throws Exception {
		Object text = Phone.text(canvas);
		int[] door = Phone.objects(text)[slot];
		int kind = door[3];
		Phone.approach(canvas, slot);
		assertEquals(firstLocation + kind, Phone.num(text, "location"));
		assertEquals(x, Phone.num(text, "x"));
		assertEquals(y, Phone.num(text, "y"));
		int enemies = 0;
		int treasures = 0;
		for (int[] o : Phone.objects(text)) {
			enemies += o[2] > 0 && o[2] < 30 ? 1 : 0;
			treasures += o[2] == 30 ? 1 : 0;
		}
		assertTrue(enemies > 10 && treasures > 2);

		Phone.set(text, "y", Phone.num(text, "ymapsize") - 1);
		Phone.key(canvas, Canvas.KEY_NUM8);
		assertEquals(0, Phone.num(text, "location"));
		assertEquals(1, Math.abs(door[0] - Phone.num(text, "x")) + Math.abs(door[1] - Phone.num(text, "y")));
	}

	// job 10
	@Test
	public void openCavesAndDungeonsLeadInAndTheirEdgeLeadsOut() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		int cave = entrance(text, 52, 51);
		Phone.objects(text)[cave][2] = 52;
		enterAndLeave(canvas, cave, 2, 11, 18);
		int dungeon = entrance(text, 54, 53);
		Phone.objects(text)[dungeon][2] = 54;
		enterAndLeave(canvas, dungeon, 5, 2, 28);
	}

	// job 10: a locked entrance opens only with its key, which is used up
	@Test
	public void aLockedEntranceOpensOnlyWithItsKey() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		int cave = entrance(text, 51, 52);
		int[] door = Phone.objects(text)[cave];
		door[2] = 51;
		door[4] = 3;
		int[] items = (int[]) Phone.get(text, "items");
		items[0] = 2;
		Phone.approach(canvas, cave);
		assertEquals("закрыто...", Phone.get(text, "showmessage"));
		assertEquals(51, door[2]);
		assertEquals(0, Phone.num(text, "location"));

		items[1] = 3;
		Phone.approach(canvas, cave);
		assertEquals("открыто!!", Phone.get(text, "showmessage"));
		assertEquals(52, door[2]);
		assertEquals(2, items[0]);
		assertEquals(0, items[1]);
	}
}
