/*
 * Tests the quest givers, townsfolk of kinds 35, 36 and 37, the winning townsman of kind 40,
 * rescuing a captured townsman from a dungeon, and the reward choice that ends with a new key.
 * showstats tells which screen is open: the giver's own kind while the quest is open, 50 when it
 * is fulfilled.
 */
package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class QuestTest {

	@Test
	public void questGiversAcceptWhatTheyAskedForAndTheLastQuestWinsTheGame() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		int[] items = (int[]) Phone.get(text, "items");
		Phone.talk(canvas, 35, 0);
		assertEquals(35, Phone.num(text, "showstats"));
		// Item 10 in the first slot satisfies giver 35, and the item is taken.
		items[0] = 10;
		Phone.talk(canvas, 35, 0);
		assertEquals(50, Phone.num(text, "showstats"));
		assertEquals(0, items[0]);

		// Giver 36 needs items 11 and 12. With only 11 it still asks, and once both are there
		// items[0] is emptied.
		items[0] = 11;
		Phone.talk(canvas, 36, 0);
		assertEquals(36, Phone.num(text, "showstats"));
		items[1] = 12;
		Phone.talk(canvas, 36, 0);
		assertEquals(50, Phone.num(text, "showstats"));
		assertEquals(0, items[0]);

		// Giver 37 is satisfied only when enemys_left is 0.
		Phone.set(text, "enemys_left", 1);
		Phone.talk(canvas, 37, 0);
		assertEquals(37, Phone.num(text, "showstats"));
		Phone.set(text, "enemys_left", 0);
		Phone.talk(canvas, 37, 0);
		assertEquals(50, Phone.num(text, "showstats"));

		Phone.talk(canvas, 40, 0);
		// Kind 40 opens screen 199. Painting it sets the canvas field start to 2.
		assertEquals(199, Phone.num(text, "showstats"));
		Phone.paint(canvas);
		assertEquals(2, Phone.num(canvas, "start"));
	}

	// the rescued follow the player to the lower-left corner of the dungeon
	@Test
	public void aRescuedTownsmanFollowsThePlayerOutOfTheDungeon() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		int dungeon = Phone.slot(text, 54) >= 0 ? Phone.slot(text, 54) : Phone.slot(text, 53);
		// Forces the dungeon entrance open, whatever type it had, so approach walks in.
		Phone.objects(text)[dungeon][2] = 54;
		Phone.approach(canvas, dungeon);
		for (int[] o : Phone.objects(text)) {
			java.util.Arrays.fill(o, 0);
		}
		int[] man = Phone.objects(text)[0];
		// A captured townsman (type 42, subtype 1) at 4,25, directly above the player at 4,26.
		man[0] = 4; man[1] = 25; man[2] = 42; man[3] = 1;
		Phone.set(text, "people_left", 1);
		Phone.set(text, "x", 4);
		Phone.set(text, "y", 26);
		Phone.key(canvas, Canvas.KEY_NUM2);
		assertEquals(60, Phone.num(text, "showstats"));
		// Talking opens screen 60 and puts him in mode 3, following the player.
		assertEquals(3, man[5]);
		Phone.key(canvas, Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		// KEY_NUM5 closes the screen. Two steps left take the player to 2,26, and the townsman
		// trails to x 3.
		assertEquals(3, man[0]);
		Phone.key(canvas, Canvas.KEY_NUM8);
		assertEquals(26, man[1]);
		// At 3,26 he counts as rescued: people_left drops to 0 and his subtype becomes 2.
		assertEquals(0, Phone.num(text, "people_left"));
		assertEquals(2, man[3]);

		Phone.set(text, "x", 3);
		Phone.set(text, "y", 27);
		Phone.key(canvas, Canvas.KEY_NUM2);
		// Walking into him again opens screen 61 and removes him (type 0). Giver 39 then accepts
		// the rescue.
		assertEquals(61, Phone.num(text, "showstats"));
		assertEquals(0, man[2]);
		Phone.talk(canvas, 39, 0);
		assertEquals(50, Phone.num(text, "showstats"));
	}

	@Test
	public void aFulfilledQuestOffersThreeRewardsAndThenTheNewKey() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.set(text, "enemys_left", 0);
		Phone.talk(canvas, 37, 0);
		Phone.key(canvas, Canvas.KEY_NUM1);
		// Key 1 opens the reward choice (51), whose three names sit at indices 1 to 3.
		assertEquals(51, Phone.num(text, "showstats"));
		String[] names = (String[]) Phone.get(text, "rewardnames");
		assertNotNull(names[1]);
		assertNotNull(names[2]);
		assertNotNull(names[3]);

		int kind = ((int[]) Phone.get(text, "rewards"))[2];
		int value = ((int[]) Phone.get(text, "rewardvalue"))[2];
		// Index = reward kind. Kind 3 is weapon crafting, which has no single field, so it is
		// checked apart.
		String[] stats = {"gold", "experience", "maxhitpoints", null, "strength", "dexterity", "skillpoints"};
		int before = kind == 3 ? 0 : Phone.num(text, stats[kind]);
		Phone.key(canvas, Canvas.KEY_NUM2);
		assertEquals(52, Phone.num(text, "showstats"));
		if (kind == 3) {
			// A kind 3 value packs chance*100 + mindamage*10 + maxdamage, so 634 means chance 6,
			// mindamage 3, maxdamage 4.
			assertEquals(value, Phone.num(text, "weapon_craft_chance") * 100
					+ Phone.num(text, "weapon_craft_mindamage") * 10 + Phone.num(text, "weapon_craft_maxdamage"));
		} else {
			assertEquals(before + value, Phone.num(text, stats[kind]));
		}

		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(101, Phone.num(text, "showstats"));
		// The key is made at once on screen 101 and matches a fresh createNewKey. The speaker's
		// subtype becomes 101.
		assertEquals(Phone.call(text, "createNewKey", new Class[0]), Phone.get(text, "newKey"));
		assertEquals(101, Phone.objects(text)[0][3]);
		// A paint that throws fails through onEvent, so this checks the final screen draws.
		Phone.paint(canvas);
	}
}
