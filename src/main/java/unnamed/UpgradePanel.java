/*
 * A panel hosted by a MenuScreen for acquiring items per party unit and raising the count held,
 * paid from UnitStats.money for the selected unit type. The integer step drives everything: render
 * draws the screen for the current step and also resolves the transient steps 1, 3 and 8 that
 * input sets. Input is ignored during those steps, so nothing can change before the outcome is
 * decided. Message steps show a host.messages text in a MessageBox, then return to the list, the
 * detail view or the add-more view. DeckStore holds ownership and counts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UpgradePanel {
	
	public MenuScreen host;
	public Sprite[] sprites;
	
	public Image titleWords;
	public Image wordsAlt;
	public Image wordImage;
	public Image statIcons;
	public Image numbers3;
	public Image numbers2;
	public Image moneyIcon;
	public Image highlight;
	
	/**
	 * Party slot being shown (0 to sprites.length - 1); render maps it to unitType at the start of
	 * every frame.
	 */
	public int tabIndex;
	public int unitType;
	/**
	 * 0 list; 1 list choice pending; 2 detail view for an item not held; 3 acquisition pending; 4
	 * level too low; 5 short of money with no item used; 6 acquired; 7 view for a held item with a
	 * count under 10; 8 increment pending; 9 short of money; 10 incremented; 11 and 12 shown after
	 * SkillManager.useItem succeeds during 3 or 8.
	 */
	public int step;
	/**
	 * Highlighted item row, kept in 0..5 by wrap-around in both directions.
	 */
	public int row;
	
	/**
	 * Inset of the blinking cursor in pixels, moving between 0 and 2.
	 */
	public byte blinkPhase;
	public boolean blinkUp;
	
	public MarkupText textRenderer;
	public MessageBox messageBox;

	public UpgradePanel(MenuScreen host) {
		this.host = host;
		
		// Slots are filled from the first, second and third units, so every index below countUnits
		// must have its unit set, or the loop below dereferences null.
		sprites = new Sprite[host.gameState.party.countUnits()];
		
		if (host.gameState.party.firstUnit != null) {
			sprites[0] = new Sprite(host.gameState.party.firstUnit);
		}
		if (host.gameState.party.secondUnit != null) {
			sprites[1] = new Sprite(host.gameState.party.secondUnit);
		}
		if (host.gameState.party.thirdUnit != null) {
			sprites[2] = new Sprite(host.gameState.party.thirdUnit);
		}
		
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].visible = true;
			sprites[i].setAction(4);
			sprites[i].setPosition(57 + DeviceConfig.offsetX, 147 + DeviceConfig.offsetY);
		}
		
		titleWords = DrawUtil.loadImage("/ui/words");
		wordImage = DrawUtil.loadImage("/ui/word");
		wordsAlt = DrawUtil.loadImage("/ui/words1");
		statIcons = DrawUtil.loadImage("/ui/sicon");
		numbers3 = DrawUtil.loadImage("/ui/num3");
		numbers2 = DrawUtil.loadImage("/ui/num2");
		moneyIcon = DrawUtil.loadImage("/ui/mon");
		highlight = DrawUtil.loadImage("/ui/hl");
		
		// The same three characters delimit the markup strings built in drawDetail and drawBuy.
		textRenderer = new MarkupText('/', '+', '#');
		messageBox = new MessageBox();
	}
	
	public final void dispose() {
		if (host != null) host = null;
		if (titleWords != null) titleWords = null;
		if (wordsAlt != null) wordsAlt = null;
		if (wordImage != null) wordImage = null;
		if (statIcons != null) statIcons = null;
		if (numbers3 != null) numbers3 = null;
		if (numbers2 != null) numbers2 = null;
		if (moneyIcon != null) moneyIcon = null;
		if (highlight != null) highlight = null;
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].image = null;
				sprites[i] = null;
			}
			sprites = null;
		}
		if (textRenderer != null) textRenderer = null;
		if (messageBox != null) messageBox = null;
	}

	private void drawCursor(Graphics g, int x, int y, int w, int h) {
		// Advances once per draw. From phase 1 the sequence runs 1, 2, 1, 0, 0 and then repeats,
		// so 0 lasts two frames while it flips direction.
		if (blinkUp) {
			blinkPhase++;
			if (blinkPhase == 2) {
				blinkUp = false;
			}
		} else {
			if (blinkPhase == 0) {
				blinkUp = true;
			} else {
				blinkPhase--;
			}
		}

		g.setColor(16711680);
		// Insets every side by blinkPhase. For a 117-by-20 row, phase 0 gives a 116-by-21 outline
		// starting one pixel above the row, and phase 2 gives 112 by 17.
		g.drawRect(x + blinkPhase, y - 1 + blinkPhase, w - 1 - (blinkPhase << 1), h + 1 - (blinkPhase << 1));
	}

	private void drawList(Graphics g, int offsetX, int offsetY) {
		UiRenderer.drawBeiSprite(g);
		DrawUtil.drawOutlinedText(g, (new StringBuffer("<").append(host.titles[1]).append(">")).toString(), 153 + offsetX, 17 + offsetY, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
		UiRenderer.drawPanel(g, 23 + offsetX, 64 + offsetY, 68, 131, true);
		sprites[tabIndex].update();
		sprites[tabIndex].draw(g);
		UiRenderer.drawPulseBar(g, 29 + offsetX, 84 + offsetY + 38 - 5, 56, true);
		g.setClip(35 + 3 + offsetX, 148 + offsetY, 37, 13);
		// The 37-by-13 clip shows the part of the image starting 50 pixels in, and shifting it up
		// 13 * unitType pixels picks the row for this unit type.
		g.drawImage(wordImage, offsetX + (38 - 50), offsetY + (148 - 13 * unitType), Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
		UiRenderer.drawPanel(g, 94 + offsetX, 64 + offsetY, 123, 131, true);
		
		// Six row backgrounds on a 21-pixel pitch, matching the cursor's row * 21 offset.
		for (int i = 0; i < 6; i++) {
			DrawUtil.fillRect(g, 97 + offsetX, 67 + offsetY + 21 * i, 117, 20, 1811939328);
		}
		
		DeckStore.drawList(g, unitType, titleWords, statIcons, wordsAlt, numbers3, 97 + offsetX, 67 + offsetY);
		drawCursor(g, 97 + offsetX, 67 + offsetY + row * 21, 117, 20);
		UiRenderer.drawPanel(g, 94 + offsetX, 64 + offsetY, 123, 131, false);
		UiRenderer.drawPanel(g, 23 + offsetX, 198 + offsetY, 194, 96, true);
		DeckStore.drawCard(g, wordsAlt, numbers3, unitType, row, 33 + offsetX, 207 + offsetY, 5);
		UiRenderer.drawRightButton(g, 0);
		
		int itemKey = DataTables.cachedInts[unitType][row];
		int invCount = DeckStore.getCount(unitType, itemKey);
		
		// The left button is offered only when an action exists: label 2 when the item is not yet
		// held, label 9 when held with a count under 10, and none at 10 or more.
		if (DeckStore.contains(unitType, itemKey)) {
			if (invCount >= 10) {
				// skip
			} else {
				UiRenderer.drawLeftButton(g, 9);
			}
		} else {
			UiRenderer.drawLeftButton(g, 2);
		}
		
		g.drawImage(moneyIcon, 66 + offsetX, 293 + offsetY + DeviceConfig.extraInt, Graphics.TOP | Graphics.LEFT);
		g.drawImage(highlight, 66 + offsetX, 293 + offsetY + DeviceConfig.extraInt, Graphics.TOP | Graphics.LEFT);
		// keepOldWidth is true, so the money figure starts at this x and grows rightwards.
		DrawUtil.drawNumber(numbers2, g, UnitStats.money[unitType], 118 + offsetX, 302 + offsetY + DeviceConfig.extraInt, 7, 10, true, false, 0);
		
		// Resolves a list confirmation using the same tests as the button choice above: not held
		// goes to detail (2), held under 10 goes to add more (7), and held at 10 or more returns
		// to the list.
		if (step == 1) {
			if (DeckStore.contains(unitType, itemKey)) {
				if (invCount < 10) {
					step = 7;
				} else {
					step = 0;
				}
			} else {
				step = 2;
			}
			
			// Starts the next scrollable text from the top.
			textRenderer.resetScroll();
		}
	}

	private void onKey(int key) {
		if (key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8) {
			row++;
			
			if (row > 5) row = 0;
			return;
		}
		
		if (key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2) {
			row--;
			
			if (row < 0) row = 5;
			return;
		}
		
		if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6) {
			tabIndex++;
			
			// Wraps across however many party units exist, so a one-unit party stays at 0.
			if (tabIndex > sprites.length - 1) tabIndex = 0;
			return;
		}

		if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4) {
			tabIndex--;
			
			if (tabIndex < 0) tabIndex = sprites.length - 1;
			return;
		}

		if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
			step = 1;
			return;
		}

		if (key == DeviceConfig.keySoftRight) {
			// Hands control back to the host's state 10.
			host.state = 10;
		}
	}
	
	private void onPointer(int px, int py) {
		// Mirrors onKey: regions one and zero move the row, three and two change the tab, six or
		// fourAlt confirm, and seven leaves.
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexOne, true)) {
			row++;
			
			if (row > 5) row = 0;
			return;
		}
		
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexZero, true)) {
			row--;
			
			if (row < 0) row = 5;
			return;
		}

		if (DrawUtil.inRegion(px, py, DeviceConfig.indexThree, true)) {
			tabIndex++;
			
			if (tabIndex > sprites.length - 1) tabIndex = 0;
			return;
		}
		
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexTwo, true)) {
			tabIndex--;
			
			if (tabIndex < 0) tabIndex = sprites.length - 1;
			return;
		}
		
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
			step = 1;
			return;
		}
		
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) {
			host.state = 10;
		}
	}

	private void drawDetail(Graphics g, int offsetX, int offsetY) {
		UiRenderer.drawBeiSprite(g);
		DrawUtil.drawOutlinedText(g, (new StringBuffer("<").append(host.titles[1]).append(">")).toString(), 153 + offsetX, 17 + offsetY, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
		// Per-row requirements come from the host: column 0 is the required level and column 1 the
		// price.
		int reqLevel = host.textRenderer.thresholds[row][0];
		int cost = host.textRenderer.thresholds[row][1];
		String markup = (new StringBuffer("<+")).append(DataTables.itemStrings[DataTables.cachedInts[unitType][row]][1]).append("#>/").append(host.messages[0]).append("+").append(reqLevel).append("#/").append(host.messages[1]).append("+").append(cost).append("#/").append(host.messages[2]).toString();
		textRenderer.drawScrollable(g, host.messages[3], markup);
		UiRenderer.drawLeftButton(g, 2);
		UiRenderer.drawRightButton(g, 0);
		
		// The level is checked before money, so a failed attempt never charges anything.
		if (step == 3) {
			if (UnitStats.getLevel(unitType) < reqLevel) {
				step = 4;
				
				return;
			}
			if (UnitStats.money[unitType] < cost) {
				// When money is short, the last ItemTable2 entry is tried through useItem; if that
				// succeeds, nothing is bought and step 11 shows instead.
				if (SkillManager.useItem(ItemTable2.names.length - 1, false)) {
					step = 11;
					
					return;
				}
				step = 5;
				
				return;
			}
			// Payment and DeckStore.addEntry happen in the same frame, once both checks have
			// passed.
			UnitStats.money[unitType] -= cost;
			DeckStore.addEntry(unitType, DataTables.cachedInts[unitType][row]);
			step = 6;
		}
	}

	private void onKeyDetail(int key) {
		textRenderer.keyPressed(key);
		
		if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
			step = 3;
			return;
		}
		if (key == DeviceConfig.keySoftRight) step = 0;
	}
	
	private void onPointerDetail(int px, int py) {
		textRenderer.pointerPressed(px, py);
		
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
			step = 3;
			
			return;
		}
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) step = 0;
	}

	private void onKeyBuy(int key) {
		textRenderer.keyPressed(key);
		
		if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5 || key == DeviceConfig.keyFire) {
			step = 8;
			
			return;
		}
		if (key == DeviceConfig.keySoftRight) step = 0;
	}
	
	private void onPointerBuy(int px, int py) {
		textRenderer.pointerPressed(px, py);
		
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
			step = 8;

			return;
		}
		if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) step = 0;
	}
	
	private void drawBuy(Graphics g, int offsetX, int offsetY) {
		UiRenderer.drawBeiSprite(g);
		DrawUtil.drawOutlinedText(g, (new StringBuffer("<").append(host.titles[1]).append(">")).toString(), 153 + offsetX, 17 + offsetY, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
		
		int itemKey = DataTables.cachedInts[unitType][row];
		int currentHeld = DeckStore.getCount(unitType, itemKey);
		int nextLevel = currentHeld + 1;
		// Price scales with the count already held: with startValue 100 and 3 held, the next one
		// costs 300 and nextLevel shows 4.
		int totalCost = host.textRenderer.startValue * currentHeld;
		String markup = (new StringBuffer("<+")).append(DataTables.itemStrings[DataTables.cachedInts[unitType][row]][1]).append("#>/").append(host.messages[4]).append("+").append(currentHeld).append("#").append(host.messages[5]).append("./").append(host.messages[6]).append("+").append(nextLevel).append("#").append(host.messages[5]).append("./").append(host.messages[7]).append("+").append(totalCost).append("#").append(host.messages[8]).append("./").append(host.messages[9]).toString();
		textRenderer.drawScrollable(g, host.messages[10], markup);
		UiRenderer.drawLeftButton(g, 9);
		UiRenderer.drawRightButton(g, 0);
		
		// Same pattern as step 3 but without a level check; on success the held count at this
		// item's DeckStore index is incremented.
		if (step == 8) {
			if (UnitStats.money[unitType] < totalCost) {
				if (SkillManager.useItem(ItemTable2.names.length - 1, false)) {
					step = 12;

					return;
				}
				
				step = 9;
			} else {
				step = 10;
				
				UnitStats.money[unitType] -= totalCost;
				DeckStore.increment(unitType, DeckStore.indexOf(unitType, itemKey));
			}
		}
	}
	
	public final void render(Graphics g, int offsetX, int offsetY) {
		// A tabIndex outside 0..2 leaves unitType as it was.
		if (tabIndex == 0) {
			unitType = host.gameState.party.firstType;
		} else if (tabIndex == 1) {
			unitType = host.gameState.party.secondType;
		} else if (tabIndex == 2) {
			unitType = host.gameState.party.thirdType;
		}
		
		switch (step) {
			case 0:
			case 1: {
				drawList(g, offsetX, offsetY);
			} break;
			
			case 2:
			case 3: {
				drawDetail(g, offsetX, offsetY);
			} break;
			
			case 4: {
				// Each message step waits until the MessageBox reports completion, then resets it
				// for reuse and sets the step to return to.
				if (messageBox.drawWrappedText(host.messages[11], g)) {
					messageBox.reset();
					step = 2;
				}
			} break;
			
			case 5: {
				if (messageBox.drawWrappedText(host.messages[12], g)) {
					messageBox.reset();
					step = 2;

					// When flagI and promptEnabled are both set, the game state also switches to
					// 1, passing currentState for both state arguments.
					if (DeviceConfig.flagI && host.gameState.promptEnabled) {
                        host.gameState.changeState(1, host.gameState.currentState, host.gameState.currentState, false);

                        return;
                    }
				}
			} break;
			
			case 6: {
				if (messageBox.drawWrappedText(host.messages[13], g)) {
					messageBox.reset();
					step = 0;

					return;
				}
			} break;
			
			case 7:
			case 8: {
				drawBuy(g, offsetX, offsetY);
			} break;
			
			case 9: {
				if (messageBox.drawWrappedText(host.messages[14], g)) {
					messageBox.reset();
					step = 7;

					if (DeviceConfig.flagI && host.gameState.promptEnabled) {
                        host.gameState.changeState(1, host.gameState.currentState, host.gameState.currentState, false);
                        
                        return;
                    }
				}
			} break;
			
			case 10: {
				if (messageBox.drawWrappedText(host.messages[15], g)) {
					messageBox.reset();
					step = 0;

					return;
				}
			} break;
			
			case 11: {
				if (messageBox.drawWrappedText(host.messages[16], g)) {
					messageBox.reset();
					step = 2;

					return;
				}
			} break;
			
			case 12: {
				if (messageBox.drawWrappedText(host.messages[16], g)) {
					messageBox.reset();
					step = 7;

					return;
				}
			} break;
		}
	}

	public final void keyPressed(int key) {
		// Steps 1, 3 and 8 are resolved by the next render, so input is dropped until then.
		if (step == 1) return;
		if (step == 8) return;
		if (step == 3) return;
		
		switch (step) {
			case 0: {
				onKey(key);
			} break;
			
			case 2: {
				onKeyDetail(key);
			} break;
			
			case 4:
			case 5:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12: {
				messageBox.checkKey(key);
			} break;
			
			case 7: {
				onKeyBuy(key);
			} break;
		}
	}
	
	public final void keyReleased(int key) {
		if (step == 1) return;
		if (step == 8) return;
		if (step == 3) return;
		
		switch (step) {
			case 2:
			case 7: {
				// Only the two scrollable text views (2 and 7) track key releases.
				textRenderer.keyReleased(key);
			} break;
		}
	}
	
	public final void pointerPressed(int px, int py) {
		if (step == 1) return;
		if (step == 8) return;
		if (step == 3) return;
		
		switch (step) {
			case 0: {
				onPointer(px, py);
			} break;
			
			case 2: {
				onPointerDetail(px, py);
			} break;
			
			case 4:
			case 5:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12: {
				messageBox.checkPointer(px, py);
			} break;
			
			case 7: {
				onPointerBuy(px, py);
			} break;
		}
	}
	
	public final void pointerReleased(int px, int py) {
		if (step == 1) return;
		if (step == 8) return;
		if (step == 3) return;
		
		switch (step) {
			case 2:
			case 7: {
				// Ends pointer tracking in the scrollable text views, again only in steps 2 and 7.
				textRenderer.resetInput(px);
			} break;
		}
	}
}
