/*
 * Holds a scene's NPC sprites. loadNpcs builds them from rows of sprite id, x, y and action, and
 * keeps the base x,y so updatePositions can re-add the map offset. There are two draw modes.
 * Without a frame table, collectIds gathers each sprite's y and drawMatching draws the sprites
 * whose y equals a given value. Once setFrames installs a table, those two methods do nothing and
 * drawFrames instead draws chosen sprites at several flagged positions each. clear drops every
 * array and the scene link.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class NpcLayer {
    public Scene context;

    public Sprite[] sprites;

    /**
     * Base x,y per sprite, without map offset.
     */
    public int[][] positions;

    public int[][] frameIndices;

    public boolean[][] frameFlags;

    public int[][] frameOffsets;

    public NpcLayer(Scene context) {
        this.context = context;
    }

    /**
     * Each row is {id, x, y, action}. A row {38, 40, 60, 1} loads /npc/38.sprite and /npc/38.png,
     * places the sprite at 40 and 60 plus the chosen origin, and sets action 1. Any previous
     * sprites' images are released first.
     */
    public final void loadNpcs(int[][] npcData) {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].image = null;
                sprites[i] = null;
            }
            sprites = null;
        }
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
            positions = null;
        }
        positions = new int[npcData.length][2];
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = npcData[i][1];
            positions[i][1] = npcData[i][2];
        }
        sprites = new Sprite[npcData.length];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite("/npc/" + npcData[i][0] + ".sprite", "/npc/" + npcData[i][0] + ".png");
            // Stage types 4 and 13 place NPCs relative to the game origin
            if (context.game.currentState == 4 || context.game.currentState == 13) {
                sprites[i].setPosition(npcData[i][1] + context.game.cameraX, npcData[i][2] + context.game.cameraY);
            } else if (context.map != null) {
                sprites[i].setPosition(npcData[i][1] + context.map.offsetX, npcData[i][2] + context.map.offsetY);
            } else {
                // Without a map, mapWidth and mapHeight are added as the origin instead.
                sprites[i].setPosition(npcData[i][1] + context.mapWidth, npcData[i][2] + context.mapHeight);
            }
            sprites[i].setAction(npcData[i][3]);
        }
    }

    /**
     * Needs loadNpcs to have run and context.map to be set.
     */
    public final void updatePositions() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].setPosition(positions[i][0] + context.map.offsetX, positions[i][1] + context.map.offsetY);
        }
    }

    public final void clear() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].image = null;
                sprites[i] = null;
            }
            sprites = null;
        }
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
            positions = null;
        }
        if (frameIndices != null) {
            for (int i = 0; i < frameIndices.length; i++) {
                frameIndices[i] = null;
            }
            frameIndices = null;
        }
        if (frameFlags != null) {
            for (int i = 0; i < frameFlags.length; i++) {
                frameFlags[i] = null;
            }
            frameFlags = null;
        }
        if (frameOffsets != null) {
            for (int i = 0; i < frameOffsets.length; i++) {
                frameOffsets[i] = null;
            }
            frameOffsets = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Adds each sprite's current y as a string.
     */
    public final void collectIds(Vector vector) {
        if (frameIndices != null) {
            return;
        }
        for (int i = 0; i < sprites.length; i++) {
            vector.addElement("" + sprites[i].y);
        }
    }

    /**
     * Every sprite whose y equals ids[index] is animated and drawn, so sprites sharing a y are
     * drawn together.
     */
    public final void drawMatching(Graphics graphics, int[] ids, int index) {
        if (frameIndices != null) {
            return;
        }
        for (int j = 0; j < sprites.length; j++) {
            if (ids[index] == sprites[j].y) {
                sprites[j].update();
                sprites[j].draw(graphics);
            }
        }
    }

    /**
     * Copies both tables row by row into new arrays. frameOffsets takes the same shape as frames
     * but stays zero-filled here.
     */
    public final void setFrames(int[][] frames, boolean[][] flags) {
        if (frameIndices != null) {
            for (int i = 0; i < frameIndices.length; i++) {
                frameIndices[i] = null;
            }
            frameIndices = null;
        }
        if (frameFlags != null) {
            for (int i = 0; i < frameFlags.length; i++) {
                frameFlags[i] = null;
            }
            frameFlags = null;
        }
        if (frameOffsets != null) {
            for (int i = 0; i < frameOffsets.length; i++) {
                frameOffsets[i] = null;
            }
            frameOffsets = null;
        }
        frameIndices = new int[frames.length][];
        for (int i = 0; i < frameIndices.length; i++) {
            frameIndices[i] = new int[frames[i].length];
        }
        for (int i = 0; i < frameIndices.length; i++) {
            for (int j = 0; j < frameIndices[i].length; j++) {
                frameIndices[i][j] = frames[i][j];
            }
        }
        frameOffsets = new int[frames.length][];
        for (int i = 0; i < frameOffsets.length; i++) {
            frameOffsets[i] = new int[frames[i].length];
        }
        frameFlags = new boolean[flags.length][];
        for (int i = 0; i < frameFlags.length; i++) {
            frameFlags[i] = new boolean[flags[i].length];
        }
        for (int i = 0; i < frameFlags.length; i++) {
            for (int j = 0; j < frameFlags[i].length; j++) {
                frameFlags[i][j] = flags[i][j];
            }
        }
    }

    public final void drawFrames(Graphics graphics) {
        if (frameIndices == null) {
            return;
        }
        // Each row holds a sprite index followed by x/y pairs
        for (int i = 0; i < frameIndices.length; i++) {
            sprites[frameIndices[i][0]].update();
            // A row {2, 10, 20, 30, 40} has length 5, giving 2 pairs. Sprite 2 is drawn at (10,
            // 20) if flag 0 is set and at (30, 40) if flag 1 is set, each plus the map offset and
            // the matching frameOffsets entry. The sprite is updated once per row, before its
            // placements.
            for (int j = 0; j < frameIndices[i].length - 1 >> 1; j++) {
                if (frameFlags[i][j]) {
                    sprites[frameIndices[i][0]].setPosition(frameIndices[i][j + 1 + j] + context.map.offsetX + frameOffsets[i][j + 1 + j], frameIndices[i][j + 2 + j] + context.map.offsetY + frameOffsets[i][j + 2 + j]);
                    sprites[frameIndices[i][0]].draw(graphics);
                }
            }
        }
    }

    /**
     * Turns one placement of one row on or off for drawFrames.
     */
    public final void setFrameFlag(int group, int index, boolean flag) {
        frameFlags[group][index] = flag;
    }

    public final void setActive(int index, boolean visible) {
        sprites[index].visible = visible;
    }

    /**
     * Moves the sprites only; positions is unchanged, so the next updatePositions replaces the
     * shift.
     */
    public final void shiftX(int delta) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].x += delta;
        }
    }

    public final void shiftY(int delta) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].y += delta;
        }
    }
}
