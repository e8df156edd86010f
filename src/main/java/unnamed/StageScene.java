/*
 * Drives a set of numbered map stages. enter builds the stage chosen by spawnX, and most build
 * methods then pick a map configuration by spawnY; tick runs the matching per-frame handler. Each
 * build method passes fixed coordinate tables and resource paths to the inherited layer setup
 * calls. Each update method reads getTextIndex("shijian") and answers with goToSpawn, goToScene,
 * beginSelection or endSelection. The shared counter CurrentState.current decides which selection
 * begins, and isFinished raises it by one when it installs a new StoryScene. buildScene has an
 * effect only after initScene has created the timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One object serves as both the scene and a Drawable, but paint has an empty body, so the object
 * adds no drawing of its own.
 */
public final class StageScene extends Scene implements Drawable {

    public StageScene(final GameScreen2 game) {
        super(game);
        // The scene stores itself in the inherited camera field, so the camera and the scene are
        // the same instance.
        camera = this;
    }

    /**
     * Attach a script dialog to this scene
     */
    private void attachScriptDialog() {
        // Each call replaces target with a new ScriptDialog bound to this scene. Only stages 4, 5,
        // 8, 9, 10, 14, 15, 17, 20 and 22 call it, always as the last step of their build after
        // their layers are set up.
        target = new ScriptDialog(this);
    }

    /**
     * Initialize
     */
    public final void initScene() {
        // Create logic timer
        timer = new StageController(this);
    }

    /**
     * Build level
     */
    public final void buildScene() {
        // Initialize timer
        if (timer != null) {
            // Because of the null check, buildScene does nothing instead of throwing when
            // initScene has not yet created the StageController. Calling buildScene twice calls
            // init twice on the same controller.
            timer.init();
        }
    }

    /**
     * Get end state
     */
    public final boolean isFinished() {
        // isFinished always returns true, so a caller sees the stage as finished on the first
        // query. Its real work is the side effects before the return.
        if (game.party.active) {
            // setActive(false) runs only when the party is active, so an inactive party is not
            // touched.
            game.party.setActive(false);
        }
        // Repeated calls change nothing while dialog.script stays set. Only a call that finds the
        // slot empty raises the counter and creates a StoryScene. Example: with current at 18, the
        // first call leaves 19 and a script, and a second call before the script is cleared leaves
        // 19.
        if (dialog.script == null) {
            // Advance story progress
            CurrentState.current++;
            // The StoryScene is built after the increment, so it is constructed while
            // CurrentState.current already holds the new value.
            dialog.script = new StoryScene(this);
        }
        return true;
    }

    /**
     * Draw prompt
     */
    public final void paint(final Graphics graphics) {
    }

    /**
     * Enter level
     */
    public final void enter() {
        // Add building prompts
        setLabels(new String[]{"加载中,请稍后...", "请在[服务]选单中购买[翔天翼].", "此处不能落地!"});

        // Build level
        switch (spawnX) {
            // spawnX maps 1 to 25 onto the buildStageN method with the same number; any other
            // value builds nothing and leaves only the labels set. Most build methods also read
            // spawnY, so spawnY must already hold the arrival point when enter runs.
            case 1:
                buildStage1();
                break;

            case 2:
                buildStage2();
                break;

            case 3:
                buildStage3();
                break;

            case 4:
                buildStage4();
                break;

            case 5:
                buildStage5();
                break;

            case 6:
                buildStage6();
                break;

            case 7:
                buildStage7();
                break;

            case 8:
                buildStage8();
                break;

            case 9:
                buildStage9();
                break;

            case 10:
                buildStage10();
                break;

            case 11:
                buildStage11();
                break;

            case 12:
                buildStage12();
                break;

            case 13:
                buildStage13();
                break;

            case 14:
                buildStage14();
                break;

            case 15:
                buildStage15();
                break;

            case 16:
                buildStage16();
                break;

            case 17:
                buildStage17();
                break;

            case 18:
                buildStage18();
                break;

            case 19:
                buildStage19();
                break;

            case 20:
                buildStage20();
                break;

            case 21:
                buildStage21();
                break;

            case 22:
                buildStage22();
                break;

            case 23:
                buildStage23();
                break;

            case 24:
                buildStage24();
                break;

            // Stage 25 is the highest stage built here. The build methods below are not in numeric
            // order, so find a stage by its method name.
            case 25:
                buildStage25();
                break;
        }
    }

    /**
     * Update
     */
    public final void tick() {
        // Process
        switch (spawnX) {
            // tick switches on the same spawnX as enter, so each frame runs the handler of the
            // stage that enter built. Stages 21 and 24 have no case, so for them, as for values
            // outside 1 to 25, tick does nothing.
            case 1:
                updateStage1();
                break;

            case 2:
                updateStage2();
                break;

            case 3:
                updateStage3();
                break;

            case 4:
                updateStage4();
                break;

            case 5:
                updateStage5();
                break;

            case 6:
                updateStage6();
                break;

            case 7:
                updateStage7();
                break;

            case 8:
                updateStage8();
                break;

            case 9:
                updateStage9();
                break;

            case 10:
                updateStage10();
                break;

            case 11:
                updateStage11();
                break;

            case 12:
                updateStage12();
                break;

            case 13:
                updateStage13();
                break;

            case 14:
                updateStage14();
                break;

            case 15:
                updateStage15();
                break;

            case 16:
                updateStage16();
                break;

            case 17:
                updateStage17();
                break;

            case 18:
                updateStage18();
                break;

            case 19:
                updateStage19();
                break;

            case 20:
                updateStage20();
                break;

            // The list jumps from 20 to 22, with no handler for stage 21.
            case 22:
                updateStage22();
                break;

            case 23:
                updateStage23();
                break;

            // Case 24 is also absent, so 25 is the last handler.
            case 25:
                updateStage25();
                break;
        }
    }

    /**
     * Build level 3
     */
    private void buildStage3() {
        // Set background
        if (spawnY == 1) {
            // spawnY picks one of two map setups. Any other spawnY skips setMapConfig but still
            // adds every layer below. In every setMapConfig call in this class, the number just
            // before the last string equals spawnX minus one; here it is 2.
            setMapConfig(spawnX, "ymx", "wuti02", 0, 0, 108, 95, 4, 2, "yewai");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "ymx", "wuti02", 0, -320, 120, 288, 5, 2, "yewai");
        }

        // Add portals
        initSpriteLayer(new int[][]{{101, 26}, {117, 602}}, "/other/exit");

        // Add save point
        initMenuLayer(new int[][]{{158, 52}}, "/other/save");

        // Initialize battle layer
        initBattleLayer(new int[][]{{235, 74}, {269, 423}}, new int[][]{{1, 1}, {1, 3}}, new int[]{1, 2}, "/other/box1");

        // Add enemies
        initTextLayer(new int[][]{{201, 492}, {279, 465}, {354, 531}, {191, 353}, {113, 344}, {292, 338}, {384, 165}, {287, 129}}, "/other/guai");
    }

    /**
     * Update level 3
     */
    private void updateStage3() {
        // Index 0 leaves through goToScene and index 1 sends the player to stage 2 at spawnY 1.
        // With no default, any other index leaves the stage idle for that tick.
        switch (getTextIndex("shijian")) {
            case 0:
                // Across the update methods, goToScene receives 0 to 6, and each of these values
                // is used by exactly one stage: 6 here, then 5, 2, 4, 3, 1 and 0 in stages 4, 10,
                // 14, 17, 20 and 22.
                goToScene(6);
                break;

            case 1:
                goToSpawn(2, 1);
                break;
        }
    }

    /**
     * Build level 2
     */
    private void buildStage2() {
        // Set background
        if (spawnY == 1) {
            // Stage 3 arrives here with spawnY 1, and stage 1 with spawnY 2, which uses the offset
            // 0, -640 instead of the -320 used by the lower arrivals elsewhere.
            setMapConfig(spawnX, "cml", "wuti02", 0, 0, 84, 90, 4, 1, "yewai");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "cml", "wuti02", 0, -640, 136, 282, 5, 1, "yewai");
        }

        // Add portals
        initSpriteLayer(new int[][]{{77, 20}, {133, 922}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{188, 91}}, new int[][]{{1, 0}}, new int[]{0}, "/other/box1");

        // Add enemies
        initTextLayer(new int[][]{{100, 653}, {164, 555}, {89, 286}, {132, 195}, {97, 97}}, "/other/guai");
    }

    /**
     * Update level 2
     */
    private void updateStage2() {
        // The two exits are the reverse of the routes into this stage. Index 0 leads to stage 3 at
        // spawnY 2, and index 1 to stage 1, whose only handler sends the player back here.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(3, 2);
                break;

            case 1:
                goToSpawn(1, 1);
                break;
        }
    }

    /**
     * Build level 1
     */
    private void buildStage1() {
        // Set background
        setMapConfig(spawnX, "mml", "wuti02", 0, 0, 155, 100, 4, 0, "yewai");

        // Add portal
        initSpriteLayer(new int[][]{{149, 26}}, "/other/exit");
    }

    /**
     * Update level 1
     */
    private void updateStage1() {
        // This is the single case of stage 1. Its target, stage 2 at spawnY 2, is the arrival that
        // stage 2 builds with the -640 offset.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(2, 2);
                break;
        }
    }

    /**
     * Build level 4
     */
    private void buildStage4() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 7, 2 from stage 5 and 3 from stage 9. No
            // goToSpawn call in this class passes spawnY 4 for this stage, though the branch still
            // sets the map if spawnY holds 4.
            setMapConfig(spawnX, "xac", "wuti02", -124, -12, 124, 175, 4, 3, "chengshi");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "xac", "wuti02", 0, -276, 72, 166, 4, 3, "chengshi");
        } else if (spawnY == 3) {
            setMapConfig(spawnX, "xac", "wuti02", -240, -312, 168, 178, 4, 3, "chengshi");
        } else if (spawnY == 4) {
            setMapConfig(spawnX, "xac", "wuti02", -108, -320, 124, 288, 5, 3, "chengshi");
        }

        // Add portals
        initSpriteLayer(new int[][]{{229, 601}, {405, 414}, {69, 366}, {245, 110}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{427, 59}}, new int[][]{{1, 54}}, new int[]{3}, "/other/box1");

        // Add effects
        initEffectLayer(new int[][]{{25, 125, 449, 4, 0, 0, 0, 0, 1, 0}, {15, 111, 538, 7, 0, 0, 0, 0, 1, 0}, {3, 318, 456, 4, 0, 0, 0, 0, 1, 0}, {7, 72, 69, 4, 0, 0, 0, 0, 1, 0}});

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 4
     */
    private void updateStage4() {
        // Each index first compares CurrentState.current with fixed story values and begins a
        // selection on a match; otherwise it travels. Example: current 26 with index 2 begins
        // selection 103, while current 27 with index 2 goes to stage 9 at spawnY 1. At current 18,
        // indices 1 and 2 both begin selection 100.
        switch (getTextIndex("shijian")) {
            case 0:
                if (CurrentState.current == 18) {
                    beginSelection(101);
                } else if (CurrentState.current == 26) {
                    beginSelection(102);
                } else if (CurrentState.current == 32) {
                    beginSelection(105);
                } else if (CurrentState.current == 44) {
                    beginSelection(110);
                } else {
                    goToSpawn(7, 2);
                }
                break;

            case 1:
                if (CurrentState.current == 18) {
                    beginSelection(100);
                } else {
                    goToSpawn(5, 2);
                }
                break;

            case 2:
                if (CurrentState.current == 18) {
                    beginSelection(100);
                } else if (CurrentState.current == 26) {
                    beginSelection(103);
                } else if (CurrentState.current == 32) {
                    beginSelection(106);
                } else if (CurrentState.current == 38) {
                    beginSelection(108);
                } else if (CurrentState.current == 44) {
                    beginSelection(110);
                } else if (CurrentState.current == 60) {
                    beginSelection(111);
                } else {
                    goToSpawn(9, 1);
                }
                break;

            case 3:
                if (CurrentState.current == 26) {
                    beginSelection(104);
                } else if (CurrentState.current == 32) {
                    beginSelection(107);
                } else if (CurrentState.current == 38) {
                    beginSelection(109);
                } else if (CurrentState.current == 96) {
                    // All checks in this case are equalities on distinct values, so their order
                    // (96 before 60) does not change the result. -200 matches only exactly.
                    // Selection ids repeat across stages (100 appears in stages 4, 9, 10, 14, 15
                    // and 17), so an id alone does not tell which stage began it.
                    beginSelection(200);
                } else if (CurrentState.current == 60) {
                    beginSelection(112);
                } else if (CurrentState.current == -200) {
                    beginSelection(113);
                } else {
                    goToScene(5);
                }
                break;

            default:
                // Any index outside 0 to 3 calls endSelection, again on every tick for which that
                // holds.
                endSelection();
                break;
        }
    }

    /**
     * Build level 5
     */
    private void buildStage5() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 6, and spawnY 2 the arrival from stage 4.
            setMapConfig(spawnX, "zjl", "wuti02", 0, 0, 80, 126, 4, 4, "chengshi");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "zjl", "wuti02", -12, -320, 116, 276, 5, 4, "chengshi");
        }

        // Add portals
        initSpriteLayer(new int[][]{{77, 49}, {125, 602}}, "/other/exit");

        // Add effects
        initEffectLayer(new int[][]{{23, 113, 112, 4, 0, 0, 0, 0, 1, 0}, {9, 32, 319, 4, 0, 0, 0, 0, 1, 0}});

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 5
     */
    private void updateStage5() {
        // Index 0 leads into stage 6. Index 1 returns to stage 4 at spawnY 2, whose map uses the
        // offset 0, -276.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(6, 1);
                break;

            case 1:
                goToSpawn(4, 2);
                break;
        }
    }

    /**
     * Build level 6
     */
    private void buildStage6() {
        // Set background
        setMapConfig(spawnX, "kf", "wuti02", 0, 0, 120, 280, 5, 5, "chengshi");

        // Add portal
        initSpriteLayer(new int[][]{{116, 282}}, "/other/exit");
    }

    /**
     * Update level 6
     */
    private void updateStage6() {
        // The only exit is to stage 5 at spawnY 1. Stage 6 builds without testing spawnY, so every
        // arrival gets the same map setup.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(5, 1);
                break;
        }
    }

    /**
     * Build level 7
     */
    private void buildStage7() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 8, and spawnY 2 the arrival from stage 4.
            setMapConfig(spawnX, "chsh", "wuti02", -124, 0, 124, 160, 4, 6, "chengshi");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "chsh", "wuti02", -132, -320, 116, 280, 5, 6, "chengshi");
        }

        // Add portals
        initSpriteLayer(new int[][]{{245, 79}, {245, 602}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{19, 101}, {288, 108}}, new int[][]{{1, 10}, {1, 11}}, new int[]{4, 5}, "/other/box1");

        // Add enemies
        initTextLayer(new int[][]{{100, 430}, {385, 436}, {388, 298}, {97, 294}, {240, 298}, {240, 198}, {82, 165}, {433, 162}}, "/other/guai");
    }

    /**
     * Update level 7
     */
    private void updateStage7() {
        // The exits mirror the arrivals: index 0 leads to stage 8, and index 1 back to stage 4 at
        // spawnY 1.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(8, 1);
                break;

            case 1:
                goToSpawn(4, 1);
                break;
        }
    }

    /**
     * Build level 8
     */
    private void buildStage8() {
        // Set background
        setMapConfig(spawnX, "wf", "wuti02", 0, 0, 120, 284, 5, 7, "chengshi");

        // Add portal
        initSpriteLayer(new int[][]{{116, 282}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{33, 70}}, new int[][]{{1, 14}}, new int[]{6}, "/other/box1");

        // Add effects
        initEffectLayer(new int[][]{{15, 120, 120, 4, 0, 0, 0, 0, 1, 0}});

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 8
     */
    private void updateStage8() {
        // This is the single exit, back to stage 7 at spawnY 1, the first of that stage's two map
        // setups.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(7, 1);
                break;
        }
    }

    /**
     * Build level 9
     */
    private void buildStage9() {
        // Set background
        setMapConfig(spawnX, "lf", "wuti02", 0, -320, 48, 240, 7, 8, "chengshi");

        // Add portals
        initSpriteLayer(new int[][]{{25, 535}}, "/other/exit");

        // Add save point
        initMenuLayer(new int[][]{{160, 500}}, "/other/save");

        // Initialize battle layer
        initBattleLayer(new int[][]{{324, 399}, {306, 516}, {155, 92}, {367, 403}}, new int[][]{{1, 6}, {1, 10}, {1, 19}, {1, 49}}, new int[]{7, 8, 10, 11}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{328, 115}}, new int[][]{{1, 66}}, new int[]{9}, "/other/box2", "/other/guang");

        // Add enemies
        initTextLayer(new int[][]{{108, 539}, {184, 563}, {210, 495}, {210, 395}, {242, 330}, {337, 312}, {150, 266}, {114, 223}, {118, 122}}, "/other/guai");

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 9
     */
    private void updateStage9() {
        // Only current 64 with index 0 begins selection 100. Otherwise index 0 returns to stage 4
        // at spawnY 3, and any other index calls endSelection.
        switch (getTextIndex("shijian")) {
            case 0:
                if (CurrentState.current == 64) {
                    beginSelection(100);
                } else {
                    goToSpawn(4, 3);
                }
                break;

            default:
                endSelection();
                break;
        }
    }

    /**
     * Build level 10
     */
    private void buildStage10() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 11, and spawnY 2 the arrival from stage 12. No
            // goToSpawn call in this class passes spawnY 3 for this stage.
            setMapConfig(spawnX, "tysz", "wuti02", -104, 0, 116, 123, 4, 9, "chengshi");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "tysz", "wuti02", -240, 0, 196, 148, 6, 9, "chengshi");
        } else if (spawnY == 3) {
            setMapConfig(spawnX, "tysz", "wuti02", -44, -320, 124, 228, 5, 9, "chengshi");
        }

        // Add portals
        initSpriteLayer(new int[][]{{213, 58}, {453, 121}, {165, 545}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{245, 188}}, new int[][]{{1, 12}}, new int[]{12}, "/other/box1");

        // Add enemies
        initTextLayer(new int[][]{{228, 446}, {319, 505}, {400, 433}, {129, 174}, {182, 250}, {294, 250}, {347, 194}}, "/other/guai");

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 10
     */
    private void updateStage10() {
        // Indices 0 and 1 always travel; only index 2 reads the story counter. Example: current
        // 120 begins selection 200, while current 121 calls goToScene(2).
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(11, 1);
                break;

            case 1:
                goToSpawn(12, 2);
                break;

            case 2:
                if (CurrentState.current == 20) {
                    beginSelection(100);
                } else if (CurrentState.current == 120) {
                    beginSelection(200);
                } else if (CurrentState.current == 128) {
                    beginSelection(201);
                } else {
                    goToScene(2);
                }
                break;

            default:
                endSelection();
                break;
        }
    }

    /**
     * Build level 11
     */
    private void buildStage11() {
        // Set background
        setMapConfig(spawnX, "nt", "wuti02", 0, 0, 120, 288, 5, 10, "chengshi");

        // Add portal
        initSpriteLayer(new int[][]{{117, 282}}, "/other/exit");
    }

    /**
     * Update level 11
     */
    private void updateStage11() {
        // This is the single exit, to stage 10 at spawnY 1, the setup with the -104, 0 offset.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(10, 1);
                break;
        }
    }

    /**
     * Build level 12
     */
    private void buildStage12() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 13, and spawnY 2 the arrival from stage 10.
            setMapConfig(spawnX, "nting", "wuti02", -92, 0, 124, 105, 4, 11, "chengshi");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "nting", "wuti02", 0, -320, 48, 224, 7, 11, "chengshi");
        }

        // Add portals
        initSpriteLayer(new int[][]{{213, 42}, {25, 519}}, "/other/exit");

        // Add save point
        initMenuLayer(new int[][]{{154, 205}}, "/other/save");

        // Add dynamic objects
        initBattleLayer(new int[][]{{399, 493}}, new int[][]{{1, 7}}, new int[]{13}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{311, 493}, {20, 121}}, new int[][]{{1, 56}, {1, 14}}, new int[]{15, 16}, "/other/box2", "/other/guang");

        // Add enemies
        initTextLayer(new int[][]{{173, 458}, {195, 539}, {392, 509}, {140, 364}, {229, 344}, {180, 286}, {117, 220}, {90, 137}, {254, 244}, {337, 251}, {250, 116}}, "/other/guai");
    }

    /**
     * Update level 12
     */
    private void updateStage12() {
        // Index 0 leads to stage 13 and index 1 back to stage 10 at spawnY 2, its -240, 0 setup.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(13, 1);
                break;

            case 1:
                goToSpawn(10, 2);
                break;
        }
    }

    /**
     * Build level 13
     */
    private void buildStage13() {
        // Set background
        setMapConfig(spawnX, "hhfj", "wuti02", 0, 0, 120, 284, 5, 12, "chengshi");

        // Add portal
        initSpriteLayer(new int[][]{{117, 282}}, "/other/exit");
    }

    /**
     * Update level 13
     */
    private void updateStage13() {
        // This is the single exit, back to stage 12 at spawnY 1. Stage 13, like 6, 11, 16 and 19,
        // has no default and no selection logic.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(12, 1);
                break;
        }
    }

    /**
     * Build level 14
     */
    private void buildStage14() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 15. No goToSpawn call in this class passes spawnY
            // 2 for this stage.
            setMapConfig(spawnX, "tyhs", "wuti02", -220, 0, 116, 155, 4, 13, "shanlu");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "tyhs", "wuti02", 0, -320, 96, 280, 5, 13, "shanlu");
        }

        // Add portals
        if (CurrentState.current >= 86 && CurrentState.current <= 88) {
            // For current 86, 87 or 88, only the {93, 602} entry is passed. The layer then holds
            // one entry instead of two, and that entry moves from second place to first.
            initSpriteLayer(new int[][]{{93, 602}}, "/other/exit");
        } else {
            initSpriteLayer(new int[][]{{333, 90}, {93, 602}}, "/other/exit");
        }

        // Add save point
        initMenuLayer(new int[][]{{317, 246}}, "/other/save");

        // Initialize battle layer
        initBattleLayer(new int[][]{{184, 237}, {359, 459}, {401, 60}}, new int[][]{{2, 4}, {3, 5}, {1, 25}}, new int[]{17, 18, 19}, "/other/box1");

        // Add enemies
        initTextLayer(new int[][]{{217, 497}, {375, 491}, {372, 289}, {211, 281}, {109, 275}, {103, 141}, {105, 56}, {165, 145}, {407, 98}}, "/other/guai");

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 14
     */
    private void updateStage14() {
        // Index 1 tests 46, 88 and 82 in that order. 88 falls inside the 86 to 88 range that
        // shortened the exit list at build time.
        switch (getTextIndex("shijian")) {
            case 0:
                if (CurrentState.current == 52) {
                    beginSelection(101);
                } else {
                    goToSpawn(15, 2);
                }
                break;

            case 1:
                if (CurrentState.current == 46) {
                    beginSelection(100);
                } else if (CurrentState.current == 88) {
                    beginSelection(200);
                } else if (CurrentState.current == 82) {
                    beginSelection(201);
                } else {
                    goToScene(4);
                }
                break;

            default:
                endSelection();
                break;
        }
    }

    /**
     * Build level 15
     */
    private void buildStage15() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 16, and spawnY 2 the arrival from stage 14.
            setMapConfig(spawnX, "sjk", "wuti02", 0, 0, 104, 105, 4, 14, "dongxue");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "sjk", "wuti02", -240, -320, 140, 260, 4, 14, "dongxue");
        }

        // Add portals
        if (CurrentState.current == 84) {
            // At current 84, exactly, the second entry {372, 505} is left out, so only one exit
            // pair is registered.
            initSpriteLayer(new int[][]{{100, 40}}, "/other/exit");
        } else {
            initSpriteLayer(new int[][]{{100, 40}, {372, 505}}, "/other/exit");
        }

        // Add save point
        initMenuLayer(new int[][]{{185, 309}}, "/other/save");

        // Initialize battle layer
        initBattleLayer(new int[][]{{77, 458}, {36, 152}, {137, 250}}, new int[][]{{2, 6}, {1, 13}, {1, 43}}, new int[]{20, 21, 22}, "/other/box1");

        // Add enemies
        initTextLayer(new int[][]{{217, 497}, {132, 498}, {56, 524}, {122, 399}, {119, 334}, {156, 258}, {180, 348}, {256, 355}, {350, 358}, {359, 291}, {375, 80}, {188, 109}}, "/other/guai");

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 15
     */
    private void updateStage15() {
        // Index 0 begins selection 100 at current 48 and otherwise goes to stage 16. Index 1
        // returns to stage 14 at spawnY 1, and any other index calls endSelection.
        switch (getTextIndex("shijian")) {
            case 0:
                if (CurrentState.current == 48) {
                    beginSelection(100);
                } else {
                    goToSpawn(16, 1);
                }
                break;

            case 1:
                goToSpawn(14, 1);
                break;

            default:
                endSelection();
                break;
        }
    }

    /**
     * Build level 16
     */
    private void buildStage16() {
        // Set background
        setMapConfig(spawnX, "ms", "wuti02", 0, 0, 152, 284, 5, 15, "dongxue");

        // Add portal
        initSpriteLayer(new int[][]{{149, 282}}, "/other/exit");
    }

    /**
     * Update level 16
     */
    private void updateStage16() {
        // This is the single exit, back to stage 15 at spawnY 1, the setup with offset 0, 0.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(15, 1);
                break;
        }
    }

    /**
     * Build level 17
     */
    private void buildStage17() {
        // Set background
        if (spawnY == 1) {
            // Both branches use offset 0, 0 and differ only in the numbers after it. Stage 18
            // arrives with spawnY 1, and no goToSpawn in this class passes spawnY 2.
            setMapConfig(spawnX, "lsm", "wuti02", 0, 0, 192, 103, 4, 16, "chengshi");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "lsm", "wuti02", 0, 0, 120, 288, 5, 16, "chengshi");
        }

        // Add portals
        initSpriteLayer(new int[][]{{189, 31}, {117, 282}}, "/other/exit");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{55, 94}, {115, 94}, {55, 144}, {115, 144}}, new int[][]{{1, 22}, {3, 14}, {1, 59}, {3, 15}}, new int[]{23, 24, 25, 26}, "/other/box2", "/other/guang");

        // Add effects
        initEffectLayer(new int[][]{{7, 98, 138, 4, 0, 0, 0, 0, 1, 0}});

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 17
     */
    private void updateStage17() {
        // Index 1 begins selection 100 at current 72 and 101 at 76. Any other value, such as 74,
        // calls goToScene(3).
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(18, 2);
                break;

            case 1:
                if (CurrentState.current == 72) {
                    beginSelection(100);
                } else if (CurrentState.current == 76) {
                    beginSelection(101);
                } else {
                    goToScene(3);
                }
                break;

            default:
                endSelection();
                break;
        }
    }

    /**
     * Build level 18
     */
    private void buildStage18() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 19, and spawnY 2 the arrival from stage 17.
            setMapConfig(spawnX, "dlyc", "wuti02", -100, 0, 118, 126, 4, 17, "dongxue");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "dlyc", "wuti02", -240, -320, 128, 280, 5, 17, "dongxue");
        }

        // Add portals
        initSpriteLayer(new int[][]{{212, 63}, {365, 602}}, "/other/exit");

        // Add save point
        initMenuLayer(new int[][]{{176, 372}}, "/other/save");

        // Initialize battle layer
        initBattleLayer(new int[][]{{400, 278}}, new int[][]{{1, 8}}, new int[]{27}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{34, 232}, {210, 520}}, new int[][]{{1, 50}, {1, 62}}, new int[]{28, 29}, "/other/box2", "/other/guang");

        // Add enemies
        initTextLayer(new int[][]{{359, 429}, {408, 350}, {364, 288}, {283, 306}, {297, 221}, {373, 177}, {404, 98}, {68, 94}, {160, 267}, {192, 428}, {137, 381}, {47, 386}, {56, 293}, {86, 456}, {92, 530}, {141, 584}, {211, 548}}, "/other/guai");
    }

    /**
     * Update level 18
     */
    private void updateStage18() {
        // Index 0 leads to stage 19, and index 1 returns to stage 17 at spawnY 1.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(19, 1);
                break;

            case 1:
                goToSpawn(17, 1);
                break;
        }
    }

    /**
     * Build level 19
     */
    private void buildStage19() {
        // Set background
        setMapConfig(spawnX, "dlerc", "wuti02", 0, 0, 64, 288, 5, 18, "dongxue");

        // Add portal
        initSpriteLayer(new int[][]{{61, 282}}, "/other/exit");
    }

    /**
     * Update level 19
     */
    private void updateStage19() {
        // This is the single exit, back to stage 18 at spawnY 1, the setup with the -100, 0
        // offset.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(18, 1);
                break;
        }
    }

    /**
     * Build level 20
     */
    private void buildStage20() {
        // Set background
        if (spawnY == 1) {
            // Stage 25 arrives with spawnY 1. No goToSpawn call in this class passes spawnY 2 for
            // this stage.
            setMapConfig(spawnX, "jzs", "wuti02", -44, 0, 116, 93, 4, 19, "shanlu");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "jzs", "wuti02", -236, -320, 116, 280, 5, 19, "shanlu");
        }

        // Add portals
        initSpriteLayer(new int[][]{{157, 26}, {349, 602}}, "/other/exit");

        // Add save point
        initMenuLayer(new int[][]{{220, 119}}, "/other/save");

        // Initialize battle layer
        initBattleLayer(new int[][]{{269, 490}, {386, 154}}, new int[][]{{1, 9}, {2, 10}}, new int[]{30, 31}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{16, 371}}, new int[][]{{1, 44}}, new int[]{32}, "/other/box2", "/other/guang");

        // Add enemies
        initTextLayer(new int[][]{{192, 520}, {97, 535}, {150, 434}, {149, 338}, {244, 347}, {394, 254}, {363, 169}, {271, 166}, {130, 180}, {204, 150}, {155, 107}}, "/other/guai");

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 20
     */
    private void updateStage20() {
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(25, 2);
                break;

            case 1:
                // -100, -9 and 110 all begin selection 202. Each test is an exact match, so a
                // value such as -10 falls through to goToScene(1).
                if (CurrentState.current == 100) {
                    beginSelection(200);
                } else if (CurrentState.current == 104) {
                    beginSelection(201);
                } else if (CurrentState.current == -100) {
                    beginSelection(202);
                } else if (CurrentState.current == -9) {
                    beginSelection(202);
                } else if (CurrentState.current == 110) {
                    beginSelection(202);
                } else {
                    goToScene(1);
                }
                break;

            default:
                endSelection();
                break;
        }
    }

    /**
     * Build level 21
     */
    private void buildStage21() {
        // Set background
        setMapConfig(spawnX, "zql", "wuti02", 0, -320, 80, 236, 4, 20, "dongxue");

        // Initialize battle layer
        initBattleLayer(new int[][]{{97, 425}}, new int[][]{{1, 11}}, new int[]{33}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{82, 60}, {370, 188}}, new int[][]{{1, 51}, {1, 39}}, new int[]{34, 35}, "/other/box2", "/other/guang");

        // Add enemies
        initTextLayer(new int[][]{{256, 500}, {185, 482}, {117, 477}, {61, 540}, {344, 517}, {408, 502}, {403, 402}, {406, 295}, {429, 224}, {410, 100}, {354, 31}, {250, 19}, {153, 33}, {114, 106}, {83, 53}, {65, 143}, {37, 217}, {98, 291}, {181, 328}}, "/other/guai");
    }

    /**
     * Build level 24
     */
    private void buildStage24() {
        // Stage 24 builds only its map. It adds no layers, attaches no script dialog and has no
        // tick handler.
        setMapConfig(spawnX, "gst", "wuti02", 0, 0, 112, 288, 5, 23, "shanlu");
    }

    /**
     * Build level 23
     */
    private void buildStage23() {
        // Stage 23 tests no spawnY, so the arrival from stage 22, which passes spawnY 2, uses this
        // single setup.
        setMapConfig(spawnX, "jtj", "wuti02", -192, -320, 114, 272, 5, 22, "shanlu");
        initSpriteLayer(new int[][]{{301, 602}}, "/other/exit");
        // The "/other/save" layer is set up only in stages 3, 9, 12, 14, 15, 18, 20 and 23, each
        // time with one coordinate pair.
        initMenuLayer(new int[][]{{152, 300}}, "/other/save");
        // Across all stages, the id arrays given to initBattleLayer and initDialogLayer hold
        // distinct values from 0 to 44, with 14 unused; 36 and 37 here follow stage 21's 33 to 35.
        // In every call, the three arrays have equal length and line up by index.
        initBattleLayer(new int[][]{{112, 296}, {395, 271}}, new int[][]{{2, 12}, {2, 13}}, new int[]{36, 37}, "/other/box1");
        // The dialog layer takes two resource paths, "/other/box2" and "/other/guang", where the
        // battle layer takes only "/other/box1". Its id continues the sequence at 38.
        initDialogLayer(new int[][]{{265, 70}}, new int[][]{{1, 47}}, new int[]{38}, "/other/box2", "/other/guang");
        // Every initTextLayer call in this class uses "/other/guai", and every initSpriteLayer
        // call uses "/other/exit"; only the coordinate lists differ.
        initTextLayer(new int[][]{{121, 513}, {79, 468}, {72, 405}, {136, 332}, {261, 304}, {383, 311}, {343, 235}, {319, 125}, {249, 122}}, "/other/guai");
    }

    /**
     * Index 0 returns to stage 22 at spawnY 1, the arrival that builds that stage with offset 0,
     * 0. With no default, other indices leave the stage idle.
     */
    private void updateStage23() {
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(22, 1);
                break;
        }
    }

    /**
     * Build level 22
     */
    private void buildStage22() {
        // Set background
        if (spawnY == 1) {
            // spawnY 1 is the arrival from stage 23. No goToSpawn call in this class passes spawnY
            // 2 for this stage.
            setMapConfig(spawnX, "lxj", "wuti02", 0, 0, 112, 100, 4, 21, "yewai");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "lxj", "wuti02", 0, -320, 112, 276, 5, 21, "yewai");
        }

        // Add portals
        initSpriteLayer(new int[][]{{109, 26}, {109, 602}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{112, 502}, {385, 363}}, new int[][]{{2, 13}, {1, 14}}, new int[]{39, 40}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{396, 107}, {59, 220}}, new int[][]{{1, 29}, {1, 53}}, new int[]{41, 42}, "/other/box2", "/other/guang");

        // Add enemies
        initTextLayer(new int[][]{{226, 545}, {322, 496}, {274, 419}, {192, 387}, {87, 365}, {76, 257}, {283, 120}, {389, 135}, {181, 97}, {278, 288}}, "/other/guai");

        // Add effects
        initEffectLayer(new int[][]{{41, 185, 530, 0, 0, 0, 0, 0, 1, 30}});

        // Attach script dialog
        attachScriptDialog();
    }

    /**
     * Update level 22
     */
    private void updateStage22() {
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(23, 2);
                break;

            case 1:
                // Here the lowest scene id, 0, is used by this one stage.
                goToScene(0);
                break;
        }
    }

    /**
     * Build level 25
     */
    private void buildStage25() {
        // Set background
        if (spawnY == 1) {
            // Both arrivals share offset -100, 0 and width 116, and differ only in 172 versus 284
            // and 4 versus 5. Stage 20 arrives with spawnY 2.
            setMapConfig(spawnX, "jzsd", "wuti02", -100, 0, 116, 172, 4, 24, "shanlu");
        } else if (spawnY == 2) {
            setMapConfig(spawnX, "jzsd", "wuti02", -100, 0, 116, 284, 5, 24, "shanlu");
        }

        // Add portals
        initSpriteLayer(new int[][]{{214, 282}}, "/other/exit");

        // Initialize battle layer
        initBattleLayer(new int[][]{{432, 160}}, new int[][]{{1, 10}}, new int[]{43}, "/other/box1");

        // Initialize dialog layer
        initDialogLayer(new int[][]{{19, 50}}, new int[][]{{1, 41}}, new int[]{44}, "/other/box2", "/other/guang");

    }

    /**
     * Update level 25
     */
    private void updateStage25() {
        // Index 0 is the only goToSpawn call in this class that reaches stage 21, at spawnY 1, a
        // stage that tick does not handle. Index 1 returns to stage 20 at spawnY 1.
        switch (getTextIndex("shijian")) {
            case 0:
                goToSpawn(21, 1);
                break;

            case 1:
                goToSpawn(20, 1);
                break;
        }
    }
}
