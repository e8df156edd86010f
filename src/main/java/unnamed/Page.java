/*
 * A page keeps a progress value that starts at 1. Each render turns it into one-shot flags and
 * then paints the attached view. finished is set when progress reaches 100, and progress is
 * clamped there. thresholdHit is set when progress reaches the random threshold picked in attach.
 * attach must run before render, because render paints through view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Page {
    public Drawable view;
    public boolean finished;
    public boolean thresholdHit;
    public int progress = 1;
    private int threshold;
    public boolean thresholdDone;
    public boolean maxDone;

    public abstract void update();

    public final void attach(Drawable view) {
        this.view = view;
        this.threshold = DrawUtil.randomRange(20, 80);
    }

    /**
     * The Done flags make each event fire only once, so clearing finished or thresholdHit does not
     * bring it back.
     */
    public final void render(Graphics graphics) {
        if (this.progress >= 100 && !this.maxDone) {
            this.progress = 100;
            finished = true;
            maxDone = true;
        } if (this.progress >= threshold && !this.thresholdDone) {
            this.thresholdHit = true;
            this.thresholdDone = true;
        }
        view.paint(graphics);
    }

     /**
      * str takes the first line. help is drawn one line lower, character by character, and wraps
      * when x passes the screen width minus two widths of a wide glyph, or at a '/' that is not at
      * the start of a line.
      */
     public static void drawColoredText(Graphics g, String str, String help, int pos_x, int pos_y) {
        int i, y=0, x=0;
            g.drawString(str, pos_x, pos_y, g.TOP|g.LEFT);
        //'+' switches to red, '#' to white, '/' breaks the line
        y=DeviceConfig.font.getHeight()+2;
        for (i=0;i<help.length();i++) {
            if (help.charAt(i) == '+') {
                g.setColor(0xFF0000);
            } else if (help.charAt(i) == '#') {
                g.setColor(0xFFFFFF);
            } else  if (help.charAt(i) != '/') {
                g.drawChar(help.charAt(i), pos_x+x, pos_y+y, g.TOP|g.LEFT);
                x+=DeviceConfig.font.charWidth(help.charAt(i));
            }
            if (x > DeviceConfig.screenWidth-DeviceConfig.font.charWidth('\u56FD')*2 || (help.charAt(i) == '/' && x != 0)) {
                if (y*(DeviceConfig.font.getHeight()+2) > DeviceConfig.font.getHeight()-5) {
                    y+=DeviceConfig.font.getHeight()+2;
                }
                x = 0;
            }
        }
    }
}
