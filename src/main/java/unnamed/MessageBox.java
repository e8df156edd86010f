/*
 * Draws two kinds of UI text: a static title banner near the top, and a centred message panel. The
 * panel wraps its text glyph by glyph and closes itself after a set number of draws, or earlier on
 * a confirm key or tap. drawWrappedText is called every frame and reports completion. reset must
 * run before reusing the box, because counter and finished persist between messages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageBox {
    public boolean visible;

    public int counter;

    public boolean finished;

    public static void drawTitle(String s, Graphics graphics) {
        // Two extra full-width glyph widths pad the banner around the text.
        int width = (s.length() + 2) * DeviceConfig.font.charWidth('国');
        int height = DeviceConfig.font.getHeight() + 2 + 3 + 5;
        UiRenderer.drawPanel(graphics, (DeviceConfig.screenWidth >> 1) - (width >> 1), 20, width, height, true);
        DrawUtil.drawOutlinedText(graphics, s, (DeviceConfig.screenWidth >> 1) + 2, 27, 17, 16777215, 0);
    }

    /**
     * boxWidth is 220 for layout 1 and 170 for layout 2; other layouts leave it 0.
     */
    public final boolean drawWrappedText(String s, Graphics graphics) {
        int boxWidth = 0;
        if (DeviceConfig.layoutMode == 1) {
            boxWidth = 220;
        } else if (DeviceConfig.layoutMode == 2) {
            boxWidth = 170;
        }
        // The post-increment passes when counter reaches 51, so the box finishes by itself on its
        // 52nd draw.
        if (counter++ > 50) {
            finished = true;
        }
        boolean finished = this.finished;
        if (this.finished) {
            visible = false;
        } else {
            visible = true;
        }
        StringBuffer sb = new StringBuffer(s);
        int width = 0;
        int lineCount = 1;
        for (int i = 0; i < sb.length(); i++) {
            if ((width += DeviceConfig.font.charWidth(sb.charAt(i))) >= boxWidth - 30 && i != sb.length() - 1 || i == sb.length() - 1 && width == 0) {
                lineCount++;
                DeviceConfig.font.getHeight();
                width = 0;
            }
        }
        int x = (DeviceConfig.screenWidth >> 1) - (boxWidth >> 1);
        // Panel height is lineCount lines of font height plus 3, plus 6, centred vertically.
        int y = (DeviceConfig.screenHeight >> 1) - ((DeviceConfig.font.getHeight() + 3) * lineCount + 6 >> 1);
        UiRenderer.drawPanel(graphics, x, y, boxWidth, (DeviceConfig.font.getHeight() + 3) * lineCount + 6, true);
        int offset = 0;
        int lineY = 0;
        graphics.setColor(16777215);
        // Multi-line text is drawn one glyph at a time, starting 12 pixels in, with a wrap rule
        // like the counting loop. A single line is drawn whole and centred.
        if (lineCount != 1) {
            for (int i = 0; i < sb.length(); i++) {
                DrawUtil.drawOutlinedText(graphics, "" + sb.charAt(i), x + 12 + offset, y + 4 + lineY, 20, 16777215, 0);
                offset += DeviceConfig.font.charWidth(sb.charAt(i));
                if (offset >= boxWidth - 30) {
                    lineY += DeviceConfig.font.getHeight() + 3;
                    offset = 0;
                }
            }
        } else {
            DrawUtil.drawOutlinedText(graphics, sb.toString(), DeviceConfig.screenWidth >> 1, y + 4 + 0, 17, 16777215, 0);
        }
        return finished;
    }

    public final void reset() {
        counter = 0;
        finished = false;
        visible = false;
    }

    /**
     * Keys are ignored until a draw has made the box visible.
     */
    public final void checkKey(int key) {
        if (!visible) {
            return;
        }
        if (key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft || key == DeviceConfig.keySoftRight || key == DeviceConfig.keyNum5) {
            finished = true;
        }
    }

    public final void checkPointer(int x, int y) {
        if (!visible) {
            return;
        }
        if (x > 0 && y > 0) {
            finished = true;
        }
    }
}
