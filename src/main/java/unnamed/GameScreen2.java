package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

import kuleGame.main.GameMidlet;

/**
 * The game canvas: one loop thread switches states, draws and hands on input about every 32 ms.
 * The states are 0 map, 1 world map, 2 intro, 3 fight, 5 menu, 6 shop, 7 sell, 12 SMS, 14 options
 * and 21 area map. 4, 11 and 13 are only passed through inside changeScreen.
 */
public class GameScreen2 extends GameCanvas implements Runnable {

    public GameMidlet midlet;
    public FormationController party;
    public Scene scene;
    public WorldMap screen;
    public FightScreen fight;

    /**
     * Screens ask for a change by writing fields that switchState reads. nextState alone opens an
     * overlay. nextState plus stateChanged rebuilds. closeRequested returns to nextCommand.
     */
    public int currentState;
    public int nextState;
    public boolean stateChanged;
    public int nextCommand;
    public boolean closeRequested;
    public boolean repaintAll;

    /**
     * These are final with constant initialisers, so they count as compile-time constants and can
     * serve as case labels.
     */
    public final int mapScreen = 0;
    public final int shopScreen = 6;
    public final int sellScreen = 7;
    public final int exitScreen = 11;
    public final int loadGameScreen = 13;

    public int globalSelection;
    public int pendingSelection;
    public boolean awaiting;

    public boolean menuEnabled;
    public boolean promptEnabled = true;
    public boolean lastOptionHidden;
    public boolean unlocked;
    public boolean doubleReward;
    public boolean fullVersion;
    public boolean fullScreen;
    public int tick;

    public boolean[] pickedUp = new boolean[45];

    public boolean largeText;
    public boolean autoSave;
    public boolean inTown;
    public int stageId;
    public int entryId;
    public int cameraX;
    public int cameraY;
    public int[][] cells;
    public int[][] items;
    public boolean[] itemFlags;
    public int[] itemValues;
    public int turn;
    public int unitCount;
    public int firstAllyId;
    public int secondAllyId;
    public int thirdAllyId;
    public int[] hpBonus = new int[3];
    public int[] mpBonus = new int[3];
    public int[] atkBonus = new int[3];
    public boolean pendingBattle;

    private Graphics graphics;
    private boolean running;
    private boolean paused;
    private IntroScreen intro;
    private MenuScreen menu;
    private ShopStall shop;
    private ShopPanel3 sellShop;
    private ShopPanel sms;
    private OptionMenu options;
    private MapAreaData areaMap;
    private int smsReturn;
    /**
     * -999 means no input this frame, for every key and pointer field.
     */
    private int pressedKey = -999;
    private int releasedKey = -999;
    private int pointerX = -999;
    private int pointerY = -999;
    private int releaseX = -999;
    private int releaseY = -999;

    public GameScreen2(GameMidlet midlet, boolean newGame) {
        // false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        graphics = getGraphics();
        graphics.setFont(DeviceConfig.font);
        // Settings load first, so the flags they set are in place whatever the game path.
        if (GameSaveStore.hasSettings()) {
            new GameSaveStore(this).loadSettings();
        }
        if (newGame) {
            resetData();
            CurrentState.current = 0;
            party = new FormationController(this);
            // A new party starts with one unit: slot 1, type 0.
            party.setUnit(1, 0);
            stageId = 1;
            entryId = 1;
            intro = new IntroScreen(this);
            currentState = 2;
        } else {
            loadSavedGame();
        }
        // With nextState equal to currentState, the first frame opens nothing.
        nextState = currentState;
    }

    private static void resetData() {
        UnitStats.reset();
        FlagGrids.reset();
        DeckStore.reset();
        ItemSlots.reset();
        SkillManager.reset();
    }

    // the SMS purchase screen; it comes back with nextState = enterState or backState and stateChanged
    public final void changeState(int slot, int enterState, int backState, boolean flag) {
        // If the purchase screen later returns to this state, switchState only drops it and keeps
        // the screens beneath.
        smsReturn = currentState;
        sms = new ShopPanel(this, slot, enterState, backState);
        currentState = 12;
        nextState = currentState;
    }

    public final void startLoop() {
        running = true;
        new Thread(this).start();
    }

    public void run() {
        // Frame pacing: 20 ms of work sleeps 12 ms. Work of 32 ms or more still sleeps 10 ms, so
        // frames never run back to back.
        while (running) {
            long currentTime = System.currentTimeMillis();
            // the event thread's keys, touches and hideNotify wait while the loop takes and resets the last ones
            if (paused) {
                synchronized (this) {
                    GameScreen.drawPausePanel(graphics);
                    // Any key or touch during pause resumes and restarts the music. The input
                    // itself is then discarded and does not reach the screen.
                    if (pressedKey != -999 || pointerX != -999) {
                        paused = false;
                        midlet.applyVolume();
                    }
                    pressedKey = -999;
                    releasedKey = -999;
                    pointerX = -999;
                    releaseX = -999;
                }
            } else {
                switchState();
                // An exit cleared running inside changeScreen, and the screens are already
                // released, so nothing may be drawn.
                if (!running) {
                    return;
                }
                draw(graphics);
                synchronized (this) {
                    // screenMode picks keys only, touch only, or both.
                    if (DeviceConfig.screenMode == DeviceConfig.modeSingle) {
                        dispatchKey(pressedKey);
                        releaseKey(releasedKey);
                    } else if (DeviceConfig.screenMode == DeviceConfig.modeDual) {
                        dispatchPointer(pointerX, pointerY);
                        releasePointer(releaseX, releaseY);
                    } else if (DeviceConfig.screenMode == DeviceConfig.modeTouch) {
                        dispatchPointer(pointerX, pointerY);
                        releasePointer(releaseX, releaseY);
                        dispatchKey(pressedKey);
                        releaseKey(releasedKey);
                    }
                }
            }
            // This flush also runs while paused, so the pause panel appears.
            flushGraphics();
            long currentTime2 = System.currentTimeMillis();
            try {
                if (currentTime2 - currentTime < 32L) {
                    Thread.sleep(32L - (currentTime2 - currentTime));
                } else {
                    Thread.sleep(10L);
                }
            } catch (InterruptedException err) {
            }
        }
    }

    /**
     * Ignored once the loop has ended. With volume 0 the music is already stopped. Only input
     * resumes the game, because showNotify does nothing.
     */
    public synchronized void hideNotify() {
        if (!running) {
            return;
        }
        if (midlet.volumeLevel != 0) {
            try {
                midlet.player.stop();
            } catch (MediaException err) {
                err.printStackTrace();
            }
        }
        paused = true;
    }

    public void showNotify() {
    }

    /**
     * Only the last press of a frame is kept; an earlier one in the same frame is overwritten.
     */
    public synchronized void keyPressed(int key) {
        pressedKey = key;
    }

    public synchronized void keyReleased(int key) {
        releasedKey = key;
    }

    public synchronized void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    public synchronized void pointerReleased(int x, int y) {
        releaseX = x;
        releaseY = y;
    }

    /**
     * States 4, 11 and 13 draw nothing; they never last past switchState.
     */
    private void draw(Graphics g) {
        switch (currentState) {
        case mapScreen:
            scene.render(g);
            break;
        case 1:
            screen.paint(g);
            break;
        case 2:
            intro.draw(g);
            break;
        case 3:
            fight.paint(g);
            break;
        case 5:
            drawBelow(g);
            menu.paint(g);
            break;
        case shopScreen:
            shop.paint(g);
            break;
        case sellScreen:
            sellShop.paint(g);
            break;
        case 12:
            sms.paint(g);
            break;
        case 14:
            drawBelow(g);
            options.render(g);
            break;
        case 21:
            areaMap.draw(g);
            break;
        }
    }

    // the map or the world map under an overlay, when the overlay asks for it
    private void drawBelow(Graphics g) {
        // repaintAll is used up by one repaint, so the map under an overlay is redrawn only when
        // asked again.
        if (!repaintAll) {
            return;
        }
        repaintAll = false;
        if (scene != null) {
            scene.render(g);
        } else if (screen != null) {
            screen.paint(g);
        }
    }

    /**
     * This runs every frame, so handlers also get -999 when no key was pressed.
     */
    private void dispatchKey(int key) {
        switch (currentState) {
        case mapScreen:
            // On the map the party sees the key before the scene.
            party.handleKeyPress(key);
            scene.handleKey(key);
            break;
        case 1:
            screen.keyPressed(key);
            break;
        case 2:
            intro.keyPressed(key);
            break;
        case 3:
            fight.handleKeyPressed(key);
            break;
        case 5:
            menu.keyPressed(key);
            break;
        case shopScreen:
            shop.keyPressed(key);
            break;
        case sellScreen:
            sellShop.onKeyPressed(key);
            break;
        case 12:
            sms.keyPressed(key);
            break;
        case 14:
            options.handleKey(key);
            break;
        case 21:
            areaMap.keyPressed(key);
            break;
        }
        // Cleared after dispatch, so one press acts once.
        pressedKey = -999;
    }

    /**
     * Only the map, menu, SMS and area-map screens take releases.
     */
    private void releaseKey(int key) {
        switch (currentState) {
        case mapScreen:
            party.handleKeyHeld(key);
            break;
        case 5:
            menu.keyReleased(key);
            break;
        case 12:
            sms.keyReleased(key);
            break;
        case 21:
            areaMap.keyReleased(key);
            break;
        }
        releasedKey = -999;
    }

    private void dispatchPointer(int x, int y) {
        switch (currentState) {
        case mapScreen:
            party.handleTouch(x, y);
            scene.handlePointer(x, y);
            break;
        case 1:
            screen.pointerPressed(x, y);
            break;
        case 2:
            intro.pointerPressed(x, y);
            break;
        case 3:
            fight.handlePointer(x, y);
            break;
        case 5:
            menu.pointerPressed(x, y);
            break;
        case shopScreen:
            shop.pointerPressed(x, y);
            break;
        case sellScreen:
            sellShop.onPointerPressed(x, y);
            break;
        case 12:
            sms.pointerPressed(x, y);
            break;
        case 14:
            options.handlePointer(x, y);
            break;
        case 21:
            areaMap.pointerPressed(x, y);
            break;
        }
        pointerX = -999;
        pointerY = -999;
    }

    private void releasePointer(int x, int y) {
        switch (currentState) {
        case mapScreen:
            party.handleTap(x);
            break;
        case 5:
            menu.pointerReleased(x, y);
            break;
        case 12:
            sms.pointerReleased(x, y);
            break;
        case 21:
            areaMap.stopScrolling(x);
            break;
        }
        releaseX = -999;
        releaseY = -999;
    }

    // full switch (stateChanged), closing the overlay on top (closeRequested), or opening one (nextState only)
    private void switchState() {
        if (stateChanged) {
            stateChanged = false;
            // Coming back from the purchase screen to the state it interrupted keeps everything
            // beneath it. Any other target is rebuilt through changeScreen.
            if (currentState == 12 && nextState == smsReturn) {
                sms.dispose();
                sms = null;
                currentState = nextState;
            } else {
                changeScreen(nextState);
            }
            nextState = currentState;
        } else if (closeRequested) {
            closeRequested = false;
            releaseOverlay(currentState);
            // nextCommand was set by openOverlay to the state under the overlay.
            currentState = nextCommand;
            nextState = currentState;
            if (scene != null && currentState == mapScreen) {
                scene.exitRequested = false;
                scene.optionsRequested = false;
            }
        } else if (nextState != currentState) {
            openOverlay(nextState);
        }
    }

    /**
     * Only 5, 6, 7, 14 and 21 are overlays, and the screen below keeps its objects. Any other
     * nextState without stateChanged is dropped.
     */
    private void openOverlay(int state) {
        nextCommand = currentState;
        switch (state) {
        case 5:
            menu = new MenuScreen(this);
            break;
        case shopScreen:
            // The shop opens on pendingSelection, which must be set before asking for state 6.
            shop = new ShopStall(this, pendingSelection);
            break;
        case sellScreen:
            sellShop = new ShopPanel3(this);
            break;
        case 14:
            options = new OptionMenu(this);
            break;
        case 21:
            // The area map needs the scene, so state 21 can only be asked for from the map.
            areaMap = new MapAreaData(this, scene.spawnX);
            break;
        default:
            nextState = currentState;
            return;
        }
        currentState = state;
    }

    /**
     * Does nothing when that overlay is not open, so changeScreen can call it for all six.
     */
    private void releaseOverlay(int state) {
        if (state == 5 && menu != null) {
            menu.dispose();
            menu = null;
        } else if (state == shopScreen && shop != null) {
            shop.release();
            shop = null;
        } else if (state == sellScreen && sellShop != null) {
            sellShop.release();
            sellShop = null;
        } else if (state == 12 && sms != null) {
            sms.dispose();
            sms = null;
        } else if (state == 14 && options != null) {
            options.release();
            options = null;
        } else if (state == 21 && areaMap != null) {
            areaMap.release();
            areaMap = null;
        }
    }

    /**
     * Order matters: overlays and the intro go first. The battle cache is then taken from the
     * scene before releaseScreens drops it. Memory is collected before the next screen loads.
     */
    private void changeScreen(int state) {
        releaseOverlay(5);
        releaseOverlay(shopScreen);
        releaseOverlay(sellScreen);
        releaseOverlay(12);
        releaseOverlay(14);
        releaseOverlay(21);
        if (intro != null) {
            intro.update();
            intro = null;
        }
        // Map to fight: the map and party are kept in the restore cache, since the scene is
        // released next.
        if (state == 3 && scene != null) {
            keepScene();
            party.dispose();
        }
        // When one map leads to another, the scene's spawnX and spawnY name the next stage and
        // entry.
        if (scene != null && state == mapScreen) {
            stageId = scene.spawnX;
            entryId = scene.spawnY;
        }
        releaseScreens();
        // Lets the released images be reclaimed before the next screen loads its own.
        System.gc();
        switch (state) {
        case mapScreen:
            buildStage();
            currentState = mapScreen;
            break;
        case 1:
            screen = new WorldMap(this, globalSelection);
            currentState = 1;
            break;
        case 3:
            fight = new FightScreen(this);
            currentState = 3;
            break;
        // Back from battle: restoreStage rebuilds the map and ends in state 0.
        case 4:
            party = new FormationController(this);
            restoreParty();
            currentState = 4;
            restoreStage();
            break;
        case exitScreen:
            // The loop sees running false after this switch and ends without drawing.
            running = false;
            party.dispose();
            party = null;
            midlet.showMenu(false);
            break;
        case loadGameScreen:
            party.dispose();
            loadSavedGame();
            break;
        }
    }

    private void releaseScreens() {
        if (scene != null) {
            scene.releaseAll();
            scene = null;
        }
        if (screen != null) {
            screen.release();
            screen = null;
        }
        if (fight != null) {
            fight.dispose();
            fight = null;
        }
    }

    // 读取进度: the save holds the party and either the world-map place or the map to rebuild
    private void loadSavedGame() {
        resetData();
        party = new FormationController(this);
        new GameSaveStore(this).loadGame();
        restoreParty();
        // In town the game resumes on the world map; otherwise the map is rebuilt from the loaded
        // restore cache.
        if (inTown) {
            screen = new WorldMap(this, globalSelection);
            currentState = 1;
        } else {
            currentState = loadGameScreen;
            restoreStage();
        }
    }

    private void buildStage() {
        scene = new StageScene(this);
        // Stage and entry must be set before loadStage.
        scene.spawnX = stageId;
        scene.spawnY = entryId;
        scene.loadStage();
    }

    // restore cache <- the map and the party (before a battle)
    private void keepScene() {
        stageId = scene.spawnX;
        entryId = scene.spawnY;
        cameraX = scene.map.offsetX;
        cameraY = scene.map.offsetY;
        // Cleared first, so a map without an effect or text layer restores nothing stale.
        cells = null;
        if (scene.effectLayer != null) {
            cells = new int[scene.effectLayer.npcs.length][2];
            for (int i = 0; i < cells.length; i++) {
                cells[i][0] = scene.effectLayer.npcs[i].sprite.x;
                cells[i][1] = scene.effectLayer.npcs[i].sprite.y;
            }
        }
        items = null;
        itemFlags = null;
        itemValues = null;
        if (scene.textLayer != null) {
            items = new int[scene.textLayer.sprites.length][2];
            itemFlags = new boolean[items.length];
            itemValues = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                items[i][0] = scene.textLayer.sprites[i].posX;
                items[i][1] = scene.textLayer.sprites[i].posY;
                itemFlags[i] = scene.textLayer.sprites[i].stunned;
                itemValues[i] = scene.textLayer.sprites[i].stunTimer;
            }
        }
        turn = party.mode;
        unitCount = party.countUnits();
        firstAllyId = party.firstType;
        secondAllyId = party.secondType;
        thirdAllyId = party.thirdType;
        // hpBonus, mpBonus and atkBonus hold x, y and action of the first, second and third unit.
        keepUnit(hpBonus, party.firstUnit);
        keepUnit(mpBonus, party.secondUnit);
        keepUnit(atkBonus, party.thirdUnit);
        pendingBattle = party.active;
    }

    private static void keepUnit(int[] cache, Sprite unit) {
        // An absent unit leaves its cache as it was.
        if (unit != null) {
            cache[0] = unit.x;
            cache[1] = unit.y;
            cache[2] = unit.action;
        }
    }

    // the party <- restore cache (after a battle, after a load)
    private void restoreParty() {
        party.setUnit(1, firstAllyId);
        // With unitCount 1 only slot 1 is filled; slots run 1 to 3.
        if (unitCount > 1) {
            party.setUnit(2, secondAllyId);
        }
        if (unitCount > 2) {
            party.setUnit(3, thirdAllyId);
        }
        party.mode = turn;
    }

    // the map <- restore cache: built at its entry while currentState is 4 or 13, then camera and positions
    private void restoreStage() {
        buildStage();
        scene.map.moveCamera(cameraX, cameraY);
        if (cells != null && scene.effectLayer != null) {
            // Stops at the shorter of cache and layer, so differing counts restore only the common
            // start.
            for (int i = 0; i < cells.length && i < scene.effectLayer.npcs.length; i++) {
                scene.effectLayer.npcs[i].sprite.setPosition(cells[i][0], cells[i][1]);
            }
        }
        if (items != null && scene.textLayer != null) {
            for (int i = 0; i < items.length && i < scene.textLayer.sprites.length; i++) {
                scene.textLayer.sprites[i].posX = items[i][0];
                scene.textLayer.sprites[i].posY = items[i][1];
                scene.textLayer.sprites[i].stunned = itemFlags[i];
                scene.textLayer.sprites[i].stunTimer = itemValues[i];
            }
        }
        restoreUnit(party.firstUnit, hpBonus);
        restoreUnit(party.secondUnit, mpBonus);
        restoreUnit(party.thirdUnit, atkBonus);
        if (pendingBattle) {
            party.setActive(true);
        }
        // Always ends in state 0, whether called from state 4 or 13.
        currentState = mapScreen;
    }

    private static void restoreUnit(Sprite unit, int[] cache) {
        if (unit != null) {
            unit.setPosition(cache[0], cache[1]);
            unit.setAction(cache[2]);
        }
    }
}
