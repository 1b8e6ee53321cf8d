package example.hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

class BouncingTextCanvas extends Canvas
        implements CommandListener, Runnable {   

    class BouncingText {
        
            
        public int kartenobject[][];
        public int checkkarte[][];
        
        public int objectzaehler = 0;
        public int anzahl_caves;
        public int cave1_locked;
        public int cave2_locked;
        public int cave3_locked;
        public int dungeon1_locked;
        public int dungeon2_locked;
        private int enemy[][];
        
        public void createmap ( int levelmod ) {
            int x, i, e, y;
            
            int objectzaehler = 0;
            
            //Erstelle Hilfskarte mit Todo-Flags
            for ( x = 0 ; x < 10; x++) {
                for ( y = 0 ; y < 10; y++) { 
                    checkkarte[x][y] = 0;
                }
            }       
            
            x = 2;
            y = 4;
            checkkarte[x][y] = 2;
            checkkarte[x][y] = 3;
            for ( e = 0; e < 7; e++) {
                i = zufall (3);
                if ( i == 0 && x > 0 && checkkarte[x - 1][y] == 0) {
                     x--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 1 && x < 4 && checkkarte[x + 1][y] == 0) {
                     x++;
                     checkkarte[x][y] = 1;
                }
                if ( i == 2 && y > 0 && checkkarte[x][y - 1] == 0) {
                     y--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 3 && y < 4 && checkkarte[x][y + 1] == 0) {
                     y++;
                     checkkarte[x][y] = 1;
                }
            }
            // Cell code 4 marks the end of the first walk; createstandardfield turns code 4 and 5
            // into entrances of kind 0 and 1.
            checkkarte[x][y] = 4;
            for ( e = 0; e < 7; e++) {
                i = zufall (4);
                if ( i == 0 && x > 0 && checkkarte[x - 1][y] == 0) {
                     x--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 1 && x < 4 && checkkarte[x + 1][y] == 0) {
                     x++;
                     checkkarte[x][y] = 1;
                }
                if ( i == 2 && y > 0 && checkkarte[x][y - 1] == 0) {
                     y--;
                     checkkarte[x][y] = 1;
                }
                if ( i == 3 && y < 4 && checkkarte[x][y + 1] == 0) {
                     y++;
                     checkkarte[x][y] = 1;
                }
            }
            
            // This repeats until it hits a path cell, so it needs at least one cell marked 1, and
            // the final cell is turned into code 5.
            while ( checkkarte[x][y] != 1 ) {
                x = zufall(5);
                y = zufall(5);
            }
            checkkarte[x][y] = 5;

            //Erstellung Grundfelder
            for ( x = 0; x < 5; x++ ) {
                for ( y = 0; y < 5; y++ ) {
                    if ( checkkarte[x][y] == 0 ) {
                         e = zufall (5);
                         if ( e == 0 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/4, /*seemax*/10, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                         if ( e == 1 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/0, /*seemax*/2, /*felsmin*/ 3, /*felsmax*/8, /*extra*/0 );
                         if ( e == 2 | e == 3 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/6, /*seemax*/15, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                         if ( e == 4 ) createstandardfield ( x, y, /*abstand*/0 , /*seemin*/1, /*seemax*/3, /*felsmin*/ 8, /*felsmax*/12, /*extra*/0 );
                    }
                    if ( checkkarte[x][y] == 1 ) {
                         e = zufall (4);
                         // Path cells use abstand 1, which keeps lakes and rocks one tile away
                         // from the cell edge.
                         if ( e == 0 || e == 1 ) createstandardfield ( x, y, /*abstand*/1 , /*seemin*/4, /*seemax*/8, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                         if ( e == 2 ) createstandardfield ( x, y, /*abstand*/1 , /*seemin*/0, /*seemax*/3, /*felsmin*/ 3, /*felsmax*/7, /*extra*/0 );
                         if ( e == 3 ) createstandardfield ( x, y, /*abstand*/1 , /*seemin*/6, /*seemax*/12, /*felsmin*/ 0, /*felsmax*/2, /*extra*/0 );
                    }
                    // Start, end and extra cells get no lakes or rocks (all ranges 0), which
                    // leaves room for the switch and entrance that createstandardfield places
                    // there.
                    if ( checkkarte[x][y] > 1 ) {
                         createstandardfield ( x, y, /*abstand*/1 , /*seemin*/0, /*seemax*/0, /*felsmin*/ 0, /*felsmax*/0, /*extra*/0 );
                    }
                    
                }
            }

            //Karte ringsherum zumauern
            for ( x = 0; x <= 49; x++ ) {
                writemap(x,0,1);
                if ( zufall(2) == 0 ) writemap(x,1,1);
                writemap(x,49,1);
                if ( zufall(2) == 0 ) writemap(x,48,1);
                writemap(0,x,1);
                if ( zufall(2) == 0 ) writemap(1,x,1);
                writemap(49,x,1);
                if ( zufall(2) == 0 ) writemap(48,x,1);
            }
            
            //Höhleneingänge anlegen
            objectzaehler++;
            objectzaehler++;
            objectzaehler++;
            x = zufall( 34 ) + 8;
            y = zufall( 12 ) + 35;
            // A cave entrance needs its own tile and the tiles to its right, above and below to be
            // plain ground (2 or 3), so it never sits next to water, rock, a wall or another
            // object.
            while ( readmap (x,y) < 2 || readmap (x,y) > 3 || readmap (x+1,y) < 2 || readmap (x+1,y) > 3 || readmap (x,y-1) < 2 || readmap (x,y-1) > 3 || readmap (x,y+1) < 2 || readmap (x,y+1) > 3 ) {
                x = zufall( 34 ) + 8;
                y = zufall( 12 ) + 35;
            }
            kartenobject[30 + objectzaehler][0] = x; 
            kartenobject[30 + objectzaehler][1] = y; 
            kartenobject[30 + objectzaehler][2] = 52;
            kartenobject[30 + objectzaehler][3] = 0;
            // Value 52 is an open entrance; 51 is a locked one that keeps its lock value in field
            // 4.
            if ( cave1_locked > 0 ) {
              kartenobject[30 + objectzaehler][2] = 51;
              kartenobject[30 + objectzaehler][4] = cave1_locked;
            }
            // Adding 50 marks the tile as taken, so the later placement loops, which only accept
            // tiles from 2 to 3 or from 2 to 9, skip it; the marks are removed again at the end of
            // the method.
            writemap(x,y,readmap(x,y) + 50);
            objectzaehler++;
            
            x = zufall( 44 ) + 3;
            y = zufall( 30 ) + 4;
            while ( readmap (x,y) < 2 || readmap (x,y) > 3 || readmap (x+1,y) < 2 || readmap (x+1,y) > 3 || readmap (x,y-1) < 2 || readmap (x,y-1) > 3 || readmap (x,y+1) < 2 || readmap (x,y+1) > 3 ) {
                x = zufall( 44 ) + 3;
                y = zufall( 30 ) + 4;
            }
            kartenobject[30 + objectzaehler][0] = x; 
            kartenobject[30 + objectzaehler][1] = y; 
            kartenobject[30 + objectzaehler][2] = 52;
            kartenobject[30 + objectzaehler][3] = 1;
            if ( cave2_locked > 0 ) {
              kartenobject[30 + objectzaehler][2] = 51;
              kartenobject[30 + objectzaehler][4] = cave2_locked;
            }
            objectzaehler++;
            writemap(x,y,readmap(x,y) + 50);

            if ( anzahl_caves == 3 )
            {
                x = zufall( 44 ) + 3;
                y = zufall( 44 ) + 3;
                while ( readmap (x,y) < 2 || readmap (x,y) > 3 || readmap (x+1,y) < 2 || readmap (x+1,y) > 3 || readmap (x,y-1) < 2 || readmap (x,y-1) > 3 || readmap (x,y+1) < 2 || readmap (x,y+1) > 3 ) {
                    x = zufall( 44 ) + 3;
                    y = zufall( 44 ) + 3;
                }
                kartenobject[30 + objectzaehler][0] = x; 
                kartenobject[30 + objectzaehler][1] = y; 
                kartenobject[30 + objectzaehler][2] = 52;
                kartenobject[30 + objectzaehler][3] = 2;
                if ( cave3_locked > 0 ) {
                kartenobject[30 + objectzaehler][2] = 51;
                kartenobject[30 + objectzaehler][4] = cave3_locked;
                }
                objectzaehler++;
                writemap(x,y,readmap(x,y) + 50);
            }
            
            //Erstelle 30 enemys
            for ( e = 0; e <= 29; e++) {
                x = zufall( 46 );
                y = zufall( 46 );
                x++;
                y++;
                // Only tiles from 2 to 9 are accepted, which excludes water, rock, the switch and
                // entrance tiles 11 and 12, and any tile already marked with +50.
                while ( readmap(x,y) > 9 || readmap(x,y) < 2 ) {
                  x = zufall( 46 );
                  y = zufall( 46 );
                }
                // Slots 0 to 29 of kartenobject hold the enemies, and slots from 30 on hold
                // switches and entrances, so the two ranges must not overlap.
                kartenobject[e][2] = zufall(2) + levelmod; //Art
                if ( zufall(3) == 0 ) kartenobject[e][2] = zufall(levelmod) + 1; //Art
                kartenobject[e][3] = zufall (2); //Stufe
                kartenobject[e][3]++; //Stufe
                // Enemies farther up the map are stronger: below row 15 they get two extra Stufe,
                // and below row 30 one extra.
                if ( y < 15 ) kartenobject[e][3]++; //Stufe
                if ( y < 30 ) kartenobject[e][3]++; //Stufe
                // Hit points scale the type's base value by (Stufe + 2) / 3 with integer division,
                // so Stufe 1 keeps the base, Stufe 4 doubles it, and a base of 10 at Stufe 2 gives
                // 40 / 3 = 13.
                kartenobject[e][4] = enemy[kartenobject[e][2]][0] * (kartenobject[e][3] + 2) / 3;//Lebensenergie
                kartenobject[e][0] = x; //Location
                kartenobject[e][1] = y; //Location
                writemap(x,y,readmap(x,y) + 50);
            }

            for (x = 0; x < 50; x++) {
                for (y = 0; y < 50; y++) {
                  // This removes the +50 occupancy marks from every tile, so after this point the
                  // map holds only plain terrain values.
                  if ( readmap(x,y) >= 50  ) writemap(x,y,readmap(x,y) - 50);
                }
            }
        }


        public void createstandardfield (int xgo, int ygo, int abstand, int seemin, int seemax, int felsmin, int felsmax,  int extra ) {
            
            int x, y, e;
            int y2 = ygo;
            int x2 = xgo;
            // Cell coordinates become tile coordinates here, so cell 4 covers tiles 40 to 49; x2
            // and y2 keep the cell index for the checkkarte lookups.
            xgo *= 10;
            ygo *= 10;
            int anzahl;
            int randlinks = 0;
            int randrechts = 0;
            int randoben = 0;
            int randunten = 0;
            // Cells on the outer edge keep features two tiles away from that edge, where createmap
            // later builds the border wall.
            if ( xgo == 0 ) randlinks = 2;
            if ( x2 == 4 ) randrechts = 2;
            if ( ygo == 0 ) randoben = 2;
            if ( y2 == 4 ) randunten = 2;
           
            // 10 x 10 Standard-Landfeld
            
            for ( x = 0; x < 10; x++ ) {
                for ( y = 0; y < 10; y++ ) {
                    e = zufall (2);
                    writemap(x + xgo, y + ygo, e + 2);
                }
            }
            
            anzahl = zufall ( seemax - seemin );
            anzahl += seemin;
            if ( anzahl > 0 ) {
                for ( e = 0; e < anzahl; e++ ) {
                    // A lake is 4 tiles wide and 3 tall, so its start offset is limited to keep it
                    // inside the 10-tile cell after the margins are taken off.
                    x = zufall ( 6 - randlinks - abstand*2 - randrechts);
                    x += abstand + randlinks;
                    y = zufall ( 7 - randoben - abstand*2 - randunten);
                    y += abstand + randoben;
                    writemap(x + xgo + 1, y + ygo, 1 );
                    writemap(x + xgo + 2, y + ygo, 1 );
                    writemap(x + xgo, y + ygo + 1, 1 );
                    writemap(x + xgo + 1, y + ygo + 1, 1 );
                    writemap(x + xgo + 2, y + ygo + 1, 1 );
                    writemap(x + xgo + 3, y + ygo + 1, 1 );
                    writemap(x + xgo + 1, y + ygo + 2, 1 );
                    writemap(x + xgo + 2, y + ygo + 2, 1 );
                }    
            }
    
            anzahl = zufall ( felsmax - felsmin );
            anzahl += felsmin;
            if ( anzahl > 0 ) {
                for ( e = 0; e < anzahl; e++ ) {
                    x = zufall ( 7 - randlinks - abstand*2 - randrechts);
                    x += abstand + randlinks;
                    y = zufall ( 7 - randoben - abstand*2 - randunten);
                    y += abstand + randoben;
                    writemap(x + xgo + 1, y + ygo, 0 );
                    writemap(x + xgo, y + ygo + 1, 0 );
                    writemap(x + xgo + 1, y + ygo + 1, 0 );
                    writemap(x + xgo + 2, y + ygo + 1, 0 );
                    writemap(x + xgo + 1, y + ygo + 2, 0 );
                }    
            }
            
            //Platz für Schalter reservieren
            if ( checkkarte[x2][y2] == 3 ) {
              x = zufall(4) + 2;
              y = zufall(4) + 2;
              // The switch object sits between two tiles of value 11; value 11 is outside the 2 to
              // 3 range the cave entrance search accepts, so entrances are never placed beside it.
              writemap(x + xgo, y + ygo, 11 );
              kartenobject[30 + objectzaehler][0] = x + xgo + 1;
              kartenobject[30 + objectzaehler][1] = y + ygo;
              kartenobject[30 + objectzaehler][2] = 50;
              objectzaehler++;
              writemap(x + xgo + 1, y + ygo, readmap(x + xgo + 1, y + ygo) + 50 );
              writemap(x + xgo + 2, y + ygo, 11 );
            }
            
            //Plätze für Eingänge reservieren
            if ( checkkarte[x2][y2] == 4 || checkkarte[x2][y2] == 5 ) {
              x = zufall(5 - randlinks - randrechts) + 1 + randlinks;
              y = zufall(5 - randoben - randunten) + 1 + randoben;
              writemap(x + xgo, y + ygo, 12 );
              kartenobject[30 + objectzaehler][0] = x + xgo + 1;
              kartenobject[30 + objectzaehler][1] = y + ygo;
              kartenobject[30 + objectzaehler][2] = 54;
              // Code 4 gives entrance kind 0 and code 5 gives kind 1; 54 is open and 53 is locked,
              // with the lock value in field 4.
              kartenobject[30 + objectzaehler][3] = checkkarte[x2][y2] - 4;
              if ( checkkarte[x2][y2] == 4 && dungeon1_locked > 0 ) {
                kartenobject[30 + objectzaehler][2] = 53;
                kartenobject[30 + objectzaehler][4] = dungeon1_locked;
              }
              if ( checkkarte[x2][y2] == 5 && dungeon2_locked > 0 ) {
                kartenobject[30 + objectzaehler][2] = 53;
                kartenobject[30 + objectzaehler][4] = dungeon2_locked;
              }
              objectzaehler++;
              // The object tile gets +50 so later searches skip it, just like the cave entrances
              // in createmap.
              writemap(x + xgo + 1, y + ygo, readmap(x + xgo + 1, y + ygo) + 50 );
              writemap(x + xgo + 2, y + ygo, 12 );
            }
            
        }
        
        //Kartenobjekte: 0 = xpos 1 = ypos 2=art 3=st 4=hp 5=aggro
        void createcave( int cavediff, int makeitem1, int makeitem2  ){
              
            
            // Cave objects are numbered from the start of the array, so this counter is reset
            // before anything is placed.
            objectzaehler = 0;
            
            int x, y, i, e;
            
            //Karte löschen
            for ( x = 0; x < 20; x++) {
                for ( y = 0; y < 20; y++) {
                    writemap(x,y,0);
                }
            }    
            //Karte erstellen
            drawcave ( 10, 17);
            drawcave ( 8, 15);
            drawcave ( 12, 15);
            
            //Eingang unten zeichnen
            y = 17;
            x = zufall (10) + 5;
            createstollen ( x, y, 4 );

            //Trage die Räume ein        
            for ( e = 1; e <= 4; e++ ) {
                y = 18;
                x = e * 4;
                i = zufall (4);
                createstollen ( x, y, i );
            }
            
            //Breite Hauptstraße
            y = zufall (10) + 5;
            for ( e = 5; e <= 15; e++) {
                writemap( e, y, 4);
            }
            
            //Lege Enemys an ARRAY ANFANG!
            i = zufall (9);
            // Enemies start at index 1, and objectzaehler counts them so that the following bosses
            // and gold fill the slots right after them.
            for ( e = 1; e <= 12 + i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 15 ) + 4;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 15 ) + 4;
                }
                kartenobject[e][0] = x;
                kartenobject[e][1] = y;
                kartenobject[e][2] = cavediff;
                kartenobject[e][3] = 1 + zufall (2); //Stufe
                kartenobject[e][4] = enemy[kartenobject[e][2]][0] * (kartenobject[e][3] + 2) / 3;//Lebensenergie
                kartenobject[e][5] = zufall(3); //aggro
                objectzaehler++;
                // Value 14 drops back to 4 in the last loop; until then it keeps other objects off
                // this tile, because placement only accepts tiles equal to 4.
                writemap (x,y,14);
            }
            i = zufall (2) + 1;
            for ( e = 1; e <= i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 5 ) + 1;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 5 ) + 1;
                }
                kartenobject[objectzaehler][0] = x;
                kartenobject[objectzaehler][1] = y;
                kartenobject[objectzaehler][2] = cavediff;
                // These are the stronger enemies near the top rows: Stufe 3 or 4, and aggro always
                // 2.
                kartenobject[objectzaehler][3] = 3 + zufall (2); //Stufe 3 bis 4
                kartenobject[objectzaehler][4] = enemy[kartenobject[objectzaehler][2]][0] * (kartenobject[objectzaehler][3] + 2) / 3;//Lebensenergie
                kartenobject[objectzaehler][5] = 2; //aggro
                objectzaehler++;
                writemap (x,y,14);
            }
            i = zufall ( 3 ) + 2;
            for ( e = 1; e <= i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 14 ) + 5;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 14 ) + 5;
                }
                kartenobject[objectzaehler][0] = x;
                kartenobject[objectzaehler][1] = y;
                kartenobject[objectzaehler][2] = 30;
                kartenobject[objectzaehler][3] = 0; 
                // Gold scales with cave difficulty; at difficulty 2 and a multiplier of 3 this
                // gives 3 * 2 * 5 = 30.
                kartenobject[objectzaehler][4] = (zufall (3) + 2) * cavediff * 5;//gold
                objectzaehler++;
                writemap (x,y,14);
            }            
            i = zufall ( 2 ) + 2;
            for ( e = 1; e <= i; e++) {
                x = zufall( 18 ) + 1;
                y = zufall( 3 ) + 1;
                while ( readmap(x,y) != 4 ) {
                  x = zufall( 18 ) + 1;
                  y = zufall( 4 ) + 1;
                }
                kartenobject[objectzaehler][0] = x;
                kartenobject[objectzaehler][1] = y;
                kartenobject[objectzaehler][2] = 30;
                kartenobject[objectzaehler][3] = 0; 
                kartenobject[objectzaehler][4] = (zufall (2) + 1) * cavediff * 10;//gold
                // The first one or two chests near the top rows can hold an item instead of gold;
                // field 3 set to 2 marks the item, and field 4 holds its id.
                if ( e == 1 && makeitem1 > 0 ) {
                  kartenobject[objectzaehler][2] = 30;
                  kartenobject[objectzaehler][3] = 2; //item
                  kartenobject[objectzaehler][4] = makeitem1; //item
                }
                if ( e == 2 && makeitem2 > 0 ) {
                  kartenobject[objectzaehler][2] = 30;
                  kartenobject[objectzaehler][3] = 2; //item
                  kartenobject[objectzaehler][4] = makeitem2; //item
                }
                objectzaehler++;
                writemap (x,y,14);
            }
            
            for (x = 1; x < 19; x++) {
                for (y = 1; y < 19; y++) {
                  i = readmap(x,y);
                  // Only the inner tiles are restored from the +10 marks, so 14 becomes 4 again,
                  // the road value.
                  if ( i > 10 ) writemap(x,y,i-10);
                }
            }
        }        
        
    }

}
