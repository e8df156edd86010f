/*
 * Implements one menu screen as a small state machine: it shows a party member's stats and five
 * equipment slots and lets the player fill or empty a slot from a filtered skill list. paint first
 * turns tabIndex into unitIndex, then draws according to state. keyPressed and pointerPressed
 * route input by the same state. Transitions happen both in input handlers and during painting: a
 * pending equip (state 2) is settled inside drawDetail, and message states change once the box
 * reports it is finished. Slot contents are read from and written through ItemSlots, and the list
 * of candidates comes from SkillManager's stacks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RecipeScreen {
    public MenuScreen game;
    public Image numImage2;
    public Image numImage3;
    public Image numImage;
    public Image wordImage;
    public Image barBackImage;
    public Image barImage;
    public Image attrIconImage;
    public Image itemIconImage;
    public Image moneyImage;
    public Image moneyFrameImage;
    /**
     * Highlighted equipment row, kept in 0 to 4 by wrapping in both directions.
     */
    public int selectedSlot;
    /**
     * Index into tabSprites choosing the shown party member; paint maps 0, 1 and 2 to the party's
     * type fields.
     */
    public int tabIndex;
    /**
     * Index into UnitStats and ItemSlots, recomputed from tabIndex at the start of every paint.
     */
    public int unitIndex;
    /**
     * Set when the skill list is opened, so drawDetail rebuilds skillIds and skillCounts once on
     * its next draw rather than every frame.
     */
    public boolean needsReload;
    /**
     * Parallel to skillCounts and indexed by the grid selection; null when no skill matches the
     * selected slot and unit.
     */
    public int[] skillIds;
    public int[] skillCounts;
    /**
     * Inset of the blinking highlight, cycling between 0 and 2 in drawBlinkFrame.
     */
    public byte blinkOffset;
    public boolean blinkGrowing;
    public ItemGrid itemGrid;
    public MessageBox messageBox;
    public ScrollMenu menu;
    public Sprite[] tabSprites;
    // 0 overview, 1 skill list, 2 equip pending, 3/4/6 messages, 5 slot menu
    public int state;
    /**
     * True only after a whole overview frame has drawn. Confirm input on the overview is ignored
     * until then, and confirm clears it again.
     */
    public boolean inputReady;
    
    /**
     * Fills tabSprites at fixed indexes from the first, second and third unit. The loop below
     * touches every entry, so the present units must be exactly the first countUnits of those
     * three with no gaps.
     */
    public RecipeScreen(final MenuScreen game) {
        this.game = game;
        this.tabSprites = new Sprite[this.game.gameState.party.countUnits()];
        if (this.game.gameState.party.firstUnit != null) {
            this.tabSprites[0] = new Sprite(this.game.gameState.party.firstUnit);
        }
        if (this.game.gameState.party.secondUnit != null) {
            this.tabSprites[1] = new Sprite(this.game.gameState.party.secondUnit);
        }
        if (this.game.gameState.party.thirdUnit != null) {
            this.tabSprites[2] = new Sprite(this.game.gameState.party.thirdUnit);
        }
        for (int i = 0; i < this.tabSprites.length; ++i) {
            this.tabSprites[i].visible = true;
            this.tabSprites[i].setAction(4);
            // All sprites share one position; only the sprite of the current tab is updated and
            // drawn.
            this.tabSprites[i].setPosition(54 + DeviceConfig.offsetX, 114 + DeviceConfig.offsetY);
        }
        this.numImage2 = DrawUtil.loadImage("/ui/num2");
        this.numImage3 = DrawUtil.loadImage("/ui/num3");
        this.numImage = DrawUtil.loadImage("/ui/num");
        this.wordImage = DrawUtil.loadImage("/ui/word");
        this.barBackImage = DrawUtil.loadImage("/ui/di");
        this.barImage = DrawUtil.loadImage("/ui/t");
        this.attrIconImage = DrawUtil.loadImage("/ui/atti");
        this.itemIconImage = DrawUtil.loadImage("/ui/pi");
        this.moneyImage = DrawUtil.loadImage("/ui/mon");
        this.moneyFrameImage = DrawUtil.loadImage("/ui/hl");
        this.itemGrid = new ItemGrid(36 + DeviceConfig.offsetX, 64 + DeviceConfig.offsetY, 7, 4);
        this.messageBox = new MessageBox();
        this.menu = new ScrollMenu();
    }
    
    /**
     * inputReady is cleared before drawing and set only at the end. After returning from another
     * state, a confirm press is therefore ignored until the overview has been fully redrawn once.
     */
    private void drawMain(final Graphics graphics, final int x, final int y) {
        this.inputReady = false;
        UiRenderer.drawBeiSprite(graphics);
        DrawUtil.drawOutlinedText(graphics, "<" + this.game.titles[0] + ">", 153 + x, 17 + y, 17, 16777215, 0);
        this.drawLeftPanel(graphics, x, y);
        this.drawRightPanel(graphics, x, y);
        this.drawItemRows(graphics, x, y);
        UiRenderer.drawRightButton(graphics, 0);
        UiRenderer.drawLeftButton(graphics, 1);
        graphics.drawImage(this.moneyImage, 66 + x, 293 + y + DeviceConfig.extraInt, 20);
        graphics.drawImage(this.moneyFrameImage, 66 + x, 293 + y + DeviceConfig.extraInt, 20);
        // Money is read per unit, so switching tabs changes the amount shown.
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.money[this.unitIndex], 118 + x, 302 + y + DeviceConfig.extraInt, 7, 10, true, false, 0);
        this.inputReady = true;
    }
    
    private void drawLeftPanel(final Graphics graphics, final int x, final int y) {
        DrawUtil.fillRect(graphics, 23 + x, 64 + y, 103, 104, DeviceConfig.panelColors[3]);
        graphics.setColor(0);
        graphics.fillRect(23 + x, 117 + y, 103, 1);
        this.tabSprites[this.tabIndex].update();
        this.tabSprites[this.tabIndex].draw(graphics);
        UiRenderer.drawPulseBar(graphics, 26 + x, 84 + y, 56, true);
        graphics.drawImage(this.barBackImage, 54 + x, 124 + y, 20);
        graphics.drawImage(this.barBackImage, 54 + x, 138 + y, 20);
        graphics.drawImage(this.barBackImage, 54 + x, 152 + y, 20);
        UiRenderer.drawImageTile(graphics, this.wordImage, 99 + x, 76 + y, 0, 11);
        UiRenderer.drawImageTile(graphics, this.wordImage, 87 + x, 94 + y, 2, this.unitIndex);
        UiRenderer.drawImageTile(graphics, this.wordImage, 23 + x, 123 + y, 1, 11);
        UiRenderer.drawImageTile(graphics, this.wordImage, 48 + x, 123 + y, 0, 12);
        UiRenderer.drawImageTile(graphics, this.wordImage, 23 + x, 137 + y, 0, 0);
        UiRenderer.drawImageTile(graphics, this.wordImage, 48 + x, 137 + y, 0, 12);
        UiRenderer.drawImageTile(graphics, this.wordImage, 23 + x, 151 + y, 0, 1);
        UiRenderer.drawImageTile(graphics, this.wordImage, 48 + x, 151 + y, 0, 12);
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.levels[this.unitIndex], x + 87, y + 78, 7, 10, true, false, 0);
        DrawUtil.drawNumber(this.numImage, graphics, UnitStats.exp[this.unitIndex], x + 81, y + 124, 6, 7, false, false, 0);
        DrawUtil.drawNumber(this.numImage, graphics, UnitStats.expToNext[this.unitIndex], x + 91, y + 124, 6, 7, true, false, 0);
        DrawUtil.drawNumber(this.numImage, graphics, UnitStats.hp[this.unitIndex], x + 81, y + 124 + 14, 6, 7, false, false, 0);
        DrawUtil.drawNumber(this.numImage, graphics, UnitStats.getMaxHp(this.unitIndex), x + 91, y + 124 + 14, 6, 7, true, false, 0);
        DrawUtil.drawNumber(this.numImage, graphics, UnitStats.mp[this.unitIndex], x + 81, y + 124 + 14 + 14, 6, 7, false, false, 0);
        DrawUtil.drawNumber(this.numImage, graphics, UnitStats.getMaxMp(this.unitIndex), x + 91, y + 124 + 14 + 14, 6, 7, true, false, 0);
        // Each bar is clipped to value * 63 / max pixels, so hp 40 of 80 gives 2520 / 80 = 31 px
        // after integer division. expToNext, max HP and max MP must be nonzero or this throws
        // ArithmeticException.
        graphics.setClip(57 + x, 131 + y, UnitStats.exp[this.unitIndex] * 63 / UnitStats.expToNext[this.unitIndex], 2);
        graphics.drawImage(this.barImage, 57 + x, 131 + y - 4, 20);
        graphics.setClip(57 + x, 131 + y + 14, UnitStats.hp[this.unitIndex] * 63 / UnitStats.getMaxHp(this.unitIndex), 2);
        graphics.drawImage(this.barImage, 57 + x, 131 + y + 14, 20);
        graphics.setClip(57 + x, 131 + y + 14 + 14, UnitStats.mp[this.unitIndex] * 63 / UnitStats.getMaxMp(this.unitIndex), 2);
        graphics.drawImage(this.barImage, 57 + x, 131 + y + 14 + 14 - 2, 20);
        // Restores the full-screen clip so the panels drawn next are not cut to the last bar.
        graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }
    
    /**
     * attrIconImage is a horizontal strip of 20 px icons. Shifting it left by index * 20 under a
     * 20 by 20 clip shows icon index, so index 3 draws the image at x - 60.
     */
    private void drawRowIcon(final Graphics graphics, final int x, final int y, final int index) {
        graphics.setClip(x, y, 20, 20);
        graphics.drawImage(this.attrIconImage, x - index * 20, y, 20);
        graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }
    
    private void drawRightPanel(final Graphics graphics, final int x, final int y) {
        DrawUtil.fillRect(graphics, 128 + x, 64 + y, 89, 104, DeviceConfig.panelColors[3]);
        // Five stat rows 21 px apart, each with the matching icon from the strip.
        for (int i = 0; i < 5; ++i) {
            this.drawRowIcon(graphics, 128 + x, y + 64 + 21 * i, i);
            UiRenderer.drawImageTile(graphics, this.wordImage, 176 + x, y + 68 + 21 * i, 0, 12);
        }
        UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 68 + y, 0, 2);
        UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 89 + y, 0, 3);
        UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 110 + y, 0, 10);
        UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 131 + y, 0, 6);
        UiRenderer.drawImageTile(graphics, this.wordImage, 151 + x, 152 + y, 0, 5);
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.getAttack(this.unitIndex), x + 182, y + 70, 7, 10, true, false, 0);
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.getDefense(this.unitIndex), x + 182, y + 70 + 21, 7, 10, true, false, 0);
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.speed[this.unitIndex], x + 182, y + 70 + 21 + 21, 7, 10, true, false, 0);
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.getCritChance(this.unitIndex), x + 182, y + 70 + 21 + 21 + 21, 7, 10, true, true, 0);
        DrawUtil.drawNumber(this.numImage2, graphics, UnitStats.getLuck(this.unitIndex), x + 182, y + 70 + 21 + 21 + 21 + 21, 7, 10, true, true, 0);
    }
    
    /**
     * Returns ItemSlots' own array rather than a copy, so every read reflects equips made
     * elsewhere; -1 marks an empty slot.
     */
    private static int[] slotsOf(final int unit) {
        return ItemSlots.slotItems[unit];
    }
    
    /**
     * The panel is drawn once with true before the rows and once with false after them, bracketing
     * the row contents.
     */
    private void drawItemRows(final Graphics graphics, final int x, final int y) {
        UiRenderer.drawPanel(graphics, 23 + x, 170 + y, 194, 124, true);
        for (int i = 0; i < 5; ++i) {
            DrawUtil.fillRect(graphics, 26 + x, 176 + y + 23 * i, 188, 20, 1811939328);
            UiRenderer.drawImageTile(graphics, this.wordImage, 30 + x, 179 + y + 23 * i, 1, 5 + i);
            graphics.setColor(0);
            graphics.fillRect(58 + x, 176 + y + 23 * i, 20, 20);
            // A filled slot shows its icon by the same strip-and-clip method as drawRowIcon, in a
            // color from ItemTable2.ids and with its name from ItemTable2.names. An empty slot
            // shows texts[5].
            if (slotsOf(this.unitIndex)[i] != -1) {
                graphics.setClip(58 + x, 176 + y + 23 * i, 20, 20);
                graphics.drawImage(this.itemIconImage, x + 58 - slotsOf(this.unitIndex)[i] * 20, 176 + y + 23 * i, 20);
                graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                final int color = ItemTable2.ids[slotsOf(this.unitIndex)[i]][0];
                DrawUtil.drawOutlinedText(graphics, ItemTable2.names[slotsOf(this.unitIndex)[i]][1], x + 81, y + 177 + 23 * i, 20, color, 0);
            }
            else {
                DrawUtil.drawOutlinedText(graphics, this.game.texts[5], x + 81, y + 177 + 23 * i, 20, 16777215, 0);
            }
        }
        // Placed from the DeviceConfig offsets rather than x and y, so it lines up with the rows
        // only when paint receives those offsets.
        this.drawBlinkFrame(graphics, 26 + DeviceConfig.offsetX, DeviceConfig.offsetY + 176 + this.selectedSlot * 23, 188, 20);
        UiRenderer.drawPanel(graphics, 23 + x, 170 + y, 194, 124, false);
    }
    
    /**
     * Moves blinkOffset one step per call, through 1, 2, 1, 0, 0 and back to 1, so the blink speed
     * follows the paint rate.
     */
    private void drawBlinkFrame(final Graphics graphics, final int x, final int y, final int width, final int height) {
        if (this.blinkGrowing) {
            if (++this.blinkOffset == 2) {
                this.blinkGrowing = false;
            }
        }
        else if (this.blinkOffset == 0) {
            this.blinkGrowing = true;
        }
        else {
            --this.blinkOffset;
        }
        graphics.setColor(16711680);
        // Insets the rectangle by blinkOffset on each side; at offset 2 it is 4 px narrower and 4
        // px shorter than at offset 0.
        graphics.drawRect(x + this.blinkOffset, y - 1 + this.blinkOffset, width - 1 - (this.blinkOffset << 1), height + 1 - (this.blinkOffset << 1));
    }
    
    /**
     * Up and down wrap the slot over 0 to 4, and left and right cycle tabs over the number of
     * sprites. Right soft key sets MenuScreen's state to 10, leaving this screen's own state
     * untouched.
     */
    private void handleKey(final int keyCode) {
        if (keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.keyNum8) {
            if (++this.selectedSlot > 4) {
                this.selectedSlot = 0;
                return;
            }
        }
        else if (keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.keyNum2) {
            if (--this.selectedSlot < 0) {
                this.selectedSlot = 4;
                return;
            }
        }
        else if (keyCode == DeviceConfig.keyFire || keyCode == DeviceConfig.keyNum5 || keyCode == DeviceConfig.keySoftLeft) {
            // Resets the grid and flags a reload before leaving state 0. An empty slot goes
            // straight to the skill list (state 1); a filled one opens the slot menu (state 5)
            // with a fresh selection.
            if (this.inputReady) {
                this.itemGrid.resetSelection();
                this.needsReload = true;
                if (ItemSlots.slotItems[this.unitIndex][this.selectedSlot] == -1) {
                    this.state = 1;
                }
                else {
                    this.state = 5;
                    this.menu.reset();
                }
                this.inputReady = false;
                return;
            }
        }
        else if (keyCode == DeviceConfig.keySoftRight) {
            this.game.state = 10;
        }
        else if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.keyNum6) {
            if (++this.tabIndex > this.tabSprites.length - 1) {
                this.tabIndex = 0;
                return;
            }
        }
        else if (keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.keyNum4) {
            if (--this.tabIndex < 0) {
                this.tabIndex = this.tabSprites.length - 1;
                return;
            }
        }
    }
    
    /**
     * Same transitions as handleKey, with DeviceConfig screen regions in place of keys: indexOne
     * moves down, indexZero up, indexSix or indexFourAlt confirms, indexSeven goes back,
     * indexThree and indexTwo cycle tabs.
     */
    private void handlePointer(final int px, final int py) {
        if (DrawUtil.inRegion(px, py, DeviceConfig.indexOne, true)) {
            if (++this.selectedSlot > 4) {
                this.selectedSlot = 0;
                return;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexZero, true)) {
            if (--this.selectedSlot < 0) {
                this.selectedSlot = 4;
                return;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
            if (this.inputReady) {
                this.itemGrid.resetSelection();
                this.needsReload = true;
                if (ItemSlots.slotItems[this.unitIndex][this.selectedSlot] == -1) {
                    this.state = 1;
                }
                else {
                    this.state = 5;
                    this.menu.reset();
                }
                this.inputReady = false;
                return;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) {
            this.game.state = 10;
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexThree, true)) {
            if (++this.tabIndex > this.tabSprites.length - 1) {
                this.tabIndex = 0;
                return;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexTwo, true) && --this.tabIndex < 0) {
            this.tabIndex = this.tabSprites.length - 1;
        }
    }
    
    private void drawDetail(final Graphics graphics, final int x, final int y) {
        UiRenderer.drawBeiSprite(graphics);
        DrawUtil.drawOutlinedText(graphics, this.game.texts[6], 153 + x, 17 + y, 17, 16777215, 0);
        // Rebuilds the list at most once per entry into the list, using the slot chosen on the
        // overview.
        if (this.needsReload) {
            loadSkills(this.unitIndex, this.selectedSlot);
            this.needsReload = false;
        }
        UiRenderer.drawPanel(graphics, 23 + x, 163 + y, 194, 131, true);
        DrawUtil.fillRect(graphics, 26 + x, 166 + y, 188, 21, 1677721600);
        this.itemGrid.drawGrid(graphics);
        this.itemGrid.drawCursor(graphics);
        // With no matching skills, texts[7] and only the right button are drawn, and the
        // pending-equip check below is skipped.
        if (this.skillIds == null) {
            DrawUtil.drawOutlinedText(graphics, this.game.texts[7], DeviceConfig.screenWidth >> 1, 210 + y, 17, 16711680, 0);
            UiRenderer.drawPanel(graphics, 23 + x, 163 + y, 194, 131, false);
            UiRenderer.drawRightButton(graphics, 0);
            return;
        }
        this.itemGrid.drawItems(graphics, this.skillIds);
        // Indexes both arrays with itemGrid.selected, so the grid selection must stay below the
        // list length.
        SkillManager.drawSkillCard(graphics, 30 + x, 167 + y, this.wordImage, this.numImage3, this.skillIds[this.itemGrid.selected], this.skillCounts[this.itemGrid.selected]);
        UiRenderer.drawPanel(graphics, 23 + x, 163 + y, 194, 131, false);
        UiRenderer.drawRightButton(graphics, 0);
        UiRenderer.drawLeftButton(graphics, 4);
        // A confirm in the list only sets state 2; the equip is done here on the next paint. A
        // skill whose base value exceeds the unit's level shows message state 3. A filled slot
        // whose current item makes isBagFull report true shows message state 4. Otherwise the
        // skill is equipped and the overview returns.
        if (this.state == 2) {
            if (SkillManager.getBaseValue(this.skillIds[this.itemGrid.selected]) > UnitStats.getLevel(this.unitIndex)) {
                this.state = 3;
                return;
            }
            if (ItemSlots.slotItems[this.unitIndex][this.selectedSlot] != -1) {
                if (SkillManager.isBagFull(ItemSlots.slotItems[this.unitIndex][this.selectedSlot])) {
                    this.state = 4;
                    return;
                }
                ItemSlots.equip(this.unitIndex, this.selectedSlot, this.skillIds[this.itemGrid.selected]);
                this.state = 0;
            }
            else {
                ItemSlots.equip(this.unitIndex, this.selectedSlot, this.skillIds[this.itemGrid.selected]);
                this.state = 0;
            }
        }
    }
    
    /**
     * Walks the two parallel stacks, skill ids in [0] and counts in [1], keeping entries of type 2
     * whose cost equals the slot index and whose category equals the unit or 6. For slot 3 and
     * unit 1, a type 2, cost 3 skill of category 6 is kept and one of category 2 is not.
     */
    private void loadSkills(final int unit, final int slot) {
        final Vector<String> ids = new Vector<String>();
        final Vector<String> counts = new Vector<String>();
        for (int i = 0; i < SkillManager.typeTwoStacks[0].size(); ++i) {
            final int skillId = Integer.parseInt(SkillManager.typeTwoStacks[0].elementAt(i).toString());
            final int count = Integer.parseInt(SkillManager.typeTwoStacks[1].elementAt(i).toString());
            if (SkillManager.getType(skillId) == 2 && SkillManager.getCost(skillId) == slot && (SkillManager.getCategory(skillId) == unit || SkillManager.getCategory(skillId) == 6)) {
                ids.addElement(new StringBuffer().append(skillId).toString());
                counts.addElement(new StringBuffer().append(count).toString());
            }
        }
        // An empty result leaves both arrays null, which drawDetail and the list handlers read as
        // nothing to equip.
        if (ids.size() != 0) {
            if (this.skillIds != null) {
                this.skillIds = null;
            }
            this.skillIds = new int[ids.size()];
            for (int j = 0; j < this.skillIds.length; ++j) {
                this.skillIds[j] = Integer.parseInt(ids.elementAt(j).toString());
            }
            if (this.skillCounts != null) {
                this.skillCounts = null;
            }
            this.skillCounts = new int[counts.size()];
            for (int k = 0; k < this.skillCounts.length; ++k) {
                this.skillCounts[k] = Integer.parseInt(counts.elementAt(k).toString());
            }
        }
        else {
            if (this.skillIds != null) {
                this.skillIds = null;
            }
            if (this.skillCounts != null) {
                this.skillCounts = null;
            }
        }
    }
    
    private void handleDetailKey(final int keyCode) {
        // The grid moves on every key before the key is checked, so confirm acts on the newly
        // selected entry.
        this.itemGrid.moveByKey(keyCode);
        if (keyCode == DeviceConfig.keyFire || keyCode == DeviceConfig.keyNum5 || keyCode == DeviceConfig.keySoftLeft) {
            // Requests the equip only when the list is not empty; drawDetail carries it out.
            if (this.skillIds != null) {
                this.state = 2;
            }
        }
        else if (keyCode == DeviceConfig.keySoftRight) {
            // Returns to the overview without changing any slot.
            this.state = 0;
        }
    }
    
    /**
     * Pointer form of handleDetailKey: the grid handles the touch first, then indexSix or
     * indexFourAlt confirms and indexSeven goes back.
     */
    private void handleDetailPointer(final int px, final int py) {
        this.itemGrid.handlePointer(px, py);
        if (DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
            if (this.skillIds != null) {
                this.state = 2;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) {
            this.state = 0;
        }
    }
    
    public final void paint(final Graphics graphics, final int x, final int y) {
        // A tabIndex other than 0 to 2 leaves unitIndex at its last value.
        if (this.tabIndex == 0) {
            this.unitIndex = this.game.gameState.party.firstType;
        }
        else if (this.tabIndex == 1) {
            this.unitIndex = this.game.gameState.party.secondType;
        }
        else if (this.tabIndex == 2) {
            this.unitIndex = this.game.gameState.party.thirdType;
        }
        switch (this.state) {
            case 0: {
                this.drawMain(graphics, x, y);
                return;
            }
            case 1:
            case 2: {
                this.drawDetail(graphics, x, y);
                return;
            }
            case 3: {
                // drawWrappedText reports true once the box is dismissed. Messages 3 and 4 return
                // to the skill list, message 6 to the overview.
                if (this.messageBox.drawWrappedText(this.game.texts[0], graphics)) {
                    this.messageBox.reset();
                    this.state = 1;
                    return;
                }
                break;
            }
            case 4: {
                if (this.messageBox.drawWrappedText(this.game.texts[1], graphics)) {
                    this.messageBox.reset();
                    this.state = 1;
                    return;
                }
                break;
            }
            case 5: {
                // The three entries map to change (back to the list), remove, and cancel in the
                // input handlers.
                this.menu.drawMenu(graphics, new String[] { this.game.texts[2], this.game.texts[3], this.game.texts[4] });
                return;
            }
            case 6: {
                if (this.messageBox.drawWrappedText(this.game.texts[1], graphics)) {
                    this.messageBox.reset();
                    this.state = 0;
                }
                break;
            }
            default: {}
        }
    }
    
    public final void keyPressed(final int keyCode) {
        // State 2 ignores input, since the pending equip is settled on the next paint.
        if (this.state == 2) {
            return;
        }
        switch (this.state) {
            case 0: {
                this.handleKey(keyCode);
                return;
            }
            case 1: {
                this.handleDetailKey(keyCode);
                return;
            }
            case 3:
            case 4:
            case 6: {
                // Only passes the key to the box; the state changes in paint when the box reports
                // it is done.
                this.messageBox.checkKey(keyCode);
                return;
            }
            case 5: {
                // The menu moves first, then confirm acts on its selection. Remove unequips and
                // returns to the overview unless isBagFull reports true for the current item,
                // which shows message 6 instead.
                this.menu.onKeyPressed(keyCode);
                if (keyCode != DeviceConfig.keyFire && keyCode != DeviceConfig.keyNum5 && keyCode != DeviceConfig.keySoftLeft) {
                    if (keyCode == DeviceConfig.keySoftRight) {
                        this.state = 0;
                    }
                }
                else if (this.menu.getSelectedIndex() == 0) {
                    this.state = 1;
                }
                else if (this.menu.getSelectedIndex() == 1) {
                    if (SkillManager.isBagFull(ItemSlots.slotItems[this.unitIndex][this.selectedSlot])) {
                        this.state = 6;
                    }
                    else {
                        ItemSlots.unequip(this.unitIndex, this.selectedSlot);
                        this.state = 0;
                    }
                }
                else if (this.menu.getSelectedIndex() == 2) {
                    this.state = 0;
                }
                break;
            }
            default: {}
        }
    }
    
    /**
     * Pointer form of keyPressed: indexSix or indexFourAlt confirms the slot menu and indexSeven
     * goes back.
     */
    public final void pointerPressed(final int px, final int py) {
        if (this.state == 2) {
            return;
        }
        switch (this.state) {
            case 0: {
                this.handlePointer(px, py);
                return;
            }
            case 1: {
                this.handleDetailPointer(px, py);
                return;
            }
            case 3:
            case 4:
            case 6: {
                this.messageBox.checkPointer(px, py);
                return;
            }
            case 5: {
                this.menu.onPointerPressed(px, py);
                if (!DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) && !DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
                    if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) {
                        this.state = 0;
                    }
                }
                else if (this.menu.getSelectedIndex() == 0) {
                    this.state = 1;
                }
                else if (this.menu.getSelectedIndex() == 1) {
                    if (SkillManager.isBagFull(ItemSlots.slotItems[this.unitIndex][this.selectedSlot])) {
                        this.state = 6;
                    }
                    else {
                        ItemSlots.unequip(this.unitIndex, this.selectedSlot);
                        this.state = 0;
                    }
                }
                else if (this.menu.getSelectedIndex() == 2) {
                    this.state = 0;
                }
                break;
            }
            default: {}
        }
    }
    
    /**
     * Drops every reference and releases the grid, so the screen cannot be painted or given input
     * afterwards.
     */
    public final void release() {
        if (this.game != null) {
            this.game = null;
        }
        if (this.numImage2 != null) {
            this.numImage2 = null;
        }
        if (this.numImage3 != null) {
            this.numImage3 = null;
        }
        if (this.numImage != null) {
            this.numImage = null;
        }
        if (this.wordImage != null) {
            this.wordImage = null;
        }
        if (this.barBackImage != null) {
            this.barBackImage = null;
        }
        if (this.barImage != null) {
            this.barImage = null;
        }
        if (this.attrIconImage != null) {
            this.attrIconImage = null;
        }
        if (this.itemIconImage != null) {
            this.itemIconImage = null;
        }
        if (this.moneyImage != null) {
            this.moneyImage = null;
        }
        if (this.moneyFrameImage != null) {
            this.moneyFrameImage = null;
        }
        if (this.skillIds != null) {
            this.skillIds = null;
        }
        if (this.skillCounts != null) {
            this.skillCounts = null;
        }
        if (this.itemGrid != null) {
            this.itemGrid.release();
            this.itemGrid = null;
        }
        if (this.messageBox != null) {
            this.messageBox = null;
        }
        if (this.menu != null) {
            this.menu = null;
        }
        if (this.tabSprites != null) {
            for (int i = 0; i < this.tabSprites.length; ++i) {
                // Also drops each sprite's image reference; every tab entry must be non-null here.
                this.tabSprites[i].image = null;
                this.tabSprites[i] = null;
            }
            this.tabSprites = null;
        }
    }
}
