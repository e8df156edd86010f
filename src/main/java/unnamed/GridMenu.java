/*
 * Shows a scrollable map of labelled cells on a black screen between two grey bars, with bobbing
 * arrows at the edges and a grey frame that clips the grid. setAreas copies the per-cell data and
 * centres the grid, and it must run before draw, which iterates over those arrays; headerLines
 * must also be filled before draw. Each draw paints the frame and draws the grid at
 * scrollX/scrollY. Cells whose state list contains CurrentState.current are drawn yellow, and the
 * cell whose id equals selectedIndex blinks red. draw then moves the grid 5 px in the direction
 * whose flag is held, wrapping it to the far side once it leaves the view. The key and pointer
 * handlers only set or clear those flags, or set game.closeRequested.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GridMenu 
{
	/**
	 * Codes stored in connectorSides; each draws a connector of cellSpacing length out from that
	 * side of a cell.
	 */
	public final int DIR_UP = 0;
	public final int DIR_DOWN = 1;
	public final int DIR_LEFT = 2;
	public final int DIR_RIGHT = 3;
	
	/**
	 * Compared with the itemIds values, not with array positions, to choose the blinking cell.
	 */
	public int selectedIndex;
	
	/**
	 * Room for two header lines, each a font height plus 2 px; the bottom bar uses the same
	 * height.
	 */
	public int barHeight = (DeviceConfig.font.getHeight() + 2) * 2;
	/**
	 * Five times the width of that single glyph in DeviceConfig.font.
	 */
	public int cellWidth = DeviceConfig.font.charWidth('\u56fd') * 5;
	public int cellHeight = DeviceConfig.font.getHeight() + 6;
	public int cellSpacing = 15;
	
	/**
	 * Screen position of the grid's top-left corner; draw changes it while a scrolling flag is
	 * set.
	 */
	public int scrollX, scrollY;
	
	/**
	 * Parallel per-cell arrays, all indexed the same way: the label, the column/row, the id, the
	 * states that mark the cell as a destination, and the connector sides.
	 */
	public String[] itemLabels;
	public int[][] cellPositions;
	public int[] itemIds;
	public int[][] destinationStates;
	public int[][] connectorSides;
	
	/**
	 * Highest column and row index, one less than the width and height passed to setAreas.
	 */
	public int maxColumn, maxRow;
	
	/**
	 * Frame counter for the selected cell's blink, advanced inside drawGrid.
	 */
	public byte blinkCounter;
	public boolean scrollingDown, scrollingUp, scrollingLeft, scrollingRight;
	
	public GameScreen2 game;
	public boolean highlightEnabled;
	
	public String[] headerLines = new String[2];
	
	/**
	 * Arrow displacement in pixels, stepping by one each frame between -2 and 2.
	 */
	public int arrowOffset;
	public boolean arrowOffsetReturning;
		
	public GridMenu(GameScreen2 g, int currentMenu)
	{
		this.selectedIndex = currentMenu;
		this.game = g;
	}

	/**
	 * Clears every array and the game reference; draw reads headerLines and the cell arrays, so it
	 * must not be called after this.
	 */
	public final void release()
	{
		if(this.itemLabels != null)
		{
			for(int i = 0; i < this.itemLabels.length; i++)
			{
				this.itemLabels[i] = null;
			}
			this.itemLabels = null;
		}
		if(this.cellPositions != null)
		{
			for(int i = 0; i < this.cellPositions.length; i++)
			{
				this.cellPositions[i] = null;
			}
			this.cellPositions = null;
		}
		if(this.itemIds != null)
		{
			this.itemIds = null;
		}
		if(this.destinationStates != null)
		{
			for(int i = 0; i < this.destinationStates.length; i++)
			{
				this.destinationStates[i] = null;
			}
			this.destinationStates = null;
		}
		if(this.connectorSides != null)
		{
			for(int i = 0; i < this.connectorSides.length; i++)
			{
				this.connectorSides[i] = null;
			}
			this.connectorSides = null;
		}
		if(this.headerLines != null)
		{
			for(int i = 0; i < this.headerLines.length; i++)
			{
				this.headerLines[i] = null;
			}
			this.headerLines = null;
		}
		if(this.game != null)
		{
			this.game = null;
		}
	}
	
	/**
	 * Each arrow is an 11-px shaft plus two 4-px barbs that meet at the tip (x, y).
	 */
	private static void drawUpArrow(Graphics g, int x, int y)
	{
		g.drawLine(x, y, x, y + 11);
		g.drawLine(x, y, x - 4, y + 4);
		g.drawLine(x, y, x + 4, y + 4);
	}
	
	private static void drawDownArrow(Graphics g, int x, int y)
	{
		g.drawLine(x, y, x, y - 11);
		g.drawLine(x, y, x - 4, y - 4);
		g.drawLine(x, y, x + 4, y - 4);
	}

	private static void drawLeftArrow(Graphics g, int x, int y)
	{
		g.drawLine(x, y, x + 11, y);
		g.drawLine(x, y, x + 4, y - 4);
		g.drawLine(x, y, x + 4, y + 4);
	}
	
	private static void drawRightArrow(Graphics g, int x, int y)
	{
		g.drawLine(x, y, x - 11, y);
		g.drawLine(x, y, x - 4, y - 4);
		g.drawLine(x, y, x - 4, y + 4);
	}
	
	public final void draw(Graphics g)
	{
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);

		g.setColor(0x000000);
		g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
		
		g.setColor(0x333333);
		g.fillRect(0, 0, DeviceConfig.screenWidth, barHeight);
		g.fillRect(0, DeviceConfig.screenHeight - barHeight, DeviceConfig.screenWidth, barHeight);
		
		g.setColor(0xFFFF00);
		// Anchor 20 is Graphics.TOP | Graphics.LEFT; the second line starts one font height plus 2
		// px lower, still inside the top bar.
		g.drawString(headerLines[0], 2, 0, 20);
		g.setColor(0xFF0000);
		g.drawString(headerLines[1], 2, DeviceConfig.font.getHeight() + 2, 20);

		g.setColor(0x333333);
		// The frame is inset 15 px from the screen sides and from both bars; the same rectangle
		// becomes the grid's clip below.
		g.drawRect(15, barHeight + 15, DeviceConfig.screenWidth - 31, DeviceConfig.screenHeight - barHeight * 2 - 31);

		g.setColor(0x999999);
		drawUpArrow(g, DeviceConfig.screenWidth >> 1, barHeight + 1 + arrowOffset);
		drawDownArrow(g, DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight - barHeight - 2 - arrowOffset);
		drawLeftArrow(g, 1 + arrowOffset, DeviceConfig.screenHeight >> 1);
		drawRightArrow(g, DeviceConfig.screenWidth - 2 - arrowOffset, DeviceConfig.screenHeight >> 1);
		
		// make the arrows bob between -2 and 2
		if(arrowOffsetReturning)
		{
			// Starting at 0 and falling first, the offset runs 0, -1, -2, -1, 0, 1, 2, 1, and so
			// on, so one full cycle takes 8 frames.
			if(++arrowOffset == 2)
			{
				arrowOffsetReturning = false;
			}
		}
		else
		{
			if(--arrowOffset == -2)
			{
				arrowOffsetReturning = true;
			}		
		}
		
		// Only the grid is clipped to the frame; the clip is widened again so the corner label is
		// drawn in full.
		g.setClip(15, barHeight + 15, DeviceConfig.screenWidth - 31, DeviceConfig.screenHeight - barHeight * 2 - 31);
		drawGrid(g, scrollX, scrollY);
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);

		DrawUtil.drawOutlinedText(g, "返回", DeviceConfig.screenWidth - 2, DeviceConfig.screenHeight - 2, 40, 16777215, 0);
		
		// scroll the grid, wrapping it around once it leaves the view
		if(scrollingDown)
		{
			// The priority is down, up, left, right, so only one flag moves the grid in a frame.
			// Once the top edge passes 20 px above the bottom bar, the grid jumps so that its
			// bottom edge sits 20 px below the top bar. For example, with a 320 px screen, a 36 px
			// bar and a 150 px grid, it wraps at scrollY > 264 to 36 + 20 - 150 = -94.
			if(scrollY > DeviceConfig.screenHeight - barHeight - 20)
			{
				scrollY = barHeight + 20 - getGridHeight();
			}
			else
			{
				scrollY += 5;				
			}
		}
		else if(scrollingUp)
		{
			// Mirror case: once the bottom edge rises above barHeight + 20, the top edge is placed
			// 20 px above the bottom bar.
			if(scrollY + getGridHeight() < barHeight + 20)
			{
				scrollY = DeviceConfig.screenHeight - barHeight - 20;
			}
			else
			{
				scrollY -= 5;				
			}
		}
		else if(scrollingLeft)
		{
			// The same wrapping horizontally, with a 20 px margin from the screen sides instead of
			// from the bars.
			if(scrollX + getGridWidth() < 20)
			{
				scrollX = DeviceConfig.screenWidth - 20;
			}
			else
			{
				scrollX -= 5;				
			}
		}
		else if(scrollingRight)
		{
			if(scrollX > DeviceConfig.screenWidth - 20)
			{
				scrollX = 20 - getGridWidth();
			}
			else
			{
				scrollX += 5;
			}
		}
	}
	
	/**
	 * Copies every array element by element, so later changes to the caller's arrays do not reach
	 * the menu; only the first two entries of each coordinate row are kept. width and height are
	 * the column and row counts.
	 */
	public final void setAreas(String[] menuItems, int[][] menuCoordinates, int[] stateValues, int[][] states, int[][] sides, int width, int height)
	{
		this.itemLabels = new String[menuItems.length];
		for(int i = 0; i < this.itemLabels.length; i++)
		{
			this.itemLabels[i] = menuItems[i];
		}
		
		this.cellPositions = new int[menuCoordinates.length][2];
		for(int i = 0; i < this.cellPositions.length; i++)
		{
			this.cellPositions[i][0] = menuCoordinates[i][0];
			this.cellPositions[i][1] = menuCoordinates[i][1];
		}
		
		this.itemIds = new int[stateValues.length];
		for(int i = 0; i < this.itemIds.length; i++)
		{
			this.itemIds[i] = stateValues[i];
		}
		this.destinationStates = new int[states.length][];
		for(int i = 0; i < states.length; i++)
		{
			this.destinationStates[i] = new int[states[i].length];
		}
		for(int i = 0; i < this.destinationStates.length; i++)
		{
			for(int j = 0; j < states[i].length; j++)
			{
				this.destinationStates[i][j] = states[i][j];
			}
		}
		this.connectorSides = new int[sides.length][];
		for(int i = 0; i < sides.length; i++)
		{
			this.connectorSides[i] = new int[sides[i].length];
		}
		for(int i = 0; i < this.connectorSides.length; i++)
		{
			for(int j = 0; j < sides[i].length; j++)
			{
				this.connectorSides[i][j] = sides[i][j];
			}
		}
		
		this.maxColumn = width - 1;
		this.maxRow = height - 1;
		
		// Centres the grid: 3 columns of width 60 with spacing 15 give 3*60 + 2*15 = 210, so on a
		// 240 px screen scrollX = 120 - 105 = 15.
		this.scrollX = (DeviceConfig.screenWidth >> 1) - (getGridWidth() >> 1);
		this.scrollY = (DeviceConfig.screenHeight >> 1) - (getGridHeight() >> 1);
	}
	
	/**
	 * True when any entry equals CurrentState.current, and false for an empty array; it scans
	 * every entry without stopping early.
	 */
	private static boolean isDestination(int[] states)
	{
		boolean contains = false;
		for(int i = 0; i < states.length; i++)
		{
			if(CurrentState.current == states[i])
			{
				contains = true;
			}
		}
		return contains;
	}
	
	/**
	 * Cell (col, row) is drawn at x + col*(cellWidth + cellSpacing), y + row*(cellHeight +
	 * cellSpacing). itemLabels sets the count, so the other per-cell arrays need at least as many
	 * entries.
	 */
	private void drawGrid(Graphics g, int x, int y)
	{		
		for(int i = 0; i < this.itemLabels.length; i++)
		{
			if(isDestination(this.destinationStates[i]))
			{
				g.setColor(0xFFFF00);				
			}
			else
			{
				g.setColor(0xFFFFFF);				
			}
			drawCellBorder(g, x + (cellWidth + this.cellSpacing) * this.cellPositions[i][0], y + (cellHeight + this.cellSpacing) * this.cellPositions[i][1]);
			// The label keeps the border colour unless the blink turns it red. After the
			// increment, the counter is red for values 1 to 5, keeps the border colour for 6 to 13
			// and resets at 13, which makes a 13-frame cycle.
			if(this.selectedIndex == this.itemIds[i])
			{
				++blinkCounter;
				if(blinkCounter < 6)
				{
					g.setColor(0xFF0000);
				}
				else if(blinkCounter > 12)
				{
					blinkCounter = 0;
				}
			}
			else if(isDestination(this.destinationStates[i]))
			{
				g.setColor(0xFFFF00);				
			}
			else
			{
				g.setColor(0xFFFFFF);				
			}
			drawLabel(g, this.itemLabels[i], x + (cellWidth + this.cellSpacing) * this.cellPositions[i][0], y + (cellHeight + this.cellSpacing) * this.cellPositions[i][1]);
			
			g.setColor(0xFFFFFF);
			
			// Each side code draws a 1 px line across the cellSpacing gap, from the middle of that
			// side towards the neighbouring cell; any other code draws nothing.
			for(int j = 0; j < this.connectorSides[i].length; j++)
			{
				if(this.connectorSides[i][j] == this.DIR_DOWN)
				{
					g.fillRect(x + (cellWidth + this.cellSpacing) * this.cellPositions[i][0] + cellWidth / 2, y + (cellHeight + this.cellSpacing) * this.cellPositions[i][1] + cellHeight, 1, this.cellSpacing);
				}
				else if(this.connectorSides[i][j] == this.DIR_LEFT)
				{
					g.fillRect(x + (cellWidth + this.cellSpacing) * this.cellPositions[i][0] - this.cellSpacing, y + (cellHeight + this.cellSpacing) * this.cellPositions[i][1] + cellHeight / 2, this.cellSpacing, 1);					
				}
				else if(this.connectorSides[i][j] == this.DIR_UP)
				{
					g.fillRect(x + (cellWidth + this.cellSpacing) * this.cellPositions[i][0] + cellWidth / 2, y + (cellHeight + this.cellSpacing) * this.cellPositions[i][1] - this.cellSpacing, 1, this.cellSpacing);					
				}
				else if(this.connectorSides[i][j] == this.DIR_RIGHT)
				{
					g.fillRect(x + (cellWidth + this.cellSpacing) * this.cellPositions[i][0] + cellWidth, y + (cellHeight + this.cellSpacing) * this.cellPositions[i][1] + cellHeight / 2, this.cellSpacing, 1);					
				}
			}	
		}
		
		// Blue outline around the whole grid, the same size that getGridWidth and getGridHeight
		// return.
		if(this.highlightEnabled)
		{
			g.setColor(0x0000FF);
			g.drawRect(x, y, (this.maxColumn + 1) * cellWidth + this.maxColumn * this.cellSpacing, (this.maxRow + 1) * cellHeight + this.maxRow * this.cellSpacing);
		}
	}
	
	/**
	 * n columns take n cell widths plus n-1 gaps; with maxColumn 2 that is 3*cellWidth + 2*15.
	 */
	private int getGridWidth()
	{
		return (this.maxColumn + 1) * cellWidth + this.maxColumn * this.cellSpacing;
	}
	
	private int getGridHeight()
	{
		return (this.maxRow + 1) * cellHeight + this.maxRow * this.cellSpacing;
	}
	
	private void drawCellBorder(Graphics g, int x, int y)
	{
		g.drawRect(x, y, cellWidth, cellHeight);
	}
	
	private void drawLabel(Graphics g, String label, int x, int y)
	{
		g.drawString(label, x + this.cellWidth / 2, y + 3, Graphics.TOP | Graphics.HCENTER);
	}
	
	/**
	 * Held keys only raise flags and draw does the scrolling. Each direction accepts both its
	 * number key and its direction key, and soft right or 7 asks the game to close.
	 */
	public final void keyPressed(int keyCode)
	{
		if(keyCode == DeviceConfig.keyNum2 || keyCode == DeviceConfig.keyUp)
		{
			scrollingUp = true;
		} 
		else if(keyCode == DeviceConfig.keyNum8 || keyCode == DeviceConfig.keyDown)
		{
			scrollingDown = true;
		}
		else if(keyCode == DeviceConfig.keyNum4 || keyCode == DeviceConfig.keyLeft)
		{
			scrollingLeft = true;
		}
		else if(keyCode == DeviceConfig.keyNum6 || keyCode == DeviceConfig.keyRight)
		{
			scrollingRight = true;
		}
		else if(keyCode == DeviceConfig.keySoftRight || keyCode == DeviceConfig.keyNum7)
		{
			this.game.closeRequested = true;
		}
	}
	
	/**
	 * Clears only the flag for the released key, so another held direction keeps scrolling.
	 */
	public final void keyReleased(int keyCode)
	{
		if(keyCode == DeviceConfig.keyNum2 || keyCode == DeviceConfig.keyUp)
		{
			scrollingUp = false;
		}
		else if(keyCode == DeviceConfig.keyNum8 || keyCode == DeviceConfig.keyDown)
		{
			scrollingDown = false;
		}
		else if(keyCode == DeviceConfig.keyNum4 || keyCode == DeviceConfig.keyLeft)
		{
			scrollingLeft = false;
		}
		else if(keyCode == DeviceConfig.keyNum6 || keyCode == DeviceConfig.keyRight)
		{
			scrollingRight = false;
		}
	}
	
	/**
	 * Touch areas are looked up in DeviceConfig by index, and the first match wins. The flags set
	 * here are cleared by keyReleased or stopScrolling.
	 */
	public final void pointerPressed(int pX, int pY)
	{
		if(DrawUtil.inRegion(pX, pY, DeviceConfig.indexZero, true))
		{
			scrollingUp = true;
		}
		else if(DrawUtil.inRegion(pX, pY, DeviceConfig.indexOne, true))
		{
			scrollingDown = true;
		}
		else if(DrawUtil.inRegion(pX, pY, DeviceConfig.indexTwo, true))
		{
			scrollingLeft = true;
		}
		else if(DrawUtil.inRegion(pX, pY, DeviceConfig.indexThree, true))
		{
			scrollingRight = true;
		}
		else if(DrawUtil.inButton(pX, pY, DeviceConfig.indexSeven) || DrawUtil.inRegion(pX, pY, DeviceConfig.indexEightAlt, true))
        {
			this.game.closeRequested = true;
        }
	}
	
	/**
	 * Any positive value clears all four flags; zero or a negative value leaves them as they are.
	 */
	public final void stopScrolling(int value)
	{
		if(value > 0)
		{
			scrollingUp = false;
			scrollingDown = false;
			scrollingLeft = false;
			scrollingRight = false;
		}
	}
}
