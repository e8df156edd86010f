package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Off-screen image two tiles larger than the screen in each direction. Scrolling copies the
 * still-valid area and redraws only the exposed edge tiles.
 */
public final class TileBuffer {


    private ObjectList layers = new ObjectList();

    public int offsetX;

    public int offsetY;

    public int columns;

    public int rows;

    /** Tiles width       */
    public int tileWidth;
    /** Tiles height.     */
    public int tileHeight;

    /** Screen top-left tile column  */
    public int originColumn;
    /** Screen top-left tile row.    */
    public int originRow;

    public Image buffer;
    public Graphics bufferGraphics;

    public TileBuffer(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // The two spare tiles keep partial tiles at both edges covered while the offset is
        // non-zero. Example: a 240-pixel-wide screen with 16-pixel tiles gives 15+2=17 columns,
        // 272 pixels.
        columns = DeviceConfig.screenWidth / tileWidth + 2;
        rows = DeviceConfig.screenHeight / tileHeight + 2;
        buffer = Image.createImage(columns * tileWidth, rows * tileHeight);
        bufferGraphics = buffer.getGraphics();
        offsetX = 0;
        offsetY = 0;
        originColumn = 0;
        originRow = 0;
    }

    public final void release() {
        buffer = null;
        layers.clear();
        layers = null;
    }

    public final void addLayer(TileMap2 tiles) {
        layers.add(tiles);
    }

    public final void moveTo(int x, int y) {
        // align pixels to tile
        int X = (x / tileWidth) * tileWidth;
        int Y = (y / tileHeight) * tileHeight;
        // get the new origin
        originColumn = -(X / tileWidth);
        originRow = -(Y / tileHeight);
        // overwrite the entire buffer with the new tiles.
        for (int i = 0; i < layers.size; i++) {
            TileMap2 tiles = (TileMap2) layers.get(i);
            tiles.drawTiles(bufferGraphics, X, Y);
        }
        // tiny offset left (less than a tile)
        offsetX = x % tileWidth;
        offsetY = y % tileHeight;
    }

    private void scrollColumns(int cols) {
        if (cols > 0) { // --- scroll right --- |||>>>
            // Positive cols: shift the kept columns left by cols tiles, then redraw the last cols
            // columns from the already updated originColumn.
            bufferGraphics.copyArea(cols * tileWidth, 0, (columns - cols) * tileWidth, rows * tileHeight, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            // draw the new columns
            int firstNewColumn = columns - cols; // the new columns fill the last cols columns
            // repeat to each layer
            for (int i = 0; i < layers.size; i++) {
                TileMap2 tiles = (TileMap2) layers.get(i);
                // repeat for add all new columns
                for (int j = 0; j < cols; j++) {
                    tiles.drawColumn(bufferGraphics, firstNewColumn + j, rows, originColumn + firstNewColumn + j, originRow);
                }
            }
        }
        else if (cols < 0) { // scroll left ||| <<<--
            // Negative cols: shift right and redraw the first |cols| columns.
            bufferGraphics.copyArea(0, 0, (columns + cols) * tileWidth, rows * tileHeight, -(cols * tileWidth), 0,
                    Graphics.TOP | Graphics.LEFT);
            // draw the new columns from the left edge of the buffer
            for (int i = 0; i < layers.size; i++) {
                TileMap2 tiles = (TileMap2) layers.get(i);
                // repeat for add all new columns
                for (int j = 0; j < Math.abs(cols); j++) {
                    // draw a column of tiles on the buffer
                    tiles.drawColumn(bufferGraphics, j, rows, originColumn + j, // [number of tile to draw]
                            originRow);
                }
            }
        }
    }

    private void scrollRows(int ROWS) {
        if (ROWS > 0) { // --- scroll down --- |||>>>
            bufferGraphics.copyArea(0, ROWS * tileHeight, columns * tileWidth, (rows - ROWS) * tileHeight, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            // draw the new rows
            int firstNewRow = rows - ROWS; // the new rows fill the last ROWS rows
            // repeat to each layer
            for (int i = 0; i < layers.size; i++) {
                TileMap2 tiles = (TileMap2) layers.get(i);
                // repeat for add all new rows
                for (int j = 0; j < ROWS; j++) {
                    // draw one row of tiles (over the emptied area[row_jump])
                    tiles.drawRow(bufferGraphics, firstNewRow + j, columns, originColumn, originRow + firstNewRow + j);
                }
            }
        }
        if (ROWS < 0) { // scroll up ||| <<<--
            bufferGraphics.copyArea(0, 0, columns * tileWidth, (rows + ROWS) * tileHeight, 0, -(ROWS * tileHeight),
                    Graphics.TOP | Graphics.LEFT);
            // draw the new rows from the top edge of the buffer
            for (int i = 0; i < layers.size; i++) {
                TileMap2 tiles = (TileMap2) layers.get(i);
                // repeat for add all new rows
                for (int j = 0; j < Math.abs(ROWS); j++) {
                    // draw a row of tiles on the buffer
                    tiles.drawRow(bufferGraphics, j, columns, originColumn, originRow + j); // [number of tile to draw]
                }
            }
        }
    }

    /**
     * Deltas use the old origin, and each origin is updated before its scroll so new edges draw
     * from the new one. Example: 16-pixel tiles, origin 0, dx=-40 gives originColumn 2, deltaX 2,
     * offsetX -8.
     */
    public final void scrollBy(int dx, int dy) {
        // find the alignment of origin to the tiles grid.
        int deltaX = -(dx / tileWidth) - originColumn;
        int deltaY = -(dy / tileHeight) - originRow;
        // check empty slots (columns/rows),
        // if empty then scroll in that direction,
        // finally update the origin
        offsetX = dx % tileWidth; // how many unpainted remains on screen
        offsetY = dy % tileHeight;
        // sets a new map origin, then calculate the scrolling
        originColumn = -(dx / tileWidth);
        scrollColumns(deltaX);
        originRow = -(dy / tileHeight);
        scrollRows(deltaY);
    }

    public final void paint(Graphics g) {
        // In MIDP an anchor of 0 is treated as TOP|LEFT.
        g.drawImage(buffer, offsetX, offsetY, 0);
    }
}
