/*
 * Drives an in-game menu panel as a small state machine held in the state field. draw, keyPressed,
 * pointerPressed and the release methods each switch on that one field and forward to the draw or
 * handler method for the current state. Handlers only change state or hand a target screen to the
 * owning MenuScreen's gameState. From the start list (state 0) the chosen row index plus one picks
 * the next state, and leaving a sub-view sets state back to 0. States 4 and 8 have no input
 * handlers: the next draw call runs a save-file check or a save and moves on, so those actions
 * happen during drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattlePanel {
    public MenuScreen game;
    public ScrollMenu mainMenu;
    /**
     * Shared by the text menu, the equipment list and the help list; its selection carries between
     * them until the start handlers reset it, and drawSelection reads it to choose a help entry.
     */
    public ScrollMenu subMenu;
    /**
     * Scrollable text view used by the quest hint (state 1) and the help entry (state -6); only
     * those two states forward key and pointer releases to it.
     */
    public MarkupText toolbar;
    
    public MessageBox messageBox;
    
    /**
     * Negative states are second-level views reached from a positive one: -2 from 2, -3 from 8, -4
     * and -5 from 4, -6 from 6.
     */
    public int state;
    /**
     * Row of the event table matching the current level; stays 0 when no row matches.
     */
    public int selectedIndex;
    private boolean saved; // the last 保存进度 was written

    public BattlePanel(MenuScreen screen) {
        this.game = screen;
        this.mainMenu = new ScrollMenu();
        this.subMenu = new ScrollMenu();
        this.toolbar = new MarkupText('*', '+', '#');
        this.messageBox = new MessageBox();

        // Column 0 of each event row is parsed as an integer and compared to CurrentState.current;
        // the first match wins, and a non-numeric entry makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        for (int i = 0; i < screen.textRenderer.eventTable.length; i++) {
            int level = Integer.parseInt(screen.textRenderer.eventTable[i][0]);
            if (level == CurrentState.current) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Drops every reference the panel holds; draw or any input call after this dereferences null,
     * so the owner must stop routing calls here first.
     */
    public final void dispose() {
        if (game != null) game = null;
        if (mainMenu != null) mainMenu = null;
        if (subMenu != null) subMenu = null;
        if (toolbar != null) toolbar = null;
        if (messageBox != null) messageBox = null;
    }

    private void drawStartPanel(Graphics g, int offsetX, int offsetY) {
        UiRenderer.drawBeiSprite(g);
        mainMenu.drawList(g, game.menuTitles, 23 + offsetX, 75 + offsetY, 194, game.menuTitles.length);
        UiRenderer.drawLeftButton(g, 4);
    }

    private void handleStartKey(int key) {
        mainMenu.onKeyPressed(key);
        // Fire, the left soft key and 5 all confirm. The row index maps to a state one higher, so
        // row 0 opens the quest hint (1), row 2 the save prompt (3) and row 6 the exit prompt (7).
        // subMenu and the toolbar scroll are reset first so each view opens at its top.
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5) {
            subMenu.reset();
            toolbar.resetScroll();
            state = mainMenu.getSelectedIndex() + 1;
        } else if (key == DeviceConfig.keySoftRight) {
            game.state = 10;
        }
    }

    private void handleStartPointer(int x, int y) {
        mainMenu.onPointerPressed(x, y);
        // Taps in the indexSix or indexFourAlt regions act like the confirm keys and indexSeven
        // like the right soft key; the same region pairing recurs in the other pointer handlers.
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            subMenu.reset();
            toolbar.resetScroll();
            state = mainMenu.getSelectedIndex() + 1;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            game.state = 10;
        }
    }

    private void drawQuestHint(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        // Shows menu title 0 as the heading and column 1 of the matched event row as the body.
        toolbar.drawScrollable(g, game.menuTitles[0], game.textRenderer.eventTable[selectedIndex][1]);
    }

    private void handleQuestHintKey(int key) {
        toolbar.keyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    private void handleQuestHintPointer(int x, int y) {
        toolbar.pointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawTextMenu(Graphics g) {
        // Two-entry menu built from system texts 0 and 1.
        String[] labels = new String[] { game.systemTexts[0], game.systemTexts[1] };
        subMenu.drawMenu(g, labels);
    }

    private void handleTextMenuKey(int key) {
        subMenu.onKeyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5) {
            // Entry 0 opens the equipment list (-2); entry 1 returns the panel to the start list
            // and queues sellScreen on gameState with awaiting cleared.
            if (subMenu.getSelectedIndex() == 0) {
                state = -2;
            } else {
                state = 0;
                game.gameState.awaiting = false;
                game.gameState.nextState = game.gameState.sellScreen;
            }
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    private void handleTextMenuPointer(int x, int y) {
        subMenu.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            if (subMenu.getSelectedIndex() == 0) {
                state = -2;
            } else {
                state = 0;
                game.gameState.awaiting = false;
                game.gameState.nextState = game.gameState.sellScreen;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawSubMenu(Graphics g) {
        subMenu.drawMenu(g, game.equipLabels);
    }

    private void handleSubMenuKey(int key) {
        subMenu.onKeyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5) {
            // pendingSelection is the list index offset by two, so the first entry gives 2 and the
            // third gives 4, before shopScreen is queued.
            game.gameState.pendingSelection = subMenu.getSelectedIndex() + 2;
            game.gameState.awaiting = false;
            game.gameState.nextState = game.gameState.shopScreen;
            state = 0;
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    private void handleSubMenuPointer(int x, int y) {
        subMenu.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            game.gameState.pendingSelection = subMenu.getSelectedIndex() + 2;
            game.gameState.awaiting = false;
            game.gameState.nextState = game.gameState.shopScreen;
            state = 0;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawConfirm(Graphics g, int offsetX) {
        UiRenderer.drawBeiSprite(g);
        // The panel is three font lines tall and starts one line above the screen's vertical
        // middle, with the prompt text drawn down from that midline.
        UiRenderer.drawPanel(g, 23 + offsetX, (DeviceConfig.screenHeight >> 1) - DeviceConfig.font.getHeight(), 194, DeviceConfig.font.getHeight() * 3, true);
        DrawUtil.drawOutlinedText(g, game.systemTexts[7], DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        UiRenderer.drawLeftButton(g, 4);
    }

    /**
     * Runs from draw when state is 8: the result of saveGame decides which text state -3 shows,
     * and moving to -3 at once keeps the save from repeating on the next frame.
     */
    private void saveProgress() {
        saved = new GameSaveStore(game.gameState).saveGame();
        state = -3;
    }

    private void handleConfirmKey(int key) {
        // Only the soft keys act here; the left one moves to state 8 so the save runs on the next
        // draw.
        if (key == DeviceConfig.keySoftLeft) {
            state = 8;
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    private void handleConfirmPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            state = 8;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawMessage(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        // Text 2 is shown after a successful save and text 9 otherwise. When drawWrappedText
        // returns true the box is reset so the next message starts fresh, and the panel returns to
        // the start list.
        boolean cancelled = messageBox.drawWrappedText(game.systemTexts[saved ? 2 : 9], g);
        if (cancelled) {
            messageBox.reset();
            state = 0;
        }
    }

    /**
     * Runs from draw when state is 4 and always leaves that state: -5 asks to confirm loading when
     * a save exists, -4 shows text 3 otherwise.
     */
    private void checkSaveData() {
        new GameSaveStore(game.gameState);
        boolean hasSave = GameSaveStore.hasGameSave();
        if (hasSave) {
            state = -5;
        } else {
            state = -4;
        }
    }

    private void drawLoadConfirm(Graphics g, int offsetX) {
        UiRenderer.drawBeiSprite(g);
        UiRenderer.drawPanel(g, 23 + offsetX, (DeviceConfig.screenHeight >> 1) - DeviceConfig.font.getHeight(), 194, DeviceConfig.font.getHeight() * 3, true);
        DrawUtil.drawOutlinedText(g, game.systemTexts[8], DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        UiRenderer.drawLeftButton(g, 4);
    }

    private void drawLoadMessage(Graphics g) {
        boolean cancelled = messageBox.drawWrappedText(game.systemTexts[3], g);
        if (cancelled) {
            messageBox.reset();
            state = 0;
        }
    }

    private void handleLoadConfirmKey(int key) {
        // Accepting does not change this panel's state; it flags stateChanged and names
        // loadGameScreen as the next state for the owner to switch to.
        if (key == DeviceConfig.keySoftLeft) {
            game.gameState.stateChanged = true;
            game.gameState.nextState = game.gameState.loadGameScreen;
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    private void handleLoadConfirmPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            game.gameState.stateChanged = true;
            game.gameState.nextState = game.gameState.loadGameScreen;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawVolume(Graphics g, int offsetX, int offsetY) {
        UiRenderer.drawBeiSprite(g);
        UiRenderer.drawPanel(g, 18 + offsetX + 5, offsetY + 120, 194, DeviceConfig.font.getHeight() * 4, true);
        // The current level's name is read from volumeNames at volumeLevel, framed by arrow marks.
        DrawUtil.drawOutlinedText(g, game.systemTexts[4] + "\uff1a< " + game.gameState.midlet.volumeNames[game.gameState.midlet.volumeLevel] + " >",
                DeviceConfig.screenWidth >> 1, offsetY + 120 + 5, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        DrawUtil.drawOutlinedText(g, game.systemTexts[5],
                DeviceConfig.screenWidth >> 1, offsetY + 120 + 10 + DeviceConfig.font.getHeight() * 2, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
    }

    private void handleVolumeKey(int key) {
        // 4, up, left and 2 lower the level; 6, 8, down and right raise it. The level is clamped
        // to 0..3 and applyVolume runs even when the clamp leaves it unchanged, e.g. raising from
        // 3 gives 4, clamped back to 3.
        if (key == DeviceConfig.keyNum4 || key == DeviceConfig.keyUp || key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum2) {
            game.gameState.midlet.volumeLevel--;
            if (game.gameState.midlet.volumeLevel < 0)
                game.gameState.midlet.volumeLevel = 0;
            game.gameState.midlet.applyVolume();
        } else if (key == DeviceConfig.keyNum6 || key == DeviceConfig.keyNum8 || key == DeviceConfig.keyDown || key == DeviceConfig.keyRight) {
            game.gameState.midlet.volumeLevel++;
            if (game.gameState.midlet.volumeLevel > 3)
                game.gameState.midlet.volumeLevel = 3;
            game.gameState.midlet.applyVolume();
        } else if (key == DeviceConfig.keySoftRight || key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5) {
            state = 0;
        }
    }

    private void handleVolumePointer(int x, int y) {
        // indexTwo lowers and indexThree raises the level with the same 0..3 clamp as the key
        // handler.
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)) {
            game.gameState.midlet.volumeLevel--;
            if (game.gameState.midlet.volumeLevel < 0)
                game.gameState.midlet.volumeLevel = 0;
            game.gameState.midlet.applyVolume();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
            game.gameState.midlet.volumeLevel++;
            if (game.gameState.midlet.volumeLevel > 3)
                game.gameState.midlet.volumeLevel = 3;
            game.gameState.midlet.applyVolume();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawHelpText(Graphics g) {
        // Lists column 0 of the first info table as help topics.
        subMenu.drawMenu(g, LayoutData.infoTables[0]);
    }

    private void handleHelpKey(int key) {
        subMenu.onKeyPressed(key);
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5) {
            state = -6;
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    private void handleHelpPointer(int x, int y) {
        subMenu.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            state = -6;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawSelection(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        // The subMenu selection indexes both info tables: table 0 gives the heading and table 1
        // the body of the same topic.
        toolbar.drawScrollable(g, LayoutData.infoTables[0][subMenu.getSelectedIndex()], LayoutData.infoTables[1][subMenu.getSelectedIndex()]);
    }

    private void handleSelectionKey(int key) {
        toolbar.keyPressed(key);
        if (key == DeviceConfig.keySoftRight || key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5) {
            state = 0;
        }
    }

    private void handleSelectionPointer(int x, int y) {
        toolbar.pointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    private void drawExitPrompt(Graphics g, int offsetX) {
        UiRenderer.drawBeiSprite(g);
        UiRenderer.drawPanel(g, 23 + offsetX, (DeviceConfig.screenHeight >> 1) - DeviceConfig.font.getHeight(), 194, DeviceConfig.font.getHeight() * 3, true);
        DrawUtil.drawOutlinedText(g, game.systemTexts[6], DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        // draw skips its default right button in state 7, so only the one drawn here appears.
        UiRenderer.drawLeftButton(g, 0);
        UiRenderer.drawRightButton(g, 4);
    }

    private void handleExitKey(int key) {
        // The soft keys are reversed from the other prompts: left cancels back to the start list
        // and right queues exitScreen.
        if (key == DeviceConfig.keySoftLeft) {
            state = 0;
        } else if (key == DeviceConfig.keySoftRight) {
            game.gameState.stateChanged = true;
            game.gameState.nextState = game.gameState.exitScreen;
        }
    }

    private void handleExitPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            state = 0;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            game.gameState.stateChanged = true;
            game.gameState.nextState = game.gameState.exitScreen;
        }
    }

    /**
     * offsetX and offsetY shift only the start list, the volume box, the prompt boxes and the
     * title; the other views draw at fixed positions.
     */
    public final void draw(Graphics g, int offsetX, int offsetY) {
        switch (state) {
            case 0:
                drawStartPanel(g, offsetX, offsetY);
                break;
            case 1:
                drawQuestHint(g);
                break;
            case 2:
                drawTextMenu(g);
                break;
            case -2:
                drawSubMenu(g);
                break;
            case 3:
                drawConfirm(g, offsetX);
                break;
            case -3:
                drawMessage(g);
                break;
            case 4:
                checkSaveData();
                break;
            case -5:
                drawLoadConfirm(g, offsetX);
                break;
            case -4:
                drawLoadMessage(g);
                break;
            case 5:
                drawVolume(g, offsetX, offsetY);
                break;
            case -6:
                drawSelection(g);
                break;
            case 6:
                drawHelpText(g);
                break;
            case 7:
                drawExitPrompt(g, offsetX);
                break;
            case 8:
                saveProgress();
                break;
        }
        // Drawn after every state's view so the title stays on top, followed by the right button
        // everywhere except the exit prompt.
        DrawUtil.drawOutlinedText(g, "<" + game.titles[4] + ">", 153 + offsetX, 17 + offsetY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        if (state != 7)
            UiRenderer.drawRightButton(g, 0);
    }

    public final void keyPressed(int key) {
        switch (state) {
            case 0:
                handleStartKey(key);
                break;
            case 1:
                handleQuestHintKey(key);
                break;
            case 2:
                handleTextMenuKey(key);
                break;
            case 3:
                handleConfirmKey(key);
                break;
            case 5:
                handleVolumeKey(key);
                break;
            case 6:
                handleHelpKey(key);
                break;
            case -2:
                handleSubMenuKey(key);
                break;
            // Both message states pass keys to the message box, whose result the draw methods read
            // through drawWrappedText to learn when to return.
            case -4:
            case -3:
                messageBox.checkKey(key);
                break;
            case -5:
                handleLoadConfirmKey(key);
                break;
            case -6:
                handleSelectionKey(key);
                break;
            case 7:
                handleExitKey(key);
                break;
        }
    }

    /**
     * Only the two scrollable text states need key releases, which go to the toolbar.
     */
    public final void keyReleased(int key) {
        switch (state) {
            case -6:
            case 1:
                toolbar.keyReleased(key);
                break;
        }
    }

    public final void pointerPressed(int x, int y) {
        switch (state) {
            case 0:
                handleStartPointer(x, y);
                break;
            case 1:
                handleQuestHintPointer(x, y);
                break;
            case 2:
                handleTextMenuPointer(x, y);
                break;
            case -2:
                handleSubMenuPointer(x, y);
                break;
            case 3:
                handleConfirmPointer(x, y);
                break;
            case -4:
            case -3:
                messageBox.checkPointer(x, y);
                break;
            case -5:
                handleLoadConfirmPointer(x, y);
                break;
            case 5:
                handleVolumePointer(x, y);
                break;
            case 6:
                handleHelpPointer(x, y);
                break;
            case -6:
                handleSelectionPointer(x, y);
                break;
            case 7:
                handleExitPointer(x, y);
                break;
        }
    }

    public final void pointerReleased(int x, int y) {
        switch (state) {
            case -6:
            case 1:
                // Only the x coordinate is passed on to the toolbar on release.
                toolbar.resetInput(x);
                break;
        }
    }
}
