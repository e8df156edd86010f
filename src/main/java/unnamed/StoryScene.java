/*
 * Plays scripted story scenes, one for each value of CurrentState.current. initialize() calls the
 * matching enterStage method, which sets the camera, places party members, and loads portraits, a
 * talk script and any sprite paths, effects or narration. paint(Graphics) is then called every
 * frame and calls the matching runStage method. Each runStage method is a state machine over the
 * inherited step field, and it moves on when an inherited helper for dialogue, walking, fading,
 * waiting or transitions returns true. A run method reads what its own enter method set up, so
 * initialize must come first for each state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Adds one enter/run pair per story state to StoryScene2. step, lineIndex, sprites,
 * drawSpritesOnTop and game are inherited and keep their values between paint calls, so the step a
 * run method leaves behind is where the next frame resumes. Every run method starts from step 0,
 * yet no enter method resets step or lineIndex, so that reset has to happen outside this class
 * before a new state begins.
 */
public final class StoryScene extends StoryScene2 {
    /**
     * Extra sprite used only by state 139. Only enterStage139 assigns it, step -3 of runStage139
     * draws it five times per frame, and only releaseEffectSprite clears it.
     */
    public Sprite effectSprite;
    /**
     * Screen x,y pairs with one row per copy of effectSprite: column 0 is x and column 1 is y when
     * runStage139 places the sprite. enterStage139 fills five rows, the first of which is (123,
     * 120).
     */
    public int[][] effectPositions;

    /**
     * Only hands the owning scene to StoryScene2. No stage is prepared until initialize() runs for
     * the current state.
     */
    public StoryScene(Scene scene) {
        super(scene);
    }

    // Sets up the scene that belongs to the current story state.
    public final void initialize() {
        // The states with a case are -498, -496, -199, -99, -8 (which shares the -99 setup), the
        // odd numbers 1 to 57, the odd numbers 61 to 147, and 372. Any other value, such as 59,
        // -101 or an even number, falls to default and leaves the scene as it was. Adding a state
        // therefore needs a case here and a matching case in paint.
        switch (CurrentState.current) {
            case -498:
                enterStageMinus498();
                return;
            case -496:
                enterStageMinus496();
                break;
            case -199:
                enterStageMinus199();
                return;
            case -99:
            case -8:
                enterStageMinus99();
                return;
            case 1:
                enterStage1();
                return;
            case 3:
                enterStage3();
                return;
            case 5:
                enterStage5();
                return;
            case 7:
                enterStage7();
                return;
            case 9:
                enterStage9();
                return;
            case 11:
                enterStage11();
                return;
            case 13:
                enterStage13();
                return;
            case 15:
                enterStage15();
                return;
            case 17:
                enterStage17();
                return;
            case 19:
                enterStage19();
                return;
            case 21:
                enterStage21();
                return;
            case 23:
                enterStage23();
                return;
            case 25:
                enterStage25();
                return;
            case 27:
                enterStage27();
                return;
            case 29:
                enterStage29();
                return;
            case 31:
                enterStage31();
                return;
            case 33:
                enterStage33();
                return;
            case 35:
                enterStage35();
                return;
            case 37:
                enterStage37();
                return;
            case 39:
                enterStage39();
                return;
            case 41:
                enterStage41();
                return;
            case 43:
                enterStage43();
                return;
            case 45:
                enterStage45();
                return;
            case 47:
                enterStage47();
                return;
            case 49:
                enterStage49();
                return;
            case 51:
                enterStage51();
                return;
            case 53:
                enterStage53();
                return;
            case 55:
                enterStage55();
                return;
            case 57:
                enterStage57();
                return;
            case 61:
                enterStage61();
                return;
            case 63:
                enterStage63();
                return;
            case 65:
                enterStage65();
                return;
            case 67:
                enterStage67();
                return;
            case 69:
                enterStage69();
                return;
            case 71:
                enterStage71();
                return;
            case 73:
                enterStage73();
                return;
            case 75:
                enterStage75();
                return;
            case 77:
                enterStage77();
                return;
            case 79:
                enterStage79();
                return;
            case 81:
                enterStage81();
                return;
            case 83:
                enterStage83();
                return;
            case 85:
                enterStage85();
                return;
            case 87:
                enterStage87();
                return;
            case 89:
                enterStage89();
                return;
            case 91:
                enterStage91();
                return;
            case 93:
                enterStage93();
                return;
            case 95:
                enterStage95();
                return;
            case 97:
                enterStage97();
                return;
            case 99:
                enterStage99();
                return;
            case 101:
                enterStage101();
                return;
            case 103:
                enterStage103();
                return;
            case 105:
                enterStage105();
                return;
            case 107:
                enterStage107();
                return;
            case 109:
                enterStage109();
                return;
            case 111:
                enterStage111();
                return;
            case 113:
                enterStage113();
                return;
            case 115:
                enterStage115();
                return;
            case 117:
                enterStage117();
                return;
            case 119:
                enterStage119();
                return;
            case 121:
                enterStage121();
                return;
            case 123:
                enterStage123();
                return;
            case 125:
                enterStage125();
                return;
            case 127:
                enterStage127();
                return;
            case 129:
                enterStage129();
                return;
            case 131:
                enterStage131();
                return;
            case 133:
                enterStage133();
                return;
            case 135:
                enterStage135();
                return;
            case 137:
                enterStage137();
                return;
            case 139:
                enterStage139();
                return;
            case 141:
                enterStage141();
                return;
            case 143:
                enterStage143();
                return;
            case 145:
                enterStage145();
                return;
            case 147:
                enterStage147();
                return;
            // 372 has no enter method of its own. Only the blackout is switched on here; paint
            // clears it again and moves the game on to state 37.
            case 372:
                game.blackout = true;
                return;
            default:
                break;
        }
    }

    // Runs one frame of the scene that belongs to the current story state.
    public final void paint(Graphics graphics) {
        // Dispatches on the same values as initialize, and each run method relies on the fields
        // its own enter method set. When a run method writes a new value into
        // CurrentState.current, the next paint call already dispatches on that value. For -101,
        // -201, -500, 59 and 370 there is no case, so those frames do nothing here.
        switch (CurrentState.current) {
            case -498:
                runStageMinus498(graphics);
                return;
            case -496:
                runStageMinus496(graphics);
                break;
            case -199:
                runStageMinus199(graphics);
                return;
            case -99:
            case -8:
                runStageMinus99(graphics);
                return;
            case 1:
                runStage1(graphics);
                return;
            case 3:
                runStage3(graphics);
                return;
            case 5:
                runStage5(graphics);
                return;
            case 7:
                runStage7(graphics);
                return;
            case 9:
                runStage9(graphics);
                return;
            case 11:
                runStage11(graphics);
                return;
            case 13:
                runStage13(graphics);
                return;
            case 15:
                runStage15(graphics);
                return;
            case 17:
                runStage17(graphics);
                return;
            case 19:
                runStage19(graphics);
                return;
            case 21:
                runStage21(graphics);
                return;
            case 23:
                runStage23(graphics);
                return;
            case 25:
                runStage25(graphics);
                return;
            case 27:
                runStage27(graphics);
                return;
            case 29:
                runStage29(graphics);
                return;
            case 31:
                runStage31(graphics);
                return;
            case 33:
                runStage33(graphics);
                return;
            case 35:
                runStage35(graphics);
                return;
            case 37:
                runStage37(graphics);
                return;
            case 39:
                runStage39(graphics);
                return;
            case 41:
                runStage41(graphics);
                return;
            case 43:
                runStage43(graphics);
                return;
            case 45:
                runStage45(graphics);
                return;
            case 47:
                runStage47(graphics);
                return;
            case 49:
                runStage49(graphics);
                return;
            case 51:
                runStage51(graphics);
                return;
            case 53:
                runStage53(graphics);
                return;
            case 55:
                runStage55(graphics);
                return;
            case 57:
                runStage57(graphics);
                return;
            case 61:
                runStage61(graphics);
                return;
            case 63:
                runStage63(graphics);
                return;
            case 65:
                runStage65(graphics);
                return;
            case 67:
                runStage67(graphics);
                return;
            case 69:
                runStage69(graphics);
                return;
            case 71:
                runStage71(graphics);
                return;
            case 73:
                runStage73(graphics);
                return;
            case 75:
                runStage75(graphics);
                return;
            case 77:
                runStage77(graphics);
                return;
            case 79:
                runStage79(graphics);
                return;
            case 81:
                runStage81(graphics);
                return;
            case 83:
                runStage83(graphics);
                return;
            case 85:
                runStage85(graphics);
                return;
            case 87:
                runStage87(graphics);
                return;
            case 89:
                runStage89(graphics);
                return;
            case 91:
                runStage91(graphics);
                return;
            case 93:
                runStage93(graphics);
                return;
            case 95:
                runStage95(graphics);
                return;
            case 97:
                runStage97(graphics);
                return;
            case 99:
                runStage99(graphics);
                return;
            case 101:
                runStage101(graphics);
                return;
            case 103:
                runStage103(graphics);
                return;
            case 105:
                runStage105(graphics);
                return;
            case 107:
                runStage107(graphics);
                return;
            case 109:
                runStage109(graphics);
                return;
            case 111:
                runStage111(graphics);
                return;
            case 113:
                runStage113(graphics);
                return;
            case 115:
                runStage115(graphics);
                return;
            case 117:
                runStage117(graphics);
                return;
            case 119:
                runStage119(graphics);
                return;
            case 121:
                runStage121(graphics);
                return;
            case 123:
                runStage123(graphics);
                return;
            case 125:
                runStage125(graphics);
                return;
            case 127:
                runStage127(graphics);
                return;
            case 129:
                runStage129(graphics);
                return;
            case 131:
                runStage131(graphics);
                return;
            case 133:
                runStage133(graphics);
                return;
            case 135:
                runStage135(graphics);
                return;
            case 137:
                runStage137(graphics);
                return;
            case 139:
                runStage139(graphics);
                return;
            case 141:
                runStage141(graphics);
                return;
            case 143:
                runStage143(graphics);
                return;
            case 145:
                runStage145(graphics);
                return;
            case 147:
                runStage147(graphics);
                return;
            // Bridge state. On its first frame it switches to 37, clears the blackout that
            // initialize set and raises loadPending. enterStage37 is not called from here, so
            // preparing state 37 is left to whatever acts on loadPending.
            case 372:
                CurrentState.current = 37;
                game.blackout = false;
                game.loadPending = true;
                return;
            default:
                break;
        }
    }

    /**
     * Camera at the origin, members 1 and 2 at (155, 155) and (175, 140), both with 6. The
     * portrait list new int[1] is {0}, talk script 100 is loaded with 1, and initTransition
     * prepares the transition helpers.
     */
    private void enterStageMinus498() {
        setCamera(0, 0);
        setCharPosition(1, 155, 155, 6);
        setCharPosition(2, 175, 140, 6);
        loadHeadImages(new int[1]);
        setDialogLines(loadTalkScript(100, 1));
        initTransition();
    }

    /**
     * Has only two steps: dialogue until drawDialogLine reports true, then flashIntoBattle on
     * every later frame. Its result is ignored and step stays 1, so leaving this scene relies on
     * what flashIntoBattle sets off.
     */
    private void runStageMinus498(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * The portrait list becomes {0, 1}. Members 1 and 2 take the same places as in state -498, and
     * talk script 101 is loaded with 2. restoreHpAndMp then runs for 1 and 2 before the first
     * frame.
     */
    private void enterStageMinus496() {
        setCamera(0, 0);
        setCharPosition(1, 155, 155, 6);
        setCharPosition(2, 175, 140, 6);
        int[] faces = new int[2];
        faces[1] = 1;
        loadHeadImages(faces);
        setDialogLines(loadTalkScript(101, 2));
        initTransition();
        StoryScene2.restoreHpAndMp(1);
        StoryScene2.restoreHpAndMp(2);
    }

    private void runStageMinus496(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogUntil(graphics, 12)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (runTransition(graphics, 0)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                // The state switch and load request happen on the frame wipeIn reports true. After
                // that frame, paint calls runStage15 instead of this method.
                if (DrawUtil.wipeIn(graphics)) {
                    CurrentState.current = 15;
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at x -200 with a single member at (344, 170) facing 4, portrait list {0} and talk
     * script 31. No transition is initialised because runStage65 only uses dialogue and a wipe.
     */
    private void enterStage65() {
        setCamera(-200, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 344, 170, 4);
        setDialogLines(loadTalkScript(31, 1));
    }

    /**
     * Dialogue to the end, then a wipe that calls scheduleLoad(8, 1). Step stays 1, so
     * scheduleLoad is repeated on every frame that wipeIn keeps reporting true.
     */
    private void runStage65(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(8, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads one sequence from /xg/13. Its path row becomes {0, 289, 186, 399, 186}: a leading 0
     * followed by the points (289, 186) and (399, 186). That matches the two-entry flag row new
     * boolean[2], whose entries both start false. runStageMinus199 enables entries 0 and 1 in step
     * 1, and drawSpritesOnTop is switched on for this scene.
     */
    private void enterStageMinus199() {
        setCamera(-200, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 344, 216, 5);
        setDialogLines(loadTalkScript(75, 1));
        initTransition();
        loadSprites(new String[]{"/xg/13"}, new int[][]{{-1, -1}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[5];
        path[1] = 289;
        path[2] = 186;
        path[3] = 399;
        path[4] = 186;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[2]});
        drawSpritesOnTop = true;
    }

    /**
     * The step order is 0 → 1 → 2 → -3 → 3 → 6 → 7 → 8 → 9. The label -3 only slots a fade between
     * the shake in step 2 and the transition in step 3, so step values are labels rather than an
     * order of play.
     */
    private void runStageMinus199(Graphics graphics) {
        switch (step) {
            case -3:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 3;
                        return;
                    }
                    break;
                }
            case 0:
                {
                    // The check comes before drawing. The frame on which lineIndex is already 2
                    // draws no dialogue and only switches step; every earlier frame calls
                    // drawDialogLine instead. The same check-then-draw pattern recurs throughout
                    // with other line numbers.
                    if (lineIndex == 2) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    // drawFadeStep runs on every frame of this step, and waitTicks(15) ends it.
                    // Both /xg/13 entries are enabled on that last frame, so they are live when
                    // the shake in step 2 begins.
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteEnabled(0, 0, true);
                        setSpriteEnabled(0, 1, true);
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                // The first argument 0 is the camera y that enterStageMinus199 set with
                // setCamera(-200, 0). If that setup changes, this base coordinate has to change
                // with it.
                shakeCameraY(0, 4);
                if (waitTicks(15)) {
                    step = -3;
                    return;
                }
                break;
            case 3:
                {
                    // steps becomes {0, 1, 2}, the list of transition steps played before the
                    // dialogue resumes at step 6.
                    int[] steps = new int[3];
                    steps[1] = 1;
                    steps[2] = 2;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 6;
                        return;
                    }
                    break;
                }
            case 6:
                {
                    if (lineIndex == 4) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                // stepCharAnimation(100, 0) has to report true before the final stretch of
                // dialogue in step 8 begins.
                if (stepCharAnimation(100, 0)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                if (drawDialogLine(graphics)) {
                    step = 9;
                    return;
                }
                break;
            case 9:
                // The result is used here. When flashIntoBattle reports true the state becomes 61,
                // so the next paint call runs runStage61 instead of repeating this step.
                if (flashIntoBattle(graphics)) {
                    CurrentState.current = 61;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by states -99 and -8. Camera at x -80, the portrait list becomes {0, 3}, and member 1
     * is placed at (215, 176) with members 2 and 3 twenty pixels to either side at y 190. Talk
     * script 55 is then loaded. enterStage109 uses the same layout.
     */
    private void enterStageMinus99() {
        setCamera(-80, 0);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 215, 176, 5);
        setCharPosition(2, 195, 190, 5);
        setCharPosition(3, 235, 190, 5);
        setDialogLines(loadTalkScript(55, 1));
    }

    /**
     * Dialogue, then a wipe that moves member 1 to (220, 226), sets state -101 and raises
     * loadPending. Because -101 has no case in paint, the frames after this one do nothing until
     * the load takes over.
     */
    private void runStageMinus99(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    setCharPosition(1, 220, 226, 5);
                    CurrentState.current = -101;
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closing scene. The party is reshaped with clearUnit(2), clearUnit(3) and setUnit(1, 3)
     * before member 1 is placed at (162, 492), and talk script 74 is loaded with 2. A one-line
     * narration is queued, and blackout stays on until step 0 has drawn it.
     */
    private void enterStage147() {
        setCamera(-20, -320);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        game.game.party.clearUnit(2);
        game.game.party.clearUnit(3);
        game.game.party.setUnit(1, 3);
        setCharPosition(1, 162, 492, 7);
        setDialogLines(loadTalkScript(74, 2));
        showNarration(new String[]{"\u4e09\u65e5\u540e\u2026\u2026"});
        game.blackout = true;
    }

    private void runStage147(Graphics graphics) {
        switch (step) {
            case 0:
                // The blackout from enterStage147 is cleared on the frame the narration finishes,
                // before wipeOut starts in step 1.
                if (drawNarration(graphics)) {
                    game.blackout = false;
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 16) {
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                // NPC 0 first walks left; member 1's frame changes to 4 once it arrives, before
                // the walk back to the right in step 4.
                if (walkNpcLeft(0, 232)) {
                    setSpriteFrame(1, 4);
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (walkNpcRight(0, 660)) {
                    step = 5;
                    setNpcVisible(0, false);
                    return;
                }
                break;
            case 5:
                if (drawDialogLine(graphics)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (DrawUtil.wipeIn(graphics)) {
                    // Queued during the wipe so step 7 can draw it at once. The blackout goes back
                    // on for it, as in step 0.
                    showNarration(new String[]{"\u6709\u8fd9\u4e48\u4e00\u628a\u5200\uff0c\u6210\u4e8e\u795e\u4ed9\uff0c\u6bc1\u4e8e\u51e1\u4eba\u3002",
                            "\u51e1\u4eba\u6210\u4e0d\u4e86\u4ed9\uff0c/\u56e0\u4e3a\u51e1\u4eba\u6709\u60c5\u3002",
                            "\u6c5f\u6e56\u4e2d\uff0c/\u795e\u5175\u4e0e\u795e\u529f\u90fd\u6709\u5931\u4f20\u7684\u4e00\u65e5\uff0c\u552f\u6709\u540d\u58f0\u6c38\u8fdc\u4f20\u8bf5\u3002",
                            "\u8def\u4e91\u8f7b\u5c31\u662f\u8fd9\u6837/\u4e00\u4e2a\u88ab\u4f20\u8bf5\u7684\u4eba\u3002",
                            "\u4e0d\u56e0\u4e3a\u4ed6\u6b66\u529f\u5353\u7edd\uff0c\u4e5f\u4e0d\u56e0\u4e3a\u4ed6\u76d7\u5f97\u8d22\u5b9d\u65e0\u6570\u3002",
                            "\u53ea\u56e0\u4ed6\u6f47\u6d12\u98ce\u6d41\uff0c/\u5374\u7ec8\u751f\u4e0d\u5a36\u3002",
                            "\u5982\u679c\u53ef\u80fd\uff0c\u6c5f\u6e56\u4e2d\u4eba\u90fd\u6709\u91d1\u76c6\u6d17\u624b\u5b89\u4eab\u665a\u5e74\u7684\u4e00\u5929\uff0c\u4f46\u8def\u4e91\u8f7b\u6ca1\u6709\u3002",
                            "\u4ed6\u7684\u884c\u8e2a\uff0c\u4ed6\u7684\u751f\u6b7b\uff0c\u6700\u540e\u90fd\u6210\u4e86\u4e00\u4e2a\u8c1c\u3002",
                            "\u6240\u4ee5\u65e5\u540e\u5f88\u591a\u505a\u89c1\u4e0d\u5f97\u5149\u7684\u751f\u610f\u4e4b\u4eba\u90fd\u5949\u4ed6\u4e3a\u76d7\u795e\u661f\u3002",
                            "\u4ed6\u6ca1\u6709\u5f97\u5230\u795e\u5175\uff0c/\u5374\u4e5f\u4f4d\u5217\u795e\u4ed9\u4e86\u3002",
                            "\u53ea\u662f\uff0c/\u8fd9\u4ece\u6765\u90fd\u4e0d\u662f\u4ed6\u60f3\u8981\u7684\u2026\u2026"});
                    game.blackout = true;
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (drawNarration(graphics)) {
                    // The one-line closing text replaces the long narration. Step 8 draws it with
                    // drawChapterTitle, the helper that also shows the chapter titles in states 1,
                    // 57 and 117.
                    showNarration(new String[]{"---\u5168\u5267\u7ec8---"});
                    step = 8;
                    return;
                }
                break;
            case 8:
                // Step stays 8, so stateChanged and nextState are reassigned on every frame after
                // the title finishes, until the game switches state.
                if (drawChapterTitle(graphics)) {
                    game.game.stateChanged = true;
                    game.game.nextState = game.game.exitScreen;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Three members with portraits {0, 1, 3}, talk script 70 with 2 and a transition. A /xg/4
     * sprite entry is loaded, plus a separate effectSprite from /xg/4.sprite and /xg/4.png that
     * runStage139 draws itself.
     */
    private void enterStage139() {
        setCamera(0, -15);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 144, 192, 5);
        setCharPosition(3, 124, 207, 5);
        setCharPosition(2, 164, 207, 5);
        setDialogLines(loadTalkScript(70, 2));
        initTransition();
        loadSprites(new String[]{"/xg/4"}, new int[][]{{-1, -1}}, new boolean[]{true});
        effectSprite = new Sprite("/xg/4.sprite", "/xg/4.png");
        effectSprite.setAction(0);
        // Five fixed spots, copied into a fresh 5-by-2 effectPositions. The inner loop runs to
        // effectPositions[i].length, which is 2, so every source row must hold at least two
        // values; for example, effectPositions[4] ends up as {164, 264}.
        int[][] positions = {{123, 120}, {54, 202}, {194, 202}, {84, 264}, {164, 264}};
        effectPositions = new int[positions.length][2];
        for (int i = 0; i < effectPositions.length; i++) {
            for (int j = 0; j < effectPositions[i].length; j++) {
                effectPositions[i][j] = positions[i][j];
            }
        }
    }

    /**
     * Drops the image reference before the sprite itself, then each row and the outer array, and
     * then calls System.gc(). Both null checks turn a second call into nothing more than the gc
     * request, and step 19 of runStage139 can call it on several frames.
     */
    private void releaseEffectSprite() {
        if (effectSprite != null) {
            effectSprite.image = null;
            effectSprite = null;
        }
        if (effectPositions != null) {
            for (int i = 0; i < effectPositions.length; i++) {
                effectPositions[i] = null;
            }
            effectPositions = null;
        }
        System.gc();
    }

    /**
     * The step order is 0 → 1 → -2 → -3 → -4 → 2 → 3 → 5 → 6 → 7 → 10 → 13 → 14 → 15 → 16 → 17 →
     * 18 → 19. Step -3 needs effectSprite and effectPositions from enterStage139, and step 19
     * releases them on the way out.
     */
    private void runStage139(Graphics graphics) {
        switch (step) {
            case -4:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case -3:
                // Fills the whole screen black from (0, 0) to the device size, then draws the
                // party's thirdUnit, then effectSprite at all five positions. update() runs once
                // after the loop, so all five copies are drawn with the same frame before the
                // sprite advances.
                graphics.setColor(0);
                graphics.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                game.game.party.thirdUnit.draw(graphics);
                for (int i = 0; i < effectPositions.length; i++) {
                    effectSprite.setPosition(effectPositions[i][0], effectPositions[i][1]);
                    effectSprite.draw(graphics);
                }
                effectSprite.update();
                // The black-screen effect holds for 30 ticks, twice the usual 15, before the fade
                // in step -4.
                if (waitTicks(30)) {
                    step = -4;
                    return;
                }
                break;
            case -2:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = -3;
                        // Frame 16 for member 3 is set as the black-screen step begins. It lasts
                        // through steps -3 and -4 until step 2 sets frame 7 again.
                        setSpriteFrame(3, 16);
                        return;
                    }
                    break;
                }
            case 0:
                {
                    if (lineIndex == 2) {
                        setSpriteFrame(1, 4);
                        setSpriteFrame(2, 6);
                        setSpriteFrame(3, 7);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    if (lineIndex == 9) {
                        step = -2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                if (waitTicks(15)) {
                    setSpriteFrame(3, 7);
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 16) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                if (walkCharUp(2, 170)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(5)) {
                        step = 7;
                        setSpriteFrame(2, 1);
                        return;
                    }
                    break;
                }
            case 7:
                // Moves the second unit down 8 per frame while its y is below 180. For example,
                // from 170 it goes to 178 and then 186, and the next frame switches to step 10
                // with frames 5 and 7. The last move can overshoot 180 by up to 7.
                if (game.game.party.secondUnit.y < 180) {
                    game.game.party.secondUnit.moveBy(0, 8);
                    return;
                }
                step = 10;
                setSpriteFrame(2, 5);
                setSpriteFrame(1, 7);
                return;
            case 10:
                {
                    if (lineIndex == 18) {
                        setSpriteFrame(2, 6);
                        step = 13;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 13:
                {
                    if (lineIndex == 22) {
                        step = 14;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 14:
                {
                    // Member 2's walk result is ignored, and member 1 alone decides when step 15
                    // starts. From that frame member 2 is no longer driven, even if it has not
                    // reached 120.
                    walkCharUp(2, 120);
                    if (walkCharUp(1, 120)) {
                        step = 15;
                        return;
                    }
                    break;
                }
            case 15:
                if (runCharEffects(graphics, new int[]{-1, -2})) {
                    step = 16;
                    setSpriteFrame(3, 5);
                    return;
                }
                break;
            case 16:
                if (drawDialogLine(graphics)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                // Member 3 walks up to 120 only after the others and after the dialogue in step
                // 16, so the three reach the same y one after another.
                if (walkCharUp(3, 120)) {
                    step = 18;
                    return;
                }
                break;
            case 18:
                if (runTransition(graphics, -3)) {
                    step = 19;
                    return;
                }
                break;
            case 19:
                // Step stays 19, so on every frame that wipeIn keeps reporting true the effect
                // sprite is released again, scheduleLoad(24, 1) is repeated and members 1 to 3 are
                // made visible. They are shown again here because step 18's transition runs with
                // -3.
                if (DrawUtil.wipeIn(graphics)) {
                    releaseEffectSprite();
                    game.scheduleLoad(24, 1);
                    setCharVisible(1, true);
                    setCharVisible(2, true);
                    setCharVisible(3, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls setUnit(2, 1) and setUnit(3, 3), switches DeviceConfig.showHints off and loads /xg/3.
     * The path is a leading 0 followed by five points: (52, 188), (182, 188), (52, 268), (182,
     * 268) and (122, 268). Its flag row is {true, true, false, false, false}, and runStage145
     * later enables exactly entries 2, 3 and 4.
     */
    private void enterStage145() {
        setCamera(0, 0);
        int[] faces = new int[3];
        faces[1] = 3;
        faces[2] = 2;
        loadHeadImages(faces);
        game.game.party.setUnit(2, 1);
        game.game.party.setUnit(3, 3);
        setCharPosition(1, 122, 202, 5);
        setCharPosition(3, 107, 217, 5);
        setCharPosition(2, 147, 219, 17);
        setDialogLines(loadTalkScript(73, 2));
        DeviceConfig.showHints = false;
        loadSprites(new String[]{"/xg/3"}, new int[][]{{-1, -1}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[11];
        path[1] = 52;
        path[2] = 188;
        path[3] = 182;
        path[4] = 188;
        path[5] = 52;
        path[6] = 268;
        path[7] = 182;
        path[8] = 268;
        path[9] = 122;
        path[10] = 268;
        paths[0] = path;
        boolean[][] flags = new boolean[1][];
        boolean[] flagRow = new boolean[5];
        flagRow[0] = true;
        flagRow[1] = true;
        flags[0] = flagRow;
        setSpriteSequences(paths, flags);
    }

    private void runStage145(Graphics graphics) {
        if (lineIndex > 14 && scrollCameraX(3)) {
            scrollCameraX(-3);
        }
        switch (step) {
            case 0:
                {
                    if (lineIndex == 2) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        setSpriteEnabled(0, 2, true);
                        setSpriteEnabled(0, 3, true);
                        setSpriteEnabled(0, 4, true);
                        return;
                    }
                    break;
                }
            case 2:
                if (waitTicks(15)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 4;
                        return;
                    }
                    break;
                }
            case 4:
                {
                    if (lineIndex == 15) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 6;
                        return;
                    }
                    break;
                }
            case 6:
                if (drawDialogLine(graphics)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(30)) {
                        game.blackout = true;
                        step = 8;
                        return;
                    }
                    break;
                }
            case 8:
                // The blackout is cleared and scheduleLoad(4, 1) is issued on every frame that
                // wipeIn reports true, since step stays 8.
                if (DrawUtil.wipeIn(graphics)) {
                    game.blackout = false;
                    game.scheduleLoad(4, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portraits {0, 1, 3, 2}, three members, talk script 72 with 4, and a transition. The /xg/3
     * sequence has five points, (70, 110), (167, 110), (122, 188), (52, 188) and (182, 188), all
     * starting off. DeviceConfig.showHints is switched off and restoreHpAndMp(1) runs.
     */
    private void enterStage143() {
        setCamera(0, 0);
        int[] faces = new int[4];
        faces[1] = 1;
        faces[2] = 3;
        faces[3] = 2;
        loadHeadImages(faces);
        setCharPosition(1, 122, 238, 5);
        setCharPosition(3, 107, 253, 5);
        setCharPosition(2, 137, 253, 5);
        setDialogLines(loadTalkScript(72, 4));
        initTransition();
        DeviceConfig.showHints = false;
        loadSprites(new String[]{"/xg/3"}, new int[][]{{-1, -1}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[11];
        path[1] = 70;
        path[2] = 110;
        path[3] = 167;
        path[4] = 110;
        path[5] = 122;
        path[6] = 188;
        path[7] = 52;
        path[8] = 188;
        path[9] = 182;
        path[10] = 188;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[5]});
        StoryScene2.restoreHpAndMp(1);
    }

    /**
     * The order is 0 → -1 → -2 → 1 → 2 → … → 19 → -20 → -21 → 20 → 21 → 22. The negative labels
     * add extra dialogue, fades and waits between the numbered steps without renumbering them.
     */
    private void runStage143(Graphics graphics) {
        switch (step) {
            case -21:
                if (waitTicks(15)) {
                    step = 20;
                    return;
                }
                break;
            case -20:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = -21;
                        setSpriteEnabled(0, 3, true);
                        setSpriteEnabled(0, 4, true);
                        return;
                    }
                    break;
                }
            case -2:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 1;
                        // All five path entries are enabled together here. Step 3 disables the
                        // same five, and step -20 enables only 3 and 4 again.
                        setSpriteEnabled(0, 0, true);
                        setSpriteEnabled(0, 1, true);
                        setSpriteEnabled(0, 2, true);
                        setSpriteEnabled(0, 3, true);
                        setSpriteEnabled(0, 4, true);
                        return;
                    }
                    break;
                }
            case -1:
                {
                    if (lineIndex == 6) {
                        step = -2;
                        setNpcAction(0, 8);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 0:
                {
                    if (lineIndex == 5) {
                        step = -1;
                        setNpcAction(0, 8);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    if (lineIndex == 9) {
                        step = 2;
                        setSpriteFrame(2, 1);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                // Moves first and checks afterwards, so the second unit always moves at least 6
                // up. For example, from y 190 it goes to 184 and then 178, and the step ends on
                // the frame it reaches 178 with frame 5.
                game.game.party.secondUnit.moveBy(0, -6);
                if (game.game.party.secondUnit.y < 180) {
                    step = 3;
                    setSpriteFrame(2, 5);
                    return;
                }
                break;
            case 3:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        // On the frame the fade ends, NPC 0 is moved to (94, 179) with 10, member
                        // 2 gets frame 17 and an offset of (147, 219), NPC 1 is shown and all five
                        // path entries are turned off.
                        setNpcPosition(0, 94, 179, 10);
                        setSpriteFrame(2, 17);
                        setCharPositionOffset(2, 147, 219);
                        setNpcVisible(1, true);
                        step = 4;
                        setSpriteEnabled(0, 0, false);
                        setSpriteEnabled(0, 1, false);
                        setSpriteEnabled(0, 2, false);
                        setSpriteEnabled(0, 3, false);
                        setSpriteEnabled(0, 4, false);
                        return;
                    }
                    break;
                }
            case 4:
                {
                    if (lineIndex == 10) {
                        step = 5;
                        setSpriteFrame(1, 1);
                        setSpriteFrame(3, 1);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                // Both units move 6 up each frame, but only the first unit's y is tested against
                // 208. The third unit therefore just moves the same number of times.
                game.game.party.firstUnit.moveBy(0, -6);
                game.game.party.thirdUnit.moveBy(0, -6);
                if (game.game.party.firstUnit.y < 208) {
                    setSpriteFrame(1, 7);
                    setSpriteFrame(3, 7);
                    step = 6;
                    return;
                }
                break;
            case 6:
                {
                    if (lineIndex == 25) {
                        step = 7;
                        setNpcAction(1, 2);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                // Waits until NPC 1's animation shows its last frame, index getFrameCount() - 1;
                // with six frames, the step ends when frame is 5, and action 3 then starts.
                if (game.conversation.sprites[1].frame == game.conversation.sprites[1].getFrameCount() - 1) {
                    step = 8;
                    setNpcAction(1, 3);
                    setSpriteFrame(2, 18);
                    return;
                }
                break;
            case 8:
                {
                    if (lineIndex == 26) {
                        step = 9;
                        setSpriteFrame(1, 5);
                        setSpriteFrame(3, 5);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 9:
                {
                    if (lineIndex == 27) {
                        step = 10;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 10:
                if (waitTicks(15)) {
                    step = 11;
                    setSpriteFrame(2, 17);
                    setNpcAction(1, 4);
                    return;
                }
                break;
            case 11:
                // Same last-frame test as step 7, this time to chain NPC 1 from action 4 into
                // action 5. Steps 12 and 13 then move on to actions 6 and 7 on 15-tick timers.
                if (game.conversation.sprites[1].frame == game.conversation.sprites[1].getFrameCount() - 1) {
                    setNpcAction(1, 5);
                    step = 12;
                    return;
                }
                break;
            case 12:
                if (waitTicks(15)) {
                    step = 13;
                    setNpcAction(1, 6);
                    return;
                }
                break;
            case 13:
                if (waitTicks(15)) {
                    step = 14;
                    setNpcAction(1, 7);
                    return;
                }
                break;
            case 14:
                {
                    if (lineIndex == 28) {
                        step = 15;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 15:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 16;
                        return;
                    }
                    break;
                }
            case 16:
                if (playCharEffect(graphics, 2)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                {
                    if (lineIndex == 40) {
                        step = 18;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 18:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 19;
                        // NPCs 1 and 2 are hidden and NPC 3 shown on the last frame of the fade.
                        // Step 20 later gives NPC 3 action 0.
                        setNpcVisible(1, false);
                        setNpcVisible(2, false);
                        setNpcVisible(3, true);
                        return;
                    }
                    break;
                }
            case 19:
                if (waitTicks(15)) {
                    step = -20;
                    return;
                }
                break;
            case 20:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setNpcAction(3, 0);
                        step = 21;
                        return;
                    }
                    break;
                }
            case 21:
                if (drawDialogLine(graphics)) {
                    step = 22;
                    return;
                }
                break;
            case 22:
                // When flashIntoBattle reports true, slots 2 and 3 are cleared. Step stays 22, so
                // the clears repeat on any later frame that also reports true.
                if (flashIntoBattle(graphics)) {
                    game.game.party.clearUnit(2);
                    game.game.party.clearUnit(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portraits {0, 3}, members 1 to 3 placed at y 228 and 253 and then hidden, and talk script
     * 71. A /xg/13 pair at (69, 195) and (175, 195) stays off until step 2 of runStage141 enables
     * it.
     */
    private void enterStage141() {
        setCamera(0, 0);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 122, 228, 5);
        setCharPosition(3, 104, 253, 5);
        setCharPosition(2, 140, 253, 5);
        setDialogLines(loadTalkScript(71, 1));
        loadSprites(new String[]{"/xg/13"}, new int[][]{{-1, -1}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[5];
        path[1] = 69;
        path[2] = 195;
        path[3] = 175;
        path[4] = 195;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[2]});
        initTransition();
        setCharVisible(1, false);
        setCharVisible(2, false);
        setCharVisible(3, false);
    }

    private void runStage141(Graphics graphics) {
        switch (step) {
            case -1:
                {
                    // stepCharAnimation runs for 102, 101 and 100 each frame. Only 100's result
                    // moves the scene on, and from then on 101 and 102 are no longer driven.
                    stepCharAnimation(102, 0);
                    stepCharAnimation(101, 0);
                    if (stepCharAnimation(100, 0)) {
                        step = 1;
                        return;
                    }
                    break;
                }
            case 0:
                if (updateTransitionSteps(graphics, new int[]{-1, -2, -3})) {
                    step = -1;
                    return;
                }
                break;
            case 1:
                {
                    if (lineIndex == 12) {
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteEnabled(0, 0, true);
                        setSpriteEnabled(0, 1, true);
                        step = 3;
                        return;
                    }
                    break;
                }
            case 3:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Same three-member layout as enterStage131, with portraits {0, 1, 3, 2} and talk script 65. A
     * hidden /xg/13 sprite sits at (344, 107); step 3 shows it and step 5 hides it.
     */
    private void enterStage129() {
        setCamera(-175, 0);
        int[] faces = new int[4];
        faces[1] = 1;
        faces[2] = 3;
        faces[3] = 2;
        loadHeadImages(faces);
        setCharPosition(1, 344, 164, 5);
        setCharPosition(2, 319, 174, 5);
        setCharPosition(3, 369, 174, 5);
        setDialogLines(loadTalkScript(65, 1));
        loadSprites(new String[]{"/xg/13"}, new int[][]{{344, 107}}, new boolean[1]);
    }

    /**
     * The order is 0 → 1 → 2 → … → 10. Cases 1, 5 and 6 never assign step themselves, so moving
     * past them depends on drawDialogUntil or code outside this method changing step.
     */
    private void runStage129(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 2) {
                        setNpcAction(0, 4);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    drawDialogUntil(graphics, 8);
                    return;
                }
            case 2:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 3;
                        return;
                    }
                    break;
                }
            case 3:
                // Takes a single frame: NPC 0 gets action 16 and sprite 0 becomes visible, then
                // step 4 holds that for 30 ticks.
                setNpcAction(0, 16);
                setSpriteVisible(0, true);
                step = 4;
                return;
            case 4:
                if (waitTicks(30)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (drawDialogUntil(graphics, 9)) {
                    setSpriteVisible(0, false);
                    setNpcAction(0, 12);
                    return;
                }
                break;
            case 6:
                {
                    drawDialogUntil(graphics, 10);
                    return;
                }
            case 7:
                // Member 1 walks up to 149, then stepCharAnimation(100, 0) in step 8 has to finish
                // before the last lines.
                if (walkCharUp(1, 149)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                if (stepCharAnimation(100, 0)) {
                    step = 9;
                    return;
                }
                break;
            case 9:
                if (drawDialogLine(graphics)) {
                    step = 10;
                    return;
                }
                break;
            case 10:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Portraits {0, 1, 3, 2}, member 1 at (344, 164) with members 2 and 3 twenty-five pixels to
     * either side at y 174, talk script 66 with 2, and a transition.
     */
    private void enterStage131() {
        setCamera(-175, 0);
        int[] faces = new int[4];
        faces[1] = 1;
        faces[2] = 3;
        faces[3] = 2;
        loadHeadImages(faces);
        setCharPosition(1, 344, 164, 5);
        setCharPosition(2, 319, 174, 5);
        setCharPosition(3, 369, 174, 5);
        setDialogLines(loadTalkScript(66, 2));
        initTransition();
    }

    private void runStage131(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 16) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                // runCharEffects takes {-1, -2, -3}, the same three values that other scenes pass
                // to updateTransitionSteps after hiding members 1 to 3.
                if (runCharEffects(graphics, new int[]{-1, -2, -3})) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    drawDialogUntil(graphics, 16);
                    return;
                }
            case 5:
                if (walkNpcRight(0, 150)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (drawDialogLine(graphics)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(22, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-18, -314), portraits {0, 1, 3}, member 1 at (172, 536) facing 5, members 2 and 3
     * twenty pixels up and to either side facing 4, and talk script 64. No transition is needed.
     */
    private void enterStage127() {
        setCamera(-18, -314);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 172, 536, 5);
        setCharPosition(2, 152, 516, 4);
        setCharPosition(3, 192, 516, 4);
        setDialogLines(loadTalkScript(64, 1));
    }

    private void runStage127(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 2) {
                        setSpriteFrame(3, 7);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-176, -42), portraits {0, 1, 3}, member 1 at (320, 228) and the others twenty
     * pixels down to either side, talk script 69 and a transition.
     */
    private void enterStage137() {
        setCamera(-176, -42);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 320, 228, 5);
        setCharPosition(2, 300, 248, 5);
        setCharPosition(3, 340, 248, 5);
        setDialogLines(loadTalkScript(69, 1));
        initTransition();
    }

    private void runStage137(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 2) {
                        setSpriteFrame(1, 4);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    setSpriteFrame(1, 5);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (0, -320) with the three members placed and then hidden before initTransition.
     * Portraits are {0, 3}, talk script 67 is loaded, and HP and MP are restored for 1, 2 and 4.
     */
    private void enterStage133() {
        setCamera(0, -320);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 150, 564, 5);
        setCharPosition(2, 130, 584, 5);
        setCharPosition(3, 170, 584, 5);
        setDialogLines(loadTalkScript(67, 1));
        setCharVisible(1, false);
        setCharVisible(2, false);
        setCharVisible(3, false);
        initTransition();
        StoryScene2.restoreHpAndMp(1);
        StoryScene2.restoreHpAndMp(2);
        StoryScene2.restoreHpAndMp(4);
    }

    /**
     * Transition steps {-1, -2, -3}, after which member 1 takes frame 4, then dialogue and a wipe
     * that raises loadPending and sets frame 5.
     */
    private void runStage133(Graphics graphics) {
        switch (step) {
            case 0:
                if (updateTransitionSteps(graphics, new int[]{-1, -2, -3})) {
                    setSpriteFrame(1, 4);
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    setSpriteFrame(1, 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same spot as state 137 but with a single portrait {0} and members 2 and 3 swapped to the
     * right and left, at (345, 253) and (295, 253).
     */
    private void enterStage135() {
        setCamera(-161, -42);
        loadHeadImages(new int[1]);
        setCharPosition(1, 320, 228, 5);
        setCharPosition(2, 345, 253, 5);
        setCharPosition(3, 295, 253, 5);
        setDialogLines(loadTalkScript(68, 1));
        initTransition();
    }

    /**
     * Runs 0 → 2 → 6 → 7 → 8: a 15-tick fade, transition steps {0, 1}, character animations 101,
     * 102 and 100 with only 100 deciding, the dialogue, then the battle flash.
     */
    private void runStage135(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                {
                    int[] steps = new int[2];
                    steps[1] = 1;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 6;
                        return;
                    }
                    break;
                }
            case 6:
                {
                    stepCharAnimation(101, 0);
                    stepCharAnimation(102, 0);
                    if (stepCharAnimation(100, 0)) {
                        step = 7;
                        return;
                    }
                    break;
                }
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Fills slots 1 to 3 with setUnit(1, 0), setUnit(2, 1) and setUnit(3, 3) before placing the
     * members, loads talk script 63 with 3 and a transition, and restores HP and MP for 1, 2 and
     * 4.
     */
    private void enterStage125() {
        setCamera(0, -320);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        game.game.party.setUnit(1, 0);
        game.game.party.setUnit(2, 1);
        game.game.party.setUnit(3, 3);
        setCharPosition(1, 117, 540, 5);
        setCharPosition(2, 147, 540, 5);
        setCharPosition(3, 125, 480, 4);
        setDialogLines(loadTalkScript(63, 3));
        initTransition();
        StoryScene2.restoreHpAndMp(1);
        StoryScene2.restoreHpAndMp(2);
        StoryScene2.restoreHpAndMp(4);
    }

    private void runStage125(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 18) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                // Effect 0 plays once lineIndex reaches 18, and member 1 turns to frame 5 when it
                // reports true.
                if (playCharEffect(graphics, 0)) {
                    setSpriteFrame(1, 5);
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (drawDialogUntil(graphics, 19)) {
                    setSpriteFrame(3, 7);
                    return;
                }
                break;
            case 4:
                if (drawDialogUntil(graphics, 26)) {
                    setSpriteFrame(3, 4);
                    setNpcAction(0, 4);
                    return;
                }
                break;
            case 5:
                if (drawDialogUntil(graphics, 29)) {
                    setSpriteFrame(2, 6);
                    return;
                }
                break;
            case 6:
                if (drawDialogUntil(graphics, 30)) {
                    setSpriteFrame(1, 7);
                    return;
                }
                break;
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                // Member 1 takes frame 4 while the load request is raised. Step stays 8, so both
                // repeat for as long as wipeIn reports true.
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    setSpriteFrame(1, 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * new int[]{2} gives a one-entry portrait list holding 2, the list used by every scene that
     * features only the second-party lead. It sits beside member 1 at (126, 148), talk script 62
     * with 2, and a transition.
     */
    private void enterStage123() {
        setCamera(0, 0);
        loadHeadImages(new int[]{2});
        setCharPosition(1, 126, 148, 4);
        setDialogLines(loadTalkScript(62, 2));
        initTransition();
    }

    private void runStage123(Graphics graphics) {
        switch (step) {
            case -1:
                {
                    if (lineIndex == 7) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 0:
                {
                    if (lineIndex == 5) {
                        setNpcAction(2, 4);
                        step = -1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (playCharEffect(graphics, 0)) {
                    step = 20;
                    return;
                }
                break;
            case 20:
                if (drawDialogUntil(graphics, 8)) {
                    setNpcAction(1, 4);
                    setNpcAction(3, 4);
                    return;
                }
                break;
            case 21:
                {
                    drawDialogUntil(graphics, 24);
                    return;
                }
            case 22:
                if (drawDialogLine(graphics)) {
                    step = 23;
                    return;
                }
                break;
            case 23:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(5, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the third chapter. The three members are placed and hidden, talk script 59 is loaded
     * with 3, and the three-line chapter title is queued with the blackout on so that step 0 draws
     * it over a dark screen.
     */
    private void enterStage117() {
        setCamera(-10, -16);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 188, 192, 6);
        setCharPosition(2, 148, 192, 7);
        setCharPosition(3, 168, 172, 4);
        setCharVisible(1, false);
        setCharVisible(2, false);
        setCharVisible(3, false);
        setDialogLines(loadTalkScript(59, 3));
        initTransition();
        showNarration(new String[]{"\u7b2c\u4e09\u7ae0", "\u60c5\u5230\u6df1\u5904\u4e3a\u541b\u9500",
                "\u54ea\u582a\u82b1\u843d\u7a7a\u6298\u8170"});
        game.blackout = true;
    }

    private void runStage117(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawChapterTitle(graphics)) {
                    // The blackout is cleared on the frame the title finishes, so the wipe-out in
                    // step 1 starts from the scene rather than from black.
                    game.blackout = false;
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (updateTransitionSteps(graphics, new int[]{-1, -2, -3})) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                {
                    if (lineIndex == 9) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (runTransition(graphics, -3)) {
                    step = 9;
                    return;
                }
                break;
            case 9:
                if (drawDialogLine(graphics)) {
                    step = 10;
                    return;
                }
                break;
            case 10:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(12, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portrait list {2}, member 1 at (122, 284), talk script 61 with 4 and a transition. The
     * effect /xg/1 is loaded for the animateSpritePath call in step -18.
     */
    private void enterStage121() {
        setCamera(0, 0);
        loadHeadImages(new int[]{2});
        setCharPosition(1, 122, 284, 5);
        setDialogLines(loadTalkScript(61, 4));
        initTransition();
        loadEffects(new String[]{"/xg/1"});
    }

    /**
     * The order is 0 → 1 → -1 → 2 → 3 → … → 10 → -11 → -12 → -13 → 11 → … → 17 → -18 → -19 → 18 →
     * 19 → 22 → 23. Each negative label is a detour between two numbered steps, and its sign
     * carries no other meaning.
     */
    private void runStage121(Graphics graphics) {
        switch (step) {
            case -19:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 18;
                        return;
                    }
                    break;
                }
            case -18:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 0, new int[]{120, 245}, false)) {
                    step = -19;
                    return;
                }
                break;
            case -13:
                {
                    if (lineIndex == 30) {
                        step = 11;
                        setNpcAction(1, 5);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -12:
                if (playCharEffect(graphics, -1)) {
                    step = -13;
                    return;
                }
                break;
            case -11:
                if (runTransition(graphics, -1)) {
                    step = -12;
                    // Offsets member 1 to the first unit's current x and a y 15 higher. For
                    // example, a unit at (125, 194) gives (125, 179).
                    setCharPositionOffset(1, game.game.party.firstUnit.x, game.game.party.firstUnit.y - 15);
                    return;
                }
                break;
            case -1:
                {
                    if (lineIndex == 4) {
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 0:
                if (walkCharUp(1, 214)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                {
                    if (lineIndex == 3) {
                        step = -1;
                        setSpriteFrame(1, 4);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                if (runTransition(graphics, -1)) {
                    // Moves member 1 from the entry spot (122, 284) to (125, 194) once transition
                    // -1 finishes, ready for the NPC walk in step 3.
                    setCharPosition(1, 125, 194, 4);
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    // NPC 1's walk result is ignored, and NPC 0 alone decides when step 4 begins;
                    // NPC 1 then gets action 6.
                    walkNpcDown(1, 208);
                    if (walkNpcDown(0, 208)) {
                        setNpcAction(1, 6);
                        step = 4;
                        return;
                    }
                    break;
                }
            case 4:
                {
                    if (lineIndex == 5) {
                        setNpcAction(0, 7);
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                {
                    if (lineIndex == 12) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (walkNpcRight(0, 200)) {
                    setNpcAction(1, 4);
                    step = 7;
                    return;
                }
                break;
            case 7:
                // NPC 0 carries on right to 400 and is hidden there, leaving NPC 1 on screen for
                // the lines from 13 on.
                if (walkNpcRight(0, 400)) {
                    setNpcVisible(0, false);
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    if (lineIndex == 13) {
                        step = 9;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 9:
                if (playCharEffect(graphics, -1)) {
                    step = 10;
                    return;
                }
                break;
            case 10:
                {
                    if (lineIndex == 29) {
                        step = -11;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 11:
                {
                    if (lineIndex == 35) {
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                if (walkCharLeft(1, 115)) {
                    setNpcAction(1, 4);
                    step = 13;
                    return;
                }
                break;
            case 13:
                // Member 1 goes left to 115 and then down to 250, in two separate steps so the two
                // walks do not overlap.
                if (walkCharDown(1, 250)) {
                    setSpriteFrame(1, 4);
                    step = 14;
                    return;
                }
                break;
            case 14:
                {
                    if (lineIndex == 36) {
                        setSpriteFrame(1, 5);
                        step = 15;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 15:
                {
                    if (lineIndex == 43) {
                        setSpriteFrame(1, 4);
                        step = 16;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 16:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 17;
                        return;
                    }
                    break;
                }
            case 17:
                if (runTransition(graphics, -1)) {
                    // Member 1 is placed at (126, 148), the spot enterStage123 uses, before the
                    // effect path with a y shake in step -18.
                    setCharPosition(1, 126, 148, 4);
                    step = -18;
                    return;
                }
                break;
            case 18:
                if (playCharEffect(graphics, -1)) {
                    step = 19;
                    return;
                }
                break;
            case 19:
                // Transition steps {2, 3}. On completion NPC 1 takes action 5, and only the
                // closing lines and battle flash remain.
                if (updateTransitionSteps(graphics, new int[]{2, 3})) {
                    setNpcAction(1, 5);
                    step = 22;
                    return;
                }
                break;
            case 22:
                if (drawDialogLine(graphics)) {
                    step = 23;
                    return;
                }
                break;
            case 23:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Puts unit 2 in slot 1 and clears slots 2 and 3 through setUnit(1, 2), clearUnit(2) and
     * clearUnit(3) before placing anyone. Member 1 is hidden at (392, 592), and a hidden
     * /other/biandan sprite is loaded at (372, 572). restoreHpAndMp(3) runs last.
     */
    private void enterStage119() {
        game.game.party.setUnit(1, 2);
        game.game.party.clearUnit(2);
        game.game.party.clearUnit(3);
        setCamera(-240, -320);
        loadHeadImages(new int[]{2});
        setCharPosition(1, 392, 592, 4);
        setDialogLines(loadTalkScript(60, 1));
        setCharVisible(1, false);
        initTransition();
        loadSprites(new String[]{"/other/biandan"}, new int[][]{{372, 572}}, new boolean[1]);
        StoryScene2.restoreHpAndMp(3);
    }

    /**
     * Runs 0 → 1 → 2 → 5 → 6 → 7 → 8: NPC 0 walks left and the sprite appears, one line of
     * dialogue, NPC 0 walks up out of view, one more line, an effect, the rest of the dialogue,
     * then a wipe.
     */
    private void runStage119(Graphics graphics) {
        switch (step) {
            case 0:
                if (walkNpcLeft(0, 372)) {
                    sprites[0].visible = true;
                    step = 1;
                    return;
                }
                break;
            case 1:
                {
                    if (lineIndex == 1) {
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                // walkNpcUp(0, 164) is called every frame. Only when it reports false is NPC 0's y
                // tested, and the step ends once that y is above -20, when the NPC is hidden.
                if (!walkNpcUp(0, 164) && game.conversation.sprites[0].y < -20) {
                    setNpcVisible(0, false);
                    step = 5;
                    return;
                }
                break;
            case 5:
                {
                    if (lineIndex == 2) {
                        // Member 1 is moved to (372, 552), twenty pixels above the sprite at (372,
                        // 572), just before the effect in step 6.
                        setCharPosition(1, 372, 552, 4);
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (playCharEffect(graphics, -1)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                if (DrawUtil.wipeIn(graphics)) {
                    setSpriteFrame(1, 6);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads two sequences, /monster/18 and /xg/3. Path row 0 is {0, 202, 324}, with one point and
     * the one-entry flag row boolean[1]. Row 1 is {1, 283, 247, 157, 366, 253, 366}, with three
     * points and boolean[3]. In every path table in this class the leading value equals the row's
     * index and the flag row has one entry per point.
     */
    private void enterStage113() {
        setCamera(-78, -111);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 256, 292, 5);
        setCharPosition(2, 272, 324, 5);
        setCharPosition(3, 292, 304, 5);
        setDialogLines(loadTalkScript(57, 1));
        loadSprites(new String[]{"/monster/18", "/xg/3"}, new int[][]{{-1, -1}, {-1, -1}}, new boolean[]{true, true});
        int[][] paths = new int[2][];
        int[] path = new int[3];
        path[1] = 202;
        path[2] = 324;
        paths[0] = path;
        paths[1] = new int[]{1, 283, 247, 157, 366, 253, 366};
        setSpriteSequences(paths, new boolean[][]{new boolean[1], new boolean[3]});
    }

    private void runStage113(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteEnabled(0, 0, true);
                        setSpriteFrame(1, 6);
                        setSpriteFrame(2, 6);
                        setSpriteFrame(3, 6);
                        step = 1;
                        return;
                    }
                    break;
                }
            case 1:
                if (waitTicks(15)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 8) {
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 4;
                        setSpriteEnabled(1, 0, true);
                        return;
                    }
                    break;
                }
            case 4:
                // -78 is the camera x from setCamera(-78, -111) in enterStage113, and the shake
                // uses it as its base.
                shakeCameraX(-78, 4);
                if (waitTicks(15)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 6;
                        setSpriteEnabled(1, 1, true);
                        setSpriteEnabled(1, 2, true);
                        return;
                    }
                    break;
                }
            case 6:
                shakeCameraX(-78, 4);
                if (waitTicks(15)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Camera at (-88, -111) with the same member spots as state 113, but facing 6. A six-line
     * narration is queued for step 21, a visible /monster/18 sprite is placed at (202, 294), and
     * the effect /xg/14 is loaded.
     */
    private void enterStage115() {
        setCamera(-88, -111);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 256, 292, 6);
        setCharPosition(2, 272, 324, 6);
        setCharPosition(3, 292, 304, 6);
        setDialogLines(loadTalkScript(58, 3));
        showNarration(new String[]{"\u90a3\u4e00\u591c\uff0c\u5251\u585a\u5c71\u5f02\u5149\u51b2\u5929\uff0c\u9b3c\u58f0\u8fde\u7ef5\u3002/\u65b9\u5706\u6570\u5341\u91cc\u7684\u9e1f\u517d\u7686\u4e0d\u5b89\u5b81\uff0c\u4eba\u7686\u8c13\u5929\u5b9d\u88ab\u76d7\uff0c\u6545\u767e\u9b3c\u591c\u54ed\u3002",
                "\u8bb8\u591a\u5e74\u4e4b\u540e\uff0c\u6709\u4eba\u542c\u95fb\u5f00\u5929\u95e8\u7684\u4f20\u8bf4\uff0c\u9042\u6765\u6b64\u8c03\u67e5\uff0c\u5374\u4e00\u65e0\u6240\u83b7\u3002",
                "\u6731\u96c0\u7089\u4eff\u4f5b\u6d88\u5931\u5728\u4e86\u5386\u53f2\u7684\u6df1\u5904\u3002",
                "\u7136\u800c\u53ea\u6709\u8def\u4e91\u8f7b\u4ed6\u4eec\u77e5\u9053\uff0c\u81ea\u5df1\u5728\u4e0d\u7ecf\u610f\u4e4b\u95f4\uff0c\u5df2\u7ecf\u62e8\u52a8\u4e86\u5386\u53f2\u7684\u7434\u5f26\u3002",
                "\u4f46\u8fd9\u662f\u4e0d\u662f\u4ed6\u4eec/\u7684\u672c\u6765\u76ee\u7684\uff1f",
                "\u867d\u7136\u4ed6\u4eec\u90fd\u4e0d\u660e\u767d\uff0c/\u7136\u800c\u6c5f\u6e56\u4f9d\u65e7\u5728\u3002"});
        initTransition();
        loadSprites(new String[]{"/monster/18"}, new int[][]{{202, 294}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[3];
        path[1] = 202;
        path[2] = 294;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[1]});
        loadEffects(new String[]{"/xg/14"});
        // Adds to the stats at index 0 rather than assigning them: maxHp grows by 500, maxMp by
        // 300, attack and defense bonuses by 5 and money by 50. Each call adds the amounts again,
        // so 1000 maxHp becomes 1500 on one entry and 2000 on a second.
        UnitStats.maxHp[0] += 500;
        UnitStats.maxMp[0] += 300;
        UnitStats.attackBonus[0] += 5;
        UnitStats.defenseBonus[0] += 5;
        UnitStats.money[0] += 50;
    }

    private void runStage115(Graphics graphics) {
        // For steps 18, 19 and 20 the y shake around -111 runs before the switch, so it continues
        // through a wait, the closing dialogue and a fade without each case calling it.
        if (step == 18 || step == 19 || step == 20) {
            shakeCameraY(-111, 4);
        }
        // The order is 0 → 2 → 3 → 4 → 5 → 6 → -7 → 7 → 9 → 12 → -12 → -13 → -14 → -15 → -16 → 13
        // → 14 → … → 22. Steps -13 to -15 play effect path 0 three times, each time with a y
        // shake.
        switch (step) {
            case -16:
                if (waitTicks(15)) {
                    step = 13;
                    setSpriteFrame(1, 4);
                    return;
                }
                break;
            case -15:
                shakeCameraY(-111, 4);
                if (animateSpritePath(graphics, 0, new int[]{150, 235}, false)) {
                    step = -16;
                    return;
                }
                break;
            case -14:
                shakeCameraY(-111, 4);
                if (animateSpritePath(graphics, 0, new int[]{130, 205}, false)) {
                    step = -15;
                    return;
                }
                break;
            case -13:
                shakeCameraY(-111, 4);
                // Only this first of the three effect legs passes true as the last argument; steps
                // -14 and -15 pass false with the points (130, 205) and (150, 235).
                if (animateSpritePath(graphics, 0, new int[]{170, 205}, true)) {
                    step = -14;
                    return;
                }
                break;
            case -12:
                {
                    if (lineIndex == 16) {
                        step = -13;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -7:
                {
                    if (lineIndex == 12) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 0:
                {
                    if (lineIndex == 7) {
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                if (walkCharUp(3, 250)) {
                    setSpriteFrame(1, 5);
                    setSpriteFrame(2, 5);
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 10) {
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                {
                    walkCharUp(2, 282);
                    // Member 2 walks up to 282 while member 1 walks to 250. Only member 1's
                    // arrival ends the step, so member 2 is not driven further after that frame.
                    if (walkCharUp(1, 250)) {
                        step = 5;
                        return;
                    }
                    break;
                }
            case 5:
                if (stepCharAnimation(100, 0)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = -7;
                        return;
                    }
                    break;
                }
            case 7:
                if (DrawUtil.wipeIn(graphics)) {
                    step = 9;
                    // The dark background goes on once the wipe finishes and stays on until
                    // lineIndex reaches 15 in step 9.
                    setDarkBackground(true);
                    return;
                }
                break;
            case 9:
                {
                    if (lineIndex == 15) {
                        // The frame that ends the dark section also turns member 3 to frame 6 and
                        // member 1 to frame 4 and starts NPC 0's action 1 before the fade in step
                        // 12.
                        setDarkBackground(false);
                        setSpriteFrame(3, 6);
                        setSpriteFrame(1, 4);
                        setNpcAction(0, 1);
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteFrame(1, 16);
                        step = -12;
                        return;
                    }
                    break;
                }
            case 13:
                {
                    if (lineIndex == 23) {
                        step = 14;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 14:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 15;
                        // Entry 0 of the /monster/18 sequence is on from step 14 until lineIndex
                        // reaches 32 in step 16, where it is turned off.
                        setSpriteEnabled(0, 0, true);
                        return;
                    }
                    break;
                }
            case 15:
                {
                    if (lineIndex == 24) {
                        step = 16;
                        setSpriteFrame(1, 6);
                        setSpriteFrame(2, 6);
                        setSpriteFrame(3, 6);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 16:
                {
                    if (lineIndex == 32) {
                        step = 17;
                        setSpriteEnabled(0, 0, false);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 17:
                {
                    if (lineIndex == 35) {
                        step = 18;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 18:
                if (waitTicks(15)) {
                    step = 19;
                    return;
                }
                break;
            case 19:
                if (drawDialogLine(graphics)) {
                    step = 20;
                    return;
                }
                break;
            case 20:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        game.blackout = true;
                        step = 21;
                        return;
                    }
                    break;
                }
            case 21:
                if (drawNarration(graphics)) {
                    // Replaces the six-line narration with a three-line chapter-end title for step
                    // 22. The middle entry is passed as given.
                    showNarration(new String[]{"\u7b2c\u4e8c\u7ae0", "", "\u7ec8"});
                    step = 22;
                    return;
                }
                break;
            case 22:
                if (drawChapterTitle(graphics)) {
                    game.scheduleLoad(20, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same camera and layout as enterStageMinus99, with talk script 54. Stage 107 sets
     * CurrentState.current to 109 when it ends.
     */
    private void enterStage109() {
        setCamera(-80, 0);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 215, 176, 5);
        setCharPosition(2, 195, 190, 5);
        setCharPosition(3, 235, 190, 5);
        setDialogLines(loadTalkScript(54, 1));
    }

    private void runStage109(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 2) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (waitTicks(10)) {
                    setNpcAction(0, 1);
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(21, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-170, -304), portraits {0, 1, 3}, member 1 at (328, 472) facing 4 and members 2
     * and 3 twenty pixels down to either side. All three are hidden before initTransition.
     */
    private void enterStage111() {
        setCamera(-170, -304);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 328, 472, 4);
        setCharPosition(2, 308, 492, 5);
        setCharPosition(3, 348, 492, 5);
        setDialogLines(loadTalkScript(56, 1));
        setCharVisible(1, false);
        setCharVisible(2, false);
        setCharVisible(3, false);
        initTransition();
    }

    private void runStage111(Graphics graphics) {
        switch (step) {
            case -1:
                {
                    if (lineIndex == 5) {
                        setSpriteFrame(2, 7);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 0:
                if (updateTransitionSteps(graphics, new int[]{-1, -2, -3})) {
                    step = -1;
                    return;
                }
                break;
            case 1:
                {
                    if (lineIndex == 6) {
                        setSpriteFrame(3, 6);
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                {
                    if (lineIndex == 8) {
                        setSpriteFrame(2, 5);
                        setSpriteFrame(3, 5);
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-65, 0), portraits {0, 1, 3}, member 1 at (215, 238) with members 2 and 3
     * twenty-four pixels to either side at y 250, talk script 53 with 3, and a transition.
     */
    private void enterStage107() {
        setCamera(-65, 0);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 215, 238, 5);
        setCharPosition(2, 191, 250, 5);
        setCharPosition(3, 239, 250, 5);
        setDialogLines(loadTalkScript(53, 3));
        initTransition();
    }

    /**
     * The order is 0 → 1 → … → 14 → -14 → 15 → 16 → 17 → 18. Step -14 takes a single frame that
     * turns all three members to frame 6 before the long dialogue in step 15.
     */
    private void runStage107(Graphics graphics) {
        switch (step) {
            case -14:
                setSpriteFrame(1, 6);
                setSpriteFrame(2, 6);
                setSpriteFrame(3, 6);
                step = 15;
                return;
            case 0:
                {
                    if (lineIndex == 5) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (runTransition(graphics, -1)) {
                    // Member 1 moves to (225, 155) facing 4 after transition -1, and step 4
                    // returns it to (215, 238) facing 5, the spot enterStage107 set.
                    setCharPosition(1, 225, 155, 4);
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (playCharEffect(graphics, -1)) {
                    setNpcAction(0, 5);
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 7) {
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                if (runTransition(graphics, -1)) {
                    setCharPosition(1, 215, 238, 5);
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (runTransition(graphics, 5)) {
                    // Transition 5 is followed by placing NPC 5 at (193, 217) with 0, so it is in
                    // position before effect 5 plays in step 8.
                    setNpcPosition(5, 193, 217, 0);
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (playCharEffect(graphics, -1)) {
                    setNpcAction(0, 4);
                    step = 8;
                    return;
                }
                break;
            case 8:
                if (playCharEffect(graphics, 5)) {
                    setNpcAction(5, 0);
                    step = 9;
                    return;
                }
                break;
            case 9:
                {
                    if (lineIndex == 9) {
                        setNpcAction(5, 1);
                        step = 10;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 10:
                // Waits until NPC 5's animation reaches its last frame, index getFrameCount() - 1,
                // before switching it to action 2.
                if (game.conversation.sprites[5].frame == game.conversation.sprites[5].getFrameCount() - 1) {
                    setNpcAction(5, 2);
                    step = 11;
                    return;
                }
                break;
            case 11:
                {
                    if (lineIndex == 12) {
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                if (runTransition(graphics, 0)) {
                    step = 13;
                    setNpcPosition(0, 166, 230, 7);
                    return;
                }
                break;
            case 13:
                if (playCharEffect(graphics, 0)) {
                    step = 14;
                    return;
                }
                break;
            case 14:
                {
                    if (lineIndex == 14) {
                        step = -14;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 15:
                {
                    if (lineIndex == 27) {
                        step = 16;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 16:
                if (runTransition(graphics, 0)) {
                    setSpriteFrame(1, 4);
                    setSpriteFrame(3, 6);
                    setSpriteFrame(2, 7);
                    step = 17;
                    return;
                }
                break;
            case 17:
                if (drawDialogLine(graphics)) {
                    step = 18;
                    return;
                }
                break;
            case 18:
                if (DrawUtil.wipeIn(graphics)) {
                    // Ends by setting state 109 and moving member 1 to (220, 226) along with the
                    // load request. The next paint call goes to runStage109.
                    CurrentState.current = 109;
                    setCharPosition(1, 220, 226, 5);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-65, 0), portraits {0, 3}, the member spots from state 107, and talk script 52. A
     * visible /xg/14 sprite is loaded at (309, 370), with a path of two points, (152, 208) and
     * (278, 208), both starting off.
     */
    private void enterStage105() {
        setCamera(-65, 0);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 215, 238, 5);
        setCharPosition(2, 191, 250, 5);
        setCharPosition(3, 239, 250, 5);
        setDialogLines(loadTalkScript(52, 1));
        initTransition();
        loadSprites(new String[]{"/xg/14"}, new int[][]{{309, 370}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[5];
        path[1] = 152;
        path[2] = 208;
        path[3] = 278;
        path[4] = 208;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[2]});
    }

    private void runStage105(Graphics graphics) {
        // Applies the x shake around -65 only in step 2, the 15-tick pause after both path entries
        // are enabled.
        if (step == 2) {
            shakeCameraX(-65, 4);
        }
        switch (step) {
            case 0:
                {
                    if (lineIndex == 9) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteEnabled(0, 0, true);
                        setSpriteEnabled(0, 1, true);
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                if (waitTicks(15)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Camera at (-230, -192), portraits {0, 3}, member 1 at (374, 386) with members 2 and 3 to
     * either side. Three /xg/13 sprites are loaded hidden at (309, 370), (439, 370) and (374,
     * 328), and step 9 of runStage101 shows all three.
     */
    private void enterStage101() {
        setCamera(-230, -192);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 374, 386, 5);
        setCharPosition(2, 394, 405, 5);
        setCharPosition(3, 354, 405, 5);
        setDialogLines(loadTalkScript(50, 1));
        initTransition();
        loadSprites(new String[]{"/xg/13", "/xg/13", "/xg/13"}, new int[][]{{309, 370}, {439, 370}, {374, 328}}, new boolean[3]);
    }

    private void runStage101(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 1;
                        return;
                    }
                    break;
                }
            case 1:
                {
                    int[] steps = new int[5];
                    steps[1] = 1;
                    steps[2] = 2;
                    steps[3] = 3;
                    steps[4] = 4;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 6;
                        return;
                    }
                    break;
                }
            case 6:
                {
                    if (lineIndex == 3) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                {
                    stepCharAnimation(101, 0);
                    stepCharAnimation(102, 0);
                    if (stepCharAnimation(100, 0)) {
                        step = 8;
                        return;
                    }
                    break;
                }
            case 8:
                {
                    if (lineIndex == 4) {
                        step = 9;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 9:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 10;
                        sprites[0].visible = true;
                        sprites[1].visible = true;
                        sprites[2].visible = true;
                        return;
                    }
                    break;
                }
            case 10:
                // -192 is the camera y from setCamera(-230, -192) in enterStage101, and the shake
                // uses it as its base.
                shakeCameraY(-192, 4);
                if (waitTicks(15)) {
                    step = 11;
                    return;
                }
                break;
            case 11:
                if (drawDialogLine(graphics)) {
                    step = 12;
                    return;
                }
                break;
            case 12:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Same camera and member spots as state 101 but with portraits {0, 1, 3}, and without the
     * sprites or a transition.
     */
    private void enterStage103() {
        setCamera(-230, -192);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 374, 386, 5);
        setCharPosition(2, 354, 396, 5);
        setCharPosition(3, 394, 396, 5);
        setDialogLines(loadTalkScript(51, 1));
    }

    private void runStage103(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 1) {
                        setSpriteFrame(2, 7);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    if (lineIndex == 2) {
                        setSpriteFrame(3, 6);
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                {
                    if (lineIndex == 4) {
                        setSpriteFrame(1, 4);
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    setSpriteFrame(1, 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-182, -320), portraits {0, 3}, member 1 at (348, 574) and the others twenty
     * pixels up to either side, talk script 49.
     */
    private void enterStage99() {
        setCamera(-182, -320);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 348, 574, 5);
        setCharPosition(2, 326, 554, 5);
        setCharPosition(3, 366, 554, 5);
        setDialogLines(loadTalkScript(49, 1));
    }

    /**
     * Members 2 and 3 turn to frame 4 once lineIndex reaches 1. After the rest of the dialogue, a
     * wipe raises loadPending on every frame it reports true.
     */
    private void runStage99(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 1) {
                        setSpriteFrame(2, 4);
                        setSpriteFrame(3, 4);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two members at (202, 480) and (187, 500), both with 7, portraits {0, 3}, talk script 48 and
     * a transition.
     */
    private void enterStage97() {
        setCamera(-42, -320);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 202, 480, 7);
        setCharPosition(2, 187, 500, 7);
        setDialogLines(loadTalkScript(48, 1));
        initTransition();
    }

    /**
     * Jumps from step 0 straight to step 2. The closing wipe also fills slot 3 with setUnit(3, 3),
     * on every frame it reports true.
     */
    private void runStage97(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    setSpriteFrame(1, 4);
                    game.game.party.setUnit(3, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-16, -32), portraits {0, 1}, members 1 and 2 at the same y, 193, facing 7 and 6,
     * talk script 47 with 2, and restoreHpAndMp(1).
     */
    private void enterStage95() {
        setCamera(-16, -32);
        int[] faces = new int[2];
        faces[1] = 1;
        loadHeadImages(faces);
        setCharPosition(1, 150, 193, 7);
        setCharPosition(2, 218, 193, 6);
        setDialogLines(loadTalkScript(47, 2));
        StoryScene2.restoreHpAndMp(1);
    }

    private void runStage95(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 9) {
                        step = 3;
                        // Visibility is set on the same frame the walk begins, so NPC 0 is not
                        // shown before it starts moving.
                        setNpcVisible(0, true);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                if (walkNpcDown(0, 228)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (walkNpcLeft(0, 184)) {
                    setNpcAction(0, 5);
                    setSpriteFrame(2, 4);
                    setSpriteFrame(1, 4);
                    step = 5;
                    return;
                }
                break;
            case 5:
                {
                    if (lineIndex == 16) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (walkNpcRight(0, 244)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (waitTicks(7)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                if (walkNpcDown(0, 228)) {
                    step = 9;
                    return;
                }
                break;
            case 9:
                {
                    if (lineIndex == 21) {
                        step = 10;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 10:
                if (walkNpcRight(0, 376)) {
                    setNpcVisible(0, false);
                    setSpriteFrame(2, 6);
                    setSpriteFrame(1, 7);
                    step = 11;
                    return;
                }
                break;
            case 11:
                {
                    if (lineIndex == 22) {
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                if (drawDialogLine(graphics)) {
                    step = 13;
                    return;
                }
                break;
            case 13:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    // Member 1 is moved to (200, 225) facing 4 while the load request is raised,
                    // on each frame the wipe reports true.
                    setCharPosition(1, 200, 225, 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills slots 2 and 3 with setUnit(2, 1) and setUnit(3, 3). The portrait list is {2, 0, 1, 3},
     * with a leading 2 as in the other scenes that start with the second-party lead. The members
     * are placed at y 144 and 124, member 1 is hidden, a two-line narration is queued for the
     * closing step, and the effects /xg/8 and /xg/10 are loaded.
     */
    private void enterStage93() {
        setCamera(-180, 0);
        game.game.party.setUnit(2, 1);
        game.game.party.setUnit(3, 3);
        int[] faces = new int[4];
        faces[0] = 2;
        faces[2] = 1;
        faces[3] = 3;
        loadHeadImages(faces);
        setDialogLines(loadTalkScript(46, 2));
        setCharPosition(1, 332, 144, 4);
        setCharPosition(2, 312, 124, 4);
        setCharPosition(3, 352, 124, 4);
        initTransition();
        showNarration(new String[]{"\u8def\u4e91\u8f7b\u51e0\u4eba\u56de\u5230\u65b0\u5b89\u57ce\u3002",
                "\u4e09\u65e5\u540e\u2026\u2026"});
        loadEffects(new String[]{"/xg/8", "/xg/10"});
        setCharVisible(1, false);
    }

    private void runStage93(Graphics graphics) {
        switch (step) {
            case -5:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = -2;
                        return;
                    }
                    break;
                }
            case -4:
                {
                    if (lineIndex == 14) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -3:
                if (playCharEffect(graphics, -1)) {
                    step = -4;
                    return;
                }
                break;
            case -2:
                if (playCharEffect(graphics, 0)) {
                    step = -3;
                    return;
                }
                break;
            case -1:
                // Here the shake uses DeviceConfig.moveStep as its second argument rather than 4,
                // around the camera x of -180 from enterStage93.
                shakeCameraX(-180, DeviceConfig.moveStep);
                if (animateSpritePath(graphics, 1, new int[]{150, 150}, false)) {
                    step = -5;
                    return;
                }
                break;
            case 0:
                shakeCameraX(-180, DeviceConfig.moveStep);
                if (animateSpritePath(graphics, 0, new int[]{150, 130, 190, 170}, true)) {
                    step = -1;
                    return;
                }
                break;
            case 1:
                if (runTransition(graphics, 0)) {
                    setSpriteFrame(1, 5);
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    game.blackout = true;
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (drawNarration(graphics)) {
                    game.blackout = false;
                    // Clears slot 3, which enterStage93 had filled, together with the load
                    // request, once the narration has finished and the blackout has lifted.
                    game.game.party.clearUnit(3);
                    game.scheduleLoad(5, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-240, -320), portraits {0, 1, 3}, member 1 at (380, 564) and the others twenty
     * pixels down to either side, talk script 42.
     */
    private void enterStage85() {
        setCamera(-240, -320);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 380, 564, 5);
        setCharPosition(2, 360, 584, 5);
        setCharPosition(3, 400, 584, 5);
        setDialogLines(loadTalkScript(42, 1));
    }

    private void runStage85(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 5) {
                        setSpriteFrame(1, 4);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(14, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at the origin, portraits {0, 1, 3}, and the three members in a column at (152, 364),
     * (142, 384) and (162, 404), all facing 5, with talk script 41.
     */
    private void enterStage83() {
        setCamera(0, 0);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 152, 364, 5);
        setCharPosition(2, 142, 384, 5);
        setCharPosition(3, 162, 404, 5);
        setDialogLines(loadTalkScript(41, 1));
    }

    /**
     * The order is 0 → 2 → 3 → 4 → -5 → 5 → 6 → -6 → 7 → 8 → 9. The members walk up in two stages,
     * member 3 goes on alone to 160 in step -5, and an x shake in step 6 is followed by step 7
     * scrolling the camera x back to the 0 set in enterStage83.
     */
    private void runStage83(Graphics graphics) {
        switch (step) {
            case -6:
                {
                    if (lineIndex == 10) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -5:
                if (walkCharUp(3, 160)) {
                    step = 5;
                    return;
                }
                break;
            case 0:
                {
                    // Members 2 and 3 walk to 200 and 220 while member 1 walks to 180. Only member
                    // 1's arrival starts step 2, so the others stop being driven when it arrives.
                    walkCharUp(2, 200);
                    walkCharUp(3, 220);
                    if (walkCharUp(1, 180)) {
                        setSpriteFrame(1, 4);
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                {
                    if (lineIndex == 4) {
                        setSpriteFrame(2, 5);
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                {
                    if (lineIndex == 5) {
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                {
                    walkCharUp(2, 150);
                    walkCharUp(3, 170);
                    if (walkCharUp(1, 130)) {
                        step = -5;
                        return;
                    }
                    break;
                }
            case 5:
                {
                    if (lineIndex == 9) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                shakeCameraX(0, 4);
                if (waitTicks(15)) {
                    step = -6;
                    return;
                }
                break;
            case 7:
                // Returns the camera x to 0 after the shake; once scrollCameraX reports true, all
                // three members turn to frame 4.
                if (scrollCameraX(0)) {
                    setSpriteFrame(1, 4);
                    setSpriteFrame(2, 4);
                    setSpriteFrame(3, 4);
                    step = 8;
                    return;
                }
                break;
            case 8:
                if (drawDialogLine(graphics)) {
                    step = 9;
                    return;
                }
                break;
            case 9:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-172, -320), portraits {0, 3}, the three members placed around (324, 508) and
     * hidden before initTransition.
     */
    private void enterStage81() {
        setCamera(-172, -320);
        int[] faces = new int[2];
        faces[1] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 324, 508, 5);
        setCharPosition(2, 304, 528, 5);
        setCharPosition(3, 344, 528, 5);
        setDialogLines(loadTalkScript(40, 1));
        setCharVisible(1, false);
        setCharVisible(2, false);
        setCharVisible(3, false);
        initTransition();
    }

    /**
     * Only three steps, 0 → 1 → 4: transition steps {-1, -2, -3}, then the dialogue, then a wipe
     * that raises loadPending.
     */
    private void runStage81(Graphics graphics) {
        switch (step) {
            case 0:
                if (updateTransitionSteps(graphics, new int[]{-1, -2, -3})) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads a hidden /other/zhayao sprite at (337, 110) and the effects /xg/1, /xg/13 and /xg/3.
     * It puts unit 0 in slot 2 with setUnit(2, 0) and places members 1 and 2 hidden at (332, 180)
     * and (332, 140). HP and MP are restored for 1, 2 and 4.
     */
    private void enterStage91() {
        setCamera(-180, 0);
        int[] faces = new int[4];
        faces[0] = 2;
        faces[2] = 1;
        faces[3] = 3;
        loadHeadImages(faces);
        setDialogLines(loadTalkScript(45, 2));
        setCharPosition(1, 332, 180, 5);
        initTransition();
        loadSprites(new String[]{"/other/zhayao"}, new int[][]{{337, 110}}, new boolean[1]);
        setCharVisible(1, false);
        loadEffects(new String[]{"/xg/1", "/xg/13", "/xg/3"});
        game.game.party.setUnit(2, 0);
        setCharPosition(2, 332, 140, 4);
        setCharVisible(2, false);
        StoryScene2.restoreHpAndMp(1);
        StoryScene2.restoreHpAndMp(2);
        StoryScene2.restoreHpAndMp(4);
    }

    private void runStage91(Graphics graphics) {
        // While step is 8, as in steps -1, -22, -23 and -9, the x camera is driven toward -180 +
        // moveStep. Only when that call reports true is it driven toward -180 - moveStep, so both
        // targets bracket the -180 set in enterStage91.
        if (step == 8 && scrollCameraX(-180 + DeviceConfig.moveStep)) {
            scrollCameraX(-180 - DeviceConfig.moveStep);
        }
        // The order is 0 → -1 → -22 → -23 → -2 → -7 → -3 → -6 → 1 → 3 → 4 → 5 → 6 → 7 → 8 → -9 →
        // 10 → 11 → 14 → 15 → 16 → 17. Effect paths 0, 1 and 2 open the scene, and path 1 returns
        // in step -9.
        switch (step) {
            case -23:
                if (scrollCameraX(-180 + DeviceConfig.moveStep)) {
                    scrollCameraX(-180 - DeviceConfig.moveStep);
                }
                if (animateSpritePath(graphics, 1, new int[]{160, 160}, false)) {
                    step = -2;
                    return;
                }
                break;
            case -22:
                if (scrollCameraX(-180 + DeviceConfig.moveStep)) {
                    scrollCameraX(-180 - DeviceConfig.moveStep);
                }
                if (animateSpritePath(graphics, 1, new int[]{100, 130}, false)) {
                    step = -23;
                    return;
                }
                break;
            case -9:
                if (scrollCameraX(-180 + DeviceConfig.moveStep)) {
                    scrollCameraX(-180 - DeviceConfig.moveStep);
                }
                if (animateSpritePath(graphics, 1, new int[]{160, 100}, false)) {
                    setNpcVisible(4, false);
                    step = 10;
                    return;
                }
                break;
            case -7:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = -3;
                        return;
                    }
                    break;
                }
            case -6:
                {
                    if (lineIndex == 3) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -3:
                {
                    // steps becomes {-1, 0, 1}: one negative value and two non-negative ones, all
                    // passed to updateTransitionSteps in that order.
                    int[] steps = new int[3];
                    steps[0] = -1;
                    steps[2] = 1;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = -6;
                        return;
                    }
                    break;
                }
            case -2:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 2, new int[]{190, 160, 110, 160}, true)) {
                    step = -7;
                    return;
                }
                break;
            case -1:
                if (scrollCameraX(-180 + DeviceConfig.moveStep)) {
                    scrollCameraX(-180 - DeviceConfig.moveStep);
                }
                if (animateSpritePath(graphics, 1, new int[]{220, 130}, true)) {
                    step = -22;
                    return;
                }
                break;
            case 0:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 0, new int[]{160, 130, 130, 160, 190, 160}, true)) {
                    step = -1;
                    return;
                }
                break;
            case 1:
                {
                    int[] steps = new int[2];
                    steps[1] = 1;
                    // steps becomes {0, 1} for runCharEffects. Once they finish, member 1 walks up
                    // to 132 in step 3.
                    if (runCharEffects(graphics, steps)) {
                        step = 3;
                        return;
                    }
                    break;
                }
            case 3:
                if (walkCharUp(1, 132)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 5) {
                        sprites[0].visible = true;
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                {
                    if (lineIndex == 7) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (walkCharDown(1, 192)) {
                    setSpriteFrame(1, 5);
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (waitTicks(20)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        sprites[0].visible = false;
                        step = -9;
                        return;
                    }
                    break;
                }
            case 10:
                {
                    if (lineIndex == 9) {
                        step = 11;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 11:
                if (updateTransitionSteps(graphics, new int[]{-2, 3, 2})) {
                    step = 14;
                    return;
                }
                break;
            case 14:
                {
                    if (lineIndex == 14) {
                        step = 15;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 15:
                if (stepCharAnimation(101, 1)) {
                    step = 16;
                    return;
                }
                break;
            case 16:
                if (drawDialogLine(graphics)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                // When the battle flash reports true, slot 2 is cleared and unit 0 goes into slot
                // 1 with setUnit(1, 0). Step stays 17, so these repeat on any later frame that
                // also reports true.
                if (flashIntoBattle(graphics)) {
                    game.game.party.clearUnit(2);
                    game.game.party.setUnit(1, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portrait list {2}, member 1 hidden at (332, 194), talk script 44 and a transition, on the
     * camera of enterStage91 at (-180, 0).
     */
    private void enterStage89() {
        setCamera(-180, 0);
        loadHeadImages(new int[]{2});
        setCharPosition(1, 332, 194, 5);
        setDialogLines(loadTalkScript(44, 1));
        setCharVisible(1, false);
        initTransition();
    }

    private void runStage89(Graphics graphics) {
        switch (step) {
            case -4:
                if (stepCharAnimation(100, 0)) {
                    step = 7;
                    return;
                }
                break;
            case 0:
                {
                    if (lineIndex == 2) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        setNpcAction(0, 4);
                        setNpcAction(1, 4);
                        return;
                    }
                    break;
                }
            case 2:
                {
                    if (lineIndex == 3) {
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                if (playCharEffect(graphics, -1)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 4) {
                        step = -4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Puts unit 2 in slot 1 with setUnit(1, 2) and clears slots 2 and 3 before setting the camera.
     * Member 1 is placed at (120, 538), and restoreHpAndMp(3) runs last.
     */
    private void enterStage87() {
        game.game.party.setUnit(1, 2);
        game.game.party.clearUnit(2);
        game.game.party.clearUnit(3);
        setCamera(-192, -320);
        loadHeadImages(new int[]{2});
        setCharPosition(1, 120, 538, 5);
        setDialogLines(loadTalkScript(43, 1));
        StoryScene2.restoreHpAndMp(3);
    }

    private void runStage87(Graphics graphics) {
        // Only for steps 3 and -3 is the camera x driven toward -192 + moveStep, and toward -192 -
        // moveStep once that reports true. Step 4 then scrolls it back to the -192 set in
        // enterStage87.
        if ((step == 3 || step == -3) && scrollCameraX(-192 + DeviceConfig.moveStep)) {
            scrollCameraX(-192 - DeviceConfig.moveStep);
        }
        switch (step) {
            case -3:
                if (waitTicks(10)) {
                    step = 3;
                    return;
                }
                break;
            case 0:
                if (walkCharRight(1, 324)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (walkCharUp(1, 504)) {
                    setSpriteFrame(1, 4);
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 3) {
                        step = -3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                {
                    if (lineIndex == 4) {
                        setSpriteFrame(1, 5);
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                if (scrollCameraX(-192)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (drawDialogLine(graphics)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills slots 2 and 3, hides member 1 at (146, 206) and places members 2 and 3 at (126, 120)
     * and (166, 120). Talk script 38 is loaded with 5, and HP and MP are restored for 1, 2 and 4.
     */
    private void enterStage77() {
        setCamera(0, 0);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        game.game.party.setUnit(2, 1);
        game.game.party.setUnit(3, 3);
        setCharVisible(1, false);
        setCharPosition(1, 146, 206, 5);
        setCharPosition(2, 126, 120, 7);
        setCharPosition(3, 166, 120, 6);
        setDialogLines(loadTalkScript(38, 5));
        initTransition();
        StoryScene2.restoreHpAndMp(1);
        StoryScene2.restoreHpAndMp(2);
        StoryScene2.restoreHpAndMp(4);
    }

    private void runStage77(Graphics graphics) {
        switch (step) {
            case -2:
                if (walkCharUp(1, 146)) {
                    step = 2;
                    return;
                }
                break;
            case 0:
                {
                    if (lineIndex == 21) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (playCharEffect(graphics, -1)) {
                    setSpriteFrame(2, 4);
                    setSpriteFrame(3, 4);
                    step = -2;
                    return;
                }
                break;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(11, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * No portraits are loaded. All three members are hidden and a two-line narration is queued
     * under the blackout, so the scene opens with text before any characters.
     */
    private void enterStage79() {
        setCamera(0, 0);
        setDialogLines(loadTalkScript(39, 3));
        setCharVisible(1, false);
        setCharVisible(2, false);
        setCharVisible(3, false);
        showNarration(new String[]{"\u8def\u4e91\u8f7b\u7b49\u4eba\u52a8\u8eab\u524d\u5f80\u9501\u5251\u7a9f\u3002",
                "\u4e8e\u6b64\u540c\u65f6\uff0c\u94c1\u96c1\u5c71\u5e84\u2026\u2026"});
        game.blackout = true;
    }

    private void runStage79(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawNarration(graphics)) {
                    step = 1;
                    game.blackout = false;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                // Cases 2 and 3 leave step unchanged after drawDialogUntil reports true, so moving
                // on to cases 3 and 4 depends on drawDialogUntil or code outside this method.
                if (drawDialogUntil(graphics, 20)) {
                    setNpcAction(2, 5);
                    return;
                }
                break;
            case 3:
                if (drawDialogUntil(graphics, 22)) {
                    setNpcAction(2, 6);
                    return;
                }
                break;
            case 4:
                if (drawDialogLine(graphics)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (DrawUtil.wipeIn(graphics)) {
                    // Members 1 to 3 were hidden in enterStage79, and they are made visible again
                    // here so the scene loaded by scheduleLoad(14, 1) does not start with them
                    // hidden.
                    setCharVisible(1, true);
                    setCharVisible(2, true);
                    setCharVisible(3, true);
                    game.scheduleLoad(14, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-87, 0), portrait list {0}, member 1 at (220, 170) facing 4, talk script 37.
     */
    private void enterStage75() {
        setCamera(-87, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 220, 170, 4);
        setDialogLines(loadTalkScript(37, 1));
    }

    /**
     * Dialogue, then a wipe that raises loadPending and leaves member 1 on frame 5.
     */
    private void runStage75(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    setSpriteFrame(1, 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads three sequences: /xg/3 with the two points (169, 126) and (259, 126), /monster/11 with
     * the single point (199, 170), and /xg/3 again with (209, 188). Each row leads with its index
     * 0, 1 or 2, and all entries start off.
     */
    private void enterStage73() {
        setCamera(-88, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 280, 170, 6);
        setDialogLines(loadTalkScript(36, 1));
        loadSprites(new String[]{"/xg/3", "/monster/11", "/xg/3"}, new int[][]{{-1, -1}, {-1, -1}, {-1, -1}},
                new boolean[]{true, true, true});
        int[][] paths = new int[3][];
        int[] path = new int[5];
        path[1] = 169;
        path[2] = 126;
        path[3] = 259;
        path[4] = 126;
        paths[0] = path;
        paths[1] = new int[]{1, 199, 170};
        paths[2] = new int[]{2, 209, 188};
        setSpriteSequences(paths, new boolean[][]{new boolean[2], new boolean[1], new boolean[1]});
    }

    /**
     * Runs 0 → 1 → 2 → -3 → 3 → 4: a fade that enables the monster, a pause that starts its action
     * 2, a wait for that animation to end, the /xg/3 entries coming on, a short 8-tick fade, the
     * dialogue, then the battle flash.
     */
    private void runStage73(Graphics graphics) {
        switch (step) {
            case -3:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(8)) {
                        step = 3;
                        return;
                    }
                    break;
                }
            case 0:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteEnabled(1, 0, true);
                        step = 1;
                        return;
                    }
                    break;
                }
            case 1:
                if (waitTicks(15)) {
                    sprites[1].setAction(2);
                    step = 2;
                    return;
                }
                break;
            case 2:
                // Waits for sprite 1's action 2 to finish, resets it to action 0, and enables both
                // entries of sequence 0 and the single entry of sequence 2 on the same frame.
                if (spriteAnimDone(1)) {
                    sprites[1].setAction(0);
                    step = -3;
                    setSpriteEnabled(0, 0, true);
                    setSpriteEnabled(0, 1, true);
                    setSpriteEnabled(2, 0, true);
                    return;
                }
                break;
            case 3:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Camera at (-182, -320), portrait list {0}, member 1 at (364, 572), talk script 35, with no
     * transition.
     */
    private void enterStage71() {
        setCamera(-182, -320);
        loadHeadImages(new int[1]);
        setCharPosition(1, 364, 572, 5);
        setDialogLines(loadTalkScript(35, 1));
    }

    /**
     * Dialogue, then a wipe that raises loadPending on each frame it reports true.
     */
    private void runStage71(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-128, 0), portrait list {0}, member 1 at (252, 172) facing 4, talk script 34.
     */
    private void enterStage69() {
        setCamera(-128, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 252, 172, 4);
        setDialogLines(loadTalkScript(34, 1));
    }

    /**
     * The same two-step dialogue-then-wipe ending as state 71.
     */
    private void runStage69(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Member 1 at (160, 120) with 6 and talk script 33 with 2. The first NPC of game.effectLayer
     * is switched to action 7 for the length of the scene.
     */
    private void enterStage67() {
        setCamera(0, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 160, 120, 6);
        setDialogLines(loadTalkScript(33, 2));
        game.effectLayer.npcs[0].sprite.setAction(7);
    }

    /**
     * The closing wipe puts effectLayer's first NPC back to action 4 and calls scheduleLoad(7, 1).
     * States 39 and 61 use the same 7-then-4 pairing.
     */
    private void runStage67(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.effectLayer.npcs[0].sprite.setAction(4);
                    game.scheduleLoad(7, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same camera and member spot as state -199, without sprites or a transition, loading talk
     * script 32.
     */
    private void enterStage63() {
        setCamera(-200, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 344, 216, 5);
        setDialogLines(loadTalkScript(32, 1));
    }

    /**
     * Dialogue, then a wipe that raises loadPending on each frame it reports true.
     */
    private void runStage63(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same setup as enterStage67 but with talk script 30 loaded with 3. effectLayer's first NPC
     * again takes action 7.
     */
    private void enterStage61() {
        setCamera(0, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 160, 120, 6);
        setDialogLines(loadTalkScript(30, 3));
        game.effectLayer.npcs[0].sprite.setAction(7);
    }

    /**
     * The closing wipe restores action 4, moves member 1 to (144, 196) facing 4 and sets state
     * -201. That state has no case in paint, so the following frames are idle until the load.
     */
    private void runStage61(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    game.effectLayer.npcs[0].sprite.setAction(4);
                    setCharPosition(1, 144, 196, 4);
                    CurrentState.current = -201;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the second chapter. Member 1 is placed at (174, 264) facing 4, talk script 28 is
     * loaded with 2, the three-line title is queued under the blackout, and restoreHpAndMp(1)
     * runs.
     */
    private void enterStage57() {
        setCamera(-28, -70);
        loadHeadImages(new int[1]);
        setCharPosition(1, 174, 264, 4);
        setDialogLines(loadTalkScript(28, 2));
        showNarration(new String[]{"\u7b2c\u4e8c\u7ae0", "\u4e24\u91cd\u8ba1\u62e8\u4e91\u89c1\u65e5",
                "\u6bc1\u5929\u7089\u65e7\u503a\u5f97\u507f"});
        game.blackout = true;
        StoryScene2.restoreHpAndMp(1);
    }

    private void runStage57(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawChapterTitle(graphics)) {
                    game.blackout = false;
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 3) {
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                // scrollCameraTo moves both axes at once, from (-28, -70) to (-70, -310), and step
                // 4 waits until it reports arrival.
                if (scrollCameraTo(-70, -310)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 9) {
                        setNpcAction(4, 5);
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                {
                    if (lineIndex == 10) {
                        setNpcAction(3, 4);
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                {
                    if (lineIndex == 14) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                {
                    // NPC 3 walks down to 200 and NPC 4 to 320. Only NPC 4's arrival ends the
                    // step, after which both are hidden.
                    walkNpcDown(3, 200);
                    if (walkNpcDown(4, 320)) {
                        setNpcVisible(3, false);
                        setNpcVisible(4, false);
                        step = 8;
                        return;
                    }
                    break;
                }
            case 8:
                if (DrawUtil.wipeIn(graphics)) {
                    // The camera returns to the entry value (-28, -70), and member 1 is set 20
                    // lower than at entry, at (174, 284), while the screen is covered.
                    setCamera(-28, -70);
                    setCharPosition(1, 174, 284, 4);
                    step = 9;
                    return;
                }
                break;
            case 9:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 10;
                    return;
                }
                break;
            case 10:
                if (drawDialogLine(graphics)) {
                    step = 11;
                    return;
                }
                break;
            case 11:
                if (DrawUtil.wipeIn(graphics)) {
                    setSpriteFrame(1, 5);
                    // Sets state 59, which has no case in paint, along with the load request. The
                    // frames after this one are therefore idle here.
                    CurrentState.current = 59;
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-140, -320), portraits {0, 1}, member 1 at (304, 520) facing 6, member 2 hidden
     * and NPC 1 shown, talk script 26 and a transition.
     */
    private void enterStage53() {
        setCamera(-140, -320);
        int[] faces = new int[2];
        faces[1] = 1;
        loadHeadImages(faces);
        setCharPosition(1, 304, 520, 6);
        setDialogLines(loadTalkScript(26, 1));
        setCharVisible(2, false);
        setNpcVisible(1, true);
        initTransition();
    }

    /**
     * Step 0 only moves to step 1, so the scene spends one idle frame before effect 0 plays. That
     * is followed by one line of dialogue, character animation 100 with 2, the rest of the
     * dialogue and the battle flash.
     */
    private void runStage53(Graphics graphics) {
        switch (step) {
            case 0:
                step = 1;
                return;
            case 1:
                if (playCharEffect(graphics, 0)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 1) {
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                if (stepCharAnimation(100, 2)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (drawDialogLine(graphics)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Portraits {0, 1, 3}, members 1 and 2 at (292, 526) and (312, 536), talk script 27, a
     * three-entry narration queued for step 17, a transition, and the effects /xg/1, /xg/2 and
     * /xg/dj. Member 1 is hidden.
     */
    private void enterStage55() {
        setCamera(-140, -320);
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        setCharPosition(1, 292, 526, 6);
        setCharPosition(2, 312, 536, 6);
        setDialogLines(loadTalkScript(27, 1));
        showNarration(new String[]{"\u53d8\u5316\u9661\u8d77\uff0c/\u5728\u573a\u4f17\u4eba\u90fd\u662f\u4e00\u6123\u3002/\u4f46\u8def\u4e91\u8f7b\u6bd5\u7adf\u662f\u76d7\u5723\uff0c\u53cd\u5e94\u81ea\u7136\u66f4\u5feb\u4e00\u4e9b\u3002/\u5728\u56f4\u653b\u7684\u6355\u5feb\u4eec\u60ca\u547c\u5feb\u8ffd\u4e4b\u65f6\uff0c\u8def\u4e91\u8f7b\u5df2\u7a9c\u51fa\u5f88\u8fdc\u4e86\u3002/\u800c\u7559\u5728\u4ed6\u8111\u4e2d\u7684\u6700\u540e\u4e00\u4e2a\u573a\u666f\uff0c\u662f\u6c34\u51cc\u70df\u51b3\u7edd\u575a\u5f3a\u5374\u53c8\u4f9d\u4f9d\u4e0d\u820d\u7684\u6cea\u773c\u2026\u2026",
                "\u5bf9\u4e8e\u6f02\u6cca\u7684\u7537\u4eba\u4eec\u6765\u8bf4\uff0c\u6700\u5389\u5bb3\u7684\u5175\u5668\u8fd8\u6709\u4e00\u79cd\u3002/\u2014\u2014\u60c5\u3002/\u60c5\u80fd\u4f24\u4eba\uff0c\u4ea6\u80fd\u4f24\u5df1\u3002/\u800c\u4e14\u4f24\u5df1\u5c24\u80dc\u4f24\u4eba\u3002",
                "\u5b83\u4e0d\u50cf\u540d\u58f0\uff0c/\u6765\u5f97\u6f47\u6d12\u53bb\u5f97\u75db\u5feb\u3002/\u56e0\u4e3a\u60c5\u65e0\u4e24\u5934\u597d\uff0c/\u60c5\u4e1d\u4e0d\u80fd\u65ad\u3002/\u51e1\u7528\u6b64\u5175\u5668\u8005\uff0c/\u7686\u4e0d\u80fd\u5e78\u514d\u3002/\u800c\u5f53\u4e24\u8005\u63ba\u6742\u5728\u4e00\u8d77\u3002/\u8fd9\u4e8b\u60c5\u5f80\u5f80\u5c31\u663e\u51fa\u4e00\u79cd\u8ba9\u4eba\u70e6\u8e81\u7684\u590d\u6742\u4e86\u2026\u2026"});
        initTransition();
        loadEffects(new String[]{"/xg/1", "/xg/2", "/xg/dj"});
        setCharVisible(1, false);
    }

    /**
     * The order is 0 → -1 → -2 → -4 → 1 → 2 → 10 → 11 → 12 → -12 → 13 → … → 18. Steps 0 and -1
     * play effect paths under x and y shakes around the camera (-140, -320).
     */
    private void runStage55(Graphics graphics) {
        switch (step) {
            case -12:
                if (runTransition(graphics, -1)) {
                    setCharPosition(1, 192, 536, 7);
                    step = 13;
                    return;
                }
                break;
            case -4:
                {
                    if (lineIndex == 6) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -2:
                {
                    // pairs becomes {{2, 0}, {-1, -1}}. new int[2] starts as {0, 0}, so only the
                    // first value is set.
                    int[][] pairs = new int[2][];
                    int[] pair = new int[2];
                    pair[0] = 2;
                    pairs[0] = pair;
                    pairs[1] = new int[]{-1, -1};
                    if (runPairedSteps(graphics, pairs)) {
                        step = -4;
                        return;
                    }
                    break;
                }
            case -1:
                shakeCameraY(-320, 4);
                if (animateSpritePath(graphics, 1, new int[]{120, 220}, false)) {
                    step = -2;
                    return;
                }
                break;
            case 0:
                shakeCameraX(-140, 4);
                if (animateSpritePath(graphics, 0, new int[]{130, 190}, true)) {
                    step = -1;
                    return;
                }
                break;
            case 1:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                {
                    // pairs becomes {{1, 0}, {0, 0}, {0, 1}, {0, 2}, {0, 3}}, five rows passed to
                    // runPairedSteps; enterStage49's scene uses the same five.
                    int[][] pairs = new int[5][];
                    int[] first = new int[2];
                    first[0] = 1;
                    pairs[0] = first;
                    pairs[1] = new int[2];
                    int[] third = new int[2];
                    third[1] = 1;
                    pairs[2] = third;
                    int[] fourth = new int[2];
                    fourth[1] = 2;
                    pairs[3] = fourth;
                    int[] fifth = new int[2];
                    fifth[1] = 3;
                    pairs[4] = fifth;
                    if (runPairedSteps(graphics, pairs)) {
                        step = 10;
                        return;
                    }
                    break;
                }
            case 10:
                {
                    // pairs becomes {{2, 1}, {3, 0}, {3, 1}}. When runPairedSteps reports true,
                    // members 1 and 2 turn to frame 5.
                    int[][] pairs = new int[3][];
                    pairs[0] = new int[]{2, 1};
                    int[] second = new int[2];
                    second[0] = 3;
                    pairs[1] = second;
                    pairs[2] = new int[]{3, 1};
                    if (runPairedSteps(graphics, pairs)) {
                        setSpriteFrame(1, 5);
                        setSpriteFrame(2, 5);
                        step = 11;
                        return;
                    }
                    break;
                }
            case 11:
                {
                    if (lineIndex == 19) {
                        setSpriteFrame(2, 6);
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                // Unlike the other shake cases, the shake runs after the effect call and there is
                // no return after step = -12, so it also runs on the frame the path finishes.
                if (animateSpritePath(graphics, 2, new int[]{150, 190}, false)) {
                    step = -12;
                }
                shakeCameraX(-140, 4);
                return;
            case 13:
                if (playCharEffect(graphics, -1)) {
                    step = 14;
                    return;
                }
                break;
            case 14:
                if (drawDialogLine(graphics)) {
                    step = 15;
                    return;
                }
                break;
            case 15:
                if (runTransition(graphics, -1)) {
                    step = 16;
                    return;
                }
                break;
            case 16:
                if (DrawUtil.wipeIn(graphics)) {
                    game.blackout = true;
                    step = 17;
                    return;
                }
                break;
            case 17:
                if (drawNarration(graphics)) {
                    // Replaces the three-entry narration with a three-line chapter-end title drawn
                    // by step 18.
                    showNarration(new String[]{"\u7b2c\u4e00\u7ae0", " ", "\u7ec8"});
                    step = 18;
                    return;
                }
                break;
            case 18:
                // After the title, member 1 is made visible again, slot 2 is cleared and
                // scheduleLoad(4, 1) is issued. This repeats on each frame drawChapterTitle
                // reports true.
                if (drawChapterTitle(graphics)) {
                    game.blackout = false;
                    setCharVisible(1, true);
                    game.game.party.clearUnit(2);
                    game.scheduleLoad(4, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-200, 0), portraits {2, 0, 1}, members 1 and 2 at (340, 366) and (340, 396), talk
     * script 23 with 2, and a transition.
     */
    private void enterStage47() {
        setCamera(-200, 0);
        int[] faces = new int[3];
        faces[0] = 2;
        faces[2] = 1;
        loadHeadImages(faces);
        setCharPosition(1, 340, 366, 5);
        setCharPosition(2, 340, 396, 5);
        setDialogLines(loadTalkScript(23, 2));
        initTransition();
    }

    /**
     * The order is 0 → 1 → 2 → … → 6. Step 1 only moves to step 2, which adds one idle frame
     * between the walk and effect 0.
     */
    private void runStage47(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    // Member 1 walks to 180 and member 2 to 200. Member 2's arrival alone ends the
                    // step, and both then turn to frame 6.
                    walkCharUp(1, 180);
                    if (walkCharUp(2, 200)) {
                        setSpriteFrame(1, 6);
                        setSpriteFrame(2, 6);
                        step = 1;
                        return;
                    }
                    break;
                }
            case 1:
                step = 2;
                return;
            case 2:
                if (playCharEffect(graphics, 0)) {
                    setSpriteFrame(1, 7);
                    setSpriteFrame(2, 7);
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 1) {
                        setSpriteFrame(2, 3);
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                // Moves the second unit left by moveStep while its x is above 122, then gives it
                // frame 7. The last move can overshoot 122 by less than moveStep.
                if (game.game.party.secondUnit.x > 122) {
                    game.game.party.secondUnit.moveBy(-DeviceConfig.moveStep, 0);
                    return;
                }
                setSpriteFrame(2, 7);
                step = 5;
                return;
            case 5:
                if (drawDialogLine(graphics)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (DrawUtil.wipeIn(graphics)) {
                    // The closing wipe sets slots 1 to 3 to units 0, 1 and 2 and raises
                    // loadPending, so the next scene starts with that party.
                    game.game.party.setUnit(1, 0);
                    game.game.party.setUnit(2, 1);
                    game.game.party.setUnit(3, 2);
                    setSpriteFrame(1, 4);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portraits {2, 0, 1, 3}, members 3, 1 and 2 placed around (136, 178), talk script 25 with 2,
     * and a transition. A one-line narration is queued for step 15, and a visible /xg/dj sprite
     * with the single point (136, 145) is loaded.
     */
    private void enterStage51() {
        setCamera(0, -14);
        int[] faces = new int[4];
        faces[0] = 2;
        faces[2] = 1;
        faces[3] = 3;
        loadHeadImages(faces);
        setDialogLines(loadTalkScript(25, 2));
        setCharPosition(3, 116, 178, 5);
        setCharPosition(1, 156, 178, 5);
        setCharPosition(2, 136, 168, 5);
        initTransition();
        showNarration(new String[]{"\u8def\u4e91\u8f7b\u62b1\u8d77\u6c34\u51cc\u70df\u65bd\u5c55\u8f7b\u529f\u51b2\u51fa\u5305\u56f4\u3002"});
        loadSprites(new String[]{"/xg/dj"}, new int[][]{{136, 145}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[3];
        path[1] = 136;
        path[2] = 145;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[1]});
    }

    /**
     * Runs 0 → 1 → 2 → … → 7 → 11 → … → 17 → 19 → 20. Case -2 is never assigned within this
     * method.
     */
    private void runStage51(Graphics graphics) {
        switch (step) {
            case -2:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(8)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case 0:
                {
                    if (lineIndex == 5) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (runTransition(graphics, -3)) {
                    setCharPosition(3, 136, 268, 5);
                    step = 2;
                    // placeSprite(0, 0) comes before setSpriteEnabled(0, 0, true), so the /xg/dj
                    // entry is placed before it is switched on. Member 3 moves to (136, 268) on
                    // the same frame.
                    placeSprite(0, 0);
                    setSpriteEnabled(0, 0, true);
                    return;
                }
                break;
            case 2:
                shakeCameraY(-14, 4);
                // The y shake around -14 lasts exactly as long as the /xg/dj animation; when
                // spriteAnimDone(0) reports true, member 2 takes frame 16 and the entry is turned
                // off.
                if (spriteAnimDone(0)) {
                    setSpriteFrame(2, 16);
                    step = 3;
                    setSpriteEnabled(0, 0, false);
                    return;
                }
                break;
            case 3:
                if (playCharEffect(graphics, -3)) {
                    setNpcAction(2, 4);
                    setNpcAction(3, 4);
                    setSpriteFrame(1, 4);
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 7) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                if (runTransition(graphics, -3)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                {
                    if (lineIndex == 11) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                {
                    // pairs becomes {{3, 1}, {2, 1}, {3, 0}, {2, 0}}, passed to runPairedEffects
                    // rather than runPairedSteps.
                    int[][] pairs = new int[4][];
                    pairs[0] = new int[]{3, 1};
                    pairs[1] = new int[]{2, 1};
                    int[] third = new int[2];
                    third[0] = 3;
                    pairs[2] = third;
                    int[] fourth = new int[2];
                    fourth[0] = 2;
                    pairs[3] = fourth;
                    if (runPairedEffects(graphics, pairs)) {
                        step = 11;
                        return;
                    }
                    break;
                }
            case 11:
                {
                    if (lineIndex == 13) {
                        setSpriteFrame(1, 5);
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                {
                    if (lineIndex == 14) {
                        step = 13;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 13:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 14;
                        game.blackout = true;
                        return;
                    }
                    break;
                }
            case 14:
                if (DrawUtil.wipeIn(graphics)) {
                    // While the screen is covered, the camera jumps to (-176, -176) and members 1
                    // and 2 are moved to (344, 332) and (314, 332) and hidden, ready for the
                    // narration and the transition steps {-1, -2}.
                    setCamera(-176, -176);
                    setCharPosition(1, 344, 332, 6);
                    setCharPosition(2, 314, 332, 7);
                    setCharVisible(1, false);
                    setCharVisible(2, false);
                    step = 15;
                    return;
                }
                break;
            case 15:
                if (drawNarration(graphics)) {
                    step = 16;
                    game.blackout = false;
                    return;
                }
                break;
            case 16:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                if (updateTransitionSteps(graphics, new int[]{-1, -2})) {
                    step = 19;
                    return;
                }
                break;
            case 19:
                if (drawDialogLine(graphics)) {
                    step = 20;
                    return;
                }
                break;
            case 20:
                if (DrawUtil.wipeIn(graphics)) {
                    // Clears slot 3 and raises loadPending on every frame the final wipe reports
                    // true.
                    game.game.party.clearUnit(3);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portraits {2, 0, 3}, the member spots of state 51 facing 4, talk script 24, and a
     * transition.
     */
    private void enterStage49() {
        setCamera(0, -14);
        int[] faces = new int[3];
        faces[0] = 2;
        faces[2] = 3;
        loadHeadImages(faces);
        setDialogLines(loadTalkScript(24, 1));
        setCharPosition(3, 116, 178, 4);
        setCharPosition(1, 156, 178, 4);
        setCharPosition(2, 136, 168, 4);
        initTransition();
    }

    private void runStage49(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 6) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                {
                    int[][] pairs = new int[5][];
                    int[] first = new int[2];
                    first[0] = 1;
                    pairs[0] = first;
                    pairs[1] = new int[2];
                    int[] third = new int[2];
                    third[1] = 1;
                    pairs[2] = third;
                    int[] fourth = new int[2];
                    fourth[1] = 2;
                    pairs[3] = fourth;
                    int[] fifth = new int[2];
                    fifth[1] = 3;
                    pairs[4] = fifth;
                    if (runPairedSteps(graphics, pairs)) {
                        step = 7;
                        return;
                    }
                    break;
                }
            case 7:
                {
                    // pairs becomes {{2, 0}, {2, 1}, {3, 0}, {3, 1}}.
                    int[][] pairs = new int[4][];
                    int[] first = new int[2];
                    first[0] = 2;
                    pairs[0] = first;
                    pairs[1] = new int[]{2, 1};
                    int[] third = new int[2];
                    third[0] = 3;
                    pairs[2] = third;
                    pairs[3] = new int[]{3, 1};
                    if (runPairedSteps(graphics, pairs)) {
                        step = 11;
                        return;
                    }
                    break;
                }
            case 11:
                {
                    if (lineIndex == 7) {
                        setSpriteFrame(1, 5);
                        setSpriteFrame(2, 5);
                        setSpriteFrame(3, 5);
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                if (drawDialogLine(graphics)) {
                    step = 13;
                    return;
                }
                break;
            case 13:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Loads talk script 19 with 5 and picture cg2 with 30, switches effectLayer's first NPC to
     * action 7, turns the blackout on, hides member 1 and starts a snow effect with 10.
     */
    private void enterStage39() {
        setCamera(0, 0);
        loadHeadImages(new int[1]);
        setDialogLines(loadTalkScript(19, 5));
        showCg("cg2", 30);
        initTransition();
        game.effectLayer.npcs[0].sprite.setAction(7);
        game.blackout = true;
        setCharVisible(1, false);
        initSnow(10);
    }

    private void runStage39(Graphics graphics) {
        // While step is between 1 and 11, the picture and snow are drawn before the switch, so
        // that step's dialogue or wipe is drawn over them.
        if (step > 0 && step < 12) {
            drawCg(graphics);
            drawSnow(graphics);
        }
        // The order is 0 → 1 → … → 8, then step 9 → 10 on the gated path or step 11 → 12 → 13 → …
        // → 23 otherwise. Steps 3, 5 and 7 take a single frame each.
        switch (step) {
            case 0:
                {
                    if (lineIndex == 1) {
                        step = 1;
                        game.blackout = false;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 8) {
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                // When DeviceConfig.flagI is set and game.game.fullVersion is false,
                // changeState(8, …) is called with the current state passed twice. In every case
                // the step moves on at once, so the check runs for only one frame.
                if (DeviceConfig.flagI && !game.game.fullVersion) {
                    game.game.changeState(8, game.game.currentState, game.game.currentState, false);
                }
                step = 4;
                return;
            case 4:
                {
                    if (lineIndex == 19) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                if (DeviceConfig.flagI && !game.game.fullVersion) {
                    game.game.changeState(8, game.game.currentState, game.game.currentState, false);
                }
                step = 6;
                return;
            case 6:
                {
                    if (lineIndex == 24) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                if (DeviceConfig.flagI && !game.game.fullVersion) {
                    game.game.changeState(8, game.game.currentState, game.game.currentState, false);
                }
                step = 8;
                return;
            case 8:
                // Chooses the path. With the same gate, step 9 shows lines up to 27 and leaves.
                // Otherwise lineIndex jumps by 3, from 24 to 27, skipping the three lines step 9
                // would show, and step 11 continues the scene.
                if (DeviceConfig.flagI && !game.game.fullVersion) {
                    step = 9;
                    return;
                }
                step = 11;
                lineIndex += 3;
                return;
            case 9:
                {
                    if (lineIndex == 27) {
                        step = 10;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 10:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(7, 1);
                    setCharVisible(1, true);
                    // The gated path ends here with scheduleLoad(7, 1) and state 370. That state
                    // has no case in paint, so later frames are idle.
                    CurrentState.current = 370;
                    return;
                }
                break;
            case 11:
                if (DrawUtil.wipeIn(graphics)) {
                    step = 12;
                    setDarkBackground(true);
                    return;
                }
                break;
            case 12:
                if (drawDialogUntil(graphics, 28)) {
                    setDarkBackground(false);
                    return;
                }
                break;
            case 13:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 14;
                    return;
                }
                break;
            case 14:
                {
                    if (lineIndex == 65) {
                        // effectLayer's first NPC goes back to action 4 before the walk in steps
                        // 15 and 16. It walks up to 146, then right to 236.
                        game.effectLayer.npcs[0].sprite.setAction(4);
                        step = 15;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 15:
                if (walkNpcUp(0, 146)) {
                    step = 16;
                    return;
                }
                break;
            case 16:
                if (walkNpcRight(0, 236)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                {
                    if (lineIndex == 66) {
                        setNpcAction(0, 5);
                        step = 18;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 18:
                {
                    if (lineIndex == 69) {
                        step = 19;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 19:
                if (walkNpcRight(0, 248)) {
                    step = 20;
                    return;
                }
                break;
            case 20:
                if (walkNpcUp(0, 120)) {
                    step = 21;
                    return;
                }
                break;
            case 21:
                if (walkNpcRight(0, 344)) {
                    setNpcVisible(0, false);
                    step = 22;
                    return;
                }
                break;
            case 22:
                if (drawDialogLine(graphics)) {
                    step = 23;
                    return;
                }
                break;
            case 23:
                if (DrawUtil.wipeIn(graphics)) {
                    // The final wipe shows member 1 at (118, 128) facing 7, calls scheduleLoad(7,
                    // 1) and restores action 4 once more, on each frame it reports true.
                    setCharPosition(1, 118, 128, 7);
                    setCharVisible(1, true);
                    game.scheduleLoad(7, 1);
                    game.effectLayer.npcs[0].sprite.setAction(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills slot 2 with setUnit(2, 1) before placing members 1 and 2 at (98, 608) and (158, 540).
     * Portraits are {0, 1}, talk script 22 is loaded, and HP and MP are restored for 2.
     */
    private void enterStage45() {
        game.game.party.setUnit(2, 1);
        setCamera(0, -320);
        int[] faces = new int[2];
        faces[1] = 1;
        loadHeadImages(faces);
        setCharPosition(1, 98, 608, 5);
        setCharPosition(2, 158, 540, 6);
        setDialogLines(loadTalkScript(22, 1));
        initTransition();
        StoryScene2.restoreHpAndMp(2);
    }

    /**
     * Member 1 walks up to 540, then right to 128, then the dialogue and a wipe that leaves it on
     * frame 7.
     */
    private void runStage45(Graphics graphics) {
        switch (step) {
            case 0:
                if (walkCharUp(1, 540)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (walkCharRight(1, 128)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    setSpriteFrame(1, 7);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Portrait list {0}, member 1 at (130, 206) facing 4, talk script 21, and a one-line narration
     * shown first under the blackout.
     */
    private void enterStage43() {
        setCamera(0, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 130, 206, 4);
        setDialogLines(loadTalkScript(21, 1));
        showNarration(new String[]{"\u7b2c\u4e8c\u65e5\u2026\u2026"});
        game.blackout = true;
    }

    /**
     * Narration, with the blackout lifted on the frame it finishes, then wipe out, dialogue and a
     * closing wipe.
     */
    private void runStage43(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawNarration(graphics)) {
                    game.blackout = false;
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The narration is queued here but only shown after the dialogue: step 1 turns the blackout on
     * and step 2 draws it.
     */
    private void enterStage41() {
        setCamera(-118, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 248, 152, 4);
        setDialogLines(loadTalkScript(20, 1));
        showNarration(new String[]{"\u8def\u4e91\u8f7b\u56de\u5230\u5ba2\u6808\u3002"});
    }

    /**
     * Dialogue, a wipe to black, the narration, and then scheduleLoad(6, 1) with the blackout
     * cleared.
     */
    private void runStage41(Graphics graphics) {
        switch (step) {
            case 0:
                if (drawDialogLine(graphics)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeIn(graphics)) {
                    game.blackout = true;
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (drawNarration(graphics)) {
                    game.blackout = false;
                    game.scheduleLoad(6, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-100, -320), portrait list {0}, member 1 hidden at (250, 524), talk script 18 and
     * a transition. State 372 leads into this state.
     */
    private void enterStage37() {
        setCamera(-100, -320);
        loadHeadImages(new int[1]);
        setCharPosition(1, 250, 524, 5);
        setDialogLines(loadTalkScript(18, 1));
        initTransition();
        setCharVisible(1, false);
    }

    /**
     * Runs 0 to 5 in order: effect 0, NPC 0 moving up to y 166 and then right to x 300 where it is
     * hidden, effect -1, the dialogue, then a wipe.
     */
    private void runStage37(Graphics graphics) {
        switch (step) {
            case 0:
                if (playCharEffect(graphics, 0)) {
                    setNpcAction(0, 1);
                    step = 1;
                    return;
                }
                break;
            case 1:
                // Moves NPC 0 up by moveStep per frame while its y is above 166, then sets action
                // 3. The last move can overshoot 166 by less than moveStep.
                if (game.conversation.sprites[0].y > 166) {
                    game.conversation.sprites[0].moveBy(0, -DeviceConfig.moveStep);
                    return;
                }
                setNpcAction(0, 3);
                step = 2;
                return;
            case 2:
                // Moves NPC 0 right by moveStep per frame until its x is 300 or more, then hides
                // it.
                if (game.conversation.sprites[0].x < 300) {
                    game.conversation.sprites[0].moveBy(DeviceConfig.moveStep, 0);
                    return;
                }
                setNpcVisible(0, false);
                step = 3;
                return;
            case 3:
                if (playCharEffect(graphics, -1)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (drawDialogLine(graphics)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-40, -320), portrait list {0}, member 1 hidden at (196, 490), talk script 15 and
     * a transition.
     */
    private void enterStage31() {
        setCamera(-40, -320);
        loadHeadImages(new int[1]);
        setCharPosition(1, 196, 490, 5);
        setCharVisible(1, false);
        setDialogLines(loadTalkScript(15, 1));
        initTransition();
    }

    /**
     * Runs 0 to 5 in order: effect 0, NPC 0 walking left to 230 and down to 350 where it is
     * hidden, effect -1, the dialogue, then a wipe.
     */
    private void runStage31(Graphics graphics) {
        switch (step) {
            case 0:
                if (playCharEffect(graphics, 0)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                {
                    // walkNpcLeft is called twice per frame and only the second result is used.
                    // Whatever one call does is therefore done twice each frame, and the same
                    // holds for the walk down in step 2.
                    walkNpcLeft(0, 230);
                    if (walkNpcLeft(0, 230)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                {
                    walkNpcDown(0, 350);
                    if (walkNpcDown(0, 350)) {
                        setNpcVisible(0, false);
                        step = 3;
                        return;
                    }
                    break;
                }
            case 3:
                if (playCharEffect(graphics, -1)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (drawDialogLine(graphics)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only hides member 1 and loads portrait {0}, talk script 13 and a transition. Member 1 keeps
     * whatever position it already had.
     */
    private void enterStage27() {
        setCamera(0, 0);
        setCharVisible(1, false);
        loadHeadImages(new int[1]);
        setDialogLines(loadTalkScript(13, 1));
        initTransition();
    }

    private void runStage27(Graphics graphics) {
        switch (step) {
            case 0:
                if (walkNpcDown(1, 228)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (walkNpcLeft(1, 164)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (walkNpcDown(1, 172)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 3) {
                        setNpcAction(1, 4);
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                {
                    if (lineIndex == 4) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                if (playCharEffect(graphics, 0)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (stepCharAnimation(1, 1)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Member 1 at (164, 172) with 12, portrait list {0} and talk script 14, with no transition.
     */
    private void enterStage29() {
        setCamera(0, 0);
        loadHeadImages(new int[1]);
        setCharPosition(1, 164, 172, 12);
        setDialogLines(loadTalkScript(14, 1));
    }

    /**
     * NPC 0 walks up to 120 and then right to 368, each walk called twice per frame as in
     * runStage31. Member 1 turns to frame 4 before the dialogue and the wipe.
     */
    private void runStage29(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    walkNpcUp(0, 120);
                    if (walkNpcUp(0, 120)) {
                        step = 1;
                        return;
                    }
                    break;
                }
            case 1:
                {
                    walkNpcRight(0, 368);
                    if (walkNpcRight(0, 368)) {
                        setSpriteFrame(1, 4);
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-90, -320), member 1 hidden at (222, 518), portrait list {0}, talk script 12 and
     * a transition.
     */
    private void enterStage25() {
        setCamera(-90, -320);
        loadHeadImages(new int[1]);
        setCharPosition(1, 222, 518, 4);
        setDialogLines(loadTalkScript(12, 1));
        setCharVisible(1, false);
        initTransition();
    }

    /**
     * Effect -1, the dialogue, then a wipe that raises loadPending and leaves member 1 on frame 6.
     */
    private void runStage25(Graphics graphics) {
        switch (step) {
            case 0:
                if (playCharEffect(graphics, -1)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (drawDialogLine(graphics)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                    setSpriteFrame(1, 6);
                }
                break;
            default:
                break;
        }
    }

    /**
     * initTransition is called both before and after loadHeadImages. Member 1 is at (250, 216)
     * with talk script 17.
     */
    private void enterStage35() {
        setCamera(-108, -10);
        setCharPosition(1, 250, 216, 5);
        setDialogLines(loadTalkScript(17, 1));
        initTransition();
        loadHeadImages(new int[1]);
        initTransition();
    }

    /**
     * Runs 0 → 1 → 4 → 5 → 6: an 8-tick pause, character effects {1, 2, 0}, the dialogue, member 1
     * walking up to 132 and being hidden, then scheduleLoad(7, 1).
     */
    private void runStage35(Graphics graphics) {
        switch (step) {
            case 0:
                if (waitTicks(8)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                {
                    // steps becomes {1, 2, 0}: the third entry keeps the array's default 0.
                    int[] steps = new int[3];
                    steps[0] = 1;
                    steps[1] = 2;
                    if (runCharEffects(graphics, steps)) {
                        step = 4;
                        return;
                    }
                    break;
                }
            case 4:
                if (drawDialogLine(graphics)) {
                    step = 5;
                    return;
                }
                break;
            case 5:
                if (walkCharUp(1, 132)) {
                    setCharVisible(1, false);
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(7, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same camera and member 1 spot as state 35, hidden. /xg/3 gets two points, (180, 206) and
     * (320, 206), both off, and drawSpritesOnTop is switched on.
     */
    private void enterStage33() {
        setCamera(-108, -10);
        setDialogLines(loadTalkScript(16, 1));
        setCharPosition(1, 250, 216, 5);
        setCharVisible(1, false);
        loadHeadImages(new int[1]);
        initTransition();
        loadSprites(new String[]{"/xg/3"}, new int[][]{{-1, -1}}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[5];
        path[1] = 180;
        path[2] = 206;
        path[3] = 320;
        path[4] = 206;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[2]});
        drawSpritesOnTop = true;
    }

    /**
     * The order is 0 → 1 → 2 → 3 → 4 → 7 → 6 → 8 → -9 → 9 → 10 → 11 → 12. Step 7 comes before step
     * 6, and -9 sits between 8 and 9.
     */
    private void runStage33(Graphics graphics) {
        switch (step) {
            case -9:
                if (waitTicks(15)) {
                    step = 9;
                    return;
                }
                break;
            case 0:
                {
                    if (lineIndex == 1) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (playCharEffect(graphics, -1)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    if (lineIndex == 3) {
                        setNpcAction(0, 0);
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                // Moves NPC 0 up 2 per frame while its y is above 154. For example, from 160 it
                // takes the frames 158, 156 and 154, and the next frame sets action 4.
                if (game.conversation.sprites[0].y > 154) {
                    game.conversation.sprites[0].moveBy(0, -2);
                    return;
                }
                setNpcAction(0, 4);
                step = 4;
                return;
            case 4:
                {
                    if (lineIndex == 5) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (waitTicks(15)) {
                    step = 8;
                    return;
                }
                break;
            case 7:
                if (updateTransitionSteps(graphics, new int[]{1, 2})) {
                    step = 6;
                    return;
                }
                break;
            case 8:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        setSpriteEnabled(0, 0, true);
                        setSpriteEnabled(0, 1, true);
                        step = -9;
                        return;
                    }
                    break;
                }
            case 9:
                {
                    if (lineIndex == 7) {
                        step = 10;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 10:
                if (stepCharAnimation(100, 0)) {
                    step = 11;
                    return;
                }
                break;
            case 11:
                if (drawDialogLine(graphics)) {
                    step = 12;
                    return;
                }
                break;
            case 12:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Camera at (-165, -112), talk script 11 with 2, member 1 at (326, 276) facing 4, portrait
     * list {0}, a transition, and the effects /xg/1, /xg/8 and /xg/3 for paths 0, 1 and 2.
     */
    private void enterStage23() {
        setCamera(-165, -112);
        setDialogLines(loadTalkScript(11, 2));
        setCharPosition(1, 326, 276, 4);
        loadHeadImages(new int[1]);
        initTransition();
        loadEffects(new String[]{"/xg/1", "/xg/8", "/xg/3"});
    }

    /**
     * The order is 0 → 1 → 2 → 3 → 4 → -5 → 5 → 8 → 9 → 12 → 13 → -14 → 14 → 17 → … → 22. Effect
     * paths 0 and 1 play before the first fade and paths 0 and 2 after it.
     */
    private void runStage23(Graphics graphics) {
        switch (step) {
            case -14:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 14;
                        return;
                    }
                    break;
                }
            case -5:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 5;
                        setCharPosition(1, 306, 265, 6);
                        return;
                    }
                    break;
                }
            case 0:
                {
                    if (lineIndex == 3) {
                        step = 1;
                        setSpriteFrame(1, 5);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (waitTicks(5)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (runTransition(graphics, -1)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                // The x shake around -165 and the y shake around -112 below both use the camera
                // from setCamera(-165, -112) as their base.
                shakeCameraX(-165, 4);
                if (animateSpritePath(graphics, 0, new int[]{161, 164}, true)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                shakeCameraY(-112, 4);
                if (animateSpritePath(graphics, 1, new int[]{161, 139}, false)) {
                    step = -5;
                    return;
                }
                break;
            case 5:
                {
                    // steps becomes {0, -1, 1}. Steps 5, 9 and 14 all build this same list.
                    int[] steps = new int[3];
                    steps[1] = -1;
                    steps[2] = 1;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 8;
                        return;
                    }
                    break;
                }
            case 8:
                if (waitTicks(15)) {
                    step = 9;
                    return;
                }
                break;
            case 9:
                {
                    int[] steps = new int[3];
                    steps[1] = -1;
                    steps[2] = 1;
                    if (runCharEffects(graphics, steps)) {
                        step = 12;
                        return;
                    }
                    break;
                }
            case 12:
                shakeCameraX(-165, 4);
                if (animateSpritePath(graphics, 0, new int[]{161, 151}, true)) {
                    step = 13;
                    return;
                }
                break;
            case 13:
                shakeCameraY(-112, 4);
                if (animateSpritePath(graphics, 2, new int[]{171, 171, 96, 171}, false)) {
                    step = -14;
                    // On the frame effect path 2 finishes, NPCs 0 and 1 are placed at (306, 256)
                    // and (346, 256) and member 1 at (326, 296), so they are in place behind the
                    // fade in step -14.
                    setNpcPosition(0, 306, 256, 4);
                    setNpcPosition(1, 346, 256, 4);
                    setCharPosition(1, 326, 296, 5);
                    return;
                }
                break;
            case 14:
                {
                    int[] steps = new int[3];
                    steps[1] = -1;
                    steps[2] = 1;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 17;
                        return;
                    }
                    break;
                }
            case 17:
                {
                    if (lineIndex == 14) {
                        step = 18;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 18:
                if (runTransition(graphics, -1)) {
                    step = 19;
                    return;
                }
                break;
            case 19:
                {
                    if (lineIndex == 15) {
                        step = 20;
                        setNpcAction(1, 6);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 20:
                {
                    if (lineIndex == 16) {
                        step = 21;
                        setNpcAction(0, 7);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 21:
                if (drawDialogLine(graphics)) {
                    step = 22;
                    return;
                }
                break;
            case 22:
                if (DrawUtil.wipeIn(graphics)) {
                    game.scheduleLoad(4, 1);
                    // Member 1 is shown again with scheduleLoad(4, 1) on each frame the final wipe
                    // reports true.
                    setCharVisible(1, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-165, -112), member 1 at (356, 276), portrait list {0}, and a hidden /monster/5
     * sprite at (250, 276) that step 0 shows.
     */
    private void enterStage21() {
        setCamera(-165, -112);
        setDialogLines(loadTalkScript(10, 1));
        setCharPosition(1, 356, 276, 5);
        initTransition();
        loadHeadImages(new int[1]);
        loadSprites(new String[]{"/monster/5"}, new int[][]{{250, 276}}, new boolean[1]);
    }

    /**
     * Runs 0 → 2 → 3 → … → 7: a fade that shows the monster and turns member 1 to frame 6, a
     * pause, the monster's action 2 played to its end and reset to 0, one line, character
     * animation 100 with 2, the rest of the dialogue, then the battle flash.
     */
    private void runStage21(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        sprites[0].visible = true;
                        setSpriteFrame(1, 6);
                        step = 2;
                        return;
                    }
                    break;
                }
            case 2:
                if (waitTicks(10)) {
                    step = 3;
                    sprites[0].setAction(2);
                    return;
                }
                break;
            case 3:
                if (spriteAnimDone(0)) {
                    sprites[0].setAction(0);
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 1) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                if (stepCharAnimation(100, 2)) {
                    step = 6;
                    return;
                }
                break;
            case 6:
                if (drawDialogLine(graphics)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Opens the first chapter. Camera at (0, -280), talk script 0 with 2, member 1 hidden at (136,
     * 495), a transition, and the three-line title shown under the blackout.
     */
    private void enterStage1() {
        setCamera(0, -280);
        setDialogLines(loadTalkScript(0, 2));
        setCharPosition(1, 136, 495, 4);
        initTransition();
        loadHeadImages(new int[1]);
        setCharVisible(1, false);
        showNarration(new String[]{"\u7b2c\u4e00\u7ae0", "\u591a\u60c5\u5251\u5ba2\u591a\u60c5\u5251",
                "\u6c5f\u6e56\u7b97\u8ba1\u6c5f\u6e56\u7b97"});
        game.blackout = true;
    }

    /**
     * The order is 0 → 1 → 3 → 7 → -8 → 8 → 10 → 11 → 12 → 13 → 14 → 15. Steps 11 and 13 scroll
     * the camera y to -10 and back to the -280 set in enterStage1.
     */
    private void runStage1(Graphics graphics) {
        switch (step) {
            case -8:
                if (waitTicks(15)) {
                    step = 8;
                    return;
                }
                break;
            case 0:
                if (drawChapterTitle(graphics)) {
                    game.blackout = false;
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 9) {
                        step = 7;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 7:
                {
                    // NPCs 1 to 4 walk down while NPC 0's walk alone decides the step. All five
                    // are then hidden at once, whether or not the others have arrived.
                    walkNpcDown(1, 242);
                    walkNpcDown(2, 272);
                    walkNpcDown(3, 272);
                    walkNpcDown(4, 272);
                    if (walkNpcDown(0, 242)) {
                        setNpcVisible(0, false);
                        setNpcVisible(1, false);
                        setNpcVisible(2, false);
                        setNpcVisible(3, false);
                        setNpcVisible(4, false);
                        step = -8;
                        return;
                    }
                    break;
                }
            case 8:
                if (playCharEffect(graphics, -1)) {
                    step = 10;
                    return;
                }
                break;
            case 10:
                {
                    if (lineIndex == 13) {
                        setSpriteFrame(1, 5);
                        step = 11;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 11:
                if (scrollCameraY(-10)) {
                    step = 12;
                    return;
                }
                break;
            case 12:
                {
                    if (lineIndex == 14) {
                        step = 13;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 13:
                if (scrollCameraY(-280)) {
                    step = 14;
                    return;
                }
                break;
            case 14:
                if (drawDialogLine(graphics)) {
                    step = 15;
                    return;
                }
                break;
            case 15:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (0, -15), member 1 at (126, 379), talk script 1, portrait list {0} and a
     * transition.
     */
    private void enterStage3() {
        setCamera(0, -15);
        setCharPosition(1, 126, 379, 5);
        setDialogLines(loadTalkScript(1, 1));
        loadHeadImages(new int[1]);
        initTransition();
    }

    private void runStage3(Graphics graphics) {
        switch (step) {
            case 0:
                if (walkCharUp(1, 190)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                {
                    int[] steps = new int[3];
                    steps[1] = 1;
                    steps[2] = 2;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 5;
                        return;
                    }
                    break;
                }
            case 5:
                {
                    if (lineIndex == 3) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (stepCharAnimation(100, 0)) {
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Fills slot 2 with setUnit(2, 1) and hides member 2 at (122, 115). A hidden /other/che sprite
     * is loaded at (161, 150), and game.game.menuEnabled is switched on from this scene onward.
     */
    private void enterStage5() {
        setCamera(0, 0);
        int[] faces = new int[2];
        faces[1] = 1;
        loadHeadImages(faces);
        setCharPosition(1, 162, 170, 5);
        game.game.party.setUnit(2, 1);
        setCharPosition(2, 122, 115, 4);
        setCharVisible(2, false);
        setDialogLines(loadTalkScript(2, 3));
        loadSprites(new String[]{"/other/che"}, new int[][]{{161, 150}}, new boolean[1]);
        initTransition();
        game.game.menuEnabled = true;
    }

    private void runStage5(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 2) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (playCharEffect(graphics, -2)) {
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (walkCharDown(2, 170)) {
                    setSpriteFrame(1, 6);
                    setSpriteFrame(2, 7);
                    step = 3;
                    return;
                }
                break;
            case 3:
                {
                    if (lineIndex == 30) {
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                if (playCharEffect(graphics, 3)) {
                    setSpriteFrame(1, 5);
                    setSpriteFrame(2, 5);
                    step = 5;
                    return;
                }
                break;
            case 5:
                {
                    if (lineIndex == 33) {
                        setCharVisible(1, false);
                        setNpcVisible(3, false);
                        sprites[0].visible = true;
                        sprites[0].setAction(6);
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (waitTicks(10)) {
                    setSpriteFrame(2, 6);
                    step = 7;
                    return;
                }
                break;
            case 7:
                // The four moves take the sprite from (161, 150) left to x 42, down to y 244,
                // right to x 158 and up to y 170, each by moveStep per frame. Each leg sets a new
                // action when its bound is reached.
                if (sprites[0].x > 42) {
                    sprites[0].moveBy(-DeviceConfig.moveStep, 0);
                    return;
                }
                sprites[0].setAction(4);
                setSpriteFrame(2, 4);
                step = 8;
                return;
            case 8:
                if (sprites[0].y < 244) {
                    sprites[0].moveBy(0, DeviceConfig.moveStep);
                    return;
                }
                sprites[0].setAction(7);
                step = 9;
                return;
            case 9:
                if (sprites[0].x < 158) {
                    sprites[0].moveBy(DeviceConfig.moveStep, 0);
                    return;
                }
                sprites[0].setAction(5);
                setSpriteFrame(2, 7);
                step = 10;
                return;
            case 10:
                if (sprites[0].y > 170) {
                    sprites[0].moveBy(0, -DeviceConfig.moveStep);
                    return;
                }
                sprites[0].setAction(6);
                step = 11;
                return;
            case 11:
                if (waitTicks(10)) {
                    sprites[0].visible = false;
                    setSpriteFrame(1, 6);
                    setCharVisible(1, true);
                    step = 12;
                    return;
                }
                break;
            case 12:
                if (drawDialogLine(graphics)) {
                    step = 13;
                    return;
                }
                break;
            case 13:
                if (DrawUtil.wipeIn(graphics)) {
                    setSpriteFrame(1, 5);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (0, -640), members 1 and 2 hidden at (116, 870) and (146, 870), portrait list {0},
     * talk script 3 and a transition.
     */
    private void enterStage7() {
        setCamera(0, -640);
        loadHeadImages(new int[1]);
        setCharPosition(1, 116, 870, 5);
        setCharPosition(2, 146, 870, 5);
        setCharVisible(1, false);
        setCharVisible(2, false);
        setDialogLines(loadTalkScript(3, 1));
        initTransition();
    }

    private void runStage7(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 4) {
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                if (updateTransitionSteps(graphics, new int[]{-1, -2})) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 5) {
                        setNpcAction(0, 4);
                        setNpcAction(1, 4);
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                {
                    if (lineIndex == 6) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                {
                    stepCharAnimation(101, 0);
                    if (stepCharAnimation(100, 0)) {
                        step = 7;
                        return;
                    }
                    break;
                }
            case 7:
                if (drawDialogLine(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    flashIntoBattle(graphics);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Same camera as state 7, portraits {0, 1}, members 1 and 2 shown at (118, 868) and (144,
     * 868), talk script 4.
     */
    private void enterStage9() {
        setCamera(0, -640);
        int[] faces = new int[2];
        faces[1] = 1;
        loadHeadImages(faces);
        setCharPosition(1, 118, 868, 7);
        setCharPosition(2, 144, 868, 6);
        setDialogLines(loadTalkScript(4, 1));
    }

    private void runStage9(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 5) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                setSpriteFrame(1, 5);
                setSpriteFrame(2, 5);
                step = 2;
                return;
            case 2:
                if (drawDialogLine(graphics)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets slots 1 to 3 to units 2, 0 and 1, places member 1 hidden at (105, 105) and members 2
     * and 3 at (122, 508) and (152, 508), loads talk script 5 with 4 and a transition, and loads
     * the effect /xg/1.
     */
    private void enterStage11() {
        setCamera(0, -280);
        int[] faces = new int[3];
        faces[0] = 2;
        faces[2] = 1;
        loadHeadImages(faces);
        game.game.party.setUnit(1, 2);
        game.game.party.setUnit(2, 0);
        game.game.party.setUnit(3, 1);
        setCharPosition(1, 105, 105, 4);
        setCharPosition(2, 122, 508, 5);
        setCharPosition(3, 152, 508, 5);
        setCharVisible(1, false);
        setDialogLines(loadTalkScript(5, 4));
        initTransition();
        loadEffects(new String[]{"/xg/1"});
    }

    private void runStage11(Graphics graphics) {
        if (step == 10) {
            sprites[0].draw(graphics);
        }
        // The order is 0 → 1 → 8 → -14 → -15 → 11 → 12 → 13 → 14 → … → 18. Step 1 scrolls the
        // camera y from -280 to 0, and step -14 shakes it around that 0.
        switch (step) {
            case -15:
                if (waitTicks(10)) {
                    step = 11;
                    setSpriteFrame(1, 5);
                    // Member 1 gets frame 5 and is offset to (147, 190) before effect -1 plays in
                    // step 11.
                    setCharPositionOffset(1, 147, 190);
                    return;
                }
                break;
            case -14:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 0, new int[]{213, 145, 180, 125}, true)) {
                    setNpcAction(1, 8);
                    setNpcAction(4, 9);
                    step = -15;
                    return;
                }
                break;
            case 0:
                {
                    if (lineIndex == 1) {
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                if (scrollCameraY(0)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    if (lineIndex == 21) {
                        step = -14;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 11:
                if (playCharEffect(graphics, -1)) {
                    step = 12;
                    return;
                }
                break;
            case 12:
                {
                    if (lineIndex == 31) {
                        step = 13;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 13:
                {
                    // steps becomes {0, 2, 3} for runCharEffects, after which member 1 takes frame
                    // 4.
                    int[] steps = new int[3];
                    steps[1] = 2;
                    steps[2] = 3;
                    if (runCharEffects(graphics, steps)) {
                        setSpriteFrame(1, 4);
                        step = 14;
                        return;
                    }
                    break;
                }
            case 14:
                {
                    if (lineIndex == 34) {
                        step = 15;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 15:
                if (DrawUtil.wipeIn(graphics)) {
                    // Restores exactly the entry setup while the screen is covered: camera (0,
                    // -280), member 1 hidden, and members 2 and 3 back at (122, 508) and (152,
                    // 508).
                    setCamera(0, -280);
                    setCharVisible(1, false);
                    setCharPosition(2, 122, 508, 5);
                    setCharPosition(3, 152, 508, 5);
                    step = 16;
                    return;
                }
                break;
            case 16:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                if (drawDialogLine(graphics)) {
                    step = 18;
                    return;
                }
                break;
            case 18:
                if (DrawUtil.wipeIn(graphics)) {
                    // Sets slots 1 and 2 to units 0 and 1, clears slot 3 and puts member 1 at
                    // (122, 508) along with the load request, on every frame the final wipe
                    // reports true.
                    game.game.party.setUnit(1, 0);
                    game.game.party.setUnit(2, 1);
                    game.game.party.clearUnit(3);
                    setCharPosition(1, 122, 508, 5);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts unit 2 in slot 1 with setUnit(1, 2). Camera at (-189, 0), talk script 7 with 3, member
     * 1 hidden at (370, 156), portraits {2, 0, 1}, and the effects /xg/1, /xg/3 and /xg/10 for
     * paths 0, 1 and 2.
     */
    private void enterStage15() {
        game.game.party.setUnit(1, 2);
        setCamera(-189, 0);
        setDialogLines(loadTalkScript(7, 3));
        setCharPosition(1, 370, 156, 6);
        initTransition();
        int[] faces = new int[3];
        faces[0] = 2;
        faces[2] = 1;
        loadHeadImages(faces);
        loadEffects(new String[]{"/xg/1", "/xg/3", "/xg/10"});
        setCharVisible(1, false);
    }

    /**
     * The order is 0 → -2 → -3 → -4 → -5 → -6 → -1 → 1 → -8 → 2 → 3 → 4 → 5 → -10 → -11 → 6 → 7 →
     * 8 → … → 16. Four effect paths with alternating x and y shakes open the scene before any
     * dialogue.
     */
    private void runStage15(Graphics graphics) {
        switch (step) {
            case -11:
                {
                    if (lineIndex == 17) {
                        step = 6;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -10:
                {
                    if (lineIndex == 16) {
                        step = -11;
                        setSpriteFrame(1, 6);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case -8:
                if (runTransition(graphics, -1)) {
                    step = 2;
                    setNpcAction(5, 4);
                    return;
                }
                break;
            case -6:
                // Transition steps {-1, 5}. Later steps also use 5 and 6 as transition arguments.
                if (updateTransitionSteps(graphics, new int[]{-1, 5})) {
                    step = -1;
                    return;
                }
                break;
            case -5:
                if (waitTicks(5)) {
                    step = -6;
                    return;
                }
                break;
            case -4:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 1, new int[]{110, 150, 175, 160}, false)) {
                    step = -5;
                    return;
                }
                break;
            case -3:
                shakeCameraX(-189, 4);
                if (animateSpritePath(graphics, 2, new int[]{160, 130}, true)) {
                    step = -4;
                    return;
                }
                break;
            case -2:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 1, new int[]{120, 203}, false)) {
                    step = -3;
                    return;
                }
                break;
            case -1:
                {
                    if (lineIndex == 4) {
                        setSpriteFrame(1, 4);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 0:
                shakeCameraX(-189, 4);
                if (animateSpritePath(graphics, 0, new int[]{170, 200}, true)) {
                    step = -2;
                    return;
                }
                break;
            case 1:
                {
                    if (lineIndex == 5) {
                        step = -8;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                shakeCameraY(0, 4);
                if (animateSpritePath(graphics, 0, new int[]{200, 240}, false)) {
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (updateTransitionSteps(graphics, new int[]{6, -1})) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                {
                    if (lineIndex == 8) {
                        setSpriteFrame(1, 6);
                        setNpcAction(5, 7);
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                {
                    if (lineIndex == 11) {
                        step = -10;
                        setSpriteFrame(1, 4);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 6:
                if (runTransition(graphics, -1)) {
                    step = 7;
                    setNpcAction(5, 4);
                    return;
                }
                break;
            case 7:
                {
                    if (lineIndex == 18) {
                        step = 8;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 8:
                {
                    if (lineIndex == 19) {
                        step = 9;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 9:
                if (runTransition(graphics, 5)) {
                    step = 10;
                    return;
                }
                break;
            case 10:
                if (runTransition(graphics, 6)) {
                    step = 11;
                    return;
                }
                break;
            case 11:
                if (DrawUtil.wipeIn(graphics)) {
                    // While the screen is covered, the camera jumps to (-240, -252) and NPCs 6 and
                    // 5 are placed at (380, 386) and (420, 386) for the transition steps {5, 6} in
                    // step 13.
                    setCamera(-240, -252);
                    setNpcPosition(6, 380, 386, 7);
                    setNpcPosition(5, 420, 386, 6);
                    step = 12;
                    return;
                }
                break;
            case 12:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 13;
                    return;
                }
                break;
            case 13:
                if (updateTransitionSteps(graphics, new int[]{5, 6})) {
                    step = 15;
                    return;
                }
                break;
            case 15:
                if (drawDialogLine(graphics)) {
                    step = 16;
                    return;
                }
                break;
            case 16:
                if (DrawUtil.wipeIn(graphics)) {
                    game.game.party.setUnit(1, 0);
                    game.game.party.setUnit(2, 1);
                    setSpriteFrame(1, 5);
                    game.loadPending = true;
                    // Sets slots 1 and 2 to units 0 and 1, leaves member 1 on frame 5 and sets
                    // state -500 along with the load request. That state has no case in paint.
                    CurrentState.current = -500;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts unit 2 in slot 1 and clears slot 2, places member 1 at (335, 156) facing 4 with
     * portraits {2, 0}, and hides NPC 6 before initTransition.
     */
    private void enterStage13() {
        game.game.party.setUnit(1, 2);
        game.game.party.clearUnit(2);
        setCamera(-189, 0);
        setDialogLines(loadTalkScript(6, 2));
        setCharPosition(1, 335, 156, 4);
        int[] faces = new int[2];
        faces[0] = 2;
        loadHeadImages(faces);
        setNpcVisible(6, false);
        initTransition();
    }

    /**
     * Runs 0 → 1 → … → 9 → 11 → … → 18. Steps 0 to 4 drive NPC actions line by line, step 5
     * rearranges the NPCs under a wipe and a 10-tick blackout, and the rest ends in a battle.
     */
    private void runStage13(Graphics graphics) {
        switch (step) {
            case 0:
                {
                    if (lineIndex == 1) {
                        setNpcAction(0, 4);
                        step = 1;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    if (lineIndex == 2) {
                        setNpcAction(1, 6);
                        setNpcAction(0, 7);
                        step = 2;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 2:
                {
                    if (lineIndex == 5) {
                        setNpcAction(0, 5);
                        step = 3;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 3:
                {
                    if (lineIndex == 6) {
                        setNpcAction(0, 4);
                        step = 4;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 4:
                {
                    if (lineIndex == 7) {
                        step = 5;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 5:
                if (DrawUtil.wipeIn(graphics)) {
                    // All five NPCs get new spots with 8, the blackout goes on and member 1 is
                    // reset to its entry spot (335, 156), all on the frame the wipe finishes.
                    setNpcPosition(0, 372, 181, 8);
                    setNpcPosition(1, 333, 196, 8);
                    setNpcPosition(2, 297, 186, 8);
                    setNpcPosition(3, 385, 221, 8);
                    setNpcPosition(4, 329, 241, 8);
                    game.blackout = true;
                    setCharPosition(1, 335, 156, 4);
                    step = 6;
                    return;
                }
                break;
            case 6:
                // The blackout from step 5 lasts 10 ticks, then the wipe-out in step 7 reveals the
                // new arrangement.
                if (waitTicks(10)) {
                    game.blackout = false;
                    step = 7;
                    return;
                }
                break;
            case 7:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 8;
                    return;
                }
                break;
            case 8:
                {
                    if (lineIndex == 10) {
                        step = 9;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 9:
                if (walkCharRight(1, 370)) {
                    setSpriteFrame(1, 4);
                    step = 11;
                    return;
                }
                break;
            case 11:
                {
                    if (lineIndex == 12) {
                        step = 12;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 12:
                if (playCharEffect(graphics, 5)) {
                    setSpriteFrame(1, 6);
                    step = 13;
                    return;
                }
                break;
            case 13:
                {
                    if (lineIndex == 21) {
                        step = 14;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 14:
                if (stepCharAnimation(100, 2)) {
                    step = 15;
                    return;
                }
                break;
            case 15:
                {
                    if (lineIndex == 23) {
                        step = 16;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 16:
                // stepCharAnimation is called with 5 and 3 here, unlike the 100 used in most
                // scenes, before the last lines.
                if (stepCharAnimation(5, 3)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                if (drawDialogLine(graphics)) {
                    step = 18;
                    return;
                }
                break;
            case 18:
                // Puts unit 0 back in slot 1 when the battle flash reports true. Step stays 18, so
                // this repeats on any later frame that also reports true.
                if (flashIntoBattle(graphics)) {
                    game.game.party.setUnit(1, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-80, -310), talk script 8 with 2, members 2 and 1 at (214, 498) and (250, 498),
     * and portraits {0, 1, 3}. A visible /xg/4 sprite is loaded at (0, 0), since new int[2] is {0,
     * 0}, with five points all starting off, and drawSpritesOnTop is switched on.
     */
    private void enterStage17() {
        setCamera(-80, -310);
        setDialogLines(loadTalkScript(8, 2));
        setCharPosition(2, 214, 498, 7);
        setCharPosition(1, 250, 498, 6);
        initTransition();
        int[] faces = new int[3];
        faces[1] = 1;
        faces[2] = 3;
        loadHeadImages(faces);
        loadSprites(new String[]{"/xg/4"}, new int[][]{new int[2]}, new boolean[]{true});
        int[][] paths = new int[1][];
        int[] path = new int[11];
        path[1] = 232;
        path[2] = 415;
        path[3] = 167;
        path[4] = 490;
        path[5] = 297;
        path[6] = 490;
        path[7] = 187;
        path[8] = 525;
        path[9] = 277;
        path[10] = 525;
        paths[0] = path;
        setSpriteSequences(paths, new boolean[][]{new boolean[5]});
        drawSpritesOnTop = true;
    }

    /**
     * Opens with 0 → 1 → -22 → -33 → -4 → -5 → -6 → -7 → 2 → 7 → 8, enabling the five /xg/4
     * entries in the order 0, 1, 3, 4, 2 with 10 ticks between each. It then continues 10 → 11 → …
     * → 28.
     */
    private void runStage17(Graphics graphics) {
        switch (step) {
            case -33:
                if (waitTicks(10)) {
                    step = -4;
                    setSpriteEnabled(0, 3, true);
                    return;
                }
                break;
            case -22:
                if (waitTicks(10)) {
                    step = -33;
                    setSpriteEnabled(0, 1, true);
                    return;
                }
                break;
            case -7:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = 2;
                        return;
                    }
                    break;
                }
            case -6:
                if (waitTicks(10)) {
                    step = -7;
                    return;
                }
                break;
            case -5:
                if (waitTicks(10)) {
                    setSpriteEnabled(0, 2, true);
                    step = -6;
                    return;
                }
                break;
            case -4:
                if (waitTicks(10)) {
                    setSpriteEnabled(0, 4, true);
                    step = -5;
                    return;
                }
                break;
            case 0:
                {
                    if (lineIndex == 8) {
                        step = 1;
                        setSpriteFrame(1, 5);
                        setSpriteFrame(2, 5);
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 1:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        step = -22;
                        setSpriteEnabled(0, 0, true);
                        return;
                    }
                    break;
                }
            case 2:
                {
                    // steps becomes {2, 0, 1, 3, 4}; the second entry keeps the default 0.
                    int[] steps = new int[5];
                    steps[0] = 2;
                    steps[2] = 1;
                    steps[3] = 3;
                    steps[4] = 4;
                    if (updateTransitionSteps(graphics, steps)) {
                        step = 7;
                        return;
                    }
                    break;
                }
            case 7:
                {
                    if (lineIndex == 14) {
                        step = 8;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 8:
                {
                    drawFadeStep(graphics);
                    if (waitTicks(15)) {
                        // The fade hides the /xg/4 sprite, turns drawSpritesOnTop back off and
                        // starts the blackout, so step 10 can rebuild the scene unseen.
                        sprites[0].visible = false;
                        drawSpritesOnTop = false;
                        step = 10;
                        game.blackout = true;
                        return;
                    }
                    break;
                }
            case 10:
                // A single frame that rebuilds the scene behind the blackout: new camera, members
                // 1 and 2 hidden, the party object switched on with overlay action 3, the first
                // unit at (-60, 186), conversation entries 0 to 4 switched off, and a one-line
                // narration queued.
                setCamera(-20, -56);
                setCharVisible(1, false);
                setCharVisible(2, false);
                game.game.party.setActive(true);
                game.game.party.overlay.setAction(3);
                game.game.party.firstUnit.setPosition(-60, 186);
                for (int i = 0; i < 5; i++) {
                    game.conversation.setActive(i, false);
                }
                showNarration(new String[]{"\u8def\u4e91\u8f7b\u89c1\u52bf\u4e0d\u5999\uff0c\u6025\u5fd9\u50ac\u52a8\u8f7b\u529f\u6e9c\u4e4b\u5927\u5409\u3002"});
                step = 11;
                return;
            case 11:
                if (drawNarration(graphics)) {
                    game.blackout = false;
                    step = 12;
                    return;
                }
                break;
            case 12:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 13;
                    return;
                }
                break;
            case 13:
                // Moves the first unit right by moveStep per frame from x -60 until it reaches
                // 260, a 320-pixel run. The party object is then switched off and member 2 placed
                // hidden at (156, 242).
                if (game.game.party.firstUnit.x < 260) {
                    game.game.party.firstUnit.moveBy(DeviceConfig.moveStep, 0);
                    return;
                }
                game.game.party.setActive(false);
                setCharPosition(2, 156, 242, 7);
                setCharVisible(2, false);
                step = 14;
                return;
            case 14:
                if (playCharEffect(graphics, -2)) {
                    step = 15;
                    return;
                }
                break;
            case 15:
                {
                    if (lineIndex == 15) {
                        step = 16;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 16:
                if (runTransition(graphics, -2)) {
                    step = 17;
                    return;
                }
                break;
            case 17:
                if (DrawUtil.wipeIn(graphics)) {
                    setCamera(-236, -142);
                    setCharPosition(1, 422, 312, 6);
                    setCharPosition(2, 388, 312, 7);
                    setCharVisible(1, false);
                    step = 18;
                    return;
                }
                break;
            case 18:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 19;
                    return;
                }
                break;
            case 19:
                if (playCharEffect(graphics, -1)) {
                    step = 20;
                    return;
                }
                break;
            case 20:
                if (playCharEffect(graphics, -2)) {
                    step = 21;
                    return;
                }
                break;
            case 21:
                {
                    if (lineIndex == 21) {
                        // The party object is switched back on for the walk off to the left in
                        // step 22. It stays on through step 24, where it is set to true again.
                        game.game.party.setActive(true);
                        setCharVisible(2, true);
                        step = 22;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 22:
                // Moves the first unit left until its x is -38 or less, then makes it invisible
                // and turns member 2 to frame 6.
                if (game.game.party.firstUnit.x > -38) {
                    game.game.party.firstUnit.moveBy(-DeviceConfig.moveStep, 0);
                    return;
                }
                game.game.party.firstUnit.visible = false;
                setSpriteFrame(2, 6);
                step = 23;
                return;
            case 23:
                {
                    if (lineIndex == 22) {
                        step = 24;
                        return;
                    }
                    drawDialogLine(graphics);
                    return;
                }
            case 24:
                if (DrawUtil.wipeIn(graphics)) {
                    // Slot 2 is cleared and the first unit restarted at (144, 4) under a new
                    // camera at (-84, -308) while the screen is covered.
                    game.game.party.clearUnit(2);
                    setCamera(-84, -308);
                    setCharPosition(1, 228, 472, 4);
                    game.game.party.setActive(true);
                    game.game.party.firstUnit.setPosition(144, 4);
                    step = 25;
                    return;
                }
                break;
            case 25:
                if (DrawUtil.wipeOut(graphics)) {
                    step = 26;
                    return;
                }
                break;
            case 26:
                // Moves the first unit down by moveStep from y 4 until it reaches 164, a 160-pixel
                // run, then switches the party object off before the closing dialogue.
                if (game.game.party.firstUnit.y < 164) {
                    game.game.party.firstUnit.moveBy(0, DeviceConfig.moveStep);
                    return;
                }
                game.game.party.setActive(false);
                step = 27;
                return;
            case 27:
                if (drawDialogLine(graphics)) {
                    step = 28;
                    return;
                }
                break;
            case 28:
                if (DrawUtil.wipeIn(graphics)) {
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera at (-28, -320), talk script 9, member 1 at (172, 564) and portrait list {0}, with no
     * transition.
     */
    private void enterStage19() {
        setCamera(-28, -320);
        setDialogLines(loadTalkScript(9, 1));
        setCharPosition(1, 172, 564, 5);
        loadHeadImages(new int[1]);
    }

    /**
     * Member 1 walks up to 492, turns to frame 7 and then frame 4 on two 15-tick waits, speaks,
     * and is left on frame 7 by the closing wipe.
     */
    private void runStage19(Graphics graphics) {
        switch (step) {
            case 0:
                if (walkCharUp(1, 492)) {
                    step = 1;
                    return;
                }
                break;
            case 1:
                if (waitTicks(15)) {
                    setSpriteFrame(1, 7);
                    step = 2;
                    return;
                }
                break;
            case 2:
                if (waitTicks(15)) {
                    setSpriteFrame(1, 4);
                    step = 3;
                    return;
                }
                break;
            case 3:
                if (drawDialogLine(graphics)) {
                    step = 4;
                    return;
                }
                break;
            case 4:
                if (DrawUtil.wipeIn(graphics)) {
                    setSpriteFrame(1, 7);
                    game.loadPending = true;
                }
                break;
            default:
                break;
        }
    }
}
