/*
 * Draws a fixed grid of 24-pixel cells, fills them with 20-pixel item icons cut from one
 * horizontal strip image, and draws an animated cursor sprite over the selected cell. Each
 * item-drawing method sets lastIndex from the item count it draws. drawCursor and both movement
 * methods use lastIndex to clamp or refuse moves, so one of those item-drawing calls should come
 * before cursor drawing or movement. The selection is a single row-major index shared by keyboard
 * and pointer input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGrid {
    private int columns;

    private int rows;

    private int originX;

    private int originY;

    private int cursorX;

    private int cursorY;

    private Image background;

    private Image icon;

    private Sprite cursor;

    /**
     * Index of the last drawn item, or 0 when a stack is empty. It starts at 0 before any draw.
     */
    private int lastIndex;

    /**
     * Row-major cell index: column is selected % columns, row is selected / columns.
     */
    public int selected;

    public ItemGrid(int x, int y, int cols, int rows) {
        this.originX = x;
        this.originY = y;
        this.columns = cols;
        this.rows = rows;

        background = DrawUtil.loadImage("/ui/d");
        icon = DrawUtil.loadImage("/ui/pi");
        cursor = new Sprite("/ui/pc.sprite", "/ui/pc.png");

    }

    /**
     * The cursor sprite's image field is cleared as well as the references, so nothing here may be
     * drawn after this call.
     */
    public final void release() {
        if (background != null) {
            background = null;
        }

        if (icon != null) {
            icon = null;
        }

        if (cursor != null) {
            cursor.image = null;
            cursor = null;
        }
    }

    public final void resetSelection() {
        selected = 0;
    }

    public final void drawGrid(Graphics g) {
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                // Cells sit 24 pixels apart, so column 2, row 1 is drawn at the origin plus (48,
                // 24).
                g.drawImage(background, originX + 24 * x, originY + 24 * y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    public final void drawItems(Graphics g, int[] itemIds) {
        lastIndex = itemIds.length - 1;
        for (int element = 0; element < itemIds.length; element++) {
            // element - columns * (element / columns) equals element % columns. With 4 columns,
            // element 6 falls in column 2, row 1, at offset (50, 26) once the 2-pixel inset is
            // added.
            int trimmedX = 2 + 24 * (element - columns * (element / columns));
            int trimmedY = 2 + 24 * (element / columns);
            g.setClip(originX + trimmedX, originY + trimmedY, 20, 20);
            // Clipping to a 20x20 cell and shifting the strip left by id * 20 shows only frame id.
            // For example, id 3 starts the strip 60 pixels left of the cell.
            g.drawImage(icon, originX + trimmedX - itemIds[element] * 20, originY + trimmedY,
                    Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full-screen clip so later drawing is not confined to the last cell.
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    public final void drawEquipped(Graphics g) {

        // An empty first stack sets lastIndex to 0 and draws nothing.
        if (SkillManager.typeOneStacks[0].size() == 0) {
            lastIndex = 0;
            return;
        }
        lastIndex = SkillManager.typeOneStacks[0].size() - 1;
        for (int element = 0; element < SkillManager.typeOneStacks[0].size(); element++) {
            int trimmedX = 2 + 24 * (element - columns * (element / columns));
            int trimmedY = 2 + 24 * (element / columns);
            g.setClip(originX + trimmedX, originY + trimmedY, 20, 20);
            // Stack entries are held as objects whose text is parsed into icon ids. Non-numeric
            // text throws NumberFormatException.
            g.drawImage(icon, originX + trimmedX
                    - Integer.parseInt(SkillManager.typeOneStacks[0].elementAt(element).toString())
                    * 20, originY + trimmedY, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    public final void drawInventory(Graphics g) {
        // Same steps as drawEquipped, reading the first type-two stack instead.
        if (SkillManager.typeTwoStacks[0].size() == 0) {
            lastIndex = 0;
            return;
        }
        lastIndex = SkillManager.typeTwoStacks[0].size() - 1;
        for (int element = 0; element < SkillManager.typeTwoStacks[0].size(); element++) {

            int trimmedX = 2 + 24 * (element - columns * (element / columns));
            int trimmedY = 2 + 24 * (element / columns);
            g.setClip(originX + trimmedX, originY + trimmedY, 20, 20);
            g.drawImage(icon, originX + trimmedX
                    - Integer.parseInt(SkillManager.typeTwoStacks[0].elementAt(element).toString())
                    * 20, originY + trimmedY, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    }

    public final void drawCursor(Graphics g) {
        // Pulls the selection back when the item count shrinks. For example, selected 7 with five
        // items becomes 4.
        if (selected > lastIndex) {
            selected = lastIndex;
        }

        cursorX = 24 * (selected - columns * (selected / columns));
        cursorY = 24 * (selected / columns);

        // Switches the sprite back to action 0 if another action is set, then draws it and
        // advances its animation.
        if (cursor.action != 0) {
            cursor.setAction(0);
        }
        cursor.setPosition(originX + cursorX, originY + cursorY);
        cursor.draw(g);
        cursor.update();
    }

    public final void moveByKey(int key) {
        if (key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2) {
            // Up moves only outside the top row. With 4 columns, selected 5 becomes 1 and selected
            // 2 stays.
            if (selected > columns - 1) {
                selected -= columns;
            }
        }
        else if (key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8) {
            // Down is refused when no item lies one row below, and also when already in the bottom
            // row.
            if (selected + columns > lastIndex) {
                return;
            }
            if (selected < columns * (rows - 1)) {
                selected += columns;
            }
        }
        else if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4) {
            // The index is linear, so left from a row's first cell goes to the previous row's end.
            // It stops at 0.
            selected -= 1;
            if (selected < 0) {
                selected = 0;
                return;
            }
        }
        else if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6) {
            // Right stops at the last item and is capped at cell columns * rows - 1. From a row's
            // last cell it goes to the next row's first cell.
            if (selected + 1 > lastIndex) {
                return;
            }
            selected += 1;
            if (selected > columns * rows - 1) {
                selected = columns * rows - 1;
            }
        }

    }

    public final void handlePointer(int px, int py) {
        // The four regions act as up, down, left and right with the same rules as moveByKey. A tap
        // outside all of them changes nothing.
        if (DrawUtil.inRegion(px, py, DeviceConfig.indexZero, true)) {
            if (selected > columns - 1) {
                selected -= columns;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexOne, true)) {
            if (selected + columns > lastIndex) {
                return;
            }
            if (selected < columns * (rows - 1)) {
                selected += columns;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexTwo, true)) {
            selected -= 1;
            if (selected < 0) {
                selected = 0;
                return;
            }
        }
        else if (DrawUtil.inRegion(px, py, DeviceConfig.indexThree, true)) {
            if (selected + 1 > lastIndex) {
                return;
            }
            selected += 1;
            if (selected > columns * rows - 1) {
                selected = columns * rows - 1;
            }
        }

    }
}
