/*
 * Keeps a byte grid of tiles in which the value 1 is solid for intersectsSolid and any positive
 * value is outlined by draw. width and height hold the column and row counts, and x and y hold the
 * map's pixel offset, all inherited from HitBox. Reads and writes outside the grid are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileMap3 extends HitBox {

    public int                     tileWidth;
    public int                     tileHeight;
    /**
     * Indexed [column][row]; values are stored as bytes, so values above 127 wrap to negative and
     * are not drawn.
     */
    private byte[][]               cells;

    public TileMap3(int columns, int rows, int cellWidth, int cellHeight) {
        super(3);
        width = columns;
        height = rows;
        tileWidth = cellWidth;
        tileHeight = cellHeight;
        cells = new byte[width][height];
    }

    public final void setCell(int tx, int ty, int value) {
        if (tx < 0 || tx >= cells.length || ty < 0 || ty >= cells[0].length)
            return;
        cells[tx][ty] = (byte)value;
    }

    /**
     * Cells outside the grid read as 0, which is not solid.
     */
    private int getCell(int tx, int ty) {
        if (tx < 0 || tx >= cells.length || ty < 0 || ty >= cells[0].length)
            return 0;
        return cells[tx][ty];
    }

    /**
     * Takes a pixel box in map coordinates with inclusive end edges: with 16 px tiles, px 0 and w
     * 16 test columns 0 and 1. Ranges are clamped to the grid, and a box wholly outside gives an
     * empty range and false.
     */
    public final boolean intersectsSolid(int px, int py, int w, int h) {
        int startX = px / tileWidth;
        int startY = py / tileHeight;
        int endX = (px + w) / tileWidth;
        int endY = (py + h) / tileHeight;
        if (startX < 0) startX = 0;
        if (startY < 0) startY = 0;
        if (endX >= width) endX = width - 1;
        if (endY >= height) endY = height - 1;
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                if (getCell(x, y) == 1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Outlines in black each positive cell that is on screen, with the map's origin at xPos + x,
     * yPos + y.
     */
    public final void draw(Graphics g, int xPos, int yPos) {
        int drawX = 0;
        int drawY = 0;
        int startCol = 0;
        int startRow = 0;
        int offsetX = 0;
        int offsetY = 0;
        drawX += xPos + x;
        drawY += yPos + y;
        // Whole tiles off the left edge are skipped: drawX -40 with 16 px tiles gives startCol 2,
        // with the first tile drawn at -8.
        if (drawX < 0) {
            startCol = -drawX / tileWidth;
            offsetX = drawX + (startCol * tileWidth);
        } else {
            startCol = 0;
            offsetX = drawX;
        }
        if (drawY < 0) {
            startRow = -drawY / tileHeight;
            offsetY = drawY + (startRow * tileHeight);
        } else {
            startRow = 0;
            offsetY = drawY;
        }
        drawX = offsetX;
        drawY = offsetY;
        // One extra column covers a partly visible last tile; with a 240 px screen and drawX -8,
        // 248 / 16 + 1 + 2 = 18, then clamped to width.
        int viewCols = (DeviceConfig.screenWidth - drawX) / tileWidth + 1;
        int viewRows = (DeviceConfig.screenHeight - drawY) / tileHeight + 1;
        viewCols += startCol;
        viewRows += startRow;
        if (viewCols > width)
            viewCols = width;
        if (viewRows > height)
            viewRows = height;
        int cellX = drawX;
        int cellY = drawY;
        g.setColor(0);
        for (int y = startRow; y < viewRows; y++) {
            cellX = drawX;
            for (int j = startCol; j < viewCols; j++) {
                if (cells[j][y] <= 0) {
                    cellX += tileWidth;
                    continue;
                }
                g.drawRect(cellX, cellY, tileWidth, tileHeight);
                cellX += tileWidth;
            }
            cellY += tileHeight;
        }
    }
}
