/*
 * Draws a set of animated tiles that share one image strip and one frame size, each at its own map
 * position. paint hands every tile to the renderer's drawAnimFrameOffset together with the shared
 * id and offset arrays. load must run before paint, the caller must set renderer, and release
 * drops every reference.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledLayer {
    private Image tileImage;
    private int[] tileIds;
    private int[] tileOffsets;
    private int[][] tilePositions;
    private int tileWidth;
    private int tileHeight;
    private int frameCount;
    public Scene renderer;

    // one animation of frames width x height per position (map coordinates), from the strip in name
    public final void load(int[][] positions, int width, int height, int frames, String name) {
        tileImage = DrawUtil.loadImage(name);
        // Ids and offsets start at zero, one per position, and are passed to the renderer with the
        // tile index on every paint.
        tileIds = new int[positions.length];
        tileOffsets = new int[positions.length];
        tilePositions = new int[positions.length][2];
        for (int i = 0; i < positions.length; i++) {
            // The coordinates are copied, so later changes to the caller's positions array do not
            // move the tiles.
            tilePositions[i][0] = positions[i][0];
            tilePositions[i][1] = positions[i][1];
        }
        tileWidth = width;
        tileHeight = height;
        frameCount = frames;
    }

    public final void paint(Graphics g) {
        // Draws tiles in load order, so later tiles overlap earlier ones where they meet.
        for (int i = 0; i < tileIds.length; ++i) {
            renderer.drawAnimFrameOffset(tileImage, i, tilePositions[i][0], tilePositions[i][1], tileWidth, tileHeight, g, frameCount, tileOffsets, tileIds);
        }
    }

    public final void release() {
        if (tileImage != null) {
            tileImage = null;
        }
        if (tileIds != null) {
            tileIds = null;
        }
        if (tileOffsets != null) {
            tileOffsets = null;
        }
        if (tilePositions != null) {
            for (int j = 0; j < tilePositions.length; ++j) {
                tilePositions[j] = null;
            }
            tilePositions = null;
        }
        if (renderer != null) {
            renderer = null;
        }
    }
}
