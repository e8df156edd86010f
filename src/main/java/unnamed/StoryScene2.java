/*
 * Base class for scripted story scenes that are driven one frame at a time: a subclass's paint
 * advances a step counter and calls these helpers, each of which does one frame of work and
 * returns true once its action is complete. The helpers move party members and conversation NPCs
 * on the map, scroll the camera together with the layers, load talk scripts and type their lines
 * into dialog boxes with portraits, show narration and chapter titles, and run letterbox,
 * colour-flash, snow and CG effects. Map-relative coordinates are turned into screen positions by
 * adding game.map.offsetX/offsetY. Key and pointer input only sets skipRequested, and the next
 * text draw consumes it. dispose releases every loaded resource and realigns the party before the
 * scene is dropped.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class StoryScene2 {
    /**
     * Owning scene; gives access to the map, the party, the conversation and effect layers and the
     * shared indicator sprite, and is cleared by dispose unless a restart is flagged.
     */
    public Scene game;
    /**
     * Scene script position; drawDialogUntil increments it when a dialog range ends, so subclasses
     * can branch on it.
     */
    public int step;
    /**
     * Extra offset added to map.offsetY so the scroll start lines up with a multiple of
     * DeviceConfig.moveStep; reset to 0 when a vertical scroll arrives.
     */
    public int scrollRemainderY;
    public int scrollRemainderX;
    /**
     * Parsed talk script, one row per line, six fields per row as produced by splitFields.
     */
    public String[][] dialogLines;
    public Image[] headImages;
    /**
     * Nine layout values per loaded portrait, copied from DeviceConfig.frameRects and indexed like
     * headImages.
     */
    public int[][] headLayouts;
    /**
     * Current column of the small animated head icon; frameTick halves its speed. Every icon drawn
     * through drawAnimatedHead shares both counters.
     */
    public int headAnimOffset;
    public int frameTick;
    /**
     * Index of the dialogLines row being shown; it equals dialogLines.length once the script is
     * finished.
     */
    public int lineIndex;
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * Index of the first character on the current typewriter page; it moves forward by two lines'
     * worth of characters for each page.
     */
    private int charOffset;
    /**
     * Set when the current page reached the end of the line's text, so the next confirm moves on
     * to the next row instead of the next page.
     */
    private boolean lineEnded;
    /**
     * Raised by drawTypewriterText once the current row is fully shown and confirmed;
     * drawDialogLine consumes it and moves to the next row.
     */
    public boolean advanceLine;
    /**
     * True while the current text is fully displayed and waiting for the player; input handlers
     * only register a skip in this state.
     */
    public boolean textFinished;
    /**
     * Number of characters that fit on one dialog line, fixed at construction from the screen and
     * font widths.
     */
    public final int charsPerLine;
    public String[] textLines;
    public int textLineIndex;
    /**
     * Number of characters of the current narration line revealed so far; drawChapterTitle reuses
     * it as the title's grey brightness.
     */
    public int textCharIndex;
    /**
     * Pen position while narration is laid out; drawNarration resets it to 0 every frame and
     * rebuilds it.
     */
    public int drawX = 0;
    public int drawY = 0;
    public Sprite[] sprites;
    /**
     * Each row starts with an index into sprites, followed by x/y pairs in map coordinates.
     */
    public int[][] spriteSequences;
    /**
     * One flag per x/y pair of the matching sequence row; only enabled pairs are drawn.
     */
    public boolean[][] spriteSequenceFlags;
    public boolean drawSpritesOnTop;
    private Sprite[] effectSprites;
    /**
     * 0 while animateSpritePath waits before an effect, 1 while the effect plays; it is shared by
     * all effect sprites, so only one path animation can run at a time.
     */
    private byte effectState;
    public ScreenTransition transition;
    public Image cgImage;
    public int cgY;
    /**
     * Counter for waitTicks; because it is a byte, waits longer than 126 ticks never finish.
     */
    private byte waitTicks;
    /**
     * Position within the six-step red, white, black flash cycle of drawFadeStep.
     */
    public byte fadeStep;
    /**
     * Stage of flashIntoBattle: 0 reset, 1 and 2 for the two flash cycles, 3 to black out and
     * finish.
     */
    public byte fadePhase;
    /**
     * Current height of the top and bottom letterbox bars; drawFadeStep only fills the area
     * between them.
     */
    public int barHeight;
    /**
     * One row per flake holding x, y, fall limit, drift and fall speed, as set up in initSnow.
     */
    private int[][] snowFlakes;
    private Image snowImage;
    /**
     * Set by a key or pointer press while text is finished; the next text draw consumes it to
     * advance.
     */
    private boolean skipRequested;

    public StoryScene2(Scene game) {
        // Uses the pixel width of the given character as the unit: for example, a 240 pixel wide
        // screen with 12 pixel characters gives (240 - 24 - 10) / 12 = 17 characters per line. It
        // is computed before initialize runs.
        this.charsPerLine = (DeviceConfig.screenWidth - DeviceConfig.font.charWidth('\u56fd') * 2 - 10) / DeviceConfig.font.charWidth('\u56fd');
        this.game = game;
        // The abstract initialize runs inside this constructor, before any field initializers of
        // the subclass, so subclass fields set by initializers are not yet assigned when it
        // executes.
        this.initialize();
    }

    /**
     * Scene-specific setup, called once from the constructor after game and charsPerLine are set.
     */
    public abstract void initialize();

    /**
     * Called every frame; subclasses advance their script from here by calling the per-frame
     * helpers below.
     */
    public abstract void paint(Graphics g);

    /**
     * Takes a 1-based party member number and sets that member's hp and mp entries to their
     * maxima; member 1 uses index 0.
     */
    public static void restoreHpAndMp(int memberNumber) {
        UnitStats.hp[memberNumber - 1] = UnitStats.getMaxHp(memberNumber - 1);
        UnitStats.mp[memberNumber - 1] = UnitStats.getMaxMp(memberNumber - 1);
    }

    /**
     * Places a party member at map-relative coordinates and then applies the given action, so the
     * position and the pose change in the same frame.
     */
    public final void setCharPosition(int member, int x, int y, int action) {
        this.setCharPositionOffset(member, x, y);
        this.setSpriteFrame(member, action);
    }

    /**
     * Member 1 and 2 pick the first and second units; any other value, including invalid ones,
     * affects the third unit.
     */
    public final void setCharVisible(int member, boolean visible) {
        if (member == 1) {
            this.game.game.party.firstUnit.visible = visible;
        } else if (member == 2) {
            this.game.game.party.secondUnit.visible = visible;
        } else {
            this.game.game.party.thirdUnit.visible = visible;
        }

    }

    /**
     * Adds the map offsets so callers can give positions in map space; member numbers other than 1
     * to 3 are ignored.
     */
    public final void setCharPositionOffset(int member, int x, int y) {
        if (member == 1) {
            this.game.game.party.firstUnit.setPosition(x + this.game.map.offsetX, y + this.game.map.offsetY);
        } else if (member == 2) {
            this.game.game.party.secondUnit.setPosition(x + this.game.map.offsetX, y + this.game.map.offsetY);
        } else if (member == 3) {
            this.game.game.party.thirdUnit.setPosition(x + this.game.map.offsetX, y + this.game.map.offsetY);
        }

    }

    /**
     * For member 1 the action is also stored in party.mode, which the other members do not update.
     */
    public final void setSpriteFrame(int member, int action) {
        if (member == 1) {
            this.game.game.party.firstUnit.setAction(action);
            this.game.game.party.mode = action;
        } else if (member == 2) {
            this.game.game.party.secondUnit.setAction(action);
        } else if (member == 3) {
            this.game.game.party.thirdUnit.setAction(action);
        }

    }

    /**
     * Moves one step of DeviceConfig.moveStep per call toward a map-relative targetY and returns
     * true once the unit is at or above it. Walking uses action 1 and arrival switches to action
     * 5. A member number outside 1 to 3 moves nothing and always returns false.
     */
    public final boolean walkCharUp(int member, int targetY) {
        boolean arrived = false;
        switch (member) {
            case 1:
                if (this.game.game.party.firstUnit.y > targetY + this.game.map.offsetY) {
                    // The action is only set when it changes, so the walk animation keeps its
                    // current frame instead of restarting every step.
                    if (this.game.game.party.firstUnit.action != 1) {
                        this.game.game.party.firstUnit.setAction(1);
                    }

                    this.game.game.party.firstUnit.update();
                    this.game.game.party.firstUnit.moveBy(0, -DeviceConfig.moveStep);
                } else {
                    arrived = true;
                    // Arrival is only detected on the call after the unit passes the target, and
                    // the last step can overshoot by up to moveStep - 1 pixels when the distance
                    // is not a multiple of it.
                    this.game.game.party.firstUnit.setAction(5);
                }
                break;
            case 2:
                if (this.game.game.party.secondUnit.y > targetY + this.game.map.offsetY) {
                    if (this.game.game.party.secondUnit.action != 1) {
                        this.game.game.party.secondUnit.setAction(1);
                    }

                    this.game.game.party.secondUnit.update();
                    this.game.game.party.secondUnit.moveBy(0, -DeviceConfig.moveStep);
                } else {
                    arrived = true;
                    this.game.game.party.secondUnit.setAction(5);
                }
                break;
            case 3:
                if (this.game.game.party.thirdUnit.y > targetY + this.game.map.offsetY) {
                    if (this.game.game.party.thirdUnit.action != 1) {
                        this.game.game.party.thirdUnit.setAction(1);
                    }

                    this.game.game.party.thirdUnit.update();
                    this.game.game.party.thirdUnit.moveBy(0, -DeviceConfig.moveStep);
                } else {
                    arrived = true;
                    this.game.game.party.thirdUnit.setAction(5);
                }
                break;
            default:
                break;
        }

        return arrived;
    }

    /**
     * Same per-frame stepping as walkCharUp but downward: action 0 while moving, action 4 on
     * arrival once y is at or below targetY plus the map offset.
     */
    public final boolean walkCharDown(int member, int targetY) {
        boolean arrived = false;
        switch (member) {
            case 1:
                if (this.game.game.party.firstUnit.y < targetY + this.game.map.offsetY) {
                    if (this.game.game.party.firstUnit.action != 0) {
                        this.game.game.party.firstUnit.setAction(0);
                    }

                    this.game.game.party.firstUnit.update();
                    this.game.game.party.firstUnit.moveBy(0, DeviceConfig.moveStep);
                } else {
                    arrived = true;
                    this.game.game.party.firstUnit.setAction(4);
                }
                break;
            case 2:
                if (this.game.game.party.secondUnit.y < targetY + this.game.map.offsetY) {
                    if (this.game.game.party.secondUnit.action != 0) {
                        this.game.game.party.secondUnit.setAction(0);
                    }

                    this.game.game.party.secondUnit.update();
                    this.game.game.party.secondUnit.moveBy(0, DeviceConfig.moveStep);
                } else {
                    arrived = true;
                    this.game.game.party.secondUnit.setAction(4);
                }
                break;
            case 3:
                if (this.game.game.party.thirdUnit.y < targetY + this.game.map.offsetY) {
                    if (this.game.game.party.thirdUnit.action != 0) {
                        this.game.game.party.thirdUnit.setAction(0);
                    }

                    this.game.game.party.thirdUnit.update();
                    this.game.game.party.thirdUnit.moveBy(0, DeviceConfig.moveStep);
                } else {
                    arrived = true;
                    this.game.game.party.thirdUnit.setAction(4);
                }
                break;
            default:
                break;
        }

        return arrived;
    }

    /**
     * Horizontal version stepping left: action 2 while moving, action 6 once x is at or left of
     * targetX plus map.offsetX.
     */
    public final boolean walkCharLeft(int member, int targetX) {
        boolean arrived = false;
        switch (member) {
            case 1:
                if (this.game.game.party.firstUnit.x > targetX + this.game.map.offsetX) {
                    if (this.game.game.party.firstUnit.action != 2) {
                        this.game.game.party.firstUnit.setAction(2);
                    }

                    this.game.game.party.firstUnit.update();
                    this.game.game.party.firstUnit.moveBy(-DeviceConfig.moveStep, 0);
                } else {
                    arrived = true;
                    this.game.game.party.firstUnit.setAction(6);
                }
                break;
            case 2:
                if (this.game.game.party.secondUnit.x > targetX + this.game.map.offsetX) {
                    if (this.game.game.party.secondUnit.action != 2) {
                        this.game.game.party.secondUnit.setAction(2);
                    }

                    this.game.game.party.secondUnit.update();
                    this.game.game.party.secondUnit.moveBy(-DeviceConfig.moveStep, 0);
                } else {
                    arrived = true;
                    this.game.game.party.secondUnit.setAction(6);
                }
                break;
            case 3:
                if (this.game.game.party.thirdUnit.x > targetX + this.game.map.offsetX) {
                    if (this.game.game.party.thirdUnit.action != 2) {
                        this.game.game.party.thirdUnit.setAction(2);
                    }

                    this.game.game.party.thirdUnit.update();
                    this.game.game.party.thirdUnit.moveBy(-DeviceConfig.moveStep, 0);
                } else {
                    arrived = true;
                    this.game.game.party.thirdUnit.setAction(6);
                }
                break;
            default:
                break;
        }

        return arrived;
    }

    /**
     * Steps right: action 3 while moving, action 7 once x reaches targetX plus map.offsetX.
     */
    public final boolean walkCharRight(int member, int targetX) {
        boolean arrived = false;
        switch (member) {
            case 1:
                if (this.game.game.party.firstUnit.x < targetX + this.game.map.offsetX) {
                    if (this.game.game.party.firstUnit.action != 3) {
                        this.game.game.party.firstUnit.setAction(3);
                    }

                    this.game.game.party.firstUnit.update();
                    this.game.game.party.firstUnit.moveBy(DeviceConfig.moveStep, 0);
                } else {
                    arrived = true;
                    this.game.game.party.firstUnit.setAction(7);
                }
                break;
            case 2:
                if (this.game.game.party.secondUnit.x < targetX + this.game.map.offsetX) {
                    if (this.game.game.party.secondUnit.action != 3) {
                        this.game.game.party.secondUnit.setAction(3);
                    }

                    this.game.game.party.secondUnit.update();
                    this.game.game.party.secondUnit.moveBy(DeviceConfig.moveStep, 0);
                } else {
                    arrived = true;
                    this.game.game.party.secondUnit.setAction(7);
                }
                break;
            case 3:
                if (this.game.game.party.thirdUnit.x < targetX + this.game.map.offsetX) {
                    if (this.game.game.party.thirdUnit.action != 3) {
                        this.game.game.party.thirdUnit.setAction(3);
                    }

                    this.game.game.party.thirdUnit.update();
                    this.game.game.party.thirdUnit.moveBy(DeviceConfig.moveStep, 0);
                } else {
                    arrived = true;
                    this.game.game.party.thirdUnit.setAction(7);
                }
                break;
            default:
                break;
        }

        return arrived;
    }

    /**
     * Plays a one-shot animation for a direction and reports completion. Actor 100, 101 and 102
     * are the three party units; any other value indexes game.conversation.sprites. Directions 0
     * to 3 play actions 9, 8, 10 and 11, and when the last frame is reached they switch to 13, 12,
     * 14 and 15 and return true. Any other direction matches no case and returns false.
     */
    public final boolean stepCharAnimation(int actor, int direction) {
        boolean finished = false;
        switch (direction) {
            case 0:
                if (actor == 100) {
                    // The action is set only on the first call, so the frame counter keeps
                    // advancing on later calls instead of being reset to the start.
                    if (this.game.game.party.firstUnit.action != 9) {
                        this.game.game.party.firstUnit.setAction(9);
                    }

                    // This method never advances the frame; completion depends on the unit being
                    // updated elsewhere each frame.
                    if (this.game.game.party.firstUnit.frame == this.game.game.party.firstUnit.getFrameCount() - 1) {
                        this.game.game.party.firstUnit.setAction(13);
                        finished = true;
                    }
                } else if (actor == 101) {
                    if (this.game.game.party.secondUnit.action != 9) {
                        this.game.game.party.secondUnit.setAction(9);
                    }

                    if (this.game.game.party.secondUnit.frame == this.game.game.party.secondUnit.getFrameCount() - 1) {
                        this.game.game.party.secondUnit.setAction(13);
                        finished = true;
                    }
                } else if (actor == 102) {
                    if (this.game.game.party.thirdUnit.action != 9) {
                        this.game.game.party.thirdUnit.setAction(9);
                    }

                    if (this.game.game.party.thirdUnit.frame == this.game.game.party.thirdUnit.getFrameCount() - 1) {
                        this.game.game.party.thirdUnit.setAction(13);
                        finished = true;
                    }
                } else {
                    if (this.game.conversation.sprites[actor].action != 9) {
                        this.game.conversation.sprites[actor].setAction(9);
                    }

                    if (this.game.conversation.sprites[actor].frame == this.game.conversation.sprites[actor].getFrameCount() - 1) {
                        this.game.conversation.sprites[actor].setAction(13);
                        finished = true;
                    }
                }
                break;
            case 1:
                if (actor == 100) {
                    if (this.game.game.party.firstUnit.action != 8) {
                        this.game.game.party.firstUnit.setAction(8);
                    }

                    if (this.game.game.party.firstUnit.frame == this.game.game.party.firstUnit.getFrameCount() - 1) {
                        this.game.game.party.firstUnit.setAction(12);
                        finished = true;
                    }
                } else if (actor == 101) {
                    if (this.game.game.party.secondUnit.action != 8) {
                        this.game.game.party.secondUnit.setAction(8);
                    }

                    if (this.game.game.party.secondUnit.frame == this.game.game.party.secondUnit.getFrameCount() - 1) {
                        this.game.game.party.secondUnit.setAction(12);
                        finished = true;
                    }
                } else if (actor == 102) {
                    if (this.game.game.party.thirdUnit.action != 8) {
                        this.game.game.party.thirdUnit.setAction(8);
                    }

                    if (this.game.game.party.thirdUnit.frame == this.game.game.party.thirdUnit.getFrameCount() - 1) {
                        this.game.game.party.thirdUnit.setAction(12);
                        finished = true;
                    }
                } else {
                    if (this.game.conversation.sprites[actor].action != 8) {
                        this.game.conversation.sprites[actor].setAction(8);
                    }

                    if (this.game.conversation.sprites[actor].frame == this.game.conversation.sprites[actor].getFrameCount() - 1) {
                        this.game.conversation.sprites[actor].setAction(12);
                        finished = true;
                    }
                }
                break;
            case 2:
                if (actor == 100) {
                    if (this.game.game.party.firstUnit.action != 10) {
                        this.game.game.party.firstUnit.setAction(10);
                    }

                    if (this.game.game.party.firstUnit.frame == this.game.game.party.firstUnit.getFrameCount() - 1) {
                        this.game.game.party.firstUnit.setAction(14);
                        finished = true;
                    }
                } else if (actor == 101) {
                    if (this.game.game.party.secondUnit.action != 10) {
                        this.game.game.party.secondUnit.setAction(10);
                    }

                    if (this.game.game.party.secondUnit.frame == this.game.game.party.secondUnit.getFrameCount() - 1) {
                        this.game.game.party.secondUnit.setAction(14);
                        finished = true;
                    }
                } else if (actor == 102) {
                    if (this.game.game.party.thirdUnit.action != 10) {
                        this.game.game.party.thirdUnit.setAction(10);
                    }

                    if (this.game.game.party.thirdUnit.frame == this.game.game.party.thirdUnit.getFrameCount() - 1) {
                        this.game.game.party.thirdUnit.setAction(14);
                        finished = true;
                    }
                } else {
                    if (this.game.conversation.sprites[actor].action != 10) {
                        this.game.conversation.sprites[actor].setAction(10);
                    }

                    if (this.game.conversation.sprites[actor].frame == this.game.conversation.sprites[actor].getFrameCount() - 1) {
                        this.game.conversation.sprites[actor].setAction(14);
                        finished = true;
                    }
                }
                break;
            case 3:
                if (actor == 100) {
                    if (this.game.game.party.firstUnit.action != 11) {
                        this.game.game.party.firstUnit.setAction(11);
                    }

                    if (this.game.game.party.firstUnit.frame == this.game.game.party.firstUnit.getFrameCount() - 1) {
                        this.game.game.party.firstUnit.setAction(15);
                        finished = true;
                    }
                } else if (actor == 101) {
                    if (this.game.game.party.secondUnit.action != 11) {
                        this.game.game.party.secondUnit.setAction(11);
                    }

                    if (this.game.game.party.secondUnit.frame == this.game.game.party.secondUnit.getFrameCount() - 1) {
                        this.game.game.party.secondUnit.setAction(15);
                        finished = true;
                    }
                } else if (actor == 102) {
                    if (this.game.game.party.thirdUnit.action != 11) {
                        this.game.game.party.thirdUnit.setAction(11);
                    }

                    if (this.game.game.party.thirdUnit.frame == this.game.game.party.thirdUnit.getFrameCount() - 1) {
                        this.game.game.party.thirdUnit.setAction(15);
                        finished = true;
                    }
                } else {
                    if (this.game.conversation.sprites[actor].action != 11) {
                        this.game.conversation.sprites[actor].setAction(11);
                    }

                    if (this.game.conversation.sprites[actor].frame == this.game.conversation.sprites[actor].getFrameCount() - 1) {
                        this.game.conversation.sprites[actor].setAction(15);
                        finished = true;
                    }
                }
        }

        return finished;
    }

    /**
     * Like setCharPosition but for a conversation sprite: the position is converted from map to
     * screen space before the action is applied.
     */
    public final void setNpcPosition(int actor, int x, int y, int action) {
        this.game.conversation.sprites[actor].setPosition(x + this.game.map.offsetX, y + this.game.map.offsetY);
        this.game.conversation.sprites[actor].setAction(action);
    }

    public final void setNpcAction(int actor, int action) {
        this.game.conversation.sprites[actor].setAction(action);
    }

    public final void setNpcVisible(int actor, boolean visible) {
        this.game.conversation.sprites[actor].visible = visible;
    }

    /**
     * Moves the NPC by a raw screen delta, without adding any map offset.
     */
    private void moveActor(int actor, int dx, int dy) {
        this.game.conversation.sprites[actor].moveBy(dx, dy);
    }

    /**
     * NPC counterpart of walkCharUp: one moveStep per call with action 1, then action 5 and true
     * once y is at or above targetY plus map.offsetY.
     */
    public final boolean walkNpcUp(int actor, int targetY) {
        boolean arrived = false;
        if (this.game.conversation.sprites[actor].y > targetY + this.game.map.offsetY) {
            if (this.game.conversation.sprites[actor].action != 1) {
                this.game.conversation.sprites[actor].setAction(1);
            }

            this.game.conversation.sprites[actor].update();
            this.moveActor(actor, 0, -DeviceConfig.moveStep);
        } else {
            arrived = true;
            this.game.conversation.sprites[actor].setAction(5);
        }

        return arrived;
    }

    /**
     * Steps the NPC down with action 0 and switches to action 4 and returns true once y reaches
     * targetY plus map.offsetY.
     */
    public final boolean walkNpcDown(int actor, int targetY) {
        boolean arrived = false;
        if (this.game.conversation.sprites[actor].y < targetY + this.game.map.offsetY) {
            if (this.game.conversation.sprites[actor].action != 0) {
                this.game.conversation.sprites[actor].setAction(0);
            }

            this.game.conversation.sprites[actor].update();
            this.moveActor(actor, 0, DeviceConfig.moveStep);
        } else {
            arrived = true;
            this.game.conversation.sprites[actor].setAction(4);
        }

        return arrived;
    }

    /**
     * Steps the NPC left with action 2 and switches to action 6 once x is at or left of the target
     * in screen space.
     */
    public final boolean walkNpcLeft(int actor, int targetX) {
        boolean arrived = false;
        if (this.game.conversation.sprites[actor].x > targetX + this.game.map.offsetX) {
            if (this.game.conversation.sprites[actor].action != 2) {
                this.game.conversation.sprites[actor].setAction(2);
            }

            this.game.conversation.sprites[actor].update();
            this.moveActor(actor, -DeviceConfig.moveStep, 0);
        } else {
            arrived = true;
            this.game.conversation.sprites[actor].setAction(6);
        }

        return arrived;
    }

    /**
     * Steps the NPC right with action 3 and switches to action 7 once x reaches targetX plus
     * map.offsetX.
     */
    public final boolean walkNpcRight(int actor, int targetX) {
        boolean arrived = false;
        if (this.game.conversation.sprites[actor].x < targetX + this.game.map.offsetX) {
            if (this.game.conversation.sprites[actor].action != 3) {
                this.game.conversation.sprites[actor].setAction(3);
            }

            this.game.conversation.sprites[actor].update();
            this.moveActor(actor, DeviceConfig.moveStep, 0);
        } else {
            arrived = true;
            this.game.conversation.sprites[actor].setAction(7);
        }

        return arrived;
    }

    /**
     * Jumps the camera and then makes each layer that exists recompute its sprite positions from
     * the new map offsets; skipping the refresh would leave sprites drawn at their old screen
     * positions.
     */
    public final void setCamera(int x, int y) {
        this.game.map.moveCamera(x, y);
        if (this.game.effectLayer != null) {
            this.game.effectLayer.updatePositions();
        }

        if (this.game.conversation != null) {
            this.game.conversation.updatePositions();
        }

        if (this.game.textLayer != null) {
            this.game.textLayer.updatePositions();
        }

    }

    /**
     * The && short-circuits, so the camera first finishes the vertical scroll and only then starts
     * moving horizontally, one step per call; it returns true only on a call where both axes
     * report arrival.
     */
    public final boolean scrollCameraTo(int x, int y) {
        boolean arrived = false;
        if (this.scrollCameraY(y) && this.scrollCameraX(x)) {
            arrived = true;
        }

        return arrived;
    }

    /**
     * Scrolls the map one moveStep per call toward targetY and returns true once it is there. Both
     * the current position (through scrollRemainderY) and the target are first rounded up to
     * multiples of moveStep. For example, with moveStep 4, offsetY 10 and target 13, the remainder
     * becomes 2 and the target 16. Since 12 < 16 the offset becomes 14. On the next call 14 + 2 =
     * 16 is reached, the remainder is reset and true is returned.
     */
    public final boolean scrollCameraY(int targetY) {
        while ((this.game.map.offsetY + this.scrollRemainderY) % DeviceConfig.moveStep != 0) {
            ++this.scrollRemainderY;
        }

        while (targetY % DeviceConfig.moveStep != 0) {
            ++targetY;
        }

        int step;
        if (this.game.map.offsetY + this.scrollRemainderY > targetY) {
            step = -DeviceConfig.moveStep;
        } else {
            if (this.game.map.offsetY + this.scrollRemainderY >= targetY) {
                this.scrollRemainderY = 0;
                return true;
            }

            step = DeviceConfig.moveStep;
        }

        // The offset, the other layers and every existing party unit are all shifted by the same
        // step so the units stay fixed relative to the map while the view moves.
        this.game.map.offsetY += step;
        this.game.shiftLayersY(step);
        if (this.game.game.party.firstUnit != null) {
            this.game.game.party.firstUnit.moveBy(0, step);
        }

        if (this.game.game.party.secondUnit != null) {
            this.game.game.party.secondUnit.moveBy(0, step);
        }

        if (this.game.game.party.thirdUnit != null) {
            this.game.game.party.thirdUnit.moveBy(0, step);
        }

        return false;
    }

    /**
     * Horizontal twin of scrollCameraY: it uses scrollRemainderX, rounds both values up to
     * moveStep multiples, shifts the layers and units by one step per call and returns true on
     * arrival.
     */
    public final boolean scrollCameraX(int targetX) {
        while ((this.game.map.offsetX + this.scrollRemainderX) % DeviceConfig.moveStep != 0) {
            ++this.scrollRemainderX;
        }

        while (targetX % DeviceConfig.moveStep != 0) {
            ++targetX;
        }

        int step;
        if (this.game.map.offsetX + this.scrollRemainderX > targetX) {
            step = -DeviceConfig.moveStep;
        } else {
            if (this.game.map.offsetX + this.scrollRemainderX >= targetX) {
                this.scrollRemainderX = 0;
                return true;
            }

            step = DeviceConfig.moveStep;
        }

        this.game.map.offsetX += step;
        this.game.shiftLayersX(step);
        if (this.game.game.party.firstUnit != null) {
            this.game.game.party.firstUnit.moveBy(step, 0);
        }

        if (this.game.game.party.secondUnit != null) {
            this.game.game.party.secondUnit.moveBy(step, 0);
        }

        if (this.game.game.party.thirdUnit != null) {
            this.game.game.party.thirdUnit.moveBy(step, 0);
        }

        return false;
    }

    /**
     * Reads a bundled UTF-8 text resource into a buffer of (sizeKb + 1) KB after skipping three
     * bytes. The whole buffer is decoded, so the unused tail becomes NUL characters after the
     * text. Any exception, including a missing resource, is printed, and the initial empty result
     * is returned.
     */
    private String readTextResource(String path, int sizeKb) {
        String result = "";
        InputStream in = null;
        byte[] buffer = new byte[1024 * (sizeKb + 1)];

        try {
            in = this.getClass().getResourceAsStream(path);
            // skip the UTF-8 byte order mark
            in.skip(3L);
            // a stream may give the script in several reads
            int read = 0;
            int n;
            // Reads until the buffer is full or the stream reports no more data; text longer than
            // the buffer is cut off.
            while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0) {
                read += n;
            }
            in.close();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            System.out.println((new StringBuffer("readUTF Error:")).append(e.toString()).toString());
        }

        return result;
    }

    // fields are separated by '/', a field reading "n" stands for null
    private static String[] splitFields(StringBuffer line) {
        // A line has exactly six fields; fields with no text stay empty strings rather than null.
        StringBuffer[] fields = new StringBuffer[6];

        int field;
        for (field = 0; field < fields.length; ++field) {
            fields[field] = new StringBuffer();
        }

        field = 0;

        int i;
        for (i = 0; i < line.length(); ++i) {
            // Carriage returns are dropped, so script files with CRLF line endings split the same
            // way as LF files.
            if (line.charAt(i) != '\r') {
                if (line.charAt(i) == '/') {
                    ++field;
                } else {
                    fields[field].append(line.charAt(i));
                }
            }
        }

        String[] result = new String[6];

        for (i = 0; i < result.length; ++i) {
            if (fields[i].toString().equals("n")) {
                result[i] = null;
            } else {
                result[i] = fields[i].toString();
            }
        }

        return result;
    }

    /**
     * Loads /talk/<scriptId>.txt and returns one six-field row per newline in the file. The row
     * count counts every newline in the buffer, while line text is only collected up to the first
     * '*', so rows after that marker are empty and split into six empty fields.
     */
    public final String[][] loadTalkScript(int scriptId, int sizeKb) {
        int lineCount = 0;
        StringBuffer text = new StringBuffer();

        try {
            text.append(this.readTextResource((new StringBuffer("/talk/")).append(scriptId).append(".txt").toString(), sizeKb));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int i;
        for (i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '\n') {
                ++lineCount;
            }
        }

        StringBuffer[] lines = new StringBuffer[lineCount];

        for (i = 0; i < lines.length; ++i) {
            lines[i] = new StringBuffer();
        }

        int line = 0;

        // the script ends at the first '*'
        for (i = 0; i < text.length() && text.charAt(i) != '*'; ++i) {
            if (text.charAt(i) == '\n') {
                ++line;
            } else {
                lines[line].append(text.charAt(i));
            }
        }

        // Each row is replaced by the array returned by splitFields, so the six-element rows
        // allocated here are discarded.
        String[][] result = new String[lineCount][6];

        for (i = 0; i < lines.length; ++i) {
            for (int j = 0; j < result.length; ++j) {
                result[i] = splitFields(lines[i]);
            }
        }

        return result;
    }

    /**
     * Copies the first six field references of each row into a fresh array, so later changes to
     * the outer array passed in do not affect the loaded script.
     */
    public final void setDialogLines(String[][] lines) {
        this.dialogLines = new String[lines.length][6];

        for (int i = 0; i < this.dialogLines.length; ++i) {
            this.dialogLines[i][0] = lines[i][0];
            this.dialogLines[i][1] = lines[i][1];
            this.dialogLines[i][2] = lines[i][2];
            this.dialogLines[i][3] = lines[i][3];
            this.dialogLines[i][4] = lines[i][4];
            this.dialogLines[i][5] = lines[i][5];
        }

    }

    /**
     * Loads /head/<id> for each id and copies the nine frameRects values for that id. Indexes into
     * both arrays are the portrait numbers used in dialog field 2.
     */
    public final void loadHeadImages(int[] headIds) {
        this.headImages = new Image[headIds.length];

        for (int i = 0; i < this.headImages.length; ++i) {
            this.headImages[i] = DrawUtil.loadImage((new StringBuffer("/head/")).append(headIds[i]).toString());
        }

        this.headLayouts = new int[headIds.length][9];

        for (int i = 0; i < this.headLayouts.length; ++i) {
            this.headLayouts[i][0] = DeviceConfig.frameRects[headIds[i]][0];
            this.headLayouts[i][1] = DeviceConfig.frameRects[headIds[i]][1];
            this.headLayouts[i][2] = DeviceConfig.frameRects[headIds[i]][2];
            this.headLayouts[i][3] = DeviceConfig.frameRects[headIds[i]][3];
            this.headLayouts[i][4] = DeviceConfig.frameRects[headIds[i]][4];
            this.headLayouts[i][5] = DeviceConfig.frameRects[headIds[i]][5];
            this.headLayouts[i][6] = DeviceConfig.frameRects[headIds[i]][6];
            this.headLayouts[i][7] = DeviceConfig.frameRects[headIds[i]][7];
            this.headLayouts[i][8] = DeviceConfig.frameRects[headIds[i]][8];
        }

    }

    /**
     * Draws one cell of an animated sheet: the clip is the cell, and the sheet is shifted left by
     * headAnimOffset cells and up by row times the cell height from timerPos[1]. The column
     * advances every second call and wraps at frameCount. With frameCount 4 the columns go
     * 0,0,1,1,2,2,3,3,0. The clip is restored to the full screen afterwards.
     */
    private void drawAnimatedHead(Image image, int x, int y, int width, int height, Graphics g, int frameCount, int row) {
        g.setClip(x, y, width, height);
        g.drawImage(image, x - width * this.headAnimOffset, y - row * DeviceConfig.timerPos[1], 20);
        ++this.frameTick;
        if (this.frameTick % 2 == 0) {
            ++this.headAnimOffset;
        }

        if (this.headAnimOffset == frameCount) {
            this.headAnimOffset = 0;
            this.frameTick = 0;
        }

        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Places the head icon over a speaker. Targets -1 to -3 are party units, -4 draws nothing,
     * values of 100 and up index effectLayer.npcs[target - 100], and other values index the
     * conversation sprites. When no conversation sprites are loaded, the icon is drawn at 0,0. The
     * image drawn is game.background, with the cell size and frame count taken from
     * DeviceConfig.timerPos.
     */
    private void drawHeadIcon(Graphics g, int target, int row) {
        int x = 0;
        int y = 0;
        if (target == -1) {
            x = spriteLeft(this.game.game.party.firstUnit);
            y = spriteTop(this.game.game.party.firstUnit);
        } else if (target == -2) {
            x = spriteLeft(this.game.game.party.secondUnit);
            y = spriteTop(this.game.game.party.secondUnit);
        } else if (target == -3) {
            x = spriteLeft(this.game.game.party.thirdUnit);
            y = spriteTop(this.game.game.party.thirdUnit);
        } else {
            if (target == -4) {
                return;
            }

            if (target >= 100) {
                x = spriteLeft(this.game.effectLayer.npcs[target - 100].sprite);
                y = spriteTop(this.game.effectLayer.npcs[target - 100].sprite);
            } else if (this.game.conversation.sprites != null) {
                x = spriteLeft(this.game.conversation.sprites[target]);
                y = spriteTop(this.game.conversation.sprites[target]);
            }
        }

        this.drawAnimatedHead(this.game.background, x, y, DeviceConfig.timerPos[0], DeviceConfig.timerPos[1], g, DeviceConfig.timerPos[2], row);
    }

    /**
     * Centres an icon cell of width timerPos[0] horizontally on the sprite's x.
     */
    private static int spriteLeft(Sprite sprite) {
        return sprite.x - (DeviceConfig.timerPos[0] >> 1);
    }

    /**
     * Puts the icon cell directly above the sprite: its y minus the sprite height and one cell
     * height.
     */
    private static int spriteTop(Sprite sprite) {
        return sprite.y - sprite.getHeight() - DeviceConfig.timerPos[1];
    }

    // '+' starts a highlighted run of characters and '#' ends it; both markers are removed
    private void drawTypewriterText(StringBuffer text, int x, int y, Graphics g) {
        // Draws one page of up to two lines of the given text, starting at charOffset, and handles
        // advancing. The markers are first stripped and recorded as colour-change indices. For
        // "ab+cd#e" the text becomes "abcde", with red starting at index 2 and white at index 4.
        // The colour set on g carries over to characters after a switch point until the next
        // switch point.
        this.cursorX = 0;
        this.cursorY = 0;
        this.textFinished = false;
        Vector highlightIndices = new Vector();
        Vector normalIndices = new Vector();
        boolean highlighted = false;

        int i;
        for (i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '+') {
                highlighted = true;
                text.deleteCharAt(i);
            }

            if (i < text.length() && text.charAt(i) == '#') {
                highlighted = false;
                normalIndices.addElement((new StringBuffer(String.valueOf(i))).toString());
                // Decrementing i makes the loop look at the character that moved into this slot,
                // so a marker that directly follows another one is not skipped.
                text.deleteCharAt(i--); // the character shifted into i is looked at again
            }

            if (highlighted) {
                highlightIndices.addElement((new StringBuffer(String.valueOf(i))).toString());
            }
        }

        // Walks exactly 2 * charsPerLine slots; at charsPerLine the cursor wraps to the second
        // line, one font height plus 2 pixels lower.
        for (i = 0; i < this.charsPerLine << 1; ++i) {
            if (i == this.charsPerLine) {
                this.cursorX = 0;
                this.cursorY += DeviceConfig.font.getHeight() + 2;
            }

            int j;
            for (j = 0; j < highlightIndices.size(); ++j) {
                if (i + this.charOffset == Integer.parseInt(highlightIndices.elementAt(j).toString())) {
                    g.setColor(DeviceConfig.colorRed);
                }
            }

            for (j = 0; j < normalIndices.size(); ++j) {
                if (i + this.charOffset == Integer.parseInt(normalIndices.elementAt(j).toString())) {
                    g.setColor(DeviceConfig.colorWhite);
                }
            }

            if (i + this.charOffset < text.length()) {
                g.drawChar(text.charAt(i + this.charOffset), x + this.cursorX, y + this.cursorY, 20);
                this.cursorX += DeviceConfig.font.charWidth(text.charAt(i + this.charOffset));
            } else {
                // Running past the end, or drawing the final character, marks that this page shows
                // the end of the line.
                this.lineEnded = true;
            }

            if (i + this.charOffset + 1 == text.length()) {
                this.lineEnded = true;
            }
        }

        // Draws the shared indicator sprite below the second text line at the right edge and
        // animates it each frame.
        this.game.playerSprite.setPosition(DeviceConfig.screenWidth - 3, y + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3);
        this.game.playerSprite.draw(g);
        this.game.playerSprite.update();
        this.textFinished = true;
        // With auto-advance the next page or row is requested on every draw; otherwise this only
        // happens after a confirm press, and textFinished is cleared so the press cannot count
        // twice.
        if (DeviceConfig.autoAdvanceText) {
            if (this.lineEnded) {
                this.advanceLine = true;
            } else {
                this.charOffset += this.charsPerLine << 1;
            }
        } else if (this.skipRequested) {
            if (this.lineEnded) {
                this.advanceLine = true;
            } else {
                this.charOffset += this.charsPerLine << 1;
            }

            this.textFinished = false;
        }

        if (this.skipRequested) {
            this.skipRequested = false;
        }

    }

    /**
     * Draws the current dialog row and returns true only when every row has been shown. Field 0 is
     * the text, field 1 goes to the bubble renderer, field 2 is a portrait index, null or -1 for a
     * centred panel, field 3 is an expression frame or -1, and fields 4 and 5 are the head icon
     * target and row. With a font height of 12 the box is 2 * 12 + 14 = 38 pixels tall, and the
     * text starts 32 pixels above the bottom.
     */
    public final boolean drawDialogLine(Graphics g) {
        if (this.lineIndex == this.dialogLines.length) {
            return true;
        } else {
            if (this.dialogLines[this.lineIndex][2] == null) {
                // With no portrait field, the bubble is drawn unless field 1 is "cg"; with a
                // portrait, it is drawn unless the portrait field is -1.
                if (!this.dialogLines[this.lineIndex][1].equals("cg")) {
                    UiRenderer.drawTextBubble(g, this.dialogLines[this.lineIndex][1], true);
                }
            } else if (Integer.parseInt(this.dialogLines[this.lineIndex][2]) != -1) {
                UiRenderer.drawTextBubble(g, this.dialogLines[this.lineIndex][1], false);
            }

            if (this.dialogLines[this.lineIndex][4] != null) {
                this.drawHeadIcon(g, Integer.parseInt(this.dialogLines[this.lineIndex][4]), Integer.parseInt(this.dialogLines[this.lineIndex][5]));
            }

            int boxHeight;
            int boxTop;
            if (this.dialogLines[this.lineIndex][2] != null) {
                if (Integer.parseInt(this.dialogLines[this.lineIndex][2]) == -1) {
                    boxHeight = 6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3;
                    // For -1 the box is centred vertically, for example (320 >> 1) - (38 >> 1) =
                    // 141 on a 320 pixel screen, and no portrait is drawn.
                    boxTop = (DeviceConfig.screenHeight >> 1) - (boxHeight >> 1);
                    UiRenderer.drawTextPanel(g, Integer.parseInt(this.dialogLines[this.lineIndex][2]));
                    this.drawTypewriterText(new StringBuffer(this.dialogLines[this.lineIndex][0]), 6, boxTop + 6, g);
                } else {
                    if (this.dialogLines[this.lineIndex][2] == null) {
                        return false;
                    }

                    if (Integer.parseInt(this.dialogLines[this.lineIndex][2]) == -1) {
                        return false;
                    }

                    // Draws the base portrait at the bottom left, clipped to the width and height
                    // in layout entries 0 and 1.
                    g.setClip(0, DeviceConfig.screenHeight - this.headImages[Integer.parseInt(this.dialogLines[this.lineIndex][2])].getHeight(), this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][0], this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][1]);
                    g.drawImage(this.headImages[Integer.parseInt(this.dialogLines[this.lineIndex][2])], 0, DeviceConfig.screenHeight - this.headImages[Integer.parseInt(this.dialogLines[this.lineIndex][2])].getHeight(), 20);
                    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                    if (Integer.parseInt(this.dialogLines[this.lineIndex][3]) != -1) {
                        // Overlays an expression cell: entries 4 and 5 offset the clip, entries 6
                        // and 7 are the cell size, and entry 8 is the divisor. The frame divided
                        // by entry 8 picks the horizontal cell and the remainder picks the
                        // vertical cell. Frame 5 with entry 8 equal to 3 and cells of 20 by 16
                        // shifts the sheet 20 left and 32 up from the origin in entries 2 and 3.
                        g.setClip(0 + this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][4], DeviceConfig.screenHeight - this.headImages[Integer.parseInt(this.dialogLines[this.lineIndex][2])].getHeight() + this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][5], this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][6], this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][7]);
                        g.drawImage(this.headImages[Integer.parseInt(this.dialogLines[this.lineIndex][2])], 0 + this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][2] - Integer.parseInt(this.dialogLines[this.lineIndex][3]) / this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][8] * this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][6], DeviceConfig.screenHeight - this.headImages[Integer.parseInt(this.dialogLines[this.lineIndex][2])].getHeight() + this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][3] - Integer.parseInt(this.dialogLines[this.lineIndex][3]) % this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][8] * this.headLayouts[Integer.parseInt(this.dialogLines[this.lineIndex][2])][7], 20);
                    }

                    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                    boxHeight = 6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3;
                    UiRenderer.drawTextPanel(g, Integer.parseInt(this.dialogLines[this.lineIndex][2]));
                    this.drawTypewriterText(new StringBuffer(this.dialogLines[this.lineIndex][0]), 6, DeviceConfig.screenHeight - boxHeight + 6, g);
                }
            } else {
                UiRenderer.drawTextPanel(g, 0);
                boxHeight = 6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3;
                this.drawTypewriterText(new StringBuffer(this.dialogLines[this.lineIndex][0]), 6, DeviceConfig.screenHeight - boxHeight + 6, g);
            }

            // Moving to the next row resets the page offset and end flag, so the new row starts
            // typing from its first page.
            if (this.advanceLine) {
                this.advanceLine = false;
                ++this.lineIndex;
                this.charOffset = 0;
                this.lineEnded = false;
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Keeps drawing dialog rows until lineIndex equals endLine, then increments step once and
     * returns true; endLine is compared before drawing, so the row at endLine is not drawn by this
     * call.
     */
    public final boolean drawDialogUntil(Graphics g, int endLine) {
        boolean reached = false;
        if (this.lineIndex == endLine) {
            reached = true;
            ++this.step;
        } else {
            this.drawDialogLine(g);
        }

        return reached;
    }

    /**
     * Replaces the narration lines with a copy of the given array and restarts the reveal at the
     * first character of the first line.
     */
    public final void showNarration(String[] lines) {
        if (this.textLines != null) {
            for (int i = 0; i < this.textLines.length; ++i) {
                this.textLines[i] = null;
            }

            this.textLines = null;
        }

        this.textLines = new String[lines.length];

        for (int i = 0; i < this.textLines.length; ++i) {
            this.textLines[i] = lines[i];
        }

        this.textLineIndex = 0;
        this.textCharIndex = 0;
        this.drawX = 0;
        this.drawY = 0;
    }

    /**
     * Clears the screen to black and reveals one more character of the current narration line per
     * call. A fully shown line waits with the indicator sprite until a confirm, or until
     * auto-advance is on, and then moves to the next line. Returns true, after resetting the
     * counters, on the call after the last line was confirmed.
     */
    public final boolean drawNarration(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        g.setColor(16777215);
        this.drawX = 0;
        this.drawY = 0;
        this.textFinished = false;
        if (this.textLineIndex == this.textLines.length) {
            this.textLineIndex = 0;
            this.textCharIndex = 0;
            this.drawX = 0;
            this.drawY = 0;
            return true;
        } else {
            if (this.textCharIndex < this.textLines[this.textLineIndex].length()) {
                ++this.textCharIndex;
            } else {
                this.textFinished = true;
                if (!this.skipRequested && !DeviceConfig.autoAdvanceText) {
                    this.game.playerSprite.setPosition((DeviceConfig.screenWidth >> 1) + 11, DeviceConfig.screenHeight - 2);
                    this.game.playerSprite.draw(g);
                    this.game.playerSprite.update();
                } else {
                    // Moving to the next line sets textCharIndex to 0, so this frame draws nothing
                    // and the following frames start revealing the new line.
                    ++this.textLineIndex;
                    this.textCharIndex = 0;
                    this.drawX = 0;
                    this.drawY = 0;
                    this.skipRequested = false;
                }
            }

            // '/' forces a line break
            for (int i = 0; i < this.textCharIndex; ++i) {
                // Characters are laid out from (3, 30) and wrap when the pen gets within 25 pixels
                // of the right edge. A '/' also breaks the line, unless the pen is already at the
                // start of a line, so breaks do not stack up.
                if (this.textLines[this.textLineIndex].charAt(i) != '/') {
                    g.drawChar(this.textLines[this.textLineIndex].charAt(i), 3 + this.drawX, 30 + this.drawY, 20);
                    this.drawX += DeviceConfig.font.charWidth(this.textLines[this.textLineIndex].charAt(i));
                    if (this.drawX >= DeviceConfig.screenWidth - 25) {
                        this.drawX = 0;
                        this.drawY += DeviceConfig.font.getHeight() + 2;
                    }
                } else if (this.drawX != 0) {
                    this.drawX = 0;
                    this.drawY += DeviceConfig.font.getHeight() + 2;
                }
            }

            if (this.skipRequested) {
                this.skipRequested = false;
            }

            return false;
        }
    }

    /**
     * Fades the title lines from black to white in steps of 15 per call: 15, 30 and so on up to
     * 255 on the 17th call. From the 18th call the text stays white and the indicator shows, and
     * true is returned, with the brightness reset, only once a skip or auto-advance is pending.
     */
    public final boolean drawChapterTitle(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        this.textFinished = false;
        this.textCharIndex += 15;
        if (this.textCharIndex <= 255) {
            g.setColor(this.textCharIndex, this.textCharIndex, this.textCharIndex);
        } else {
            g.setColor(255, 255, 255);
            this.game.playerSprite.setPosition((DeviceConfig.screenWidth >> 1) + 11, DeviceConfig.screenHeight - 2);
            this.game.playerSprite.draw(g);
            this.game.playerSprite.update();
            this.textFinished = true;
            if (this.skipRequested || DeviceConfig.autoAdvanceText) {
                this.skipRequested = false;
                this.textCharIndex = 0;
                return true;
            }
        }

        for (int i = 0; i < this.textLines.length; ++i) {
            // Each title line is centred horizontally (anchor 17) with a spacing of the font
            // height plus 3 pixels.
            g.drawString(this.textLines[i], DeviceConfig.screenWidth >> 1, 30 + (DeviceConfig.font.getHeight() + 3) * i, 17);
        }

        if (this.skipRequested) {
            this.skipRequested = false;
        }

        return false;
    }

    /**
     * Clears every text structure the scene loaded; it is only called from dispose.
     */
    private void releaseDialogData() {
        int i;
        int j;
        if (this.dialogLines != null) {
            for (i = 0; i < this.dialogLines.length; ++i) {
                for (j = 0; j < this.dialogLines[i].length; ++j) {
                    this.dialogLines[i][j] = null;
                }

                this.dialogLines[i] = null;
            }

            this.dialogLines = null;
        }

        if (this.headImages != null) {
            for (i = 0; i < this.headImages.length; ++i) {
                this.headImages[i] = null;
            }

            this.headImages = null;
        }

        if (this.headLayouts != null) {
            for (i = 0; i < this.headLayouts.length; ++i) {
                this.headLayouts[i] = null;
            }

            this.headLayouts = null;
        }

        if (this.textLines != null) {
            for (i = 0; i < this.textLines.length; ++i) {
                this.textLines[i] = null;
            }

            this.textLines = null;
        }

    }

    /**
     * Builds one Sprite per name from <name>.sprite and <name>.png, placed at map-relative
     * positions with the given initial visibility; the three arrays are read in parallel, index by
     * index.
     */
    public final void loadSprites(String[] names, int[][] positions, boolean[] visible) {
        this.sprites = new Sprite[names.length];

        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = new Sprite((new StringBuffer(String.valueOf(names[i]))).append(".sprite").toString(), (new StringBuffer(String.valueOf(names[i]))).append(".png").toString());
            this.sprites[i].setPosition(positions[i][0] + this.game.map.offsetX, positions[i][1] + this.game.map.offsetY);
            this.sprites[i].visible = visible[i];
        }

    }

    /**
     * Releases any previous sequences, then copies the given rows and flags into fresh arrays so
     * the caller's arrays can be reused.
     */
    public final void setSpriteSequences(int[][] sequences, boolean[][] flags) {
        int i;
        if (this.spriteSequences != null) {
            for (i = 0; i < this.spriteSequences.length; ++i) {
                this.spriteSequences[i] = null;
            }

            this.spriteSequences = null;
        }

        if (this.spriteSequenceFlags != null) {
            for (i = 0; i < this.spriteSequenceFlags.length; ++i) {
                this.spriteSequenceFlags[i] = null;
            }

            this.spriteSequenceFlags = null;
        }

        this.spriteSequences = new int[sequences.length][];

        for (i = 0; i < this.spriteSequences.length; ++i) {
            this.spriteSequences[i] = new int[sequences[i].length];
        }

        for (i = 0; i < this.spriteSequences.length; ++i) {
            for (int j = 0; j < this.spriteSequences[i].length; ++j) {
                this.spriteSequences[i][j] = sequences[i][j];
            }
        }

        this.spriteSequenceFlags = new boolean[flags.length][];

        for (i = 0; i < this.spriteSequenceFlags.length; ++i) {
            this.spriteSequenceFlags[i] = new boolean[flags[i].length];
        }

        for (i = 0; i < this.spriteSequenceFlags.length; ++i) {
            for (int j = 0; j < this.spriteSequenceFlags[i].length; ++j) {
                this.spriteSequenceFlags[i][j] = flags[i][j];
            }
        }

    }

    /**
     * Only active when no sequences are set: it updates and draws every scene sprite whose screen
     * y equals rows[index]. Paired with collectSpriteRows, which reports those same y values.
     */
    public final void drawSpriteAt(Graphics g, int[] rows, int index) {
        if (this.spriteSequences != null) {
            return;
        }

        for (int i = 0; i < this.sprites.length; ++i) {
            if (rows[index] == this.sprites[i].y) {
                this.sprites[i].update();
                this.sprites[i].draw(g);
            }
        }

    }

    // each sequence holds a sprite index followed by x/y pairs
    public final void drawSpriteSequences(Graphics g) {
        // For a row such as {2, 10, 20, 30, 40}, (5 - 1) >> 1 gives two pairs, and sprite 2 is
        // drawn at (10, 20) and (30, 40) if their flags are set. The index j + 1 + j is 2j + 1,
        // the x of pair j.
        if (this.spriteSequences == null) {
            return;
        }

        for (int i = 0; i < this.spriteSequences.length; ++i) {
            // The sprite is updated once per row before its copies are drawn, so all positions
            // show the same animation frame.
            this.sprites[this.spriteSequences[i][0]].update();
            for (int j = 0; j < this.spriteSequences[i].length - 1 >> 1; ++j) {
                if (this.spriteSequenceFlags[i][j]) {
                    this.sprites[this.spriteSequences[i][0]].setPosition(this.spriteSequences[i][j + 1 + j] + this.game.map.offsetX, this.spriteSequences[i][j + 2 + j] + this.game.map.offsetY);
                    this.sprites[this.spriteSequences[i][0]].draw(g);
                }
            }
        }

    }

    public final void setSpriteVisible(int index, boolean visible) {
        this.sprites[index].visible = visible;
    }

    /**
     * Turns one x/y pair of a sequence on or off; slot is the pair number, not an array offset in
     * the row.
     */
    public final void setSpriteEnabled(int sequence, int slot, boolean enabled) {
        this.spriteSequenceFlags[sequence][slot] = enabled;
    }

    public final void placeSprite(int index, int action) {
        this.sprites[index].setAction(action);
    }

    /**
     * Adds each scene sprite's current y as a decimal string; nothing is added while sequences are
     * active, matching drawSpriteAt.
     */
    public final void collectSpriteRows(Vector out) {
        if (this.spriteSequences != null) {
            return;
        }

        for (int i = 0; i < this.sprites.length; ++i) {
            out.addElement((new StringBuffer(String.valueOf(this.sprites[i].y))).toString());
        }

    }

    /**
     * True while the sprite is on its last frame; it does not advance the animation itself.
     */
    public final boolean spriteAnimDone(int index) {
        boolean lastFrame = false;
        if (this.sprites[index].frame == this.sprites[index].getFrameCount() - 1) {
            lastFrame = true;
        }

        return lastFrame;
    }

    private void releaseSprites() {
        int i;
        if (this.sprites != null) {
            for (i = 0; i < this.sprites.length; ++i) {
                this.sprites[i].image = null;
                this.sprites[i] = null;
            }

            this.sprites = null;
        }

        if (this.spriteSequences != null) {
            for (i = 0; i < this.spriteSequences.length; ++i) {
                this.spriteSequences[i] = null;
            }

            this.spriteSequences = null;
        }

        if (this.spriteSequenceFlags != null) {
            for (i = 0; i < this.spriteSequenceFlags.length; ++i) {
                this.spriteSequenceFlags[i] = null;
            }

            this.spriteSequenceFlags = null;
        }

    }

    /**
     * Creates the path effect sprites from <name>.sprite and <name>.png; they start with their
     * default visibility until animateSpritePath shows them.
     */
    public final void loadEffects(String[] names) {
        this.effectSprites = new Sprite[names.length];

        for (int i = 0; i < names.length; ++i) {
            this.effectSprites[i] = new Sprite((new StringBuffer(String.valueOf(names[i]))).append(".sprite").toString(), (new StringBuffer(String.valueOf(names[i]))).append(".png").toString());
        }

    }

    /**
     * Two-state effect: first a delay, then the sprite's animation drawn at every x/y pair in
     * positions until its last frame. With flash, the red, white, black fill is drawn each frame
     * until waitTicks(15) passes; without flash, the wait is waitTicks(1), which is three calls.
     * Positions are screen coordinates, and no map offset is added.
     */
    public final boolean animateSpritePath(Graphics g, int index, int[] positions, boolean flash) {
        boolean finished = false;
        if (this.effectState == 0) {
            if (flash) {
                this.drawFadeStep(g);
                if (this.waitTicks(15)) {
                    this.effectSprites[index].visible = true;
                    this.effectSprites[index].setAction(0);
                    this.effectState = 1;
                }
            } else if (this.waitTicks(1)) {
                this.effectSprites[index].visible = true;
                this.effectSprites[index].setAction(0);
                this.effectState = 1;
            }
        } else if (this.effectState == 1) {
            this.effectSprites[index].update();

            for (int i = 0; i < positions.length >> 1; ++i) {
                this.effectSprites[index].setPosition(positions[i * 2], positions[i * 2 + 1]);
                this.effectSprites[index].draw(g);
            }

            // Finishing hides the sprite and resets effectState, so the same or another effect can
            // start on the next call.
            if (this.effectSprites[index].frame == this.effectSprites[index].getFrameCount() - 1) {
                this.effectSprites[index].visible = false;
                this.effectState = 0;
                finished = true;
            }
        }

        return finished;
    }

    private void releaseEffectSprites() {
        if (this.effectSprites != null) {
            for (int i = 0; i < this.effectSprites.length; ++i) {
                this.effectSprites[i].image = null;
                this.effectSprites[i] = null;
            }

            this.effectSprites = null;
        }

    }

    /**
     * Must run before any of the transition wrappers below, since transition starts out null.
     */
    public final void initTransition() {
        this.transition = new ScreenTransition(this.game);
    }

    private void releaseTransition() {
        if (this.transition != null) {
            this.transition.release();
            this.transition = null;
        }

    }

    /**
     * These wrappers forward to the matching ScreenTransition overload and return its completion
     * flag.
     */
    public final boolean playCharEffect(Graphics g, int value) {
        return this.transition.update(g, value);
    }

    public final boolean updateTransitionSteps(Graphics g, int[] values) {
        return this.transition.update(g, values);
    }

    public final boolean runPairedSteps(Graphics g, int[][] values) {
        return this.transition.update(g, values);
    }

    public final boolean runTransition(Graphics g, int value) {
        return this.transition.run(g, value);
    }

    public final boolean runCharEffects(Graphics g, int[] values) {
        return this.transition.run(g, values);
    }

    public final boolean runPairedEffects(Graphics g, int[][] values) {
        return this.transition.run(g, values);
    }

    /**
     * Loads /cg/<name>; y is the top edge used by drawCg.
     */
    public final void showCg(String name, int y) {
        this.cgImage = DrawUtil.loadImage((new StringBuffer("/cg/")).append(name).toString());
        this.cgY = y;
    }

    /**
     * Clears the screen to black and draws the CG centred horizontally (anchor 17) at cgY.
     */
    public final void drawCg(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        g.drawImage(this.cgImage, DeviceConfig.screenWidth >> 1, this.cgY, 17);
    }

    private void releaseCg() {
        if (this.cgImage != null) {
            this.cgImage = null;
        }

    }

    /**
     * The comparison uses the count before incrementing, so waitTicks(n) returns true on call n +
     * 2 and then starts again from 0. For example, waitTicks(1) sees 0, 1, 2 and fires on the
     * third call.
     */
    public final boolean waitTicks(int ticks) {
        boolean elapsed = false;
        if (this.waitTicks++ > ticks) {
            this.waitTicks = 0;
            elapsed = true;
        }

        return elapsed;
    }

    /**
     * Fills the area between the letterbox bars red for two calls, white for two, then black for
     * two. It returns true on the sixth call and resets the cycle.
     */
    public final boolean drawFadeStep(Graphics g) {
        boolean done = false;
        if (this.fadeStep >= 0 && this.fadeStep < 2) {
            g.setColor(16711680);
        }

        if (this.fadeStep >= 2 && this.fadeStep < 4) {
            g.setColor(16777215);
        }

        if (this.fadeStep >= 4 && this.fadeStep < 6) {
            g.setColor(0);
        }

        g.fillRect(0, this.barHeight, DeviceConfig.screenWidth, DeviceConfig.screenHeight - (this.barHeight << 1));
        ++this.fadeStep;
        if (this.fadeStep == 6) {
            this.fadeStep = 0;
            done = true;
        }

        return done;
    }

    /**
     * One call per frame: the first call only resets the flash, the next two full flash cycles
     * take 12 calls, and a final call fills the screen black, sets loadPending and restartFlag on
     * the scene and returns true. Setting restartFlag also makes dispose keep the game reference.
     */
    public final boolean flashIntoBattle(Graphics g) {
        boolean done = false;
        if (this.fadePhase == 0) {
            this.fadeStep = 0;
            this.fadePhase = 1;
        } else if (this.fadePhase == 1) {
            if (this.drawFadeStep(g)) {
                this.fadePhase = 2;
            }
        } else if (this.fadePhase == 2) {
            if (this.drawFadeStep(g)) {
                this.fadePhase = 3;
            }
        } else if (this.fadePhase == 3) {
            g.setColor(0);
            g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
            this.game.loadPending = true;
            this.game.restartFlag = true;
            this.fadePhase = 0;
            done = true;
        }

        return done;
    }

    /**
     * Grows both bars by 3 pixels per call to twice the font height plus 8. With a 12 pixel font
     * the target is 32: the height goes 3, 6, ..., 30, 33, and the next call clamps it to 32 and
     * returns true. When hints are off, it returns true at once without drawing.
     */
    public final boolean drawLetterbox(Graphics g) {
        boolean done = false;
        if (DeviceConfig.showHints) {
            if (this.barHeight < (DeviceConfig.font.getHeight() << 1) + 2 + 6) {
                this.barHeight += 3;
            } else {
                this.barHeight = (DeviceConfig.font.getHeight() << 1) + 2 + 6;
                done = true;
            }

            g.setColor(0);
            g.fillRect(0, 0, DeviceConfig.screenWidth, this.barHeight);
            g.fillRect(0, DeviceConfig.screenHeight - this.barHeight, DeviceConfig.screenWidth, this.barHeight);
        } else {
            done = true;
        }

        // Leaves the pen white for text drawn after the bars.
        g.setColor(16777215);
        return done;
    }

    /**
     * Scrolls toward center + amplitude. Once there, the same call takes one step toward center -
     * amplitude, and the next call steps back. The view then alternates between the first target
     * and one step below it.
     */
    public final void shakeCameraX(int center, int amplitude) {
        if (this.scrollCameraX(center + amplitude)) {
            this.scrollCameraX(center - amplitude);
        }

    }

    /**
     * Vertical version of shakeCameraX, built on scrollCameraY with the same alternating steps
     * once the first target is reached.
     */
    public final void shakeCameraY(int center, int amplitude) {
        if (this.scrollCameraY(center + amplitude)) {
            this.scrollCameraY(center - amplitude);
        }

    }

    // each flake holds x, y, fall limit, horizontal drift and fall speed
    public final void initSnow(int count) {
        // Starting x is 100 to about 100 + screen width, so many flakes begin off the right edge.
        // Because Random.nextInt can be negative, y starts anywhere from one screen height above
        // to one below the top. Drift is -2 to -4 and fall speed is 5 to 9.
        this.snowImage = DrawUtil.loadImage("/xue");
        this.snowFlakes = new int[count][5];

        for (int i = 0; i < this.snowFlakes.length; ++i) {
            this.snowFlakes[i][0] = Math.abs(DrawUtil.random.nextInt() % DeviceConfig.screenWidth) + 100;
            this.snowFlakes[i][1] = DrawUtil.random.nextInt() % DeviceConfig.screenHeight;
            this.snowFlakes[i][2] = DeviceConfig.screenHeight + 10;
            this.snowFlakes[i][3] = -Math.abs(DrawUtil.random.nextInt() % 3) - 2;
            this.snowFlakes[i][4] = Math.abs(DrawUtil.random.nextInt() % 5) + 5;
        }

    }

    /**
     * Advances every flake and then draws it with its top-left at its position; initSnow must have
     * run first.
     */
    public final void drawSnow(Graphics g) {
        this.updateSnow();

        for (int i = 0; i < this.snowFlakes.length; ++i) {
            g.drawImage(this.snowImage, this.snowFlakes[i][0], this.snowFlakes[i][1], 20);
        }

    }

    /**
     * A flake above its fall limit drifts left and falls. One that leaves the screen sideways
     * re-enters at the top, 150 to 150 + width pixels from the left. Once it reaches the limit,
     * field 3 counts upward as a pause. When that count passes 20, the flake restarts at y -5 with
     * a new drift, keeping its x.
     */
    private void updateSnow() {
        for (int i = 0; i < this.snowFlakes.length; ++i) {
            if (this.snowFlakes[i][2] > this.snowFlakes[i][1]) {
                if (this.snowFlakes[i][0] < -5) {
                    this.snowFlakes[i][0] = Math.abs(DrawUtil.random.nextInt() % DeviceConfig.screenWidth) + 150;
                    this.snowFlakes[i][1] = -5;
                } else if (this.snowFlakes[i][0] > DeviceConfig.screenWidth + 150) {
                    this.snowFlakes[i][0] = Math.abs(DrawUtil.random.nextInt() % DeviceConfig.screenWidth) + 150;
                    this.snowFlakes[i][1] = -5;
                } else {
                    this.snowFlakes[i][0] += this.snowFlakes[i][3];
                    if (this.snowFlakes[i][3] == 0) {
                        this.snowFlakes[i][3] = -Math.abs(DrawUtil.random.nextInt() % 3) - 2;
                    }
                }

                this.snowFlakes[i][1] += this.snowFlakes[i][4];
            } else if (this.snowFlakes[i][3] > 20) {
                this.snowFlakes[i][1] = -5;
                this.snowFlakes[i][3] = -Math.abs(DrawUtil.random.nextInt() % 3) - 2;
            } else {
                ++this.snowFlakes[i][3];
            }
        }

    }

    public final void setDarkBackground(boolean enabled) {
        // Sets the scene's blackout flag; its effect on drawing belongs to the owning scene.
        this.game.blackout = enabled;
    }

    private void releaseSnow() {
        int i;
        if (this.snowFlakes != null) {
            for (i = 0; i < this.snowFlakes.length; ++i) {
                this.snowFlakes[i] = null;
            }

            this.snowFlakes = null;
        }

        if (this.snowImage != null) {
            this.snowImage = null;
        }

    }

    /**
     * Only the fire key or the 5 key count, and only while text is waiting, so presses during
     * typing or effects are ignored.
     */
    public final void handleKeyPress(int keyCode) {
        if (this.textFinished) {
            if (keyCode == DeviceConfig.keyFire || keyCode == DeviceConfig.keyNum5) {
                if (!this.skipRequested) {
                    this.skipRequested = true;
                }

            }
        }
    }

    /**
     * Any tap with positive coordinates counts as a confirm while text is waiting.
     */
    public final void handlePointerPress(int x, int y) {
        if (this.textFinished) {
            if (x > 0 && y > 0) {
                if (!this.skipRequested) {
                    this.skipRequested = true;
                }

            }
        }
    }

    /**
     * Advances CurrentState.current and releases every resource group this class loads. Unless a
     * restart was flagged, the second and third units are snapped onto the first unit's position
     * and action, so the party regroups. Then the scene reference is dropped, and the helpers
     * above cannot be used after that.
     */
    public final void dispose() {
        ++CurrentState.current;
        this.releaseDialogData();
        this.releaseSprites();
        this.releaseEffectSprites();
        this.releaseTransition();
        this.releaseCg();
        this.releaseSnow();
        if (!this.game.restartFlag) {
            if (this.game.game.party.secondUnit != null) {
                this.game.game.party.secondUnit.setPosition(this.game.game.party.firstUnit.x, this.game.game.party.firstUnit.y);
                this.game.game.party.secondUnit.setAction(this.game.game.party.firstUnit.action);
            }

            if (this.game.game.party.thirdUnit != null) {
                this.game.game.party.thirdUnit.setPosition(this.game.game.party.firstUnit.x, this.game.game.party.firstUnit.y);
                this.game.game.party.thirdUnit.setAction(this.game.game.party.firstUnit.action);
            }

            if (this.game != null) {
                this.game = null;
            }

        }
    }
}
