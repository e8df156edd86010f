/*
 * Base type for screens: each keeps the GameScreen2 that owns it and supplies drawing, per-frame
 * update, key and pointer handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    public GameScreen2 owner;

    public BaseScreen(GameScreen2 game) {
        this.owner = game;
    }

    public abstract void draw(Graphics g);

    public abstract void update();

    public abstract void keyPressed(int keyCode);

    public abstract void pointerPressed(int x, int y);

}//end class BaseScreen
