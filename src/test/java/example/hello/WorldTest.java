/*
 * Tests building the world: character keys made by createNewKey and read back by play or
 * decodeKey, walking, drawing the view and weather, where objects stand, dungeon houses, and how
 * keys match locks. Several tests fix the game's Random to make generation repeatable, or call
 * private builders by reflection.
 */
package example.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class WorldTest {

	@Test
	public void aKeyMadeByTheGameRestoresItsCharacterInANewWorld() throws Exception {
		Object made = Phone.text(Phone.play(""));
		// Each value is set on the field with the same index in names, so the key must carry all
		// fifteen.
		int[] values = {7, 1090, 123456, 14, 17, 9, 5, 98, 3, 4, 6, 2, 8, 3, 5};
		String[] names = {"level", "experience", "gold", "strength", "dexterity", "weapon", "armor", "maxhitpoints",
				"weapon_craft_mindamage", "weapon_craft_maxdamage", "weapon_craft_chance", "potions1", "potions2",
				"potions3", "skillpoints"};
		for (int i = 0; i < names.length; i++) {
			Phone.set(made, names[i], values[i]);
		}
		int[] skills = (int[]) Phone.get(made, "skills");
		skills[1] = 2; skills[2] = 3; skills[3] = 4; skills[4] = 5;
		String key = (String) Phone.call(made, "createNewKey", new Class[0]);
		assertEquals(20, key.length());

		Object text = Phone.text(Phone.play(key));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], values[i], Phone.num(text, names[i]));
		}
		// A restored character starts with full hit points, and his level is kept as startlevel.
		assertEquals(98, Phone.num(text, "hitpoints"));
		assertEquals(7, Phone.num(text, "startlevel"));
		skills = (int[]) Phone.get(text, "skills");
		assertEquals("2345", "" + skills[1] + skills[2] + skills[3] + skills[4]);

		// Loading a key also builds a new world: a 30-row town, 2 or 3 caves, and enemies in both
		// dungeons.
		assertEquals(30, ((byte[][]) Phone.get(text, "stadtkarte")).length);
		int caves = Phone.num(text, "anzahl_caves");
		assertTrue(caves == 2 || caves == 3);
		assertTrue(Phone.num(text, "enemys_dungeon1") > 0 && Phone.num(text, "enemys_dungeon2") > 0);
	}

	// the checksum covers the first 18 characters
	@Test
	public void aKeyWithAnyCharacterChangedLeavesANewCharacter() throws Exception {
		Object text = Phone.text(Phone.play(""));
		Phone.set(text, "level", 5);
		Phone.set(text, "gold", 777);
		String key = (String) Phone.call(text, "createNewKey", new Class[0]);
		for (int i = 0; i < 18; i++) {
			// Stats are reset before each decode, so a wrongly accepted key would show as level 5
			// or gold 777.
			Phone.set(text, "level", 1);
			Phone.set(text, "gold", 50);
			// Swapping between '1' and '2' always makes a character differ from the original.
			char typo = key.charAt(i) == '1' ? '2' : '1';
			Phone.call(text, "decodeKey", new Class[] {String.class}, key.substring(0, i) + typo + key.substring(i + 1));
			assertEquals("typo at " + i, 1, Phone.num(text, "level"));
			assertEquals("typo at " + i, 50, Phone.num(text, "gold"));
		}
	}

	// walking, and the visited blocks on the map page
	@Test
	public void thePlayerWalksOnGroundButNotIntoWaterOrRock() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		Object text = Phone.text(canvas);
		byte[][] land = (byte[][]) Phone.get(text, "landkarte");
		Phone.meadow(text, 20, 20);
		// Tile 1 at 22,20 and tile 0 at 21,19 block, while the grass tile 2 at 21,21 does not.
		land[22][20] = 1;
		land[21][19] = 0;
		Phone.key(canvas, Canvas.KEY_NUM6);
		assertEquals(21, Phone.num(text, "x"));
		// From 21,20 both the step right and the step up are refused.
		Phone.key(canvas, Canvas.KEY_NUM6, Canvas.KEY_NUM2);
		assertEquals(21, Phone.num(text, "x"));
		assertEquals(20, Phone.num(text, "y"));
		Phone.key(canvas, Canvas.KEY_NUM8);
		assertEquals(21, Phone.num(text, "y"));

		canvas.stopAnimation();
		// Key 5 opens page 0, and left wraps to page 5, the map.
		Phone.key(canvas, Canvas.KEY_NUM5, Canvas.KEY_NUM4);
		int[] map = Phone.paint(canvas);
		int w = canvas.getWidth();
		// The visited area shows green at 22,22, and an unvisited block shows dark at 2,2.
		assertEquals(0x00B400, map[22 * w + 22] & 0xFFFFFF);
		assertEquals(0x3F3F00, map[2 * w + 2] & 0xFFFFFF);
	}

	// the view follows the player and stops at the edges; rain and snow come and go
	@Test
	public void theViewStopsAtTheEdgesAndSnowCoversTheGround() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		canvas.stopAnimation();
		Object text = Phone.text(canvas);
		Phone.meadow(text, 25, 25);
		// Below-zero temperature with a full chance makes precipitation start on the next paint,
		// as snow.
		Phone.set(text, "temperatur", -5);
		Phone.set(text, "temperatur_wechsel_zaehler", 1000);
		Phone.set(text, "niederschlag_chance", 100);
		Phone.set(text, "niederschlag_wechsel_zaehler", 0);
		int w = canvas.getWidth();
		int cx = Phone.num(text, "center_x");
		int cy = Phone.num(text, "center_y");
		Phone.paint(canvas);
		assertEquals(1, Phone.num(text, "is_niederschlag"));

		Phone.set(text, "niederschlag_chance", 0);
		Phone.set(text, "niederschlag_wechsel_zaehler", 0);
		int[] screen = Phone.paint(canvas);
		assertEquals(0, Phone.num(text, "is_niederschlag"));
		// Tiles are 10 pixels wide with a 7-pixel margin, so the player's tile is drawn at 7 +
		// center*10.
		assertEquals(0xFFDC00, screen[(7 + cy * 10) * w + 7 + cx * 10] & 0xFFFFFF);
		assertEquals(0x3CAA3C, screen[(7 + cy * 10) * w + 17 + cx * 10] & 0xFFFFFF);

		byte[][] land = (byte[][]) Phone.get(text, "landkarte");
		land[1][25] = 2;
		land[2][25] = 2;
		Phone.set(text, "x", 1);
		// At x 1 the view can go no further left, so the player is drawn in column 1 (pixel 17).
		// The grass at 2,25 is drawn in the snow colour.
		Phone.set(text, "niederschlag_summe", 3000);
		screen = Phone.paint(canvas);
		assertEquals(0xFFDC00, screen[(7 + cy * 10) * w + 17] & 0xFFFFFF);
		assertEquals(0xE1EBF0, screen[(7 + cy * 10) * w + 27] & 0xFFFFFF);
	}

	// the entrances and enemies stand on tiles one can walk on
	@Test
	public void entrancesAndEnemiesArePlacedOnWalkableTiles() throws Exception {
		Object text = Phone.text(Phone.play(""));
		int[][][] save = (int[][][]) Phone.get(text, "kartenobjectsave");
		int caves = Phone.num(text, "anzahl_caves");
		// Map size of locations 0 to 6: overworld, town, three caves, two dungeons.
		int[] sizes = {50, 30, 20, 20, 20, 30, 30};
		for (int location = 0; location <= 6; location++) {
			// With two caves location 4 is never built.
			if (location == 4 && caves == 2) {
				continue;
			}
			// Each location is made current before its tiles are read with readmap.
			Phone.set(text, "location", location);
			int count = 0;
			for (int[] o : save[location]) {
				if (o[2] > 0) {
					count++;
					assertTrue(o[0] < sizes[location] && o[1] < sizes[location]);
					int tile = Phone.readmap(text, o[0], o[1]);
					assertTrue("location " + location + " object " + o[2] + " on " + tile, tile > 1 && tile < 10);
				}
			}
			assertTrue(count > 2);
		}
		// Returns to the overworld after the checks.
		Phone.set(text, "location", 0);
	}

	// houses for the captured townsfolk are found even when the dungeon's rooms lie low
	@Test(timeout = 10000)
	public void aDungeonWithHousesIsBuiltWhereverItsRoomsLie() throws Exception {
		BouncingTextCanvas canvas = Phone.play("");
		canvas.stopAnimation();
		Object text = Phone.text(canvas);
		Phone.set(text, "location", 5);
		// This seed with these arguments puts the rooms low. The timeout fails the test if
		// building does not finish within 10 seconds.
		Phone.set(text, "random", new Random(1036));
		Class[] ints = {int.class, int.class, int.class, int.class, int.class, int.class};
		Phone.call(text, "createdungeon", ints, 1, 3, 3, 0, 0, 2);
		int houses = Phone.slot(text, 42);
		// A captured townsman (type 42) must stand on tile 5.
		assertEquals(5, Phone.readmap(text, Phone.objects(text)[houses][0], Phone.objects(text)[houses][1]));
	}

	// the keys of a new world are numbered 1, 2, 3... and each opens a lock of its own
	@Test
	public void everyKeyOfANewWorldOpensALockOfItsOwn() throws Exception {
		BouncingTextMIDlet midlet = Phone.start();
		String[] keys = {"city_has_cave_key", "cave1_has_key", "cave2_has_key", "cave3_has_key", "city_has_dungeon_key",
				"dungeon1_has_key"};
		String[] locks = {"cave1_locked", "cave2_locked", "cave3_locked", "city_has_treasure", "dungeon1_locked",
				"dungeon2_locked"};
		for (int seed = 0; seed < 12; seed++) {
			// Builds a canvas directly, without the name screen, so each of 12 seeds gets its own
			// world.
			BouncingTextCanvas canvas = new BouncingTextCanvas(midlet, Display.getDisplay(midlet), "");
			Object text = Phone.text(canvas);
			Phone.set(canvas, "random", new Random(seed));
			Phone.set(text, "random", new Random(seed));
			Phone.call(canvas, "createWorld", new Class[] {int.class}, 1);
			String numbers = "";
			for (String key : keys) {
				int number = Phone.num(text, key);
				if (number > 0) {
					// A key number above 0 may appear only once, and must equal the number of at
					// least one lock.
					assertTrue("seed " + seed + ": " + key + " " + number, numbers.indexOf("," + number + ",") < 0);
					numbers += "," + number + ",";
					boolean opens = false;
					for (String lock : locks) {
						opens |= Phone.num(text, lock) == number;
					}
					assertTrue("seed " + seed + ": " + key + " " + number + " opens nothing", opens);
				}
			}
		}
	}
}
