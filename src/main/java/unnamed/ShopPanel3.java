/*
 * A sell screen run by the state field. In state 0 the player switches tabs, in 1 picks an entry,
 * and in 2 sets a quantity. State 3 removes the items, and state 4 shows a message and pays out.
 * Both the sale and the payout happen inside paint, not in the input handlers. Tab 0 reads
 * SkillManager.typeOneStacks and tab 1 reads typeTwoStacks. In each, vector 0 holds ids and vector
 * 1 holds counts at the same positions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPanel3 {

    public GameScreen2 game;
    /**
     * The grid's selected index picks the same position in both the id and the count vectors of
     * the current tab.
     */
    private ItemGrid cursor;
    /**
     * count is how many items processPurchase removes, and total() is the amount paintConfirm adds
     * to currentUnit.
     */
    private QuantityPicker priceView;
    /**
     * Shown in state 4. When drawWrappedText returns true, the sale is finished.
     */
    private MessageBox confirmBox;
    private Image wordImage;
    private Image numImage3;
    private Image numImage2;
    private Image moneyImage;
    public Sprite characterSprite;
    public int tab; // tab (0 or 1)
    public int state; // panel state
    // (0 choose tab, 1 choose item, 2 choose quantity, 3 selling, 4 message)
    public boolean painted; // has the panel been drawn?

    /**
     * Layout mode 1 uses a different grid origin, different last two grid arguments (7, 4 instead
     * of 6, 3) and a different sprite position. Every position also adds the device offsets.
     */
    public ShopPanel3(GameScreen2 game) {
        this.game = game;
        if (DeviceConfig.layoutMode == 1) {
            cursor = new ItemGrid(49+DeviceConfig.offsetX,64+DeviceConfig.offsetY, 7, 4);
        } else {
            cursor = new ItemGrid(29+DeviceConfig.offsetX,0+DeviceConfig.offsetY, 6, 3);
        }
        priceView = new QuantityPicker();
        confirmBox = new MessageBox();
        wordImage = DrawUtil.loadImage("/ui/word");
        numImage3 = DrawUtil.loadImage("/ui/num3");
        numImage2 = DrawUtil.loadImage("/ui/num2");
        moneyImage = DrawUtil.loadImage("/ui/mon");
        characterSprite = new Sprite("/ui/ch1.sprite", "/ui/ch1.png");
        if (DeviceConfig.layoutMode == 1) {
            characterSprite.setPosition(23+DeviceConfig.offsetX, 64+DeviceConfig.offsetY);
        } else {
            characterSprite.setPosition(3+DeviceConfig.offsetX, 0+DeviceConfig.offsetY);
        }
    }

    /**
     * Drops every reference, so paint cannot be used afterwards because it dereferences these
     * fields. The grid gets its own release call, and the sprite's image is cleared before the
     * sprite itself.
     */
    public final void release() {
        if (game != null) game = null;
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }
        if (priceView != null) priceView = null;
        if (confirmBox != null) confirmBox = null;
        if (wordImage != null) wordImage = null;
        if (numImage3 != null) numImage3 = null;
        if (numImage2 != null) numImage2 = null;
        if (moneyImage != null) moneyImage = null;
        if (characterSprite != null) {
            characterSprite.image = null;
            characterSprite = null;
        }
    }

    /**
     * painted is false while this frame is drawn and becomes true only at the end. The item
     * handlers accept a confirm only after one full shop frame has been drawn.
     */
    private void paintShop(Graphics graphics) {
        painted = false;
        UiRenderer.drawBeiSprite(graphics);
        // draw the bag frame
        if (DeviceConfig.layoutMode == 1) {
            // The panel is drawn twice, with true before the contents and with false after them,
            // so the second pass lies over the grid and the card.
            UiRenderer.drawPanel(graphics,23+DeviceConfig.offsetX, 163+DeviceConfig.offsetY, 194, 131, true);
        } else {
            UiRenderer.drawPanel(graphics,0+DeviceConfig.offsetX, 72+DeviceConfig.offsetY, 176, 136, true);
        }
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.fillRect(graphics, 26+DeviceConfig.offsetX,166+DeviceConfig.offsetY,188, 21, 0x64000000);
        } else {
            DrawUtil.fillRect(graphics, 3+DeviceConfig.offsetX, 75+DeviceConfig.offsetY, 170, 21, 0x64000000);
        }
        // draw the title
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[0], 153+DeviceConfig.offsetX, 17+DeviceConfig.offsetY, 0x11, 0xffffff, 0);
        }
        cursor.drawGrid(graphics);
        // draw the grid cells for the tab
        if (tab == 0) {
            cursor.drawEquipped(graphics);
        } else {
            cursor.drawInventory(graphics);
        }
        // what is drawn depends on the state
        if (state == 1) {
            cursor.drawCursor(graphics);
            // read the bag entry and show its item card
            int tmpid = 0, tmpcount = 0;
                if (tab == 0) {
                    if (SkillManager.typeOneStacks[0].size() != 0) {
                        tmpid = Integer.parseInt(SkillManager.typeOneStacks[0].elementAt(cursor.selected).toString());
                        tmpcount = Integer.parseInt(SkillManager.typeOneStacks[1].elementAt(cursor.selected).toString());
                        if (DeviceConfig.layoutMode == 1) {
                            SkillManager.drawSkillCard(graphics, 30+DeviceConfig.offsetX,167+DeviceConfig.offsetY, wordImage, numImage3, tmpid, tmpcount);
                        } else {
                            SkillManager.drawSkillCard(graphics, 4+DeviceConfig.offsetX,76+DeviceConfig.offsetY, wordImage, numImage3, tmpid, tmpcount);
                        }
                    } else {
                        if (DeviceConfig.layoutMode == 1) {
                            DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[1], DeviceConfig.screenWidth>>1, 210+DeviceConfig.offsetY, 0x11, 0xFF0000, 0);
                        } else {
                            DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[1], DeviceConfig.screenWidth>>1, 120+DeviceConfig.offsetY, 0x11, 0xFF0000, 0);
                        }
                    }
                } else {
                    if (SkillManager.typeTwoStacks[0].size() != 0) {
                        tmpid = Integer.parseInt(SkillManager.typeTwoStacks[0].elementAt(cursor.selected).toString());
                        tmpcount = Integer.parseInt(SkillManager.typeTwoStacks[1].elementAt(cursor.selected).toString());
                        if (DeviceConfig.layoutMode == 1) {
                            SkillManager.drawSkillCard(graphics, 30+DeviceConfig.offsetX,167+DeviceConfig.offsetY, wordImage, numImage3, tmpid, tmpcount);
                        } else {
                            SkillManager.drawSkillCard(graphics, 4+DeviceConfig.offsetX,76+DeviceConfig.offsetY, wordImage, numImage3, tmpid, tmpcount);
                        }
                    } else {
                        if (DeviceConfig.layoutMode == 1) {
                            DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[2], DeviceConfig.screenWidth>>1, 210+DeviceConfig.offsetY, 0x11, 0xFF0000, 0);
                        } else {
                            DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[2], DeviceConfig.screenWidth>>1, 120+DeviceConfig.offsetY, 0x11, 0xFF0000, 0);
                        }
                    }
                }
        } else {
            // paintShop runs only in states 0 and 1, so this branch is state 0, which shows
            // menuTextD[3].
            if (DeviceConfig.layoutMode == 1) {
                DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[3], DeviceConfig.screenWidth>>1, 210+DeviceConfig.offsetY, 0x11, 0xFF0000, 0);
            } else {
                DrawUtil.drawOutlinedText(graphics, DeviceConfig.menuTextD[3], DeviceConfig.screenWidth>>1, 120+DeviceConfig.offsetY, 0x11, 0xFF0000, 0);
            }
        }
        if (DeviceConfig.layoutMode == 1) {
            UiRenderer.drawPanel(graphics,23+DeviceConfig.offsetX, 163+DeviceConfig.offsetY, 194, 131, false);
        } else {
            UiRenderer.drawPanel(graphics,0+DeviceConfig.offsetX, 72+DeviceConfig.offsetY, 176, 136, false);
        }
        // draw the money icon
        if (DeviceConfig.layoutMode == 1) {
            // 0x14 is Graphics.TOP|Graphics.LEFT. extraInt is added to the y of the money row in
            // both layouts.
            graphics.drawImage(moneyImage, 66+DeviceConfig.offsetX,293+DeviceConfig.offsetY+DeviceConfig.extraInt, 0x14);
            // draw the amount of money
            DrawUtil.drawNumber(numImage2,graphics, UnitStats.currentUnit, 118+DeviceConfig.offsetX,302+DeviceConfig.offsetY+DeviceConfig.extraInt, 0x7, 10, true, false, 0);
        } else {
            graphics.drawImage(moneyImage, 41+DeviceConfig.offsetX,193+DeviceConfig.offsetY+DeviceConfig.extraInt, 0x14);
            // draw the amount of money
            DrawUtil.drawNumber(numImage2,graphics, UnitStats.currentUnit, 86+DeviceConfig.offsetX,196+DeviceConfig.offsetY+DeviceConfig.extraInt, 0x7, 10, true, false, 0);
        }
        // draw the soft keys
        UiRenderer.drawLeftButton(graphics, 0x6);
        UiRenderer.drawRightButton(graphics, 0x0);
        // The sprite's action follows tab and is changed only when it differs. update runs only in
        // state 0.
        if (characterSprite.action != tab) characterSprite.setAction(tab);
        if (state == 0) characterSprite.update();
        characterSprite.draw(graphics);
        painted = true;
    }

    /**
     * Up, down, 2 or 8 flips tab between 0 and 1. Fire, 5 or the left soft key starts item choice.
     * The right soft key asks the game to close the panel.
     */
    private void handleShopKey(int keyCode) {
        if (keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.keyNum2 || keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.keyNum8) {
            if (tab == 0) {
                tab = 1;
            } else {
                tab = 0;
            }
        } else if (keyCode == DeviceConfig.keyFire || keyCode == DeviceConfig.keyNum5|| keyCode == DeviceConfig.keySoftLeft) {
            state = 1;
        } else if (keyCode == DeviceConfig.keySoftRight) {
            game.closeRequested = true;
        }
    }
    /**
     * Regions are tested in order and only the first hit acts. Four regions flip the tab, indexSix
     * and indexFourAlt start item choice, and indexSeven closes the panel.
     */
    private void handleShopPointer(int touchX, int touchY) {
        if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexZero, true)) {
            if (tab == 0) {
                tab = 1;
            } else {
                tab = 0;
            }
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexOne, true)) {
            if (tab == 0) {
                tab = 1;
            } else {
                tab = 0;
            }
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexTwo, true)) {
            if (tab == 0) {
                tab = 1;
            } else {
                tab = 0;
            }
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexThree, true)) {
            if (tab == 0) {
                tab = 1;
            } else {
                tab = 0;
            }
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexSix, true)) {
            state = 1;
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexFourAlt, true)) {
            state = 1;
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexSeven, true)) {
            game.closeRequested = true;
        }
    }

     /**
      * The grid gets every key first, soft keys included. The right soft key returns to tab choice
      * and resets the selection. Confirm moves to state 2 only if the current tab has entries and
      * painted is true. It then clears painted, so another confirm needs a new full frame.
      */
     private void handleItemKey(int keyCode) {
        cursor.moveByKey(keyCode);
        if (keyCode == DeviceConfig.keySoftRight) {
            state = 0;
            cursor.resetSelection();
        } else if (keyCode == DeviceConfig.keyFire || keyCode == DeviceConfig.keyNum5 || keyCode == DeviceConfig.keySoftLeft) {
            if (tab == 0) {
                if (SkillManager.typeOneStacks[0].size() != 0 && painted) {
                    state = 2;
                    painted = false;
                }
            } else {
                if (SkillManager.typeTwoStacks[0].size() != 0 && painted) {
                    state = 2;
                    painted = false;
                }
            }
        }
    }
     /**
      * Touch version of handleItemKey. indexSeven goes back, and indexSix and indexFourAlt confirm
      * under the same checks for an empty tab and for painted.
      */
     private void handleItemPointer(int touchX, int touchY) {
        cursor.handlePointer(touchX, touchY);
        if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexSeven, true)) {
            state = 0;
            cursor.resetSelection();
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexSix, true)) {
            if (tab == 0) {
                if (SkillManager.typeOneStacks[0].size() != 0 && painted) {
                    state = 2;
                    painted = false;
                }
            } else {
                if (SkillManager.typeTwoStacks[0].size() != 0 && painted) {
                    state = 2;
                    painted = false;
                }
            }
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexFourAlt, true)) {
            if (tab == 0) {
                if (SkillManager.typeOneStacks[0].size() != 0 && painted) {
                    state = 2;
                    painted = false;
                }
            } else {
                if (SkillManager.typeTwoStacks[0].size() != 0 && painted) {
                    state = 2;
                    painted = false;
                }
            }
        }
    }

    /**
     * Assumes the tab is not empty, which the state-1 handlers check before entering state 2. The
     * picker gets the item's names[id][1], a quarter of SkillManager.getMaxValue(id) by integer
     * division (203 gives 50), and the owned count.
     */
    private void paintPrice(Graphics graphics) {
        // read the bag entry
        int tmpid = 0, tmpcount = 0;
            if (tab == 0) {
                tmpid = Integer.parseInt(SkillManager.typeOneStacks[0].elementAt(cursor.selected).toString());
                tmpcount = Integer.parseInt(SkillManager.typeOneStacks[1].elementAt(cursor.selected).toString());
            } else {
                tmpid = Integer.parseInt(SkillManager.typeTwoStacks[0].elementAt(cursor.selected).toString());
                tmpcount = Integer.parseInt(SkillManager.typeTwoStacks[1].elementAt(cursor.selected).toString());
            }
        // draw the quantity picker
        priceView.drawPanel(graphics, ItemTable2.names[tmpid][1], SkillManager.getMaxValue(tmpid)/4, tmpcount);
    }

/**
 * The picker handles the key first. The right soft key returns to item choice and resets the
 * picker. Confirm moves to state 3.
 */
private void handleConfirmKey(int keyCode) {
        priceView.onKey(keyCode);
        if (keyCode == DeviceConfig.keySoftRight) {
            state = 1;
            priceView.reset();
        } else if (keyCode == DeviceConfig.keyFire || keyCode == DeviceConfig.keyNum5 || keyCode == DeviceConfig.keySoftLeft) {
            state = 3;
        }
    }
    /**
     * Same transitions as handleConfirmKey, chosen by touch region.
     */
    private void handleConfirmPointer(int touchX, int touchY) {
        priceView.onPointer(touchX, touchY);
        if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexSeven, true)) {
            state = 1;
            priceView.reset();
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexSix, true)) {
            state = 3;
        } else if (DrawUtil.inRegion(touchX, touchY, DeviceConfig.indexFourAlt, true)) {
            state = 3;
        }
    }

    /**
     * Runs from paint in state 3 and calls removeFromStacks count times. It reads the id at
     * cursor.selected again on each pass, then moves to state 4. Money is not added here.
     */
    private void processPurchase() {
        for (int i = 0; i < priceView.count; i++) {
            if (tab == 0) {
                // remove one item
                SkillManager.removeFromStacks(SkillManager.typeOneStacks, SkillManager.typeOneStacks[0].elementAt(cursor.selected).toString(), false);
            } else {
                // remove one item
                SkillManager.removeFromStacks(SkillManager.typeTwoStacks, SkillManager.typeTwoStacks[0].elementAt(cursor.selected).toString(), false);
            }
        }
        state = 4;
    }

    /**
     * Pays out only when the box reports it is done. total() is read while the picker still holds
     * the chosen count, then the box and the picker are reset and the panel returns to item
     * choice.
     */
    private void paintConfirm(Graphics graphics) {
        if (confirmBox.drawWrappedText(DeviceConfig.menuTextD[4], graphics)) {
            UnitStats.currentUnit += priceView.total();
            confirmBox.reset();
            state = 1;
            priceView.reset();
        }
    }

    /**
     * In state 4, keys go only to the box, whose result paintConfirm polls.
     */
    private void handleDialogKey(int keyCode) {
        confirmBox.checkKey(keyCode);
    }
    private void handleDialogPointer(int touchX, int touchY) {
        confirmBox.checkPointer(touchX, touchY);
    }

    /**
     * States 0 and 1 share paintShop. State 3 draws nothing and only performs the sale. Any other
     * value does nothing.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
            case 1:
                paintShop(graphics);
                break;
            case 2:
                paintPrice(graphics);
                break;
            case 3:
                processPurchase();
                break;
            case 4:
                paintConfirm(graphics);
                break;
        }
    }

    public final void onKeyPressed(int keyCode) {
        // input is ignored while selling
        if (state == 3) return;
        switch (state) {
            case 0:
                handleShopKey(keyCode);
                break;
            case 1:
                handleItemKey(keyCode);
                break;
            case 2:
                handleConfirmKey(keyCode);
                break;
            case 4:
                handleDialogKey(keyCode);
                break;
        }
    }
    /**
     * Same routing as onKeyPressed, for touch input.
     */
    public final void onPointerPressed(int touchX, int touchY) {
        // input is ignored while selling
        if (state == 3)  return;
        switch (state) {
            case 0:
                handleShopPointer(touchX, touchY);
                break;
            case 1:
                handleItemPointer(touchX, touchY);
                break;
            case 2:
                handleConfirmPointer(touchX, touchY);
                break;
            case 4:
                handleDialogPointer(touchX, touchY);
                break;
        }
    }
}
