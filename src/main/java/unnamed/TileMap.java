/*
 * Loads a tile map from a binary classpath resource and renders it at a camera offset. parse reads
 * a header and tile images, then a run of typed layers (tile layers, colored region sets and a
 * solid-cell grid), registering each by name in file order. render draws the layers up to and
 * including targetLayer, either directly or through a TileBuffer holding only those tile layers.
 * Next come the scene's overlays, then the remaining layers, shifted one move step against the
 * last scroll direction. Collision queries go to the cell grid and region lookups to a named
 * region set.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {


    /**
     * Layers by name in file order; render uses that order to split layers at targetLayer.
     */
    private ObjectMap registry = new ObjectMap();

    private TileBuffer bufferedView;

    private boolean buffered;

    /**
     * Name of the last layer drawn beneath the scene overlays. If no layer has this name, every
     * layer is drawn beneath them.
     */
    private String targetLayer;

    /** Tiles width */
    public int tileWidth;
    /** Tiles height. */
    public int tileHeight;

    private int mapColumns;

    private int mapRows;

    private TileSheet tileImages;

    public TileMap3 tileGrid;

    public int offsetX;

    public int offsetY;

    public int pixelWidth;

    public int pixelHeight;

    public boolean showAll = false;

    /** Instance of current scene */
    public Scene scene = null;

    private boolean loaded = false;

    /**
     * 0 until the first scroll. After that, 1 or 2 for positive or other X scrolls, and 3 or 4 for
     * positive or other Y scrolls.
     */
    public byte scrollState;

    public TileMap(boolean buffered, String targetLayer) {
        this.buffered = buffered;
        this.targetLayer = targetLayer;
    }

    /**
     * Opens mapPath/mapName. A failed parse throws with that path in the message.
     */
    public final void load(String mapPath, String mapName) throws Exception {
        InputStream ws = getClass().getResourceAsStream(
                new StringBuffer(String.valueOf(mapPath)).append("/").append(mapName).toString());
        GameInput input = new GameInput(ws);
        if (!parse(mapPath, input)) {
            throw new Exception(new StringBuffer("map file (").append(mapPath).append("/").append(mapName).append(
                    ") error!").toString());
        }
        input.close();
        ws.close();
    }

    private HitBox getLayer(String layerName) {
        return (HitBox) registry.get(layerName);
    }

    private int getLayerIndex(String layerName) {
        return registry.keys.indexOf(layerName);
    }

    /**
     * Turns backslash separators in stored file names into forward slashes so they resolve as
     * resource paths.
     */
    private static String toPath(String path) {
        char[] c = path.toCharArray();
        StringBuffer buff = new StringBuffer();

        // replace backslashes with slashes
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\\') {
                buff.append('/');
            }
            else {
                buff.append(c[i]);
            }
        }

        return buff.toString();
    }

    private boolean parse(String mapPath, GameInput dis) throws Exception {
        // The stream must start with this int, or parse returns false and load throws.
        if (dis.readInt() != 17767) {
            return false;
        }

        // A string is read and discarded to move past it.
        dis.readUTF();

        tileWidth = dis.readInt();
        tileHeight = dis.readInt();
        mapColumns = dis.readInt();
        mapRows = dis.readInt();

        // For example, 16-pixel tiles over 40 columns give a pixelWidth of 640.
        pixelWidth = tileWidth * mapColumns;
        pixelHeight = tileHeight * mapRows;

        tileImages = new TileSheet(tileWidth, tileHeight);
        tileGrid = new TileMap3(mapColumns, mapRows, tileWidth, tileHeight);

        // tile buffer - only for tiled layers
        if (buffered) {
            bufferedView = new TileBuffer(tileWidth, tileHeight);
        }

        int tileImagesSum = dis.read();
        for (int i = 0; i < tileImagesSum; i++) {
            // mapPath is also a level folder
            String fileName = dis.readUTF();

            // Unlike the map file path, no separator is added between mapPath and the image file
            // name.
            tileImages.addImage(Image.createImage(toPath(new StringBuffer(String.valueOf(mapPath)).append(fileName)
                    .toString())));
        }

        // tile layers up to and including targetLayer go to the buffer
        boolean isCurrentMask = true;
        int layersSum = dis.read();
        for (int i = 0; i < layersSum; i++) {
            // add layers
            switch (dis.readByte()) {
            case 0: {
                String layerName = dis.readUTF();

                TileMap2 layer = new TileMap2(mapColumns, mapRows, tileImages);
                // get cells data
                for (int y = 0; y < mapRows; y++) {
                    for (int x = 0; x < mapColumns; x++) {
                        // Cells are stored row by row as shorts, mapColumns per row.
                        layer.setTile(x, y, dis.readShort());
                    }
                }
                registry.addIfAbsent(layerName, layer);
                // The flag clears after the target layer is added, so that layer is the last one
                // in the buffer. With tile layers A, B, C and target B, only A and B are buffered.
                if ((isCurrentMask) && buffered) {
                    bufferedView.addLayer(layer);
                }
                if (layerName.equals(targetLayer)) {
                    isCurrentMask = false;
                }

                break;
            }
            case 2: {
                String regionName = dis.readUTF();
                int r, g, b;
                r = dis.read();
                g = dis.read();
                b = dis.read();
                // Read HotSpot
                HotspotSet hotspots = new HotspotSet(r, g, b, tileWidth, tileHeight);
                // get regions data
                int regions = dis.readInt();
                for (int j = 0; j < regions; j++) {
                    hotspots.addRegion(dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort());
                }

                registry.addIfAbsent(regionName, hotspots);

                break;
            }
            case 3: {
                String gridName = dis.readUTF();
                // get cells data
                for (int y = 0; y < mapRows; y++) {
                    for (int x = 0; x < mapColumns; x++) {
                        // Every type 3 layer writes into the same tileGrid, so a later one
                        // overwrites an earlier one's cells.
                        tileGrid.setCell(x, y, dis.readByte());
                    }
                }

                registry.addIfAbsent(gridName, tileGrid);

                break;
            }
            }
        }

        if (buffered) {
            // Fills the whole buffer once at the origin so the first render has tiles to show.
            bufferedView.moveTo(0, 0);
        }
        // focus view on the [0, 0] pixels.
        offsetX = 0;
        offsetY = 0;
        loaded = true;
        return true;
    }

    /**
     * Adds to the offset. A dx of zero counts as direction 2.
     */
    public final void scrollX(int dx) {
        offsetX += dx;
        if (dx > 0) {
            scrollState = 1;
        }
        else {
            scrollState = 2;
        }
    }

    public final void scrollY(int dy) {
        offsetY += dy;
        if (dy > 0) {
            scrollState = 3;
        }
        else {
            scrollState = 4;
        }
    }

    /**
     * Sets an absolute offset by zeroing and scrolling, which always leaves scrollState at 3 or 4
     * from the Y call. When buffered, the whole buffer is redrawn at the new position.
     */
    public final void moveCamera(int offsetX, int offsetY) {
        // clean the origin
        this.offsetX = 0;
        this.offsetY = 0;
        // set the new origin
        scrollX(offsetX);
        scrollY(offsetY);
        if (buffered) {
            bufferedView.moveTo(this.offsetX, this.offsetY);
        }
    }

    public final void render(Graphics g) {

        // Nothing is drawn until parse finishes. After that, scene must be assigned, since render
        // calls its overlay drawing.
        if (!loaded) {
            return;
        }

        // index becomes the number of layers drawn below the overlays: targetLayer's position plus
        // one, or every layer when the name is absent (-1 becomes 0).
        int index = getLayerIndex(targetLayer);
        if (++index <= 0) {
            index = registry.size();
        }

        // no buffering - draws layers up to targetLayer directly
        if (!buffered) {

            // draw layers up to targetLayer
            for (int i = 0; i < index; i++) {
                HitBox p;
                p = (HitBox) registry.valueAt(i);
                if (p.id == 0 || showAll) // layer is visible or if all layers are allowed to be shown
                {
                    p.draw(g, offsetX, offsetY);
                }
            }
        }
        else {
            // Gets the camera offset each frame; only the tile columns and rows whose origin
            // changed are redrawn into the buffer.
            bufferedView.scrollBy(offsetX, offsetY);
            bufferedView.paint(g);
        }

        // mask a level with some entities now
        scene.drawOverlays(g);

        // Upper layers shift opposite the last scroll. After scrollX with a positive dx they are
        // drawn with an extra -moveStep on X. State 0 adds no shift.
        int offsetX2 = 0;
        int offsetY2 = 0;
        // shift the upper layers against the last scroll direction
        if (scrollState == 1) {
            offsetX2 = -DeviceConfig.moveStep;
        }
        else if (scrollState == 2) {
            offsetX2 = DeviceConfig.moveStep;
        }
        else if (scrollState == 3) {
            offsetY2 = -DeviceConfig.moveStep;
        }
        else if (scrollState == 4) {
            offsetY2 = DeviceConfig.moveStep;
        }

        // draw layers above targetLayer
        for (int i = index; i < registry.size(); i++) {
            // Layers after the target, including region sets and the cell grid, follow the same
            // visibility rule.
            HitBox p;
            p = (HitBox) registry.valueAt(i);
            // layer is visible or if all layers are allowed to be shown
            if (p.id == 0 || showAll) {
                p.draw(g, offsetX + offsetX2, offsetY + offsetY2);
            }
        }

    }

    /**
     * Solid-cell checks run only while DeviceConfig.enableSound is true; otherwise every query
     * reports no collision.
     */
    public final boolean collides(int mx, int my, int mw, int mh) {
        if (DeviceConfig.enableSound) {
            return tileGrid.intersectsSolid(mx, my, mw, mh);
        }
        else {
            return false;
        }

    }

    /** Returns an index found in the named region layer - not a logical value */
    public final int getTileValue(String layerName, int mx, int my, int mw, int mh) {
        // Casting throws ClassCastException when the named layer is not a region set.
        return ((HotspotSet) getLayer(layerName)).findRegion(mx, my, mw, mh);
    }

    /**
     * tileGrid and tileImages are set by parse, so calling this before load throws
     * NullPointerException. bufferedView exists only when buffered.
     */
    public final void release() {
        tileGrid.release();
        tileGrid = null;
        tileImages.clearImages();
        tileImages = null;
        scene = null;
        if (bufferedView != null) {
            bufferedView.release();
        }
        bufferedView = null;
    }

}
