/*
 * Tests caves and dungeons: going in through their overworld entrances, going out across their
 * bottom edge, opening a locked entrance with a key, and the enemies a new cave gets. Entrances
 * are found by object type, and objects[slot][2] is set to the open type so the player can walk
 * in. enterAndLeave checks the arrival, counts what the place holds, then steps off its bottom row
 * and expects to land next to the door.
 */
package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CaveTest {

	/** The slot of the first overworld entrance of the two types. */
	private static int entrance(Object text, int open, int locked) {
		// Tries the first type given and uses the second only when the first is missing; the
		// result is -1 if neither exists.
		int slot = Phone.slot(text, open);
		return slot >= 0 ? slot : Phone.slot(text, locked);
	}

	/**
	 * firstLocation is the location number of subtype 0: a door of subtype 1 with firstLocation 2
	 * should lead to location 3.
	 */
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
		// Only the objects of the place just entered are counted. Types 1 to 29 count as enemies
		// and type 30 as loot.
		for (int[] o : Phone.objects(text)) {
			enemies += o[2] > 0 && o[2] < 30 ? 1 : 0;
			treasures += o[2] == 30 ? 1 : 0;
		}
		assertTrue(enemies > 10 && treasures > 2);

		// Moves the player to the bottom row, so the KEY_NUM8 step (y + 1) goes past the edge.
		Phone.set(text, "y", Phone.num(text, "ymapsize") - 1);
		Phone.key(canvas, Canvas.KEY_NUM8);
		assertEquals(0, Phone.num(text, "location"));
		// Back outside, the player stands on a tile one step from the door, which is Manhattan
		// distance 1.
		assertEquals(1, Math.abs(door[0] - Phone.num(text, "x")) + Math.abs(door[1] - Phone.num(text, "y")));
	}

	@Test
	public void openCavesAndDungeonsLeadInAndTheirEdgeLeadsOut() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		// Either an open (52) or a locked (51) cave entrance will do, because the next line makes
		// it open.
		int cave = entrance(text, 52, 51);
		Phone.objects(text)[cave][2] = 52;
		// Caves start at location 2 and put the player at 11,18. Dungeons start at location 5 and
		// put him at 2,28.
		enterAndLeave(canvas, cave, 2, 11, 18);
		int dungeon = entrance(text, 54, 53);
		Phone.objects(text)[dungeon][2] = 54;
		enterAndLeave(canvas, dungeon, 5, 2, 28);
	}

	// a locked entrance opens only with its key, which is used up
	@Test
	public void aLockedEntranceOpensOnlyWithItsKey() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		// Prefers a locked cave (51). The next lines make it locked in any case, with door[4] = 3
		// as the key it wants.
		int cave = entrance(text, 51, 52);
		int[] door = Phone.objects(text)[cave];
		door[2] = 51;
		door[4] = 3;
		int[] items = (int[]) Phone.get(text, "items");
		// A key number other than 3 is in the first item slot, so the first approach must fail.
		items[0] = 2;
		Phone.approach(canvas, cave);
		assertEquals("закрыто...", Phone.get(text, "showmessage"));
		// The door keeps the locked type and the player stays on the overworld (location 0).
		assertEquals(51, door[2]);
		assertEquals(0, Phone.num(text, "location"));

		items[1] = 3;
		Phone.approach(canvas, cave);
		// Once key 3 sits in items[1], the door turns into the open type 52. Only that slot is
		// emptied and the other key stays.
		assertEquals("открыто!!", Phone.get(text, "showmessage"));
		assertEquals(52, door[2]);
		assertEquals(2, items[0]);
		assertEquals(0, items[1]);
	}

	// a cave has twelve or more common enemies (level 1-2) besides its one or two strong ones
	@Test
	public void theStrongEnemiesOfACaveComeBesideItsCommonOnes() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		canvas.stopAnimation();
		Object text = Phone.text(canvas);
		// Empties every slot so the count below only sees what createcave adds.
		for (int[] o : Phone.objects(text)) {
			java.util.Arrays.fill(o, 0);
		}
		Phone.set(text, "location", 2);
		// A fixed seed makes the generated cave the same on every run.
		Phone.set(text, "random", new java.util.Random(3));
		Phone.call(text, "createcave", new Class[] {int.class, int.class, int.class}, 2, 0, 0);
		int common = 0;
		int strong = 0;
		for (int[] o : Phone.objects(text)) {
			// Among type 2 objects, subtype 1 or 2 counts as common and subtype 3 or more as
			// strong.
			common += o[2] == 2 && o[3] <= 2 ? 1 : 0;
			strong += o[2] == 2 && o[3] >= 3 ? 1 : 0;
		}
		assertTrue("common " + common, common >= 12);
		assertTrue("strong " + strong, strong == 1 || strong == 2);
	}
}
