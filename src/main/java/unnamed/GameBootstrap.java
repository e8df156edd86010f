/*
 * Sets static configuration for one device profile: startGame calls
 * DeviceConfig.configureForDevice, overrides four DeviceConfig flags, then runs nine private
 * helpers in a fixed sequence, each building literal int and string tables and handing them to
 * DeviceConfig setters or static fields, with initSettings also writing UnitStats. All shared
 * state is these static fields, so whatever is written last wins. It ends by setting three more
 * fields and constructing a Placeholder.
 */
package unnamed;

public final class GameBootstrap {
    public final void startGame() {
        DeviceConfig.configureForDevice("N73");
        // These run after configureForDevice, so if that call sets any of these four fields, these
        // values replace it.
        DeviceConfig.flagI = true;
        DeviceConfig.returnToMenu = false;
        DeviceConfig.showHints = false;
        DeviceConfig.vibrateOn = true;
        initSettings();
        initPauseMenu();
        initServiceMenu();
        initNpcSprites();
        initMapData();
        initSlotLayouts();
        initWindowLayout();
        initTreasureBox();
        initShopText();
        // Set after every helper, so they override any value a setter above may have written to
        // the same fields.
        DeviceConfig.hoverIndex = 9;
        DeviceConfig.valueP = 32;
        DeviceConfig.valueQ = 45;
        // The instance is not kept; only its constructor's effects remain.
        new Placeholder();
    }

    private static void initSettings() {
        UnitStats.level = 1;
        UnitStats.threshold = 65;
        DeviceConfig.valueR = 4;
        DeviceConfig.valueS = 8;
        DeviceConfig.valueT = 3;
        DeviceConfig.valueU = 0;
        DeviceConfig.valueV = 16;
        DeviceConfig.valueW = 45;
        DeviceConfig.primaryText = "dsrms";
        DeviceConfig.secondaryText = "dssms";
        int[] keys = new int[]{2727557, 8975313, 4840118, -1945141403};
        DeviceConfig.setPanelColors(keys);
        // Index 1 is never written and keeps Java's default of 0, yet the array still has five
        // slots.
        int[] clearKeys = new int[5];
        clearKeys[0] = 16777215;
        clearKeys[2] = 538412;
        clearKeys[3] = 16777215;
        clearKeys[4] = 2759706;
        DeviceConfig.setListColors(clearKeys);
    }

    private static void initPauseMenu() {
        String[] paused = new String[]{"<暂 停>", "<游戏暂停>", "按任意键恢复"};
        DeviceConfig.setMenuLabels(paused);
    }

    private static void initServiceMenu() {
        String[][] info = new String[][]{{"5", "双倍经验"}, {"0", "兑换银两"}, {"1", "*朱雀石*"}, {"6", "连升5级"}, {"2", "翔天翼"}};
        DeviceConfig.setHelp("<服务>", "当前无服务.", info);
    }

    private static void initNpcSprites() {
        // These five tables hold two rows of four ints, while spritePaths, names and palettes hold
        // four rows; only viewRects has rows that differ.
        int[][] shotRects = new int[][]{{-8, -16, 16, 5}, {-8, -16, 16, 5}};
        int[][] shotStarts = new int[][]{{-8, 3, 16, 5}, {-8, 3, 16, 5}};
        int[][] facePoints = new int[][]{{-13, -11, 5, 14}, {-13, -11, 5, 14}};
        int[][] resRects = new int[][]{{8, -11, 5, 14}, {8, -11, 5, 14}};
        int[][] viewRects = new int[][]{{-9, -7, 18, 7}, {-9, -40, 18, 40}};
        // Each row pairs a .sprite file with the .png of the same number, listed 101, 103, 100,
        // 102 rather than ascending.
        String[][] spritePaths = new String[][]{
            {"/npc/101.sprite", "/npc/101.png"},
            {"/npc/103.sprite", "/npc/103.png"},
            {"/npc/100.sprite", "/npc/100.png"},
            {"/npc/102.sprite", "/npc/102.png"}
        };
        String[] names = new String[]{"路云轻", "水凌烟", "百里摘星", "赵火莺"};
        int textIndex = 21;
        // One row per sprite pair, each a 3 followed by four -1 entries.
        int[][] palettes = new int[][]{
            {3, -1, -1, -1, -1},
            {3, -1, -1, -1, -1},
            {3, -1, -1, -1, -1},
            {3, -1, -1, -1, -1}
        };
        DeviceConfig.setTables(shotRects, shotStarts, facePoints, resRects, viewRects, spritePaths, names, textIndex, palettes);
        // Written after setTables, so these replace any values that call set.
        DeviceConfig.scrollOffset = 2;
        DeviceConfig.scrollLimit = -1;
    }

    private static void initMapData() {
        // Four rows of nine ints; in every row the fourth and sixth entries match (41, 40, 52, 43)
        // and the last is 4.
        int[][] mapData = new int[][]{
            {134, 194, -79, 41, 55, 41, 38, 48, 4},
            {123, 184, -69, 40, 54, 40, 41, 46, 4},
            {135, 204, -79, 52, 56, 52, 39, 51, 4},
            {131, 196, -70, 43, 61, 43, 42, 49, 4}
        };
        DeviceConfig.setFrameRects(mapData);
    }

    private static void initSlotLayouts() {
        int[] leftSlot = new int[]{3, 19, 10, 3};
        int[] rightSlot = new int[]{3, 29, 10, 3};
        int[] leftIcon = new int[]{0, 22, 3, 7};
        int[] rightIcon = new int[]{13, 22, 3, 7};
        int[] panel = new int[]{0, 17, 16, 15};
        int[] dims = new int[]{16, 32, 4, 80, 80};
        DeviceConfig.setPositions(leftSlot, rightSlot, leftIcon, rightIcon, panel, dims);
    }

    private static void initWindowLayout() {
        int[] menuRect = new int[]{16, 32, 3};
        // gameRect carries seven ints while the other three rects carry three; the two-int offset
        // {-5, -23} is built inline.
        int[] gameRect = new int[]{24, 48, 3, 0, 19, 24, 24};
        int[] topRect = new int[]{22, 40, 2};
        int[] sideRect = new int[]{18, 21, 3};
        DeviceConfig.setHud(menuRect, gameRect, new int[]{-5, -23}, topRect, sideRect, 100, 10, 200);
    }

    private static void initTreasureBox() {
        int[] rectA = new int[]{32, 30, 0, 14, 32, 18};
        int[] rectB = new int[]{0, -20};
        int[] rectC = new int[]{32, 26, 0, 14, 24, 10};
        int[] rectD = new int[]{0, -20};
        int[] rectE = new int[]{7, 7, 3, 10, 3};
        // Order: opened notice, "obtained" prefix, two box labels, then the warning shown when
        // equipment slots are full.
        String[] texts = new String[]{"宝箱已经开启.", "获得", "宝箱", "乾坤箱", "大侠~您的装备栏已满,无法打开宝箱!"};
        DeviceConfig.setScoreTables(rectA, rectB, rectC, rectD, rectE, texts);
    }

    private static void initShopText() {
        DeviceConfig.aboutText = "总价";
        String[] options = new String[]{"合成", "购买", "出售", "返回", "查看"};
        // After the five option labels come twenty service messages, three purchase results and
        // five sale-screen texts.
        DeviceConfig.setOptionLabels(options, new String[]{
            "酷乐手机", "全体回复", "保存进度", "提升等级", "好的", "不了",
            "级", "升级需要", "银两,是否升级?", "当前所有人物体力内力全满,无需回复.",
            "平均等级小于10级,免费回复.", "全体回复需要", "银两,是否回复?",
            "全体回复成功!", "大侠~您的银两不够哦!", "保存成功!", "升到", "达到等级上限!",
            "已经达到最高等级!", "保存失败!"
        }, new String[]{
            "(∩_∩)购买成功!",
            "大侠~您装备栏已满,购买失败!",
            "大侠~您的银两不够哦!"
        }, new String[]{
            "<出售物品>", "<当前药品栏为空>", "<当前装备栏为空>", "<请选择物品种类>", "(∩_∩)出售成功!"
        });
    }
}
