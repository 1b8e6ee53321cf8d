/*
 * Tests melee, being killed, enemy movement and summoning, and levelling up. Each test places
 * enemies on a cleared meadow and presses keys through the event thread. A key that walks into an
 * enemy attacks it, and after the player's turn the enemies act.
 */
package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CombatTest {

	/**
	 * Writes an enemy into the slot: x, y, type, subtype 1, hit points and mode. Mode 1 is used
	 * for a chaser and mode 0 elsewhere.
	 */
	private static void enemy(Object text, int slot, int x, int y, int type, int hp, int mode) {
		int[] o = Phone.objects(text)[slot];
		o[0] = x; o[1] = y; o[2] = type; o[3] = 1; o[4] = hp; o[5] = mode;
	}

	@Test
	public void aHitDamagesTheEnemyItsNeighbourStrikesBackAndAKillGivesExperienceAndLoot() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.meadow(text, 20, 20);
		Phone.set(text, "weapon_craft_chance", 20);
		// Type 1 with 10 hit points on the right, which the player hits. Type 7 with 25 on the
		// left, which strikes back.
		enemy(text, 0, 21, 20, 1, 10, 0);
		enemy(text, 1, 19, 20, 7, 25, 0);
		// KEY_NUM6 aims at x + 1. The enemy blocks the tile, so the player attacks and stays at
		// 20.
		Phone.key(canvas, Canvas.KEY_NUM6);
		int damage = Phone.num(text, "damagemade");
		assertTrue(damage >= 3);
		assertEquals(10 - damage, Phone.objects(text)[0][4]);
		assertEquals(20, Phone.num(text, "x"));
		// The player starts with 40 hit points, so this means the left enemy dealt at least 13
		// damage.
		assertTrue(Phone.num(text, "hitpoints") <= 40 - 13);
		canvas.stopAnimation();
		// Checks the pixel at row 5, column 39 of the painted frame, which must be pure red after
		// the hit.
		assertEquals(0xFF0000, Phone.paint(canvas)[5 * canvas.getWidth() + 39] & 0xFFFFFF);

		// With 1 hit point left, the next hit kills. The slot becomes type 30 (loot) and 3
		// experience is shown.
		Phone.objects(text)[0][4] = 1;
		Phone.set(text, "hitpoints", 40);
		Phone.key(canvas, Canvas.KEY_NUM6);
		assertEquals(3, Phone.num(text, "experience"));
		assertEquals(30, Phone.objects(text)[0][2]);
		assertEquals("3 Опыт", Phone.get(text, "showmessage"));
	}

	// hit points below 0
	@Test
	public void hitPointsBelowZeroOpenTheDeathScreen() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.meadow(text, 20, 20);
		enemy(text, 0, 21, 20, 7, 25, 0);
		Phone.set(text, "hitpoints", 5);
		// The type 7 enemy's counterblow takes more than 5 hit points. Hit points are shown as 0,
		// showstats 102 is the death screen, and the level stays 1.
		Phone.key(canvas, Canvas.KEY_NUM6);
		assertEquals(102, Phone.num(text, "showstats"));
		assertEquals(0, Phone.num(text, "hitpoints"));
		assertEquals(1, Phone.num(text, "level"));
	}

	// enemies near the player chase him, casters summon
	@Test
	public void enemiesChaseAndCastersSummon() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		Phone.meadow(text, 20, 20);
		// Mode 1 chaser three tiles to the right. After one player turn it is at x 22, one step
		// closer.
		enemy(text, 0, 23, 20, 1, 10, 1);
		Phone.key(canvas, Canvas.KEY_NUM2);
		assertEquals(22, Phone.objects(text)[0][0]);

		enemy(text, 0, 0, 0, 0, 0, 0);
		// A type 12 enemy with 60 hit points. The loop moves the player up and down, so he stays
		// near it, for up to 100 turns until something appears in slot 40.
		enemy(text, 1, 17, 21, 12, 60, 0);
		for (int i = 0; i < 100 && Phone.objects(text)[40][2] == 0; i++) {
			Phone.key(canvas, i % 2 == 0 ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
		}
		// The summoned object is type 25, and extraobj[0] records one summon.
		assertEquals(25, Phone.objects(text)[40][2]);
		assertEquals(1, ((int[]) Phone.get(text, "extraobj"))[0]);
	}

	@Test
	public void enoughExperienceRaisesTheLevel() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		// A key press is what lets the game notice the experience. Level 2 gives 40 + 8 = 48
		// maximum hit points, fully restored, and 2 skill points on screen 100.
		Phone.set(text, "experience", 50);
		Phone.key(canvas, Canvas.KEY_NUM1);
		assertEquals(100, Phone.num(text, "showstats"));
		assertEquals(2, Phone.num(text, "level"));
		assertEquals(48, Phone.num(text, "maxhitpoints"));
		assertEquals(48, Phone.num(text, "hitpoints"));
		assertEquals(2, Phone.num(text, "skillpoints"));
		Phone.key(canvas, Canvas.KEY_NUM5);
		assertEquals(0, Phone.num(text, "showstats"));
	}
}
