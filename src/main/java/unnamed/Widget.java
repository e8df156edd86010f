/*
 * Base for scene elements that keep their GameScreen2 and a zOrder, and implement drawing,
 * updating, touch handling and reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public GameScreen2 scene;
    public int zOrder;

    public Widget(GameScreen2 scene) {
        this.scene = scene;
    }

    public abstract void draw(Graphics g);

    public abstract void update(int dt);

    public abstract void onTouch(int x, int y);

    public abstract void reset();
}
