package example.hello;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

class BouncingTextCanvas extends Canvas
        implements CommandListener, Runnable {

    private final BouncingText text;
    private int textRGB;
    private final Random random;

    class BouncingText {
        private final int w;
        private final int h;
        private final int h2;
        private int center_x;
        private int center_y;
        private int min_x;
        private int max_x;
        private int min_y;
        private int max_y;
        private int show_x;
        private int show_y;
        private int textRGB;
        private final Random random;
        private String string;
        private int x;
        private int y;
        private int showstats = 0;
        private int showpage = 0;
        private int hitpoints = 40;
        private int maxhitpoints = 40;
        private int strength = 10;
        private int dexterity = 10;
        private int weapon = 1;
        private int weapon_craft_chance = 0;
        private int weapon_craft_mindamage = 0;
        private int weapon_craft_maxdamage = 0;
        private int armor = 1;
        private int skillpoints = 0;
        private int[] skills;
        private int[] items;
        private int[] extraobj;
        private int startlevel = 1;
        private int level = 1;
        private int enemys_left = 0;
        private int enemys_dungeon1 = 0;
        private int enemys_dungeon2 = 0;
        private int people_left = 0;
        private int experience = 0;
        private int gold = 50;
        private int potions1 = 1;
        private int potions2 = 1;
        private int potions3 = 0;
        private int oldx = 0;
        private int oldy = 0;
        private int engage = 0;
        private int engagenr = 0;
        private int damagemade = 0;
        private int damagetaken = 0;
        private int xpos = 1;
        private int ypos = 1;
        private int xmapsize = 50;
        private int ymapsize = 50;
        private int strWidth = 0;
        private int strHeight = 0;
        private int xdir = 1;
        private int ydir = 1;
        public byte[][] landkarte;
        public byte[][] kartograph;
        public byte[][] stadtkarte;
        public byte[][][] cavekarte;
        public byte[][][] dungeonkarte;
        public int[][] checkkarte;
        public int[][] kartenobject;
        public int[][][] kartenobjectsave;
        public int[][] niederschlag;
        public int niederschlag_add = 0;
        public int is_niederschlag = 0;
        public int niederschlag_summe = 0;
        public int temperatur = 20;
        public int mintemperatur = -5;
        public int maxtemperatur = 5;
        public int niederschlag_chance = 60;
        public int temperatur_wechsel = 100;
        public int niederschlag_wechsel = 50;
        public int temperatur_wechsel_zaehler = 0;
        public int niederschlag_wechsel_zaehler = 0;
        public int water_add1;
        public int water_add2;
        public int objectzaehler = 0;
        public int location = 0;
        public int city_has_treasure;
        public int anzahl_dungeons;
        public int anzahl_caves;
        public int cave1_locked;
        public int cave1_has_key;
        public int cave2_locked;
        public int cave2_has_key;
        public int cave3_locked;
        public int cave3_has_key;
        public int cave_has_item;
        public int city_has_cave_key;
        public int city_has_dungeon_key;
        public int dungeon1_locked;
        public int dungeon1_has_key;
        public int dungeon2_locked;
        public int dungeon1_has_item;
        public int dungeon2_has_item;
        private int[][] enemy;
        private int[][] weapons;
        private String[] weaponnames;
        private int[][] armors;
        private String[] armornames;
        private String[] itemnames;
        private String[] rewardnames;
        private int[] rewards;
        private int[] rewardvalue;
        public String ausgabestring;
        public String showmessage;
        public String newKey = "";
        public int showkill = 0;
        public int showwasser = 0;

        BouncingText(String string, int textRGB, int x, int y, int w, int h) {
            this.string = string;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.textRGB = textRGB;
            // number of visible map tiles (10 pixels each)
            show_x = (w - 4) / 10 - 1;
            show_y = (h - 4) / 10 - 1;
            // For a width of 176, show_x is 172/10 - 1 = 16 tiles and the centre column is 8.
            center_x = show_x / 2;
            center_y = show_y / 2;
            // This is the pixel height of the map area: one row of 10 pixels per visible tile plus
            // a 1-pixel edge.
            h2 = (show_y + 1) * 10 + 1;
            random = new Random();
            stadtkarte = new byte[30][30];
            landkarte = new byte[50][50];
            cavekarte = new byte[3][20][20];
            dungeonkarte = new byte[2][30][30];
            checkkarte = new int[10][10];
            kartenobject = new int[50][6];
            kartenobjectsave = new int[7][50][6];
            kartograph = new byte[10][10];
            enemy = new int[30][10];
            weapons = new int[25][7];
            weaponnames = new String[25];
            armors = new int[25][4];
            armornames = new String[25];
            rewardnames = new String[4];
            rewards = new int[4];
            rewardvalue = new int[4];
            skills = new int[6];
            extraobj = new int[7];
            // A new character starts with skill 1 at level 1. A key loaded by decodeKey overwrites
            // it.
            skills[1] = 1;
            newKey = "";
            niederschlag = new int[40][3];
            items = new int[7];
            itemnames = new String[15];
            // The name and stat tables are filled only after all arrays above exist.
            setlists();
        }

        // random number in the range 0 .. zahl-1, or 0 if zahl is not positive
        private int zufall(int zahl) {
            int x = 0;
            x = random.nextInt();
            if (x < 0) {
                x *= -1;
            }
            // A non-positive bound gives 0 rather than an exception from the modulo.
            if (zahl > 0) {
                x %= zahl;
            } else {
                x = 0;
            }
            return x;
        }

        // maps one key character (0-9, A-Z, a-k, m-z) to its base-60 digit value
        private int encodeString(char s) {
            int zahl = 0;
            int e = s;
            if (e >= 48 && e <= 57) {
                zahl = e - 48;
            }
            if (e >= 65 && e <= 90) {
                zahl = e - 65 + 10;
            }
            if (e >= 97 && e <= 107) {
                // a..k map to 36..46.
                zahl = e - 97 + 36;
            }
            if (e >= 109 && e <= 122) {
                // Lowercase l is skipped, so m..z map to 47..60. This mirrors codeInt, where 47 +
                // 62 gives 'm'.
                zahl = e - 98 + 36;
            }
            return zahl;
        }

        // writes zahl as a base-60 number with the given count of digits
        private String codeInt(int zahl, int stellen) {
            String ausgabe = "";
            int e;
            // Each digit comes from the highest place first. The remainder left in zahl feeds the
            // next place, so the order of these blocks matters.
            if (stellen > 2) {
                e = zahl / 3600;
                zahl -= e * 3600;
                if (e >= 0 && e <= 9) {
                    ausgabe += (char) (e + 48);
                }
                if (e >= 10 && e <= 35) {
                    ausgabe += (char) (e + 55);
                }
                // 36..46 become a..k, matching encodeString.
                if (e >= 36 && e <= 46) {
                    ausgabe += (char) (e + 61);
                }
                // 47 and up become m.., skipping l to match encodeString.
                if (e >= 47 && e <= 60) {
                    ausgabe += (char) (e + 62);
                }
                // A digit above 59 cannot be represented and is written as '-', which decodes back
                // as 0. The value 60 itself is emitted as a character beyond 'z'.
                if (e > 60) {
                    ausgabe += "-";
                }
            }
            if (stellen > 1) {
                e = zahl / 60;
                zahl -= e * 60;
                if (e >= 0 && e <= 9) {
                    ausgabe += (char) (e + 48);
                }
                if (e >= 10 && e <= 35) {
                    ausgabe += (char) (e + 55);
                }
                if (e >= 36 && e <= 46) {
                    ausgabe += (char) (e + 61);
                }
                if (e >= 47 && e <= 60) {
                    ausgabe += (char) (e + 62);
                }
                if (e > 60) {
                    ausgabe += "-";
                }
            }
            e = zahl;
            if (e >= 0 && e <= 9) {
                ausgabe += (char) (e + 48);
            }
            if (e >= 10 && e <= 35) {
                ausgabe += (char) (e + 55);
            }
            if (e >= 36 && e <= 46) {
                ausgabe += (char) (e + 61);
            }
            if (e >= 47 && e <= 60) {
                ausgabe += (char) (e + 62);
            }
            if (e > 60) {
                ausgabe += "-";
            }
            return ausgabe;
        }

        // restores the character from a key; only applied if the checksum matches
        private void decodeKey(String eingabe) {
            int[] _skill = new int[6];
            int[] _potions = new int[4];
            eingabe = eingabe + ".......................";
            // A short key is padded with dots, which match none of encodeString's ranges and
            // decode as 0. Positions past the key's end therefore read as zero instead of going
            // out of range.
            int _level = encodeString(eingabe.charAt(0));
            int _experience = encodeString(eingabe.charAt(1)) * 60 + encodeString(eingabe.charAt(2));
            int _gold = encodeString(eingabe.charAt(3)) * 3600 + encodeString(eingabe.charAt(4)) * 60
                    + encodeString(eingabe.charAt(5));
            int _dexterity = encodeString(eingabe.charAt(6));
            int _strength = encodeString(eingabe.charAt(7));
            int _weapon = encodeString(eingabe.charAt(8));
            int _armor = encodeString(eingabe.charAt(9));
            int e1 = encodeString(eingabe.charAt(10)) * 3600 + encodeString(eingabe.charAt(11)) * 60
                    + encodeString(eingabe.charAt(12));
            int i = e1;
            // The three-digit group e1 holds weapon_craft_mindamage*10000 plus skills 4..1 as one
            // decimal digit each. Each skill must be 0..9, or it carries into its neighbour.
            int _wcmin = i / 10000;
            i -= _wcmin * 10000;
            _skill[4] = i / 1000;
            i -= _skill[4] * 1000;
            _skill[3] = i / 100;
            i -= _skill[3] * 100;
            _skill[2] = i / 10;
            i -= _skill[2] * 10;
            _skill[1] = i;
            int e2 = encodeString(eingabe.charAt(13)) * 3600 + encodeString(eingabe.charAt(14)) * 60
                    + encodeString(eingabe.charAt(15));
            i = e2;
            // e2 holds maxhitpoints*100 + chance*10 + maxdamage, so chance and maxdamage must each
            // be 0..9.
            int _maxhitpoints = i / 100;
            i -= _maxhitpoints * 100;
            int _wcc = i / 10;
            i -= _wcc * 10;
            int _wcmax = i;
            int e3 = encodeString(eingabe.charAt(16)) * 60 + encodeString(eingabe.charAt(17));
            i = e3;
            // Potion counts are decimal digits too, so each must be 0..9 to survive the round
            // trip.
            _potions[3] = i / 100;
            i -= _potions[3] * 100;
            _potions[2] = i / 10;
            i -= _potions[2] * 10;
            _potions[1] = i;
            int e4 = encodeString(eingabe.charAt(18)) * 60 + encodeString(eingabe.charAt(19));
            i = e4;
            // The last two digits pack the checksum and the skill points as checksum*40 +
            // skillpoints. Skill points must stay below 40 to keep both recoverable. The checksum
            // is at most 79, so the value is at most 79*40+39 = 3199, which fits in two base-60
            // digits.
            int keymust = i / 40;
            i -= keymust * 40;
            int _skillpoints = i;
            // These weights must match the ones summed in createNewKey, or no key will ever pass
            // the check.
            int keyis = _level * 100 + _experience + _gold + _dexterity * 2 + _strength * 4 + _weapon * 8 + _armor * 16
                    + e1 + e2 + e3;
            keyis = keyis % 79 + 1;
            // On a mismatch nothing is changed, so the current character stays as it was.
            if (keymust == keyis) {
                level = _level;
                startlevel = level;
                // Keys store experience relative to the start of the level. Here the level base
                // level*(level-1)*25 is added back; for level 3 that is 150.
                experience = _experience + level * (level - 1) * 50 / 2;
                gold = _gold;
                strength = _strength;
                dexterity = _dexterity;
                skillpoints = _skillpoints;
                weapon = _weapon;
                armor = _armor;
                maxhitpoints = _maxhitpoints;
                hitpoints = maxhitpoints;
                skills[1] = _skill[1];
                skills[2] = _skill[2];
                skills[3] = _skill[3];
                skills[4] = _skill[4];
                potions1 = _potions[1];
                potions2 = _potions[2];
                potions3 = _potions[3];
                weapon_craft_mindamage = _wcmin;
                weapon_craft_maxdamage = _wcmax;
                weapon_craft_chance = _wcc;
            }
        }

        // builds the key for the current character, ending with a checksum
        private String createNewKey() {
            int checksum = 0;
            String ausgabe = "";
            ausgabe += codeInt(level, 1);
            checksum += level * 100;
            // This removes the same level base that decodeKey adds back. For level 2 with 80
            // experience it stores 80 - 50 = 30.
            int e = experience - level * (level - 1) * 50 / 2;
            ausgabe += codeInt(e, 2);
            checksum += e;
            ausgabe += codeInt(gold, 3);
            checksum += gold;
            ausgabe += codeInt(dexterity, 1);
            checksum += dexterity * 2;
            ausgabe += codeInt(strength, 1);
            checksum += strength * 4;
            ausgabe += codeInt(weapon, 1);
            checksum += weapon * 8;
            ausgabe += codeInt(armor, 1);
            checksum += armor * 16;
            e = skills[1] + skills[2] * 10 + skills[3] * 100 + skills[4] * 1000 + weapon_craft_mindamage * 10000;
            ausgabe += codeInt(e, 3);
            checksum += e;
            e = weapon_craft_maxdamage + weapon_craft_chance * 10 + maxhitpoints * 100;
            ausgabe += codeInt(e, 3);
            checksum += e;
            e = potions1 + potions2 * 10 + potions3 * 100;
            ausgabe += codeInt(e, 2);
            checksum += e;
            // Reduced to 1..79 and shifted by 40 to make room for the skill points in the same two
            // digits.
            checksum = (checksum % 79 + 1) * 40;
            checksum += skillpoints;
            ausgabe += codeInt(checksum, 2);
            return ausgabe;
        }

        // saves the current map objects into slot speichern and loads slot laden
        private void copyobjects(int speichern, int laden) {
            int x = 0;
            int y = 0;
            for (x = 0; x < 50; x++) {
                for (y = 0; y < 6; y++) {
                    // For each cell the current value is stored before the slot being loaded
                    // overwrites it. If speichern equals laden, the current objects therefore come
                    // back unchanged.
                    BouncingTextCanvas.this.text.kartenobjectsave[speichern][x][y] = BouncingTextCanvas.this.text.kartenobject[x][y];
                    BouncingTextCanvas.this.text.kartenobject[x][y] = BouncingTextCanvas.this.text.kartenobjectsave[laden][x][y];
                }
            }
        }

        private void additem(int nr) {
            int e;
            // This takes the first free slot, marked by 0, so item number 0 cannot be stored as an
            // item.
            for (e = 0; items[e] != 0; e++) {}
            items[e] = nr;
        }

        private int hasitem(int nr) {
            int e;
            // Only the first four slots are searched. The result is the slot index, or 4 when the
            // item is not there.
            for (e = 0; items[e] != nr && e < 4; e++) {}
            return e;
        }

        private void removeitem(int nr) {
            int e = 0;
            // nr is taken as a slot index, not an item number. Later entries move down one place
            // through slot 4, closing the gap.
            for (e = nr; e <= 3; e++) {
                items[e] = items[e + 1];
            }
        }

        private int numberofitems() {
            int e;
            // Counts filled slots up to the first empty one, at most 4.
            for (e = 0; items[e] != 0 && e < 4; e++) {}
            return e;
        }
    }
}
