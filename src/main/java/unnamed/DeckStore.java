/*
 * Keeps each deck's owned cards as parallel string vectors and draws card lists and card stat
 * panels from them. reset builds the slots table, addEntry appends a card at level 1, increment
 * raises its level, and contains, indexOf and getCount find entries by card id. Shown stats are
 * the DataTables base values plus a per-level step read from the strings table, so attack, defense
 * and hp depend on the stored level. The drawing helpers show one cell of a sprite sheet by
 * clipping to a small window and offsetting the image, then restore the full-screen clip. reset
 * must run before any method that reads slots.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DeckStore {
	/**
	 * Indexed [deckID][column]. addEntry is the only method here that appends, and it appends to
	 * all three vectors, so their lengths stay equal. Values are stored as strings, so every read
	 * goes through toString and Integer.parseInt.
	 */
	public static Vector slots[][];
	
	/**
	 * Drops any existing table and allocates one row per DeviceConfig.tableLabels entry, so every
	 * deck starts empty and deckID values must be below that length.
	 */
	public static void reset() {
		// one row of three parallel vectors per deck:
		//  [0]: card ids, [1]: levels, [2]: a value that starts at "0"
		if(slots != null) {
			for(int i = 0; i < slots.length; i++) {
				for(int j = 0; j < slots[i].length; ++j) {
					slots[i][j] = null;
				}
				slots[i] = null;
			}
			slots = null;
		}
		
		slots = new Vector[DeviceConfig.tableLabels.length][3];
		for(int ii = 0; ii < DeviceConfig.tableLabels.length; ii++) {
			slots[ii][0] = new Vector();  //idcard
			slots[ii][1] = new Vector();  //level
			slots[ii][2] = new Vector();  //starts at "0"
		}
	}
	
	/**
	 * Scans every entry without stopping at the first match; an empty deck gives false.
	 */
	public static boolean contains(int deckID, int id_card) {
		boolean result = false;
		
		for(int i = 0; i < slots[deckID][0].size(); ++i) {
			if(Integer.parseInt( slots[deckID][0].elementAt( i ).toString() ) == id_card) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the level stored at the last entry whose id matches, or 0 when the card is absent.
	 * Example: ids ["3","7"] and levels ["1","4"] with id_card 7 give 4.
	 */
	public static int getCount(int deckID, int id_card) {
		int result = 0;
		
		for(int i = 0; i < slots[deckID][0].size(); ++i) {
			if(Integer.parseInt(slots[deckID][0].elementAt(i).toString()) == id_card) {
				result = Integer.parseInt(slots[deckID][1].elementAt(i).toString());
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the last matching position, or 0 when nothing matches. That 0 looks the same as a
	 * match at position 0, so callers such as drawCard check contains first.
	 */
	public static int indexOf(int deckID, int id_card) {
		int result = 0;
		
		for(int i = 0; i < slots[deckID][0].size(); ++i) {
			if(Integer.parseInt(slots[deckID][0].elementAt(i).toString()) == id_card) {
				result = i;
			}
		}
		
		return result;
	}
	
	/**
	 * Draws the stat panel for the card at position idx of DataTables.cachedInts[deckID]. Each
	 * text row sits 12 pixels plus ext below the previous one. The layout branches on card type 1,
	 * 2 or 4; any other type draws only the first label.
	 */
	public static void drawCard(Graphics g, Image labelfont, Image numfont, int deckID, int idx, int gx_start, int gy_start, int ext) {
		int id = DataTables.cachedInts[deckID][idx];
		
		drawLabel(g, labelfont, gx_start + 0, gy_start + 0, 5);
		
		if( getType(id) == 1 ) {
			drawLabel(g,labelfont,gx_start + 12,gy_start+0,6);
			
			drawLabel(g,labelfont,gx_start + 12+12,gy_start+0,8);
			DrawUtil.drawNumber(numfont, g, getBaseId(id), gx_start + 12+12+12,gy_start+0+2,7,10,true,false,0);
			drawLabel(g,labelfont,gx_start + 12+12+12 + 6,gy_start+0,9);
			
			drawLabel(g,labelfont,gx_start + 12+12+12+6 + 12,gy_start+0,10);
			
			int atk;
			int def;
			int hp;
			
			int levelIDX = 0;
			
			// Cards in the deck show level-scaled stats; cards not in it fall back to the base
			// values in itemValues.
			if(contains(deckID,id)) {
				levelIDX = indexOf(deckID, id);
				
				atk = getAttackAt(id, deckID, levelIDX);
				def = getDefenseAt(id, deckID, levelIDX);
				hp = getHpAt(id, deckID, levelIDX);
			}
			else {
				atk = DataTables.itemValues[id][1];
				def = DataTables.itemValues[id][2];
				hp =  DataTables.itemValues[id][4];
			}
			
			// Values under 100 move 3 pixels right so they line up with three-digit values before
			// the next label.
			if(atk < 100) {
				DrawUtil.drawNumber(numfont, g, atk,gx_start + 12+12+12+6+12+24+1+3,gy_start+0+2,7,10,true, true, 0);
			}
			else {
				DrawUtil.drawNumber(numfont, g, atk,gx_start + 12+12+12+6+12+24+1,gy_start+0+2,7,10,true, true, 0);				
			}
			drawLabel(g,labelfont,gx_start + 12+12+12+6+12+24+6+6+6+7,gy_start+0,11);
			
			drawLabel(g,labelfont,gx_start + 12+12+12+6+12+24+6+6+6+7+24,gy_start+0,20);			
			
			{
				DrawUtil.drawNumber(numfont, g, def, gx_start+0,gy_start+2+ext+12,7,10,true, true, 0);
				
				drawLabel(g,labelfont,gx_start + 20,gy_start+12+ext,12);
				drawLabel(g,labelfont,gx_start + 20+24,gy_start+12+ext,10);
				// getMaxValue picks the label row, counted past row 20; a max value of 2 selects
				// row 23.
				drawLabel(g,labelfont,gx_start + 20+24+24,gy_start+12+ext,20+getMaxValue(id) + 1);
				drawLabel(g,labelfont,gx_start + 20+24+24+24,gy_start+12+ext,20);
				
				drawLabel(g,labelfont,gx_start,gy_start+12+ext+12+ext,13);				
				drawLabel(g,labelfont,gx_start + 24,gy_start+12+ext+12+ext,14);
				
				DrawUtil.drawNumber(numfont, g, getExtraId(id), gx_start+24+24,gy_start+12+ext+12+ext+2,7,10,true,false,0);
				
				drawLabel(g,labelfont,gx_start + 24+24+6,gy_start+12+ext+12+ext,15);
				drawLabel(g,labelfont,gx_start + 24+24+6+24,gy_start+12+ext+12+ext,20);
			}
			
			drawLabel(g,labelfont,gx_start,gy_start+12+ext+12+ext+12+ext,16);
			
			// label offset after the hp value, by its digit count
			int lifex = 0;
			if(hp < 100) {
				lifex = 4; 
			}
			else if(hp >= 100 && hp < 1000) {
				lifex = 6;
			}
			else if(hp >= 1000) {
				lifex = 8;
			}
			
			DrawUtil.drawNumber(numfont, g,  hp, gx_start + 24+1,gy_start+12+ext+12+ext+12+ext+2,7,10,true,false,0);
			// Example: hp 250 gives lifex 6, so this label sits 25 + 18 = 43 pixels right of
			// gx_start.
			drawLabel(g,labelfont,gx_start + 24+1 + lifex*3,gy_start+12+ext+12+ext+12+ext,17);
			drawLabel(g,labelfont,gx_start + 24+1 + lifex*3 + 24,gy_start+12+ext+12+ext+12+ext,20);
		}
		else if( getType(id) == 2 ) {
			
			drawLabel(g,labelfont,gx_start+12,gy_start+0,6);
			
			drawLabel(g,labelfont,gx_start+12+12,gy_start+0,8);
			DrawUtil.drawNumber(numfont, g, getBaseId(id), gx_start+12+12+12,gy_start+0+2,7,10,true,false,0);
			drawLabel(g,labelfont,gx_start+12+12+12 + 6,gy_start+0,9);
			
			drawLabel(g,labelfont,gx_start+12+12+12+6 + 12,gy_start+0,10);
			
			
			int atk;
			int hp;
			
			int levelIDX = 0;
			
			if(contains(deckID,id)) {
				levelIDX = indexOf(deckID, id);
				
				atk = getAttackAt(id, deckID, levelIDX);
				hp = getHpAt(id, deckID, levelIDX);
			}
			else {
				// Types 2 and 4 keep base hp in itemValues column 2, not column 4, the same
				// columns getHpAt uses.
				atk = DataTables.itemValues[id][1];
				hp =  DataTables.itemValues[id][2];
			}
			
			if(atk < 100) {
				DrawUtil.drawNumber(numfont, g, atk,gx_start + 12+12+12+6+12+24+1+3,gy_start+0+2,7,10,true, true, 0);
			}
			else {
				DrawUtil.drawNumber(numfont, g, atk,gx_start + 12+12+12+6+12+24+1,gy_start+0+2,7,10,true, true, 0);				
			}
			drawLabel(g,labelfont,gx_start + 12+12+12+6+12+24+6+6+6+7,gy_start+0,11);
			
			drawLabel(g,labelfont,gx_start + 12+12+12+6+12+24+6+6+6+7+24,gy_start+0,20);			
			
			
			drawLabel(g,labelfont,gx_start,gy_start+12+ext,16);

			int lifex = 0;
			
			DrawUtil.drawNumber(numfont, g,  hp, gx_start + 24+1,gy_start+12+ext+2,7,10,true,false,0);
			
			if(hp < 100) {
				lifex = 4; 
			}
			else if(hp >= 100 && hp < 1000) {
				lifex = 6;
			}
			else if(hp >= 1000) {
				lifex = 8;
			}
			
			drawLabel(g,labelfont,gx_start + 24+1 + lifex*3,gy_start+12+ext,17);
			drawLabel(g,labelfont,gx_start + 24+1 + lifex*3 + 24,gy_start+12+ext,20);
		}
		else if( getType(id) == 4 ) {
			drawLabel(g,labelfont,gx_start+12,gy_start+0,7);
			drawLabel(g,labelfont,gx_start+12+12,gy_start+0,8);
			DrawUtil.drawNumber(numfont, g, getBaseId(id), gx_start+12+12+12,gy_start+0+2,7,10,true,false,0);
			drawLabel(g,labelfont,gx_start+12+12+12 + 6,gy_start+0,9);
			drawLabel(g,labelfont,gx_start+12+12+12+6 + 12,gy_start+0,18);
			
			
			int atk;
			int hp;
			
			int levelIDX = 0;
			
			if(contains(deckID,id)) {
				levelIDX = indexOf(deckID, id);
				
				atk = getAttackAt(id, deckID, levelIDX);
				hp = getHpAt(id, deckID, levelIDX);
			}
			else {
				atk = DataTables.itemValues[id][1];
				hp = DataTables.itemValues[id][2];
			}
			
			DrawUtil.drawNumber(numfont, g, atk,gx_start + 12+12+12+6+12+24,gy_start+0+2,7,10,true,false,0);
			
			int labelShift = 0;
			
			// Attack values under 1000 pull the next two labels 6 pixels left.
			if(atk < 1000) {
				labelShift -= 6;
			}
			drawLabel(g,labelfont,gx_start + 12+12+12+6+12+24+24+1+labelShift,gy_start+0,19);
			drawLabel(g,labelfont,gx_start + 12+12+12+6+12+24+24+1+labelShift+24,gy_start+0,20);
			
			
			drawLabel(g,labelfont,gx_start,gy_start+12+ext,16);
			
			int lifex = 0;
			
			DrawUtil.drawNumber(numfont, g,  hp, gx_start + 24+1,gy_start+12+ext+2,7,10,true,false,0);			
			
			if(hp < 100) {
				lifex = 4; 
			}
			else if(hp >= 100 && hp < 1000) {
				lifex = 6;
			}
			else if(hp >= 1000) {
				lifex = 8;
			}
			
			drawLabel(g,labelfont,gx_start + 24+1 + lifex*3,gy_start+12+ext,17);
			drawLabel(g,labelfont,gx_start + 24+1 + lifex*3 + 24,gy_start+12+ext,20);
		}
	}
	
	/**
	 * Draws one 21-pixel-tall row per card listed in DataTables.cachedInts[deckID]. Owned cards
	 * show their tiles and level. The others use the second row or column of the same sheets and
	 * labels 0, 3 and 4.
	 */
	public static void drawList(Graphics g, int deckID, Image labels08_08, Image font_wide, Image numfont,Image numfont2,  int x, int y) {		
		for(int i = 0; i < DataTables.cachedInts[deckID].length; i++) {
			if(contains(deckID, DataTables.cachedInts[deckID][i])) {
				// The card id picks the sprite column and 0 picks the row. In drawTile the roles
				// are swapped, with the id as the row.
				drawSmallTile(g, font_wide, 0 + x, y + 0 + i*21, 0, DataTables.cachedInts[deckID][i]);				
				
				drawTile(g, labels08_08, x + 21, 0 + 3 + y + i*21, 0, DataTables.cachedInts[deckID][i]);
				drawLabel(g, numfont, x + (21 + 50), 0 + 3 + y + i*21, 1);
				int lv_val = getCount(deckID, DataTables.cachedInts[deckID][i]); 
				DrawUtil.drawNumber(numfont2, g, lv_val, x + (21 + 50) + 5, 0 + 5 + y + i*21, 7,10,true,false,0);
				
				// Level 10 has two digits, so the closing label moves 7 more pixels right.
				if(lv_val == 10) {
					drawLabel(g, numfont, x + (21 + 50) + 11 + 7, 0 + 3 + y + i*21, 2);
				}
				else {
					drawLabel(g, numfont, x + (21 + 50) + 11, 0 + 3 + y + i*21, 2);
				}
			}
			else {
				drawSmallTile(g, font_wide, 0 + x, y + 0 + i*21, 1, DataTables.cachedInts[deckID][i]);
					
				drawTile(g, labels08_08, x + 21, 0 + 3 + y + i*21, 1, DataTables.cachedInts[deckID][i]);
				
				drawLabel(g, numfont, x + (21 + 50),  0 + 3 + y + i*21, 0);
				drawLabel(g, numfont, x + (21 + 50) + 3,  0 + 3 + y + i*21, 3);
				drawLabel(g, numfont, x + (21 + 50) + 3 + 24, 0 + 3 + y + i*21, 4);
			}
		}
	}
	
	/**
	 * Clips to a 49 by 13 window at (deckx, decky) and draws the whole sheet offset so cell (col,
	 * row) lands there. Example: col 1, row 3 draws the sheet at deckx - 49, decky - 39. The clip
	 * is then reset to the full screen so later drawing is not cut off.
	 */
	private static void drawTile(Graphics g, Image font, int deckx, int decky, int col, int row) {
		g.setClip(deckx, decky, 7 * 7, 13);		
		g.drawImage(font, deckx - (7 * 7)*col, decky - (13)*row, g.TOP | g.LEFT);		
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}
	
	/**
	 * Same clipping method with 20 by 20 cells, but the parameter order is row before col.
	 */
	private static void drawSmallTile(Graphics g, Image font, int deckx, int decky, int row, int col) {
		g.setClip(deckx, decky, 20, 20);		
		g.drawImage(font, deckx - (20)*col, decky - (20)*row, g.TOP | g.LEFT);		
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}
	
	/**
	 * Label sheets are one vertical strip of 13-pixel rows, so col picks a row. For example, col 5
	 * draws the sheet 65 pixels above decky inside a 25 by 13 window.
	 */
	private static void drawLabel(Graphics g, Image labelfont, int deckx, int decky, int col) {
		g.setClip(deckx, decky, 25, 13);
		g.drawImage(labelfont, deckx, decky - 13*col, g.TOP | g.LEFT);		
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}
	
	/**
	 * indexOf is a position in the deck's vectors, not a card id. The level rises by one and stops
	 * at 10; a card already at 10 is written again as "10".
	 */
	public static void increment(int deckID, int indexOf) {
		int result = 1 + Integer.parseInt( slots[deckID][1].elementAt( indexOf ).toString() );
		
		if(result > 10) {
			result = 10;
		}
		
		if(result < 10) {
			slots[deckID][1].setElementAt( new StringBuffer(String.valueOf(result)).toString(), indexOf);
		}
		else if(result == 10) {
			slots[deckID][1].setElementAt( new StringBuffer(String.valueOf(result)).toString(), indexOf);
		}
	}
	
	/**
	 * Type 1 reads string column 13, types 2 and 4 read column 8, and any other type returns null.
	 * A non-numeric type string makes Integer.parseInt throw NumberFormatException.
	 */
	public static String getLabel(int id) {
		String result = null;
		
		String type = DataTables.itemStrings[id][0];
		
		switch(Integer.parseInt(type)) {
		case 1:
			result = DataTables.itemStrings[id][13];
			break;
		case 2:
		case 4:
			result = DataTables.itemStrings[id][8];
			break;
		}
		
		return result;
	}
	
	/**
	 * Only type 1 cards carry this value, in string column 12; other types give 0. getMinValue
	 * below reads column 11 the same way.
	 */
	public static int getMaxValue(int id) {		
		String type = DataTables.itemStrings[id][0];
		
		switch(Integer.parseInt(type)) {
		case 1:
			return Integer.parseInt(DataTables.itemStrings[id][12]);
		}
		
		return 0;
	}
	
	public static int getMinValue(int id) {		
		String type = DataTables.itemStrings[id][0];
		
		switch(Integer.parseInt(type)) {
		case 1:
			return Integer.parseInt(DataTables.itemStrings[id][11]);
		}
		
		return 0;
	}
	
	/**
	 * Appends without checking whether the id is already present, so after a duplicate the lookup
	 * methods resolve to the later entry. Level "1" makes the growth term in the stat getters
	 * zero.
	 */
	public static void addEntry(int deckID, int id_card) {
		slots[deckID][0].addElement( new StringBuffer( String.valueOf( id_card  )).toString() );
		slots[deckID][1].addElement( "1" );
		slots[deckID][2].addElement( "0" );
	}
	
	public static int getType(int id) {
		return Integer.parseInt( DataTables.itemStrings[id][0] );
	}
	
	public static int getBaseId(int id) {
		return DataTables.itemValues[id][0];
	}
	
	/**
	 * Attack is the base in itemValues column 1 plus a per-level step times (level - 1), using the
	 * level stored at position levelIDX. Example: base 30, step 5 and level 3 give 30 + 5 * 2 =
	 * 40. Types other than 1, 2 and 4 give 0.
	 */
	public static int getAttackAt(int id, int deckID, int levelIDX) {
		int atk = 0;
		int type = getType(id); 
		
		switch(type) {
		case 1:
			// Type 1 takes its step from string column 8; types 2 and 4 use column 6.
			atk = DataTables.itemValues[id][1] + Integer.parseInt(DataTables.itemStrings[id][8])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		case 2:
			atk = DataTables.itemValues[id][1] + Integer.parseInt(DataTables.itemStrings[id][6])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		case 4:
			atk = DataTables.itemValues[id][1] + Integer.parseInt(DataTables.itemStrings[id][6])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		}
		
		return atk;
	}
	
	/**
	 * Only type 1 has defense: itemValues column 2 plus string column 9 times (level - 1). Other
	 * types give 0.
	 */
	public static int getDefenseAt(int id, int deckID, int levelIDX) {
		int rec = 0;
		int type = getType(id); 
		
		switch(type) {
		case 1:
			rec = DataTables.itemValues[id][2] + Integer.parseInt(DataTables.itemStrings[id][9])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		}
		
		return rec;
	}
	
	/**
	 * Returns itemValues column 3 for type 1 cards and 0 for the rest, with no level scaling.
	 */
	public static int getExtraId(int id) {
		int effect = 0;
		int type = getType(id); 
		
		switch(type) {
		case 1:
			effect = DataTables.itemValues[id][3];
			break;
		}
		
		return effect;
	}
	
	/**
	 * Same formula as getAttackAt. Type 1 uses base column 4 and step column 10; types 2 and 4 use
	 * base column 2 and step column 7.
	 */
	public static int getHpAt(int id, int deckID, int levelIDX) {
		int hp = 0;
		int type = getType(id); 
		
		switch(type) {
		case 1:
			hp = DataTables.itemValues[id][4] + Integer.parseInt(DataTables.itemStrings[id][10])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		case 2:
			hp = DataTables.itemValues[id][2] + Integer.parseInt(DataTables.itemStrings[id][7])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		case 4:
			hp = DataTables.itemValues[id][2] + Integer.parseInt(DataTables.itemStrings[id][7])*(Integer.parseInt(slots[deckID][1].elementAt(levelIDX).toString()) - 1);
			break;
		}
		
		return hp;
	}
	
	/**
	 * idx is a position in the deck, not a card id. The id stored there selects string column 1 of
	 * that card.
	 */
	public static String getNameOf(int deckID, int idx) {
		return DataTables.itemStrings[Integer.parseInt( slots[deckID][0].elementAt(idx).toString() )][1];	
	}
	
	/**
	 * Returns the stored level string without parsing it, for example "10".
	 */
	public static String getLevelText(int deckID, int idx) {
		return slots[deckID][1].elementAt(idx).toString();
	}
}
