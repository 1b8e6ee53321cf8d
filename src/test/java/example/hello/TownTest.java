/*
 * Tests the town and its shops: entering through the gate, the healer, leaving across the bottom
 * edge, and the armour, weapon, training and crafting sellers. Townsfolk are type 40 objects whose
 * subtype picks the trade and whose value sets the price. A refused purchase leaves the stats
 * unchanged.
 */
package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TownTest {

	@Test
	public void theTownIsEnteredTheHealerHealsForGoldAndItsEdgeLeadsBack() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		// The gate is type 50. The tile below it is made grass so the player can stand there and
		// step up into it.
		int[] gate = Phone.objects(text)[Phone.slot(text, 50)];
		((byte[][]) Phone.get(text, "landkarte"))[gate[0]][gate[1] + 1] = 2;
		Phone.set(text, "x", gate[0]);
		Phone.set(text, "y", gate[1] + 1);
		Phone.key(canvas, Canvas.KEY_NUM2);
		assertEquals(1, Phone.num(text, "location"));
		// The town starts the player at 15,28.
		assertEquals(15, Phone.num(text, "x"));
		assertEquals(28, Phone.num(text, "y"));

		int healer = Phone.slot(text, 40, 10);
		// The healer's price is its value + 5, paid from the starting 50 gold, and it heals 20 hit
		// points (10 to 30).
		int price = Phone.objects(text)[healer][4] + 5;
		Phone.set(text, "hitpoints", 10);
		Phone.approach(canvas, healer);
		assertEquals(10, Phone.num(text, "showstats"));
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(30, Phone.num(text, "hitpoints"));
		assertEquals(50 - price, Phone.num(text, "gold"));
		Phone.key(canvas, Canvas.KEY_NUM5);
		assertEquals(0, Phone.num(text, "showstats"));

		// 29 is the town's bottom row. Stepping down leaves the town and puts the player back
		// below the gate on the 50-column overworld.
		Phone.set(text, "x", 15);
		Phone.set(text, "y", 29);
		Phone.key(canvas, Canvas.KEY_NUM8);
		assertEquals(0, Phone.num(text, "location"));
		assertEquals(gate[0], Phone.num(text, "x"));
		assertEquals(gate[1] + 1, Phone.num(text, "y"));
		assertEquals(50, Phone.num(text, "xmapsize"));
	}

	// armour needs gold and strength, weapons gold and dexterity
	@Test
	public void shopsRefuseWhenGoldOrStrengthIsShortAndChargeTheirPrice() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.talk(canvas, 12, 2);
		assertEquals(12, Phone.num(text, "showstats"));
		// 100 + 2*2 - 50/2 = 79. With 78 gold the sale is refused, and with 79 it still needs
		// strength 10.
		int price = 100 + 2 * 2 - 50 / 2;
		Phone.set(text, "gold", price - 1);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(1, Phone.num(text, "armor"));
		Phone.set(text, "gold", price);
		Phone.set(text, "strength", 9);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(1, Phone.num(text, "armor"));
		Phone.set(text, "strength", 10);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(2, Phone.num(text, "armor"));
		assertEquals(0, Phone.num(text, "gold"));
		// A sale leaves armour 2, gold 0 and screen 24.
		assertEquals(24, Phone.num(text, "showstats"));

		Phone.talk(canvas, 13, 2);
		// After KEY_NUM6 the weapon on offer is number 3, priced 40 - 10/2 = 35 and needing
		// dexterity 10.
		Phone.key(canvas, Canvas.KEY_NUM6);
		price = 40 - 10 / 2;
		Phone.set(text, "gold", price);
		Phone.set(text, "dexterity", 9);
		Phone.set(text, "weapon_craft_chance", 2);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(1, Phone.num(text, "weapon"));
		Phone.set(text, "dexterity", 10);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(3, Phone.num(text, "weapon"));
		assertEquals(0, Phone.num(text, "gold"));
		// Buying a weapon also resets weapon_craft_chance to 0.
		assertEquals(0, Phone.num(text, "weapon_craft_chance"));
	}

	// trainers take skill points; others sell hit points, strength and crafting for gold
	@Test
	public void trainersAndCraftsmenTakeTheirPrice() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.set(text, "skillpoints", 1);
		Phone.talk(canvas, 16, 0);
		// The second press has no skill point left to spend, so skills[3] stays at 1.
		Phone.key(canvas, Canvas.KEY_NUM1, Canvas.KEY_NUM1);
		assertEquals(1, ((int[]) Phone.get(text, "skills"))[3]);
		assertEquals(0, Phone.num(text, "skillpoints"));
		((int[]) Phone.get(text, "skills"))[3] = 9;
		Phone.set(text, "skillpoints", 1);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(1, Phone.num(text, "skillpoints"));

		Phone.set(text, "gold", 1000);
		Phone.talk(canvas, 27, 3);
		Phone.key(canvas, Canvas.KEY_NUM1);
		// Seller 27 with value 3 adds 3 maximum hit points (40 to 43) for 450 gold.
		assertEquals(43, Phone.num(text, "maxhitpoints"));
		assertEquals(550, Phone.num(text, "gold"));

		Phone.talk(canvas, 28, 0);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(11, Phone.num(text, "strength"));
		assertEquals(0, Phone.num(text, "gold"));
		// One strength (10 to 11) costs all 550 remaining gold, and the seller's subtype becomes
		// 25.
		assertEquals(25, Phone.objects(text)[0][3]);

		Phone.set(text, "gold", 400);
		Phone.talk(canvas, 29, 400);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(0, Phone.num(text, "gold"));
		assertTrue(Phone.num(text, "weapon_craft_maxdamage") > 0);
	}

	// the key gift and the side quest's reward are given once
	@Test
	public void theKeyGiftAndTheSideQuestReward() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		int[] items = (int[]) Phone.get(text, "items");
		// Kind 26 hands over key 3 as soon as it is talked to. Pressing 1 afterwards gives no
		// second one.
		Phone.talk(canvas, 26, 3);
		assertEquals(3, items[0]);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(0, items[1]);

		Phone.talk(canvas, 30, 8);
		assertEquals(30, Phone.num(text, "showstats"));
		assertEquals(50, Phone.num(text, "gold"));
		items[1] = 8;
		// Once item 8 is brought, kind 30 pays 2*20 gold and takes the item. A later press pays
		// nothing more.
		Phone.talk(canvas, 30, 8);
		assertEquals(34, Phone.num(text, "showstats"));
		assertEquals(50 + 2 * 20, Phone.num(text, "gold"));
		assertEquals(0, items[1]);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(50 + 2 * 20, Phone.num(text, "gold"));
	}
}
