/*
 * Base type for objects that are stepped with update and drawn with paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {
    public abstract void update();

    public abstract void paint(Graphics g);
}
