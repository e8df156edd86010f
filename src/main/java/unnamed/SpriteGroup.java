/*
 * Holds one image strip and a set of map positions, and draws one animation frame of that strip at
 * each position through the Scene assigned to renderer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteGroup
{
    public Scene renderer;
    public Image image;
    private int[] frameIds;
    private int[] frameSizes;
    private int[][] offsets;
    private int originX;
    private int originY;
    private int frameCount;

    // one animation of frames width x height per position (map coordinates), from the strip in name
    public final void load(int[][] positions, int width, int height, int frames, String name) {
        // frameIds and frameSizes are sized to the position count but left all zero here.
        // Positions are copied value by value into a new offsets array, so later edits to the
        // caller's arrays do not move the group.
        image = DrawUtil.loadImage(name);
        frameIds = new int[positions.length];
        frameSizes = new int[positions.length];
        offsets = new int[positions.length][2];
        for (int i = 0; i < positions.length; i++) {
            offsets[i][0] = positions[i][0];
            offsets[i][1] = positions[i][1];
        }
        originX = width;
        originY = height;
        frameCount = frames;
    }

    public final void draw(Graphics graphics) {
        // load never sets renderer, so it must be assigned before draw is called. The loop runs
        // once per position and passes the shared frame arrays along with index i.
        for(int i = 0; i < this.frameIds.length; ++i) {
            renderer.drawAnimFrameOffset(this.image, i, this.offsets[i][0], this.offsets[i][1],
                    this.originX, this.originY, graphics, this.frameCount, this.frameSizes, this.frameIds);
        }
    }


    /**
     * After release the group cannot be drawn again without another load and a new renderer,
     * because draw dereferences both frameIds and renderer.
     */
    public final void release() {
        if(image != null)
        {
            image = null;
        }


        if(frameIds != null) frameIds = null;
        if(frameSizes != null) frameSizes = null;

        if(offsets != null)
        {
            for(int i = 0;i < offsets.length;i++)
                offsets[i] = null;
            offsets = null;
        }

        renderer = null;
    }
}
