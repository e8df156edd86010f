/*
 * Grid of tile codes, indexed [column][row], drawn from a TileSheet whose tile size fixes the
 * map's pixel width and height. Each code packs a sheet index in its high byte and a one-based
 * tile number in its low byte, and 0 means empty. drawTiles paints the whole grid from an anchor
 * point, while draw paints only the part visible on the DeviceConfig screen. drawRow and
 * drawColumn each paint a single strip in buffer-relative coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileMap2 extends HitBox {

    private TileSheet sheet = null;
    private short[][] tiles;
    private int columns;
    private int rows;


    public TileMap2(int columns, int rows, TileSheet sheet) {
        super((byte)0);
        // The null check must come before the width and height lines below, since both read the
        // sheet's tile size.
        if (sheet == null) {
            throw new NullPointerException();
        }

        this.sheet = sheet;
        this.columns = columns;
        this.rows = rows;
        this.width = this.columns * this.sheet.tileWidth;
        this.height = this.rows * this.sheet.tileHeight;
        this.tiles = new short[columns][rows];
    }

    public final void release() {
        this.tiles = null;
    }


    public final void setTile(int column, int row, short tile) {
        this.tiles[column][row] = tile;
    }


    public final void drawTiles(Graphics graphics, int anchorx, int anchory) {
        int y = anchory;

        for (int row = 0; row < this.rows; row++) {
            int x = anchorx;

            for (int column = 0; column < this.columns; column++) {
                short sTMP;
                // Only positive codes are drawn. For example, 0x0203 selects sheet 2 and tile
                // index 2, after the low byte is reduced by one. A code with its top bit set is
                // negative as a short and is skipped just like 0.
                if ((sTMP = this.tiles[column][row]) > 0) {
                    sheet.drawTile(graphics, (sTMP & 65280) >> 8, (sTMP & 255) - 1, x, y);
                }

                x += this.sheet.tileWidth;
            }

            y += this.sheet.tileHeight;
        }
    }

    /**
     * Draws columns startColumn to startColumn+columnCount-1 of one map row, with x measured from
     * startColumn and y from bufferRow. Nothing is drawn if startColumn or rowIndex lies outside
     * the map; otherwise out-of-range columns are skipped one at a time.
     */
    public final void drawRow(Graphics graphics, int bufferRow, int columnCount, int startColumn, int rowIndex) {
        for (int column = startColumn; column < startColumn + columnCount; column++) {
            short sTMP;
            if (startColumn >= 0 && startColumn < this.columns) {
                if (rowIndex >= 0 && rowIndex < this.rows)
                    if (column >= 0 && column < this.columns)
                        if ((sTMP = this.tiles[column][rowIndex]) >= 1) {
                            sheet.drawTile(graphics, (sTMP & 65280) >> 8, (sTMP & 255) - 1,
                                    (column - startColumn) * this.sheet.tileWidth, bufferRow * this.sheet.tileHeight);
                        }
            }
        }
    }

    /**
     * Column counterpart of drawRow: rows from rowIndex are drawn downward from y 0 at x equal to
     * bufferColumn times the tile width. Nothing is drawn if columnIndex or the starting rowIndex
     * lies outside the map.
     */
    public final void drawColumn(Graphics graphics, int bufferColumn, int rowCount, int columnIndex, int rowIndex) {
        for (int row = rowIndex; row < rowIndex + rowCount; row++) {
            short sTMP;
            if (columnIndex >= 0 && columnIndex < this.columns && rowIndex >= 0 && rowIndex < this.rows)
                if (row >= 0 && row < this.rows)
                    if ((sTMP = this.tiles[columnIndex][row]) >= 1) {
                        sheet.drawTile(graphics, (sTMP & '\uff00') >>> 8, (sTMP & 255) - 1,
                            bufferColumn * this.sheet.tileWidth, (row - rowIndex) * this.sheet.tileHeight);
                    }
        }
    }



    public final void draw(Graphics graphics, int offsetX, int offsetY) {
        int startColumn = 0;
        int startRow = 0;
        int left = offsetX + TileMap2.this.x;
        int top = offsetY + TileMap2.this.y;
        // skip the tiles that lie left of or above the screen
        if (left < 0) {
            // Example with tile width 16: left -50 gives startColumn 3 and left -2, so the first
            // drawn tile sits partly off-screen.
            startColumn += -left / TileMap2.this.sheet.tileWidth;
            left += startColumn * TileMap2.this.sheet.tileWidth;
        }

        if (top < 0) {
            startRow += -top / TileMap2.this.sheet.tileHeight;
            top += startRow * TileMap2.this.sheet.tileHeight;
        }

        // The extra one covers the partly visible tile at the right or bottom edge. Continuing the
        // example with a 240-pixel screen, endColumn is 3 + 242 / 16 + 1 = 19 before it is clamped
        // to the map size.
        int endColumn = startColumn + (DeviceConfig.screenWidth - left) / TileMap2.this.sheet.tileWidth + 1;
        int endRow = startRow + (DeviceConfig.screenHeight - top) / TileMap2.this.sheet.tileHeight + 1;
        if (endColumn > TileMap2.this.columns) {
            endColumn = TileMap2.this.columns;
        }

        if (endRow > TileMap2.this.rows) {
            endRow = TileMap2.this.rows;
        }

        for(int row = startRow; row < endRow; ++row) {
            int column = startColumn;

            // tileX restarts at the adjusted left on every row, while top advances by one tile
            // height after each row.
            for(int tileX = left; column < endColumn; tileX += TileMap2.this.sheet.tileWidth) {
                short tile;
                if ((tile = tiles[column][row]) > 0) {
                    int sheetIndex = (tile & '\uff00') >> 8;
                    int tileIndex = tile & 255;
                    TileMap2.this.sheet.drawTile(graphics, sheetIndex, tileIndex - 1, tileX, top);
                }

                ++column;
            }

            top += TileMap2.this.sheet.tileHeight;
        }

    }
}
