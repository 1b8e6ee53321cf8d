package example.hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the whole game each frame. Images are held as fields and drawn by numeric map
 * and object codes, and the Runnable and CommandListener roles let it drive its own loop and
 * handle menu keys.
 */
class BouncingTextCanvas extends Canvas implements CommandListener, Runnable {
	private final Command statsCommand;
	private final BouncingText text;
	private Image wald;
	private Image wald_s1;
	private Image wald_s2;
	private Image gras;
	private Image gras_s1;
	private Image gras_s2;
	private Image fluss;
	private Image fluss2;
	private Image mauer;
	private Image hero;
	private Image citywall;
	private Image dungeonwall;
	private Image eingang;
	private Image eingang_open;
	private Image floor;
	private Image pakett;
	private Image cave;
	private Image cave_open;
	private Image door;
	private Image door_open;
	private Image raeuber;
	private Image schlange;
	private Image spinne;
	private Image golem;
	private Image ninja;
	private Image geist;
	private Image zombie;
	private Image riese;
	private Image tornado;
	private Image wolf;
	private Image vampir;
	private Image mutterspinne;
	private Image auge;	
	private Image zauberer; 
	private Image teufel;
	private Image beschwoerer;
	private Image minotaurier;
	private Image drache_g;
	private Image drache_b;
	private Image drache_r;
	private Image feuerball;
	private Image kleinspinne;
	private Image feuerelement;
	private Image feueratem;
	private Image eisatem;
	private Image buerger;
	private Image frau;
	private Image beute_in;
	private Image beute_out;
	private Image beute_schnee;
	private Image hero_g;
	private int start=0;
	
/**********************************************************************************************************************************/
/* BASIC GRAPHIC CLASS ************************************************************************************************************/
/**********************************************************************************************************************************/
	class BouncingText {
		private final int w;
		private final int h;
		private final int h2;
		private int center_x;
		private int center_y;
		private int show_x;
		private int show_y;
		private String string;
		private int x;
		private int y;
		private int showstats=0;
		private int showpage=0;
		private int hitpoints=40;
		private int maxhitpoints=40;
		private int strength=10;
		private int dexterity=10;
		private int weapon=1;
		private int weapon_craft_chance=0;
		private int weapon_craft_mindamage=0;
		private int weapon_craft_maxdamage=0;
		private int armor=1;
		private int skillpoints=0;
		private int[] skills;
		private int[] items;
		private int startlevel=1;
		private int level=1;
		private int enemys_left=0;
		private int experience=0;
		private int gold=50;
		private int potions1=1;
		private int potions2=1;
		private int potions3=0;
		private int engage=0;
		private int engagenr=0;
		private int damagemade=0;
		private int xmapsize=50;
		private int ymapsize=50;
		private int strWidth=0;
	    private int strHeight=0;
		public byte kartograph[][];
		public int kartenobject[][];
		public int niederschlag[][];
		public int niederschlag_add=0;
		public int is_niederschlag=0;
		public int niederschlag_summe=0;
		public int temperatur=20;
		public int mintemperatur=-5;
		public int maxtemperatur=5;
		public int	niederschlag_chance=60;
		public int temperatur_wechsel=100;
		public int niederschlag_wechsel=50;
		public int temperatur_wechsel_zaehler=0;
		public int niederschlag_wechsel_zaehler=0;
		public int water_add1;
		public int water_add2;
		public int location=0;
		private int enemy [][];
		private int weapons[][];
		private String weaponnames[];
		private int armors[][];
		private String armornames[];
		private String itemnames[];
		private String rewardnames[];
		public String showmessage;
		public String newKey="";
	    public int showkill=0;
		public int showwasser=0;

/**********************************************************************************************************************************/
/* here are starting the specific graphic commands ********************************************************************************/
/**********************************************************************************************************************************/			 

	private void draw(Graphics g) {
			// Font metrics are read once, on the first frame, from the Graphics font. Every
			// bottom-bar position below relies on strHeight being set before anything is drawn.
			if(strHeight<=0){
				Font f = g.getFont(); 
	  	        strHeight=f.getHeight(); 
	            strWidth=f.stringWidth(string); 
			}
			// showwasser drives the water animation; every 11 frames the shore arc jitter is
			// rolled again.
			showwasser++;
			if(showwasser>10){
				showwasser=0;
			    water_add1=-zufall(2);
			    water_add2=-zufall(2);
			};
     if(start>0){
     if(showstats==0){
		int playerx=center_x;
		int playery=center_y;
		int showx=x-center_x;
		int showy=y-center_y;
		// Near the left edge the window is pinned at column 0 and the hero is drawn at his true
		// column rather than at center_x.
		if(x<center_x){
			playerx=x;
			showx=0;
		};
		// Clamp the view at the right map edge: once x passes xmapsize - (show_x + 1 - center_x),
		// the window stops at xmapsize - (show_x + 1) and the hero sprite moves off centre
		// instead. With xmapsize 50, show_x 9 and center_x 5 the window stops scrolling once x >
		// 45.
		if(x>xmapsize-(show_x+1-center_x)){
			playerx=center_x+x-(xmapsize-(show_x+1-center_x));
			showx=xmapsize-(show_x+1);
		};
		// Same clamp as for x, applied to the top edge.
		if(y<center_y){
			playery=y;
			showy=0;		
		};
		// Same clamp as for x, applied to the bottom edge using ymapsize and show_y.
		if(y>ymapsize-(show_y+1-center_y)){
			playery=center_y+y-(ymapsize-(show_y+1-center_y));
			showy=ymapsize-(show_y+1);
		};
	 	// Hintergrund der Karte
		int xcount,ycount,grafiko; 
		for(xcount=0;xcount<=show_x;xcount++){
			for(ycount=0;ycount<=show_y;ycount++){
				// Tiles are 10 pixels with a 2-pixel margin; anchor 20 is TOP|LEFT, so every tile
				// and sprite is placed by its top-left corner.
				grafiko=readmap(showx+xcount,showy+ycount);
				
                if(grafiko==0) {g.drawImage(mauer,2+xcount*10,2+ycount*10,20);}
				// showwasser counts 0..10 and is reset in this method, so fluss and fluss2
				// alternate every five frames to animate water.
				if(grafiko==1 && showwasser<5) {g.drawImage(fluss,2+xcount*10,2+ycount*10,20);}
				if(grafiko==1 && showwasser>4) {g.drawImage(fluss2,2+xcount*10,2+ycount*10,20);}
				// Ground tiles switch graphics by accumulated snow: below 1000 plain, 1000..2499
				// light snow, 2500 and above full snow.
				if(grafiko==2 && niederschlag_summe<1000) {g.drawImage(gras,2+xcount*10,2+ycount*10,20);}
				if(grafiko==2 && niederschlag_summe>999 && niederschlag_summe<2500) {g.drawImage(gras_s1,2+xcount*10,2+ycount*10,20);}

				if(grafiko==2 && niederschlag_summe>2499){g.drawImage(gras_s2,2+xcount*10,2+ycount*10,20);}
				if(grafiko==3 && niederschlag_summe<1000) {g.drawImage(wald,2+xcount*10,2+ycount*10,20);}
				if(grafiko==3 && niederschlag_summe>999 && niederschlag_summe<2500) {g.drawImage(wald_s1,2+xcount*10,2+ycount*10,20);}
				if(grafiko==3 && niederschlag_summe>2499){g.drawImage(wald_s2,2+xcount*10,2+ycount*10,20);}
				if(grafiko==4){g.drawImage(floor,2+xcount*10,2+ycount*10,20);}
				if(grafiko==5){g.drawImage(pakett,2+xcount*10,2+ycount*10,20);}
				if(grafiko==11){g.drawImage(citywall,2+xcount*10,2+ycount*10,20);}
				if(grafiko==12){g.drawImage(dungeonwall,2+xcount*10,2+ycount*10,20);}
			}
		}	
		//Pseudo-3D
		if(location==0){
			if(niederschlag_summe<2500){g.setColor(150,255,0);}
			if(niederschlag_summe>2499){g.setColor(255,255,255);}
			for(xcount=0;xcount<=show_x;xcount++){
				for(ycount=0;ycount<=show_y;ycount++){
					int feldx=xcount+showx;
					int feldy=ycount+showy;
                    if(readmap(feldx,feldy)==1){
 					    // Each edge test checks feldx/feldy against 0 and 49 before reading a
 					    // neighbour, so readmap is never asked for a cell outside a 50x50 map.
 					    // These literals do not follow xmapsize or ymapsize.
 					    if(feldx>0 && feldy>0 && (readmap(feldx,feldy-1)==2 || readmap(feldx,feldy-1)==3)&& (readmap(feldx-1,feldy)==2 || readmap(feldx-1,feldy)==3)){
							// water_add1/2 are 0 or negative (set from -zufall(2)), so the corner
							// arcs shrink by a pixel now and then to make the shore flicker.
							g.fillArc(xcount*10+0, ycount*10+0, 5+water_add1, 5+water_add2, 270, 90);							
						}
						if(feldx<49 && feldy>0 && (readmap(feldx,feldy-1)==2 || readmap(feldx,feldy-1)==3)&& (readmap(feldx+1,feldy)==2 || readmap(feldx+1,feldy)==3)){
							g.fillArc(xcount*10+9, ycount*10+0, 5+water_add1, 5+water_add2, 180, 90);
						}
						if(feldx>0 && feldy<49 && (readmap(feldx,feldy+1)==2 || readmap(feldx,feldy+1)==3)&& (readmap(feldx-1,feldy)==2 || readmap(feldx-1,feldy)==3)){
							g.fillArc(xcount*10+0, ycount*10+9, 5+water_add2, 5, 0, 90);
						}
						if(feldx<49 && feldy<49 && (readmap(feldx,feldy+1)==2 || readmap(feldx,feldy+1)==3)&& (readmap(feldx+1,feldy)==2 || readmap(feldx+1,feldy)==3)){
							g.fillArc(xcount*10+9, ycount*10+9, 5, 5+water_add1, 90, 90);
						}
					}
				}
			}
		};
		if(location==0){
			g.setColor(68,68,255);
			for(xcount=0;xcount<=show_x;xcount++){
				for(ycount=0;ycount<=show_y;ycount++){
					int feldx=xcount+showx;
					int feldy=ycount+showy;
					// Land tiles next to water on two sides get a blue corner arc, rounding the
					// inner corner of the shore.
					if(readmap(feldx,feldy)==2 || readmap(feldx,feldy)==3){
						if(feldx<49 && feldy<49 && ((readmap(feldx+1,feldy)==1) && (readmap(feldx,feldy+1)==1))){
							g.fillArc(xcount*10+9, ycount*10+9, 5+water_add2, 5, 90, 90);
						}
						if(feldx>0 && feldy<49 && ((readmap(feldx-1,feldy)==1) && (readmap(feldx,feldy+1)==1))){
							g.fillArc(xcount*10+0, ycount*10+9, 5, 5+water_add2, 0, 90);
						} 
						if(feldx<49 && feldy>0 && ((readmap(feldx+1,feldy)==1) && (readmap(feldx,feldy-1)==1))){
							g.fillArc(xcount*10+9, ycount*10+0, 5+water_add2, 5+water_add1, 180, 90);
						} 
						if(feldx>0 && feldy>0 && ((readmap(feldx-1,feldy)==1) && (readmap(feldx,feldy-1)==1))){
							g.fillArc(xcount*10+0, ycount*10+0, 5+water_add2, 5+water_add2, 270, 90);
						}
					}
				}
			}
		};
		//Regen/schnee
		if(location==0){
			if(temperatur>0) g.setColor(0,0,255);
			if(temperatur<=0) g.setColor(255,255,255);
			// Once snow has piled past 500 in frost, the water animation is held still, which
			// reads as frozen water.
			if(temperatur<=0 && niederschlag_summe>500) showwasser=0;
			// niederschlag_add is the number of falling particles: it ramps up one per frame while
			// precipitation is on and down one per frame while it is off, clamped to 0..38.
			if(is_niederschlag==1){ 
				niederschlag_add=niederschlag_add+1; 
				showwasser++;
			};
			if(is_niederschlag==0) niederschlag_add=niederschlag_add-1;
			// The upper limit of 38 keeps particle indices 1..38 inside the niederschlag array,
			// which must therefore have at least 39 rows.
			if(niederschlag_add>38) niederschlag_add=38;
			if(niederschlag_add<0) niederschlag_add=0;
			// Snow builds up by the current particle count per frame in frost and melts 30 per
			// frame above zero. Hitting the 5000 cap forces a thaw at 10 degrees.
			if(temperatur<=0) niederschlag_summe+=niederschlag_add;
			if(temperatur>0) niederschlag_summe-=30;
			if(niederschlag_summe>5000){ 
				niederschlag_summe=5000;
				temperatur=10;
			}
			if(niederschlag_summe<0) niederschlag_summe=0;
			niederschlag_wechsel_zaehler=niederschlag_wechsel_zaehler-1;
			temperatur_wechsel_zaehler=temperatur_wechsel_zaehler-1;
			if(niederschlag_wechsel_zaehler<0){
				// Every niederschlag_wechsel frames a roll decides precipitation; with
				// niederschlag_chance 60 it is on when zufall(100) is below 60.
				int i=zufall(100);
				if(niederschlag_chance>i) is_niederschlag=1;
				else is_niederschlag=0;
				niederschlag_wechsel_zaehler=niederschlag_wechsel;
			}
			if(temperatur_wechsel_zaehler<0){
				// New temperature is drawn from mintemperatur up to about maxtemperatur; with -5
				// and 5 that is zufall(10) - 5.
				temperatur=zufall(maxtemperatur-mintemperatur)+mintemperatur;
				temperatur_wechsel_zaehler=temperatur_wechsel;
			}
		};
		if(location==0 && niederschlag_add>0){
			int e;
			for(e=1;e<=niederschlag_add;e++){
     			// Particle state in column 2: 0 means respawn, 1..3 means falling, 4 means landed.
     			// A landed particle is reset so it respawns in the same frame.
     			if(niederschlag[e][2]==4) niederschlag[e][2]=0;
				if(niederschlag[e][2]==0){
					// Spawn keeps particles inside the screen: x lies in 3..w-6 before later
					// clamping, y lies in 2..h-8.
					niederschlag[e][0]=zufall(w-8)+3;
					niederschlag[e][1]=zufall(h-9)+2;
					niederschlag[e][2]=1;
				};
				if(niederschlag[e][2]<4){
					niederschlag[e][2]=niederschlag[e][2]+1;
					niederschlag[e][1]=niederschlag[e][1]+1;
					// Rain falls two pixels per step and snow falls one.
					if(temperatur>0) niederschlag[e][1]=niederschlag[e][1]+1;
					if(niederschlag[e][0]<2) niederschlag[e][1]=2;
		    		if(niederschlag[e][0]>w-4) niederschlag[e][0]=w-4;
					// Particles stop at h-7, just above the bottom bar, and are marked landed.
					if(niederschlag[e][1]>h-7){
						niederschlag[e][1]=h-7;
						niederschlag[e][2]=4;
					}
				};
				if(temperatur>0) g.drawLine(niederschlag[e][0],niederschlag[e][1],niederschlag[e][0],niederschlag[e][1]+2);
				if(temperatur<=0) g.drawRect(niederschlag[e][0],niederschlag[e][1],1,1);
			}
		};
	 	// Entitys in der Karte
		int e,i;
        // kartenobject always has 50 entries here; column 0 is x, column 1 is y, column 2 is the
        // sprite code, and columns 3 and 4 are used by the markers and dialogs below.
        for(e=0;e<=49;e++){
			xcount=kartenobject[e][0]-showx;
			ycount=kartenobject[e][1]-showy;
			if(xcount>=0 && xcount<=show_x && ycount>=0 && ycount <=show_y){
                grafiko=kartenobject[e][2];
                if(grafiko==1) g.drawImage(schlange,2+xcount*10,2+ycount*10,20);
                if(grafiko==2) g.drawImage(raeuber,2+xcount*10,2+ycount*10,20);
                if(grafiko==3) g.drawImage(spinne,2+xcount*10,2+ycount*10,20);
                if(grafiko==4) g.drawImage(golem,2+xcount*10,2+ycount*10,20);
                if(grafiko==5) g.drawImage(ninja,2+xcount*10,2+ycount*10,20);
                if(grafiko==6) g.drawImage(wolf,2+xcount*10,2+ycount*10,20);
                if(grafiko==7) g.drawImage(geist,2+xcount*10,2+ycount*10,20);
                if(grafiko==8) g.drawImage(riese,2+xcount*10,2+ycount*10,20);
                if(grafiko==9) g.drawImage(tornado,2+xcount*10,2+ycount*10,20);
				if(grafiko==10) g.drawImage(zombie,2+xcount*10,2+ycount*10,20);
				if(grafiko==11) g.drawImage(vampir,2+xcount*10,2+ycount*10,20);				
				if(grafiko==12) g.drawImage(mutterspinne,2+xcount*10,2+ycount*10,20);
				if(grafiko==13) g.drawImage(teufel,2+xcount*10,2+ycount*10,20);				
				if(grafiko==14) g.drawImage(zauberer,2+xcount*10,2+ycount*10,20);				
				if(grafiko==15) g.drawImage(auge,2+xcount*10,2+ycount*10,20);				
				if(grafiko==16) g.drawImage(beschwoerer,2+xcount*10,2+ycount*10,20);				
				if(grafiko==17) g.drawImage(minotaurier,2+xcount*10,2+ycount*10,20);				
				if(grafiko==18) g.drawImage(drache_g,2+xcount*10,2+ycount*10,20);
				if(grafiko==19) g.drawImage(drache_b,2+xcount*10,2+ycount*10,20);
				if(grafiko>19 && grafiko<24) g.drawImage(drache_r,2+xcount*10,2+ycount*10,20);
				if(grafiko==25) g.drawImage(kleinspinne,2+xcount*10,2+ycount*10,20);
				if(grafiko==26) g.drawImage(feuerball,2+xcount*10,2+ycount*10,20);
				if(grafiko==27) g.drawImage(feuerelement,2+xcount*10,2+ycount*10,20);
				if(grafiko==28) g.drawImage(eisatem,2+xcount*10,2+ycount*10,20);
				if(grafiko==29) g.drawImage(feueratem,2+xcount*10,2+ycount*10,20);
				// Code 30 picks one of three pictures by place and snow: outdoors with snow,
				// indoors, or outdoors without snow.
				if(grafiko==30 && location==0 && niederschlag_summe>2499) g.drawImage(beute_schnee,2+xcount*10,2+ycount*10,20);
				if(grafiko==30 && location>0) g.drawImage(beute_in,2+xcount*10,2+ycount*10,20);
				if(grafiko==30 && location==0 && niederschlag_summe<2500) g.drawImage(beute_out,2+xcount*10,2+ycount*10,20);
				if(grafiko==40) g.drawImage(buerger,2+xcount*10,2+ycount*10,20);
				if(grafiko==41) g.drawImage(frau,2+xcount*10,2+ycount*10,20);
				if(grafiko==42) g.drawImage(buerger,2+xcount*10,2+ycount*10,20);
				if(grafiko==50) g.drawImage(eingang_open,2+xcount*10,2+ycount*10,20);
				if(grafiko==51) g.drawImage(cave,2+xcount*10,2+ycount*10,20);
				if(grafiko==52) g.drawImage(cave_open,2+xcount*10,2+ycount*10,20);
				if(grafiko==53) g.drawImage(eingang,2+xcount*10,2+ycount*10,20);
				if(grafiko==54) g.drawImage(eingang_open,2+xcount*10,2+ycount*10,20);
				if(grafiko==55) g.drawImage(door,2+xcount*10,2+ycount*10,20);
				if(grafiko==56) g.drawImage(door_open,2+xcount*10,2+ycount*10,20);
				// Codes 25 and above carry no marker. Lower codes get a row of kartenobject[e][3]
				// white dots on a blue strip, drawn above the sprite, or below it on the top row
				// so it stays on screen.
				if (grafiko>24){
				  }else{
					int placey;
				    if(ycount==0){placey=2+ycount*10+11;}else{placey=2+ycount*10-3;}
					// Centring: each dot takes 2 pixels, so the row starts kartenobject[e][3]
					// pixels left of the tile centre; 3 dots span 7 pixels.
					int placex=2+xcount*10+5-kartenobject[e][3];
					g.setColor(0,0,255);
					g.fillRect(placex-1, placey-1, kartenobject[e][3]*2+1, 3);
					g.setColor(255,255,255);
					for(i=1;i<=kartenobject[e][3];i++){
				        g.fillRect(placex, placey, 1, 1);
						placex=placex+2;
					}
				}
			}
		}
		// engage 1..29 marks a fight. engage 30 and the entrance codes 51/53/55 show messages, and
		// showkill switches a fight from hit or miss output to the message text.
		if(engage>0 && engage<30 && showkill==0){
			if(damagemade==0){
				g.setColor(255,255,255);
				g.fillRect(60,h2-strHeight,w-65,strHeight);
				g.setColor(127,127,127);
				g.drawString("промах", 62, h2-strHeight, 20);
			}
			if(damagemade>0){
				g.setColor(255,255,255);
				g.fillRect(65,h2-strHeight,w-70,strHeight);
				g.setColor(255,0,0);
				g.drawString("+"+intToStr(damagemade), 67, h2-strHeight, 20);
			}
			g.setColor(255,255,255);
			g.fillRect(38,4,32,4);
			g.setColor(0,0,0);
			g.fillRect(39,5,30,2);
			// Enemy bar width is 30 * current value / (enemy[engage][0] *
			// (kartenobject[engagenr][3] + 2) / 3); with a base of 12 and
			// kartenobject[engagenr][3] = 1 the divisor is 12, so 6 left draws a 15-pixel bar. The
			// divisor is integer math and is zero when the base is below 2 and
			// kartenobject[engagenr][3] is 1, which throws ArithmeticException.
			i=(30*kartenobject[engagenr][4])/(enemy[engage][0]*(kartenobject[engagenr][3]+2)/3);
			g.setColor(255,0,0);
			g.fillRect(39,5,i,2);
		}
		if(engage>0 && engage<30 && showkill==1){
			g.setColor(150,150,150);
			g.fillRect(45,h2-strHeight,w-50,strHeight);
			g.setColor(0,0,0);
			g.drawString(showmessage, 47, h2-strHeight, 20);
		}
		if(engage==30){
			g.setColor(127,127,127);
			g.fillRect(40,h2-strHeight,w-45,strHeight);
			g.setColor(255,255,150);
			g.drawString(showmessage, 42, h2-strHeight, 20);
		}
		if(engage==51 || engage==53 || engage==55){
			g.setColor(0,255,0);
			// This compares string identity, not contents, so it matches only when showmessage
			// holds that very literal instance.
			if(showmessage=="закрыто..."){g.setColor(255,0,0);}
			g.fillRect(30,h2-strHeight,w-35,strHeight);
			g.setColor(255,255,255);
			g.drawString(showmessage, 42, h2-strHeight, 20);
		}
		g.setColor(255,255,255);
		g.fillRect(4,4,32,4);
		g.setColor(0,0,0);
		g.fillRect(5,5,30,2);
	    // Player bar is 30 pixels at full health: 20 of 40 hitpoints gives 15. maxhitpoints must
	    // stay above zero or this divides by zero.
	    i=(hitpoints*30)/maxhitpoints;
		g.setColor(0,220,0);
		g.fillRect(5,5,i,2);
    	g.drawImage(hero,2+playerx*10,2+playery*10,20);
	 }
	 if (showstats==1){
		// Opening the stats pages always ends any engagement.
		engage=0;
		g.setColor(255,255,255);
		if(showpage==0){
    		g.drawString("Сил:"+intToStr(strength), 0, 0, 20);
    		g.drawString("   Лов:"+intToStr(dexterity), 45, 0, 20);
			g.drawString("HP :"+intToStr(hitpoints)+"/"+intToStr(maxhitpoints), 0, strHeight-1, 20);
			g.drawString("исп. зелья:", 0, strHeight*2, 20);
			g.drawString("1:+"+"20("+intToStr(potions1)+")2:+50("+intToStr(potions2)+")", 0, strHeight*3+0, 20);
			g.drawString("3:+100("+intToStr(potions3)+")", 0, strHeight*4-1, 20);
		}				
		if(showpage==1){
    		g.drawString("Уровень:"+intToStr(level), 0, 0, 20);
    		g.drawString("Золото:"+intToStr(gold), 0, strHeight*1, 20);
			g.drawString("Опыт:"+intToStr(experience), 0, strHeight*2, 20);
			// Experience needed for the next level is level*(level+1)*25; level 3 needs 300.
			g.drawString("След:"+intToStr(((level+1)*level*50)/2), 0, strHeight*3, 20);
			g.drawString("Очки умений:"+intToStr(skillpoints), 0, strHeight*4, 20);
		}						
		if(showpage==2){
		    if(weapon_craft_mindamage+weapon_craft_maxdamage+weapon_craft_chance>0) {
				g.setColor(60,60,50); 
				g.fillRect(0, 12, 95, 20);
				g.setColor(127,127,80);
				// The craft bar grows 3 pixels per point of min and max bonus and 9 per point of
				// chance; for example 2+3+1*3 = 8 points gives 24 pixels. It is not clipped to the
				// 95-pixel box.
				g.fillRect(0, 12, (weapon_craft_mindamage+weapon_craft_maxdamage+(weapon_craft_chance*3))*3, 20);
			};
			g.setColor(255,255,255);
			// weapons[weapon][4] chooses which skill adds to damage and chance. The first line
			// includes the skill, the second is the bare weapon.
			int e=skills[weapons[weapon][4]];
    		g.drawString("Урн:"+intToStr(weapons[weapon][0]+e+weapon_craft_mindamage)+"-"+intToStr(weapons[weapon][1]+e+weapon_craft_maxdamage), 0, 0, 20);
			g.drawString("/+"+intToStr(weapons[weapon][2]+e+weapon_craft_chance), 62, 0, 20);
			g.drawString(weaponnames[weapon], 0, strHeight+1, 20);
    		g.drawString("Урн:"+intToStr(weapons[weapon][0]+weapon_craft_mindamage)+"-"+intToStr(weapons[weapon][1]+weapon_craft_maxdamage), 0, strHeight*2, 20);
			g.drawString("/+"+intToStr(weapons[weapon][2]+weapon_craft_chance), 62, strHeight*2, 20);
			g.drawString(armornames[armor],0, strHeight*3+1, 20);
			g.drawString(intToStr(armors[armor][0]),0,strHeight*4, 20);
			g.drawString("-Урн:"+intToStr(armors[armor][1]),22,strHeight*4, 20);
		}
		if (showpage==3){
			g.drawString("Умения:",0, 0,20);
			g.drawString("Дубин:  ",0,strHeight*1+3, 20);
    		g.drawString(intToStr(skills[1]),54,strHeight*1+3, 20);
			g.drawString("Кинжл:",0,strHeight*2+2, 20);
    		g.drawString(intToStr(skills[2]),54,strHeight*2+2, 20);
			g.drawString("Меч: ",0,strHeight*3+1, 20);
    		g.drawString(intToStr(skills[3]),54,strHeight*3+1, 20);
			g.drawString("Топор:",0,strHeight*4, 20);
    		g.drawString(intToStr(skills[4]),54,strHeight*4, 20);
		}						
		if (showpage==4){
			g.drawString("Предметы:",0, 0,20);
			for(int e=0;e<4;e++)
			{
			  g.drawString(itemnames[items[e]], 0, 12+e*(strHeight-1), 20);
			}
		}
		if (showpage==5){
		    g.setColor(63,63,0);
		    g.fillRect(1, 1, 50, 50);
    		g.setColor(255,255,255);
			g.drawString("Карта", 55, 0, 20);
			if(location>0){
				g.drawString("Не в", 20, h-45, 20);
				if(location==1)g.drawString("городе!!", 20, h-33, 20);	
				if(location>1)g.drawString("подземелье!", 20, h-33, 20);
			}
			if(location==0){
				int e,i;
		        for(e=0;e<50;e++){
					for(i=0;i<50;i++){
					// kartograph has one flag per 5x5 block of map, so only uncovered blocks are
					// drawn, one pixel per map cell.
					if(kartograph[e/5][i/5]==1)
					{
		                if(readmap(e,i)==0) g.setColor(127,127,127);
						if(readmap(e,i)==1) g.setColor(0,0,255);
						if(readmap(e,i)==2 || readmap(e,i)==3) g.setColor(0,180,0);
						if(readmap(e,i)>10){
						  g.setColor(255,255,255);
			              g.fillRect(e, i, 2, 2);
						}
						g.drawLine(e+1,i+1,e+1,i+1);
					}
				   }
				}
				g.setColor(255,255,255);
				// Crosshair lines mark the player's map cell.
				g.drawLine(0, y, 51, y);
				g.drawLine(x, 0, x, 51);
			}
		}
		g.setColor(100,100,100);
		g.fillRect(72,h2-strHeight+3,w-72,strHeight-1);
		g.setColor(255,255,255);
		g.drawString("6:>>",73,h2-strHeight+3,20);
	}
	if(showstats>9 && showstats<101){
		g.setColor(255,255,255);
		g.drawString("5: покинуть",0,h2-strHeight+3,20);
	}
	if(showstats==10){
		g.setColor(255,255,255);
		g.drawString("Целитель",0,0,20);
		g.drawString("1:Лечение 20HP="+intToStr(kartenobject[engagenr][4]+5)+"зл",0,strHeight+1,20);
		g.drawString("HP: "+intToStr(hitpoints)+"/"+intToStr(maxhitpoints),0,strHeight*2+1,20);
		g.drawString("Золото: "+intToStr(gold),0,strHeight*3,20);
	}
	if(showstats==11){
		g.setColor(255,255,255);
		g.drawString("Зелье"+"("+intToStr(gold)+" Зол)",0,0,20);
		g.drawString("1:20HP="+intToStr(kartenobject[engagenr][4]+10)+" ("+potions1+")",0,strHeight+1,20);
		g.drawString("2:50HP="+intToStr(kartenobject[engagenr][4]*2+30)+" ("+potions2+")",0,strHeight*2,20);
		g.drawString("3:100HP="+intToStr(kartenobject[engagenr][4]*3+70)+" ("+potions3+")",0,strHeight*3-1,20);
	}
	if(showstats==12){
		// The shop offers armour one step above the current one plus the page offset, capped at
		// 19, so armors needs at least 20 rows.
		int e=armor+showpage+1;
		if(e>19) e=19;
		// Price is the base price plus index times the shop factor, minus half the price of the
		// worn armour. Unlike weapons, this is not floored at 0.
		int i=armors[e][3]+e*kartenobject[engagenr][4]-armors[armor][3]/2;
		// Red or green backgrounds flag whether the player meets the requirement and can afford
		// the item. Only colour changes; the text is the same either way.
		if (text.strength<armors[e][2]){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(0,strHeight*3,44,strHeight-1);
		if (text.gold<i){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(44,strHeight*3,51,strHeight-1);
		g.setColor(255,255,255);
    		g.drawString("Защита("+intToStr(gold)+")",0, 0,20);
    		g.drawString("1:"+armornames[e],0, strHeight*1+1,20);
    		g.drawString("КЗ:"+intToStr(armors[e][0]),0,strHeight*2,20);
    		g.drawString("-Урн:"+intToStr(armors[e][1]),35,strHeight*2,20);
    		g.drawString("Сил:"+intToStr(armors[e][2]),0,strHeight*3,20);
    		g.drawString("     зл:"+intToStr(i),45,strHeight*3,20);
		g.setColor(100,100,100);
		g.fillRect(72,h2-strHeight+3,w-72,strHeight-1);
		g.setColor(255,255,255);
		g.drawString("6:>>",73,h2-strHeight+3,20);
	}
	if(showstats==13){
		int e=kartenobject[engagenr][4]+showpage;
		// Weapon price is the new price minus half the current one, floored at 0. With prices of
		// 100 and 60 the player pays 70.
		int i=weapons[e][5]-weapons[weapon][5]/2;
		if (i<0) i=0;
		if (text.dexterity<weapons[e][3]){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(0,strHeight*3,44,strHeight-1);
		if (text.gold<i){ g.setColor(255,0,0);}
		else {g.setColor(0,200,0);}
		g.fillRect(44,strHeight*3,51,strHeight-1);
		g.setColor(255,255,255);
    		g.drawString("Оружие("+intToStr(gold)+")",0, 0,20);
    		g.drawString("1:"+weaponnames[e],0, strHeight*1+1,20);
    		g.drawString("Урн:"+intToStr(weapons[e][0])+"-"+intToStr(weapons[e][1]),0,strHeight*2,20);
    		g.drawString("/+"+intToStr(weapons[e][2]),62,strHeight*2,20);
    		g.drawString("   Лов:"+intToStr(weapons[e][3]),0,strHeight*3,20);
    		g.drawString("     зл:"+intToStr(i),45,strHeight*3,20);
			g.setColor(100,100,100);
			g.fillRect(72,h2-strHeight+3,w-72,strHeight-1);
			g.setColor(255,255,255);
			g.drawString("6:>>",73,h2-strHeight+3,20);
	}
	if(showstats>13 && showstats<21){
		 g.setColor(255,255,255);
		 String wastext="1: ";
  	     if(showstats==14) wastext=(wastext+"дубина  ("+intToStr(skills[1])+")");
 	     if(showstats==15) wastext=(wastext+"кинжал  ("+intToStr(skills[2])+")");
	     if(showstats==16) wastext=(wastext+"меч ("+intToStr(skills[3])+")");
	     if(showstats==17) wastext=(wastext+"топор ("+intToStr(skills[4])+")");
	     if(showstats==18) wastext=(wastext+"Сила ("+intToStr(strength)+")");
	     if(showstats==19) wastext=(wastext+"Ловкость ("+intToStr(dexterity)+")");
	     if(showstats==20) wastext=(wastext+"+10HP ("+intToStr(maxhitpoints)+")");
	     g.drawString("Тренировка",0,0,20);;
	     g.drawString(wastext, 0, strHeight*1+1, 20);
   	     g.drawString("Очки умений: "+intToStr(skillpoints), 0, strHeight*2+2, 20);
		}
if(showstats==24){
		 g.setColor(255,255,255);
		 g.drawString("Спасибо!",0,0,20);
    	 g.drawString("Ещё увидимся!.", 0, strHeight*1+1, 20);
}
if(showstats==25){
		 g.setColor(255,255,255);
		 g.drawString("Привет! Извини, но я",0,0,20);
    	 g.drawString("не могу вам помочь.", 0, strHeight*1+1, 20);
}
if(showstats==26){
		 g.setColor(255,255,255);
		 g.drawString("Вот, возьми этот ",0,0,20);
		 g.drawString("ключ. Мне не нужен\n", 0, strHeight-1, 20);
    	 g.drawString("он больше...", 0, strHeight*2-2, 20);
}
if(showstats==27){
		 g.setColor(255,255,255);
		 g.drawString("Вы хотите",0,0,20);
    	 g.drawString("больше очков к атаке?", 0, strHeight-1, 20);
		 // The offer reads kartenobject[engagenr][4] HP for 150 times that much gold.
		 g.drawString("1:"+intToStr(kartenobject[engagenr][4])+"HP="+intToStr(kartenobject[engagenr][4]*150)+"зл", 0, strHeight*2-2, 20);
}
if(showstats==28){
		 g.setColor(255,255,255);
		 g.drawString("Привет! Хочешь увеличить\n",0,0,20);
		 if(kartenobject[engagenr][4]==0){
			 g.drawString("силу? ", 0, strHeight-1, 20);
			 // Attribute prices scale with startlevel, not level: startlevel 1 gives 550 gold, or
			 // 800 for a skill point.
			 g.drawString("1: сил+1="+intToStr(startlevel*50+500)+"зл", 0, strHeight*2, 20);
		 }
		 if(kartenobject[engagenr][4]==1){
			 g.drawString("ловкость? ", 0, strHeight-1, 20);
			 g.drawString("1: лов+1="+intToStr(startlevel*50+500)+"зл", 0, strHeight*2, 20);
		 }
		 if(kartenobject[engagenr][4]==2){
			 g.drawString("очки умений? ", 0, strHeight-1, 20);
			 g.drawString("1:SP+1="+intToStr(startlevel*50+750)+"зл", 0, strHeight*2, 20);
		 } 
}
if(showstats==29){
		 g.setColor(255,255,255);
		 g.drawString("Хорошее оружие, но",0,0,20);
    	 g.drawString("я могу", 0, strHeight-1, 20);
    	 g.drawString("улучшить его", 0, strHeight*2-2, 20);
    	 g.drawString("1: за"+intToStr(kartenobject[engagenr][4])+" Зол.", 0, strHeight*3-1, 20);
}
if(showstats==30){
		 g.setColor(255,255,255);
		 g.drawString("Здравствуйте. Я потерял",0,0,20);
    	 g.drawString(itemnames[kartenobject[engagenr][4]]+".", 0, strHeight-1, 20);
    	 g.drawString("Найдите и я", 0, strHeight*2-2, 20);
    	 g.drawString("я вознагражу вас! ", 0, strHeight*3-3, 20);
}
if(showstats==34){
		g.setColor(255,255,255);
		g.drawString("Спасибо! ",0,0,20);
		// The reward is shown only for values below 4, paying value * startlevel * 20 gold.
		if(kartenobject[engagenr][4]<4){g.drawString("Взять"+intToStr(kartenobject[engagenr][4]*startlevel*20)+" Золото",0,strHeight-1,20);}
		g.drawString("как награду.", 0, strHeight*2-2, 20);
}
if(showstats>=35 && showstats<=45){
	 g.setColor(0,200,0);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Ваш квест:",2,0,20);
}
if(showstats==35){
     g.setColor(255,255,255);
     g.drawString("Найдите книгу",0,strHeight+1,20);
	 g.drawString("силы и ",0,strHeight*2,20);
	 g.drawString("принесите мне.",0,strHeight*3-1,20);
}
if(showstats==36){
     g.setColor(255,255,255);
     g.drawString("Принесите мне 2",0,strHeight+1,20);
	 g.drawString("магических предмета",0,strHeight*2,20);
	 g.drawString("в подземелье.",0,strHeight*3-1,20);
}
if(showstats==37){
     g.setColor(255,255,255);
	 // Wording switches once fewer than 10 enemies remain.
	 if(enemys_left>9){
	     g.drawString("Отомстить. ",0,strHeight+1,20);
		 g.drawString("Убить всех монстров",0,strHeight*2,20);
		 g.drawString("в подземельях.",0,strHeight*3-1,20);
	 }
	 if(enemys_left<10){
	     g.drawString("Спешите! Туда\n",0,strHeight+1,20);
		 g.drawString("are "+intToStr(enemys_left)+" ещё",0,strHeight*2,20);
		 g.drawString("осталось врагов.",0,strHeight*3-1,20);
	 }
}
if(showstats==38){
     g.setColor(255,255,255);
     g.drawString("Моя дочь",0,strHeight+1,20);
	 g.drawString("была похищена.",0,strHeight*2,20);
	 g.drawString("Спасите её...",0,strHeight*3-1,20);
}
if(showstats==39){
     g.setColor(255,255,255);
     g.drawString("Они захватили 4",0,strHeight+1,20);
	 g.drawString("наших жителей.",0,strHeight*2,20);
	 g.drawString("Верните их.",0,strHeight*3-1,20);
}
if(showstats==40){
     g.setColor(255,255,0);
     g.drawString("Концовка",0,strHeight+1,20);
	 g.drawString("квест. Освободите нас",0,strHeight*2,20);
	 g.drawString("от всех драконов.\n",0,strHeight*3-1,20);
}
if(showstats==50){
	 g.setColor(0,200,0);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Квест выполнен!",2,0,20);
     g.setColor(255,255,255);
     g.drawString("Спасибо тебе за",0,strHeight+1,20);
	 g.drawString("ваша помощь... ",0,strHeight*2,20);
	 g.drawString("1: выбрать награду",0,strHeight*3-1,20);
}
if(showstats==51){
	 g.setColor(0,0,255);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Выбор награды",2,0,20);
	 g.drawString("1:"+rewardnames[1],0,strHeight,20);
	 g.drawString("2:"+rewardnames[2],0,strHeight*2,20);
	 g.drawString("3:"+rewardnames[3],0,strHeight*3,20);
}
if(showstats==52){
	 g.setColor(0,200,0);
	 g.fillRect(0,0,w-1,strHeight);
	 g.setColor(255,255,255);
	 g.drawString("Поздравляем!",2,0,20);
     g.drawString("Ваш помощник",0,strHeight,20);
	 g.drawString("успешно... ",0,strHeight*2,20);
	 g.drawString("1: След.",0,strHeight*3,20);
}
if(showstats==60){
		 g.setColor(255,255,255);
		 g.drawString("пожалуйста, принесите\n",0,0,20);
    	 g.drawString("меня из него", 0, strHeight, 20);
    	 g.drawString("подземелье. Я должен", 0, strHeight*2, 20);
    	 g.drawString("возвращайся ко мне...",0,strHeight*3,20);
}
if(showstats==61){
		 g.setColor(255,255,255);
		 g.drawString("Спасибо!",0,0,20);
    	 g.drawString("Сейчас приду", 0, strHeight, 20);
    	 g.drawString("домой...",0,strHeight*2,20);
}
if(showstats==101){
   g.setColor(255,255,0);
   g.fillRect(1,1,w-2,h2-1);
   g.setColor(255,0,0);
   g.fillRect(2,2,w-4,h2-3);
   g.setColor(0,0,0);
   g.drawRect(5,strHeight*3-8,w-11,strHeight*2+1);
   g.setColor(255,255,255);
   g.drawString("Рестарт", 3, 3, 20);
   g.drawString("и введите имя:", 3, strHeight+2, 20);
   String ausgabe1="";
   String ausgabe2="";
  // newKey must hold at least 20 characters; the name is split into 11 and then 9 characters on
  // two lines, reading indices 0..10 and 11..19, or charAt throws.
  for(int e=0;e<=10;e++){
   ausgabe1=ausgabe1+newKey.charAt(e);
   if(e<9)ausgabe2=ausgabe2+newKey.charAt(e+11);
  }
   g.drawString(ausgabe1, 10, strHeight*3-6, 20);
   g.drawString(ausgabe2, 10, strHeight*4-7, 20);
}
if(showstats==100){
   g.setColor(255,255,0);
   g.fillRect(1,1,w-2,h2-13);
   g.setColor(255,0,0);
   g.fillRect(2,2,w-4,h2-15);
   g.setColor(255,255,255);
   g.drawString("Уровень"+intToStr(level)+" достигнуто!", 3, 3, 20);
   // The level-up screen assumes each level adds 8 max HP and 2 skill points, and shows the
   // earlier values by subtracting those.
   g.drawString("HP:"+intToStr(maxhitpoints-8)+"->"+intToStr(maxhitpoints), 8, h2/2-10, 20);
   g.drawString("SP:"+intToStr(skillpoints-2)+"->"+intToStr(skillpoints), 8, h2/2-10+strHeight, 20);
}
if(showstats==102){
   g.setColor(255,255,255);
   g.fillRect(w/2-18,0,10,40);
   g.fillRect(w/2-33,10,40,10);
   g.drawString("Вы убиты...", 6, 43, 20);
   // After death the stats command is taken off, so the player cannot open other pages.
   removeCommand(statsCommand);
}
if(showstats==199){
   // showstats 199 switches to the victory title screen in the same frame as start becomes 2.
   start=2;
}
     }
     // start 0 is the loading title and start 2 the victory title. The title is drawn twice,
     // offset by a pixel, in grey and white for a shadow, and is centred assuming it is 95 pixels
     // wide.
     if(start==0 || start==2){
         String text1 = "";
	     if(start==0){ text1="Загрузка...";}
	     if(start==2){ text1="Вы победили!";}
	     g.setColor(0,0,0);
	     g.fillRect(0,0,w,h);
	     g.setColor(255,255,255);
		 g.setColor(120,120,120);
         g.drawString(text1,9,h-(strHeight+1),20);
	     g.setColor(255,255,255);
         g.drawString(text1,10,h-strHeight,20);
	     g.drawImage(hero_g, (w-60)/2,strHeight*1+3, 20);
	     g.setColor(127,127,127);
         g.drawString("MYSTIC ISLANDS", (w-95)/2+1, 1, 20);
	     g.setColor(255,255,255);
         g.drawString("MYSTIC ISLANDS", (w-95)/2+2, 2, 20);
	     g.setColor(150,150,150);
		 if(start==0) g.drawString("(c)Sam Example", (w-88)/2,strHeight*3-3, 20);
	}
	}
}
}
