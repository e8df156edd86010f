package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tile atlas.
 *
 * Holds multiple Image objects and draws individual tiles from them by index.
 */
public final class TileSheet extends ByteTagged {

    public int tileWidth;
    public int tileHeight;
    private ObjectList images = new ObjectList();

    public TileSheet(int tileWidth, int tileHeight) {
        super((byte) 0);
        this.tileWidth  = tileWidth;
        this.tileHeight = tileHeight;
    }

    /** Register one image slice */
    public final void addImage(Image img) {
        images.add(img);
    }

    /** Release all stored images */
    public final void clearImages() {
        images.clear();
    }

    /**
     * Draw a single tile from partImage[partIndex] at (screenX, screenY).
     *
     * @param g           target graphics context
     * @param partIndex   which image slice to use
     * @param tileIndex   tile number within that slice
     * @param screenX     destination X
     * @param screenY     destination Y
     */
    public final void drawTile(Graphics g, int partIndex, int tileIndex, int screenX, int screenY) {
        Image sheet    = (Image) images.get(partIndex);
        // Tiles are numbered left to right, then top to bottom. A 64 px wide sheet of 16 px tiles
        // has 4 columns, so tile 6 comes from (32, 16). A sheet narrower than one tile gives 0
        // columns, and the modulo throws ArithmeticException.
        int columns = sheet.getWidth() / tileWidth;
        g.drawRegion(sheet,
            (tileIndex % columns) * tileWidth,
            (tileIndex / columns) * tileHeight,
            tileWidth, tileHeight,
            0, screenX, screenY, 0);
    }
}
