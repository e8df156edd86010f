/*
 * Draws a centred pop-up menu or a boxed list with a highlighted selection, and moves that
 * selection in response to key or pointer input. The input handlers only set downPressed or
 * upPressed; the next drawMenu or drawList call applies the move and clears the flag, so a press
 * takes effect on the following draw. The selection is stored as cursor, which is the row within
 * the visible window, and scrollOffset, a non-positive shift in rows. In drawList, topIndex tracks
 * the first drawn row, and reset sets all three back to zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenu
{
	public int cursor;

	public int scrollOffset;

	public int topIndex;

	public boolean downPressed;

	public boolean upPressed;

	public ScrollMenu() 
	{
	}

	public final void reset()
	{
		cursor = 0;
		scrollOffset = 0;
		topIndex = 0;
	}

	/**
	 * Maps the window row back to an entry index: cursor 1 with scrollOffset -3 selects entry 4.
	 */
	public final int getSelectedIndex()
	{
		return cursor - scrollOffset;
	}

	/**
	 * Paints the box, then the highlight at the cursor row, then every entry shifted by
	 * scrollOffset rows inside a clip, so shifted rows that fall outside the box are cut off.
	 * menu[0] is read, so the menu must not be empty.
	 */
	public final void drawMenu(Graphics g, String[] menu)
	{
		
		// box width grows with the length of the first entry
		int boxWidth = 30;
		// Example: a four-character first entry gives 30 + 4 * (w + 3), where w is the width of
		// one wide glyph; longer later entries do not widen the box.
		for(int n = 0; n < menu[0].length(); n++) {
			boxWidth += DeviceConfig.font.charWidth('国') + 3;
		}
		
		int centerX = DeviceConfig.screenWidth / 2;
		int top = DeviceConfig.screenHeight / 2;
		// Moves top up by half the box height (one row of font height + 3 per entry plus 9 pixels
		// of padding) so the box is centred vertically.
		top = top - ((menu.length * (DeviceConfig.font.getHeight() + 3) + 3 + 6) / 2);
		int visibleRows = 0;
		if(menu.length > menu.length) {
			visibleRows = menu.length;
		} else {
			visibleRows = menu.length;
		}
		DrawUtil.fillRect(g, centerX - boxWidth / 2 + 3, top + 3, (boxWidth - 1) - 6, visibleRows * (DeviceConfig.font.getHeight() + 3) + 3 - 1, DeviceConfig.panelColors[3]);
		
		g.setColor(DeviceConfig.listColors[2]);
		g.fillRect(centerX + 3 - boxWidth / 2, top + 3 + cursor * (DeviceConfig.font.getHeight() + 3), boxWidth - 10 + 4, DeviceConfig.font.getHeight() + 3);
		UiRenderer.drawPanel(g, centerX - boxWidth / 2, top, boxWidth - 1, visibleRows * (DeviceConfig.font.getHeight() + 3) + 3 + 6 - 1, false);
		
		g.setClip(centerX - boxWidth / 2, top + 3, boxWidth, visibleRows * (DeviceConfig.font.getHeight() + 3));
		int canScrollDown = 0;
		int canScrollUp = 0;
		for(int row = 0; row < menu.length; row++)
		{
			if(row == getSelectedIndex())
			{
				g.setColor(DeviceConfig.listColors[0]);
				g.drawString(menu[row], centerX, scrollOffset * (DeviceConfig.font.getHeight() + 3) + top + 6 + row * (DeviceConfig.font.getHeight() + 3), 17);
			} else
			{
				g.setColor(DeviceConfig.listColors[1]);
				g.drawString(menu[row], centerX, scrollOffset * (DeviceConfig.font.getHeight() + 3) + top + 6 + row * (DeviceConfig.font.getHeight() + 3), 17);
			}
			// The scroll flags come from where the rows landed: a last row below the bottom
			// visible slot allows scrolling down, and a first row above the top slot allows
			// scrolling up.
			if((row == menu.length - 1) && (scrollOffset * (DeviceConfig.font.getHeight() + 3) + top + 6 + row * (DeviceConfig.font.getHeight() + 3) > top + 6 + (visibleRows - 1) * (DeviceConfig.font.getHeight() + 3)))
				canScrollDown = 1;
			if((row == 0) && (scrollOffset * (DeviceConfig.font.getHeight() + 3) + top + 6 + row * (DeviceConfig.font.getHeight() + 3) < top + 6))
				canScrollUp = 1;
		}
		
		// Down moves the cursor to the last visible row, then scrolls while rows remain below, and
		// otherwise wraps back to the first entry.
		if(downPressed)
		{
			if(cursor < visibleRows - 1)
				cursor++;
			else
			if(canScrollDown != 0)
				scrollOffset--;
			else
			{
				cursor = 0;
				scrollOffset = 0;
			}
			downPressed = false;
		}
		// Up mirrors this and wraps to the bottom row, with the shift set so that the final entry
		// fills the bottom slot.
		if(upPressed)
		{
			if(cursor > 0)
			{
				cursor--;
			} else
			{
				if(canScrollUp != 0)
					scrollOffset++;
				else
				{
					cursor = visibleRows - 1;
					scrollOffset = -(menu.length - visibleRows);
				}
			}
			upPressed = false;
		}
		// The clip is restored to the full screen so that later drawing is not cut to the menu
		// box.
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	/**
	 * lines is clamped to names.length so a short list never leaves empty rows; a scroll bar is
	 * drawn only when not every name fits.
	 */
	public final void drawList(Graphics g, String names[], int x, int y, int w, int lines)
	{
		if(lines > names.length)
			lines = names.length;
		boolean hasScrollBar = true;
		DrawUtil.fillRect(g, x + 3, y + 3, w - 6, lines * (DeviceConfig.font.getHeight() + 3) + 3 + 6 - 1, DeviceConfig.panelColors[3]);
		if(names.length > lines)
		{
			g.setColor(DeviceConfig.listColors[3]);
			// The thumb position and height scale the selected index over the list height. With 10
			// names, 4 lines and a 12-pixel font, the height is 4 * 15 + 3 = 63, the thumb is 63 /
			// 10 = 6 pixels, and index 5 puts it 315 / 10 = 31 pixels down.
			g.fillRect((x + w - 6) - 2, y + 3 + ((cursor - scrollOffset) * (lines * (DeviceConfig.font.getHeight() + 3) + 3)) / names.length, 5, (lines * (DeviceConfig.font.getHeight() + 3) + 3) / names.length);
		} else {
			hasScrollBar = false;
		}
		if(names.length > lines)
		{
			g.setColor(DeviceConfig.listColors[4]);
			g.fillRect((x + w - 7) - 2, y + 2, 1, (lines * (DeviceConfig.font.getHeight() + 3) + 3 + 6) - 1 - 3 + 4);
		}
		g.setColor(DeviceConfig.listColors[2]);
		if(names.length > lines) {
			g.fillRect(x + 3, (y + 3 + cursor * (DeviceConfig.font.getHeight() + 3)) + 4, w - 10 + (hasScrollBar ? 0 : 4) - 2, DeviceConfig.font.getHeight() + 3);
		} else {
			g.fillRect(x + 3, (y + 3 + cursor * (DeviceConfig.font.getHeight() + 3)) + 4, w - 10 + (hasScrollBar ? 0 : 4), DeviceConfig.font.getHeight() + 3);
		}
		UiRenderer.drawPanel(g, x, y, w, lines * (DeviceConfig.font.getHeight() + 3) + 3 + 6 - 1 + 6, false);
		
		int scrollUp = 0, scrollDown = 0;
		
		// Only rows topIndex to topIndex + lines - 1 are drawn. drawList changes topIndex and
		// scrollOffset together so their sum stays at zero after reset, which places row i at slot
		// i - topIndex.
		for(int i = topIndex; i < topIndex + lines; i++)
		{
			// keep the last page filled when the list was scrolled too far
			if(-scrollOffset > names.length - lines)
			{
				scrollOffset++;
				topIndex--;
			}
			if(cursor > lines - 1)
				cursor = lines - 1;
			
			// The shift applies to the whole sum 2x + w, because + binds tighter than >>, which
			// gives x + w / 2.
			int centerX = x + (x + w) >> 1;
			if(i == getSelectedIndex())
			{
				g.setColor(DeviceConfig.listColors[0]);
				g.drawString(names[i], centerX, y + 6 + scrollOffset * (DeviceConfig.font.getHeight() + 3) + i * (DeviceConfig.font.getHeight() + 3) + 4, 17);
			} else
			{
				g.setColor(DeviceConfig.listColors[1]);
				g.drawString(names[i], centerX, y + 6 + scrollOffset * (DeviceConfig.font.getHeight() + 3) + i * (DeviceConfig.font.getHeight() + 3) + 4, 17);
			}
			
			// These flags depend only on the selection and not on the row, so scrolling is allowed
			// unless the last or the first name is selected.
			if(getSelectedIndex() != names.length - 1)
				scrollDown = 1;
			if(getSelectedIndex() != 0)
				scrollUp = 1;
		}
		
		if(downPressed)
		{
			if(cursor < lines - 1) {
				cursor++;
			} else if(scrollDown != 0) {
				topIndex++;
				scrollOffset--;
			} else {
				topIndex = 0;
				scrollOffset = cursor = 0;
			}
			downPressed = false;
		}
		if(upPressed)
		{
			if(cursor > 0) {
				cursor--;
			} else if(scrollUp != 0) {
				topIndex--;
				scrollOffset++;
			} else {
				// Wrapping up from the first name jumps to the last page with the cursor on its
				// bottom row, which selects index (lines - 1) + (names.length - lines), the last
				// name.
				topIndex = names.length - lines;
				scrollOffset = -(names.length - lines);
				cursor = lines - 1;
			}
			upPressed = false;
		}
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	/**
	 * Either the arrow key code or the numeric key code mapped in DeviceConfig triggers each
	 * direction; any other key is ignored.
	 */
	public final void onKeyPressed(int keyCode)
	{
		if(keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.keyNum8) {
			downPressed = true;
		} else if(keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.keyNum2) {
			upPressed = true;
		}
	}

	/**
	 * A tap inside the DeviceConfig.indexOne region counts as down and one inside indexZero counts
	 * as up; indexOne is checked first.
	 */
	public final void onPointerPressed(int x, int y)
	{
		if(DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true)) {
			downPressed = true;
		} else if(DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true)) {
			upPressed = true;
		}
	}
}
