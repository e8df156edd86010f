/*
 * Plays a scripted dialogue one line at a time. loadHeads and loadLines fill the portrait and line
 * tables, and each frame drawDialog draws the current line's bubble, portrait, mouth frame and
 * text panel, while drawText shows up to two rows of text starting at scrollOffset. onKey and
 * onPointer only set skipRequested after a page has been drawn. The next drawText then either
 * scrolls one page or sets advance, and drawDialog consumes advance by moving to the next line.
 * reset clears the reading position and drops the loaded tables.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 对话基类
 */
public abstract class DialogBox {

    public boolean active;
    public Scene   owner;
    /**
     * Portraits in the order of the id array passed to loadHeads; column 2 of a line indexes this
     * array, not the resource id.
     */
    public Image[] headImages;
    /**
     * Nine numbers per portrait copied from DeviceConfig.frameRects: [0],[1] size of the body
     * clip, [2],[3] offset of the mouth frame grid, [4],[5] position of the mouth clip, [6],[7]
     * size of one mouth frame, [8] frames per column of that grid.
     */
    public int[][] headRects;
    /**
     * Six strings per line: [0] panel text with '+' and '#' colour markers, [1] bubble text, [2]
     * portrait index, null for narration or -1 for a centred panel, [3] mouth frame number or -1
     * for none; [4] and [5] are copied but not read here.
     */
    public String[][]      lines;
    public int             lineIndex;
    private int            charX         = 0;
    private int            lineY         = 0;
    /**
     * Index, in the text with markers removed, of the first character on the current page; grows
     * by two rows per skip.
     */
    private int            scrollOffset;
    /**
     * Set once the current page reaches the end of the text.
     */
    private boolean        lineEnd;
    /**
     * Set by drawText when a skip arrives on the last page; drawDialog turns it into a move to the
     * next line.
     */
    public boolean         advance;
    public boolean         skipRequested;
    /**
     * True between a completed drawText and the skip it handles; onKey and onPointer ignore input
     * while it is false.
     */
    public boolean         drawn;

    /**
     * Characters per text row, from the width of one fixed wide character, with two such widths
     * plus 10 px reserved; e.g. screenWidth 240 and a width of 12 give (240 - 24 - 10) / 12 = 17.
     * Narrower characters still take one slot each.
     */
    public final int       charsPerLine  = ((DeviceConfig.screenWidth
                                               - DeviceConfig.font.charWidth('\u56fd') * 2 - 10)
                                               / (DeviceConfig.font.charWidth('\u56fd')));

    public DialogBox(Scene scene) {
        owner = scene;
    }

    /**
     * Per-frame logic supplied by each dialogue subclass.
     */
    public abstract void update(int keys, int direction);

    /**
     * Marks the box active and stores id in the owner's selection field.
     */
    public final void activate(int id) {
        active = true;
        owner.selection = id;
    }

    /**
     * Drops any previous portraits, then for each id loads the image at /head/ followed by the id
     * and copies that id's nine frame numbers from DeviceConfig.frameRects; an id outside
     * frameRects throws.
     */
    public final void loadHeads(int[] imageIds) {
        if (headImages != null) {
            for (int j = 0; j < headImages.length; j++) {
                headImages[j] = null;
            }
            headImages = null;
        }
        if (headRects != null) {
            for (int j = 0; j < headRects.length; j++) {
                headRects[j] = null;
            }
            headRects = null;
        }
        headImages = new Image[imageIds.length];
        for (int j = 0; j < headImages.length; j++) {
            String resPath = "/head/"
                    + imageIds[j];
            headImages[j] = DrawUtil.loadImage(resPath);
        }
        headRects = new int[imageIds.length][9];
        for (int j = 0; j < headRects.length; j++) {
            headRects[j][0] = DeviceConfig.frameRects[imageIds[j]][0];
            headRects[j][1] = DeviceConfig.frameRects[imageIds[j]][1];
            headRects[j][2] = DeviceConfig.frameRects[imageIds[j]][2];
            headRects[j][3] = DeviceConfig.frameRects[imageIds[j]][3];
            headRects[j][4] = DeviceConfig.frameRects[imageIds[j]][4];
            headRects[j][5] = DeviceConfig.frameRects[imageIds[j]][5];
            headRects[j][6] = DeviceConfig.frameRects[imageIds[j]][6];
            headRects[j][7] = DeviceConfig.frameRects[imageIds[j]][7];
            headRects[j][8] = DeviceConfig.frameRects[imageIds[j]][8];
        }
    }

    /**
     * Copies the first six strings of each row into fresh rows, so every source row needs at least
     * six entries; the strings themselves are shared, not copied.
     */
    public final void loadLines(String[][] lineSet) {
        if (lines != null) {
            lines = null;
        }
        lines = new String[lineSet.length][6];
        for (int j = 0; j < lines.length; j++) {
            lines[j][0] = lineSet[j][0]; /* 文本 */
            lines[j][1] = lineSet[j][1];
            lines[j][2] = lineSet[j][2]; /* 头像id */
            lines[j][3] = lineSet[j][3]; /* 状态 */
            lines[j][4] = lineSet[j][4];
            lines[j][5] = lineSet[j][5];
        }
    }

    /**
     * Returns true only when lineIndex equals lines.length; otherwise it draws the current line
     * and returns false, even on the frame that advances. lines must be loaded before the first
     * call, and column 3 must parse as an int on portrait lines.
     */
    public final boolean drawDialog(Graphics g) {
        if (lineIndex == lines.length) {
            return true;
        }
        // Narration gets the bubble at the left edge, a portrait line gets it at the right edge,
        // and a -1 line gets no bubble.
        if (lines[lineIndex][2] == null) { // 旁白
            UiRenderer.drawTextBubble(g, lines[lineIndex][1], true);
        } else {
            if (Integer.parseInt(lines[lineIndex][2]) != -1)
                UiRenderer.drawTextBubble(g, lines[lineIndex][1], false);
        }

        if (lines[lineIndex][2] != null) {
            if (Integer.parseInt(lines[lineIndex][2]) == -1) { // 文字框在中间
                int textBoxHeight;
                int textBoxY;
                // Two text rows plus padding: with a 12 px font, 6 + 12 + 2 + 12 + 3 + 3 = 38, and
                // on a 320 px screen the centred box starts at 160 - 19 = 141 with text at 147.
                // The formula matches UiRenderer.drawTextPanel, so text and box line up.
                textBoxHeight = 6 + DeviceConfig.font.getHeight() + 2
                        + DeviceConfig.font.getHeight() + 3 + 3;
                textBoxY = (DeviceConfig.screenHeight >> 1) - (textBoxHeight >> 1);
                UiRenderer.drawTextPanel(g, Integer.parseInt(lines[lineIndex][2]));
                drawText(new StringBuffer(lines[lineIndex][0]), 6, textBoxY + 6, g);
            } else {
                if (lines[lineIndex][2] == null) {
                    return false;
                }
                if (Integer.parseInt(lines[lineIndex][2]) == -1) {
                    return false;
                }
                // The portrait's top is screenHeight minus its image height, so it stands on the
                // screen bottom at x 0, and the clip set next keeps only its [0] by [1] area.
                int textBoxHeight;
                /* 裁剪人物 */
                g.setClip(
                        0,
                        DeviceConfig.screenHeight - headImages[Integer.parseInt(lines[lineIndex][2])].getHeight(),
                        headRects[Integer.parseInt(lines[lineIndex][2])][0],
                        headRects[Integer.parseInt(lines[lineIndex][2])][1]);
                g.drawImage(
                        headImages[Integer.parseInt(lines[lineIndex][2])],
                        0,
                        DeviceConfig.screenHeight - headImages[Integer.parseInt(lines[lineIndex][2])].getHeight(),
                        Graphics.TOP | Graphics.LEFT);
                // Full-screen clip restored before the mouth overlay sets its own.
                g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                /* 裁剪唇形 */
                if (Integer.parseInt(lines[lineIndex][3]) != -1) {
                    // Mouth frame n is taken from column n / [8] and row n % [8]. The image is
                    // drawn at offset [2],[3] minus whole frame widths and heights, so that frame
                    // shows inside the [6] by [7] clip at [4],[5]; e.g. [8] = 3 and n = 4 give
                    // column 1 and row 1.
                    g.setClip(
                            0 + headRects[Integer.parseInt(lines[lineIndex][2])][4],
                            DeviceConfig.screenHeight
                                    - headImages[Integer.parseInt(lines[lineIndex][2])].getHeight()
                                    + headRects[Integer.parseInt(lines[lineIndex][2])][5],
                            headRects[Integer.parseInt(lines[lineIndex][2])][6],
                            headRects[Integer.parseInt(lines[lineIndex][2])][7]);
                    g.drawImage(
                            headImages[Integer.parseInt(lines[lineIndex][2])],
                            0
                                    + headRects[Integer.parseInt(lines[lineIndex][2])][2]
                                    - Integer.parseInt(lines[lineIndex][3])
                                    / headRects[Integer.parseInt(lines[lineIndex][2])][8]
                                    * headRects[Integer.parseInt(lines[lineIndex][2])][6],
                            DeviceConfig.screenHeight
                                    - headImages[Integer.parseInt(lines[lineIndex][2])].getHeight()
                                    + headRects[Integer.parseInt(lines[lineIndex][2])][3]
                                    - Integer.parseInt(lines[lineIndex][3])
                                    % headRects[Integer.parseInt(lines[lineIndex][2])][8]
                                    * headRects[Integer.parseInt(lines[lineIndex][2])][7], Graphics.TOP | Graphics.LEFT);

                }

                g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                // Bottom panel: text starts 6 px inside a box of the same height as the centred
                // one.
                textBoxHeight = 6 + DeviceConfig.font.getHeight() + 2
                        + DeviceConfig.font.getHeight() + 3 + 3;
                UiRenderer.drawTextPanel(g, Integer.parseInt(lines[lineIndex][2]));
                drawText(new StringBuffer(lines[lineIndex][0]), 6,
                        DeviceConfig.screenHeight - textBoxHeight + 6, g);
            }

        } else {
            // Narration uses the bottom panel, chosen by passing 0.
            UiRenderer.drawTextPanel(g, 0);
            int textBoxHeight;
            textBoxHeight = 6 + DeviceConfig.font.getHeight() + 2
                    + DeviceConfig.font.getHeight() + 3 + 3;
            drawText(new StringBuffer(lines[lineIndex][0]), 6, DeviceConfig.screenHeight
                    - textBoxHeight + 6, g);
        }
        // Consumed here so that the next call draws the next line from its first page, or returns
        // true if this was the last line.
        if (advance) { /* 进入下一句 */
            advance = false;
            lineIndex++;
            scrollOffset = 0;
            lineEnd = false;
            return false;
        }
        return false;
    }

    /**
     * Works on a fresh copy of the text each call: removes the markers, draws one page, places the
     * indicator sprite below it, and turns a pending skip into a page scroll or an advance.
     */
    private void drawText(StringBuffer strs, int x, int y, Graphics g) {
        charX = 0;
        lineY = 0;
        int isRed;
        isRed = 0;
        drawn = false;
        Vector colorStartIndex = new Vector();
        Vector colorEndIndex = new Vector();
        /* 计算字符串中颜色开始和结束的下标 */
        for (int j = 0; j < strs.length(); j++) {
            // A '+' is deleted and starts red; j is not moved back, so the character shifted into
            // j is only checked for '#'.
            if (strs.charAt(j) == '+') {
                isRed = 1;
                strs.deleteCharAt(j);
            }
            // The length check covers a '+' that was the last character.
            if (j < strs.length() && strs.charAt(j) == '#') {
                isRed = 0;
                colorEndIndex.addElement(new StringBuffer(String.valueOf(j)).toString());
                strs.deleteCharAt(j--); // the character shifted into j is looked at again
            }
            // Every index inside a red run is recorded, not just the first, so a page that begins
            // mid-run still turns red; e.g. "ab+cd#e" becomes "abcde" with start indices 2 and 3
            // and end index 4.
            if (isRed != 0) {
                colorStartIndex.addElement(new StringBuffer(String.valueOf(j)).toString());
            }
        }

        // Two rows per page; slot charsPerLine moves to the second row, one font height plus 2 px
        // lower.
        for (int i = 0; i < (charsPerLine << 1); i++) { /* 处理行数 */
            if (i == charsPerLine) {
                charX = 0;
                lineY += DeviceConfig.font.getHeight() + 2;
            }
            /* 判断颜色 */
            for (int j = 0; j < colorStartIndex.size(); j++) {
                // Colour changes only at recorded indices, so earlier characters keep g's current
                // colour; drawTextPanel sets white before every call from drawDialog.
                if ((i + scrollOffset) == Integer
                        .parseInt(colorStartIndex.elementAt(j)
                                .toString())) {
                    g.setColor(DeviceConfig.colorRed);
                }
            }
            for (int j = 0; j < colorEndIndex.size(); j++) {
                if ((i + scrollOffset) == Integer
                        .parseInt(colorEndIndex.elementAt(j)
                                .toString())) {
                    g.setColor(DeviceConfig.colorWhite);
                }
            }
            // Past the end nothing is drawn and the page counts as the last one, so an empty text
            // ends at once.
            if ((i + scrollOffset) < strs.length()) {
                g.drawChar(strs.charAt(i + scrollOffset), x + charX, y + lineY,
                        Graphics.TOP | Graphics.LEFT);
                charX += DeviceConfig.font.charWidth(strs.charAt(i
                        + scrollOffset));
            } else {
                lineEnd = true;
            }
            // Also set when the text's last character falls on this page.
            if ((i + scrollOffset + 1) == strs.length()) {
                lineEnd = true;
            }
        }

        // Indicator placed 3 px from the right edge and 3 px below the bottom of the second text
        // row.
        owner.playerSprite.setPosition(
                DeviceConfig.screenWidth - 3,
                y + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight()
                + 3);
        owner.playerSprite.draw(g);
        owner.playerSprite.update();

        drawn = true;
        // Example with charsPerLine 17: a 50-character text first shows indices 0 to 33, a skip
        // moves scrollOffset to 34, the page 34 to 49 sets lineEnd, and the next skip sets
        // advance. drawn is cleared so that input waits for the next drawn page.
        if (skipRequested) {
            if (lineEnd) {
                advance = true;
            } else {
                scrollOffset += (charsPerLine << 1);
            }
            drawn = false;
        }

        if (skipRequested)
            skipRequested = false;
    }

    /**
     * Only the fire key or the 5 key counts, and only after a page has been drawn; a second press
     * before the skip is handled is dropped.
     */
    public final void onKey(int keys) {
        if (!drawn)
            return;
        if (((keys == DeviceConfig.keyFire) || (keys == DeviceConfig.keyNum5))
                && !skipRequested) {
            skipRequested = true;
        }
    }

    /**
     * Any touch with both coordinates above 0 counts as a skip.
     */
    public final void onPointer(int x, int y) {
        if (!drawn)
            return;
        if ((x > 0) && (y > 0) && !skipRequested) {
            skipRequested = true;
        }
    }

    /**
     * Clears the reading state and drops the loaded tables, leaving active and drawn unchanged;
     * loadHeads and loadLines must run again before drawDialog.
     */
    public final void reset() {
        lineIndex = 0;
        charX = 0;
        lineY = 0;
        scrollOffset = 0;
        lineEnd = false;
        advance = false;
        skipRequested = false;
        if (headImages != null) {
            for (int i = 0; i < headImages.length; i++) {
                headImages[i] = null;
            }
            headImages = null;
        }
        if (headRects != null) {
            for (int i = 0; i < headRects.length; i++) {
                headRects[i] = null;
            }
            headRects = null;
        }
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                for (int j = 0; j < lines[i].length; j++) {
                    lines[i][j] = null;
                }
                lines[i] = null;
            }
            lines = null;
        }
    }
}
