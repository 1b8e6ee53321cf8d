package example.hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;

// The applications Canvas
class BouncingTextCanvas extends Canvas implements CommandListener, Runnable
{

    class BouncingText {
		private int showstats = 0;
		private int showpage = 0;
		private int weapon =1;
		private int startlevel = 1;
			private int level = 1;
		
		public byte[][] landkarte;
		public byte[][] stadtkarte;
		public byte[][][] cavekarte;
		public byte[][][] dungeonkarte;
		
		public int[][] checkkarte;
		
		// per object: [0] x, [1] y, [2] type, [3] subtype, [4] value
		public int[][] kartenobject;
		public int objectzaehler = 0;
		
		public int location = 0; //0. Land, 1. City, 2. Cave 1, 3. Cave 2, 4. Cave 3, 5. Dungeon 1, 6. Dungeon 2
	
		public int city_has_treasure;
		private int[][] weapons;
		
		private void showmystats()
		{
			if (showstats == 0)
			{
			showstats = 1;
			showpage = 0;
			}
			else showstats = 0;
			
		}
        
        /**
         * location selects which map is written to. Any value outside 0..6 is silently ignored.
         */
        public void writemap(int x, int y, int wert)
        {
        	if (location == 0)
        		landkarte[x][y] = (byte)wert;
        	if (location == 1)
        		stadtkarte[x][y] = (byte)wert;
        	if (location == 2)
        		cavekarte[0][x][y] = (byte)wert;
        	if (location == 3)
        		cavekarte[1][x][y] = (byte)wert;
        	if (location == 4)
        		cavekarte[2][x][y] = (byte)wert;
        	if (location == 5)
        		dungeonkarte[0][x][y] = (byte)wert;
        	if (location == 6)
        		dungeonkarte[1][x][y] = (byte)wert;
        }
        
        public int readmap(int x, int y)
        {
        	// For a location outside 0..6 the read returns 0. Stored bytes are sign-extended on
        	// the way out.
        	int wert = 0;
        	if (location == 0)
        		wert = landkarte[x][y];
        	if (location == 1)
        		wert = stadtkarte[x][y];
        	if (location == 2)
        		wert = cavekarte[0][x][y];
        	if (location == 3)
        		wert = cavekarte[1][x][y];
        	if (location == 4)
        		wert = cavekarte[2][x][y];
        	if (location == 5)
        		wert = dungeonkarte[0][x][y];
        	if (location == 6)
        		wert = dungeonkarte[1][x][y];
        	return wert;
        }

        public void createcitymap(int makeitem1, int makeitem2, int nebenquest, int hauptquest)
        {
        	objectzaehler = 0;
        	int x;
        	int y;
        	for (x=0;x<10;x++)
        		for (y=0;y<10;y++)
        			checkkarte[x][y] = 0;
         	
        	// Two of the nine 3x3 city blocks are marked 1, and those blocks get an outside area
        	// instead of a house. The retry loop keeps the two picks distinct. It relies on
        	// zufall(n) giving 0..n-1.
        	int e;
        	for (e=0;e<2;e++)
            {
            x = zufall(3);
            y = zufall(3);
            while (checkkarte[x][y] != 0)
            {
            x = zufall(3);
            y = zufall(3);
            } 
            checkkarte[x][y] = 1;
            }
            
            // The treasure block is marked 2 and must also be a free cell. At most three of the
            // nine cells are taken, so the retry loop always ends.
            if(city_has_treasure > 0)
            {
            	x = x = zufall(3);
                y = zufall(3);
                while (checkkarte[x][y] != 0)
                {
                x = zufall(3);
                y = zufall(3);
                } 
                checkkarte[x][y] = 2;
                }
        	
        	// This paints a 30x30 city. Rows 0 and 27 and columns 0 and 29 get value 0, the inside
        	// gets 4, rows 28 and 29 get 2, and a strip three cells wide at x 14..16 is reopened
        	// with 4 from row 27 down to the edge. The blocks built after this overwrite the
        	// inside.
        	for (x=0;x<30;x++)
        	{
        		writemap(x,0,0);
        		writemap(x,27,0);
        	}
        	for (y=1;y<27;y++)
        	{
        		writemap(0,y,0);
        		for (x=1;x<29;x++)
        			writemap(x,y,4);
        		writemap(29,y,0);
        	}
        	for (y=28;y<30;y++)
        		for (x=0;x<30;x++)
        			writemap(x,y,2);
        	for (y=27;y<30;y++)
        	{
    			writemap(14,y,4);
    			writemap(15,y,4);
    			writemap(16,y,4);
        	}
        	for (y=0;y<3;y++)
        		for (x=0;x<3;x++)
        		{
        			int hausbauen2 = 0;
        			int hausbauen1 = 0;
        			if (checkkarte[x][y] == 0)
        			{
                		hausbauen1 = 1;                		
                		hausbauen2 = zufall(2);
        			}
        			if (checkkarte[x][y] == 1)
        				hausbauen1 = 0;
        			if (checkkarte[x][y] == 2)
        			{
        				hausbauen1 = 1;                		
                		hausbauen2 = 2;
        			}
        			createstandardcityfield(x,y, hausbauen1,hausbauen2);
        		}
        	
        	// Each scan below takes the next candidate at or after x (type 40, subtype 1), so the
        	// six fixed shop roles go to six different candidates in list order. The scans have no
        	// bound, so if there are too few candidates they run off the end of kartenobject.
        	x = 0;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 10;
        	kartenobject[x][4] = zufall(5);
        	x++;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 11;
        	kartenobject[x][4] = zufall(5);
        	x++;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 12;
        	kartenobject[x][4] = zufall(5);
        	x++;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 13;
        	// The guaranteed weapon is one step above the current weapon and is capped at 22.
        	kartenobject[x][4] = weapon+1;
        	if (kartenobject[x][4]>22) kartenobject[x][4]=22;
        	x++;
        	if (kartenobject[x][4]>22) kartenobject[x][4]=22;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 18;
        	while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        	{
        		x++;
        	}
        	kartenobject[x][3] = 19;
        	
        	// weapons[weapon][4] offsets the extra shop subtype from 13. With e == 1 a value of 4
        	// is lowered to 3 first, which keeps 13+i+1 at 17 or below.
        	int i = weapons[weapon][4];
        	e = zufall(2);
        	y = 0;
        	if (e == 0)
        	{
        		while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        		{
        			x++;
        		}
        		kartenobject[x][3] = 13+i;
        	}
        	else
        	{
        		while (kartenobject[x][3] != 1 || kartenobject[x][2] != 40)
        		{
        			x++;
        		}
        		if (i == 4)
        			i = 3;
        		kartenobject[x][3] = 13+i+1;
        		// This scan uses its own index y from 0 over the type 40, subtype 2 candidates,
        		// and it runs before the makeitem and quest scans. So the first such candidate
        		// gets subtype 29 here, and the later scans, which start again at x = 0, can find
        		// it no longer matches and skip to a later one.
        		while (kartenobject[y][3] != 2 || kartenobject[y][2] != 40)
        		{
        			y++;
        		}
        		kartenobject[y][3] = 29;
        		kartenobject[y][4] = (startlevel+1)*200;
        	}
        	
        	x = 0;
        	if (makeitem1 > 0)
        	{
            	while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
            	{
            		x++;
            	}
            	kartenobject[x][3] = 26;
            	kartenobject[x][4] = makeitem1;
        	}
        	if (makeitem2 > 0)
        	{
        		while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
            	{
            		x++;
            	}
            	kartenobject[x][3] = 26;
            	kartenobject[x][4] = makeitem2;
            }
        	if (nebenquest > 0)
        	{
           	 
        		while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
                {
        			x++;
                }
        		kartenobject[x][3] = 30;
        		kartenobject[x][4] = nebenquest+6;
        	}
        	if (hauptquest > 0)
        	{
           	 
        		while (kartenobject[x][3] != 2 || kartenobject[x][2] != 40)
                {
        			x++;
                }
        		kartenobject[x][3] = 34+hauptquest;
        		kartenobject[x][4] = 0;
        	}
        	
        	// Any candidate not claimed above is filled in at random. Subtype 1 gets one of nine
        	// outcomes, and outcomes 0 to 2 (a 3 in 9 chance) make a weapon capped at 22. Subtype
        	// 2 becomes 27, 28 or 29, with 25 set first as the default.
        	for (x=0;x < objectzaehler; x++)
        	{
	        	if (kartenobject[x][3] == 1 && kartenobject[x][2] == 40)
	           	 {
	           	i = zufall(9);
	               	if (i == 0 || i== 1 || i==2)
	               	{
	               		kartenobject[x][3] = 13;
	           		 	kartenobject[x][4] = weapon+zufall(5);
	           		 	if (kartenobject[x][4]>22) kartenobject[x][4]=22;
	               	}
	               	if (i == 3)
	               	{
	               		kartenobject[x][3] = 12;
	           		 	kartenobject[x][4] = zufall(5);
	               	}
	               	if (i == 4)
	               	{
	               		kartenobject[x][3] = 14;
	               	}
	               	if (i == 5)
	               	{
	               		kartenobject[x][3] = 15;
	               	}
	               	if (i == 6)
	               	{
	               		kartenobject[x][3] = 16;
	               	}
	               	if (i == 7)
	               	{
	               		kartenobject[x][3] = 17;
	               	}
	               	if (i == 8)
	               	{
	               		kartenobject[x][3] = 20;
	               	}
	           	 }
	           	 if (kartenobject[x][3] == 2 && kartenobject[x][2] == 40)
	           	 {
	           		kartenobject[x][3] = 25;
	               	i = zufall(3);
	               	if (i == 0) 
	               	{
	               		kartenobject[x][3] = 27;
	               	 	kartenobject[x][4] = startlevel+2+zufall(4);
	               	}
	               	if (i == 1) 
	               	{
	               		kartenobject[x][3] = 28;
	               	 	kartenobject[x][4] = zufall(3);
	               	}
	               	if (i == 2) 
	               	{
	               		kartenobject[x][3] = 29;
	           		 	// Worked example: with startlevel 1 and zufall(3) returning 2, the value
	           		 	// is 2 * 300 = 600.
	           		 	kartenobject[x][4] = (startlevel+1)*(100*(zufall(3)+1));
	               	}
	            	
	           	 }
        	}
        	
        	return;
        }
       
        /**
         * Block (x,y) covers map cells x*10 .. x*10+9. The limits keep the houses inside the frame
         * painted by createcitymap: the top row of blocks starts at y 2, the left column at x 2,
         * the right column ends at x 7, and the bottom row ends at y 5, clear of the rows from 27
         * on. house1 0 gives an outside area. With house1 1, house2 0 gives one house and a value
         * above 0 gives two houses, the second one getting house2 as its special value.
         */
        public void createstandardcityfield(int x, int y, int house1, int house2)
        {
        	int ymax = 8;
        	int ymin = 0;
        	int xmax = 9;
        	int xmin = 1;
        	if (y==2)
        		ymax = 5;
        	
        	if (y==0)
        		ymin = 2;
        	
        	if (x==0)
        		xmin = 2;
        	
        	if (x==2)
        		xmax = 7;
        
        	
        	int xstart;
        	int xsize;
        	int ystart;
        	int ysize;
        	if (house1 == 1)
        	{
            	if (house2 == 0)
            	{
	        		// Worked example: with xmin 1, xstart is 1..4 and xsize is 4..7, then trimmed
	        		// so the right wall stays at or below xmax.
	        		xstart = xmin+zufall(5-xmin);
	        		xsize = zufall(4)+4;
	        		if (xstart+xsize>xmax)
	        		xsize = xmax-xstart;
	        		ystart = ymin+zufall(5-ymin);
	      			if (ymax == 5)
	       		    ystart = ymin;
	        		ysize = zufall(4)+4;
	        		if (ystart+ysize>ymax)
	        		ysize = ymax-ystart;
	        		buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10, house2);
            	}
	        	
	        	if (house2 > 0)
	        	{
	        		int e = zufall(2);
	        		// When the block height is capped (ymax 5) the split is always side by side,
	        		// because a vertical stack of two houses would not fit.
	        		if (e == 0||ymax==5)
	        		{
	        			xstart = xmin;
	        			ystart = ymin+zufall(5-ymin);
	        			if (ymax == 5)
	        				ystart = ymin;
	        			xsize = 2+zufall(2);
	        			if (xmax == 7)
	        				xsize = 2;
	        			ysize = 4+zufall(5);
	        			if (ystart+ysize>ymax)
	        	            ysize = ymax-ystart;
	         		buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10,0);
	        			xstart = xstart+xsize+2;
	        			xsize = xmax-xstart;
	        			ystart = ymin+zufall(5-ymin);
	        			if (ymax == 5)
	        				ystart = ymin;
	        			ysize = 4+zufall(5);
	        			if (ystart+ysize>ymax)
	        	            ysize = ymax-ystart;
	        			buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10,house2);
	        		}
	        		if (e == 1&&ymax != 5)
	        		{
	        			ystart = ymin;
	        			xstart = xmin+zufall(5-xmin);
	        			ysize = 2+zufall(2);
	        			if (ymin == 2)
	        				ysize = 2;
	        			xsize = 4+zufall(5);
	        			if (xstart+xsize>xmax)
	        	            xsize = xmax-xstart;
	        			buildhouse(xstart+x*10,ystart+y*10,xstart+xsize+x*10,ystart+ysize+y*10,0);
	        			ystart = ystart+ysize+2;
	        			ysize = ymax-ystart;
	        			xstart = xmin+zufall(5-xmin);
	        			xsize = 4+zufall(5);
	        			if (xstart+xsize>xmax)
	        	            xsize = xmax-xstart;
	        			buildhouse(xstart+x*10,ystart+y*10,xstart+x*10+xsize,ystart+ysize+y*10,house2);	        			
	        		}
	        	}
        	}
        	if (house1 == 0)
        	{
    			xstart = xmin;
    			xsize = xmax-xstart-1;
    			ystart = ymin;
    			ysize = ymax-ystart-1;
    			buildoutside(xstart+x*10,ystart+y*10,xstart+x*10+xsize,ystart+ysize+y*10);
        	}
    		return;        	
           }
        
        /**
         * buildhouse draws walls (0) around a floor (5) from (x1,y1) to (x2,y2), both corners
         * included. It then opens one wall cell, chosen at random on one of four sides, as the
         * door and remembers it as blocked. Objects are added to kartenobject from objectzaehler
         * onwards, and no bounds are checked.
         */
        public void buildhouse(int x1, int y1, int x2, int y2, int spezial)
        {
        	int blockedx = 0;
        	int blockedy = 0;
        	int x ,y;
        	for (x=x1;x<=x2;x++)
        	{
        		for (y=y1;y<=y2;y++)
        		{
        			if (x==x1||x==x2||y==y1||y==y2)
        				writemap(x,y,0);
        			else writemap(x,y,5);
        		}
        	}
        	x = zufall(4);
        	if (x == 0)
        	{
        		writemap(x1,y1+1,5);
        		blockedx = x1;
        		blockedy = y1+1;
        	}
        	if (x == 1)
        	{
        		writemap(x1+1,y1,5);
        		blockedx = x1+1;
        		blockedy = y1;
        	}
        	if (x == 2)
        	{
        		writemap(x2,y2-1,5);
        		blockedx = x2;
        		blockedy = y2-1;
        	}
        	if (x == 3)
        	{
        		writemap(x2-1,y2,5);
        		blockedx = x2-1;
        		blockedy = y2;
        	}
        	// Special 2 is the treasure house. It gets one type 55 object on the door cell, plus
        	// one type 30 object on every inner cell. Worked example: with level 2 and
        	// city_has_treasure 1, each inner cell holds 2*3*(0..2+1), which is 6, 12 or 18.
        	if (spezial == 2)
        	{
        		kartenobject[objectzaehler][2] = 55;
        		kartenobject[objectzaehler][0] = blockedx;
        		kartenobject[objectzaehler][1] = blockedy;
        		kartenobject[objectzaehler][4] = city_has_treasure;
        		objectzaehler++;
        		for (x=x1+1;x<x2;x++)
        			for (y=y1+1;y<y2;y++)
        			{
                		kartenobject[objectzaehler][2] = 30;              
                		kartenobject[objectzaehler][3] = 0; 
                		kartenobject[objectzaehler][4] = level*3*(zufall(3)+city_has_treasure); 
                		kartenobject[objectzaehler][0] = x; 
                		kartenobject[objectzaehler][1] = y;              
                		objectzaehler++; 
        			}
        	}
        	// The inner area decides how many type 40, subtype 1 slots are made: an area of 17 or
        	// less gives one, a larger one gives two. In the larger case the slots avoid the
        	// door's row and column and do not share a cell with each other. The spans x2-x1-1 and
        	// y2-y1-1 must be at least 1.
        	if ((x2-x1)*(y2-y1)<=17&&spezial<2)
        	{
            	kartenobject[objectzaehler][2] = 40;
            	kartenobject[objectzaehler][3] = 1;
            	x = zufall(x2-x1-1)+x1+1;
            	kartenobject[objectzaehler][0] = x;
            	y = zufall(y2-y1-1)+y1+1;
            	kartenobject[objectzaehler][1] = y;
            	objectzaehler++;
        	}
        	if ((x2-x1)*(y2-y1)>17&&spezial<2)
        	{
            	kartenobject[objectzaehler][2] = 40;
            	kartenobject[objectzaehler][3] = 1;
            	x = zufall(x2-x1-1)+x1+1;
            	while (x==blockedx)
            		x = zufall(x2-x1-1)+x1+1;
            	kartenobject[objectzaehler][0] = x;
            	y = zufall(y2-y1-1)+y1+1;
            	while (y==blockedy)
            		y = zufall(y2-y1-1)+y1+1;
            	kartenobject[objectzaehler][1] = y;
            	objectzaehler++;
            	
            	x = zufall(x2-x1-1)+x1+1;
            	y = zufall(y2-y1-1)+y1+1;
            	
            	while ((kartenobject[objectzaehler-1][0] == x && kartenobject[objectzaehler-1][1] == y) || x==blockedx || y==blockedy)
            	{
                		x = zufall(x2-x1-1)+x1+1;
                    	y = zufall(y2-y1-1)+y1+1;
            	}
            	kartenobject[objectzaehler][0] = x;
            	kartenobject[objectzaehler][1] = y;
            	kartenobject[objectzaehler][2] = 40;
            	kartenobject[objectzaehler][3] = 1;
            	objectzaehler++;
        	}
        	return;
        }
        
        /**
         * buildoutside fills the area with 5 and turns border cells to 4 at random, one chance in
         * two for each. It then places three type 40, subtype 2 slots, stepping 1 to 2 columns
         * right each time, starting within 3 columns of x1.
         */
        public void buildoutside(int x1, int y1, int x2, int y2)
        {
        	int x ,y;
        	for (x=x1;x<=x2;x++)
        	{
        		for (y=y1;y<=y2;y++)
        		{
        			writemap(x,y,5);
        			if (x==x1||y==y1||x==x2|| y==y2)
        			{
            			int i = zufall(2);
                		if (i==1)
            			writemap(x,y,4);
        			}
        		}
        	}
        	x = zufall(3)+x1;
        	for (int e=1;e<=3;e++)
        	{
	        	y = zufall(y2-y1-1)+y1+1;
	        	kartenobject[objectzaehler][0] = x;
	        	kartenobject[objectzaehler][1] = y;
	        	kartenobject[objectzaehler][2] = 40;
	        	kartenobject[objectzaehler][3] = 2;
	        	objectzaehler++;	        	
	        	x = x+zufall(2)+1;
        	}
        }        
        

	} }
