/*
 * Shows one party member's stats and lets the player buy that member's next upgrade level;
 * MenuScreen drives it in its state 4. `phase` selects the mode. Phase 0 draws the overview and
 * cycles through members, phase 1 shows a scrollable confirmation of the next level's bonuses and
 * cost, phase 2 is set by confirming and resolved on the next paint, and phases 3 to 5 show a
 * message before returning to 0 or 1. Stats are read from and written to the static UnitStats and
 * FlagGrids tables, keyed by unit type, which paint refreshes from the selected party slot each
 * frame. Leaving sets the menu's state to 10, after which the menu calls release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusPanel {
	public MenuScreen screen;
	public Image digitFontLarge;
	public Image digitFont;
	public Image wordImage;
	public Image dotImage;
	public Image barFillImage;
	public Image attackImage;
	public Image monImage;
	public Image hlImage;
	public Image xyImage;
	public Image xybImage;
	public Sprite diamondSprite;
	public MarkupText messageBox;
	public MessageBox dialog;
	/**
	 * Index into unitSprites and the party slots, wrapped over the party size.
	 */
	public int selectedIndex;
	/**
	 * Type of the selected member. Every paint reloads it, and it is the key into UnitStats and
	 * FlagGrids.
	 */
	public int unitType;
	/**
	 * 0 overview, 1 confirmation, 2 purchase pending, 3 to 5 result messages, as routed by paint
	 * and the input methods.
	 */
	public int phase;
	public Sprite[] unitSprites;

	public StatusPanel(MenuScreen menu) {
		this.screen = menu;
		// One sprite per party member. The loop below touches every slot, so slots 0 to
		// countUnits() - 1 must all have been filled by the three checks, or it throws
		// NullPointerException.
		this.unitSprites = new Sprite[menu.gameState.party.countUnits()];
		if (menu.gameState.party.firstUnit != null) {
			this.unitSprites[0] = new Sprite(menu.gameState.party.firstUnit);
		}

		if (menu.gameState.party.secondUnit != null) {
			this.unitSprites[1] = new Sprite(menu.gameState.party.secondUnit);
		}

		if (menu.gameState.party.thirdUnit != null) {
			this.unitSprites[2] = new Sprite(menu.gameState.party.thirdUnit);
		}

		for(int index = 0; index < this.unitSprites.length; ++index) {
			this.unitSprites[index].visible = true;
			this.unitSprites[index].setAction(4);
			// All sprites share one position; only the selected one is updated and drawn.
			this.unitSprites[index].setPosition(54 + DeviceConfig.offsetX, 114 + DeviceConfig.offsetY);
		}

		this.digitFontLarge = DrawUtil.loadImage("/ui/num2");
		this.digitFont = DrawUtil.loadImage("/ui/num");
		this.wordImage = DrawUtil.loadImage("/ui/word");
		this.dotImage = DrawUtil.loadImage("/ui/di");
		this.barFillImage = DrawUtil.loadImage("/ui/t");
		this.attackImage = DrawUtil.loadImage("/ui/atti");
		this.monImage = DrawUtil.loadImage("/ui/mon");
		this.hlImage = DrawUtil.loadImage("/ui/hl");
		this.xyImage = DrawUtil.loadImage("/ui/xy");
		this.xybImage = DrawUtil.loadImage("/ui/xyb");
		this.diamondSprite = new Sprite("/ui/dd.sprite", "/ui/dd.png");
		this.diamondSprite.setAction(0);
		// '/', '*' and '#' are the characters that drawUpgradeConfirm places around each value and
		// between entries in the confirmation text.
		this.messageBox = new MarkupText('/', '*', '#');
		this.dialog = new MessageBox();
	}

	private void drawOverview(Graphics graphics, int x, int y) {
		UiRenderer.drawBeiSprite(graphics);
		DrawUtil.drawOutlinedText(graphics, "<" + this.screen.titles[3] + ">", 153 + x, 17 + y, 17, 16777215, 0);
		this.drawCharacterInfo(graphics, x, y);
		this.drawAttributes(graphics, x, y);
		graphics.setClip(26 + x, 173 + y, 188, 118);
		// xyImage is a column of 118-pixel frames, one per unit type. The 118-pixel clip plus an
		// upward shift of unitType * 118 shows that type's frame; for example, type 2 draws the
		// image 236 pixels higher.
		graphics.drawImage(this.xyImage, 26 + x, 173 + y - this.unitType * 118, 20);
		graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
		graphics.drawImage(this.xybImage, 53 + x, 282 + y, 20);
		UiRenderer.drawPanel(graphics, 23 + x, 170 + y, 194, 124, false);

		// One diamond per upgrade already unlocked
		for(int index = 0; index < this.countUpgrades() - 1; ++index) {
			// Diamonds are 14 pixels apart, so ten unlocked upgrades span x offsets 56 to 182.
			this.diamondSprite.setPosition(56 + x + 14 * index, 285 + y);
			this.diamondSprite.draw(graphics);
		}

		// Advanced once per frame after all copies are drawn, so every diamond shows the same
		// animation frame.
		this.diamondSprite.update();
		UiRenderer.drawRightButton(graphics, 0);
		// The left button is hidden once all ten upgrades are unlocked, which matches the checks
		// in the overview input handlers that then refuse to open the confirmation.
		if (this.countUpgrades() - 1 != 10) {
			UiRenderer.drawLeftButton(graphics, 2);
		}

		graphics.drawImage(this.monImage, 66 + x, 293 + y + DeviceConfig.extraInt, 20);
		graphics.drawImage(this.hlImage, 66 + x, 293 + y + DeviceConfig.extraInt, 20);
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.money[this.unitType], 118 + x, 302 + y + DeviceConfig.extraInt, 7, 10, true, false, 0);
	}

	private void drawCharacterInfo(Graphics graphics, int x, int y) {
		DrawUtil.fillRect(graphics, 23 + x, 64 + y, 103, 104, DeviceConfig.panelColors[3]);
		graphics.setColor(0);
		graphics.fillRect(23 + x, 117 + y, 103, 1);
		// Only the selected member's sprite is animated; the others keep their frame until they
		// are selected again.
		this.unitSprites[this.selectedIndex].update();
		this.unitSprites[this.selectedIndex].draw(graphics);
		UiRenderer.drawPulseBar(graphics, 26 + x, 84 + y, 56, true);
		graphics.drawImage(this.dotImage, 54 + x, 124 + y, 20);
		graphics.drawImage(this.dotImage, 54 + x, 138 + y, 20);
		graphics.drawImage(this.dotImage, 54 + x, 152 + y, 20);
		UiRenderer.drawImageTile(graphics, this.wordImage, 99 + x, 76 + y, 0, 11);
		UiRenderer.drawImageTile(graphics, this.wordImage, 87 + x, 94 + y, 2, this.unitType);
		UiRenderer.drawImageTile(graphics, this.wordImage, 23 + x, 123 + y, 1, 11);
		UiRenderer.drawImageTile(graphics, this.wordImage, 48 + x, 123 + y, 0, 12);
		UiRenderer.drawImageTile(graphics, this.wordImage, 23 + x, 137 + y, 0, 0);
		UiRenderer.drawImageTile(graphics, this.wordImage, 48 + x, 137 + y, 0, 12);
		UiRenderer.drawImageTile(graphics, this.wordImage, 23 + x, 151 + y, 0, 1);
		UiRenderer.drawImageTile(graphics, this.wordImage, 48 + x, 151 + y, 0, 12);
		// Each of the exp, hp and mp rows draws the current value at x + 81 and its maximum at x +
		// 91.
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.levels[this.unitType], x + 87, y + 78, 7, 10, true, false, 0);
		DrawUtil.drawNumber(this.digitFont, graphics, UnitStats.exp[this.unitType], x + 81, y + 124, 6, 7, false, false, 0);
		DrawUtil.drawNumber(this.digitFont, graphics, UnitStats.expToNext[this.unitType], x + 91, y + 124, 6, 7, true, false, 0);
		DrawUtil.drawNumber(this.digitFont, graphics, UnitStats.hp[this.unitType], x + 81, y + 124 + 14, 6, 7, false, false, 0);
		DrawUtil.drawNumber(this.digitFont, graphics, UnitStats.getMaxHp(this.unitType), x + 91, y + 124 + 14, 6, 7, true, false, 0);
		DrawUtil.drawNumber(this.digitFont, graphics, UnitStats.mp[this.unitType], x + 81, y + 124 + 14 + 14, 6, 7, false, false, 0);
		DrawUtil.drawNumber(this.digitFont, graphics, UnitStats.getMaxMp(this.unitType), x + 91, y + 124 + 14 + 14, 6, 7, true, false, 0);
		// Bars are clipped to a width proportional to current / maximum
		graphics.setClip(57 + x, 131 + y, UnitStats.exp[this.unitType] * 63 / UnitStats.expToNext[this.unitType], 2);
		// Each bar shows a 2-pixel row of barFillImage. Drawing the image 4, 0 or 2 pixels above
		// the clip top picks a different row for the exp, hp and mp bars.
		graphics.drawImage(this.barFillImage, 57 + x, 131 + y - 4, 20);
		// For example, hp 30 of a maximum of 120 gives 30 * 63 / 120 = 15 pixels. The divisors
		// expToNext, getMaxHp and getMaxMp must be non-zero here.
		graphics.setClip(57 + x, 131 + y + 14, UnitStats.hp[this.unitType] * 63 / UnitStats.getMaxHp(this.unitType), 2);
		graphics.drawImage(this.barFillImage, 57 + x, 131 + y + 14, 20);
		graphics.setClip(57 + x, 131 + y + 14 + 14, UnitStats.mp[this.unitType] * 63 / UnitStats.getMaxMp(this.unitType), 2);
		graphics.drawImage(this.barFillImage, 57 + x, 131 + y + 14 + 14 - 2, 20);
		graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	/**
	 * attackImage is a row of 20x20 icons; the clip plus a left shift of index * 20 shows icon
	 * index.
	 */
	private void drawAttributeIcon(Graphics graphics, int x, int y, int index) {
		graphics.setClip(x, y, 20, 20);
		graphics.drawImage(this.attackImage, x - index * 20, y, 20);
		graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	private void drawAttributes(Graphics graphics, int x, int y) {
		DrawUtil.fillRect(graphics, 128 + x, 64 + y, 89, 104, DeviceConfig.panelColors[3]);

		// Five attribute rows 21 pixels apart, each using the icon whose index equals its row.
		for(int index = 0; index < 5; ++index) {
			this.drawAttributeIcon(graphics, x + 128, y + 64 + 21 * index, index);
			UiRenderer.drawImageTile(graphics, this.wordImage, 176 + x, y + 68 + 21 * index, 0, 12);
		}

		UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 68 + y, 0, 2);
		UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 89 + y, 0, 3);
		UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 110 + y, 0, 10);
		UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 131 + y, 0, 6);
		UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 152 + y, 0, 5);
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.getAttack(this.unitType), x + 182, y + 70, 7, 10, true, false, 0);
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.getDefense(this.unitType), x + 182, y + 70 + 21, 7, 10, true, false, 0);
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.speed[this.unitType], x + 182, y + 70 + 21 + 21, 7, 10, true, false, 0);
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.getCritChance(this.unitType), x + 182, y + 70 + 21 + 21 + 21, 7, 10, true, true, 0);
		DrawUtil.drawNumber(this.digitFontLarge, graphics, UnitStats.getLuck(this.unitType), x + 182, y + 70 + 21 + 21 + 21 + 21, 7, 10, true, true, 0);
	}

	// One more than the number of upgrades already unlocked
	private int countUpgrades() {
		int count = 1;

		for(int index = 0; index < 10; ++index) {
			// Counts set flags anywhere in the unit's ten slots, so the result runs from 1 to 11.
			// For example, three set flags give 4, the level offered next.
			if (FlagGrids.first[this.unitType][index]) {
				++count;
			}
		}

		return count;
	}

	private void overviewKeyPressed(int key) {
		// Right or 6 and left or 4 cycle through the party members with wrap-around.
		if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6) {
			++this.selectedIndex;
			if (this.selectedIndex > this.unitSprites.length - 1) {
				this.selectedIndex = 0;
			}
		} else if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4) {
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.unitSprites.length - 1;
			}
		} else if (key != DeviceConfig.keyNum5 && key != DeviceConfig.keyFire && key != DeviceConfig.keySoftLeft) {
			if (key == DeviceConfig.keySoftRight) {
				this.screen.state = 10;
			}
		} else if (this.countUpgrades() - 1 != 10) {
			this.messageBox.resetScroll();
			this.phase = 1;
		}

	}

	private void overviewPointerPressed(int x, int y) {
		// Same layout as overviewKeyPressed: indexFourAlt or indexSix acts as confirm and
		// indexSeven as back.
		if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
			++this.selectedIndex;
			if (this.selectedIndex > this.unitSprites.length - 1) {
				this.selectedIndex = 0;
			}
		} else if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)) {
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.unitSprites.length - 1;
			}
		} else if (!DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true) && !DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
			if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
				this.screen.state = 10;
			}
		} else if (this.countUpgrades() - 1 != 10) {
			this.messageBox.resetScroll();
			this.phase = 1;
		}

	}

	private void drawUpgradeConfirm(Graphics graphics, int x, int y) {
		UiRenderer.drawBeiSprite(graphics);
		DrawUtil.drawOutlinedText(graphics, "<" + this.screen.titles[3] + ">", 153 + x, 17 + y, 17, 16777215, 0);
		// The level offered is one past the unlocked count, and the cost grows linearly with it;
		// for example, level 3 with a limitValue of 100 costs 300.
		int nextLevel = this.countUpgrades();
		int cost = nextLevel * this.screen.textRenderer.limitValue;
		// Lists the four bonuses from shapeTable row nextLevel - 1, the last two followed by a
		// percent sign, then the cost. Each value sits between '*' and '#', and each entry ends
		// with '/'.
		String details = String.valueOf(this.screen.skillNames[0]) + this.screen.starTexts[2] + "*" + this.screen.textRenderer.shapeTable[nextLevel - 1][0] + "#;/" + this.screen.skillNames[1] + this.screen.starTexts[2] + "*" + this.screen.textRenderer.shapeTable[nextLevel - 1][1] + "#;/" + this.screen.skillNames[2] + this.screen.starTexts[2] + "*" + this.screen.textRenderer.shapeTable[nextLevel - 1][2] + "%#;/" + this.screen.skillNames[3] + this.screen.starTexts[2] + "*" + this.screen.textRenderer.shapeTable[nextLevel - 1][3] + "%#;/" + this.screen.starTexts[3] + "*" + cost + "#" + this.screen.starTexts[4] + ";/";
		// The tenth level adds one extra line, starTexts[5].
		if (nextLevel == 10) {
			details = String.valueOf(details) + this.screen.starTexts[5] + "/";
		}

		String text = String.valueOf(details) + this.screen.starTexts[6];
		this.messageBox.drawScrollable(graphics, String.valueOf(this.screen.starTexts[0]) + nextLevel + this.screen.starTexts[1], text);
		UiRenderer.drawRightButton(graphics, 0);
		UiRenderer.drawLeftButton(graphics, 2);
		// Phase 2 is set by the confirm handlers and resolved here on the next paint, so the
		// confirmation is drawn once more before the outcome; keys are ignored while in phase 2.
		if (this.phase == 2) {
			if (UnitStats.money[this.unitType] >= cost) {
				// Buying the tenth level also sets the type's excluded flag.
				if (nextLevel == 10) {
					UnitStats.excluded[this.unitType] = true;
				}

				// This sets slot nextLevel - 1, which equals the count of set flags, so purchases
				// made here fill the slots in order from 0.
				FlagGrids.first[this.unitType][nextLevel - 1] = true;
				UnitStats.money[this.unitType] -= cost;
				// The four bonus columns go to attack, defense, crit and luck in that order,
				// matching the four lines of the text above.
				UnitStats.attackBonus[this.unitType] += this.screen.textRenderer.shapeTable[nextLevel - 1][0];
				UnitStats.defenseBonus[this.unitType] += this.screen.textRenderer.shapeTable[nextLevel - 1][1];
				UnitStats.critBonus[this.unitType] += this.screen.textRenderer.shapeTable[nextLevel - 1][2];
				UnitStats.luckBonus[this.unitType] += this.screen.textRenderer.shapeTable[nextLevel - 1][3];
				this.phase = 4;
			} else if (SkillManager.useItem(ItemTable2.names.length - 1, false)) {
				this.phase = 5;
			} else {
				this.phase = 3;
			}
		}

	}

	private void confirmKeyPressed(int key) {
		// The message box sees every key first, for scrolling. Then the confirm keys request the
		// purchase and the right soft key goes back to the overview.
		this.messageBox.keyPressed(key);
		if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
			this.phase = 2;
		} else if (key == DeviceConfig.keySoftRight) {
			this.phase = 0;
		}

	}

	private void confirmPointerPressed(int x, int y) {
		// Pointer version of confirmKeyPressed, using the same regions as the overview.
		this.messageBox.pointerPressed(x, y);
		if (DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
			this.phase = 2;
		} else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
			this.phase = 0;
		}

	}

	public final void paint(Graphics graphics, int x, int y) {
		// Resolves the selected slot to its unit type before every draw, so switching members
		// changes all shown data on the next paint.
		if (this.selectedIndex == 0) {
			this.unitType = this.screen.gameState.party.firstType;
		} else if (this.selectedIndex == 1) {
			this.unitType = this.screen.gameState.party.secondType;
		} else if (this.selectedIndex == 2) {
			this.unitType = this.screen.gameState.party.thirdType;
		}

		switch(this.phase) {
		case 0:
			this.drawOverview(graphics, x, y);
			break;
		case 1:
		case 2:
			this.drawUpgradeConfirm(graphics, x, y);
			break;
		case 3:
			// Each message phase waits until drawWrappedText returns true, then resets the dialog
			// and moves on: 3 returns to the confirmation, 4 to the overview and 5 to the
			// confirmation.
			if (this.dialog.drawWrappedText(this.screen.starTexts[7], graphics)) {
				this.dialog.reset();
				this.phase = 1;
				// After message 3, if DeviceConfig.flagI and the game's promptEnabled are both
				// set, the game's changeState is called with 1 and the current state passed twice.
				if (DeviceConfig.flagI && this.screen.gameState.promptEnabled) {
					this.screen.gameState.changeState(1, this.screen.gameState.currentState, this.screen.gameState.currentState, false);
				}
			}
			break;
		case 4:
			if (this.dialog.drawWrappedText(this.screen.starTexts[8], graphics)) {
				this.dialog.reset();
				this.phase = 0;
			}
			break;
		case 5:
			if (this.dialog.drawWrappedText(this.screen.starTexts[9], graphics)) {
				this.dialog.reset();
				this.phase = 1;
			}
		}

	}

	public final void keyPressed(int key) {
		switch(this.phase) {
		case 0:
			this.overviewKeyPressed(key);
			break;
		case 1:
			this.confirmKeyPressed(key);
			break;
		case 2:
		default:
			break;
		case 3:
		case 4:
		case 5:
			// In the message phases only the dialog receives keys.
			this.dialog.checkKey(key);
		}

	}

	public final void keyReleased(int key) {
		switch(this.phase) {
		case 1:
			// Only the confirmation's message box takes key releases; the case then falls through
			// to break.
			this.messageBox.keyReleased(key);
		case 2:
		default:
			break;
		}

	}

	public final void pointerPressed(int x, int y) {
		switch(this.phase) {
		case 0:
			this.overviewPointerPressed(x, y);
			break;
		case 1:
			this.confirmPointerPressed(x, y);
			break;
		case 2:
		default:
			break;
		case 3:
		case 4:
		case 5:
			this.dialog.checkPointer(x, y);
		}

	}

	public final void pointerReleased(int x, int y) {
		switch(this.phase) {
		case 1:
			// resetInput receives only the x coordinate of the release.
			this.messageBox.resetInput(x);
		case 2:
		default:
			break;
		}

	}

	public final void release() {
		// Drops every reference, including each sprite's image. Afterwards paint and the input
		// methods would dereference nulls, which is why MenuScreen discards the panel right after
		// calling this.
		if (this.screen != null) {
			this.screen = null;
		}

		if (this.digitFontLarge != null) {
			this.digitFontLarge = null;
		}

		if (this.digitFont != null) {
			this.digitFont = null;
		}

		if (this.wordImage != null) {
			this.wordImage = null;
		}

		if (this.dotImage != null) {
			this.dotImage = null;
		}

		if (this.barFillImage != null) {
			this.barFillImage = null;
		}

		if (this.attackImage != null) {
			this.attackImage = null;
		}

		if (this.monImage != null) {
			this.monImage = null;
		}

		if (this.hlImage != null) {
			this.hlImage = null;
		}

		if (this.xyImage != null) {
			this.xyImage = null;
		}

		if (this.xybImage != null) {
			this.xybImage = null;
		}

		if (this.diamondSprite != null) {
			this.diamondSprite.image = null;
			this.diamondSprite = null;
		}

		int index;
		if (this.unitSprites != null) {
			for(index = 0; index < this.unitSprites.length; ++index) {
				// As in the constructor, every slot must be non-null here.
				this.unitSprites[index].image = null;
				this.unitSprites[index] = null;
			}

			this.unitSprites = null;
		}

		if (this.messageBox != null) {
			this.messageBox = null;
		}

		if (this.dialog != null) {
			this.dialog = null;
		}

	}
}
