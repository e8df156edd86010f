/*
 * Drives a two-sided item screen as a state machine held in the state field. The panel lists
 * entries from SkillManager.typeOneStacks or typeTwoStacks, depending on selectedSide. Confirming
 * an entry opens a three-option menu. That menu leads to using the item on a party member,
 * equipping it to a member's slot, or removing a chosen quantity in exchange for an increase to
 * UnitStats.currentUnit. paint, handleKey and handlePointer all switch on state, and the input
 * handlers only move state; INGREDIENT_SUB and EFFECT_SUB are resolved inside paint on the next
 * frame. Every message appears through dialog and returns to BROWSING once drawWrappedText reports
 * it finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryScreen {
    /**
     * State values: 0 and 1 share the panel painter, 4 and 6 are resolved during paint, and 7, 8,
     * 9, 11, 12 and 13 are message states that go back to BROWSING once their dialog finishes.
     */
    public static final int INITIAL = 0;
    public static final int BROWSING = 1;
    public static final int CATEGORY_MENU = 2;
    public static final int PARTY_SELECT = 3;
    public static final int INGREDIENT_SUB = 4;
    public static final int EQUIPMENT_SUB = 5;
    public static final int EFFECT_SUB = 6;
    public static final int EFFECT_FAIL_LEVEL = 7;
    public static final int EFFECT_FAIL_REQUIREMENT = 8;
    public static final int EFFECT_FAIL_COST = 9;

    public static final int REWARD_ACTION = 10;
    public static final int REWARD_SUCCESS = 11;

    public static final int FAIL_HEALTH_FULL = 12;
    public static final int FAIL_MANA_FULL = 13;

    /**
     * Supplies titles, labels and gameState; soft-right in INITIAL sets its state to 10.
     */
    public MenuScreen canvas;
    /**
     * Its selected index picks the entry in the active stack pair, and every elementAt call below
     * uses it directly, so it must stay below the vector size.
     */
    public ItemGrid cursor;
    public ScrollMenu menu;
    public MessageBox dialog;
    /**
     * Used in REWARD_ACTION; its count and total() are consumed when REWARD_SUCCESS finishes.
     */
    private QuantityPicker reward;
    public Sprite sprite;
    public int state;
    private Image wordImage;
    private Image num3Image;
    private Image num2Image;
    private Image monImage;
    /**
     * 0 reads typeOneStacks and draws equipped contents; any other value reads typeTwoStacks and
     * draws the inventory. It is also the sprite action number.
     */
    public int selectedSide;
    /**
     * Cleared at the start of paintPanel and set at its end, so a confirm in BROWSING is honoured
     * only after a complete panel paint, and each honoured confirm clears it until the next paint.
     */
    public boolean canAct;

    public InventoryScreen(MenuScreen canvas) {
        this.canvas = canvas;
        wordImage = DrawUtil.loadImage("/ui/word");
        num3Image = DrawUtil.loadImage("/ui/num3");
        num2Image = DrawUtil.loadImage("/ui/num2");
        monImage = DrawUtil.loadImage("/ui/mon");
        sprite = new Sprite("/ui/ch1.sprite", "/ui/ch1.png");
        // The sprite and grid origins are shifted by the DeviceConfig offsets, like every other
        // coordinate here.
        sprite.setPosition(23 + DeviceConfig.offsetX, 64 + DeviceConfig.offsetY);
        cursor = new ItemGrid(49 + DeviceConfig.offsetX, 64 + DeviceConfig.offsetY, 7, 4);
        menu = new ScrollMenu();
        dialog = new MessageBox();
        reward = new QuantityPicker();
    }

    /**
     * Drops every reference so the images can be collected; the cursor is released and the
     * sprite's image cleared before they are nulled, and paint or the handlers cannot be used
     * afterwards since they dereference these fields.
     */
    public final void dispose() {
        if (canvas != null) {
            canvas = null;
        }
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }
        if (menu != null) {
            menu = null;
        }
        if (dialog != null) {
            dialog = null;
        }
        if (reward != null) {
            reward = null;
        }
        if (sprite != null) {
            sprite.image = null;
            sprite = null;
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
    }

    /**
     * Paints the INITIAL and BROWSING view at offset x,y: the bracketed title from
     * canvas.titles[2], the grid, then either a card for the selected entry or a label, and
     * finally the buttons, the currentUnit count and the sprite.
     */
    private void paintPanel(Graphics graphics, int x, int y) {
        canAct = false;
        UiRenderer.drawBeiSprite(graphics);

        DrawUtil.drawOutlinedText(graphics,
                new StringBuffer("<").append(canvas.titles[2]).append(">").toString(),
                153 + x, 17 + y, 17, 0x00FFFFFF, 0x00000000);

        // The panel is drawn with true before the contents and with false after them, bracketing
        // the grid and card with the same 194 by 131 rectangle.
        UiRenderer.drawPanel(graphics, 23 + x, 163 + y, 194, 131, true);
        DrawUtil.fillRect(graphics, 23 + x + 3, 163 + y + 3, 188, 21, 0x64000000);

        cursor.drawGrid(graphics);

        if (selectedSide == 0)
            cursor.drawEquipped(graphics);
        else
            cursor.drawInventory(graphics);

        if (state == BROWSING) {
            cursor.drawCursor(graphics);

            int itemIndex = 0;
            int spare = 0;

            if (selectedSide == 0) {
                // The vectors are read only when row 0 is non-empty; with an empty list labels[1]
                // is shown instead, because elementAt on an empty Vector throws.
                if (SkillManager.typeOneStacks[0].size() != 0) {
                    // Rows 0 and 1 are parallel string vectors: entries "12" and "3" at
                    // cursor.selected give itemIndex 12 and spare 3 for drawSkillCard.
                    itemIndex = Integer.parseInt(SkillManager.typeOneStacks[0]
                            .elementAt(cursor.selected).toString());
                    spare = Integer.parseInt(SkillManager.typeOneStacks[1]
                            .elementAt(cursor.selected).toString());
                    SkillManager.drawSkillCard(graphics, 30 + x, 167 + y, wordImage, num3Image,
                            itemIndex, spare);
                } else {
                    DrawUtil.drawOutlinedText(graphics, canvas.labels[1], DeviceConfig.screenWidth >> 1,
                            210 + DeviceConfig.offsetY, 17, 0x00FF0000, 0x00000000);
                }
            } else {
                if (SkillManager.typeTwoStacks[0].size() != 0) {
                    itemIndex = Integer.parseInt(SkillManager.typeTwoStacks[0]
                            .elementAt(cursor.selected).toString());
                    spare = Integer.parseInt(SkillManager.typeTwoStacks[1]
                            .elementAt(cursor.selected).toString());
                    SkillManager.drawSkillCard(graphics, 30 + x, 167 + y, wordImage, num3Image,
                            itemIndex, spare);
                } else {
                    DrawUtil.drawOutlinedText(graphics, canvas.labels[2], DeviceConfig.screenWidth >> 1,
                            210 + DeviceConfig.offsetY, 17, 0x00FF0000, 0x00000000);
                }
            }
        } else {
            // In INITIAL the card area holds labels[0], since the grid has no cursor yet.
            DrawUtil.drawOutlinedText(graphics, canvas.labels[0], DeviceConfig.screenWidth >> 1,
                    210 + DeviceConfig.offsetY, 17, 0x00FF0000, 0x00000000);
        }

        UiRenderer.drawPanel(graphics, 23 + x, 163 + y, 194, 131, false);
        UiRenderer.drawLeftButton(graphics, 1);
        UiRenderer.drawRightButton(graphics, 0);

        graphics.drawImage(monImage, 66 + x, 293 + y + DeviceConfig.extraInt, 20);
        // The amount that REWARD_SUCCESS adds to, drawn with the num2Image digits.
        DrawUtil.drawNumber(num2Image, graphics, UnitStats.currentUnit,
                118 + x, 302 + y + DeviceConfig.extraInt, 7, 10, true, false, 0);

        // setAction runs only when the side changes, and update is skipped outside INITIAL, so
        // BROWSING only redraws the sprite.
        if (sprite.action != selectedSide) sprite.setAction(selectedSide);
        if (state == 0) sprite.update();
        sprite.draw(graphics);

        canAct = true;
    }

    /**
     * Handles INITIAL keys: up, down, 2 or 8 flip selectedSide between 0 and 1 (0 becomes 1, 1
     * becomes 0), confirm keys enter BROWSING, and soft-right sets canvas.state to 10.
     */
    private void handleKeyAction(int key) {
        if (key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2
                || key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8) {
            if (selectedSide == 0) selectedSide = 1;
            else selectedSide = 0;
        } else if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5
                || key == DeviceConfig.keySoftLeft) {
            state = 1;
        } else if (key == DeviceConfig.keySoftRight) {
            canvas.state = 10;
        }
    }

    /**
     * Pointer twin of handleKeyAction. Regions indexZero and indexOne flip the side, indexSix and
     * indexFourAlt act as confirm, and indexSeven acts as soft-right; every pointer handler below
     * uses this same mapping.
     */
    private void handlePointerAction(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true)) {
            if (selectedSide == 0) selectedSide = 1;
            else selectedSide = 0;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = 1;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            canvas.state = 10;
        }
    }

    /**
     * Every key goes to the cursor first so directional keys move the selection; soft-right then
     * returns to INITIAL with the selection reset.
     */
    private void handleKeyConfirm(int key) {
        cursor.moveByKey(key);

        if (key == DeviceConfig.keySoftRight) {
            state = 0;
            cursor.resetSelection();
        } else if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5
                || key == DeviceConfig.keySoftLeft) {
            // A confirm opens CATEGORY_MENU only when canAct is set and the active list has
            // entries, and it resets the menu so the option index starts fresh.
            if (canAct) {
                if (selectedSide == 0) {
                    if (SkillManager.typeOneStacks[0].size() != 0) {
                        state = 2;
                        menu.reset();
                    }
                } else {
                    if (SkillManager.typeTwoStacks[0].size() != 0) {
                        state = 2;
                        menu.reset();
                    }
                }
                // Cleared even when the list is empty and state stays BROWSING, so a repeated
                // confirm waits for another panel paint.
                canAct = false;
            }
        }
    }

    private void handlePointerConfirm(int x, int y) {
        // Touches reach the cursor before the button regions are checked, mirroring
        // handleKeyConfirm.
        cursor.handlePointer(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
            cursor.resetSelection();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            if (canAct) {
                if (selectedSide == 0) {
                    if (SkillManager.typeOneStacks[0].size() != 0) {
                        state = 2;
                        menu.reset();
                    }
                } else {
                    if (SkillManager.typeTwoStacks[0].size() != 0) {
                        state = 2;
                        menu.reset();
                    }
                }
                canAct = false;
            }
        }
    }

    /**
     * Option indexes 0, 1 and 2 are interpreted by handleKeyTarget and handlePointerTarget.
     */
    private void paintMenu(Graphics graphics) {
        String[] options = {canvas.labels[3], canvas.labels[4], canvas.labels[5]};
        menu.drawMenu(graphics, options);
    }

    private void handleKeyTarget(int key) {
        // The menu sees the key first, so getSelectedIndex already reflects a move made by this
        // key.
        menu.onKeyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
            if (menu.getSelectedIndex() == 0) {
                // The menu is reused for the party list, so it is reset before the party or
                // equipment states draw it.
                menu.reset();
                // Side 0 goes to party selection for a use; the other side goes to the equip flow.
                if (selectedSide == 0) {
                    state = PARTY_SELECT;
                } else {
                    state = EQUIPMENT_SUB;
                }
            } else if (menu.getSelectedIndex() == 1) {
                // Index 1 starts the quantity picker from its reset state; any index past 1 just
                // returns to the grid.
                state = REWARD_ACTION;
                reward.reset();
            } else {
                state = BROWSING;
            }
        } else if (key == DeviceConfig.keySoftRight) {
            state = BROWSING;
        }
    }

    private void handlePointerTarget(int x, int y) {
        // Pointer form of handleKeyTarget with the same index-to-state mapping.
        menu.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            if (menu.getSelectedIndex() == 0) {
                menu.reset();
                if (selectedSide == 0) {
                    state = PARTY_SELECT;
                } else {
                    state = EQUIPMENT_SUB;
                }
            } else if (menu.getSelectedIndex() == 1) {
                state = REWARD_ACTION;
                reward.reset();
            } else {
                state = BROWSING;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = BROWSING;
        }
    }

    /**
     * Re-reads the selected entry on every frame and hands the picker the item name from
     * ItemTable2.names column 1, a quarter of SkillManager.getMaxValue (integer division, so 50
     * gives 12), and the row-1 value.
     */
    private void paintReward(Graphics graphics) {
        int itemIndex = 0;
        int spare = 0;
        if (selectedSide == 0) {
            itemIndex = Integer.parseInt(SkillManager.typeOneStacks[0]
                    .elementAt(cursor.selected).toString());
            spare = Integer.parseInt(SkillManager.typeOneStacks[1]
                    .elementAt(cursor.selected).toString());
        } else {
            itemIndex = Integer.parseInt(SkillManager.typeTwoStacks[0]
                    .elementAt(cursor.selected).toString());
            spare = Integer.parseInt(SkillManager.typeTwoStacks[1]
                    .elementAt(cursor.selected).toString());
        }
        reward.drawPanel(graphics, ItemTable2.names[itemIndex][1], SkillManager.getMaxValue(itemIndex) / 4, spare);
    }

    /**
     * In PARTY_SELECT, confirm moves to INGREDIENT_SUB, and the next paintSlots applies the item
     * to the member highlighted in the menu.
     */
    private void handleKeyCategory(int key) {
        menu.onKeyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
            state = INGREDIENT_SUB;
        } else if (key == DeviceConfig.keySoftRight) {
            state = BROWSING;
        }
    }

    private void handlePointerCategory(int x, int y) {
        menu.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = INGREDIENT_SUB;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = BROWSING;
        }
    }

    /**
     * The options array has countUnits entries; slot 0 is always filled, and slots 1 and 2 only
     * when those units exist, so countUnits must cover every slot written.
     */
    private void paintSlots(Graphics graphics) {
        String[] options = new String[canvas.gameState.party.countUnits()];
        options[0] = DeviceConfig.labelList[canvas.gameState.party.firstType];
        if (canvas.gameState.party.secondUnit != null)
            options[1] = DeviceConfig.labelList[canvas.gameState.party.secondType];
        if (canvas.gameState.party.thirdUnit != null)
            options[2] = DeviceConfig.labelList[canvas.gameState.party.thirdType];
        menu.drawMenu(graphics, options);
        if (state == INGREDIENT_SUB) {
            // Only reached with selectedSide 0, so the item always comes from typeOneStacks.
            int memberId = 0;
            int itemIndex = Integer.parseInt(SkillManager.typeOneStacks[0]
                    .elementAt(cursor.selected).toString());
            // Maps menu index 0, 1 or 2 to that slot's type; any other index leaves memberId at 0.
            if (menu.getSelectedIndex() == 0) memberId = canvas.gameState.party.firstType;
            else if (menu.getSelectedIndex() == 1) memberId = canvas.gameState.party.secondType;
            else if (menu.getSelectedIndex() == 2) memberId = canvas.gameState.party.thirdType;
            // column 3 holds the effect type: 1/4 restore health, 2/5 restore mana
            switch (Integer.parseInt(ItemTable2.names[itemIndex][3])) {
                case 1:
                case 4:
                    // For example, hp 40 with a max of 40 goes to FAIL_HEALTH_FULL without calling
                    // applyEffect; hp 39 applies and returns to BROWSING.
                    if (UnitStats.hp[memberId] < UnitStats.getMaxHp(memberId)) {
                        SkillManager.applyEffect(memberId, itemIndex);
                        state = BROWSING;
                    } else {
                        state = FAIL_HEALTH_FULL;
                    }
                    break;
                case 2:
                case 5:
                    if (UnitStats.mp[memberId] < UnitStats.getMaxMp(memberId)) {
                        SkillManager.applyEffect(memberId, itemIndex);
                        state = BROWSING;
                    } else {
                        state = FAIL_MANA_FULL;
                    }
                    break;
                default:
                    // Any other effect type is applied without a check.
                    SkillManager.applyEffect(memberId, itemIndex);
                    state = BROWSING;
                    break;
            }
        }
    }

    private void handleKeyReward(int key) {
        // The picker sees every key first so it can adjust its count. Confirm commits to
        // REWARD_SUCCESS; soft-right cancels with nothing removed or credited.
        reward.onKey(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
            state = REWARD_SUCCESS;
        } else if (key == DeviceConfig.keySoftRight) {
            state = BROWSING;
        }
    }

    private void handlePointerReward(int x, int y) {
        reward.onPointer(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = REWARD_SUCCESS;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = BROWSING;
        }
    }

    private void handleKeyItem(int key) {
        // In EQUIPMENT_SUB, confirm moves to EFFECT_SUB, which paintItemSelection resolves on the
        // next frame.
        menu.onKeyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
            state = EFFECT_SUB;
        } else if (key == DeviceConfig.keySoftRight) {
            state = BROWSING;
        }
    }

    private void handlePointerItem(int x, int y) {
        menu.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = EFFECT_SUB;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = BROWSING;
        }
    }

    /**
     * Linear search of the party's types in slot order; true if any occupied slot holds id.
     */
    private boolean isInParty(int id) {
        boolean found = false;
        int[] party = new int[canvas.gameState.party.countUnits()];
        party[0] = canvas.gameState.party.firstType;
        if (canvas.gameState.party.secondUnit != null)
            party[1] = canvas.gameState.party.secondType;
        if (canvas.gameState.party.thirdUnit != null)
            party[2] = canvas.gameState.party.thirdType;
        for (int j = 0; j < party.length; ++j)
            if (party[j] == id) found = true;
        return found;
    }

    /**
     * Resolves an equip for the selected typeTwoStacks item. When isActive holds, the member is
     * fixed by getCategory and must be in the party; otherwise the player picks any member. Both
     * paths then check the level and the slot.
     */
    private void paintItemSelection(Graphics graphics) {
        int itemIndex = Integer.parseInt(SkillManager.typeTwoStacks[0]
                .elementAt(cursor.selected).toString());
        int memberId = 0;
        if (SkillManager.isActive(itemIndex)) {
            memberId = SkillManager.getCategory(itemIndex);
            // This check runs while still in EQUIPMENT_SUB, so the requirement message appears
            // before any choice is made.
            if (!isInParty(memberId)) {
                state = EFFECT_FAIL_REQUIREMENT;
                return;
            }
            // getCost gives the slot index; ItemSlots.slotItems holds -1 for an empty slot.
            int slotIndex = SkillManager.getCost(itemIndex);
            String[] options = {DeviceConfig.labelList[memberId]};
            menu.drawMenu(graphics, options);
            if (state == EFFECT_SUB) {
                // For example, a base value of 5 against level 4 gives EFFECT_FAIL_LEVEL; level 5
                // passes.
                if (SkillManager.getBaseValue(itemIndex) > UnitStats.getLevel(memberId)) {
                    state = EFFECT_FAIL_LEVEL;
                    return;
                }
                // An occupied slot is checked with isBagFull on its current item; if that is true,
                // nothing is equipped and FAIL_COST is shown; otherwise equip is called just as
                // for an empty slot.
                if (ItemSlots.slotItems[memberId][slotIndex] != -1) {
                    if (SkillManager.isBagFull(ItemSlots.slotItems[memberId][slotIndex])) {
                        state = EFFECT_FAIL_COST;
                        return;
                    }
                    ItemSlots.equip(memberId, slotIndex, itemIndex);
                    state = BROWSING;
                } else {
                    ItemSlots.equip(memberId, slotIndex, itemIndex);
                    state = BROWSING;
                }
            }
        } else {
            // Same party list as paintSlots; the chosen index decides the member below.
            String[] options = new String[canvas.gameState.party.countUnits()];
            options[0] = DeviceConfig.labelList[canvas.gameState.party.firstType];
            if (canvas.gameState.party.secondUnit != null)
                options[1] = DeviceConfig.labelList[canvas.gameState.party.secondType];
            if (canvas.gameState.party.thirdUnit != null)
                options[2] = DeviceConfig.labelList[canvas.gameState.party.thirdType];
            menu.drawMenu(graphics, options);
            if (state == EFFECT_SUB) {
                int slotIndex = SkillManager.getCost(itemIndex);
                if (menu.getSelectedIndex() == 0) memberId = canvas.gameState.party.firstType;
                else if (menu.getSelectedIndex() == 1) memberId = canvas.gameState.party.secondType;
                else if (menu.getSelectedIndex() == 2) memberId = canvas.gameState.party.thirdType;
                if (SkillManager.getBaseValue(itemIndex) > UnitStats.getLevel(memberId)) {
                    state = EFFECT_FAIL_LEVEL;
                    return;
                }
                if (ItemSlots.slotItems[memberId][slotIndex] != -1) {
                    if (SkillManager.isBagFull(ItemSlots.slotItems[memberId][slotIndex])) {
                        state = EFFECT_FAIL_COST;
                        return;
                    }
                    ItemSlots.equip(memberId, slotIndex, itemIndex);
                    state = BROWSING;
                } else {
                    ItemSlots.equip(memberId, slotIndex, itemIndex);
                    state = BROWSING;
                }
            }
        }
    }

    /**
     * Dispatches on state. Message states reset the dialog and return to BROWSING once
     * drawWrappedText returns true; REWARD_SUCCESS first applies the removal and the credit.
     */
    public final void paint(Graphics graphics, int x, int y) {
        switch (state) {
            case INITIAL:
            case BROWSING:
                paintPanel(graphics, x, y);
                break;
            case CATEGORY_MENU:
                paintMenu(graphics);
                break;
            case PARTY_SELECT:
            case INGREDIENT_SUB:
                paintSlots(graphics);
                break;
            case EQUIPMENT_SUB:
            case EFFECT_SUB:
                paintItemSelection(graphics);
                break;
            case EFFECT_FAIL_LEVEL:
                if (dialog.drawWrappedText(canvas.labels[6], graphics)) {
                    dialog.reset();
                    state = BROWSING;
                }
                break;
            case EFFECT_FAIL_REQUIREMENT:
                if (dialog.drawWrappedText(canvas.labels[7], graphics)) {
                    dialog.reset();
                    state = BROWSING;
                }
                break;
            case EFFECT_FAIL_COST:
                if (dialog.drawWrappedText(canvas.labels[8], graphics)) {
                    dialog.reset();
                    state = BROWSING;
                }
                break;
            case REWARD_ACTION:
                paintReward(graphics);
                break;
            case REWARD_SUCCESS:
                if (dialog.drawWrappedText(canvas.labels[9], graphics)) {
                    // remove the chosen quantity and credit its value
                    for (int index = 0; index < reward.count; ++index) {
                        if (selectedSide == 0) {
                            // For example, a count of 3 calls removeFromStacks three times,
                            // re-reading the selected id string at cursor.selected on each pass.
                            SkillManager.removeFromStacks(SkillManager.typeOneStacks,
                                    SkillManager.typeOneStacks[0]
                                    .elementAt(cursor.selected).toString(), false);
                        } else {
                            SkillManager.removeFromStacks(SkillManager.typeTwoStacks,
                                    SkillManager.typeTwoStacks[0]
                                    .elementAt(cursor.selected).toString(), false);
                        }
                    }
                    // Credited only after the removal loop, using the total computed by the
                    // picker.
                    UnitStats.currentUnit += reward.total();
                    dialog.reset();
                    state = BROWSING;
                }
                break;
            case FAIL_HEALTH_FULL:
                if (dialog.drawWrappedText(canvas.labels[10], graphics)) {
                    dialog.reset();
                    state = BROWSING;
                }
                break;
            case FAIL_MANA_FULL:
                if (dialog.drawWrappedText(canvas.labels[11], graphics)) {
                    dialog.reset();
                    state = BROWSING;
                }
                break;
        }
    }

    public final void handleKey(int key) {
        // These two states always leave during their next paint, so no input is taken while they
        // are pending.
        if (state == INGREDIENT_SUB) return;
        if (state == EFFECT_SUB) return;
        switch (state) {
            case INITIAL:
                handleKeyAction(key);
                break;
            case BROWSING:
                handleKeyConfirm(key);
                break;
            case CATEGORY_MENU:
                handleKeyTarget(key);
                break;
            case PARTY_SELECT:
                handleKeyCategory(key);
                break;
            case EQUIPMENT_SUB:
                handleKeyItem(key);
                break;
            case EFFECT_FAIL_LEVEL:
            case EFFECT_FAIL_REQUIREMENT:
            case EFFECT_FAIL_COST:
            case REWARD_SUCCESS:
            case FAIL_HEALTH_FULL:
            case FAIL_MANA_FULL:
                // Message states pass keys to the dialog; paint decides when it has finished.
                dialog.checkKey(key);
                break;
            case REWARD_ACTION:
                handleKeyReward(key);
                break;
        }
    }

    public final void handlePointer(int x, int y) {
        // Pointer dispatch with the same two transient states ignored as in handleKey.
        if (state == INGREDIENT_SUB) return;
        if (state == EFFECT_SUB) return;
        switch (state) {
            case INITIAL:
                handlePointerAction(x, y);
                break;
            case BROWSING:
                handlePointerConfirm(x, y);
                break;
            case CATEGORY_MENU:
                handlePointerTarget(x, y);
                break;
            case PARTY_SELECT:
                handlePointerCategory(x, y);
                break;
            case EQUIPMENT_SUB:
                handlePointerItem(x, y);
                break;
            case EFFECT_FAIL_LEVEL:
            case EFFECT_FAIL_REQUIREMENT:
            case EFFECT_FAIL_COST:
            case REWARD_SUCCESS:
            case FAIL_HEALTH_FULL:
            case FAIL_MANA_FULL:
                dialog.checkPointer(x, y);
                break;
            case REWARD_ACTION:
                handlePointerReward(x, y);
                break;
        }
    }
}
