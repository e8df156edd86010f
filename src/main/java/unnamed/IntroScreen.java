/*
 * Plays an intro cutscene as a state machine stepped by each draw call. It holds a black screen,
 * fades, and then reveals horizontal strips of a map image one after another, each grown downward
 * inside a clip rectangle. After each strip it waits for the player to confirm. The constructor
 * loads the images and sprites and starts a sound, and update() drops them all. Input only sets
 * skipRequested while ready is true, that is, while a strip is fully shown. drawWipe consumes that
 * flag, and the last step hands control to the owner's mapScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends BaseScreen {
    /**
     * State 0 is the black hold, -1 fades out, 1 and -2 show the first strip and fade in, 2 fades
     * out, and 3 to 6 show the later strips.
     */
    public int state;

    public Image background;

    public Image mapImage;

    public Sprite alSprite;

    public Sprite lightSprite;

    public Sprite npcSprite38;

    public Sprite npcSprite39;

    /**
     * Three x,y pairs where lightSprite is drawn each frame from state 2 on.
     */
    public int[] npcPositions = new int[]{
            55, 185,
            120, 185,
            185, 185
    };

    /**
     * Pixels of the current strip revealed so far; it grows by 2 per frame.
     */
    public int wipeProgress;

    public byte timer;

    public boolean skipRequested;

    public boolean ready;

    public IntroScreen(GameScreen2 menu) {
        super(menu);
        alSprite = new Sprite("/other/al.sprite", "/other/al.png");
        mapImage = DrawUtil.loadImage("/bigmap/w");
        background = DrawUtil.loadImage("/bigmap/bigmap");
        lightSprite = new Sprite("/xg/3.sprite", "/xg/3.png");
        lightSprite.setAction(0);
        npcSprite38 = new Sprite("/npc/38.sprite", "/npc/38.png");
        npcSprite38.setAction(1);
        npcSprite38.setPosition(120, 155);
        npcSprite39 = new Sprite("/npc/39.sprite", "/npc/39.png");
        npcSprite39.setAction(7);
        npcSprite39.setPosition(120, 185);
        menu.midlet.playSound("dongxue", true);
    }

    /**
     * Clears each sprite's image before dropping the sprite, so the pixel data is released too.
     * After this call, draw must not run for states that use these fields.
     */
    public final void update() {
        if (background != null) {
            background = null;
        }
        if (mapImage != null) {
            mapImage = null;
        }
        if (alSprite != null) {
            alSprite.image = null;
            alSprite = null;
        }
        if (lightSprite != null) {
            lightSprite.image = null;
            lightSprite = null;
        }
        if (npcSprite38 != null) {
            npcSprite38.image = null;
            npcSprite38 = null;
        }
        if (npcSprite39 != null) {
            npcSprite39.image = null;
            npcSprite39 = null;
        }
        if (npcPositions != null) {
            npcPositions = null;
        }
    }

    /**
     * Strips are 18-pixel rows of mapImage. For rows 8 to 14, wipeHeight is 108 and the image is
     * drawn 144 pixels up, so row 8 lands at clipY. The clip height wipeProgress then reveals it
     * top-down over 54 frames. Once the strip is full, the al sprite is drawn as a prompt and
     * ready is set. A pending skip then returns true. clearSkip zeroes wipeProgress for the next
     * strip; leaving it keeps the strip visible for the fade that follows.
     */
    private boolean drawWipe(Graphics g, int clipX, int clipY, int rowStart, int rowEnd, boolean clearSkip) {
        boolean stepComplete = false;
        // ready is cleared on every call, so input is ignored until the strip is fully revealed
        // again.
        ready = false;
        int wipeHeight = 18 * (rowEnd - rowStart);
        g.setClip(clipX, clipY, DeviceConfig.screenWidth, wipeProgress);
        g.drawImage(mapImage, clipX, clipY - rowStart * 18, 20);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        if (wipeProgress >= wipeHeight) {
            g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
            alSprite.setPosition((DeviceConfig.screenWidth >> 1) + 11, DeviceConfig.screenHeight - 2);
            alSprite.draw(g);
            alSprite.update();
            ready = true;
            if (skipRequested) {
                if (clearSkip) {
                    wipeProgress = 0;
                }
                skipRequested = false;
                stepComplete = true;
            }
        } else {
            wipeProgress += 2;
            // Any leftover request is discarded, so a strip can't be finished early.
            skipRequested = false;
        }
        return stepComplete;
    }

    public final void draw(Graphics g) {
        if (state != 0) {
            g.drawImage(background, DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight >> 1, 3);
            DrawUtil.fillRect(g, 0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight, -1509949440);
        }
        if (state >= 2) {
            // length >> 1 gives 3 pairs, read at indices 2i and 2i+1.
            for (int i = 0; i < npcPositions.length >> 1; i++) {
                lightSprite.setPosition(npcPositions[i + i], npcPositions[i + i + 1]);
                lightSprite.draw(g);
            }
            lightSprite.update();
            npcSprite38.update();
            npcSprite38.draw(g);
            npcSprite39.update();
            npcSprite39.draw(g);
        }
        switch (state) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                // The post-increment test first passes when timer is 6, so the black screen lasts
                // seven frames.
                if (timer++ > 5) {
                    state = -1;
                }
                break;
            case -1:
                if (DrawUtil.wipeOut(g)) {
                    state = 1;
                }
                break;
            case 1:
            case -2:
                // Once confirmed, state -2 keeps redrawing the strip, and drawWipe returns false
                // until another skip, while wipeIn runs to completion.
                if (drawWipe(g, 0, 100, 0, 8, false)) {
                    state = -2;
                }
                if (state == -2 && DrawUtil.wipeIn(g)) {
                    state = 2;
                }
                break;
            case 2:
                if (DrawUtil.wipeOut(g)) {
                    state = 3;
                    // The first strip kept its progress through the fade-in, so the counter is
                    // reset here.
                    wipeProgress = 0;
                }
                break;
            case 3:
                // Strips 3 and 4 share y 190 and clear their progress, so each replaces the
                // previous one.
                if (drawWipe(g, 0, 190, 8, 14, true)) {
                    state = 4;
                }
                break;
            case 4:
                if (drawWipe(g, 0, 190, 14, 19, true)) {
                    state = 5;
                }
                break;
            case 5:
            case 6:
                if (drawWipe(g, 0, 190, 19, 24, false)) {
                    state = 6;
                }
                // After the last strip is confirmed and faded, the owner is told to switch to its
                // map screen.
                if (state == 6 && DrawUtil.wipeIn(g)) {
                    owner.stateChanged = true;
                    owner.nextState = owner.mapScreen;
                }
                break;
            default:
                break;
        }
    }

    public final void keyPressed(int key) {
        if (!ready) {
            return;
        }
        // Only fire or the 5 key request a skip.
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5) {
            if (!skipRequested) {
                skipRequested = true;
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        if (!ready) {
            return;
        }
        // Any tap at positive coordinates counts as a skip.
        if (x > 0 && y > 0) {
            if (!skipRequested) {
                skipRequested = true;
            }
        }
    }
}
