/*
 * Builds the about page, which also serves as the store prompt, and supplies the menu and prompt
 * texts to the GameScreen base through setupScreen and setTexts. Each paint draws a black page
 * with the loaded image centred at the top, four verse lines, a notice line that scrolls right to
 * left, and two soft-key labels. The soft keys and taps on two button regions either set
 * quitRequested, open the URL read from the application properties, or reset the scroll and return
 * state to startState. scrollX is shared by painting, which advances it, and input, which rewinds
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import kuleGame.main.GameMidlet;

public final class AboutScreen extends GameScreen {
    public Image pushImage;

    public int scrollX;

    public AboutScreen(GameMidlet midlet, boolean returnToMain) {
        super(midlet, returnToMain);
        // Starting at the right screen edge makes the notice scroll in from off-screen.
        scrollX = DeviceConfig.screenWidth;
    }

    public final void loadResources() {
        // The left soft key requests quit while returnToMain is true and opens the URL otherwise;
        // only the right soft key with pendingExit set turns it false.
        super.returnToMain = true;
        new PriceTable(super.midlet);
        String storeName = PriceTable.getStoreName();
        if (!storeName.equals("QQ游戏中心")) {
            storeName = "QQ游戏中心";
        }
        String[] menuItems = {"新游戏", "读取进度", "游戏帮助", "游戏设置", "游戏关于", storeName, "退出游戏"};
        String[] musicPrompt = new String[]{"是否开启游戏音乐？", "是", "否"};
        String[] exitPrompt = new String[]{"您确认要退出吗？", "确认", "返回"};
        int[] spacing = new int[]{50, 50};
        int[] colors = new int[]{16748800, 0};
        // The computed argument is the screen height less one font line and 15 pixels.
        this.setupScreen(2, spacing, colors, menuItems, DeviceConfig.screenHeight - DeviceConfig.font.getHeight() - 15, 0, 16777215, 0, PriceTable.getPriceText(), musicPrompt, exitPrompt);
        String[] labels = new String[]{"音乐", "<方向键或数字键调节>", "天魔劫-真爱无双"};
        String[] overwritePrompt = new String[]{"<提示>", "已有存档将被覆盖", "是否确认?"};
        this.setTexts(labels, overwritePrompt);
        super.hasPreview = true;
        this.pushImage = DrawUtil.loadImage("/push");
        // MIDP getAppProperty gives null when the property is absent; this value is what openUrl
        // receives on the left soft key.
        super.alternateScene = super.midlet.getAppProperty("Tj1Url");
    }

    public final void paintScene(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        // Anchor 17 is HCENTER|TOP, so x is the screen centre and y the image's top edge.
        g.drawImage(this.pushImage, DeviceConfig.screenWidth >> 1, 20, 17);
        g.setColor(16777215);
        String[] verses = new String[]{"江湖攻杀烽烟连连，", "天道有眼正义长存。", "红袖添香兄弟情深，", "执剑笑问谁是英雄！"};
        int w;
        for (w = 0; w < verses.length; w++) {
            // Lines start 30 pixels plus the image height from the top and step by font height
            // plus 2.
            g.drawString(verses[w], DeviceConfig.screenWidth >> 1, 30 + this.pushImage.getHeight() + (DeviceConfig.font.getHeight() + 2) * w, 17);
        }
        String str = "温馨提示：免费下载（不含通信费）游戏过程中会收取部分功能费，具体资费游戏中会提示确认。";
        // The width is estimated from one full-width glyph per character, so wrapX lies past the
        // text's end. With 12-pixel glyphs and 40 characters, w is 480 and wrapX is -510.
        w = DeviceConfig.font.charWidth('国') * str.length();
        int wrapX = -(w + 30);
        g.setColor(13369344);
        // The notice goes on row 6 of the verse grid, leaving two empty rows below the verses,
        // with a LEFT|TOP anchor at scrollX.
        g.drawString(str, this.scrollX, 30 + this.pushImage.getHeight() + (DeviceConfig.font.getHeight() + 2) * 6, 20);
        // The scroll moves 2 pixels per paint, so its speed follows the paint rate.
        this.scrollX = this.scrollX - 2;
        if (this.scrollX < wrapX) {
            this.scrollX = DeviceConfig.screenWidth;
        }
        g.setColor(16777215);
        g.drawString("免费下载", 2, DeviceConfig.screenHeight - 2, 36);
        // Anchor 40 is RIGHT|BOTTOM; the label changes with pendingExit to show what the right
        // soft key does.
        if (super.pendingExit) {
            g.drawString("退出", DeviceConfig.screenWidth - 2, DeviceConfig.screenHeight - 2, 40);
        } else {
            g.drawString("返回", DeviceConfig.screenWidth - 2, DeviceConfig.screenHeight - 2, 40);
        }
    }

    public final void handleGameKey(int key) {
        if (key == DeviceConfig.keySoftLeft) {
            if (super.returnToMain) {
                super.quitRequested = true;
            } else {
                super.midlet.openUrl(super.alternateScene);
            }
        } else if (key == DeviceConfig.keySoftRight) {
            if (super.pendingExit) {
                super.returnToMain = false;
                super.quitRequested = true;
            } else {
                this.scrollX = DeviceConfig.screenWidth;
                super.state = super.startState;
            }
        }
    }

    /**
     * Taps mirror handleGameKey: button region indexSix acts as the left soft key and indexSeven
     * as the right.
     */
    public final void handleGamePointer(int x, int y) {
        if (DrawUtil.inButton(x, y, DeviceConfig.indexSix)) {
            if (super.returnToMain) {
                super.quitRequested = true;
                return;
            }
            super.midlet.openUrl(super.alternateScene);
        } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSeven)) {
            if (super.pendingExit) {
                super.returnToMain = false;
                super.quitRequested = true;
                return;
            }
            this.scrollX = DeviceConfig.screenWidth;
            super.state = super.startState;
        }
    }

    public final void updateScene() {
        // Only the image reference is dropped here; paintScene reads pushImage directly.
        if (this.pushImage != null) {
            this.pushImage = null;
        }
    }

    public final void initScreen() {
        // Sets transition to a fresh LoadingScreen each time the screen is initialised.
        super.transition = new LoadingScreen();
    }
}
