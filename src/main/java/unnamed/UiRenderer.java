/*
 * Draws the shared UI pieces: framed text panels and speech bubbles built on drawPanel, two-state
 * buttons at list or screen corners, clipped image tiles and a pulsing bar marker. The images and
 * the sprite load once, when the class is first used. Each method here that sets a clip restores a
 * full-screen clip before returning. drawTextPanel and drawTextBubble leave the colour white for
 * the text drawn after them. The pulse offset is kept in the static fields i and bool, so every
 * bar shares one animation that steps on each call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面绘制
 */
public final class UiRenderer {

    /**
     * 图片资源（边框）
     */
    public static Image   bei1Image  = DrawUtil.loadImage("/ui/bei1");
    /**
     * 图片资源 （虚线）
     */
    public static Image   chImage   = DrawUtil.loadImage("/ui/ch");
    /**
     * Background frame sprite, put back on action 0 by drawBeiSprite.
     */
    public static Sprite  beiSprite = new Sprite("/ui/bei.sprite", "/ui/bei.png");

    // 下一步图片
    public static Image buImage  = DrawUtil.loadImage("/ui/bu");
    // 闪烁图片
    public static Image preImage = DrawUtil.loadImage("/ui/pre");

    /**
     * Sets action 0 only when the sprite is on another action, then draws it at the device offset.
     */
    public static void drawBeiSprite(Graphics g) {

        if (beiSprite.action != 0) {
            beiSprite.setAction(0);
        }
        beiSprite.setPosition(DeviceConfig.offsetX, DeviceConfig.offsetY);
        beiSprite.draw(g);
    }

    /**
     * Button at the left of the list's bottom edge. preImage is a strip of 13 px rows, and the 25
     * by 13 clip at touchX, touchY inside the button shows row i; e.g. i = 2 shifts the strip up
     * 26 px.
     */
    public static void drawLeftButton(Graphics g, int i) {
        int dy;
        int dx;
        dy = 0;
        dx = 0;
        /* 图片布局 */
        if (DeviceConfig.layoutMode == 1) {
        }

        dy = DeviceConfig.listHeight; /* 适配，位置从列表高度作为 */
        dx = 0;
        g.drawImage(buImage, dx + DeviceConfig.offsetX, dy + DeviceConfig.offsetY - buImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        g.setClip(DeviceConfig.touchX + DeviceConfig.offsetX, dy + DeviceConfig.offsetY - buImage.getHeight() + DeviceConfig.touchY,
                25, 13);
        g.drawImage(preImage, DeviceConfig.touchX + dx + DeviceConfig.offsetX,
                dy + DeviceConfig.offsetY - buImage.getHeight() + DeviceConfig.touchY - 13 * i, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Same as drawLeftButton, but right-aligned to x 240 in layout mode 1 and to x 176 otherwise,
     * both at the list height.
     */
    public static void drawRightButton(Graphics g, int i) {
        int dy;
        int dx;
        dy = 0;
        dx = 0;
        /* 图片布局 */
        if (DeviceConfig.layoutMode == 1) {
            dx = 240;
            dy = DeviceConfig.listHeight;
        } else {
            dx = 176;
            dy = DeviceConfig.listHeight;
        }
        g.drawImage(buImage, dx - buImage.getWidth() + DeviceConfig.offsetX, dy - buImage.getHeight() + DeviceConfig.offsetY,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(dx - buImage.getWidth() + DeviceConfig.offsetX + DeviceConfig.touchX,
                dy - buImage.getHeight() + DeviceConfig.offsetY + DeviceConfig.touchY, 25, 13);
        g.drawImage(preImage, dx - buImage.getWidth() + DeviceConfig.offsetX + DeviceConfig.touchX,
                dy - buImage.getHeight() + DeviceConfig.offsetY + DeviceConfig.touchY - 13 * i, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Screen-based variant without device offsets, placed at the bottom-left corner.
     */
    public static void drawBottomButton(Graphics g, int i) {
        int dy;
        int dx;
        dy = 0;
        dx = 0;

        dy = DeviceConfig.screenHeight;
        g.drawImage(buImage, dx, dy - buImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        g.setClip(DeviceConfig.touchX, dy - buImage.getHeight() + DeviceConfig.touchY, 25, 13);
        g.drawImage(preImage, DeviceConfig.touchX + dx, dy - buImage.getHeight() + DeviceConfig.touchY - 13 * i, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Screen-based variant placed at the bottom-right corner.
     */
    public static void drawCornerButton(Graphics g, int i) {
        int dy;
        int dx;
        dx = DeviceConfig.screenWidth;
        dy = DeviceConfig.screenHeight;
        g.drawImage(buImage, dx - buImage.getWidth(), dy - buImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.setClip(dx - buImage.getWidth() + DeviceConfig.touchX, dy - buImage.getHeight() + DeviceConfig.touchY, 25, 13);
        g.drawImage(preImage, dx - buImage.getWidth() + DeviceConfig.touchX, dy - buImage.getHeight() + DeviceConfig.touchY - 13 * i,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * 图片截取绘制
     */
    public static void drawImageTile(Graphics g, Image im, int x, int y, int col, int row) {
        // Draws one cell of a sheet on a 25 by 13 grid by shifting the image by col * 25 and row *
        // 13 so the cell lands at x, y. Column 2 is 37 wide, and row 13 sets the width to 87
        // whatever the column; e.g. col 1, row 3 clips 25 by 13 and draws the sheet at x - 25, y -
        // 39.
        int w;
        int h;
        w = 0;
        h = 0;
        if (col == 2)
            w = 37;
        else
            w = 25;
        if (row == 13)
            w = 87;
        h = 13;
        g.setClip(x, y, w, h);
        g.drawImage(im, x - col * 25, y - row * 13, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * Pulse offset and direction shared by all drawPulseBar calls; i moves one step per animated
     * call and stays between -2 and 2.
     */
    public static int     i           = 0;
    public static boolean bool        = false;

    /**
     * width and height are used as the bar's left x and top y. The left half of chImage caps the
     * left end, and the right half caps the right end because the image is drawn one half-width
     * left of its clip. When canDraw is true, both caps shift toward each other by i, or apart
     * when i is negative. From 0 and false, i runs -1, -2, -1, 0, 1, 2, 1 and so on.
     */
    public static void drawPulseBar(Graphics g, int width, int height, int barWidth, boolean canDraw) {
        int imageWidth;
        int imageHeight;
        imageWidth = chImage.getWidth();
        imageWidth >>= 1;
        imageHeight = chImage.getHeight();
        if (canDraw) {
            if (bool) { /* 放大 */
                i++;
                if (i == 2) bool = false;
            } else { /* 缩小 */
                i--;
                if (i == -2) bool = true;
            }

            g.setClip(width + i, height, imageWidth, imageHeight);
            g.drawImage(chImage, width + i, height, Graphics.TOP | Graphics.LEFT);
            g.setClip((width + barWidth) - imageWidth - i, height, imageWidth, imageHeight);
            g.drawImage(chImage, (width + barWidth) - imageWidth - imageWidth - i, height, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(width, height, imageWidth, imageHeight);
            g.drawImage(chImage, width, height, Graphics.TOP | Graphics.LEFT);
            g.setClip((width + barWidth) - imageWidth, height, imageWidth, imageHeight);
            g.drawImage(chImage, (width + barWidth) - imageWidth - imageWidth, height, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    /**
     * 0 when chImage is null.
     */
    public static int getChHeight() {
        if (chImage != null) {
            return chImage.getHeight();
        }
        return 0;
    }

    /**
     * Panel height matches DialogBox's text box, two font heights plus 14. Only -1 centres it
     * vertically; any other id puts it on the screen bottom. The dark fill is inset 3 px so it
     * sits inside the border.
     */
    public static void drawTextPanel(Graphics g, int faceWidgetId) {
        int panelHeight;
        panelHeight = 6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3;
        if (faceWidgetId == -1) { // 文字框居中
            DrawUtil.fillRect(g, 3, (DeviceConfig.screenHeight >> 1) - (panelHeight >> 1) + 3,
                    DeviceConfig.screenWidth - 6, panelHeight - 6, 0xAF000000);
            drawPanel(g, 0, (DeviceConfig.screenHeight >> 1) - (panelHeight >> 1), DeviceConfig.screenWidth, panelHeight, false);
        } else {
            DrawUtil.fillRect(g, 3, DeviceConfig.screenHeight - panelHeight + 3,
                    DeviceConfig.screenWidth - 6, panelHeight - 6, 0xAF000000);
            drawPanel(g, 0, DeviceConfig.screenHeight - panelHeight, DeviceConfig.screenWidth, panelHeight,
                    false);
        }
        g.setColor(0xFFFFFF);
    }

    /**
     * Sizes a one-line bubble to the summed character widths plus 12 px. Its top is one font
     * height plus 9 px above the bottom panel, and with a height of font height plus 12 it
     * overlaps the panel's top by 3 px. up puts it at x 0; otherwise x is chosen so its right edge
     * meets the screen edge.
     */
    public static void drawTextBubble(Graphics g, String text, boolean up) {
        int textWidth;
        int i;
        int x;
        int y;
        int bubbleWidth;
        int bubbleHeight;
        textWidth = 0;
        i = 0;

        while (i < text.length()) {
            textWidth += DeviceConfig.font.charWidth(text.charAt(i));
            i++;
        }

        if (up) {
            x = 0;
            y = DeviceConfig.screenHeight
                    - (6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3);
            y = y - 3 - DeviceConfig.font.getHeight() - 3 - 3;
        } else {
            x = DeviceConfig.screenWidth - 3 - 3 - textWidth - 3 - 3;
            y = DeviceConfig.screenHeight
                    - (6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3);
            y = y - 3 - DeviceConfig.font.getHeight() - 3 - 3;
        }
        bubbleWidth = 6 + textWidth + 3 + 3;
        bubbleHeight = 6 + DeviceConfig.font.getHeight() + 3 + 3;
        DrawUtil.fillRect(g, x + 3, y + 3, bubbleWidth - 6, bubbleHeight - 6, 0xAF000000);
        drawPanel(g, x, y, bubbleWidth, bubbleHeight, false);
        g.setColor(0xFFFFFF);
        g.drawString(text, x + 6, y + 6, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 文字框
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height, boolean useBgAlpha) {
        // Frame of width by height: three 1 px lines per edge in panelColors 0, 1 and 2 from the
        // outside in, running between the corners, then a quarter of bei1Image in each corner. The
        // inset fill with panelColors[3] is drawn only when useBgAlpha is true. Sizes under the
        // image's width or height make the edge lengths negative.
        int imageWidth;
        int imageHeight;
        int color0;
        int color1;
        int color2;
        int colorAlpha;

        imageWidth = bei1Image.getWidth() >> 1; // 源图片宽度的一半
        imageHeight = bei1Image.getHeight() >> 1; // 源图片高度的一半

        color0 = DeviceConfig.panelColors[0];
        color1 = DeviceConfig.panelColors[1];
        color2 = DeviceConfig.panelColors[2];
        colorAlpha = DeviceConfig.panelColors[3];

        if (useBgAlpha) {
            DrawUtil.fillRect(g, x + 3, y + 3, width - 6, height - 6,
                    colorAlpha);
        }

        /* 边框线条 */
        g.setColor(color0);
        g.fillRect(x + imageWidth, y + 0, width - (imageWidth << 1), 1);
        g.setColor(color1);
        g.fillRect(x + imageWidth, y + 1, width - (imageWidth << 1), 1);
        g.setColor(color2);
        g.fillRect(x + imageWidth, y + 2, width - (imageWidth << 1), 1); // 上侧

        g.setColor(color2);
        g.fillRect(x + imageWidth, y + height - 3, width - (imageWidth << 1), 1);
        g.setColor(color1);
        g.fillRect(x + imageWidth, y + height - 3 + 1, width - (imageWidth << 1), 1);
        g.setColor(color0);
        g.fillRect(x + imageWidth, y + height - 3 + 2, width - (imageWidth << 1), 1); // 下侧

        g.setColor(color0);
        g.fillRect(x + 0, y + imageHeight, 1, height - (imageHeight << 1));
        g.setColor(color1);
        g.fillRect(x + 1, y + imageHeight, 1, height - (imageHeight << 1));
        g.setColor(color2);
        g.fillRect(x + 2, y + imageHeight, 1, height - (imageHeight << 1));

        g.setColor(color2);
        g.fillRect(x + width - 3, y + imageHeight, 1, height - (imageHeight << 1));
        g.setColor(color1);
        g.fillRect(x + width - 3 + 1, y + imageHeight, 1, height - (imageHeight << 1));
        g.setColor(color0);
        g.fillRect(x + width - 3 + 2, y + imageHeight, 1, height - (imageHeight << 1));
        // 裁剪

        // 左上
        g.setClip(x, y, imageWidth, imageHeight);
        g.drawImage(bei1Image, x, y, Graphics.TOP | Graphics.LEFT);
        // 右上
        g.setClip(x + width - imageWidth, y, imageWidth, imageHeight);
        // Drawing the image one full width left of the corner puts its right half inside the clip;
        // the lower corners use the same shift upward.
        g.drawImage(bei1Image, x + width - (imageWidth << 1), y, Graphics.TOP | Graphics.LEFT);
        // 左下
        g.setClip(x, y + height - imageHeight, imageWidth, imageHeight);
        g.drawImage(bei1Image, x, y + height - (imageHeight << 1), Graphics.TOP | Graphics.LEFT);
        // 右下
        g.setClip(x + width - imageWidth, y + height - imageHeight, imageWidth, imageHeight);
        g.drawImage(bei1Image, x + width - (imageWidth << 1), y + height - (imageHeight << 1), Graphics.TOP | Graphics.LEFT);
        // 还原剪辑
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }
}
