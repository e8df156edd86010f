/*
 * Runs a small state machine for an in-world upgrade point: it reports which of its placed items
 * the party leader's collision box touches, draws those items into the scene's depth-sorted pass,
 * and, once opened, drives a menu for restoring the party for currency, saving the game or
 * levelling up one unit. The int state picks what paint() draws and which handler
 * onKey()/onPointer() calls. Input handlers and message boxes advance state, and paint() performs
 * the selected action when state is 1. Every exit sets the scene's battleDone flag. load() must
 * run before reset(), paint() or input, because it creates the menus and message box.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Upgrade screen.
 *
 * Party upgrade, save game, and unit level-up purchase.
 */
public final class UpgradeScreen {

    /**
     * Owning scene; supplies map scroll offsets, the open dialog and battleDone, and game.game
     * reaches the party, save store and state changes.
     */
    public Scene game;

    /** Per-item frame index (for animated icons) */
    private int[]     frameIndices;
    /** Per-item frame delay counter */
    private int[]     frameDelays;
    /** Item positions: [itemIndex][2] = {posX, posY} */
    public int[][]    positions;
    /** True while the party leader touches this item's trigger area */
    public boolean[]  selected;
    /**
     * Sheet drawn for each item by drawItem(); the selection marker image is passed in separately
     * by the caller of drawSelections().
     */
    private Image     image;

    /**
     * Shared by the main menu (states 0/1), the party-restore confirm (6) and the spend confirm
     * (11); it is reset before state 6 and state 11 begin, so those menus open on their first
     * entry.
     */
    public ScrollMenu menu;
    /**
     * Used only for the unit list in state 9, so its selection is kept separately from the shared
     * menu's.
     */
    public ScrollMenu subMenu;
    /**
     * One message box serves every message state; it is reset when one message leads into another
     * so the next text starts fresh.
     */
    public MessageBox messageBox;
    /**
     * 0 main menu, 1 pending main-menu choice, 2–8 restore/save messages and confirm, 9–15 unit
     * level-up flow; onKey/onPointer ignore input while it is 1.
     */
    public int        state;
    /**
     * Holds a unit type id, not a menu index; it indexes UnitStats and DeviceConfig.labelList.
     */
    public int        selectedSlot;
    /**
     * Written by drawCost() on each state-10 paint and read by the state-11 handlers, so the
     * charge matches the last cost shown.
     */
    public int        upgradeCost;
    private boolean   saved; // the last 保存进度 was written

    public UpgradeScreen(Scene scene) {
        game = scene;
    }

    /**
     * Arrays are sized to the number of item positions, and the coordinates are copied so the
     * caller's array is not held.
     */
    public final void load(int[][] itemPositions, String spriteFile) {
        image        = DrawUtil.loadImage(spriteFile);
        frameIndices = new int[itemPositions.length];
        frameDelays  = new int[itemPositions.length];
        positions    = new int[itemPositions.length][2];
        selected     = new boolean[itemPositions.length];

        for (int i = 0; i < itemPositions.length; i++) {
            positions[i][0] = itemPositions[i][0];
            positions[i][1] = itemPositions[i][1];
        }

        menu       = new ScrollMenu();
        subMenu    = new ScrollMenu();
        messageBox = new MessageBox();
    }

    /**
     * Drops all references including game, which only the constructor assigns, so a released
     * instance cannot be loaded again.
     */
    public final void release() {
        if (frameIndices != null) frameIndices = null;
        if (frameDelays  != null) frameDelays  = null;
        if (positions    != null) {
            for (int i = 0; i < positions.length; i++) positions[i] = null;
            positions = null;
        }
        if (selected   != null) selected   = null;
        if (image      != null) image      = null;
        if (menu       != null) menu       = null;
        if (subMenu    != null) subMenu    = null;
        if (messageBox != null) messageBox = null;
        if (game       != null) game       = null;
    }

    /** Draw a marker above selected items. Returns index of last selected item (-1 if none) */
    public final int drawSelections(Graphics g, Image markerImage) {
        // Stays -1 if no flag is set; with several selected items the highest index wins, and a
        // marker is drawn for each one.
        int hoveredIndex = -1;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                hoveredIndex = i;
                game.drawAnimFrame(markerImage,
                    positions[i][0] + DeviceConfig.iconPos[0] + game.map.offsetX + 5,
                    positions[i][1] + DeviceConfig.iconPos[1] + game.map.offsetY + 3,
                    DeviceConfig.timerPos[0], DeviceConfig.timerPos[1],
                    g, DeviceConfig.timerPos[2], 6);
                // The title is suppressed while a scene dialog is open, so it does not draw over
                // the dialog.
                if (game.dialog == null) {
                    MessageBox.drawTitle(DeviceConfig.menuTextB[0], g);
                }
            }
        }
        return hoveredIndex;
    }

    /** Collect Y-sort keys for all upgrade items */
    public final void collectLabels(Vector depthList) {
        for (int i = 0; i < positions.length; i++) {
            // The key must match the formula in drawItem() exactly, or the item is never drawn for
            // its slot.
            depthList.addElement(String.valueOf(positions[i][1] + DeviceConfig.menuRects[1] + game.map.offsetY));
        }
    }

    /** Draw a specific upgrade item by index into depth sort */
    public final void drawItem(Graphics g, int[] depthSlots, int currentSlot) {
        for (int i = 0; i < positions.length; i++) {
            // Items whose keys are equal are all drawn when that slot comes up.
            if (depthSlots[currentSlot]
                == positions[i][1] + DeviceConfig.menuRects[1] + game.map.offsetY) {
                game.drawAnimFrameOffset(image, i, positions[i][0], positions[i][1],
                    DeviceConfig.menuRects[0] + 0, DeviceConfig.menuRects[1] + 0,
                    g, DeviceConfig.menuRects[2], frameDelays, frameIndices);
            }
        }
    }

    /** Clear the selection flag of all items */
    public final void clearSelection() {
        // While a dialog is open the flags are kept, so the marker state survives until the dialog
        // closes.
        if (game.dialog != null) return;
        for (int i = 0; i < selected.length; i++) selected[i] = false;
    }

    /** Hit test: returns true if collision rect overlaps any item trigger area while the party is not locked */
    public final boolean tryHit(int[] collisionRect) {
        // With no leader unit there is nothing to test against, so no item can be hit.
        if (game.game.party.firstUnit == null) return false;
        boolean anyHit = false;

        for (int i = 0; i < positions.length; i++) {
            if (DrawUtil.overlaps(
                    game.game.party.firstUnit.x + collisionRect[0],
                    game.game.party.firstUnit.y + collisionRect[1],
                    collisionRect[2], collisionRect[3],
                    positions[i][0] + DeviceConfig.menuRects[3] + game.map.offsetX,
                    positions[i][1] + DeviceConfig.menuRects[4] + game.map.offsetY,
                    DeviceConfig.menuRects[5], DeviceConfig.menuRects[6])) {

                // A disabled party still gets the item flagged (so its marker shows) but does not
                // set the party trigger flags or report a hit.
                if (!game.game.party.disabled) {
                    game.game.party.triggered = true;
                    game.game.party.hitFlag = true;
                    selected[i] = true;
                    anyHit = true;
                } else {
                    // Locked: mark as selected but don't report a hit
                    selected[i] = true;
                }
            }
        }
        return anyHit;
    }

    /** Non-mutating collision test against upgrade items (does not toggle selected[]) */
    public final boolean isHit(int[] collisionRect) {
        // Uses the same rectangles as tryHit(), so the two agree on what counts as touching.
        if (game.game.party.firstUnit == null) return false;
        boolean anyHit = false;
        for (int i = 0; i < positions.length; i++) {
            if (DrawUtil.overlaps(
                    game.game.party.firstUnit.x + collisionRect[0],
                    game.game.party.firstUnit.y + collisionRect[1],
                    collisionRect[2], collisionRect[3],
                    positions[i][0] + DeviceConfig.menuRects[3] + game.map.offsetX,
                    positions[i][1] + DeviceConfig.menuRects[4] + game.map.offsetY,
                    DeviceConfig.menuRects[5], DeviceConfig.menuRects[6])) {
                anyHit = true;
            }
        }
        return anyHit;
    }

    // ---- Main upgrade menu --------------------------------------------------

    private void drawMenu(Graphics g) {
        String[] labels = null;
        // The level-up entry (index 2) is offered only when vibrateOn is set; otherwise the menu
        // has two entries.
        if (DeviceConfig.vibrateOn) {
            labels = new String[]{ DeviceConfig.menuTextB[1], DeviceConfig.menuTextB[2], DeviceConfig.menuTextB[3] };
        } else {
            labels = new String[]{ DeviceConfig.menuTextB[1], DeviceConfig.menuTextB[2] };
        }
        menu.drawMenu(g, labels);
        // Resets the clip to the whole screen for the drawing that follows.
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);

        // The choice confirmed by input is acted on here, on the next paint, which is why input is
        // ignored while state is 1.
        if (state == 1) {
            switch (menu.getSelectedIndex()) {
                case 0: // Upgrade party
                    // Routing: a fully restored party gets the notice in state 2; if the average
                    // level is below scaleB, state 3 restores for free; otherwise state 4 quotes a
                    // price.
                    if (game.game.party.isFullyRestored()) {
                        state = 2;
                    } else if (game.game.party.averageLevel() < DeviceConfig.scaleB) {
                        state = 3;
                    } else {
                        state = 4;
                    }
                    break;

                case 1: // Save game
                    // The result is kept so state 8 can pick the success or failure text.
                    saved = new GameSaveStore(game.game).saveGame();
                    System.gc();
                    state = 8;
                    break;

                case 2: // Unit level-up
                    menu.reset();
                    state = 9;
                    break;
            }
        }
    }

    private void onMenuKey(int keyCode) {
        menu.onKeyPressed(keyCode);
        // Right soft key leaves the screen; fire, left soft key or 5 confirms the highlighted
        // entry by moving to state 1.
        if (keyCode == DeviceConfig.keySoftRight) {
            game.battleDone = true;
        } else if (keyCode == DeviceConfig.keyFire
                || keyCode == DeviceConfig.keySoftLeft
                || keyCode == DeviceConfig.keyNum5) {
            state = 1;
        }
    }

    private void onMenuPointer(int px, int py) {
        menu.onPointerPressed(px, py);
        // Pointer version of onMenuKey: the indexSeven button exits, and the indexSix button or
        // the indexFourAlt region confirms.
        if (DrawUtil.inButton(px, py, DeviceConfig.indexSeven)) {
            game.battleDone = true;
        } else if (DrawUtil.inButton(px, py, DeviceConfig.indexSix)
                || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
            state = 1;
        }
    }

    // ---- Upgrade confirm menu ------------------------------------------------

    private void drawInfo(Graphics g) {
        String[] labels = { DeviceConfig.menuTextB[4], DeviceConfig.menuTextB[5] };
        menu.drawMenu(g, labels);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    private void onInfoKey(int keyCode) {
        menu.onKeyPressed(keyCode);
        if (keyCode == DeviceConfig.keyFire
                || keyCode == DeviceConfig.keySoftLeft
                || keyCode == DeviceConfig.keyNum5) {
            switch (menu.getSelectedIndex()) {
                case 0:
                    // Cost is (maxLevel/10)*scaleA with integer division, e.g. maxLevel 37 gives
                    // 3*scaleA, and any maxLevel below 10 costs 0. It must match the price shown
                    // in state 4. Currency is taken here, before state 5 restores the party.
                    if (UnitStats.currentUnit >= (game.game.party.maxLevel() / 10) * DeviceConfig.scaleA) {
                        state = 5;
                        UnitStats.currentUnit -= (game.game.party.maxLevel() / 10) * DeviceConfig.scaleA;
                    } else {
                        state = 7;
                    }
                    break;
                case 1:
                    game.battleDone = true;
                    break;
            }
        } else if (keyCode == DeviceConfig.keySoftRight) {
            game.battleDone = true;
        }
    }

    private void onInfoPointer(int px, int py) {
        menu.onPointerPressed(px, py);
        if (DrawUtil.inButton(px, py, DeviceConfig.indexSix)
                || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
            switch (menu.getSelectedIndex()) {
                case 0:
                    // Same check and charge as onInfoKey so key and touch input cost the same.
                    if (UnitStats.currentUnit >= (game.game.party.maxLevel() / 10) * DeviceConfig.scaleA) {
                        state = 5;
                        UnitStats.currentUnit -= (game.game.party.maxLevel() / 10) * DeviceConfig.scaleA;
                    } else {
                        state = 7;
                    }
                    break;
                case 1:
                    game.battleDone = true;
                    break;
            }
        } else if (DrawUtil.inButton(px, py, DeviceConfig.indexSeven)) {
            game.battleDone = true;
        }
    }

    /** Reset HP/MP of all active party units to their maximum. */
    private void restoreParty() {
        // Only the slots the party actually fills are restored; with two units the third type id
        // is left alone.
        if (game.game.party.countUnits() == 3) {
            UnitStats.hp[game.game.party.firstType] = UnitStats.getMaxHp(game.game.party.firstType);
            UnitStats.hp[game.game.party.secondType] = UnitStats.getMaxHp(game.game.party.secondType);
            UnitStats.hp[game.game.party.thirdType] = UnitStats.getMaxHp(game.game.party.thirdType);

            UnitStats.mp[game.game.party.firstType] = UnitStats.getMaxMp(game.game.party.firstType);
            UnitStats.mp[game.game.party.secondType] = UnitStats.getMaxMp(game.game.party.secondType);
            UnitStats.mp[game.game.party.thirdType] = UnitStats.getMaxMp(game.game.party.thirdType);
        } else if (game.game.party.countUnits() == 2) {
            UnitStats.hp[game.game.party.firstType] = UnitStats.getMaxHp(game.game.party.firstType);
            UnitStats.hp[game.game.party.secondType] = UnitStats.getMaxHp(game.game.party.secondType);

            UnitStats.mp[game.game.party.firstType] = UnitStats.getMaxMp(game.game.party.firstType);
            UnitStats.mp[game.game.party.secondType] = UnitStats.getMaxMp(game.game.party.secondType);
        } else {
            UnitStats.hp[game.game.party.firstType] = UnitStats.getMaxHp(game.game.party.firstType);
            UnitStats.mp[game.game.party.firstType] = UnitStats.getMaxMp(game.game.party.firstType);
        }
    }

    // ---- Unit level-up sub-menu ---------------------------------------------

    private void drawSlotNames(Graphics g) {
        // Entries follow first, second and third unit order, which is the same index-to-type
        // mapping onSlotKey() uses.
        String[] labels = new String[game.game.party.countUnits()];
        labels[0] = new StringBuffer().append(DeviceConfig.labelList[game.game.party.firstType]).append("-")
                .append(UnitStats.getLevel(game.game.party.firstType)).append(DeviceConfig.menuTextB[6]).toString();
        if (game.game.party.countUnits() > 1) {
            labels[1] = new StringBuffer().append(DeviceConfig.labelList[game.game.party.secondType]).append("-")
                    .append(UnitStats.getLevel(game.game.party.secondType)).append(DeviceConfig.menuTextB[6]).toString();
        }
        if (game.game.party.countUnits() > 2) {
            labels[2] = new StringBuffer().append(DeviceConfig.labelList[game.game.party.thirdType]).append("-")
                    .append(UnitStats.getLevel(game.game.party.thirdType)).append(DeviceConfig.menuTextB[6]).toString();
        }
        subMenu.drawMenu(g, labels);
    }

    private void onSlotKey(int keyCode) {
        subMenu.onKeyPressed(keyCode);
        if (keyCode == DeviceConfig.keyFire
                || keyCode == DeviceConfig.keySoftLeft
                || keyCode == DeviceConfig.keyNum5) {
            // Indexes outside 0–2 leave selectedSlot at its previous value.
            if (subMenu.getSelectedIndex() == 0) {
                selectedSlot = game.game.party.firstType;
            } else if (subMenu.getSelectedIndex() == 1) {
                selectedSlot = game.game.party.secondType;
            } else if (subMenu.getSelectedIndex() == 2) {
                selectedSlot = game.game.party.thirdType;
            }

            // The cap check runs first, so a unit past both limits goes to state 14 when the other
            // two conditions hold, and to 15 only otherwise.
            if (UnitStats.getLevel(selectedSlot) >= UnitStats.level
                    && !game.game.fullVersion
                    && DeviceConfig.flagI) {
                state = 14;
            } else if (UnitStats.getLevel(selectedSlot) >= UnitStats.threshold) {
                state = 15;
            } else {
                state = 10;
            }
        } else if (keyCode == DeviceConfig.keySoftRight) {
            game.battleDone = true;
        }
    }

    /**
     * Mirrors onSlotKey() for touch, with the same slot mapping and limit checks.
     */
    private void onSlotPointer(int px, int py) {
        subMenu.onPointerPressed(px, py);
        if (DrawUtil.inButton(px, py, DeviceConfig.indexSix)
                || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
            if (subMenu.getSelectedIndex() == 0) {
                selectedSlot = game.game.party.firstType;
            } else if (subMenu.getSelectedIndex() == 1) {
                selectedSlot = game.game.party.secondType;
            } else if (subMenu.getSelectedIndex() == 2) {
                selectedSlot = game.game.party.thirdType;
            }

            if (UnitStats.getLevel(selectedSlot) >= UnitStats.level
                    && !game.game.fullVersion
                    && DeviceConfig.flagI) {
                state = 14;
            } else if (UnitStats.getLevel(selectedSlot) >= UnitStats.threshold) {
                state = 15;
            } else {
                state = 10;
            }
        } else if (DrawUtil.inButton(px, py, DeviceConfig.indexSeven)) {
            game.battleDone = true;
        }
    }

    private void drawCost(Graphics g) {
        // Price scales with the current level, e.g. level 4 costs 4*scaleC, and is recomputed on
        // every paint while state 10 shows.
        upgradeCost = UnitStats.getLevel(selectedSlot) * DeviceConfig.scaleC;
        if (messageBox.drawWrappedText(
                new StringBuffer().append(DeviceConfig.labelList[selectedSlot])
                        .append(DeviceConfig.menuTextB[7]).append(upgradeCost)
                        .append(DeviceConfig.menuTextB[8]).toString(), g)) {
            // Once the text is dismissed, the confirm menu starts on its first entry.
            messageBox.reset();
            state = 11;
            menu.reset();
        }
    }

    private void drawConfirm(Graphics g) {
        String[] labels = { DeviceConfig.menuTextB[4], DeviceConfig.menuTextB[5] };
        menu.drawMenu(g, labels);
    }

    private void onCostKey(int keyCode) {
        menu.onKeyPressed(keyCode);
        if (keyCode == DeviceConfig.keyFire
                || keyCode == DeviceConfig.keySoftLeft
                || keyCode == DeviceConfig.keyNum5) {
            if (menu.getSelectedIndex() == 0) {
                // Currency is taken before levelUp(); if funds are short, state 13 shows the same
                // notice as state 7.
                if (UnitStats.currentUnit >= upgradeCost) {
                    UnitStats.currentUnit -= upgradeCost;
                    UnitStats.levelUp(selectedSlot);
                    state = 12;
                } else {
                    state = 13;
                }
            } else if (menu.getSelectedIndex() == 1) {
                game.battleDone = true;
            }
        } else if (keyCode == DeviceConfig.keySoftRight) {
            game.battleDone = true;
        }
    }

    private void onCostPointer(int px, int py) {
        menu.onPointerPressed(px, py);
        if (DrawUtil.inButton(px, py, DeviceConfig.indexSix)
                || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
            if (menu.getSelectedIndex() == 0) {
                if (UnitStats.currentUnit >= upgradeCost) {
                    UnitStats.currentUnit -= upgradeCost;
                    UnitStats.levelUp(selectedSlot);
                    state = 12;
                } else {
                    state = 13;
                }
            } else if (menu.getSelectedIndex() == 1) {
                game.battleDone = true;
            }
        } else if (DrawUtil.inButton(px, py, DeviceConfig.indexSeven)) {
            game.battleDone = true;
        }
    }

    // ---- paint() ------------------------------------------------------------

    public final void paint(Graphics g) {
        // Soft-key captions are drawn in every state before the state-specific content.
        UiRenderer.drawLeftButton(g, 4);
        UiRenderer.drawRightButton(g, 0);

        switch (state) {
            case 0: case 1:
                // Main upgrade menu
                drawMenu(g);
                break;

            case 2:
                // Party already maxed
                if (messageBox.drawWrappedText(DeviceConfig.menuTextB[9], g)) close();
                break;

            case 3:
                // Below the scaleB average level, restoring is free: this goes straight to state 5
                // without any charge.
                if (messageBox.drawWrappedText(DeviceConfig.menuTextB[10], g)) {
                    messageBox.reset();
                    state = 5;
                }
                break;

            case 4:
                // Show party upgrade cost
                if (messageBox.drawWrappedText(
                        new StringBuffer().append(DeviceConfig.menuTextB[11])
                                .append((game.game.party.maxLevel() / 10) * DeviceConfig.scaleA)
                                .append(DeviceConfig.menuTextB[12]).toString(), g)) {
                    messageBox.reset();
                    state = 6;
                    menu.reset();
                }
                break;

            case 5:
                // Restore party units, then close
                if (messageBox.drawWrappedText(DeviceConfig.menuTextB[13], g)) {
                    restoreParty();
                    close();
                }
                break;

            case 6:
                // Upgrade confirm menu
                drawInfo(g);
                break;

            case 7: case 13:
                // Not enough currency
                if (messageBox.drawWrappedText(DeviceConfig.menuTextB[14], g)) {
                    close();
                    // After closing, the game switches to valueU only when flagI and promptEnabled
                    // are both set.
                    if (DeviceConfig.flagI && game.game.promptEnabled) {
                        game.game.changeState(DeviceConfig.valueU, 0, 0, false);
                    }
                }
                break;

            case 8:
                // After saving
                if (messageBox.drawWrappedText(DeviceConfig.menuTextB[saved ? 15 : 19], g)) close();
                break;

            case 9:
                // Unit slot selection
                drawSlotNames(g);
                break;

            case 10:
                // Show unit level-up cost
                drawCost(g);
                break;

            case 11:
                // Spend confirm
                drawConfirm(g);
                break;

            case 12:
                // Level-up result
                if (messageBox.drawWrappedText(
                        new StringBuffer().append(DeviceConfig.labelList[selectedSlot])
                                .append(DeviceConfig.menuTextB[16]).append(UnitStats.getLevel(selectedSlot))
                                .append(DeviceConfig.menuTextB[6]).append("!").toString(), g)) {
                    // Returns to the unit list so another unit can be levelled without reopening
                    // the screen.
                    state = 9;
                    messageBox.reset();
                }
                break;

            case 14:
                // Level cap reached without bonus
                if (messageBox.drawWrappedText(
                        new StringBuffer().append(DeviceConfig.labelList[selectedSlot])
                                .append(DeviceConfig.menuTextB[17]).toString(), g)) {
                    close();
                    // After closing, the game switches to valueS when flagI is set.
                    if (DeviceConfig.flagI) {
                        game.game.changeState(DeviceConfig.valueS, 0, 0, false);
                    }
                }
                break;

            case 15:
                // Level threshold reached
                if (messageBox.drawWrappedText(
                        new StringBuffer().append(DeviceConfig.labelList[selectedSlot])
                                .append(DeviceConfig.menuTextB[18]).toString(), g)) {
                    close();
                }
                break;
        }
    }

    /**
     * Every exit path ends through battleDone; nothing here resets state, so reset() is expected
     * before the next use.
     */
    private void close() {
        game.battleDone = true;
    }

    // ---- Lifecycle ----------------------------------------------------------

    public final void reset() {
        // Reopens at the main menu with all selections and message progress cleared.
        subMenu.reset();
        menu.reset();
        messageBox.reset();
        state = 0;
    }

    public final void onKey(int keyCode) {
        // State 1 waits for paint() to act on the pending choice, so extra input cannot change the
        // selection in between.
        if (state == 1) return;

        switch (state) {
            case 0:
                onMenuKey(keyCode);
                break;
            // All message states only forward input, so the message box decides when
            // drawWrappedText() reports that the text is done.
            case 2: case 3: case 4: case 5: case 7: case 8:
            case 10: case 12: case 13: case 14: case 15:
                messageBox.checkKey(keyCode);
                break;
            case 6:
                onInfoKey(keyCode);
                break;
            case 9:
                onSlotKey(keyCode);
                break;
            case 11:
                onCostKey(keyCode);
                break;
        }
    }

    public final void onPointer(int px, int py) {
        if (state == 1) return;

        // Same dispatch as onKey(), routed to the pointer handlers.
        switch (state) {
            case 0:
                onMenuPointer(px, py);
                break;
            case 2: case 3: case 4: case 5: case 7: case 8:
            case 10: case 12: case 13: case 14: case 15:
                messageBox.checkPointer(px, py);
                break;
            case 6:
                onInfoPointer(px, py);
                break;
            case 9:
                onSlotPointer(px, py);
                break;
            case 11:
                onCostPointer(px, py);
                break;
        }
    }
}
