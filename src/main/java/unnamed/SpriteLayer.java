/*
 * Holds one image and a list of positions, each tied to a state index. On draw it asks the owning
 * scene to draw the image at every position whose state equals CurrentState.current. load copies
 * the given arrays into new ones, so the caller's arrays can change later without affecting the
 * layer, and load must run before draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteLayer {
    public int[][] positions;

    public int[] frames;

    public Image image;

    public Scene owner;

    public int[] clipX = new int[1];

    public int[] clipY = new int[1];

    /**
     * @param owner
     *            scene that draws the frames of this layer
     */
    public SpriteLayer(Scene owner) {
        this.owner = owner;
    }

    public final void load(int[][] positions, int[] frames, String name) {
        image = DrawUtil.loadImage(name);
        this.positions = new int[positions.length][2];
        this.frames = new int[frames.length];
        // Positions and frames are copied pairwise by index, up to positions.length.
        for (int i = 0; i < positions.length; i++) {
            this.positions[i][0] = positions[i][0];
            this.positions[i][1] = positions[i][1];
            this.frames[i] = frames[i];
        }
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < frames.length; i++) {
            // Several entries can match one state, and each match draws the image once. clipX and
            // clipY are one-element arrays handed to the scene call.
            if (CurrentState.current == frames[i]) {
                owner.drawAnimFrameOffset(image, 0, positions[i][0], positions[i][1], DeviceConfig.barPos[0],
                        DeviceConfig.barPos[1], g, DeviceConfig.barPos[2], clipX, clipY);
            }
        }
    }

    /**
     * Clip arrays and the owner are nulled too, so the layer cannot be drawn again after this.
     */
    public final void release() {
        if (image != null) {
            image = null;
        }
        if (clipX != null) {
            clipX = null;
        }
        if (clipY != null) {
            clipY = null;
        }
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
            positions = null;
        }
        if (frames != null) {
            frames = null;
        }
        if (owner != null) {
            owner = null;
        }
    }
}
