package example.hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

class BouncingTextCanvas extends Canvas
  implements CommandListener, Runnable
{

  // Baut Höhlen- und Dungeonkarten und verteilt die Objekte darauf
  class BouncingText {

    // checkkarte ist ein Hilfselement zur Erstellung der Dungeons
    public int checkkarte[][];
    public int kartenobject[][];
    public int objectzaehler = 0;
    private int enemy[][];

    void createstollen (int x, int y, int art) {

      int e;
      int i;

      for (e=0; e<=8; e++) {
        // zu welcher Richtung ?
        i = zufall(4);
        if (i==0) {
          // rechts
          x = x + zufall(2)+1;
        }
        if (i==1) {
          // links
          x = x - (zufall(2)+1);
        }
        if (i==2) {
          // oben
          y = y - (zufall(2)+1);
        }
        y=y-1;
        if (i==3 && art==0) {
          // unten
          x = x + zufall(2)+1;
        }
        if (i==3 && art==1) {
          // unten
          x = x - zufall(2)+1;
        }
        if (i==3 && art==2) {
          // unten
          y = y + zufall(2)+2;
        }
        // The art==4 case adds one more step upward on every move that was not already upward.
        if (art==4 && i!=2) { // kann man nur oben kommen
          y=y-1;
        }
        // Kartenränder prüfen
        if (x<1) {
          x=1;
        }
        // Clamping x and y to 1-15 keeps the 4x3 cave stamp drawn by drawcave inside tiles 1-18.
        if (x>15) {
          x=15;
        }
        if (y<1) {
          y=1;
        }
        if (y>15) {
          y=15;
        }
        drawcave(x, y);
      }
      // Ende Flur
    }

    void drawcave (int x, int y) {

      writemap(x+1, y, 4);
      writemap(x+2, y, 4);
      writemap(x, y+1, 4);
      writemap(x+1, y+1, 4);
      writemap(x+2, y+1, 4);
      writemap(x+3, y+1, 4);
      writemap(x+1, y+2, 4);
      writemap(x+2, y+2, 4);

    }

    int createdungeon (int mingegner, int maxgegner, int endgegner, int makeitem1, int makeitem2, int placepeople) {
      int x, y, e, i, a;

      objectzaehler = 0;
      int endgegnerx=0;
      int endgegnery=0;
      int foundfield=0;
      int lastmove=99;
      int cancelattemp=0;
      int anzahl_gegner=0;

      // Dungeon feldweise zufällig zusammenbauen
      // Alle Felder auf leer setzen
      for (x=0; x<30; x++) {
        for (y=0; y<30; y++) {
          writemap(x, y, 0);
        }
      }

      // Checkfelder auf Leer setzen
      for (x=0; x<10; x++) {
        for (y=0; y<10; y++) {
          checkkarte[x][y]=0;
        }
      }

      // Hauptstraße *******

      // Platz für Endgegner am Rand reservieren einzug nach oben oder links?
      i=zufall(6);
      e=zufall(2);
      // e==0 puts the boss cell in the last grid column (x=5, y 0-5); e==1 puts it in the first
      // row (y=0, x 0-5).
      if (e==0) {
        endgegnerx = 5;
        endgegnery = i;
      }
      if (e==1) {
        endgegnerx = i;
        endgegnery = 0;
      }

      // Weg von der Endstelle zum Eingang
      int xcount=endgegnerx;
      int ycount=endgegnery;
      // The main path runs from the boss cell to grid cell (0,5). Each step goes only left or
      // down, so it always ends there; a random value that picks a blocked direction just loops
      // again.
      while (xcount!=0 || ycount!=5) {
        i = zufall(2);
        if (i==0 && xcount>0) {
          checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 10;
          // Moving left sets the 10 bit on the current cell and overwrites the left neighbour with
          // 1, so each cell's code records the directions opened from or into it.
          checkkarte[xcount - 1][ycount] = 1;
          xcount--;
        }
        if (i==1 && ycount<5) {
          // Moving down the grid sets the 1000 bit here and puts 100 on the new cell; a cell
          // reached this way is overwritten to 100, not added to, so earlier bits on it are lost.
          checkkarte[xcount][ycount] = checkkarte[xcount][ycount] + 1000;
          checkkarte[xcount][ycount + 1] = 100;
          ycount++;
        }
      }

      // Teilaste erstellen
      for (e=1; e<=8; e++) {
        x=zufall(6);
        y=zufall(6);
        cancelattemp=20;
        // Up to 20 retries to find a start cell that already lies on a passage; if all fail, the
        // branch may start from an empty cell.
        while (checkkarte[x][y]==0 && cancelattemp>0) {
          x=zufall(6);
          y=zufall(6);
          cancelattemp--;
        }
        // In eine freie Richtung mit bereits erstelltem Flur beginnen

        foundfield=0;
        lastmove=99;
        i=99;
        // The later checks override the earlier ones, so the starting direction prefers down, then
        // up, then left, then right; 99 means every neighbour is taken.
        if (x<5 && checkkarte[x + 1][y]==0) {
          i = 1;
        } // eins nach rechts ist frei
        if (x>0 && checkkarte[x - 1][y]==0) {
          i = 0;
        } // eins nacha links ist frei
        if (y<5 && checkkarte[x][y + 1]==0) {
          i = 2;
        } // eins nach oben ist frei
        if (y>0 && checkkarte[x][y - 1]==0) {
          i = 3;
        } // eins nach unten ist frei
        if (i==99) {
          cancelattemp=0;
        }

        // A branch walks until it steps onto a cell that already had a code (foundfield non-zero).
        // lastmove stops it from stepping straight back. cancelattemp is not lowered inside this
        // loop, so it ends only by joining an existing passage or when i==99 set cancelattemp to
        // 0.
        while (foundfield==0 && cancelattemp>0) {
          // nach links ?
          if (i==0 && x>0 && lastmove!=1) {
            checkkarte[x][y] = checkkarte[x][y] + 10;
            foundfield = checkkarte[x - 1][y];
            checkkarte[x - 1][y] = checkkarte[x - 1][y] + 1;
            x--;
            lastmove = 10;
          }
          // nach rechts ?
          if (i==1 && x<5 && lastmove!=10) {
            checkkarte[x][y] = checkkarte[x][y] + 1;
            foundfield = checkkarte[x + 1][y];
            checkkarte[x + 1][y] = checkkarte[x + 1][y] + 10;
            x++;
            lastmove = 1;
          }
          // nach oben ?
          if (i==2 && y<5 && lastmove!=100) {
            checkkarte[x][y] = checkkarte[x][y] + 1000;
            foundfield = checkkarte[x][y + 1];
            checkkarte[x][y + 1] = checkkarte[x][y + 1] + 100;
            y++;
            lastmove = 1000;
          }
          // nach unten ?
          if (i==3 && y>0 && lastmove!=1000) {
            checkkarte[x][y] = checkkarte[x][y] + 100;
            foundfield = checkkarte[x][y - 1];
            checkkarte[x][y - 1] = checkkarte[x][y - 1] + 1000;
            y--;
            lastmove = 100;
          }

          i=zufall(4);
        }

      }
      // Ende Teilaste

      // Dungeon auf Landkarte aktualisieren
      for (y=0; y<6; y++) {
        for (x=0; x<6; x++) {
          // Each grid cell becomes a 5x5 block of tiles, so the 6x6 grid fills tiles 0-29; for
          // example cell (2,3) draws at tile offset (10,15).
          drawdungeon(x*5, y*5, checkkarte[x][y]);
        }
      }
      for (x=0; x<5; x++) {
        for (y=25; y<30; y++) {
          writemap(x, y, zufall(2)+2);
        }
      }

      // Gegner auf dem Weg zufällig verteilen
      i=zufall(6);
      // The count is 23+i-placepeople enemies, with i from zufall(6), for example 23+2-1=24 when
      // placepeople is 1; they are written from slot 0 onward.
      for (e=0; e<=22+i-placepeople; e++) {

        x=zufall(28)+1;
        y=zufall(28)+1;
        while (readmap(x, y)!=5) {
          x=zufall(28)+1;
          y=zufall(28)+1;
        }

        // Gegner ins Kartenobjekt schreiben
        kartenobject[e][0]=x;
        kartenobject[e][1]=y;

        // Auswahl der Gegenerrasse abhängig von den möglichen Gegnern
        a=mingegner+zufall(maxgegner-mingegner+1);
        kartenobject[e][2]=a;
        kartenobject[e][3]=1+zufall(2);		// Klicks bis zum Verschwinden
        // Strength scales with the click count; for a base value of 30 and 2 clicks it is
        // 30*4/3=40 in integer division.
        kartenobject[e][4]=enemy[kartenobject[e][2]][0]*(kartenobject[e][3]+2)/3;

        kartenobject[e][5]=zufall(3); // auf welcher Seite
        objectzaehler++;
        // Tile 15 marks a taken floor tile so later placements skip it; the final pass subtracts
        // 10 to turn it back into 5.
        writemap(x, y, 15);
      }

      // Generäle im Level verteilen, Anzahl 1-2
      i=zufall(2)+1;
      for (e=1; e<=i; e++) {
        // general random auf seine Ecke legen
        x=zufall(5)+endgegnerx*5;
        y=zufall(5)+endgegnery*5;

        while (readmap(x, y)!=5) {
          x=zufall(5)+endgegnerx*5;
          y=zufall(5)+endgegnery*5;
        }

        kartenobject[objectzaehler][0]=x;
        kartenobject[objectzaehler][1]=y;
        kartenobject[objectzaehler][2]=endgegner;
        // Anzahl Soldaten des Unterführers
        kartenobject[objectzaehler][3]=3+(2-i);
        if (endgegner>maxgegner) {
          kartenobject[objectzaehler][3]=kartenobject[objectzaehler][3]-(endgegner-maxgegner);
        }
        kartenobject[objectzaehler][4]=enemy[kartenobject[objectzaehler][2]][0]
          *(kartenobject[objectzaehler][3]+2)/3;
        // Seite des Kommandeurs vorerst feste seite
        kartenobject[objectzaehler][5]=2;
        objectzaehler++;
        writemap(x, y, 15);
      }
      // The return value counts enemies and generals only; houses and treasures come after this
      // point.
      anzahl_gegner=objectzaehler;

      // Personen behausung einbauen
      if (placepeople>1) {
        for (e=1; e<=placepeople; e++) {
          // Haus zufällig irgendwo im Level

          x=zufall(28)+1;
          y=zufall(28)+1;
          while (readmap(x, y)!=5) {
            x=zufall(28)+1;
            // Retries here limit y to 1-20, while the first try uses 1-28.
            y=zufall(20)+1;
          }

          kartenobject[objectzaehler][0]=x;
          kartenobject[objectzaehler][1]=y;
          kartenobject[objectzaehler][2]=42; // Behausung
          kartenobject[objectzaehler][3]=1;
          kartenobject[objectzaehler][5]=0;  // Seite
          objectzaehler++;
          writemap(x, y, 15);
        }
      }

      // Schätze auf Level verteilen
      i=zufall(3)+3; // anzahl der schätze 3-5
      for (e=1; e<=i; e++) {
        x=zufall(28)+1;
        y=zufall(28)+1;

        while (readmap(x, y)!=5) {
          x=zufall(28)+1;
          y=zufall(28)+1;
        }

        kartenobject[objectzaehler][0]=x;
        kartenobject[objectzaehler][1]=y;
        kartenobject[objectzaehler][2]=30; // Schatz
        kartenobject[objectzaehler][3]=0;
        // Slot 4 holds the gold value here, for example (3+2)*mingegner*5 = 25*mingegner when
        // zufall(4) returns 3.
        kartenobject[objectzaehler][4]=(zufall(4)+2)*mingegner*5;
        objectzaehler++;
        writemap(x, y, 15);
      }
      // Schätze in der Endhalle verteilen
      i=zufall(2)+2; // anzahl der schätze 2-3
      for (e=1; e<=i; e++) {
        // Schatz random auf seine Ecke legen
        x=zufall(5)+endgegnerx*5;
        y=zufall(5)+endgegnery*5;

        while (readmap(x, y)!=5) {
          x=zufall(5)+endgegnerx*5;
          y=zufall(5)+endgegnery*5;
        }

        kartenobject[objectzaehler][0]=x;
        kartenobject[objectzaehler][1]=y;
        kartenobject[objectzaehler][2]=30; // Schatz
        kartenobject[objectzaehler][3]=0;
        kartenobject[objectzaehler][4]=(zufall(3)+1)*maxgegner*15;
        // The first and second treasures in the boss block can be replaced by the given items;
        // with placepeople==1 the first one becomes the princess (41) instead.
        if (e==1 && makeitem1>0) {
          kartenobject[objectzaehler][2]=30; // Schatz
          kartenobject[objectzaehler][3]=2;
          kartenobject[objectzaehler][4]=makeitem1;
        }
        if (e==2 && makeitem2>0) {
          kartenobject[objectzaehler][2]=30; // Schatz
          kartenobject[objectzaehler][3]=2;
          kartenobject[objectzaehler][4]=makeitem2;
        }
        if (e==1 && placepeople==1) {
          // Prinzessin !
          kartenobject[objectzaehler][2]=41;
          kartenobject[objectzaehler][3]=1;
          kartenobject[objectzaehler][5]=0;
        }
        objectzaehler++;
        writemap(x, y, 15);
      }

      // Feldwerte ändern nach level
      // alle Werte >10 auf normal
      for (x=1; x<29; x++) {
        for (y=1; y<29; y++) {
          i=readmap(x, y);
          if (i>10) {
            writemap(x, y, i-10);
          }
        }
      } // Ende Altlevelfelder löschen

      return anzahl_gegner;

    }

    // Ein Feld Dungeon zeichnen
    void drawdungeon (int xoffset, int yoffset, int was) {
      int wegunten=0;
      int wegoben=0;
      int wegrechts=0;
      int weglinks=0;
      int wege=0;
      int i;
      int x, y;

      if (was>0) {

        // Wege unten ?
        if (was>=1000) {
          wegunten=1;
          was=was-1000;
          wege++;
        }
        // Wege oben ?
        if (was>=100) {
          wegoben=1;
          was=was-100;
          wege++;
        }
        // Wege links ?
        if (was>=10) {
          weglinks=1;
          was=was-10;
          wege++;
        }
        // Wege rechts ?
        if (was>=1) {
          wegrechts=1;
          was--;
          wege++;
        }

        // This stops the wall branch below from running on a cell that has passages.
        was=9999;

        i=1;
        // A cell open on all four sides becomes a fully open 5x5 room; otherwise a 3x3 room is
        // drawn with 3-tile openings on each open side.
        if (wege==4) {
          i=2;
        }
        if (i==1) {
          for (x=0; x<3; x++) {
            for (y=0; y<3; y++) {
              writemap(xoffset+x+1, yoffset+y+1, 5);
            }
          }
          // offenen Gänge
          if (wegunten==1) {
            writemap(xoffset+1,  yoffset+4, 5);
            writemap(xoffset+2,  yoffset+4, 5);
            writemap(xoffset+3,  yoffset+4, 5);
          }
          if (wegoben==1) {
            writemap(xoffset+1,  yoffset, 5);
            writemap(xoffset+2,  yoffset, 5);
            writemap(xoffset+3,  yoffset, 5);
          }
          if (weglinks==1) {
            writemap(xoffset,  yoffset+1, 5);
            writemap(xoffset,  yoffset+2, 5);
            writemap(xoffset,  yoffset+3, 5);
          }
          if (wegrechts==1) {
            writemap(xoffset+4,  yoffset+1, 5);
            writemap(xoffset+4,  yoffset+2, 5);
            writemap(xoffset+4,  yoffset+3, 5);
          }

        }

        if (i==2) {
          for (x=0; x<5; x++) {
            for (y=0; y<5; y++) {
              writemap(xoffset+x, yoffset+y, 5);
            }
          }
        }
      }

      // Wenn kein Weg durch das Feld führt
      if (was==0) {
        // zufall(1) is always 0 when it returns 0..n-1 as its other uses suggest, so the i==1 and
        // i==2 branches would not run.
        i = zufall(1);
        for (x=0; x<5; x++) {
          for (y=0; y<5; y++) {
            if (i==0) {
              writemap(xoffset+x, yoffset+y, 2+zufall(2));
            }
            if (i==1) {
              writemap(xoffset+x, yoffset+y, 0);
            }
            if (i==2) {
              writemap(xoffset+x, yoffset+y, 1);
            }
          }
        }
      }

    } // draw dungeon zelle
  }

}
