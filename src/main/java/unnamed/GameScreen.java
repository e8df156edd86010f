/*
 * Runs a game's front menu and the frame loop that drives it on a MIDP GameCanvas. A thread
 * started by startLoop repeats the same frame: drawFrame draws the screen chosen by the integer
 * state, then the single buffered key and pointer event is passed to the handler for that same
 * state, then the buffer is flushed and the thread sleeps toward a 32 ms frame. The input
 * callbacks only store the latest event. Handlers change state, the volume and the flags
 * quitRequested, returnToMain and pendingLoad, and drawFrame acts on quitRequested on the next
 * frame. Subclasses supply resources and the drawing and input for state 8. The constructor reads
 * hasPreview and logoCount right after loadResources, so a subclass has to set them there, for
 * example through setupScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

import kuleGame.main.GameMidlet;

/**
 * Keeps the menu screens in one object. The active screen is the value of state, and that one
 * value selects both the drawing method in drawFrame and the handler in dispatchKey and
 * dispatchPointer.
 */
public abstract class GameScreen extends GameCanvas implements Runnable {

    /**
     * Obtained once in the constructor. Drawing into it becomes visible only when run calls
     * flushGraphics.
     */
    private Graphics graphics; // 定义画笔
    public GameMidlet midlet; // 定义主类
    /**
     * Drives states 1 and 2 through render, thresholdHit and finished. This class never assigns
     * it, so it has to be set before either of those states is entered.
     */
    public Page transition;
    /**
     * Scrolling text view for states 5 and -3. It receives key and pointer presses and releases
     * only in those states.
     */
    private MarkupText menuCursor;
    /**
     * List shown in help state 3. Its selected index picks the entry that state -3 displays.
     */
    private ScrollMenu selector;
    /**
     * Screen codes used by drawFrame: 0 main menu, -1 overwrite-save prompt, 1 and 2 transitions
     * into a new or saved game, 3 help list, -3 one help entry, 4 volume, 5 info panel, 6 exit
     * prompt, 8 subclass scene, 9 splash, 10 title, 11 pause, 12 yes/no prompt, 13 exit image
     * screen.
     */
    public int state; // 当前状态
    /**
     * State entered when the screen is built without the intro.
     */
    public final int startState = 0x0;

    /**
     * Read only in the constructor, so the menu reflects whether a save existed at construction.
     * When false, the main menu skips entry 1 and "new game" goes straight to state 1 instead of
     * the overwrite prompt.
     */
    private boolean hasSave;

    /**
     * Loop condition of run. It is cleared by the quit path and when a transition finishes, and
     * the thread exits after completing the current frame.
     */
    private boolean running; // 循环标识
    /**
     * Set by handlers and consumed by drawFrame at the start of the next frame. The teardown and
     * notifyDestroyed therefore run on the loop thread, not inside the handler.
     */
    public boolean quitRequested;
    private Image menuBackground;
    private Image[] logoImages;
    /**
     * Index of the logo being shown by the non-sound splash. It runs from 0 up to logoCount.
     */
    private int logoIndex;
    /**
     * Frames spent on the current logo. It is reset to 0 each time logoIndex advances.
     */
    private int logoTimer;
    private int logoCount;
    /**
     * The one menuItems entry currently shown. It starts at 1 when a save exists, so the menu
     * opens on the entry that leads to state 2.
     */
    private int menuIndex;
    /**
     * The main menu shows one of these labels at a time. The selection switches handle indices 0
     * to 7, and a length of 6 or 7 changes what entries 5 and 6 do.
     */
    private String[] menuItems;
    private int menuY;
    private int menuBackColor;
    private int menuTextColor;
    private int menuX;
    /**
     * Passed to midlet.openUrl by the menu, by state 12 and by the quit path.
     */
    public String nextScene;

    public String alternateScene;
    /**
     * Chosen in states 12 and 13. It tells the quit path whether to open alternateScene (true) or
     * nextScene (false) when soundOn is set.
     */
    private boolean useAlternateScene;
    private String[] softKeyLabels;
    private String[] centerTexts;
    private int[] logoColors;
    private String[] infoLines;
    /**
     * When true, the quit path in drawFrame opens one of the two scenes before ending the MIDlet.
     * The exit prompt and state 13 clear it, so quitting from there only ends the MIDlet.
     */
    public boolean returnToMain;
    /**
     * Frames each logo stays up. Because of the post-increment comparison in drawSplash, a
     * duration of 30 keeps the first logo for 31 frames and each later one for 32.
     */
    public int[] logoDurations;
    /**
     * Lines of the overwrite prompt. Index 0 is a heading drawn only in layout 1, and indices 1
     * and 2 are drawn in the panel.
     */
    public String[] labelTexts;
    /**
     * Menu entry to draw in red. The default of -1 matches no index, so nothing is highlighted
     * until it is set.
     */
    public int highlightIndex = -1;
    /**
     * Enables the preview image on the main menu and lets the right soft key or its button jump
     * straight into state 8.
     */
    public boolean hasPreview;
    public Image previewImage;
    public boolean pendingExit;
    /**
     * Guards savedState. A second hideNotify while already paused would otherwise overwrite it
     * with 11 and lose the screen to return to.
     */
    public boolean paused;
    public int savedState;
    /**
     * Three animation frames for the splash buttons, indexed by buttonFrameIndex.
     */
    public Image[] buttonFrames;
    public Image fingerImage;
    public Image animImage1;
    public Image animImage2;
    public Image animImage3;
    public Image animImage4;
    public Image showImage;
    public Image titleImage;
    public Image backgroundImage;
    public Image exitImage;
    public Image buttonImage;
    public Image xsImage;
    /**
     * While true with soundOn, the main menu shows only a blinking prompt, and any input just
     * clears this flag.
     */
    public boolean introPhase;
    /**
     * Splash frame count. After 20 frames the three buttons start animating.
     */
    public int introFrames;
    /**
     * Frames counted after the third splash button finishes. The splash hands over to the menu
     * once it passes 30.
     */
    public int exitFrames;
    /**
     * Per-button call counters for drawButtonFrame, which maps each count to a frame index.
     */
    public int[] buttonStates = new int[3];
    public int[] buttonFrameIndex = new int[3];
    /**
     * Count at which each splash button stops being drawn and reports itself finished.
     */
    public int[] buttonHoldFrames = new int[] { 47, 37, 53 };
    /**
     * Blink cycle for the intro prompt. After the increment, values 1 to 14 draw the text, values
     * 15 to 30 do not, and 31 resets to 0, giving a 31-frame cycle with 14 frames visible.
     */
    public byte blinkTick;
    public boolean pendingLoad;

    /**
     * Latest press position. It is set to -999 after each frame's dispatch, so a press is handled
     * only once.
     */
    public int pointerX; // 鼠标按下X
    public int pointerY;

    /**
     * Latest release position. It is consumed and reset to -999 the same way as the press
     * position.
     */
    public int releaseX; // 鼠标释放X
    public int releaseY;
    /**
     * Latest key code. Only one slot exists, so if two presses land in one frame, only the later
     * one is handled.
     */
    private int pressedKey; // 按键
    private int releasedKey;

    private int frameCounter; // 帧计数

    // 设置画面参数
    public final void setupScreen(int logoTotal, int[] logoTimes,
            int[] logoColor, String[] menus, int mY, int mbColor, int mtColor,
            int mx, String scene, String[] softkey, String[] centers) {
        // Each array is copied element by element, so later changes to the caller's arrays do not
        // reach this screen. logoTimes and logoColor need at least logoTotal entries, because
        // drawSplash indexes them by logoIndex up to logoCount.
        this.logoCount = logoTotal;
        this.logoColors = new int[logoColor.length];
        this.logoDurations = new int[logoTimes.length];
        for (int i = 0; i < logoTimes.length; i++) {
            this.logoDurations[i] = logoTimes[i];
        }
        // The loop bound comes from the copy just sized from logoColor, so every source element is
        // copied.
        for (int i = 0; i < logoColors.length; i++) {
            this.logoColors[i] = logoColor[i];
        }
        this.menuItems = new String[menus.length];
        for (int i = 0; i < menuItems.length; i++) {
            this.menuItems[i] = menus[i];
        }
        // menuX is a margin used on both sides. drawMenu makes the bar screenWidth - 2*menuX wide,
        // so for example 240 - 40 = 200 when menuX is 20.
        this.menuY = mY;
        this.menuBackColor = mbColor;
        this.menuTextColor = mtColor;
        this.menuX = mx;
        this.nextScene = scene;
        this.softKeyLabels = new String[softkey.length];
        for (int i = 0; i < softKeyLabels.length; i++) {
            this.softKeyLabels[i] = softkey[i];
        }
        this.centerTexts = new String[centers.length];
        for (int i = 0; i < centerTexts.length; i++) {
            this.centerTexts[i] = centers[i];
        }
    }

    // 设置文字参数
    public final void setTexts(String[] txts, String[] labels) {
        // infoLines[0] prefixes the volume name and infoLines[1] is the second volume line.
        // infoLines[2] is the info panel's text passed to the scroll view.
        this.infoLines = new String[txts.length];
        for (int i = 0; i < infoLines.length; i++) {
            this.infoLines[i] = txts[i];
        }
        // labelTexts holds the three overwrite prompt lines, indices 0 to 2.
        this.labelTexts = new String[labels.length];
        for (int i = 0; i < labelTexts.length; i++) {
            this.labelTexts[i] = labels[i];
        }
    }

    /**
     * Chooses the first screen. With intro and soundOn it loads the title and splash images and
     * starts at title state 10. With intro but no sound it loads the logos and runs them in state
     * 9, which leads to state 10. Without intro it goes directly to the main menu.
     */
    public GameScreen(GameMidlet midlet, boolean intro) {
        super(false); // 保留按键事件
        this.midlet = midlet; // 初始化主类
        setFullScreenMode(true); // 全屏
        graphics = getGraphics(); // 初始化画笔
        graphics.setFont(DeviceConfig.font); // 设置字体
        // Must run before the hasPreview and logoCount reads below, because this is the only point
        // where a subclass can set them before they are used.
        loadResources(); // 加载内部资源

        if (hasPreview) {
            previewImage = DrawUtil.loadImage("/menu/pre");
        }

        // exitImage and buttonImage are used by states 13 and 10, and their drawing of these
        // images happens only when soundOn is set, so they are loaded only then.
        if (DeviceConfig.soundOn) {
            exitImage = DrawUtil.loadImage("/g/exit");
            buttonImage = DrawUtil.loadImage("/g/button");
        }

        if (intro) {
            if (DeviceConfig.soundOn) {
                introPhase = true;
                showImage = DrawUtil.loadImage("/g/show");
                titleImage = DrawUtil.loadImage("/g/G_9");
                backgroundImage = DrawUtil.loadImage("/g/G_7");
                fingerImage = DrawUtil.loadImage("/g/finger");
                animImage1 = DrawUtil.loadImage("/g/G_4");
                animImage2 = DrawUtil.loadImage("/g/G_3");
                animImage3 = DrawUtil.loadImage("/g/G_5");
                animImage4 = DrawUtil.loadImage("/g/G_6");
                buttonFrames = new Image[3];
                buttonFrames[0] = DrawUtil.loadImage("/g/G_0");
                buttonFrames[1] = DrawUtil.loadImage("/g/G_1");
                buttonFrames[2] = DrawUtil.loadImage("/g/G_2");
                xsImage = DrawUtil.loadImage("/g/xs");
                midlet.playSound("G_M", false);
                state = 10;
            } else {
                // Sized from logoCount. File names count from 1, so index 0 loads "/menu/logo1".
                logoImages = new Image[logoCount];
                for (int i = 0; i < logoImages.length; i++) {
                    logoImages[i] = DrawUtil.loadImage("/menu/logo" + (i + 1));
                }
                midlet.playSound("bei", true);
                state = 9;
            }
        } else {
            midlet.playSound("bei", true);
            state = startState;
        }
        menuCursor = new MarkupText('*', '+', '#');
        selector = new ScrollMenu();
        // Runs after the cursor and selector exist, so a subclass can use them during its setup.
        initScreen(); // 初始化静态数据
        menuBackground = DrawUtil.loadImage("/menu/menu");
        new GameSaveStore();
        hasSave = GameSaveStore.hasGameSave();
        // With a save present, the menu opens on entry 1, which leads to the saved-game
        // transition.
        if (hasSave) {
            menuIndex = 1;
        }
    }

    /**
     * Called once from the constructor after the images, sound and first state are chosen.
     */
    public abstract void initScreen(); // 初始化静态数据

    /**
     * Called first in the constructor. This is where hasPreview, logoCount and the setupScreen
     * values must be set.
     */
    public abstract void loadResources(); // 加载资源

    /**
     * Draws the frame while state is 8.
     */
    public abstract void paintScene(Graphics g); // 定义绘图

    /**
     * Called every frame in state 8, including with -999 when no key was pressed since the last
     * frame.
     */
    public abstract void handleGameKey(int keyCode); // 定义按键

    /**
     * Called every frame in state 8 with the buffered press, which is -999,-999 when there was
     * none.
     */
    public abstract void handleGamePointer(int x, int y); // 定义TOUCH

    /**
     * Called first by clearResources so the subclass releases its own data before the menu's
     * references are dropped.
     */
    public abstract void updateScene(); // 释放子类资源

    /**
     * Drops the menu's images, texts and arrays so they can be garbage collected. Afterwards,
     * drawing any menu state would fail on the null fields, so it is called only on paths that
     * leave the menu: the quit path and the transition threshold. transition and midlet survive
     * here because releaseHandles handles those.
     */
    private void clearResources() {
        updateScene();
        if (menuCursor != null) {
            menuCursor = null;
        }
        if (menuBackground != null) {
            menuBackground = null;
        }
        if (logoImages != null) {
            // Elements are nulled before the array itself.
            for (int i = 0; i < logoImages.length; i++) {
                logoImages[i] = null;
            }
            logoImages = null;
        }
        if (menuItems != null) {
            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i] = null;
            }
            menuItems = null;
        }
        if (nextScene != null) {
            nextScene = null;
        }
        if (alternateScene != null) {
            alternateScene = null;
        }
        if (softKeyLabels != null) {
            for (int i = 0; i < softKeyLabels.length; i++) {
                softKeyLabels[i] = null;
            }
            softKeyLabels = null;
        }
        if (centerTexts != null) {
            for (int i = 0; i < centerTexts.length; i++) {
                centerTexts[i] = null;
            }
            centerTexts = null;
        }
        if (selector != null) {
            selector = null;
        }
        if (logoColors != null) {
            logoColors = null;
        }
        if (labelTexts != null) {
            for (int i = 0; i < labelTexts.length; i++) {
                labelTexts[i] = null;
            }
            labelTexts = null;
        }
        if (infoLines != null) {
            for (int i = 0; i < infoLines.length; i++) {
                infoLines[i] = null;
            }
            infoLines = null;
        }
        if (logoDurations != null) {
            logoDurations = null;
        }
        if (buttonFrames != null) {
            for (int i = 0; i < buttonFrames.length; i++) {
                buttonFrames[i] = null;
            }
            buttonFrames = null;
        }
        if (fingerImage != null) {
            fingerImage = null;
        }
        if (animImage1 != null) {
            animImage1 = null;
        }
        if (animImage2 != null) {
            animImage2 = null;
        }
        if (animImage3 != null) {
            animImage3 = null;
        }
        if (animImage4 != null) {
            animImage4 = null;
        }
        if (showImage != null) {
            showImage = null;
        }
        if (titleImage != null) {
            titleImage = null;
        }
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        if (exitImage != null) {
            exitImage = null;
        }
        if (buttonImage != null) {
            buttonImage = null;
        }
        if (xsImage != null) {
            xsImage = null;
        }
        if (buttonStates != null) {
            buttonStates = null;
        }
        if (buttonFrameIndex != null) {
            buttonFrameIndex = null;
        }
        if (buttonHoldFrames != null) {
            buttonHoldFrames = null;
        }
        if (previewImage != null) {
            previewImage = null;
        }
    }

    /**
     * Final teardown after a transition finishes. It runs after running was cleared, so the loop
     * stops without drawing through graphics again, and transition.update() runs before the
     * reference is dropped.
     */
    private void releaseHandles() {
        if (graphics != null) {
            graphics = null;
        }
        if (midlet != null) {
            midlet = null;
        }
        if (transition != null) {
            transition.update();
            transition = null;
        }
    }

    /**
     * Synchronized with the frame block in run, so a pause never lands halfway through a frame's
     * drawing and dispatch. It stops the music if any volume is set, remembers the current screen
     * once, and switches to pause state 11.
     */
    public synchronized void hideNotify() {
        if (DeviceConfig.noPauseOnHide) {
            return;
        }
        if (!running) {
            return;
        }
        // Volume level 0 means no music is playing, so there is no player to stop.
        if (midlet.volumeLevel != 0) {
            try {
                midlet.player.stop();
            } catch (MediaException err) {
                err.printStackTrace();
            }
        }
        if (!paused) {
            savedState = state;
            paused = true;
        }
        // Any key other than -999, or any pointer press, in state 11 restores savedState and calls
        // applyVolume to restart the sound.
        state = 0x0b;
    }

    /**
     * Left empty: leaving the pause is done by input in state 11, not by becoming visible again.
     */
    public void showNotify() {
    }

    /**
     * Used for state 11 and called directly by run instead of drawFrame. Only layouts 1 and 2 draw
     * text, so other layouts show just the sprite.
     */
    static void drawPausePanel(Graphics g) {
        // Reset first because earlier drawing may have left a narrower clip.
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        UiRenderer.drawBeiSprite(g);
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(g, DeviceConfig.menuLabels[0],
                    153 + DeviceConfig.offsetX,
                    17 + DeviceConfig.offsetY, Graphics.TOP | Graphics.HCENTER,
                    0x00ffffff, 0x00000000);
            UiRenderer.drawPanel(g, 23 + DeviceConfig.offsetX, 120, 194,
                    DeviceConfig.font.getHeight() * 4, true);
            DrawUtil.drawOutlinedText(g, DeviceConfig.menuLabels[1],
                    DeviceConfig.screenWidth >> 1, 125, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            // The second line sits two font heights under the first, for example 130 + 32 = 162
            // with a 16-pixel font, inside a panel four font heights tall.
            DrawUtil.drawOutlinedText(g, DeviceConfig.menuLabels[2],
                    DeviceConfig.screenWidth >> 1,
                    130 + (DeviceConfig.font.getHeight() << 1), Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        } else if (DeviceConfig.layoutMode == 2) {
            UiRenderer.drawPanel(g, 0 + DeviceConfig.offsetX, 35
                    + DeviceConfig.offsetY, 176,
                    DeviceConfig.font.getHeight() * 4, true);
            DrawUtil.drawOutlinedText(g, DeviceConfig.menuLabels[1],
                    DeviceConfig.screenWidth >> 1, 40 + DeviceConfig.offsetY,
                    Graphics.TOP | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            DrawUtil.drawOutlinedText(g, DeviceConfig.menuLabels[2],
                    DeviceConfig.screenWidth >> 1,
                    45 + (DeviceConfig.font.getHeight() << 1)
                            + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        }
    }

    /**
     * State -1, shown when a new game is chosen while a save exists. The left soft key or button
     * confirms, and the right one returns to the menu.
     */
    private void drawOverwritePrompt(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(g, labelTexts[0], 153 + DeviceConfig.offsetX,
                    17 + DeviceConfig.offsetY, Graphics.TOP | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            UiRenderer.drawPanel(g, 23 + DeviceConfig.offsetX, 120, 194, DeviceConfig.font.getHeight() * 4, true);
            DrawUtil.drawOutlinedText(g, labelTexts[1], DeviceConfig.screenWidth >> 1, 125, Graphics.TOP
                    | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            DrawUtil.drawOutlinedText(g, labelTexts[2], DeviceConfig.screenWidth >> 1,
                    130 + (DeviceConfig.font.getHeight() << 1), Graphics.TOP | Graphics.HCENTER, 0x00ffffff,
                    0x00000000);
        } else if (DeviceConfig.layoutMode == 2) {
            UiRenderer.drawPanel(g, 0 + DeviceConfig.offsetX, 35 + DeviceConfig.offsetY, 176,
                    DeviceConfig.font.getHeight() * 4, true);
            DrawUtil.drawOutlinedText(g, labelTexts[1], DeviceConfig.screenWidth >> 1, 40 + DeviceConfig.offsetY,
                    Graphics.TOP | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            DrawUtil.drawOutlinedText(g, labelTexts[2], DeviceConfig.screenWidth >> 1,
                    45 + (DeviceConfig.font.getHeight() << 1) + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        }
        UiRenderer.drawRightButton(g, 0x0);
        UiRenderer.drawLeftButton(g, 0x4);
    }

    /**
     * Routes the buffered press to the handler for the current state, then clears it to -999. In
     * states without a case, presses are discarded.
     */
    public final void dispatchPointer() {
        switch (state) {
        case 0x0:
            handleMainPointer(pointerX, pointerY);
            break;
        case 0x3:
            handleSelectPointer(pointerX, pointerY);
            break;
        // 0xffffffff is -1 as an int: the overwrite prompt.
        case 0xffffffff:
            handleOverwritePointer(pointerX, pointerY);
            break;
        case 0x4:
            handleLevelPointer(pointerX, pointerY);
            break;
        case 0x5:
            handleOptionPointer(pointerX, pointerY);
            break;
        case 0x6:
            handleExitPointer(pointerX, pointerY);
            break;
        case 0x8:
            handleGamePointer(pointerX, pointerY);
            break;
        case 0xa:
            handleModePointer(pointerX, pointerY);
            break;
        case 0xd:
            // In state 13, the first button either requests a quit that opens alternateScene or
            // opens it directly, depending on returnToMain. The second button quits without
            // opening anything.
            if (DrawUtil.inButton(pointerX, pointerY, DeviceConfig.indexSix)) {
                if (returnToMain) {
                    useAlternateScene = true;
                    quitRequested = true;
                } else {
                    midlet.openUrl(alternateScene);
                }
            } else if (DrawUtil.inButton(pointerX, pointerY, DeviceConfig.indexSeven)) {
                returnToMain = false;
                quitRequested = true;
            }
            break;
        case 0xc:
            // In state 12, the first button leads to nextScene and the second returns to the menu.
            if (DrawUtil.inButton(pointerX, pointerY, DeviceConfig.indexSix)) {
                if (returnToMain) {
                    useAlternateScene = false;
                    quitRequested = true;
                } else {
                    midlet.openUrl(nextScene);
                }
            } else if (DrawUtil.inButton(pointerX, pointerY, DeviceConfig.indexSeven)) {
                state = 0;
            }
            break;
        case 0xb:
            // Any real press resumes from the pause, because only the sentinel is excluded.
            if (pointerX != -999) {
                state = savedState;
                midlet.applyVolume();
                paused = false;
            }
            break;
        case -3:
            handleCursorPointer(pointerX, pointerY);
            break;
        }
        pointerX = -999;
        pointerY = -999;
    }

    /**
     * Only the scroll views in states 5 and -3 use releases, to end a drag. Releases in other
     * states are discarded.
     */
    public final void releasePointer() {
        switch (state) {
        case 0x5:
            menuCursor.resetInput(releaseX);
            break;
        case -3:
            menuCursor.resetInput(releaseX);
            break;
        }
        releaseX = -999;
        releaseY = -999;
    }

    public synchronized void pointerPressed(int x, int y) {
        // On a 640-pixel-wide configuration whose canvas is not 360 high, run draws only the
        // device name and input is ignored. The same test appears in keyPressed, keyReleased and
        // run.
        if (DeviceConfig.screenWidth == 640 && this.getHeight() != 360) {
            return;
        }
        pointerX = x;
        pointerY = y;
    }

    public synchronized void pointerReleased(int x, int y) {
        if (DeviceConfig.screenWidth == 640 && this.getHeight() != 360) {
            return;
        }
        releaseX = x;
        releaseY = y;
    }

    /**
     * State 4. volumeNames is indexed by volumeLevel, which the volume handlers keep within 0 to
     * 3.
     */
    private void drawVolumeOption(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(g, new StringBuffer().append("<")
                            .append(menuItems[menuIndex]).append(">").toString(),
                    153 + DeviceConfig.offsetX, 17
                            + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            UiRenderer.drawPanel(g, 23 + DeviceConfig.offsetX, 120, 194,
                    DeviceConfig.font.getHeight() * 4, true);
            DrawUtil.drawOutlinedText(g, new StringBuffer().append(infoLines[0])
                            .append("：< ").append(midlet.volumeNames[midlet.volumeLevel])
                            .append(" >").toString(),
                    DeviceConfig.screenWidth >> 1, 125, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            DrawUtil.drawOutlinedText(g, infoLines[1], DeviceConfig.screenWidth >> 1,
                    130 + (DeviceConfig.font.getHeight() << 1), Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        } else if (DeviceConfig.layoutMode == 2) {
            UiRenderer.drawPanel(g, 0 + DeviceConfig.offsetX, 35 + DeviceConfig.offsetY, 176,
                    DeviceConfig.font.getHeight() * 4, true);
            DrawUtil.drawOutlinedText(g, new StringBuffer().append(infoLines[0])
                            .append("：< ").append(midlet.volumeNames[midlet.volumeLevel])
                            .append(" >").toString(),
                    DeviceConfig.screenWidth >> 1, 40 + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            DrawUtil.drawOutlinedText(g, infoLines[1], DeviceConfig.screenWidth >> 1,
                    45 + (DeviceConfig.font.getHeight() << 1) + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        }
        UiRenderer.drawRightButton(g, 0x0);
    }

    /**
     * State 5. The heading with the menu label is drawn only in layout 1, and the text body is
     * drawn by the scroll view.
     */
    private void drawInfoPanel(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        UiRenderer.drawRightButton(g, 0x0);
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(g, new StringBuffer().append("<")
                            .append(menuItems[menuIndex]).append(">").toString(),
                    (153 + DeviceConfig.offsetX), 17
                            + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        }
        menuCursor.drawScrollable(g, infoLines[2], LayoutData.contactText);
    }

    private void drawExitPrompt(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        UiRenderer.drawRightButton(g, 0x4);
        UiRenderer.drawLeftButton(g, 0x0);
        if (DeviceConfig.layoutMode == 1) {
            // Centres a two-line panel on the screen middle. With a 320-pixel screen and a
            // 16-pixel font, y = 160 - 16 + 8 = 152 and the height is 32.
            UiRenderer.drawPanel(g, 23 + DeviceConfig.offsetX, 0
                    + (DeviceConfig.screenHeight >> 1) - DeviceConfig.font.getHeight()
                    + (DeviceConfig.font.getHeight() >> 1), 194,
                    DeviceConfig.font.getHeight() << 1, true);
            DrawUtil.drawOutlinedText(g, new StringBuffer().append("<")
                            .append(menuItems[menuIndex]).append(">").toString(),
                    (153 + DeviceConfig.offsetX), 17
                            + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            DrawUtil.drawOutlinedText(g, centerTexts[0],
                    DeviceConfig.screenWidth >> 1,
                    DeviceConfig.screenHeight >> 1, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        } else if (DeviceConfig.layoutMode == 2) {
            UiRenderer.drawPanel(g, 0 + DeviceConfig.offsetX, (DeviceConfig.screenHeight >> 1)
                    - DeviceConfig.font.getHeight() - 20, 176,
                    DeviceConfig.font.getHeight() * 3, true);
            DrawUtil.drawOutlinedText(g, centerTexts[0],
                    DeviceConfig.screenWidth >> 1, (DeviceConfig.screenHeight >> 1)
                            - 20, Graphics.TOP | Graphics.HCENTER, 0x00ffffff,
                    0x00000000);
        }
    }

    /**
     * State 3. The selector draws the titles from infoTables[0] inside the layout's panel area.
     */
    private void drawHelp(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        UiRenderer.drawRightButton(g, 0);
        UiRenderer.drawLeftButton(g, 1);
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(g, new StringBuffer().append("<")
                            .append(menuItems[menuIndex]).append(">").toString(),
                    (153 + DeviceConfig.offsetX), 17
                            + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            selector.drawList(g, LayoutData.infoTables[0], 23 + DeviceConfig.offsetX, 120
                    + DeviceConfig.offsetY, 194, 3);
        } else if (DeviceConfig.layoutMode == 2) {
            selector.drawList(g, LayoutData.infoTables[0], 0 + DeviceConfig.offsetX, 30
                    + DeviceConfig.offsetY, 176, 3);
        }
    }

    /**
     * State -3. The title and body come from the same index in infoTables[0] and infoTables[1], so
     * the two tables must line up.
     */
    private void drawSelector(Graphics g) {
        UiRenderer.drawBeiSprite(g);
        if (DeviceConfig.layoutMode == 1) {
            DrawUtil.drawOutlinedText(g, new StringBuffer().append("<")
                            .append(menuItems[menuIndex]).append(">").toString(),
                    (153 + DeviceConfig.offsetX), 17
                            + DeviceConfig.offsetY, Graphics.TOP
                            | Graphics.HCENTER, 0x00ffffff, 0x00000000);
        }
        UiRenderer.drawRightButton(g, 0x0);
        menuCursor.drawScrollable(g,
                LayoutData.infoTables[0][selector.getSelectedIndex()],
                LayoutData.infoTables[1][selector.getSelectedIndex()]);
    }

    /**
     * State 9. With soundOn it plays the three-button intro animation and then moves to the menu.
     * Without sound it steps through the logos and then moves to the title.
     */
    private void drawSplash(Graphics g) {
        if (DeviceConfig.soundOn) {
            // The offsets centre a 176 by 208 layout and then shift it up and left. On a 240 by
            // 320 screen, deltaX = 32 - 32 = 0 and deltaY = 56 - 50 = 6.
            int deltaX = (DeviceConfig.screenWidth - 176) >> 1;
            int deltaY = (DeviceConfig.screenHeight - 208) >> 1;
            deltaX -= 32;
            deltaY -= 50;
            g.setColor(0);
            g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
            g.drawImage(backgroundImage, 0 + deltaX, 50 + deltaY, 20);
            boolean flag = false;
            introFrames++;
            // During the first 20 frames static images are shown. After that, each button animates
            // until drawButtonFrame reports it finished, and then its follow-up image is drawn in
            // its place.
            if (introFrames > 20) {
                if (drawButtonFrame(g, 42 + deltaX, 121 + deltaY, 0)) {
                    g.drawImage(animImage3, 42 + deltaX, 131 + deltaY, 20);
                }
                if (drawButtonFrame(g, 94 + deltaX, 121 + deltaY, 1)) {
                    g.drawImage(fingerImage, 95 + deltaX, 128 + deltaY, 20);
                }
                if (drawButtonFrame(g, 146 + deltaX, 121 + deltaY, 2)) {
                    flag = true;
                    g.drawImage(animImage4, 148 + deltaX, 131 + deltaY, 20);
                }
            } else {
                g.drawImage(fingerImage, 43 + deltaX, 128 + deltaY, 20);
                g.drawImage(animImage1, 95 + deltaX, 136 + deltaY, 20);
                g.drawImage(animImage2, 147 + deltaX, 136 + deltaY, 20);
            }
            // Only the third button's completion counts. Because of the post-increment, the menu
            // starts on the 32nd frame after that button finishes, and the menu music starts and
            // its volume is applied at that point.
            if (flag && exitFrames++ > 30) {
                state = 0;
                midlet.playSound("bei", true);
                midlet.applyVolume();
            }
        } else {
            // The timer is compared before it is incremented, so a logo advances once the timer
            // has passed its duration.
            if (logoTimer++ > logoDurations[logoIndex]) {
                logoTimer = 0;
                logoIndex++;
            }
            // After the last logo, title state 10 is drawn from the next frame onward.
            if (logoIndex >= logoCount) {
                state = 10;
            } else {
                g.setColor(logoColors[logoIndex]);
                g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                g.drawImage(logoImages[logoIndex], DeviceConfig.screenWidth >> 1,
                        DeviceConfig.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Only stores the key. It is synchronized with the frame block, so a key arriving during a
     * frame is kept for the next frame's dispatch rather than being cleared by this frame's reset.
     */
    public synchronized void keyPressed(int key) {
        if (DeviceConfig.screenWidth == 640 && this.getHeight() != 360) {
            return;
        }
        pressedKey = key;
    }

    public synchronized void keyReleased(int key) {
        if (DeviceConfig.screenWidth == 640 && this.getHeight() != 360) {
            return;
        }
        releasedKey = key;
    }

    /**
     * Called every frame, with -999 when no key was pressed. Handlers compare against specific key
     * codes, so the sentinel normally does nothing. The reset at the end makes each press count
     * once.
     */
    private void dispatchKey(int key) {
        switch (state) {
        case 0x0:
            handleMainKey(key);
            break;
        case 0x3:
            handleSelectKey(key);
            break;
        case 0xffffffff:
            handleOverwriteKey(key);
            break;
        case 0x4:
            handleLevelKey(key);
            break;
        case 0x5:
            handleOptionKey(key);
            break;
        case 0x6:
            handleExitKey(key);
            break;
        case 0xd:
            // Mirrors the pointer handling for state 13: the left soft key takes the first
            // button's action and the right soft key takes the second's.
            if (key == DeviceConfig.keySoftLeft) {
                if (returnToMain) {
                    useAlternateScene = true;
                    quitRequested = true;
                } else {
                    midlet.openUrl(alternateScene);
                }
            } else if (key == DeviceConfig.keySoftRight) {
                returnToMain = false;
                quitRequested = true;
            }
            break;
        case 0xc:
            if (key == DeviceConfig.keySoftLeft) {
                if (returnToMain) {
                    useAlternateScene = false;
                    quitRequested = true;
                } else {
                    midlet.openUrl(nextScene);
                }
            } else if (key == DeviceConfig.keySoftRight) {
                state = 0;
            }
            break;
        case 0xb:
            if (key != -999) {
                state = savedState;
                midlet.applyVolume();
                paused = false;
            }
            break;
        case 0x8:
            handleGameKey(key);
            break;
        case 0xa:
            handleModeKey(key);
            break;
        case -3:
            handleCursorKey(key);
            break;
        }
        pressedKey = -999;
    }

    /**
     * Left/up and right/down step through the menu with wraparound, and selection keys act on the
     * current entry. Entry 1 is skipped both ways without a save: from 2, stepping back lands on 1
     * and is moved to 0; from 0, stepping forward lands on 1 and is moved to 2.
     */
    private void handleMainKey(int key) {
        if (introPhase && DeviceConfig.soundOn) {
            if (key > -999) {
                introPhase = false;
            }
        } else if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4
                || key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = menuItems.length - 1;
            }
            if (!hasSave && menuIndex == 1) {
                menuIndex = 0;
            }
        } else if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6
                || key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8) {
            menuIndex++;
            if (menuIndex > menuItems.length - 1) {
                menuIndex = 0;
            }
            if (!hasSave && menuIndex == 1) {
                menuIndex = 2;
            }
        } else if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5
                || key == DeviceConfig.keySoftLeft) {
            // What an entry does depends on soundOn and the menu length. Entries 0 and 1 start the
            // new-game or saved-game transition and stop the music. Entry 2 opens help, entries 3
            // to 5 lead to the prompt, volume or info screens, and the exit prompt is entry 5, 6
            // or 7 for menus of 6, 7 or 8 items.
            switch (menuIndex) {
            case 0x0:
                if (hasSave) {
                    state = 0xffffffff;
                } else {
                    state = 0x1;
                    if (midlet.volumeLevel != 0) {
                        try {
                            midlet.player.stop();
                        } catch (MediaException err) {
                            err.printStackTrace();
                        }
                    }
                }
                break;
            case 0x1:
                state = 0x2;
                if (midlet.volumeLevel != 0) {
                    try {
                        midlet.player.stop();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                }
                break;
            case 0x2:
                state = 0x3;
                break;
            case 0x3:
                if (DeviceConfig.soundOn) {
                    state = 0x0c;
                } else {
                    state = 0x4;
                }
                break;
            case 0x4:
                if (DeviceConfig.soundOn) {
                    state = 0x4;
                } else {
                    state = 0x5;
                }
                break;
            case 0x5:
                if (menuItems.length == 6) {
                    state = 0x6;
                } else if (DeviceConfig.soundOn) {
                    state = 0x5;
                } else {
                    // pendingLoad false makes the quit path in drawFrame open nextScene when
                    // soundOn is off.
                    pendingLoad = false;
                    if (returnToMain) {
                        quitRequested = true;
                    } else {
                        midlet.openUrl(nextScene);
                    }
                }
                break;
            case 0x6:
                if (menuItems.length == 7) {
                    state = 0x6;
                } else {
                    // With 8 items, entry 6 enters the subclass scene. pendingLoad is set so that
                    // a later quit without soundOn opens alternateScene.
                    pendingLoad = true;
                    state = 0x8;
                }
                break;
            case 0x7:
                state = 0x6;
                break;
            }
        } else if (key == DeviceConfig.keySoftRight && hasPreview) {
            pendingLoad = true;
            state = 0x8;
        }
    }

    /**
     * Lets the scroll view consume the key first. Closing keys return to the help list and reset
     * the scroll, so the next entry opens at its top.
     */
    private void handleCursorKey(int key) {
        menuCursor.keyPressed(key);
        if (key == DeviceConfig.keySoftRight || key == DeviceConfig.keyFire
                || key == DeviceConfig.keyNum5) {
            state = 0x3;
            menuCursor.resetScroll();
        }
    }

    /**
     * Volume runs from 0 to 3 and is clamped rather than wrapped. Each change is applied
     * immediately, so pressing left at 0 re-applies 0.
     */
    private void handleLevelKey(int key) {
        if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4
                || key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2) {
            midlet.volumeLevel--;
            if (midlet.volumeLevel < 0) {
                midlet.volumeLevel = 0;
            }
            midlet.applyVolume();
        } else if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6
                || key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8) {
            midlet.volumeLevel++;
            if (midlet.volumeLevel > 3) {
                midlet.volumeLevel = 0x3;
            }
            midlet.applyVolume();
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    /**
     * The selector handles the key first, so movement happens even on keys that also change state.
     * Backing out resets the selection for the next visit.
     */
    private void handleSelectKey(int key) {
        selector.onKeyPressed(key);
        if (key == DeviceConfig.keySoftRight) {
            selector.reset();
            state = 0;
        } else if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5
                || key == DeviceConfig.keySoftLeft) {
            state = -3;
        }
    }

    /**
     * Confirming discards the save path and starts the new-game transition, stopping the music as
     * the menu's new-game entry does.
     */
    private void handleOverwriteKey(int key) {
        if (key == DeviceConfig.keySoftLeft) {
            state = 0x1;
            if (midlet.volumeLevel != 0) {
                try {
                    midlet.player.stop();
                } catch (MediaException err) {
                    err.printStackTrace();
                }
            }
        } else if (key == DeviceConfig.keySoftRight) {
            state = 0;
        }
    }

    /**
     * Any closing key returns to the main menu and resets the scroll position.
     */
    private void handleOptionKey(int key) {
        menuCursor.keyPressed(key);
        if (key == DeviceConfig.keySoftRight || key == DeviceConfig.keyFire
                || key == DeviceConfig.keyNum5) {
            state = 0;
            menuCursor.resetScroll();
        }
    }

    /**
     * The right soft key confirms leaving. With soundOn it shows state 13. With a preview it
     * enters the subclass scene with pendingExit and pendingLoad set. Otherwise it quits without
     * opening a scene.
     */
    private void handleExitKey(int key) {
        if (key == DeviceConfig.keySoftRight) {
            if (DeviceConfig.soundOn) {
                state = 0x0d;
            } else if (hasPreview) {
                pendingExit = true;
                pendingLoad = true;
                state = 0x08;
            } else {
                returnToMain = false;
                quitRequested = true;
            }
        } else if (key == DeviceConfig.keySoftLeft) {
            state = 0;
        }
    }

    /**
     * Title state 10. The left key picks volume 2 and applies it, and the right key picks 0
     * without applying it here. With soundOn, both go to the splash, which calls applyVolume when
     * it ends.
     */
    private void handleModeKey(int key) {
        if (key == DeviceConfig.keySoftLeft) {
            midlet.volumeLevel = 0x2;
            midlet.applyVolume();
            if (DeviceConfig.soundOn) {
                state = 0x9;
            } else {
                state = 0x0;
            }
        } else if (key == DeviceConfig.keySoftRight) {
            midlet.volumeLevel = 0;
            if (DeviceConfig.soundOn) {
                state = 0x9;
            } else {
                state = 0x0;
            }
        }
    }

    /**
     * Mirrors handleMainKey with screen regions. The intro test requires positive coordinates, so
     * the -999 sentinel and the initial 0,0 do not end the intro.
     */
    private void handleMainPointer(int x, int y) {
        if (introPhase && DeviceConfig.soundOn) {
            if (x > 0 && y > 0) {
                introPhase = false;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true)) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = menuItems.length - 1;
            }
            if (!hasSave && menuIndex == 1) {
                menuIndex = 0;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true)) {
            menuIndex++;
            if (menuIndex > menuItems.length - 1) {
                menuIndex = 0;
            }
            if (!hasSave && menuIndex == 1) {
                menuIndex = 2;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            switch (menuIndex) {
            case 0x0:
                if (hasSave) {
                    state = 0xffffffff;
                } else {
                    state = 0x1;
                    if (midlet.volumeLevel != 0) {
                        try {
                            midlet.player.stop();
                        } catch (MediaException err) {
                            err.printStackTrace();
                        }
                    }
                }
                break;
            case 0x1:
                state = 0x2;
                if (midlet.volumeLevel != 0) {
                    try {
                        midlet.player.stop();
                    } catch (MediaException err) {
                        err.printStackTrace();
                    }
                }
                break;
            case 0x2:
                state = 0x3;
                break;
            case 0x3:
                if (DeviceConfig.soundOn) {
                    state = 0x0c;
                } else {
                    state = 0x4;
                }
                break;
            case 0x4:
                if (DeviceConfig.soundOn) {
                    state = 0x4;
                } else {
                    state = 0x5;
                }
                break;
            case 0x5:
                if (menuItems.length == 6) {
                    state = 0x6;
                } else if (DeviceConfig.soundOn) {
                    state = 0x5;
                } else {
                    pendingLoad = false;
                    if (returnToMain) {
                        quitRequested = true;
                    } else {
                        midlet.openUrl(nextScene);
                    }
                }
                break;
            case 0x6:
                if (menuItems.length == 7) {
                    state = 0x6;
                } else {
                    pendingLoad = true;
                    state = 0x8;
                }
                break;
            case 0x7:
                state = 0x6;
                break;
            }
        } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSeven) && hasPreview) {
            pendingLoad = true;
            state = 0x8;
        }
    }

    /**
     * Pointer version of handleCursorKey. The indexSeven or indexFourAlt regions close the entry.
     */
    private void handleCursorPointer(int x, int y) {
        menuCursor.pointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt,
                        true)) {
            state = 0x3;
            menuCursor.resetScroll();
        }
    }

    /**
     * Pointer version of handleLevelKey with the same 0 to 3 clamp.
     */
    private void handleLevelPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true)) {
            midlet.volumeLevel--;
            if (midlet.volumeLevel < 0) {
                midlet.volumeLevel = 0;
            }
            midlet.applyVolume();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true)) {
            midlet.volumeLevel++;
            if (midlet.volumeLevel > 3) {
                midlet.volumeLevel = 0x3;
            }
            midlet.applyVolume();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    /**
     * Pointer version of handleOptionKey.
     */
    private void handleOptionPointer(int x, int y) {
        menuCursor.pointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt,
                        true)) {
            state = 0;
            menuCursor.resetScroll();
        }
    }

    /**
     * Pointer version of handleSelectKey. The selector sees the press before the region tests.
     */
    private void handleSelectPointer(int x, int y) {
        selector.onPointerPressed(x, y);
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            selector.reset();
            state = 0;
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)
                || DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            state = -3;
        }
    }

    /**
     * Pointer version of handleOverwriteKey.
     */
    private void handleOverwritePointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            state = 0x1;
            if (midlet.volumeLevel != 0) {
                try {
                    midlet.player.stop();
                } catch (MediaException err) {
                    err.printStackTrace();
                }
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            state = 0;
        }
    }

    /**
     * Pointer version of handleExitKey. indexSeven confirms and indexSix goes back.
     */
    private void handleExitPointer(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexSeven, true)) {
            if (DeviceConfig.soundOn) {
                state = 0x0d;
            } else if (hasPreview) {
                pendingExit = true;
                pendingLoad = true;
                state = 0x08;
            } else {
                returnToMain = false;
                quitRequested = true;
            }
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexSix, true)) {
            state = 0;
        }
    }

    /**
     * Pointer version of handleModeKey.
     */
    private void handleModePointer(int x, int y) {
        if (DrawUtil.inButton(x, y, DeviceConfig.indexSix)) {
            midlet.volumeLevel = 0x2;
            midlet.applyVolume();
            if (DeviceConfig.soundOn) {
                state = 0x9;
            } else {
                state = 0x0;
            }
        } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSeven)) {
            midlet.volumeLevel = 0;
            if (DeviceConfig.soundOn) {
                state = 0x9;
            } else {
                state = 0x0;
            }
        }
    }

    /**
     * Frame loop. It draws, dispatches input, flushes, and then paces itself.
     */
    public void run() {
        long lastTime = System.currentTimeMillis();
        while (running) {
            long currentTime = System.currentTimeMillis();
            if (DeviceConfig.screenWidth == 640 && this.getHeight() != 360) {
                // On this configuration, only a message with the device name is drawn on a 360 by
                // 640 area, and no input is dispatched.
                graphics.setClip(0, 0, 360, 640);
                graphics.setColor(0x00000000);
                graphics.fillRect(0, 0, 360, 640);
                graphics.setColor(0x00ffffff);
                graphics.drawString(DeviceConfig.deviceName, 180, 320, Graphics.TOP
                        | Graphics.HCENTER);
            } else synchronized (this) { // keys and hideNotify wait for the frame's state changes
                if (state == 0xb) {
                    drawPausePanel(graphics);
                } else {
                    drawFrame(graphics);
                }
                // Drawing happens before dispatch, so a state change made by input is first drawn
                // on the next frame. Single mode reads keys, dual mode reads the pointer, and
                // touch mode reads both, pointer first.
                if (DeviceConfig.screenMode == DeviceConfig.modeSingle) {
                    dispatchKey(pressedKey);
                    releaseKey(releasedKey);
                } else if (DeviceConfig.screenMode == DeviceConfig.modeDual) {
                    dispatchPointer();
                    releasePointer();
                } else if (DeviceConfig.screenMode == DeviceConfig.modeTouch) {
                    dispatchPointer();
                    releasePointer();
                    dispatchKey(pressedKey);
                    releaseKey(releasedKey);
                }
            }
            flushGraphics();
            long currentTime2 = System.currentTimeMillis();
            // Counts frames within a one-second window and restarts the count each second.
            if (currentTime2 - lastTime < 1000L) {
                frameCounter++;
            } else {
                frameCounter = 0;
                lastTime = currentTime2;
            }
            try {
                // Aims for 32 ms per frame: a 12 ms frame sleeps 20 ms. A frame that overran still
                // sleeps 10 ms so other threads get time.
                if (currentTime2 - currentTime < 32L) {
                    Thread.sleep(32L - (currentTime2 - currentTime));
                } else {
                    Thread.sleep(10L);
                }
            } catch (InterruptedException err) {
            }
        }
    }

    public final void startLoop() {
        // Set before the thread starts, so the loop condition is already true on its first check.
        running = true;
        new Thread(this).start();
    }

    private void drawFrame(Graphics g) {
        // Quit path. It picks a scene: with soundOn by useAlternateScene, otherwise by
        // pendingLoad. The scene is opened only when returnToMain is set. Then it mutes, releases
        // the menu's resources, stops the loop and ends the MIDlet. The return skips drawing
        // because the resources were just dropped.
        if (quitRequested) {
            if (returnToMain) {
                if (DeviceConfig.soundOn) {
                    if (useAlternateScene) {
                        midlet.openUrl(alternateScene);
                    } else {
                        midlet.openUrl(nextScene);
                    }
                } else if (pendingLoad) {
                    midlet.openUrl(alternateScene);
                } else {
                    midlet.openUrl(nextScene);
                }
            }
            midlet.volumeLevel = 0;
            midlet.applyVolume();
            clearResources();
            running = false;
            quitRequested = false;
            midlet.notifyDestroyed();
            return;
        }
        switch (state) {
        case 0x0:
            drawMenu(g);
            break;
        case 0x3:
            drawHelp(g);
            break;
        case 0xffffffff:
            drawOverwritePrompt(g);
            break;
        case 0x4:
            drawVolumeOption(g);
            break;
        case 0x5:
            drawInfoPanel(g);
            break;
        case 0x6:
            drawExitPrompt(g);
            break;
        // Exit screen for soundOn. Three text lines are stacked one font height plus 3 pixels
        // apart, and rows 2 and 3 of the soft key image are drawn at the bottom corners.
        case 0xd:
            g.setColor(0);
            g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
            g.drawImage(exitImage, DeviceConfig.screenWidth >> 1,
                    DeviceConfig.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            g.setColor(0x00ffffff);
            g.drawString("更多精彩游戏", DeviceConfig.screenWidth >> 1, (DeviceConfig.screenHeight >> 1)
                    - 30, Graphics.TOP | Graphics.HCENTER);
            g.drawString("尽在游戏频道", DeviceConfig.screenWidth >> 1, (DeviceConfig.screenHeight >> 1)
                            - 30 + (DeviceConfig.font.getHeight() + 3),
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString("wap.gamechannel.example", DeviceConfig.screenWidth >> 1, (DeviceConfig.screenHeight >> 1)
                            - 30 + (DeviceConfig.font.getHeight() + 3)
                            + (DeviceConfig.font.getHeight() + 3), Graphics.TOP
                            | Graphics.HCENTER);
            drawSoftKey(g, 0x0, DeviceConfig.screenHeight - 18, 0x2);
            drawSoftKey(g, DeviceConfig.screenWidth - 40, DeviceConfig.screenHeight - 18, 0x3);
            break;
        // The labels in the bottom corners match dispatchKey: the left soft key opens nextScene or
        // quits, and the right one returns to the menu.
        case 0xc:
            g.setColor(0);
            g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
            g.setColor(0x00ffffff);
            g.drawString("是否退出游戏", DeviceConfig.screenWidth >> 1,
                    (DeviceConfig.screenHeight >> 1) - 30, Graphics.TOP | Graphics.HCENTER);
            g.drawString("并进入更多游戏频道", DeviceConfig.screenWidth >> 1, (DeviceConfig.screenHeight >> 1)
                    - 30 + (DeviceConfig.font.getHeight() + 3), Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString("是", 2, DeviceConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("否", DeviceConfig.screenWidth - 2, DeviceConfig.screenHeight - 2, Graphics.BOTTOM
                    | Graphics.RIGHT);
            break;
        // The transitions keep running while the menu's resources are being released, because they
        // depend only on transition and midlet.
        case 0x1:
            drawTransition(g);
            break;
        case 0x2:
            drawTransitionSave(g);
            break;
        case 0x08:
            paintScene(g);
            break;
        case 0xa:
            drawTitle(g);
            break;
        case 0x9:
            drawSplash(g);
            break;
        case -3:
            drawSelector(g);
            break;
        }
    }

    /**
     * Main menu: the background image, then either the intro prompt or one menu entry on a bar.
     */
    private void drawMenu(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        g.drawImage(menuBackground, DeviceConfig.screenWidth >> 1,
                DeviceConfig.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        if (introPhase && DeviceConfig.soundOn) {
            blinkTick++;
            if (blinkTick < 15) {
                DrawUtil.drawOutlinedText(g, "按任意键进入游戏",
                        DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight - 40, Graphics.TOP
                                | Graphics.HCENTER, 0x00ffffff, 0x00000000);
            } else {
                if (blinkTick > 30) {
                    blinkTick = 0;
                }
            }
        } else {
            if (DeviceConfig.translucentMenuBar) {
                // The colour is ARGB with alpha 0xc8 (200 of 255), so the bar is partly
                // see-through over the background.
                DrawUtil.fillRect(g, menuX, menuY, DeviceConfig.screenWidth - (menuX << 1),
                        DeviceConfig.font.getHeight() + 3, 0xc8000000);
            } else {
                g.setColor(menuBackColor);
                g.fillRect(menuX, menuY, DeviceConfig.screenWidth - (menuX << 1),
                        DeviceConfig.font.getHeight() + 3);
            }
            // Entry 3 is red with soundOn, and highlightIndex overrides this for its own entry.
            if (menuIndex == 0x03 && DeviceConfig.soundOn) {
                g.setColor(0x00ff0000);
            } else {
                g.setColor(menuTextColor);
            }
            if (menuIndex == highlightIndex) {
                g.setColor(0x00ff0000);
            }
            g.drawString(menuItems[menuIndex], DeviceConfig.screenWidth >> 1, menuY + 1, Graphics.TOP
                    | Graphics.HCENTER);
            // The pulse bar width is three full-width characters of padding plus the label width,
            // centred. With 12-pixel characters and a 4-character label, k = 36 + 48 = 84, and on
            // a 240 screen the bar starts at 120 - 42 = 78.
            int k = 0;
            for (int i = 0; i < 3; i++) {
                k += DeviceConfig.font.charWidth('国');
            }
            for (int j = 0; j < menuItems[menuIndex].length(); j++) {
                k += DeviceConfig.font.charWidth(menuItems[menuIndex].charAt(j));
            }
            UiRenderer.drawPulseBar(g, (DeviceConfig.screenWidth >> 1)
                    - (k >> 1),
                    menuY + ((DeviceConfig.font.getHeight() + 3) >> 1)
                            - (UiRenderer.getChHeight() >> 1),
                    k, true);
            if (hasPreview) {
                g.drawImage(previewImage, DeviceConfig.screenWidth,
                        DeviceConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (DeviceConfig.pressImage != null) {
                // The full-screen clip is restored so an earlier narrower clip does not cut the
                // image.
                g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                g.drawImage(DeviceConfig.pressImage, 21, 93, 20);
            }
        }
    }

    /**
     * Title state 10. With soundOn it shows images and the soft key images from rows 0 and 1.
     * Otherwise softKeyLabels[0] is centred above the middle and labels [1] and [2] mark the left
     * and right soft keys used by handleModeKey.
     */
    private void drawTitle(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        if (DeviceConfig.soundOn) {
            g.drawImage(showImage, DeviceConfig.screenWidth >> 1, 30,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(xsImage, DeviceConfig.screenWidth >> 1, 30 + showImage.getHeight()
                    + 5, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(titleImage, DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight - 50,
                    Graphics.TOP | Graphics.HCENTER);
            drawSoftKey(g, 0, DeviceConfig.screenHeight - 18, 0);
            drawSoftKey(g, DeviceConfig.screenWidth - 40, DeviceConfig.screenHeight - 18, 1);
        } else {
            DrawUtil.drawOutlinedText(g, softKeyLabels[0],
                    DeviceConfig.screenWidth >> 1, (DeviceConfig.screenHeight >> 1)
                            - 30, Graphics.TOP | Graphics.HCENTER, 0x00ffffff,
                    0x00000000);
            DrawUtil.drawOutlinedText(g, softKeyLabels[1], 6,
                    DeviceConfig.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT, 0x00ffffff,
                    0x00000000);
            DrawUtil.drawOutlinedText(g, softKeyLabels[2],
                    DeviceConfig.screenWidth - 3, DeviceConfig.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT,
                    0x00ffffff, 0x00000000);
        }
    }

    /**
     * State 1. The transition is drawn every frame. Its threshold triggers once, because the flag
     * is cleared: it frees the menu's resources and starts a new game. When the transition
     * finishes, the loop is stopped and the handles are released.
     */
    private void drawTransition(Graphics g) {
        transition.render(g);
        if (transition.thresholdHit) {
            transition.thresholdHit = false;
            clearResources();
            System.gc();
            midlet.startGame(true);
        } else if (transition.finished) {
            midlet.applyVolume();
            // Cleared before releaseHandles nulls graphics, midlet and transition, so no later
            // frame draws with them.
            running = false;
            midlet.finishMenu();
            releaseHandles();
        }
    }

    /**
     * State 2. Without a save it behaves exactly like the new-game transition. With a save it
     * starts the game with false instead of true.
     */
    private void drawTransitionSave(Graphics g) {
        if (!hasSave) {
            drawTransition(g);
            return;
        }
        transition.render(g);
        if (transition.thresholdHit) {
            transition.thresholdHit = false;
            clearResources();
            System.gc();
            midlet.startGame(false);
        } else if (transition.finished) {
            midlet.applyVolume();
            running = false;
            midlet.finishMenu();
            releaseHandles();
        }
    }

    /**
     * buttonImage is a vertical strip of 40 by 17 cells. Shifting it up by index*17 inside a 40 by
     * 17 clip shows one cell; for index 2 the image is drawn 34 pixels higher. The full clip is
     * restored afterwards.
     */
    private void drawSoftKey(Graphics g, int x, int y, int index) {
        g.setClip(x, y, 40, 17);
        g.drawImage(buttonImage, x, y - index * 17, 20);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Advances one splash button by one call and draws its current frame. It returns true once the
     * call count reaches that button's entry in buttonHoldFrames, after which the button is no
     * longer drawn.
     */
    private boolean drawButtonFrame(Graphics g, int x, int y, int index) {
        boolean finished = false;
        // Buttons 0 and 1 start at counts 2 and 5, so they run ahead of button 2, which starts at
        // 0. Button 0 finishes on its 46th call (47 - 2 + 1), button 1 on its 33rd (37 - 5 + 1)
        // and button 2 on its 54th.
        if (buttonStates[index] == 0) {
            if (index == 1) {
                buttonStates[index] = 5;
            } else if (index == 0) {
                buttonStates[index] = 2;
            }
        }
        // Maps the count to frame 0, 1 or 2. Counts not listed, such as those above 53, leave the
        // previous frame index in place.
        switch (buttonStates[index]) {
        case 0x12:
        case 0x1b:
        case 0x21:
        case 0x27:
        case 0x2d:
        case 0x0:
        case 0x9:
        case 0x0a:
        case 0x0b:
        case 0x2:
        case 0x1:
        case 0x14:
        case 0x22:
        case 0x13:
        case 0x1c:
        case 0x28:
        case 0x30:
        case 0x33:
            buttonFrameIndex[index] = 0;
            break;
        case 0xc:
        case 0x0d:
        case 0x0e:
        case 0x15:
        case 0x16:
        case 0x17:
        case 0x5:
        case 0x4:
        case 0x3:
        case 0x23:
        case 0x1d:
        case 0x24:
        case 0x31:
        case 0x1e:
        case 0x29:
        case 0x2a:
        case 0x2e:
        case 0x34:
            buttonFrameIndex[index] = 1;
            break;
        case 0x10:
        case 0xf:
        case 0x11:
        case 0x19:
        case 0x1a:
        case 0x26:
        case 0x8:
        case 0x7:
        case 0x6:
        case 0x1f:
        case 0x20:
        case 0x18:
        case 0x2f:
        case 0x25:
        case 0x2b:
        case 0x2c:
        case 0x32:
        case 0x35:
            buttonFrameIndex[index] = 2;
            break;
        }
        if (buttonStates[index] >= buttonHoldFrames[index]) {
            finished = true;
        }
        if (!finished) {
            g.drawImage(buttonFrames[buttonFrameIndex[index]], x, y, 20);
        }
        // The count keeps rising after the button finishes, so later calls keep returning true.
        buttonStates[index]++;
        return finished;
    }

    /**
     * Only the scroll views in states 5 and -3 react to releases. The slot is reset every frame so
     * each release is forwarded once.
     */
    private void releaseKey(int key) {
        switch (state) {
        case 5:
            menuCursor.keyReleased(key);
            break;
        case -3:
            menuCursor.keyReleased(key);
            break;
        }
        releasedKey = -999;
    }

}
