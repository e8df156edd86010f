package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene overlay: a collection of wandering animated sprites.
 */
public final class SpriteList {

    public Scene     game;
    public Wanderer[] sprites;
    /**
     * Kept apart from the sprites so updatePositions can rebuild screen positions from the spawn
     * points plus the current scroll.
     */
    public int[][]   basePositions;   // relative positions (adjusted for map scroll)
    private Image    image;

    public SpriteList(Scene scene) {
        game = scene;
    }

    /**
     * Load sprite images and position sprites at given coordinates.
     *
     * @param spawnCoords  [n][2] of {x,y} spawn positions
     * @param spriteFile   sprite sheet filename
     */
    public final void load(int[][] spawnCoords, String spriteFile) {
        sprites  = new Wanderer[spawnCoords.length];
        image    = DrawUtil.loadImage(spriteFile);

        // Copied element by element, so later changes to the caller's spawnCoords do not move the
        // base positions.
        basePositions = new int[spawnCoords.length][2];
        for (int i = 0; i < basePositions.length; i++) {
            basePositions[i][0] = spawnCoords[i][0];
            basePositions[i][1] = spawnCoords[i][1];
        }

        for (int i = 0; i < spawnCoords.length; i++) {
            // Each spawn point is passed twice: as the starting position and again as the later
            // coordinate pair.
            sprites[i] = new Wanderer(game.game,
                    spawnCoords[i][0], spawnCoords[i][1],
                    DeviceConfig.positionsF[0], DeviceConfig.positionsF[1],
                    DeviceConfig.positionsF[2],
                    spawnCoords[i][0], spawnCoords[i][1],
                    DeviceConfig.positionsF[3], DeviceConfig.positionsF[4]);
        }
    }

    /**
     * Also nulls game, so load cannot be called again on this instance afterwards.
     */
    public final void release() {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].release();
                sprites[i] = null;
            }
            sprites = null;
        }
        if (image  != null) image  = null;
        if (game   != null) game   = null;
        if (basePositions != null) {
            for (int i = 0; i < basePositions.length; i++) basePositions[i] = null;
            basePositions = null;
        }
    }

    /** Snap all sprites to their base position + current map scroll offset */
    public final void updatePositions() {
        // Overwrites any wandering and any shiftX/shiftY movement with base plus scroll.
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].posX = basePositions[i][0] + game.map.offsetX;
            sprites[i].posY = basePositions[i][1] + game.map.offsetY;
        }
    }

    /** Collect Y-sort keys for all sprites */
    public final void collectLabels(Vector depthList) {
        for (int i = 0; i < sprites.length; i++) {
            // Collecting keys also advances every sprite once, so this must run once per frame.
            sprites[i].update();
            // drawItem must compute the same posY + positionsF[1] sum, or the sprite never matches
            // a slot.
            depthList.addElement(String.valueOf(sprites[i].posY + DeviceConfig.positionsF[1]));
        }
    }

    /** Draw a specific sprite by index into the depth sort */
    public final void drawItem(Graphics g, int[] depthSlots, int currentSlot) {
        // Every sprite whose key equals this slot is drawn, so sprites sharing a key are all drawn
        // at that slot.
        for (int i = 0; i < sprites.length; i++) {
            if (depthSlots[currentSlot]
                == sprites[i].posY + DeviceConfig.positionsF[1]) {
                sprites[i].render(image, g);
            }
        }
    }

    /** Apply a world-scroll offset to all sprites along the Y axis */
    public final void shiftY(int delta) {
        // Moves only the current position; basePositions stays put, so the next updatePositions
        // discards this shift.
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].posY = sprites[i].posY + delta;
        }
    }

    /** Apply a world-scroll offset to all sprites along the X axis */
    public final void shiftX(int delta) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].posX = sprites[i].posX + delta;
        }
    }
}
