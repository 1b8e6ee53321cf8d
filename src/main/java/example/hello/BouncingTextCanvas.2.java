package example.hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

// Canvas to draw the text
class BouncingTextCanvas extends Canvas implements CommandListener, Runnable {

    private final BouncingText text;

    public void keyPressed(int keyCode) {
	int pressed=0;
	int movex=0;
	int movey=0;
	int action=0;
	action = getGameAction(keyCode);

	switch  (keyCode)  {
	case KEY_NUM1:  pressed=1; break;
	case KEY_NUM3:  pressed=3; break;
	case KEY_NUM5:  pressed=5; break;	
	case KEY_NUM7: 	break;
	case KEY_NUM0: 	break;
	case KEY_NUM9: 	break;
	case KEY_NUM2:  movey=-1; pressed=2; break;
	case KEY_NUM4:  movex=-1; break;
	case KEY_NUM6:  movex=1; break;
	case KEY_NUM8:  movey=1; break;
	case KEY_STAR:  break;
	case KEY_POUND:  break;


	default:

	    switch (action) {

	    case UP:
		movey=-1;
		break;
	    case LEFT:
		movex=-1;
		break;
	    case DOWN:
		movey=1;
		break;
	    case RIGHT:
		movex=1;
		break;
	    default:
		break;
	    }
	}

	int add1=0;
	int add2=0;
	int add3=0;
	int ist_frei=1;
	int maxxdistanz=0;
	int maxydistanz=0;
	int levelmod=0;
	int engagenr=0;
	int wunschfeldx=0;
	int wunschfeldy=0;

	// The level-up threshold is 50*level*(level+1)/2, so level 3 needs 300 experience. It is
	// checked before any movement, and the key press that levels up is used up: movement is
	// cleared and the stats screen 100 opens.
	if(text.experience>=(text.level+1)*text.level*50/2) {
	    text.level++;
	    text.skillpoints=text.skillpoints+2;
	    text.maxhitpoints=text.maxhitpoints+8;
	    text.hitpoints=text.maxhitpoints;
	    text.engage=0;
	    text.engagenr=0;
	    movex=0; movey=0;
	    text.showstats=100;
	}

	if(movex!=0 || movey!=0 || pressed!=0) {text.showkill=0;}

	if(pressed==5 && text.showstats==0) {text.showstats=1;}

	int e=0; int i=0;

	if(text.showstats==0) {

	    // Stepping off the bottom or side edge of an inner location returns the player to the
	    // overworld at the saved oldx/oldy and restores the 50x50 size. This is checked before the
	    // border clamp below.
	    if((text.y+movey>=text.ymapsize || text.x+movex<0 || text.x+movex>=text.xmapsize) && text.location>0) { 
		text.copyobjects(text.location,0); text.location=0; text.x=text.oldx; text.y=text.oldy; text.xmapsize=50; text.ymapsize=50; movex=0; movey=0;
	   }

	    // Movement that would leave the map is dropped, one axis at a time.
	    if(text.y+movey>=text.ymapsize) {movey=0;}; 
	    if(text.y+movey<0) {movey=0;}; 
 	    if(text.x+movex>=text.xmapsize) {movex=0;}; 
	    if(text.x+movex<0) {movex=0;}; 

	    // The visited map is kept in 5x5 blocks and is updated only on the overworld.
	    if(text.location==0) { text.kartograph[text.x/5][text.y/5]=1; }


	    // Movement and every object's turn happen only when the target tile's readmap value is
	    // 2..9 and a direction was given. Any other key press on the map changes nothing here.
	    if(text.readmap(text.x+movex,text.y+movey)>1 && text.readmap(text.x+movex,text.y+movey)<10 && (movex!=0 || movey!=0)) {
		text.engage=0;

		// All 50 object slots are scanned without a break, so if several objects share the tile,
		// the last matching slot becomes the engaged one.
		for(e=0;e<=49;e++) {
		    if(text.kartenobject[e][0]==text.x+movex && text.kartenobject[e][1]==text.y+movey) {
			text.engage=text.kartenobject[e][2]; engagenr=e; levelmod=text.kartenobject[e][3]-1;
			text.engagenr=e;
		    }
		}

	    
		// The player is moved onto the target tile on trust. Every blocking branch below (combat,
		// shop, doors, quest givers) subtracts movex/movey again, so only free tiles and loot
		// pickups really move the player.
		text.x=text.x+movex; text.y=text.y+movey;

		int trefferwurf, defense, schaden;

		if(text.engage>0 && text.engage <30) {

		    text.x=text.x-movex; text.y=text.y-movey;
		    trefferwurf=zufall(10)+text.weapons[text.weapon][2]+text.weapon_craft_chance+text.skills[text.weapons[text.weapon][4]];
		    defense=text.enemy[text.engage][5]+levelmod;
		    text.damagemade=0;


		    if(trefferwurf>defense) {  // Spielerschaden bestimmen
			// Damage is the weapon minimum plus crafting bonus, plus a random spread of width
			// (max+craftmax)-(min+craftmin)+1, plus the weapon's skill. Armor and level then
			// reduce it, never below 0.
			schaden=text.weapons[text.weapon][0]+text.weapon_craft_mindamage+zufall(text.weapons[text.weapon][1]+text.weapon_craft_maxdamage-(text.weapons[text.weapon][0]+text.weapon_craft_mindamage)+1)+text.skills[text.weapons[text.weapon][4]];

			schaden=schaden-text.enemy[text.engage][3]-levelmod;
			if(schaden<0) {schaden=0;}
			text.damagemade=schaden;

			text.kartenobject[engagenr][4]=text.kartenobject[engagenr][4]-schaden; // Gegnerhp abziegen		 
			if(text.kartenobject[engagenr][4]<1) {

			    // Experience scales with the object's level in slot [3]. For example, base 10 at
			    // level 3 gives 10*4/2=20. It must be read before [3] is reset further down.
			    int gainedxp=(text.enemy[text.engage][6]*(text.kartenobject[engagenr][3]+1)/2); // Exp bekommen
			    text.experience=text.experience+gainedxp;


			    if(text.engage<25) {

				if(text.location==5 && engagenr<=text.enemys_dungeon1) {text.enemys_left--;}
				if(text.location==6 && engagenr<=text.enemys_dungeon2) {text.enemys_left--;}

				int goldst=text.enemy[text.engage][7]+zufall(text.enemy[text.engage][8]-text.enemy[text.engage][7]);
				// A defeated enemy turns into loot type 30 in the same slot. [4] becomes the gold
				// amount, using the old level before [3] is set to 0, which marks the loot as
				// gold.
				text.kartenobject[engagenr][2]=30;
				text.kartenobject[engagenr][4]=goldst*(text.kartenobject[engagenr][3]+1)/2;
				text.kartenobject[engagenr][3]=0;
				text.kartenobject[engagenr][5]=0;
				text.showkill=1;
				text.showmessage=text.intToStr(gainedxp)+" Опыт";
				e=zufall(6);
				// When zufall(6) returns 0 and the gold is under 150, the loot becomes a potion
				// instead ([3]=1). Its size in [4] is 1, 2 or 3 by the gold amount.
				if(e==0 && goldst<150) {
					text.kartenobject[engagenr][3]=1;
					if(goldst<21) {text.kartenobject[engagenr][4]=1;}
					if(goldst>20 && goldst<51) {text.kartenobject[engagenr][4]=2;}
					if(goldst>50) {text.kartenobject[engagenr][4]=3;}
				    }
				
			    }
			if(text.engage>=25 && text.engage<30) {
				text.kartenobject[engagenr][5]=0;
				text.kartenobject[engagenr][2]=0;
				// x=99 lies outside every map size set in this method (50, 30, 20), so the object
				// no longer matches any tile. [2]=0 frees the slot for the summon search.
				text.kartenobject[engagenr][0]=99;
				text.extraobj[text.location]--;
				text.showkill=1;
				text.showmessage="блокирован";
			    }
			}

		
		    }
		}

		if(text.engage==30) {  // Beute bekommen

		    // Gold is capped at 179999. The loot is removed only after it has been added.
		    if(text.kartenobject[engagenr][3]==0)  { text.gold=text.gold+ text.kartenobject[engagenr][4]; if(text.gold>179999) {text.gold=179999;} text.showmessage= text.intToStr(text.kartenobject[engagenr][4])+   "   зл"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; text.kartenobject[engagenr][5]=0; }
		    if(text.kartenobject[engagenr][3]==1)  { 
			// With 9 potions of this kind, the loot stays on the map and the message is shown in
			// parentheses.
			if(text.kartenobject[engagenr][4]==1) { if(text.potions1<9) { text.potions1++; text.showmessage= "20-Pot"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; }else { text.showmessage= "(20-Pot)";}}
			if(text.kartenobject[engagenr][4]==2) { if(text.potions2<9) { text.potions2++; text.showmessage= "50-Pot"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; }else { text.showmessage= "(50-Pot)";} }
			if(text.kartenobject[engagenr][4]==3) { if(text.potions3<9) { text.potions3++; text.showmessage= "100-Pot"; text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0; }else { text.showmessage= "(100-Pot)";} }
		    }
		    if(text.kartenobject[engagenr][3]==2)  { 
			if(text.numberofitems()<4) { text.additem(text.kartenobject[engagenr][4]);
			if(text.kartenobject[engagenr][4]<7) {text.showmessage="Ключ";}
			if(text.kartenobject[engagenr][4]>6) {text.showmessage="Предмет";}
			    text.kartenobject[engagenr][0]=99; text.kartenobject[engagenr][2]=0;
			} else { if(text.kartenobject[engagenr][4]<7) {text.showmessage="(Ключ)";} if(text.kartenobject[engagenr][4]>6) {text.showmessage="(Рюкзак)";}}
		    }
		}

		// The shop screen number comes from the object's slot [3]. Later screens write back into
		// [3], so reopening the object resumes at the stored stage.
		if(text.engage==40) { text.x=text.x-movex; text.y=text.y-movey; text.showstats=text.kartenobject[engagenr][3]; text.showpage=0; pressed=0; movex=0; movey=0;}// Shop
		if(text.engage==41 || text.engage==42) { text.x=text.x-movex; text.y=text.y-movey; if(text.kartenobject[text.engagenr][3]==1) { text.showstats=60; text.showpage=0; text.kartenobject[text.engagenr][5]=3;} if(text.kartenobject[text.engagenr][3]==2) { text.showstats=61; text.showpage=0; text.kartenobject[text.engagenr][0]=99; text.kartenobject[text.engagenr][2]=0;} pressed=0; movex=0; movey=0;}

		if(text.engage==50) {
		    text.copyobjects(0,1); text.location=1; text.oldx=text.x-movex; text.oldy=text.y-movey; text.x=15; text.y=28; text.xmapsize=30; text.ymapsize=30; movex=0; movey=0;
		}

		if(text.engage==51 || text.engage==53 || text.engage==55) { text.x=text.x-movex; text.y=text.y-movey; e=text.kartenobject[engagenr][4];
		    i=text.hasitem(e);
		    if(i<4) { text.kartenobject[engagenr][2]++; text.removeitem(i); text.showmessage="открыто!!";}
		    if(i>3) {text.showmessage="закрыто...";}
		}

		if(text.engage==52) {
		    e=text.kartenobject[engagenr][3]; text.copyobjects(0,e+2); text.location=2+e; text.oldx=text.x-movex; text.oldy=text.y-movey; text.x=11; text.y=18; text.xmapsize=20; text.ymapsize=20; movex=0; movey=0;
		}

		if(text.engage==54) {  // Dungeon
		    e=text.kartenobject[engagenr][3]; text.copyobjects(0,e+5); text.location=5+e; text.oldx=text.x-movex; text.oldy=text.y-movey; text.x=2; text.y=28; text.xmapsize=30; text.ymapsize=30; movex=0; movey=0;
	    	}


		// Fremde NPCs

		text.damagetaken=0;

		// After the player acts, every slot takes a turn. Hostile objects (type 1..29) next to the
		// player attack; all others may move or summon.
		for(e=0;e<=49;e++) {

		    if(((text.kartenobject[e][0]==text.x-1 || text.kartenobject[e][0]==text.x+1) && text.kartenobject[e][1]==text.y) || ((text.kartenobject[e][1]==text.y-1 || text.kartenobject[e][1]==text.y+1) && text.kartenobject[e][0]==text.x)) {
			// adjacent objects attack
			if(text.kartenobject[e][2]<30 && text.kartenobject[e][2]>0) { // Kampf



			levelmod=text.kartenobject[e][3]-1; 
			int gegnerart=text.kartenobject[e][2];
			trefferwurf=zufall(10)+text.enemy[gegnerart][4]+levelmod;
			defense=(text.armors[text.armor][0]);



			if(trefferwurf>defense) {
			    schaden=text.enemy[gegnerart][1]+zufall((text.enemy[gegnerart][2])-text.enemy[gegnerart][1])+1+levelmod;
			    schaden=schaden-text.armors[text.armor][1];
			    if(schaden<0) {schaden=0;}
			    text.damagetaken=text.damagetaken+schaden;
			}

			// Types 26, 28 and 29 disappear after one attack and free their extraobj count.
			if(text.kartenobject[e][2]==26 || text.kartenobject[e][2]==28 || text.kartenobject[e][2]==29) {text.kartenobject[e][5]=0; text.kartenobject[e][2]=0; text.kartenobject[e][0]=99; text.extraobj[text.location]--; }


			}

		    } else {

			    int summonenemy=0; int castchance=1;

		
			    // The chase range depends on movement mode [5]. Caster types override it, and they
			    // summon instead of moving.
			    if(text.kartenobject[e][5]==1) { maxxdistanz=4; maxydistanz=2;}
		    	    if(text.kartenobject[e][5]==2) { maxxdistanz=5; maxydistanz=3;}
			    if(text.kartenobject[e][5]==3) { maxxdistanz=5; maxydistanz=4;}
			    if(text.kartenobject[e][2]==12) { maxxdistanz=6; maxydistanz=3; summonenemy=25; castchance=7;}
			    if(text.kartenobject[e][2]==14) { maxxdistanz=5; maxydistanz=3; summonenemy=26; castchance=5;}
			    if(text.kartenobject[e][2]==16) { maxxdistanz=6; maxydistanz=3; summonenemy=27; castchance=7;}
			    if(text.kartenobject[e][2]==19) { maxxdistanz=5; maxydistanz=3; summonenemy=28; castchance=5;}
			    if(text.kartenobject[e][2]>=20 && text.kartenobject[e][2]<=24) { maxxdistanz=6; maxydistanz=4; summonenemy=29; castchance=4;}

			

			    if((text.kartenobject[e][5]>=1 && text.kartenobject[e][5]<=3) || summonenemy>=25) {

				int xdistanz=text.x-text.kartenobject[e][0]; int ydistanz=text.y-text.kartenobject[e][1]; wunschfeldx=text.kartenobject[e][0]; wunschfeldy=text.kartenobject[e][1]; // Bewegen

				// Only objects inside the open box react. maxxdistanz 4 means |dx| of at most 3.
				if(xdistanz<maxxdistanz && xdistanz>-maxxdistanz &&  ydistanz<maxydistanz && ydistanz>-maxydistanz) {

				    if(xdistanz<0) {wunschfeldx=text.kartenobject[e][0]-1;}
				    if(xdistanz>0) {wunschfeldx=text.kartenobject[e][0]+1;}
				    if(ydistanz<0) {wunschfeldy=text.kartenobject[e][1]-1;}
				    if(ydistanz>0) {wunschfeldy=text.kartenobject[e][1]+1;}
				    // Mode 3 stops closing along an axis once it is within 1 tile, so it stays out
				    // of reach diagonally.
				    if(xdistanz<2 && xdistanz>-2 && text.kartenobject[e][5]==3) { wunschfeldx=text.kartenobject[e][0]; }
				    if(ydistanz<2 && ydistanz>-2 && text.kartenobject[e][5]==3) { wunschfeldy=text.kartenobject[e][1]; }
				
				
				    ist_frei=0;
				    // The x step is tried first. The y step at the next check is tried only if the
				    // x step was not possible (ist_frei 0).
				    if(text.readmap(wunschfeldx,text.kartenobject[e][1])>1 && text.readmap(wunschfeldx,text.kartenobject[e][1])<10) {
				ist_frei=1;
				for(i=0;i<=49;i++) {
				    if(text.kartenobject[i][0]==wunschfeldx && text.kartenobject[i][1]==text.kartenobject[e][1]) {
					 ist_frei=0; 
				    }
				}
				if(ist_frei==1) { if(summonenemy==0) { 
				text.kartenobject[e][0]=wunschfeldx;

				// A mode-3 object reaching the lower left corner becomes passive ([5]=0, [3]=2)
				// and counts down people_left.
				if(text.kartenobject[e][0]<4 && text.kartenobject[e][1]>26 && text.kartenobject[e][5]==3) 
				    { text.kartenobject[e][5]=0; text.kartenobject[e][3]=2; text.people_left--; }

				}

				// Summons always search from slot 40 upward for an empty type. The extraobj limit
				// of 8 bounds how many exist per location.
				if(summonenemy>0 && text.extraobj[text.location]<8 && zufall(castchance)==0) { // Beschwören
				    i=40; 
				    while(text.kartenobject[i][2]!=0) {i++;}
				    text.kartenobject[i][2]=summonenemy;
				    text.kartenobject[i][3]=text.kartenobject[e][3];
				    text.kartenobject[i][4]=text.enemy[summonenemy][0];
				    text.kartenobject[i][5]=2;
				    text.kartenobject[i][0]=wunschfeldx;
				    text.kartenobject[i][1]=text.kartenobject[e][1];
				    text.extraobj[text.location]++;
				}

				    }
				}
				if(ist_frei==0 && text.readmap(text.kartenobject[e][0],wunschfeldy)>1 && text.readmap(text.kartenobject[e][0],wunschfeldy)<10) {
				ist_frei=1;
				for(i=0;i<=49;i++) {
				    if(text.kartenobject[i][0]==text.kartenobject[e][0] && text.kartenobject[i][1]==wunschfeldy) {
					 ist_frei=0;
				    }
				}
				if(ist_frei==1) { if(summonenemy==0) { 
				text.kartenobject[e][1]=wunschfeldy;  

				if(text.kartenobject[e][0]<5 && text.kartenobject[e][1]>25 && text.kartenobject[e][5]==3) 
				    { text.kartenobject[e][5]=0; text.kartenobject[e][3]=2; text.people_left--; }

				}


				if(summonenemy>0 && text.extraobj[text.location]<8 && zufall(castchance)==0) { // Beschwören
				    i=40;
				    while(text.kartenobject[i][2]!=0) {i++;}
				    text.kartenobject[i][2]=summonenemy;
				    text.kartenobject[i][3]=text.kartenobject[e][3];
				    text.kartenobject[i][4]=text.enemy[summonenemy][0];
				    text.kartenobject[i][5]=2;
				    text.kartenobject[i][1]=wunschfeldy;
				    text.kartenobject[i][0]=text.kartenobject[e][0]; 
				    text.extraobj[text.location]++;
				}

				   
				    }
				}
				}
			    }
		    }

		} // end for
	
		// Damage from all attackers is summed and applied once. Only hitpoints below 0, not
		// exactly 0, open death screen 102 and reset the stats.
		text.hitpoints=text.hitpoints-text.damagetaken;
		if(text.hitpoints<0) {
		    text.hitpoints=0;
		    text.showstats=102;
		    text.showpage=0;
		    text.maxhitpoints=1;
		    text.level=1;
		    text.experience=1;
		}
	    }
	}

	if(text.showstats==1) {
	    if(movex==-1) {text.showpage--;}
	    if(movex== 1) {text.showpage++;}
	    // The stats pages wrap around within 0..5.
	    if(text.showpage>5) {text.showpage=0;}
	    if(text.showpage<0) {text.showpage=5;}

	    if(text.showpage==0) {
		if(pressed==1 && text.potions1>0) {text.potions1--; text.hitpoints=text.hitpoints+20; if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
		if(pressed==2 && text.potions2>0) {text.potions2--; text.hitpoints=text.hitpoints+50; if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
		if(pressed==3 && text.potions3>0) {text.potions3--; text.hitpoints=text.hitpoints+100; if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
	    }
	}

	if(text.showstats>0) {
	    engagenr=text.engagenr;


	    // Key 5 closes every screen below 101. Screens 101 and above stay open.
	    if(pressed==5 && text.showstats<101) {text.showstats=0;}

	    if(text.showstats==10 && pressed==1 && text.gold>=text.kartenobject[engagenr][4]+5) { text.hitpoints=text.hitpoints+20; text.gold=text.gold-(text.kartenobject[engagenr][4]+5); if(text.hitpoints>text.maxhitpoints) {text.hitpoints=text.maxhitpoints;}}
	    if(text.showstats==11) {
		if(pressed==1 && text.gold>=text.kartenobject[engagenr][4]+10 && text.potions1<9) { text.potions1++; text.gold=text.gold-(text.kartenobject[engagenr][4]+10);}
		if(pressed==2 && text.gold>=text.kartenobject[engagenr][4]*2+30 && text.potions2<9) { text.potions2++; text.gold=text.gold-(text.kartenobject[engagenr][4]*2+30);}
		if(pressed==3 && text.gold>=text.kartenobject[engagenr][4]*3+70 && text.potions3<9) { text.potions3++; text.gold=text.gold-(text.kartenobject[engagenr][4]*3+70);}
	    }

	    if(text.showstats==12 || text.showstats==13) {
		if(movex==-1) {text.showpage--;}
		if(movex== 1) {text.showpage++;}
		if(text.showpage>2) {text.showpage=0;}
		if(text.showpage<0) {text.showpage=2;}

		// The offered armor index is capped at 19.
		if(text.showstats==12 && pressed==1) { e=text.armor+1+text.showpage; if(e>19) {e=19;}
		    // The armor price is its cost plus index times the shop value, minus half the current
		    // armor's cost as trade-in. It is charged only if strength also suffices.
		    if(text.armors[e][2]<=text.strength && (text.armors[e][3]+e*text.kartenobject[engagenr][4]-text.armors[text.armor][3]/2)<=text.gold) {
			text.gold=text.gold-(text.armors[e][3]+e*text.kartenobject[engagenr][4]-text.armors[text.armor][3]/2); text.armor=e;text.showstats=24;}
		}
		if(text.showstats==13 && pressed==1) { e=text.kartenobject[engagenr][4]+text.showpage;

		    if(text.weapons[e][3]<=text.dexterity && (text.weapons[e][5]-text.weapons[text.weapon][5]/2)<=text.gold) {
			// Buying a new weapon drops all crafting bonuses.
			text.gold=text.gold-(text.weapons[e][5]-text.weapons[text.weapon][5]/2); text.weapon=e; text.weapon_craft_chance=0; text.weapon_craft_mindamage=0; text.weapon_craft_maxdamage=0; text.showstats=24;}
		}
	    }


	    if(text.showstats>13 && text.showstats<21 && text.skillpoints>0 && pressed==1) {
		text.skillpoints--;
		     if(text.showstats==14 && text.skills[1]<9) {text.skills[1]++;}
		else if(text.showstats==15 && text.skills[2]<9) {text.skills[2]++;}
		else if(text.showstats==16 && text.skills[3]<9) {text.skills[3]++;}
		else if(text.showstats==17 && text.skills[4]<9) {text.skills[4]++;}
		else if(text.showstats==18) {text.strength++;}
		else if(text.showstats==19) {text.dexterity++;}
		else if(text.showstats==20) {text.maxhitpoints=text.maxhitpoints+10;}
	    }


	    if(text.showstats==26) { text.additem(text.kartenobject[engagenr][4]); text.kartenobject[engagenr][3]=25;}
	    if(text.showstats==27 && pressed==1) { e=text.kartenobject[engagenr][4]*150; if(text.gold>=e) {text.gold=text.gold-e; text.maxhitpoints=text.maxhitpoints+text.kartenobject[engagenr][4]; text.kartenobject[engagenr][3]=25; text.showstats=24;}}
	    if(text.showstats==28 && pressed==1) { i=0; e=text.kartenobject[engagenr][4];
		if(e==0 || e==1) {i=500+text.startlevel*50;}
		if(e==2) {i=750+text.startlevel*50;}
		if(text.gold>=i) { text.gold=text.gold-i;
		    if(e==0) { text.strength++; } 
		    if(e==1) { text.dexterity++; }
		    if(e==2) { text.skillpoints++; }

		text.kartenobject[engagenr][3]=25; text.showstats=24;}
	    }
	  if(text.showstats==29 && pressed==1) { int wert=text.kartenobject[engagenr][4];
		if(text.gold>=wert) {
		    add1=0; add2=0; add3=0;
		    wert=text.kartenobject[engagenr][4];
		    text.gold=text.gold-wert;
		    // The unit craft cost is (half the weapon price + 500)/14; a price of 200 gives
		    // 600/14=42. The payment must exceed two units. A hit-chance step costs three units.
		    i=(text.weapons[text.weapon][5]/2+500)/14;
		    if(wert>i*2 && (text.weapon_craft_chance<2+text.weapons[text.weapon][4] || text.weapon_craft_mindamage<9 || text.weapon_craft_maxdamage<9 )) {
			for(e=0;e<20;e++) {
			    int i2=zufall(5);
			    // The minimum-damage bonus may never reach the maximum-damage bonus, and both stop
			    // at 9. Gold left unspent by the 20 tries is not refunded.
			    if((i2==0 || i2==3) && wert>i && text.weapon_craft_mindamage+add2<9 && (text.weapon_craft_mindamage+add2<text.weapon_craft_maxdamage+add3)) {add2++; wert=wert-i;}
			    if((i2==1 || i2==4) && wert>i && text.weapon_craft_maxdamage+add3<9) {add3++; wert=wert-i;}
			    if(i2==2 && wert>i*3  && text.weapon_craft_chance+add1<2+text.weapons[text.weapon][4]) {add1++;wert=wert-i*3;}	

		}}
		    
		    text.weapon_craft_chance=text.weapon_craft_chance+add1; text.weapon_craft_mindamage=text.weapon_craft_mindamage+add2; text.weapon_craft_maxdamage=text.weapon_craft_maxdamage+add3;
		    text.kartenobject[engagenr][3]=25; text.showstats=24;
		}
	    }


	    if(text.showstats==30) {
		e=text.hasitem(text.kartenobject[engagenr][4]);
		if(e<4) { text.removeitem(e); text.showstats=34; i=text.kartenobject[engagenr][4];
		// The handed-in item id is reduced by 6 and stored as the reward tier. Screen 34 then pays
		// tier*startlevel*20 only for tiers below 4.
		text.kartenobject[engagenr][4]=i-6; text.kartenobject[engagenr][3]=34;		
		}
	    }
	    if(text.showstats==34) {
		e=text.kartenobject[engagenr][4];
		if(e<4) {text.gold=text.gold+text.kartenobject[engagenr][4]*text.startlevel*20; }
		text.kartenobject[engagenr][3]=25;
	    }
	    if(text.showstats==35) { if(text.hasitem(10)<4) { text.removeitem(text.hasitem(10)); text.showstats=50; text.kartenobject[engagenr][4]=0; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==36) { if(text.hasitem(11)<4 && text.hasitem(12)<4) { text.removeitem(text.hasitem(11)); text.removeitem(text.hasitem(12)); text.showstats=50; text.kartenobject[engagenr][4]=0; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==37) { if(text.enemys_left<1) { text.showstats=50; text.kartenobject[engagenr][4]=text.startlevel*200+100; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==38 || text.showstats==39) { if(text.people_left<1) { text.showstats=50; text.kartenobject[engagenr][4]=text.startlevel*200+100; text.kartenobject[engagenr][3]=50; }
	    }
	    if(text.showstats==40) { if(text.enemys_left<1) { text.showstats=199; }
	    }

////Dialog
	   if(text.showstats==50 && pressed==1) { text.showstats=51; text.kartenobject[engagenr][3]=51; text.createRewards(text.startlevel*200+100); pressed=0;}
	   // The dialog runs through stages 50, 51, 52 and 101. Each stage is mirrored into the
	   // object's [3] so the conversation resumes there.
	   if(text.showstats==51 && (pressed==1 || pressed==2 || pressed==3)) { text.showstats=52; text.kartenobject[engagenr][3]=52; text.gainRewards(pressed); pressed=0;}


	    if(text.showstats==52 && pressed==1) { text.newKey=text.createNewKey(); text.showstats=101; text.kartenobject[engagenr][3]=101; pressed=0;}
	}
	repaint();
    }
}
