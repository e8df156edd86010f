/*
 * Runs the player's command phase of a turn-based fight on top of FightScene, as a small state
 * machine in `state`. That state picks which panel paintFight draws and which handler onAction and
 * onPointerPressed send input to. State 0 is the bottom command bar, and confirming an entry sets
 * state to menuIndex + 1: shop (1), skill list (2), normal attack (3), item grid (4) or the
 * state-5 prompt. States 6 and 8 are confirmations settled on the next paint, and 7 and 9 show a
 * message until it is dismissed. Input is dropped while slideOffset is non-zero, and onTurnEnd
 * resets the bar so the next ally starts fresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FightScreen extends FightScene {

    // Current panel; picking a menu entry sets it to that entry's index plus one.
    public int state;
    /**
     * Selected command-bar entry: 0..3, or 0..4 when DeviceConfig.flagI is set. It also indexes
     * menuLabels and the fightWord2 frame.
     */
    public int menuIndex;
    /**
     * Runs 0..8 in paintFlash, three paints per fill colour.
     */
    public byte flashFrame;
    public Image fightUi1;
    public Image fightUi2;
    public Image headImage;
    public MarkupText tokenizer;
    public ItemGrid actionMenu;
    /**
     * Clip width and height of the portrait, indexed by the selected ally's slot, so slots must
     * fall in 0..3.
     */
    public int[][] headSizes = new int[][]{{134, 194}, {123, 184}, {135, 204}, {131, 196}};
    /**
     * Captions shown under the bar, indexed by menuIndex. Index 4 is drawn in red by
     * paintPartyStatus.
     */
    public String[] menuLabels = new String[]{"<进入商店>",
        "<使用技能>", "<普通攻击>", "<使用药品>", "<灭魂九天>"};
    public Image fightWord1;
    public Image fightWord2;
    public Image fightBar;
    public Image fightHead;
    public Image fightFlag;
    public Image uiWord;
    public Image uiNum3;
    public Image uiNum2;
    public Image uiMon;
    public Image uiWords;
    public Image uiSicon;
    public Image uiWords1;
    /**
     * Top edge of the command bar. For example, a 320-pixel screen with a 16-pixel font gives 320
     * - 44 - 18 = 258.
     */
    public int barY;
    /**
     * Negative while the portrait and bar slide in. paintPartyStatus adds 30 per paint until it
     * clamps to 0, and both input entry points ignore events until it is 0.
     */
    public int slideOffset;
    /**
     * Direction of the highlight pulse in drawBlinkRect; blinkInset moves between 0 and 2.
     */
    public boolean blinkGrowing;
    /**
     * Vertical bob of the selected word frame, stepped between -2 and 2 by paintMenu (arrowRising
     * gives the direction).
     */
    public int arrowOffset;
    public byte blinkInset;
    public boolean arrowRising;
    /**
     * Selected row of the six-row skill list, wrapped in 0..5.
     */
    public int skillIndex;
    /**
     * shakeOffset and shakeCount drive the backdrop shake in paintBackground.
     */
    public int shakeOffset;
    public int shakeCount;
    public MessageBox messageBox;
    public GameTables battle;

    public FightScreen(GameScreen2 game) {
        super(game);
        barY = DeviceConfig.screenHeight - 44 - (DeviceConfig.font.getHeight() + 2);
        state = 0;
        fightUi1 = DrawUtil.loadImage("/fight/ui1");
        fightUi2 = DrawUtil.loadImage("/fight/ui2");
        fightWord1 = DrawUtil.loadImage("/fight/word1");
        fightWord2 = DrawUtil.loadImage("/fight/word2");
        fightBar = DrawUtil.loadImage("/fight/t");
        fightHead = DrawUtil.loadImage("/fight/he");
        fightFlag = DrawUtil.loadImage("/fight/fj");
        uiWord = DrawUtil.loadImage("/ui/word");
        uiNum3 = DrawUtil.loadImage("/ui/num3");
        uiNum2 = DrawUtil.loadImage("/ui/num2");
        uiMon = DrawUtil.loadImage("/ui/mon");
        uiWords = DrawUtil.loadImage("/ui/words");
        uiSicon = DrawUtil.loadImage("/ui/sicon");
        uiWords1 = DrawUtil.loadImage("/ui/words1");
        tokenizer = new MarkupText('/', '+', '#');
        messageBox = new MessageBox();
        // Item grid positioned relative to the device offsets; paintItems and the item handlers
        // read and move its selection.
        actionMenu = new ItemGrid(36 + DeviceConfig.offsetX, 64 + DeviceConfig.offsetY, 7, 4);
    }

    /**
     * Drops references to images, tables and helpers, so the screen must not be painted or fed
     * input afterwards. Only actionMenu gets its own release call before being cleared, and the
     * two arrays have their elements cleared before the arrays themselves.
     */
    public final void release() {
        if (headSizes != null) {
            for (int i = 0; i < headSizes.length; i++) {
                headSizes[i] = null;
            }
            headSizes = null;
        }
        if (menuLabels != null) {
            for (int i = 0; i < menuLabels.length; i++) {
                menuLabels[i] = null;
            }
            menuLabels = null;
        }
        if (tokenizer != null) {
            tokenizer = null;
        }
        if (messageBox != null) {
            messageBox = null;
        }
        if (actionMenu != null) {
            actionMenu.release();
            actionMenu = null;
        }
        if (fightUi1 != null) {
            fightUi1 = null;
        }
        if (fightUi2 != null) {
            fightUi2 = null;
        }
        if (fightWord1 != null) {
            fightWord1 = null;
        }
        if (fightWord2 != null) {
            fightWord2 = null;
        }
        if (fightBar != null) {
            fightBar = null;
        }
        if (fightHead != null) {
            fightHead = null;
        }
        if (headImage != null) {
            headImage = null;
        }
        if (fightFlag != null) {
            fightFlag = null;
        }
        if (uiWord != null) {
            uiWord = null;
        }
        if (uiNum3 != null) {
            uiNum3 = null;
        }
        if (uiNum2 != null) {
            uiNum2 = null;
        }
        if (uiMon != null) {
            uiMon = null;
        }
        if (uiWords != null) {
            uiWords = null;
        }
        if (uiSicon != null) {
            uiSicon = null;
        }
        if (uiWords1 != null) {
            uiWords1 = null;
        }
        if (battle != null) {
            battle = null;
        }
    }

    /**
     * fightWord2 is a strip of five equal frames. Clipping to one frame and shifting the image
     * left by frameWidth * index shows frame index at x. For example, a 90-pixel strip gives
     * 18-pixel frames, and index 2 draws the image at x - 36. The clip is restored to the full
     * screen afterwards.
     */
    private void drawWordFrame(Graphics graphics, int x, int y, int index) {
        int frameWidth = fightWord2.getWidth() / 5;
        graphics.setClip(x, y, frameWidth, fightWord2.getHeight());
        graphics.drawImage(fightWord2, x - frameWidth * index, y, 20);
        graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Right/6 and left/4 wrap menuIndex over four entries, or five with flagI. Fire, 5 or the left
     * soft key confirm by setting state to menuIndex + 1, so menuIndex 2 leads to state 3, the
     * normal attack.
     */
    private void handleMenuKey(int key) {
        if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6) {
            if (!DeviceConfig.flagI) {
                if (++menuIndex > 3) {
                    menuIndex = 0;
                    return;
                }
            } else if (++menuIndex > 4) {
                menuIndex = 0;
                return;
            }
        } else if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4) {
            if (!DeviceConfig.flagI) {
                if (--menuIndex < 0) {
                    menuIndex = 3;
                    return;
                }
            } else if (--menuIndex < 0) {
                menuIndex = 4;
                return;
            }
        } else if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
            state = menuIndex + 1;
        }
    }

    /**
     * Pointer version of handleMenuKey. Regions are tested in order (next, previous, confirm), so
     * the first region hit wins.
     */
    private void handleMenuPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
            if (!DeviceConfig.flagI) {
                if (++menuIndex > 3) {
                    menuIndex = 0;
                    return;
                }
            } else if (++menuIndex > 4) {
                menuIndex = 0;
                return;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)) {
            if (!DeviceConfig.flagI) {
                if (--menuIndex < 0) {
                    menuIndex = 3;
                    return;
                }
            } else if (--menuIndex < 0) {
                menuIndex = 4;
                return;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = menuIndex + 1;
        }
    }

    /**
     * Steps the bob one pixel per paint: 0, 1, 2, 1, 0, -1, -2 and back.
     */
    private void paintMenu(Graphics graphics) {
        if (arrowRising) {
            if (++arrowOffset == 2) {
                arrowRising = false;
            }
        } else if (--arrowOffset == -2) {
            arrowRising = true;
        }
        // Status and bar are drawn first so the word frame lands on top of them.
        paintPartyStatus(graphics);
        if (!DeviceConfig.flagI) {
            // Entries are 18 pixels apart from x 22, or from x 11 with flagI to fit five entries;
            // menuIndex 2 gives x 58 here. The frame follows barY, the slide and the bob.
            drawWordFrame(graphics, 22 + menuIndex * 18, 7 + barY - slideOffset + arrowOffset, menuIndex);
        } else {
            drawWordFrame(graphics, 11 + menuIndex * 18, 7 + barY - slideOffset + arrowOffset, menuIndex);
        }
        // State 5 overlays the prompt on the bar and stays there until paintTargetSelect sets
        // state back to 0.
        if (state == 5) {
            paintTargetSelect(graphics);
        }
    }

    /**
     * Up/down wrap skillIndex over six rows. Confirm sets state 6, which paintSkills settles on
     * the next paint, and the right soft key returns to the bar.
     */
    private void handleSkillKey(int key) {
        if (key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8) {
            if (++skillIndex > 5) {
                skillIndex = 0;
                return;
            }
        } else if (key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2) {
            if (--skillIndex < 0) {
                skillIndex = 5;
                return;
            }
        } else if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5 || key == DeviceConfig.keyFire) {
            state = 6;
            return;
        }
        if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    /**
     * Pointer version of handleSkillKey. indexSix and indexFourAlt both confirm, and indexSeven
     * leaves.
     */
    private void handleSkillPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexEightAlt, true)) {
            if (++skillIndex > 5) {
                skillIndex = 0;
                return;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true)) {
            if (--skillIndex < 0) {
                skillIndex = 5;
                return;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = 6;
            return;
        }
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    /**
     * Hands FightScene a single-target enemy selection with no active list, caption kind 1 and no
     * group mode, then clears the previous targets. Running from paintFight in state 3, the attack
     * starts on the paint after the confirmation, and the bar goes back to state 0.
     */
    private void startNormalAttack() {
        activeIndices = null;
        captionKind = 1;
        stageStep = enemyTargetStep;
        selectionCount = singleTarget;
        groupMode = false;
        if (targetIds != null) {
            targetIds = null;
        }
        state = 0;
    }

    /**
     * Draws the skill panel for the selected ally's slot: six 21-pixel rows starting at 67 +
     * offsetY, the list, the pulsing highlight and the detail card for skillIndex. The panel is
     * drawn twice, before and after the contents. Confirm/cancel states are then settled in the
     * same paint.
     */
    private void paintSkills(Graphics graphics, int offsetX, int offsetY) {
        int unit = allies[selectedAlly].slot;
        UiRenderer.drawBeiSprite(graphics);
        DrawUtil.drawOutlinedText(graphics, "<技能>", 153 + DeviceConfig.offsetX, 17 + DeviceConfig.offsetY, 17, 16777215, 0);
        UiRenderer.drawPanel(graphics, 55 + offsetX, 64 + offsetY, 123, 131, true);
        for (int i = 0; i < 6; i++) {
            DrawUtil.fillRect(graphics, 58 + offsetX, 67 + offsetY + 21 * i, 117, 20, 1811939328);
        }
        DeckStore.drawList(graphics, unit, uiWords, uiSicon, uiWords1, uiNum3, 58 + offsetX, 67 + offsetY);
        drawBlinkRect(graphics, 58 + offsetX, offsetY + 67 + skillIndex * 21, 117, 20);
        UiRenderer.drawPanel(graphics, 55 + offsetX, 64 + offsetY, 123, 131, false);
        UiRenderer.drawPanel(graphics, 23 + offsetX, 198 + offsetY, 194, 96, true);
        DeckStore.drawCard(graphics, uiWords1, uiNum3, unit, skillIndex, 33 + offsetX, 207 + offsetY, 5);
        // The left button appears only when the id in DataTables.cachedInts for this row is
        // present in DeckStore for the unit.
        if (DeckStore.contains(unit, DataTables.cachedInts[unit][skillIndex])) {
            UiRenderer.drawLeftButton(graphics, 8);
        }
        UiRenderer.drawRightButton(graphics, 0);
        // Settles a state-6 confirmation. For a present skill, the value from DeckStore.getHpAt is
        // compared with the unit's current mp, and if it is larger, state 7 shows a message
        // instead. Otherwise selectOption receives the DeckStore index, and an absent skill just
        // returns to the list.
        if (state == 6) {
            int id = DataTables.cachedInts[unit][skillIndex];
            int index = DeckStore.indexOf(unit, id);
            if (DeckStore.contains(unit, id)) {
                if (DeckStore.getHpAt(id, unit, index) > UnitStats.mp[unit]) {
                    state = 7;
                    return;
                }
                selectOption(index);
                state = 2;
                return;
            }
            state = 2;
            return;
        }
        // drawWrappedText returns true once the message is finished; the box is then reset so the
        // next message starts clean.
        if (state == 7 && messageBox.drawWrappedText("大侠~您人物的内力不够哦!", graphics)) {
            messageBox.reset();
            state = 2;
        }
    }

    /**
     * The inset runs 1, 2, 1, 0, 0, 1, 2 and so on: it grows to 2, shrinks to 0, then spends one
     * paint at 0 flipping direction. The red rectangle is shrunk by the inset on every side.
     */
    private void drawBlinkRect(Graphics graphics, int x, int y, int width, int height) {
        if (blinkGrowing) {
            if (++blinkInset == 2) {
                blinkGrowing = false;
            }
        } else if (blinkInset == 0) {
            blinkGrowing = true;
        } else {
            blinkInset = (byte) (blinkInset - 1);
        }
        graphics.setColor(16711680);
        // At inset 0 it spans from one pixel above the row to its bottom. Width - 1 is used
        // because drawRect covers width + 1 pixels.
        graphics.drawRect(x + blinkInset, y - 1 + blinkInset, (width - 1) - (blinkInset << 1), (height + 1) - (blinkInset << 1));
    }

    /**
     * Every key goes to the grid first, even keys that then leave or confirm. Confirm only reaches
     * state 8 when the first item stack is non-empty, so an empty inventory ignores it.
     */
    private void handleItemKey(int key) {
        actionMenu.moveByKey(key);
        if (key == DeviceConfig.keySoftRight) {
            state = 0;
            return;
        }
        if ((key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) && SkillManager.typeOneStacks[0].size() != 0) {
            state = 8;
        }
    }

    /**
     * Pointer version of handleItemKey. Confirm regions on an empty inventory are consumed without
     * effect, and only indexSeven returns to the bar.
     */
    private void handleItemPointer(int x, int y) {
        actionMenu.handlePointer(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            if (SkillManager.typeOneStacks[0].size() != 0) {
                state = 8;
                return;
            }
            return;
        }
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    /**
     * Draws the item panel, the grid and the card of the selected item, then settles the state-8
     * confirmation and the state-9 message.
     */
    private void paintItems(Graphics graphics) {
        UiRenderer.drawBeiSprite(graphics);
        DrawUtil.drawOutlinedText(graphics, "<药品>", 153 + DeviceConfig.offsetX, 17 + DeviceConfig.offsetY, 17, 16777215, 0);
        UiRenderer.drawPanel(graphics, 23 + DeviceConfig.offsetX, 163 + DeviceConfig.offsetY, 194, 131, true);
        DrawUtil.fillRect(graphics, 23 + DeviceConfig.offsetX + 3, 163 + DeviceConfig.offsetY + 3, 188, 21, 1677721600);
        actionMenu.drawGrid(graphics);
        actionMenu.drawEquipped(graphics);
        actionMenu.drawCursor(graphics);
        int itemId = 0;
        // typeOneStacks[0] holds item ids and typeOneStacks[1] their counts as parallel vectors.
        // Both are read at actionMenu.selected and parsed from their string form, so the vectors
        // must stay the same length and the selection in range.
        if (SkillManager.typeOneStacks[0].size() != 0) {
            itemId = Integer.parseInt(SkillManager.typeOneStacks[0].elementAt(actionMenu.selected).toString());
            int count = Integer.parseInt(SkillManager.typeOneStacks[1].elementAt(actionMenu.selected).toString());
            SkillManager.drawSkillCard(graphics, 30 + DeviceConfig.offsetX, 167 + DeviceConfig.offsetY, uiWord, uiNum3, itemId, count);
        } else {
            // Empty-inventory text, centred on the screen width.
            DrawUtil.drawOutlinedText(graphics, "<当前药品栏为空>", DeviceConfig.screenWidth >> 1, 210 + DeviceConfig.offsetY, 17, 16711680, 0);
        }
        UiRenderer.drawPanel(graphics, 23 + DeviceConfig.offsetX, 163 + DeviceConfig.offsetY, 194, 131, false);
        graphics.drawImage(uiMon, 66 + DeviceConfig.offsetX, 293 + DeviceConfig.offsetY + DeviceConfig.extraInt, 20);
        DrawUtil.drawNumber(uiNum2, graphics, UnitStats.currentUnit, 118 + DeviceConfig.offsetX, 302 + DeviceConfig.offsetY + DeviceConfig.extraInt, 7, 10, true, false, 0);
        UiRenderer.drawLeftButton(graphics, 8);
        UiRenderer.drawRightButton(graphics, 0);
        // itemId stays 0 when the stack is empty, but state 8 is only entered when it is not. The
        // id equal to the last index of ItemTable2.names is refused with message state 9; any
        // other id starts the attack through startAttack, and the panel returns to state 4.
        if (state == 8) {
            if (itemId != ItemTable2.names.length - 1) {
                startAttack(itemId);
                state = 4;
                return;
            } else {
                state = 9;
                return;
            }
        }
        if (state == 9 && messageBox.drawWrappedText("呃~这个目前不能使用哦!", graphics)) {
            messageBox.reset();
            state = 4;
        }
    }

    /**
     * Copies DeviceConfig.valueP into valueO and asks the host to switch to its shop screen.
     * Resetting state to 0 makes the return land on the command bar.
     */
    private void openShop() {
        DeviceConfig.valueO = DeviceConfig.valueP;
        host.nextState = host.shopScreen;
        state = 0;
    }

    /**
     * Without fullVersion the state-5 message takes the key. In the full version state 5 has
     * already been left by paintTargetSelect, so nothing is forwarded.
     */
    private void forwardKey(int key) {
        if (!host.fullVersion) {
            messageBox.checkKey(key);
        }
    }

    private void forwardPointer(int x, int y) {
        if (!host.fullVersion) {
            messageBox.checkPointer(x, y);
        }
    }

    /**
     * Without fullVersion, shows a message until it is dismissed, then returns to the bar. With
     * it, asks the host for state 7, passing currentState as both further arguments, and returns
     * to the bar at once.
     */
    private void paintTargetSelect(Graphics graphics) {
        if (!host.fullVersion) {
            if (messageBox.drawWrappedText("时机未到,不能使用!", graphics)) {
                messageBox.reset();
                state = 0;
                return;
            }
        } else {
            host.changeState(7, host.currentState, host.currentState, false);
            state = 0;
        }
    }

    /**
     * States 1 and 3 run their action instead of drawing anything that frame. Any state outside
     * 0..9 draws nothing here.
     */
    public final void paintFight(Graphics graphics) {
        switch (state) {
            case 0:
            case 5:
                paintMenu(graphics);
                return;

            case 1:
                openShop();
                return;

            case 2:
            case 6:
            case 7:
                paintSkills(graphics, DeviceConfig.offsetX, DeviceConfig.offsetY);
                return;

            case 3:
                startNormalAttack();
                return;

            case 4:
            case 8:
            case 9:
                paintItems(graphics);
                return;
        }
    }

    /**
     * Keys are ignored during the slide-in. States 6 and 8 are settled by the next paint, so they
     * take no keys, and states 1 and 3 fall to default.
     */
    public final void onAction(int key) {
        if (this.slideOffset != 0) {
            return;
        }
        switch (state) {
            default:
                return;

            case 0:
                handleMenuKey(key);
                return;

            case 2:
                handleSkillKey(key);
                return;

            case 5:
                forwardKey(key);
                return;

            case 7:
            case 9:
                messageBox.checkKey(key);
                return;

            case 4:
                handleItemKey(key);
                return;

            case 6:
            case 8:
                return;
        }
    }

    /**
     * Same routing as onAction, for touch input.
     */
    public final void onPointerPressed(int x, int y) {
        if (slideOffset != 0) {
            return;
        }
        switch (state) {
            default:
                return;

            case 0:
                handleMenuPointer(x, y);
                return;

            case 2:
                handleSkillPointer(x, y);
                return;

            case 5:
                forwardPointer(x, y);
                return;

            case 7:
            case 9:
                messageBox.checkPointer(x, y);
                return;

            case 4:
                handleItemPointer(x, y);
                return;

            case 6:
            case 8:
                return;
        }
    }

    /**
     * The first paint after a turn reset (headImage null) sets menuIndex to 2, loads the portrait
     * for the ally's slot, starts slideOffset at minus its width and calls clear(). No portrait is
     * drawn that frame.
     */
    private void paintPartyStatus(Graphics g) {
        if (headImage == null) {
            menuIndex = 2;
            headImage = DrawUtil.loadImage(new StringBuffer("/head/").append(allies[selectedAlly].slot).toString());
            slideOffset = -headImage.getWidth();
            clear();
        } else {
            g.setClip(slideOffset, DeviceConfig.screenHeight - headImage.getHeight(), headSizes[allies[selectedAlly].slot][0], headSizes[allies[selectedAlly].slot][1]);
            g.drawImage(headImage, slideOffset, DeviceConfig.screenHeight - headImage.getHeight(), 20);
            g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        }
        // With a 120-pixel portrait the offset goes -90, -60, -30, 0. With 100 it goes -70, -40,
        // -10, then 20 for one paint before clamping to 0.
        if (slideOffset < 0) {
            slideOffset += 30;
        } else {
            slideOffset = 0;
        }
        g.drawImage(fightUi1, 0, barY - slideOffset, 20);
        if (!DeviceConfig.flagI) {
            // Without flagI the word strip is clipped to 70 pixels at x 28; with flagI it is drawn
            // whole at x 17.
            g.setClip(28, barY + 13 - slideOffset, 70, fightWord1.getHeight());
            g.drawImage(fightWord1, 28, barY + 13 - slideOffset, 20);
            g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        } else {
            g.drawImage(fightWord1, 17, barY + 13 - slideOffset, 20);
        }
        g.setColor(0);
        // Black strip under the bar holding the caption for menuIndex, centred at x 120.
        g.fillRect(11, DeviceConfig.screenHeight - DeviceConfig.font.getHeight() - 2 - slideOffset, 222, DeviceConfig.font.getHeight() + 2);
        if (menuIndex == 4) {
            g.setColor(16711680);
        } else {
            g.setColor(16777215);
        }
        g.drawString(menuLabels[menuIndex], 120, DeviceConfig.screenHeight
                - DeviceConfig.font.getHeight() - 2 - slideOffset + 1, 17);
        int k = 0;
        // The selected ally (matched by slot) gets its figures and bars inside the command bar.
        // Each other living ally gets a card on the right edge, 35 pixels apart, and k counts only
        // drawn cards.
        for (int i = 0; i < allies.length; i++) {
            if (allies[i].slot == allies[selectedAlly].slot) {
                DrawUtil.drawNumber(numberImage, g, UnitStats.hp[allies[selectedAlly].slot], 178, 19 + barY - slideOffset, 6, 7, false, false, 0);
                DrawUtil.drawNumber(numberImage, g, UnitStats.getMaxHp(allies[selectedAlly].slot), 189, 19 + barY - slideOffset, 6, 7, true, false, 0);
                DrawUtil.drawNumber(numberImage, g, UnitStats.mp[allies[selectedAlly].slot], 178, 19 + barY - slideOffset + 11, 6, 7, false, false, 0);
                DrawUtil.drawNumber(numberImage, g, UnitStats.getMaxMp(allies[selectedAlly].slot), 189, 19 + barY - slideOffset + 11, 6, 7, true, false, 0);
                // Bar width is hp * 63 / maxHp, so 50 of 200 shows 15 pixels of fightBar. getMaxHp
                // and getMaxMp must be non-zero for this division.
                g.setClip(155, 26 + barY - slideOffset, UnitStats.hp[allies[selectedAlly].slot] * 63 / UnitStats.getMaxHp(allies[selectedAlly].slot), 2);
                g.drawImage(fightBar, 155, 26 + barY - slideOffset, 20);
                g.setClip(155, 26 + barY - slideOffset + 11, UnitStats.mp[allies[selectedAlly].slot] * 63 / UnitStats.getMaxMp(allies[selectedAlly].slot), 2);
                // The image is raised 2 pixels inside the clip, so the mp bar shows fightBar's
                // lower strip.
                g.drawImage(fightBar, 155, 26 + barY - slideOffset + 11 - 2, 20);
                // A non-zero queueCount shows one 13x13 frame of fightFlag, picked vertically by
                // drawOffset.
                if (allies[selectedAlly].queueCount != 0) {
                    g.setClip(129, barY - slideOffset - 1, 13, 13);
                    g.drawImage(fightFlag, 129, barY - slideOffset - 1 - allies[selectedAlly].drawOffset * 13, 20);
                    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                }
            } else if (!allies[i].dead) {
                // With a 16-pixel font the first card sits at y 26, and the second at 61.
                int rowHeight = DeviceConfig.font.getHeight() + 10 + k * 35;
                g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                int l = DeviceConfig.screenWidth - fightUi2.getWidth();
                g.drawImage(fightUi2, l - slideOffset, rowHeight, 20);
                g.setClip(l + 4 - slideOffset, rowHeight - 3, 22, 31);
                // fightHead is a strip of 22-pixel faces; shifting by slot * 22 under a 22-pixel
                // clip shows that ally's face.
                g.drawImage(fightHead, (l + 4) - allies[i].slot * 22 - slideOffset, rowHeight - 3, 20);
                DrawUtil.drawNumber(numberImage, g, UnitStats.hp[allies[i].slot], l + 52 - slideOffset, rowHeight + 5, 6, 7, false, false, 0);
                DrawUtil.drawNumber(numberImage, g, UnitStats.getMaxHp(allies[i].slot), l + 52 + 11 - slideOffset, rowHeight + 5, 6, 7, true, false, 0);
                DrawUtil.drawNumber(numberImage, g, UnitStats.mp[allies[i].slot], l + 52 - slideOffset, rowHeight + 5 + 11, 6, 7, false, false, 0);
                DrawUtil.drawNumber(numberImage, g, UnitStats.getMaxMp(allies[i].slot), l + 52 + 11 - slideOffset, rowHeight + 5 + 11, 6, 7, true, false, 0);
                g.setClip(l + 29 - slideOffset, 12 + rowHeight, UnitStats.hp[allies[i].slot] * 63 / UnitStats.getMaxHp(allies[i].slot), 2);
                g.drawImage(fightBar, l + 29 - slideOffset, 12 + rowHeight, 20);
                g.setClip(l + 29 - slideOffset, 12 + rowHeight + 11, UnitStats.mp[allies[i].slot] * 63 / UnitStats.getMaxMp(allies[i].slot), 2);
                g.drawImage(fightBar, (l + 29) - slideOffset, (12 + rowHeight + 11) - 2, 20);
                k++;
                if (allies[i].queueCount != 0) {
                    g.setClip(l - slideOffset - 13, rowHeight + 10, 13, 13);
                    g.drawImage(fightFlag, l - slideOffset - 13, (rowHeight + 10) - allies[i].drawOffset * 13, 20);
                    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                }
            }
        }
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Fills the whole screen red, white, then black, three paints each, before flashFrame wraps at
     * 9.
     */
    private void paintFlash(Graphics graphics) {
        if (flashFrame >= 0 && flashFrame < 3) {
            graphics.setColor(16711680);
        }
        if (flashFrame >= 3 && flashFrame < 6) {
            graphics.setColor(16777215);
        }
        if (flashFrame >= 6 && flashFrame < 9) {
            graphics.setColor(0);
        }
        graphics.fillRect(0, 0, DeviceConfig.screenWidth,
                DeviceConfig.screenHeight);
        if (++flashFrame == 9) {
            flashFrame = 0;
        }
    }

    /**
     * While damageShown, the backdrop alternates between y 4 and y 0 on each paint. The count
     * check ends the shake after five paints, and the fifth paint still draws shifted or unshifted
     * by the alternation. The flash is drawn over the backdrop.
     */
    public final void paintBackground(Graphics g) {
        if (damageShown) {
            if (shakeCount++ > 3) {
                shakeCount = 0;
                damageShown = false;
            }
            if (shakeOffset == 0) {
                shakeOffset = 4;
                drawBackdrop(g, 0, shakeOffset);
            } else {
                shakeOffset = 0;
                drawBackdrop(g, 0, -shakeOffset);
            }
        } else {
            drawBackdrop(g, 0, 0);
        }
        if (flashing) {
            paintFlash(g);
        }
    }

    /**
     * bodyImage is drawn at the top, with three shadowImage tiles side by side directly below it.
     */
    private void drawBackdrop(Graphics graphics, int x, int y) {
        graphics.drawImage(bodyImage, x, y, 20);
        for (int i = 0; i < 3; i++) {
            graphics.drawImage(shadowImage, x + i * shadowImage.getWidth(), y + bodyImage.getHeight(), 20);
        }
    }

    /**
     * Creates the battle tables and hands FightScene its text sets through setupTexts.
     */
    public final void onInit() {
        battle = new GameTables();
        setupTexts("胜败乃兵家常事,大侠请重新来过~", new String[]{"逃跑成功!", "逃跑失败!", "null"}, new String[]{"获得经验:", "获得魂力:", "获得银两:", "获得"}, new String[]{"null", "null"}, new String[]{"null", "内力不够!"}, new String[]{"行动中", "选择目标", "攻击", "反击", "先制反击", "<战斗胜利>", "<战斗失败>"}, new String[]{"升到", "级"}, "连击");
    }

    /**
     * Enemy count comes from DrawUtil.randomRange(1, 3). Each spawner gets an id drawn from ids
     * with randomRange(0, ids.length), so the same id can repeat. Positions are set for one to
     * three enemies, on the left side between x 35 and 65.
     */
    private void spawnRandomEnemies(int[] ids) {
        enemies = new EnemySpawner[DrawUtil.randomRange(1, 3)];
        if (enemies.length == 1) {
            enemies[0] = new EnemySpawner(this, ids[DrawUtil.randomRange(0, ids.length)], 55, 230);
        } else if (enemies.length == 2) {
            enemies[0] = new EnemySpawner(this, ids[DrawUtil.randomRange(0, ids.length)], 55, 200);
            enemies[1] = new EnemySpawner(this, ids[DrawUtil.randomRange(0, ids.length)], 55, 270);
        } else if (enemies.length == 3) {
            enemies[0] = new EnemySpawner(this, ids[DrawUtil.randomRange(0, ids.length)], 35, 195);
            enemies[1] = new EnemySpawner(this, ids[DrawUtil.randomRange(0, ids.length)], 65, 235);
            enemies[2] = new EnemySpawner(this, ids[DrawUtil.randomRange(0, ids.length)], 35, 280);
        }
    }

    /**
     * One spawner per given id, in order, at the same positions as the random layout; positions
     * exist for one to three ids.
     */
    private void spawnEnemies(int[] ids) {
        enemies = new EnemySpawner[ids.length];
        if (enemies.length == 1) {
            enemies[0] = new EnemySpawner(this, ids[0], 55, 230);
        } else if (enemies.length == 2) {
            enemies[0] = new EnemySpawner(this, ids[0], 55, 200);
            enemies[1] = new EnemySpawner(this, ids[1], 55, 270);
        } else if (enemies.length == 3) {
            enemies[0] = new EnemySpawner(this, ids[0], 35, 195);
            enemies[1] = new EnemySpawner(this, ids[1], 65, 235);
            enemies[2] = new EnemySpawner(this, ids[2], 35, 280);
        }
    }

    /**
     * Builds one MapNode per host unit from the host's ally ids, placed on the right side between
     * x 185 and 215. Positions exist for one to three units.
     */
    public final void prepareFight() {
        allies = new MapNode[host.unitCount];
        if (allies.length == 1) {
            allies[0] = new MapNode(this, host.firstAllyId, 200, 230);
        } else if (allies.length == 2) {
            allies[0] = new MapNode(this, host.firstAllyId, 200, 200);
            allies[1] = new MapNode(this, host.secondAllyId, 200, 270);
        } else if (allies.length == 3) {
            allies[0] = new MapNode(this, host.firstAllyId, 185, 235);
            allies[1] = new MapNode(this, host.secondAllyId, 215, 275);
            allies[2] = new MapNode(this, host.thirdAllyId, 215, 195);
        }
    }

    public final int[] getStoryBattleStates() {
        return GameTables.getIdList();
    }

    /**
     * Scans the whole special id list and reports whether CurrentState.current is in it.
     */
    public final boolean isFinished() {
        boolean flag = false;
        for (int i = 0; i < GameTables.getSpecialIdList().length; i++) {
            if (CurrentState.current == GameTables.getSpecialIdList()[i]) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Each table row starts with a stage code followed by enemy ids, and the first row matching
     * getStage() is used. If no row matches, row 0 is used. For example, the row {3, 10, 11}
     * yields {10, 11}.
     */
    private int[] loadRandomEnemyIds() {
        int index = 0;
        for (int i = 0; i < GameTables.getRandomEnemyTable().length; i++) {
            if (getStage() == GameTables.getRandomEnemyTable()[i][0]) {
                index = i;
                break;
            }
        }
        int[] bonuses = new int[GameTables.getRandomEnemyTable()[index].length - 1];
        for (int i = 0; i < bonuses.length; i++) {
            bonuses[i] = GameTables.getRandomEnemyTable()[index][i + 1];
        }
        return bonuses;
    }

    /**
     * Same extraction as loadRandomEnemyIds, but rows are keyed by CurrentState.current and taken
     * from the story table.
     */
    private int[] loadEnemyIds() {
        int index = 0;
        for (int i = 0; i < GameTables.getStoryEnemyTable().length; i++) {
            if (CurrentState.current == GameTables.getStoryEnemyTable()[i][0]) {
                index = i;
                break;
            }
        }
        int[] bonuses = new int[GameTables.getStoryEnemyTable()[index].length - 1];
        for (int i = 0; i < bonuses.length; i++) {
            bonuses[i] = GameTables.getStoryEnemyTable()[index][i + 1];
        }
        return bonuses;
    }

    public final int getMode() {
        return GameTables.getTierByCode(getStage());
    }

    /**
     * Story battles spawn the fixed list for the current state; other battles spawn a random group
     * for the stage.
     */
    public final void initSpecials() {
        if (storyBattle) {
            spawnEnemies(loadEnemyIds());
            return;
        }
        spawnRandomEnemies(loadRandomEnemyIds());
    }

    public final void initLayout() {
        // Fourteen single-entry rows where row i holds i; the first row, new int[1], holds 0.
        setDropTable(new int[][]{new int[1], {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13}});
    }

    /**
     * Clearing headImage makes the next paintPartyStatus reload the portrait and replay the
     * slide-in, which also blocks input until it ends. The bar reopens on entry 2 with the skill
     * and item selections reset.
     */
    public final void onTurnEnd() {
        actionMenu.resetSelection();
        skillIndex = 0;
        menuIndex = 2;
        if (headImage != null) {
            headImage = null;
        }
        state = 0;
    }

    public final void loadScene() {
        // Each script is handed over only when its table is non-null, so a missing table leaves
        // FightScene's current script untouched.
        if (GameTables.getDialogueTable() != null) {
            setStoryScript(GameTables.getDialogueTable());
        }
        if (GameTables.getFinalDialogueTable() != null) {
            setEndScript(GameTables.getFinalDialogueTable());
        }
    }

    /**
     * Returns one of two fixed codes, chosen by storyBattle.
     */
    public final String getTitle() {
        String title = null;
        if (storyBattle) {
            title = "bszd";
        } else {
            title = "puzd";
        }
        return title;
    }
}
