package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 大地图: the 7 places; each leads to one entry of a stage
public final class WorldMap {
    public GameScreen2 game;
    public int id;
    public Image background;
    public Image menuBar;
    public Image serviceBar;
    public String[] names = {"落霞涧", "剑冢山", "铁雁山庄", "六扇门", "铁雁后山", "新安城", "饮马溪"};
    /**
     * {stageId, entryId} for each place, in the same order as names.
     */
    public int[][] entries = {{22, 2}, {20, 2}, {10, 3}, {17, 2}, {14, 2}, {4, 4}, {3, 1}};

    public WorldMap(GameScreen2 game, int id) {
        this.game = game;
        this.id = id;
        background = DrawUtil.loadImage("/bigmap/bigmap");
        menuBar = DrawUtil.loadImage("/other/m1");
        serviceBar = DrawUtil.loadImage("/other/m2");
    }

    public final void release() {
        background = null;
        menuBar = null;
        serviceBar = null;
        game = null;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        g.drawImage(background, DeviceConfig.screenWidth >> 1, DeviceConfig.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        int lineHeight = DeviceConfig.font.getHeight() + 8;
        // The list is centred vertically. Example: a 16 px font gives 24 px lines, 7 × 24 = 168,
        // so on a 320 px screen top = 76.
        int top = (DeviceConfig.screenHeight - lineHeight * names.length) >> 1;
        for (int i = 0; i < names.length; i++) {
            DrawUtil.drawOutlinedText(g, names[i], DeviceConfig.screenWidth >> 1, top + i * lineHeight, Graphics.TOP | Graphics.HCENTER, i == id ? 0xff0000 : 0xffffff, 0);
        }
        // 20 is TOP | LEFT.
        g.drawImage(menuBar, 0, DeviceConfig.screenHeight - menuBar.getHeight(), 20);
        if (DeviceConfig.flagI) {
            g.drawImage(serviceBar, DeviceConfig.screenWidth - serviceBar.getWidth(), DeviceConfig.screenHeight - serviceBar.getHeight(), 20);
        }
    }

    public final void keyPressed(int key) {
        if (key == DeviceConfig.keyUp || key == DeviceConfig.keyNum2 || key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4) {
            previous();
        } else if (key == DeviceConfig.keyDown || key == DeviceConfig.keyNum8 || key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6) {
            next();
        } else if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5) {
            travel();
        } else if (key == DeviceConfig.keySoftLeft) {
            // The menu opens as an overlay, so the world map stays beneath it.
            game.nextState = 5;
        } else if (key == DeviceConfig.keySoftRight && DeviceConfig.flagI) {
            game.nextState = 14;
        }
    }

    public final void pointerPressed(int x, int y) {
        if (DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)) {
            previous();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true) || DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
            next();
        } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
            travel();
        } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSix)) {
            game.nextState = 5;
        } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSeven) && DeviceConfig.flagI) {
            game.nextState = 14;
        }
    }

    private void previous() {
        // Wraps: before 0 comes 6, after 6 comes 0.
        if (--id < 0) {
            id = names.length - 1;
        }
    }

    private void next() {
        if (++id >= names.length) {
            id = 0;
        }
    }

    private void travel() {
        game.stageId = entries[id][0];
        game.entryId = entries[id][1];
        // A full switch: the world map is released and the stage is built at that entry.
        game.nextState = 0;
        game.stateChanged = true;
    }
}
