/*
 * Runs a shop screen as a small state machine that paint advances and the input methods steer. In
 * state 0 paint draws the item grid, the selected item's card and the player's currency;
 * confirming opens a quantity picker (state 1), and confirming that sets state 2, which the next
 * paint turns into a purchase that moves on to one of three result messages. Each message returns
 * to state 0 once its text reports it is finished. setData must supply the item ids before the
 * first paint, and input is ignored until a paint has run and while state 2 is pending.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopPanel2 {
	private GameScreen2 screen;
	/**
	 * Grid that draws the items and keeps the selected index used as an index into itemIds.
	 */
	private ItemGrid cursor;
	/**
	 * Quantity picker whose count and total drive the purchase.
	 */
	private QuantityPicker messageBox;
	/**
	 * Shows the result messages and reports when one is done.
	 */
	private MessageBox infoPanel;
	private Image wordImage;
	private Image num3Image;
	private Image num2Image;
	private Image monImage;
	private int[] itemIds;
	private String title;

	// 0 item list, 1 quantity, 2 purchase, 3-5 result messages
	private int state;
	/**
	 * Set by every paint and never cleared here; key and pointer input is dropped until it is
	 * true.
	 */
	public boolean painted;

	public ShopPanel2(GameScreen2 screen) {
		this.screen = screen;

		// Layout mode 1 uses a larger 7 by 4 grid lower on screen; any other mode uses a 6 by 3
		// grid at the top.
		if (DeviceConfig.layoutMode == 1) {
			cursor = new ItemGrid(36 + DeviceConfig.offsetX, 64 + DeviceConfig.offsetY, 7, 4);
		} else {
			cursor = new ItemGrid(16 + DeviceConfig.offsetX, DeviceConfig.offsetY, 6, 3);
		}
		messageBox = new QuantityPicker();
		infoPanel = new MessageBox();
		wordImage = DrawUtil.loadImage("/ui/word");
		num3Image = DrawUtil.loadImage("/ui/num3");
		num2Image = DrawUtil.loadImage("/ui/num2");
		monImage = DrawUtil.loadImage("/ui/mon");
	}

	/**
	 * Only the grid gets its own release call; every other reference is just dropped, so the panel
	 * must not be painted afterwards.
	 */
	public final void release() {
		if (screen != null) {
			screen = null;
		}
		if (cursor != null) {
			cursor.release();
			cursor = null;
		}
		if (messageBox != null) {
			messageBox = null;
		}

		if (infoPanel != null) {
			infoPanel = null;
		}
		if (wordImage != null) {
			wordImage = null;
		}
		if (num3Image != null) {
			num3Image = null;
		}
		if (num2Image != null) {
			num2Image = null;
		}
		if (monImage != null) {
			monImage = null;
		}
		if (itemIds != null) {
			itemIds = null;
		}
		if (title != null) {
			title = null;
		}

	}

	/**
	 * Copies the ids so later changes to the caller's array do not change the shop; ids must be
	 * non-null, and must be non-empty because drawing indexes it with the grid's selection.
	 */
	public final void setData(String title, int[] ids) {
		this.title = title;
		itemIds = new int[ids.length];
		for (int i = 0; i < itemIds.length; i++) {
			itemIds[i] = ids[i];
		}
	}

	private void drawShop(Graphics graphics) {
		UiRenderer.drawBeiSprite(graphics);

		if (DeviceConfig.layoutMode == 1) {
			// The same panel is drawn with true before the grid and card and with false after
			// them, so the contents end up between the two calls; keep the two calls bracketing
			// the contents.
			UiRenderer.drawPanel(graphics, 23 + DeviceConfig.offsetX, 163 + DeviceConfig.offsetY, 194, 131, true);
		} else {
			UiRenderer.drawPanel(graphics, 0 + DeviceConfig.offsetX, 72 + DeviceConfig.offsetY, 176, 136, true);
		}
		if (DeviceConfig.layoutMode == 1) {

			DrawUtil.fillRect(graphics, 23 + DeviceConfig.offsetX + 3, 163 + DeviceConfig.offsetY + 3, 188, 21, 100 << 24);
		} else {
			DrawUtil.fillRect(graphics, 3 + DeviceConfig.offsetX, 75 + DeviceConfig.offsetY, 176 - 6, 21, 100 << 24);
		}
		if (DeviceConfig.layoutMode == 1) {
			// The title is drawn only in layout mode 1.
			DrawUtil.drawOutlinedText(graphics, title, 153 + DeviceConfig.offsetX, 17 + DeviceConfig.offsetY, 17, 16777215, 0);
		}
		cursor.drawGrid(graphics);
		cursor.drawItems(graphics, itemIds);
		cursor.drawCursor(graphics);
		if (DeviceConfig.layoutMode == 1) {
			SkillManager.drawSkillCard(graphics, 30 + DeviceConfig.offsetX, 167 + DeviceConfig.offsetY, wordImage, num3Image,
					itemIds[cursor.selected], 0);
		} else {

			SkillManager.drawSkillCard(graphics, 4 + DeviceConfig.offsetX, 76 + DeviceConfig.offsetY, wordImage, num3Image, itemIds[cursor.selected],
					0);
		}

		if (DeviceConfig.layoutMode == 1) {
			UiRenderer.drawPanel(graphics, 23 + DeviceConfig.offsetX, 163 + DeviceConfig.offsetY, 194, 131, false);
		} else {
			UiRenderer.drawPanel(graphics, 0 + DeviceConfig.offsetX, 72 + DeviceConfig.offsetY, 176, 136, false);
		}
		if (DeviceConfig.layoutMode == 1) {
			// The extraInt offset shifts only the currency icon and number, not the panel or grid.
			graphics.drawImage(monImage, 66 + DeviceConfig.offsetX, 293 + DeviceConfig.offsetY + DeviceConfig.extraInt, 20);
			DrawUtil.drawNumber(num2Image, graphics, UnitStats.currentUnit, 118 + DeviceConfig.offsetX, 302 + DeviceConfig.offsetY + DeviceConfig.extraInt, 7, 10, true,
					false, 0);
		} else {
			graphics.drawImage(monImage, 41 + DeviceConfig.offsetX, 193 + DeviceConfig.offsetY + DeviceConfig.extraInt, 20);
			DrawUtil.drawNumber(num2Image, graphics, UnitStats.currentUnit, 86 + DeviceConfig.offsetX, 196 + DeviceConfig.offsetY + DeviceConfig.extraInt, 7, 10, true,
					false, 0);
		}
		UiRenderer.drawLeftButton(graphics, 5);
		UiRenderer.drawRightButton(graphics, 0);
	}

	/**
	 * The grid handles movement first, so confirming opens the picker for the item the cursor
	 * lands on with this key.
	 */
	private void handleKey(int key) {
		cursor.moveByKey(key);

		// Entering state 1 resets the picker so each purchase starts from its initial count.
		if (key == DeviceConfig.keyNum5 || key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft) {
			state = 1;
			messageBox.reset();

		} else if (key == DeviceConfig.keySoftRight) {
			// Closing is only requested through the screen flag; this panel's state is left as it
			// is.
			screen.closeRequested = true;
		}
	}

	/**
	 * Two regions confirm and a third closes, mirroring the keys in handleKey.
	 */
	private void handlePointer(int x, int y) {
		cursor.handlePointer(x, y);

		if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
			state = 1;
			messageBox.reset();
		} else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
			screen.closeRequested = true;
		}
	}

	private void drawTip(Graphics graphics) {
		messageBox.drawPanel(graphics, ItemTable2.names[itemIds[cursor.selected]][1],
				SkillManager.getMaxValue(itemIds[cursor.selected]), 99);
	}

	/**
	 * Keys go to the picker first, so the count is adjusted before a confirm key moves to state 2;
	 * the right soft key goes back to the grid without buying.
	 */
	private void handleTipKey(int key) {
		messageBox.onKey(key);

		if (key == DeviceConfig.keyNum5 || key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft) {
			state = 2;

		} else if (key == DeviceConfig.keySoftRight) {
			state = 0;
		}
	}

	private void handleTipPointer(int x, int y) {
		messageBox.onPointer(x, y);

		if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
			state = 2;

		} else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
			state = 0;
		}
	}

	/**
	 * Runs from paint, not from input, so it executes once on the frame after confirmation and
	 * always leaves state 2.
	 */
	private void purchase() {
		int id = itemIds[cursor.selected];
		// The bag check applies only to items of type 2 and is made before the price check, so a
		// full bag wins even when money would also run short.
		if (SkillManager.getType(id) == 2 && SkillManager.isBagFull(id)) {
			state = 4;
		} else if (UnitStats.currentUnit >= messageBox.total()) {
			UnitStats.currentUnit -= messageBox.total();

			// Adds one stack per unit of the picked count, passing the id as a decimal string.
			for (int i = 0; i < messageBox.count; i++) {
				SkillManager.addStack("" + itemIds[cursor.selected]);
			}
			state = 3;
		} else {
			state = 5;
		}
	}

	private void drawBoughtMessage(Graphics graphics) {

		if (infoPanel.drawWrappedText(DeviceConfig.menuTextC[0], graphics)) {
			reset();
		}
	}

	private void drawBagFullMessage(Graphics graphics) {

		if (infoPanel.drawWrappedText(DeviceConfig.menuTextC[1], graphics)) {
			reset();
		}
	}

	/**
	 * After resetting, a prompt screen may be opened through changeState, but only when both
	 * DeviceConfig.flagI and the screen's promptEnabled are set.
	 */
	private void drawNoMoneyMessage(Graphics graphics) {

		if (infoPanel.drawWrappedText(DeviceConfig.menuTextC[2], graphics)) {
			reset();

			if (DeviceConfig.flagI && screen.promptEnabled) {
				screen.changeState(DeviceConfig.valueU, 6, 6, false);
			}
		}
	}

	public final void paint(Graphics graphics) {
		switch (state) {
			case 0:
				drawShop(graphics);
				break;
			case 1:
				drawTip(graphics);
				break;
			case 2:
				// State 2 draws nothing on this frame; purchase only moves the state on, and the
				// message is drawn on the next paint.
				purchase();
				break;
			case 3:
				drawBoughtMessage(graphics);
				break;
			case 4:
				drawBagFullMessage(graphics);
				break;
			case 5:
				drawNoMoneyMessage(graphics);
		}
		painted = true;
	}

	private void reset() {
		state = 0;
		infoPanel.reset();
	}

	public final void keyPressed(int key) {

		if (!painted) {
			return;
		}

		// Input is ignored while a purchase is pending, so a key cannot change the selection or
		// count before purchase reads them.
		if (state == 2) {
			return;
		}

		switch (state) {
			case 0:
				handleKey(key);
				break;
			case 1:
				handleTipKey(key);
				break;
			case 3:
			case 4:
			case 5:
				// In message states the key only goes to the message box; the return to state 0
				// happens in paint once the message reports it is finished.
				infoPanel.checkKey(key);
				break;
		}
	}

	public final void pointerPressed(int x, int y) {

		if (!painted) {
			return;
		}

		if (state == 2) {
			return;
		}

		switch (state) {
			case 0:
				handlePointer(x, y);
				break;
			case 1:
				handleTipPointer(x, y);
				break;
			case 3:
			case 4:
			case 5:
				infoPanel.checkPointer(x, y);
				break;
		}
	}

}
