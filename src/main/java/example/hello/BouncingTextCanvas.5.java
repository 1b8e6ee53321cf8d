package example.hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

class BouncingTextCanvas extends Canvas implements CommandListener, Runnable {

    class BouncingText {
        private int maxhitpoints = 40;
        private int strength = 10;
        private int dexterity = 10;
        private int weapon = 1;
        private int weapon_craft_chance = 0;
        private int weapon_craft_mindamage = 0;
        private int weapon_craft_maxdamage = 0;
        private int skillpoints = 0;
        private int level = 1;
        private int experience = 0;
        private int gold = 50;
        private int[][] weapons;
        private String[] rewardnames;
        private int[] rewards;
        private int[] rewardvalue;

        //pick between 3 rewards
        private void createRewards(int formoney) {
            // These flags allow at most one XP, one stat and one weapon reward among the three
            // slots; HP and gold may repeat.
            boolean weaponsdone = false, statsdone = false, xpdone = false;
            int wert, was, pick, add1, add2, add3, cost, maxaufschlag;
            //rewards[i] = {0,1,2,3,4,5,6} = {gold,xp,hp,weapon,str,dex,sp}
            maxaufschlag = formoney/3 + 1;
            // Fills slots 1 to 3 and leaves index 0 unused, so the reward arrays need a length of
            // at least 4.
            for (int i = 1; i <= 3; i++) {
                // A reward is worth formoney plus a random extra, and the extra is bounded by
                // maxaufschlag = formoney/3 + 1 so it is never zero.
                wert = formoney + zufall(maxaufschlag);
                was = zufall(6);
                // Falls through by number: XP, then HP, then stats, then weapon, then gold. Each
                // check that fails moves on to the next kind, so every slot always ends as gold if
                // nothing else fits.
                if (was == 0) { //try XP
                    if (xpdone == false){
                        xpdone = true;
                        rewards[i] = 1;
                        rewardvalue[i] = level * 50 / 2;
                        rewardnames[i] = "усиление " + intToStr(rewardvalue[i]) + " XP";
                    } else was = 1;
                }
                if (was == 1) { //try hp
                    if (wert > 150) {
                        rewards[i] = 2;
                        rewardvalue[i] = wert / 150;
                        rewardnames[i] = "добавить" + intToStr(rewardvalue[i]) + " HP";
                    } else was = 2;
                }
                if ((was == 2) || (was == 3)) { //try stats
                    if ((wert > 2000) && (statsdone == false)) {
                        statsdone = true;
                        if (wert > 2500) pick = zufall(3); else pick = zufall(2);
                        if (pick == 0) { //strength
                            rewardvalue[i] = wert/2000;
                            rewards[i] = 4;
                            rewardnames[i] = "добавить" + intToStr(rewardvalue[i]) + " Сил";
                        }
                        if (pick == 1) { //dexterity
                            rewardvalue[i] = wert/2000;
                            rewards[i] = 5;
                            rewardnames[i] = "добавить" + intToStr(rewardvalue[i]) + " Лов";
                        }
                        if (pick == 2) { //skillpoints
                            rewardvalue[i] = wert/2500;
                            rewards[i] = 6;
                            rewardnames[i] = "получить" + intToStr(rewardvalue[i]) + " SP";
                        }
                    } else was = 4;
                }
                if (was == 4) { //try weapon
                    // One upgrade token costs (weapons[weapon][5]/2 + 500)/16; a chance token
                    // costs three times that. For example, a value of 1500 in column 5 gives
                    // (750+500)/16 = 78.
                    cost = (weapons[weapon][5]/2+500)/16;
                    if ((wert > cost * 2)
                            && (((weapon_craft_chance < 2 + weapons[weapon][4])
                            || (weapon_craft_mindamage < 9)
                            || (weapon_craft_maxdamage < 9)))
                            && (weaponsdone == false)) {
                        add1 = 0;
                        add2 = 0;
                        add3 = 0;
                        // Draws 20 random tokens and buys each one only while wert still covers
                        // its cost, so the leftover wert is discarded.
                        for (int j = 0; j < 20; j++) { //put token in
                            pick = zufall(5);
                            if (((pick == 0) || (pick == 3))
                                    && (wert > cost)
                                    && (weapon_craft_mindamage + add2 < 9)
                                    && (weapon_craft_mindamage + add2 < weapon_craft_maxdamage + add3)) {
                                add2++;
                                wert -= cost;
                            }
                            if (((pick == 1) || (pick == 4))
                                    && (wert > cost)
                                    && (weapon_craft_maxdamage + add3 < 9)) {
                                add3++;
                                wert -= cost;
                            }
                            if ((pick == 2)
                                    && (wert > cost * 3)
                                    && (weapon_craft_chance + add1 < 2 + weapons[weapon][4])) {
                                add1++;
                                wert -= cost * 3;
                            }
                        }
                        rewards[i] = 3;
                        // Packs the weapon upgrade as chance*100 + min*10 + max, e.g. add1=1,
                        // add2=3, add3=2 gives 132. Each add stays below 10 because the loop has
                        // only 20 draws and the damage caps are 9; gainRewards unpacks by these
                        // same digit positions.
                        rewardvalue[i] = add1 * 100 + add2 * 10 + add3;
                        rewardnames[i] = "оружие+" + intToStr(add2) + "-" + intToStr(add3) + "/" + intToStr(add1);
                        weaponsdone = true;
                    } else was = 5;
                }
                if (was == 5) { //try gold
                    rewards[i] = 0;
                    rewardvalue[i] = wert;
                    rewardnames[i] = intToStr(rewardvalue[i]) + " Золото";
                }
            }
        }

        //adds the chosen reward to the character sheet
        private void gainRewards(int nr) {
            int dritter, zweiter, erster;
            if (rewards[nr] == 0) gold += rewardvalue[nr];
            if (rewards[nr] == 1) experience += rewardvalue[nr];
            if (rewards[nr] == 2) maxhitpoints += rewardvalue[nr];
            if (rewards[nr] == 3) {
                // Unpacks the value packed in createRewards: 132 gives erster=1 (chance),
                // zweiter=3 (min damage), dritter=2 (max damage).
                dritter = rewardvalue[nr];
                erster = dritter/100;
                dritter -= erster * 100;
                zweiter = dritter/10;
                dritter -= zweiter * 10;
                weapon_craft_chance += erster;
                // Clamps to the same limits createRewards checks, so these stats never pass chance
                // 2 + weapons[weapon][4] or damage 9.
                if (weapon_craft_chance > weapons[weapon][4] + 2) weapon_craft_chance = weapons[weapon][4] + 2;
                weapon_craft_mindamage += zweiter;
                if (weapon_craft_mindamage > 9) weapon_craft_mindamage = 9;
                weapon_craft_maxdamage += dritter;
                if (weapon_craft_maxdamage > 9) weapon_craft_maxdamage = 9;
            }
            if (rewards[nr] == 4) strength += rewardvalue[nr];
            if (rewards[nr] == 5) dexterity += rewardvalue[nr];
            if (rewards[nr] == 6) skillpoints += rewardvalue[nr];
        }

        //converts an int (positive only!) into a readable String
        private String intToStr(int zahl) {
            boolean wasatool = false;
            String s = "";
            if (zahl >= 100000) {
                // Adding 48 turns a digit 0 to 9 into its ASCII character. This only works for 0
                // to 999999, and larger or negative values give wrong characters.
                s += (char)((zahl/100000) + 48);
                zahl -= (zahl/100000)*100000;
                wasatool = true;
            }
            // Once a higher digit has been written, every lower place is written too, even when it
            // is zero; 1005 gives "1005", not "15".
            if ((zahl >= 10000) || (wasatool == true)) {
                s += (char)((zahl/10000) + 48);
                zahl -= (zahl/10000)*10000;
                wasatool = true;
            }
            if ((zahl >= 1000) || (wasatool == true)) {
                s += (char)((zahl/1000) + 48);
                zahl -= (zahl/1000)*1000;
                wasatool = true;
            }
            if ((zahl >= 100) || (wasatool == true)) {
                s += (char)((zahl/100) + 48);
                zahl -= (zahl/100)*100;
                wasatool = true;
            }
            if ((zahl >= 10) || (wasatool == true)) {
                s += (char)((zahl/10) + 48);
                zahl -= (zahl/10)*10;
                wasatool = true;
            }
            s += (char)(zahl + 48);
            return s;
        }


        private void updatePosition() {
        }

    }
}
