package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class DeviceConfig {
    public static int       keyUp;
    
    public static int       keyDown;
    
    public static int       keyLeft;
    
    public static int       keyRight;
    
    public static int       keyFire;
    
    public static int       keySoftLeft;
    
    public static int       keySoftRight;
    
    public static int       keyNum2;
    
    public static int       keyNum4;
    
    public static int       keyNum6;
    
    public static int       keyNum8;
    
    public static int       keyNum5;
    
    public static int       keyNum9;
    
    public static int       keyNum7;
    
    public static int[][]   buttonRects;
    
    public static int       touchX;
    
    public static int       touchY;
    
    public static int       layoutMode;
    
    public static int       screenMode;
    
    public static int       modeSingle = 0;
    
    public static int       modeDual   = 1;
    
    public static int       modeTouch  = 2;
    
    public static boolean   noPauseOnHide;
    
    public static int       screenWidth;
    
    public static int       screenHeight;
    
    public static int       offsetX;
    
    public static int       offsetY;
    
    public static int       listHeight;
    
    public static int       itemWidth;
    
    public static int       itemHeight;
    
    public static int       panelX;
    
    public static int       panelY;
    
    public static int       extraInt;
    
    public static boolean   showHints  = true;
    
    public static boolean   flagI;
    
    public static boolean   returnToMenu;
    
    public static boolean   enableSound= true;
    
    public static boolean   autoAdvanceText;
    
    public static boolean   showAllLayers;
    
    public static boolean   flagN;
    
    public static int       valueO;
    
    public static int       valueP;
    
    public static int       valueQ;
    
    public static int       valueR;
    
    public static int       valueS;
    
    public static int       valueT;
    
    public static int       valueU;
    
    public static int       valueV;
    
    public static int       valueW;
    
    public static String    primaryText;
    
    public static String    secondaryText;
    
    public static boolean   translucentMenuBar = true;
    
    public static int[]     panelColors;
    
    public static int[]     listColors;
    
    public static String[]  menuLabels;
    
    public static String    helpTitle;
    public static String    helpBody;
    
    
    public static String[][]helpPairs;
    
    public static int       scrollOffset;
    
    public static int       scrollLimit;
    
    public static int[][]   upperBoxes;
    
    public static int[][]   lowerBoxes;
    
    public static int[][]   leftBoxes;
    
    public static int[][]   rightBoxes;
    
    public static int[][]   centerBoxes;
    
    public static String[][]tableLabels;
    
    public static String[]  labelList;
    
    public static int       sceneId;
    
    public static int[][]   spriteRects;
    
    public static int[][]   frameRects;
    
    public static int[]     positionsA;
    
    public static int[]     positionsB;
    
    public static int[]     positionsC;
    
    public static int[]     positionsD;
    
    public static int[]     positionsE;
    
    public static int[]     positionsF;
    
    public static int[]     hudRects;
    
    public static int[]     menuRects;
    
    public static int[]     iconPos;
    
    public static int[]     barPos;
    
    public static int[]     timerPos;
    
    public static int       scaleA;
    
    public static int       scaleB;
    
    public static int       scaleC;
    
    public static int[]     scoreRects;
    
    public static int[]     scorePos;
    
    public static int[]     levelRects;
    
    public static int[]     levelPos;
    
    public static int[]     tipRects;
    
    public static String[]  tipLabels;
    
    public static String    aboutText;
    
    public static String[]  menuTextA;
    
    public static String[]  menuTextB;
    
    public static String[]  menuTextC;
    
    public static String[]  menuTextD;
    
    public static int       colorWhite = 0xffffff;
    
    public static int       colorRed   = 0xff0000;
    
    public static Image     pressImage;
    
    public static Font      font       = Font.getFont(64, 0, 8);
    
    public static int       moveStep;
    
    public static int       walkStep  = 4;
    
    public static int       rideStep = 8;
    
    public static int       indexZero  = 0;
    
    public static int       indexOne   = 1;
    
    public static int       indexTwo   = 2;
    
    public static int       indexThree = 3;
    
    public static int       indexSix   = 6;
    
    public static int       indexSeven = 7;
    
    public static int       indexFourAlt = 4;
    
    public static int       indexFive  = 5;
    
    public static int       indexEightAlt= 8;
    
    public static boolean   isRunning;
    
    public static boolean   isPaused;
    
    public static int       hoverIndex   = -1;
    
    public static int       pressedIndex = -1;
    
    public static int       focusIndex   = -1;

    public static int       lastIndex    = -1;
    
    public static String    deviceName;
    
    public static boolean   soundOn;
    
    public static boolean   vibrateOn;
    
    public static int       frameCount;
    
    private static void applyKeyCodes(int keyUpArg, int keyDownArg, int keyLeftArg, int keyRightArg, int keyOkArg, int keyLeftCmdArg, int keyRightCmdArg, int key2Arg, int key4Arg, int key6Arg, int key8Arg, int key5Arg, int key9Arg, int key7Arg) {
        keyUp = keyUpArg;
        keyDown = keyDownArg;
        keyLeft = keyLeftArg;
        keyRight = keyRightArg;
        keyFire = keyOkArg;
        keySoftLeft = keyLeftCmdArg;
        keySoftRight = keyRightCmdArg;
        keyNum2 = key2Arg;
        keyNum4 = key4Arg;
        keyNum6 = key6Arg;
        keyNum8 = key8Arg;
        keyNum5 = key5Arg;
        keyNum9 = key9Arg;
        keyNum7 = key7Arg;
    }

    private static void setButtonRects(int[][] rects) {
        buttonRects = new int[9][4];
        for (int i = 0; i < buttonRects.length; i++) {
            for (int j = 0; j < buttonRects[i].length; j++) {
                buttonRects[i][j] = rects[i][j];
            }
        }
    }

    private static void setPointer(int x, int y) {
        touchX = x;
        touchY = y;
    }

    private static void applyLayout(int touchXArg, int touchYArg,
            int layoutModeArg, boolean noPauseOnHideArg, int screenModeArg,
            int screenWidthArg, int screenHeightArg, int offsetXArg,
            int offsetYArg, int itemWidthArg, int itemHeightArg, int panelXArg,
            int panelYArg, int listHeightArg) {
        setPointer(touchXArg, touchYArg);
        layoutMode = layoutModeArg;
        noPauseOnHide = noPauseOnHideArg;
        screenMode = screenModeArg;
        screenWidth = screenWidthArg;
        screenHeight = screenHeightArg;
        offsetX = offsetXArg;
        offsetY = offsetYArg;
        itemWidth = itemWidthArg;
        itemHeight = itemHeightArg;
        panelX = panelXArg;
        panelY = panelYArg;
        listHeight = listHeightArg;
    }

    public static void configureForDevice(String type) {
        if (type.equals("N73")) {
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,50,52,54,56,53,57,55};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,false,modeSingle,240,320,0,0,18,59,204,220,320);

        }
        else if (type.equals("N7610")) {
            showHints = false;
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,50,52,54,56,53,57,55};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(0,0,2,false,modeSingle,176,208,0,0,0,0,176,183,208);
        }
        else if (type.equals("E62")) {
            showHints = false;
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,116,102,104,98,103,110,118};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(0,0,2,false,modeSingle,320,240,72,16,72,16,176,183,208);
        }
        else if (type.equals("N5800")) {
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,-9999,-9999,-9999,-9999,-9999,57,55};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,false,modeSingle,360,360,60,20,78,79,204,220,320);
        }
        else if (type.equals("N97")) {
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,50,52,54,56,53,57,55};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,false,modeTouch,640,360,200,20,218,79,204,220,320);
            pressImage = DrawUtil.loadImage("/press");
        }
        else if (type.equals("E2")) {
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-21,-22,50,52,54,56,53,57,55};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,true,modeSingle,240,320,0,0,18,59,204,220,320);
        }                
        else if (type.equals("E6")){
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,-9999,-9999,-9999,-9999,-9999,-31,-30};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,true,modeTouch,240,320,0,0,18,59,204,220,320);
        }        
        else if (type.equals("E680")){
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,-9999,-9999,-9999,-9999,-9999,-8,-9};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,true,modeTouch,240,320,0,0,18,59,204,220,320);
        }
        else if (type.equals("W958C")){
            int[] keyCode = new int[]{-1,-2,-3,-4,-5,-6,-7,50,52,54,56,53,57,55};
            applyKeyCodes(keyCode[0],keyCode[1],keyCode[2],keyCode[3],keyCode[4],keyCode[5],keyCode[6],keyCode[7],keyCode[8],keyCode[9],keyCode[10],keyCode[11],keyCode[12],keyCode[13]);
            applyLayout(8,4,1,false,modeTouch,240,320,0,0,18,59,204,220,320);
        }
        else {
            try {
                throw new Exception("\u6ca1\u6709\u627e\u5230<" + type + ">\u673a\u578b\u7684\u5c5e\u6027\uff01");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (screenMode == modeTouch) {
            if (type.equals("N97")) {
                int[][] rects = {
                        {75, 72, 65, 76},//up
                        { 75, 212, 65, 76},//down
                        { 0, 148, 75, 64},//left
                        { 140, 148, 75, 64},//right
                        { 477, 80, 105, 95},//ok
                        {10, 10, 10, 10},
                        {DeviceConfig.offsetX + 0, DeviceConfig.offsetY + 320 - 60, 80, 60},
                        {DeviceConfig.offsetX + 240 - 80, DeviceConfig.offsetY + 320 - 60, 80, 60},
                        {527, 185, 105, 95}
                };
                setButtonRects(rects);

            } else {
                int[][] rects = {
                        {-1, -1, -1, -1},
                        {-1, -1, -1, -1},
                        {-1, -1, -1, -1},
                        {-1, -1, -1, -1},
                        {-1, -1, -1, -1},
                        {-1, -1, -1, -1},
                        {DeviceConfig.offsetX + 0, DeviceConfig.offsetY + 320 - 25, 45, 25},
                        {DeviceConfig.offsetX + 240 - 45, DeviceConfig.offsetY + 320 - 25, 45, 25},
                        {-1, -1, -1, -1}
                };
                setButtonRects(rects);
            }
        }
    }

    public static void setPanelColors(int[] values) {
        panelColors = new int[values.length];
        for (int i = 0; i < panelColors.length; i++) {
            panelColors[i] = values[i];
        }
    }

    public static void setListColors(int[] values) {
        listColors = new int[values.length];
        for (int i = 0; i < listColors.length; i++) {
            listColors[i] = values[i];
        }
    }

    public static void setMenuLabels(String[] labels) {
        menuLabels = new String[3];
        for (int i = 0; i < menuLabels.length; i++) {
            menuLabels[i] = labels[i];
        }
    }

    public static void setHelp(String title, String body, String[][] table) {
        helpTitle = title;
        helpBody = body;
        helpPairs = new String[table.length][2];
        for (int i = 0; i < helpPairs.length; i++) {
            for (int j = 0; j < helpPairs[i].length; j++) {
                helpPairs[i][j] = table[i][j];
            }
        }
    }

    public static void setTables(int[][] upper, int[][] lower, int[][] left, int[][] right, int[][] center, String[][] labels, String[] list, int sceneId, int[][] sprites) {
        upperBoxes = new int[2][4];
        for (int i = 0; i < upperBoxes.length; i++) {
            for (int j = 0; j < upperBoxes[i].length; j++) {
                upperBoxes[i][j] = upper[i][j];
            }
        }
        lowerBoxes = new int[2][4];
        for (int i = 0; i < lowerBoxes.length; i++) {
            for (int j = 0; j < lowerBoxes[i].length; j++) {
                lowerBoxes[i][j] = lower[i][j];
            }
        }
        leftBoxes = new int[2][4];
        for (int i = 0; i < leftBoxes.length; i++) {
            for (int j = 0; j < leftBoxes[i].length; j++) {
                leftBoxes[i][j] = left[i][j];
            }
        }
        rightBoxes = new int[2][4];
        for (int i = 0; i < rightBoxes.length; i++) {
            for (int j = 0; j < rightBoxes[i].length; j++) {
                rightBoxes[i][j] = right[i][j];
            }
        }
        centerBoxes = new int[2][4];
        for (int i = 0; i < centerBoxes.length; i++) {
            for (int j = 0; j < centerBoxes[i].length; j++) {
                centerBoxes[i][j] = center[i][j];
            }
        }
        tableLabels = new String[labels.length][2];
        for (int i = 0; i < tableLabels.length; i++) {
            for (int j = 0; j < tableLabels[i].length; j++) {
                tableLabels[i][j] = labels[i][j];
            }
        }
        labelList = new String[list.length];
        for (int i = 0; i < labelList.length; i++) {
            labelList[i] = list[i];
        }
        DeviceConfig.sceneId = sceneId;
        spriteRects = new int[sprites.length][5];
        for (int i = 0; i < spriteRects.length; i++) {
            for (int j = 0; j < spriteRects[i].length; j++) {
                spriteRects[i][j] = sprites[i][j];
            }
        }
    }

    public static void setFrameRects(int[][] rects) {
        frameRects = new int[rects.length][9];
        for (int i = 0; i < frameRects.length; i++) {
            for (int j = 0; j < frameRects[i].length; j++) {
                frameRects[i][j] = rects[i][j];
            }
        }
    }

    public static void setPositions(int[] a, int[] b, int[] c, int[] d, int[] e, int[] f) {
        positionsA = new int[4];
        for (int i = 0; i < positionsA.length; i++) {
            positionsA[i] = a[i];
        }
        positionsB = new int[4];
        for (int i = 0; i < positionsB.length; i++) {
            positionsB[i] = b[i];
        }
        positionsC = new int[4];
        for (int i = 0; i < positionsC.length; i++) {
            positionsC[i] = c[i];
        }
        positionsD = new int[4];
        for (int i = 0; i < positionsD.length; i++) {
            positionsD[i] = d[i];
        }
        positionsE = new int[4];
        for (int i = 0; i < positionsE.length; i++) {
            positionsE[i] = e[i];
        }
        positionsF = new int[5];
        for (int i = 0; i < positionsF.length; i++) {
            positionsF[i] = f[i];
        }
    }

    public static void setHud(int[] hud, int[] menu, int[] icon, int[] bar, int[] timer, int scaleANum, int scaleBNum, int scaleCNum) {
        hudRects = new int[3];
        for (int i = 0; i < hudRects.length; i++) {
            hudRects[i] = hud[i];
        }
        menuRects = new int[7];
        for (int i = 0; i < menuRects.length; i++) {
            menuRects[i] = menu[i];
        }
        iconPos = new int[2];
        for (int i = 0; i < iconPos.length; i++) {
            iconPos[i] = icon[i];
        }
        barPos = new int[3];
        for (int i = 0; i < barPos.length; i++) {
            barPos[i] = bar[i];
        }
        timerPos = new int[3];
        for (int i = 0; i < timerPos.length; i++) {
            timerPos[i] = timer[i];
        }
        scaleA = scaleANum;
        scaleB = scaleBNum;
        scaleC = scaleCNum;
    }

    public static void setScoreTables(int[] score, int[] scorePosition, int[] levels, int[] levelPosition, int[] tipRectsInput, String[] tipLabelsInput) {
        scoreRects = new int[6];
        for (int i = 0; i < scoreRects.length; i++) {
            scoreRects[i] = score[i];
        }
        scorePos = new int[2];
        for (int i = 0; i < scorePos.length; i++) {
            scorePos[i] = scorePosition[i];
        }
        levelRects = new int[6];
        for (int i = 0; i < levelRects.length; i++) {
            levelRects[i] = levels[i];
        }
        levelPos = new int[2];
        for (int i = 0; i < levelPos.length; i++) {
            levelPos[i] = levelPosition[i];
        }
        tipRects = new int[5];
        for (int i = 0; i < tipRects.length; i++) {
            tipRects[i] = tipRectsInput[i];
        }
        tipLabels = new String[5];
        for (int i = 0; i < tipLabels.length; i++) {
            tipLabels[i] = tipLabelsInput[i];
        }
    }

    public static void setOptionLabels(String[] a, String[] b, String[] c, String[] d) {
        menuTextA = new String[a.length];
        for (int i = 0; i < menuTextA.length; i++) {
            menuTextA[i] = a[i];
        }
        menuTextB = new String[b.length];
        for (int i = 0; i < menuTextB.length; i++) {
            menuTextB[i] = b[i];
        }
        menuTextC = new String[c.length];
        for (int i = 0; i < menuTextC.length; i++) {
            menuTextC[i] = c[i];
        }
        menuTextD = new String[d.length];
        for (int i = 0; i < menuTextD.length; i++) {
            menuTextD[i] = d[i];
        }
    }
}
