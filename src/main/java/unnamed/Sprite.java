package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The game's animated sprite: a .sprite file and a PNG.
 * A .sprite file is ASCII text, decimal integers separated by spaces or line breaks:
 *     width height anchorX anchorY n0 n1 ... n(k-1)
 * width x height is the size of one frame; (anchorX, anchorY) is the point of a frame that is drawn at
 * (x, y) (map characters, monsters, heroes and /other/che: bottom centre, width/2 height; effects: centre;
 * UI pieces: 0 0); ni is the number of frames of action i, so the sprite has k actions. The PNG is a grid
 * of frames from its top-left corner: row i is action i, column j is frame j.
 * Example, a map character with 16 actions: "16 32 8 32 2 2 2 2 1 1 1 1 2 2 2 2 1 1 1 1".
 */
public final class Sprite {

    public int x, y;

    public Image image;

    public int action;

    public int frame;

    public int animationCount;

    public boolean visible = true;

    public boolean looped;

    private int width, height, anchorX, anchorY;

    private int[] frameCounts = new int[0];

    public Sprite(String spritePath, String pngPath) {
        try {
            InputStream in = getClass().getResourceAsStream(spritePath);
            Vector values = new Vector();
            StringBuffer number = new StringBuffer();
            int c;
            do {
                c = in.read();
                if (c > ' ') {
                    number.append((char) c);
                } else if (number.length() > 0) {
                    values.addElement(new Integer(Integer.parseInt(number.toString())));
                    number.setLength(0);
                }
            } while (c != -1);
            in.close();
            width = ((Integer) values.elementAt(0)).intValue();
            height = ((Integer) values.elementAt(1)).intValue();
            anchorX = ((Integer) values.elementAt(2)).intValue();
            anchorY = ((Integer) values.elementAt(3)).intValue();
            frameCounts = new int[values.size() - 4];
            for (int i = 0; i < frameCounts.length; i++) {
                frameCounts[i] = ((Integer) values.elementAt(i + 4)).intValue();
            }
            image = Image.createImage(pngPath);
        } catch (Exception e) {
            System.out.println(spritePath + ": " + e);
        }
        animationCount = frameCounts.length;
    }

    public Sprite(Sprite sprite) {
        image = sprite.image;
        width = sprite.width;
        height = sprite.height;
        anchorX = sprite.anchorX;
        anchorY = sprite.anchorY;
        frameCounts = sprite.frameCounts;
        animationCount = sprite.animationCount;
    }

    public void setAction(int action) {
        this.action = action;
        frame = 0;
    }

    public int getFrameCount() {
        if (action < frameCounts.length && frameCounts[action] > 0) {
            return frameCounts[action];
        }
        return 1;
    }

    public void update() {
        if (++frame >= getFrameCount()) {
            frame = 0;
            looped = true;
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void moveBy(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(Graphics g) {
        if (!visible || image == null) {
            return;
        }
        int left = x - anchorX;
        int top = y - anchorY;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(left, top, width, height);
        g.drawImage(image, left - frame * width, top - action * height, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
