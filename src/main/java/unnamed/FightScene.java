/*
 * Runs a turn-based battle between an array of allies and an array of enemies, with subclasses
 * supplying the units, layout, menu and per-frame fight drawing through abstract hooks. The
 * constructor calls onInit and then initAll, which loads images and sprites, lets the subclass
 * prepare the fight, totals rewards and builds a speed-sorted turn order. Each frame, paint picks
 * the next actor through advanceTurn, draws the status bar and the depth-sorted units, then
 * dispatches on stageStep to the menu, target selection, results or end flow. Key and pointer
 * handlers only raise flags such as confirmPressed, which the painting methods read and clear on a
 * later frame. Optional start and end scripts share one line index and take over drawing and input
 * while they are active.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses must have allies and enemies filled by the time initAll reaches computeBonuses,
 * because that step, buildTurnOrder and every painting method index into both arrays without null
 * checks.
 */
public abstract class FightScene {
    // References
    public ItemData      sequencer;
    /**
     * Owning screen; supplies the three ally role ids, the stage id, sound through midlet, and the
     * stateChanged and nextState pair that the result and defeat flows write to leave the battle.
     */
    public GameScreen2   host;

    public BattleUnit[]  allies;        // Ally units in battle.
    public Monster[]     enemies;       // Enemy units in battle.

    // Rendering assets
    public Image         bodyImage;
    public Image         shadowImage;
    public Image         numberImage;
    public Image         chevronImage;  // Selection marker drawn above units.
    public Image         woImage;
    public Image         num1Image;
    public Image         num2Image;
    public Image         bjImage;
    /**
     * Message box that receives key and pointer input while stageStep is 7 and draws the stage
     * name in step 2 of the defeat flow until it reports completion.
     */
    public MessageBox    effects;

    /**
     * Flash played over units while showUnitFlash or showTeamFlash is set; paintUnits advances it
     * each frame and resets it to action 0 once it reaches its second-to-last frame.
     */
    public Sprite        djSprite;
    /**
     * Played while showWoEffect is set; paintUnits resets it to action 0 and clears the flag when
     * it reaches its second-to-last frame.
     */
    public Sprite        swSprite;

    /**
     * When set, paintUnits draws paintEffect for each enemy at its depth and, once djSprite
     * finishes, clears effectShown on every enemy before dropping this flag.
     */
    public boolean       showUnitFlash;
    /**
     * Ally counterpart of showUnitFlash: draws paintEffect for allies and clears each ally's
     * showEffect when djSprite finishes.
     */
    public boolean       showTeamFlash;

    public boolean       showWoEffect;

    // Battle turn flow
    public int[][]       slotTable         = new int[3][2];
    public int[][]       slotCoords        = new int[5][2];
    public int           selectedAlly;  // Current acting ally unit index.
    public int           selectedEnemy; // Current acting or targeted enemy unit index.
    public int[][]       turnOrder;     // Rows of [type (0 ally, 1 enemy), unit index].
    /**
     * Starting at -1 makes the first advanceTurn land on entry 0.
     */
    public int           turnCursor        = -1; // Current index in turn order.
    /**
     * advanceTurn does nothing until this is true and clears it on each call that gets past the
     * check, so it must be set again before the next actor is chosen.
     */
    public boolean       turnPending;   // Next actor needs to be chosen.

    // Skill selection
    public String[]      optionTexts;   // Displayed skill names with levels.
    public String[]      optionCosts;   // Cost values for skills.
    public String[]      optionIndices; // Skill indices as strings.
    public int           currentRealm;  // Role id of the acting ally.

    // Resolved skill values
    public int           damage;
    /**
     * Skill type read from DeckStore; type 4 sends selection to allies (stageStep 4) and every
     * other type to enemies (stageStep 2).
     */
    public int           skillType;
    public int           skillCost;
    public int           skillBonus;
    public int           skillRangeA;
    public int           skillRangeB;
    public int           skillGroup;
    public Sprite        effectSprite;
    /**
     * Row of DataTables.rawInts whose first column names the current effect sprite files; set only
     * by loadEffectSprite.
     */
    public int           dataRow;

    public int           selectionCount;  // How many targets are selected at once.
    /**
     * True for skills picked from the menu, so every highlighted unit is copied into targetIds;
     * startAttack sets it false so an item acts on one ally.
     */
    public boolean       groupMode;
    /**
     * Index of the chosen skill within the acting ally's skill list, stored by applySkill.
     */
    public int           selectedOption;

    // Target selection
    public String        skillName;
    public int[]         targetIds;     // Selected target unit indices.

    // Rewards / results
    public int           rewardLevel;
    public int           rewardGold;
    public int           rewardExp;
    public boolean       resultPending;  // Set once all enemies are finished.
    public boolean       storyBattle; // Enemy names are drawn in red.

    /**
     * While true, paint fills the screen black and draws only the acting ally and enemy, skipping
     * the status bar, other units and menus.
     */
    public boolean       flashBlack;
    public Sprite        flashSprite;

    /**
     * Decides draw order at a shared depth: enemies before allies when true, allies before enemies
     * when false; it also orders the two actors during the black flash.
     */
    public boolean       playerFirst;

    /**
     * Defeat-flow step: 0 decides the path, 1 restores the party and leaves, 2 shows the stage
     * name and then leaves.
     */
    public int           resultStep;    // Step of the defeat / end flow.
    /**
     * Sampled once from isFinished in initAll; in the defeat flow it chooses between restoring the
     * party and showing the stage name.
     */
    public boolean       finished;

    /**
     * Moves one pixel per frame between -2 and 2, giving an eight-frame bob cycle.
     */
    public int           bobOffset;     // Idle bob offset for the selection marker.
    public boolean       bobUp;         // Bob direction flag.
    public int           attackIndex;
    /**
     * When null, the next getEnemyTargets or getAllyTargets call rebuilds it as 0 to
     * selectionCount-1.
     */
    public int[]         activeIndices; // Currently highlighted target indices.
    /**
     * Values used here: 0 waits with input ignored, 1 hands input to the subclass menu, 2 selects
     * enemies, 4 selects allies, 5 skips battlefield drawing, 6 shows results, 7 forwards input to
     * the message box, 8 runs the end script or the defeat flow.
     */
    public int           stageStep;     // Current battle screen state.

    public final int     enemyTargetStep     = 2;
    /**
     * paintStatusBar maps 0 to 12 and 30 to texts; 3 shows the custom caption, and 9 or any
     * unmapped value shows an empty bar.
     */
    public int           captionKind;   // Which text the status bar shows.
    /**
     * Shown only when captionKind is 3; set through setStatusText.
     */
    private String       caption;       // Custom status bar text.
    public final int     singleTarget       = 1;
    /**
     * Stays 0 until paintResults has built resultLines and paid out rewards, so that work happens
     * on one frame only.
     */
    public int           rewardBuilt;

    // Input flags
    public boolean       upPressed;
    public boolean       downPressed;
    public boolean       leftPressed;
    public boolean       rightPressed;
    public boolean       confirmPressed;
    public boolean       cancelPressed;

    /**
     * Text drawn by the message box in step 2 of the defeat flow.
     */
    public String        stageName;
    public String[]      nameTexts;
    /**
     * Needs at least four entries: 0 to 2 prefix the level, gold and exp totals, 3 prefixes each
     * item drop line.
     */
    public String[]      rewardTexts;
    public String[]      bonusTexts;
    public String[]      itemTexts;
    /**
     * paintStatusBar reads indices 0 to 6, so at least seven entries are required.
     */
    public String[]      captionTexts;
    /**
     * Lines of the result panel, filled once by paintResults.
     */
    public Vector        resultLines;
    public Sprite        arrowSprite;

    private int[][]      slotMatrixCopy; // Item pool for battle drops.

    /**
     * Set after the first resultPending frame has sent living allies to state 10 and marked dead
     * ones finished.
     */
    public boolean       finishStarted;
    public boolean       damageShown;
    public boolean       flashing;
    public boolean       skipToEnd;
    /**
     * Index 1 follows the level number in skill option texts; indices 0 and 1 surround the new
     * level in a level-up line.
     */
    public String[]      extraTexts;
    public String        suffix;
    /**
     * Set when gainExp returns 0 for an ally below UnitStats.threshold; it gates the prompt shown
     * when the results panel is dismissed.
     */
    public boolean       needsRetry;
    /**
     * Menu row passed to selectOption; applySkill reads the skill through it.
     */
    public int           selectedRow;

    /**
     * Rows of [speaker name, text, bubble flag]; flag "0" selects one bubble style and any other
     * value the other.
     */
    public String[][]    storyLines;
    public boolean       storyActive;
    public String[][]    endLines;
    public boolean       endActive;
    /**
     * Set once the end script's speaker check has run; cleared only by resetScript.
     */
    public boolean       endPrepared;

    // Text rendering
    public final int     charsPerLine;  // How many glyphs fit on one line of dialog text.
    public int           storyIndex;    // Current script line index.
    private int          textOffset;    // Current character offset for paged text.
    private boolean      lineEndReached; // True when the current line has been fully shown.
    public boolean       textReady;     // True while text is shown and waiting for input.
    public boolean       advanceRequested; // Advance to the next line.
    private int          penX;          // X advance cursor for text drawing.
    private int          penY;          // Y advance cursor for text drawing.

    /**
     * The glyph-count formula reserves two wide glyphs plus 10 pixels; for example, a 240-pixel
     * screen and 12-pixel glyphs give (240 - 24 - 10) / 12 = 17 glyphs per line.
     */
    public FightScene(final GameScreen2 gs) {
        resultLines      = new Vector();
        needsRetry       = false;
        charsPerLine     = (DeviceConfig.screenWidth - (DeviceConfig.font.charWidth('国') * 2) - 10) / DeviceConfig.font.charWidth('国');
        penX             = 0;
        penY             = 0;
        this.host        = gs;

        // onInit runs before any asset is loaded, so state it sets is already visible to
        // prepareFight and the other hooks called from initAll.
        onInit();

        initAll();
    }

    public abstract void onInit();

    public abstract int getMode();

    public abstract void prepareFight();

    public abstract String getTitle();

    public abstract int[] getStoryBattleStates();

    public abstract boolean isFinished();

    public abstract void paintBackground(Graphics g);

    public abstract void release();

    public abstract void initSpecials();

    public abstract void initLayout();

    /**
     * Copies each array element by element into new arrays, so later changes to the caller's
     * arrays do not reach the scene; none of the array arguments may be null.
     */
    public final void setupTexts(String name, String[] names, String[] rewards, String[] bonuses, String[] items, String[] captions, String[] extras, String suffix) {
        this.stageName = name;
        this.nameTexts = new String[names.length];
        this.rewardTexts = new String[rewards.length];
        this.bonusTexts = new String[bonuses.length];
        this.itemTexts = new String[items.length];
        this.captionTexts = new String[captions.length];
        this.extraTexts = new String[extras.length];

        int i;
        for(i = 0; i < names.length; ++i) {
            this.nameTexts[i] = names[i];
        }

        for(i = 0; i < rewards.length; ++i) {
            this.rewardTexts[i] = rewards[i];
        }

        for(i = 0; i < bonuses.length; ++i) {
            this.bonusTexts[i] = bonuses[i];
        }

        for(i = 0; i < items.length; ++i) {
            this.itemTexts[i] = items[i];
        }

        for(i = 0; i < captions.length; ++i) {
            this.captionTexts[i] = captions[i];
        }

        for(i = 0; i < extras.length; ++i) {
            this.extraTexts[i] = extras[i];
        }

        this.suffix = suffix;
    }

    /**
     * The background pair is chosen by getMode, so each mode needs a matching image and its "a"
     * variant.
     */
    private void loadImages() {
        this.bodyImage    = DrawUtil.loadImage("/fight/bei"   + getMode());
        this.shadowImage  = DrawUtil.loadImage("/fight/bei"   + getMode() + "a");
        this.numberImage  = DrawUtil.loadImage("/ui/num");
        this.chevronImage = DrawUtil.loadImage("/fight/ch");
        this.num1Image    = DrawUtil.loadImage("/fight/num1");
        this.num2Image    = DrawUtil.loadImage("/fight/num2");
        this.bjImage      = DrawUtil.loadImage("/fight/bj");
        this.woImage      = DrawUtil.loadImage("/fight/wo");
    }

    /**
     * The order matters: hooks run before computeBonuses and buildTurnOrder because those read
     * allies and enemies, and loadScene and the looping title sound come last.
     */
    public final void initAll() { // Initialize the full battle scene.
        loadImages();

        this.djSprite    = new Sprite("/xg/dj.sprite", "/xg/dj.png");
        this.swSprite    = new Sprite("/xg/sw.sprite", "/xg/sw.png");
        this.arrowSprite = new Sprite("/other/al.sprite", "/other/al.png");

        this.effects     = new MessageBox();

        // storyBattle is tested after prepareFight, so a subclass must return its story states
        // from getStoryBattleStates by then.
        this.prepareFight();

        this.storyBattle = matchesCurrent(getStoryBattleStates());

        this.initSpecials();

        this.initLayout();

        // finished is read only here; later changes in isFinished are not seen by the defeat flow.
        finished = isFinished();

        this.sequencer = new ItemData(this);

        computeBonuses();

        buildTurnOrder();

        loadScene();

        this.host.midlet.playSound(getTitle(), true);
    }

    public final int getStage() {
        return host.stageId;
    }

    /**
     * ORs every comparison instead of stopping at the first hit; an empty array gives false.
     */
    private static boolean matchesCurrent(int[] states) {
        boolean result = false;

        for(int i = 0; i < states.length; i++) {
            result |= (states[i] == CurrentState.current);
        }

        return result;
    }

    /**
     * Values pass through Vectors as decimal strings and are parsed back to int. The result lists
     * allies and enemies by descending speed, and ties go to the unit added earlier, which means
     * allies before enemies.
     */
    public final void buildTurnOrder() { // Build the turn order table from unit speeds.
        Vector turnValues  = new Vector();
        Vector keyIndices = new Vector();
        Vector typesTable = new Vector();

        // Collect all units into parallel lists (speed, unit index, unit type).
        for (int i = 0; i < allies.length; i++) {
            turnValues.addElement(new StringBuffer(String.valueOf(UnitStats.speed[allies[i].slot])).toString());
            keyIndices.addElement(new StringBuffer(String.valueOf(i)).toString());
            typesTable.addElement("0"); // 0 = ally unit.
        }

        for (int i = 0; i < enemies.length; i++) {
            turnValues.addElement(new StringBuffer(String.valueOf(enemies[i].speed)).toString());
            keyIndices.addElement(new StringBuffer(String.valueOf(i)).toString());
            typesTable.addElement("1"); // 1 = enemy unit.
        }

        // Key = speed * 10 + reverse position, so earlier entries win ties.
        for (int i = 0; i < turnValues.size(); i++) {
            turnValues.setElementAt(new StringBuffer(
                    String.valueOf(Integer.parseInt(turnValues.elementAt(i).toString()) * 10 + (turnValues.size() - i))).toString(), i);
        }

        // Rows: [key, unit index, unit type].
        int turnInfo[][] = new int[turnValues.size()][3];
        this.turnOrder     = new int[turnValues.size()][2];

        for (int i = 0; i < turnInfo.length; i++) {
            turnInfo[i][0] = Integer.parseInt(turnValues.elementAt(i).toString());
            turnInfo[i][1] = Integer.parseInt(keyIndices.elementAt(i).toString());
            turnInfo[i][2] = Integer.parseInt(typesTable.elementAt(i).toString());
        }

        // Sort the keys in descending order and record the matching rows.
        Vector sortedIndices = new Vector();
        int    keys[]         = new int[turnInfo.length];

        for (int i = 0; i < keys.length; i++) {
            keys[i] = turnInfo[i][0];
        }

        // Each pass of the outer loop swaps the largest remaining key into keys[i] and then
        // appends the row holding that key, so sortedIndices comes out in descending key order.
        for (int i = 0; i < keys.length; i++) {
            for (int j = i + 1; j < keys.length; j++) {
                if (keys[j] > keys[i]) {
                    int temp = keys[j];
                    keys[j] = keys[i];
                    keys[i] = temp;
                }
            }

            for (int j = 0; j < turnInfo.length; j++) {
                if (turnInfo[j][0] == keys[i]) {
                    sortedIndices.addElement(new StringBuffer(String.valueOf(j)).toString());
                }
            }
        }

        // Unit type goes to column 0 and unit index to column 1, matching how advanceTurn reads
        // turnOrder.
        for (int i = 0; i < sortedIndices.size(); i++) {
            this.turnOrder[i][1] = turnInfo[Integer.parseInt(sortedIndices.elementAt(i).toString())][1]; // unit index.
            this.turnOrder[i][0] = turnInfo[Integer.parseInt(sortedIndices.elementAt(i).toString())][2]; // type.
        }

        this.turnPending = true;
    }

    /**
     * Checks run in a fixed order: a forced end first, then victory, then defeat, so when both
     * sides are gone the battle counts as won.
     */
    private void advanceTurn() { // Choose the next actor; handle win/loss checks.
        if (!turnPending) {
            return;
        }

        // skipToEnd only sets the victory caption and clears itself; it does not set
        // resultPending.
        if (skipToEnd) {
            captionKind = 11;
            skipToEnd = false;
            turnPending = false;
            return;
        }

        turnPending = false;

        // All enemies finished.
        boolean aliveEnemyLeft = false;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].finished) {
                continue;
            }
            aliveEnemyLeft = true;
        }
        if (!aliveEnemyLeft) {
            captionKind    = 11;
            resultPending = true;
            host.midlet.playSound("sl", false);
            host.midlet.applyVolume();
            return;
        }

        // All allies dead.
        boolean aliveAllyLeft = false;
        for (int i = 0; i < allies.length; i++) {
            if (allies[i].dead) {
                continue;
            }
            aliveAllyLeft = true;
        }
        if (!aliveAllyLeft) {
            captionKind    = 12;
            stageStep = 8;
            return;
        }

        // Step to the next entry in turnOrder, skipping dead units.
        if (turnCursor++ == turnOrder.length - 1) {
            turnCursor = 0;
        }

        // Skips dead allies and finished enemies with the same wrap rule; the checks above
        // guarantee at least one living unit on each side, so the loop stops.
        while ((turnOrder[turnCursor][0] == 0 && allies[turnOrder[turnCursor][1]].dead)
                || (turnOrder[turnCursor][0] == 1 && enemies[turnOrder[turnCursor][1]].finished)) {
            if (turnCursor++ == turnOrder.length - 1) {
                turnCursor = 0;
            }
        }

        // The chosen actor is put in state 1 (ally) or 7 (enemy) and its index is stored so
        // painting and captions refer to it.
        if (turnOrder[turnCursor][0] == 0) // ally unit.
        {
            allies[turnOrder[turnCursor][1]].state = 1;
            selectedAlly         = turnOrder[turnCursor][1];
        } else {
            enemies[turnOrder[turnCursor][1]].state = 7;
            selectedEnemy          = turnOrder[turnCursor][1];
        }
    }

    /**
     * Draws units in ascending sprite y, so units lower on screen overlap those above. The acting
     * ally or enemy may add extra depth values for its skill or attack layers, which are drawn
     * interleaved at those depths.
     */
    private void paintUnits(Graphics g) {
        Vector vector = new Vector();

        int idsTable[];
        int i;
        int j;

        // Every unit's y becomes a depth key; identical values are merged below.
        for (i = 0; i < enemies.length; i++) {
            vector.addElement(new StringBuffer(String.valueOf(enemies[i].sprite.y)).toString());
        }

        for (i = 0; i < allies.length; i++) {
            vector.addElement(new StringBuffer(String.valueOf(allies[i].sprite.y)).toString());
        }

        // Extra depth layers of the acting ally.
        if (allies[selectedAlly].state == 8) {
            if (allies[selectedAlly].stepState != 0
                    && allies[selectedAlly].stepState != -1
                    && allies[selectedAlly].stepState != -2) {
                allies[selectedAlly].collectEnemyPositions(vector);
            }
        } else if (allies[selectedAlly].state == 9 && allies[selectedAlly].stepState == 1) {
            allies[selectedAlly].collectAllyPositions(vector);
        }

        // Extra depth layers of the acting enemy.
        if (enemies[selectedEnemy].state == 2) {
            if (enemies[selectedEnemy].phase > 1) {
                enemies[selectedEnemy].addAttackLayers(vector);
            }
        } else if (enemies[selectedEnemy].state == 18 && enemies[selectedEnemy].phase == 2) {
            enemies[selectedEnemy].addSkillLayers(vector);
        }

        idsTable = new int[vector.size()];
        for (i = 0; i < idsTable.length; i++) {
            idsTable[i] = Integer.parseInt(vector.elementAt(i).toString());
        }

        // Remove duplicate depths.
        for (i = 0; i < idsTable.length; i++) {
            for (j = 0; j < idsTable.length; j++) {
                if (idsTable[i] == idsTable[j] && j != i) {
                    idsTable[j] = -1;
                }
            }
        }

        // Sort ascending and draw in depth order.
        for (i = 0; i < idsTable.length; i++) {
            for (j = i + 1; j < idsTable.length; j++) {
                if (idsTable[j] < idsTable[i]) {
                    int temp = idsTable[j];
                    idsTable[j] = idsTable[i];
                    idsTable[i] = temp;
                }
            }

            // At one depth, playerFirst puts enemies under allies; flash effects are drawn after
            // both sides at that depth.
            if (playerFirst) {
                for (j = 0; j < enemies.length; j++) {
                    if (idsTable[i] == enemies[j].sprite.y) {
                        enemies[j].paint(g);
                    }
                }

                for (j = 0; j < allies.length; j++) {
                    if (idsTable[i] == allies[j].sprite.y) {
                        allies[j].paint(g);
                    }
                }

                if (showUnitFlash) {
                    for (j = 0; j < enemies.length; j++) {
                        if (idsTable[i] == enemies[j].sprite.y) {
                            enemies[j].paintEffect(g);
                        }
                    }
                }

                if (showTeamFlash) {
                    for (j = 0; j < allies.length; j++) {
                        if (idsTable[i] == allies[j].sprite.y) {
                            allies[j].paintEffect(g);
                        }
                    }
                }
            } else {
                for (j = 0; j < allies.length; j++) {
                    if (idsTable[i] == allies[j].sprite.y) {
                        allies[j].paint(g);
                    }
                }

                for (j = 0; j < enemies.length; j++) {
                    if (idsTable[i] == enemies[j].sprite.y) {
                        enemies[j].paint(g);
                    }
                }

                if (showUnitFlash) {
                    for (j = 0; j < enemies.length; j++) {
                        if (idsTable[i] == enemies[j].sprite.y) {
                            enemies[j].paintEffect(g);
                        }
                    }
                }

                if (showTeamFlash) {
                    for (j = 0; j < allies.length; j++) {
                        if (idsTable[i] == allies[j].sprite.y) {
                            allies[j].paintEffect(g);
                        }
                    }
                }
            }

            // Extra layers of the acting units at this depth.
            if (allies[selectedAlly].state == 8) {
                if (allies[selectedAlly].stepState != 0
                        && allies[selectedAlly].stepState != -1
                        && allies[selectedAlly].stepState != -2) {
                    allies[selectedAlly].paintSkillLayer(idsTable[i], g);
                }
            } else if (allies[selectedAlly].state == 9 && allies[selectedAlly].stepState == 1) {
                allies[selectedAlly].paintSupportLayer(idsTable[i], g);
            }

            if (enemies[selectedEnemy].state == 2) {
                if (enemies[selectedEnemy].phase > 1) {
                    enemies[selectedEnemy].drawAllyAt(idsTable[i], g);
                }
            } else if (enemies[selectedEnemy].state == 18 && enemies[selectedEnemy].phase == 2) {
                enemies[selectedEnemy].drawEnemyAt(idsTable[i], g);
            }
        }

        // Hit effects of all units are drawn after the depth pass, so they sit above every sprite.
        for (i = 0; i < enemies.length; i++) {
            enemies[i].drawHitEffects(g);
        }

        for (i = 0; i < allies.length; i++) {
            allies[i].drawHitEffects(g);
        }

        // The effect ends one frame early, when it reaches the second-to-last frame, and is
        // rewound to action 0 for the next use.
        if (showWoEffect) {
            if (swSprite.frame == (swSprite.getFrameCount() - 2)) {
                swSprite.setAction(0);
                showWoEffect = false;
            } else {
                swSprite.update();
            }
        }

        // djSprite is advanced before the frame test, so both flash flags end on the same frame
        // that reaches the second-to-last frame.
        if (showUnitFlash || showTeamFlash) {
            djSprite.update();
            if (djSprite.frame == (djSprite.getFrameCount() - 2)) {
                if (showTeamFlash) {
                    for (i = 0; i < allies.length; i++) {
                        if (!allies[i].showEffect) {
                            continue;
                        }
                        allies[i].showEffect = false;
                    }
                }

                if (showUnitFlash) {
                    for (i = 0; i < enemies.length; i++) {
                        if (!enemies[i].effectShown) {
                            continue;
                        }
                        enemies[i].effectShown = false;
                    }
                }

                djSprite.setAction(0);
                showUnitFlash = false;
                showTeamFlash = false;
            }
        }
    }

    /**
     * Called once per frame; besides drawing, it moves battle state forward through advanceTurn,
     * the result transition and the screen methods, which also consume input flags.
     */
    public final void paint(Graphics g) { // Render the current battle frame and the active screen state.
        int j;

        // Victory takes two phases: the first frame sends living allies to state 10 and marks dead
        // ones finished; later frames wait until every ally is finished, then switch to the
        // results screen.
        if (resultPending) {
            if (finishStarted) {
                boolean allFinished = true;

                for (j = 0; j < allies.length; j++) {
                    if (!allies[j].finished) {
                        allFinished = false;
                    }
                }

                if (allFinished) {
                    stageStep = 6;
                    resultPending = false;
                }
            } else {
                for (j = 0; j < allies.length; j++) {
                    if (!allies[j].dead) {
                        allies[j].state = 10;
                    } else {
                        allies[j].finished = true;
                    }
                }

                finishStarted = true;
            }
        }

        // stageStep 5 skips the background, turn logic and units, leaving only the script or
        // screen handling below.
        if (this.stageStep != 5) {
            paintBackground(g);

            // Turn selection is paused while the start script is shown.
            if (!storyActive) {
                advanceTurn();
            }

            // The black flash returns early, so no menu or script is drawn on these frames.
            if (flashBlack) {
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);

                if (playerFirst) {
                    enemies[selectedEnemy].paint(g);
                    allies[selectedAlly].paint(g);
                    return;
                }

                allies[selectedAlly].paint(g);
                enemies[selectedEnemy].paint(g);
                return;
            }

            if (!storyActive) {
                paintStatusBar(g);
            }

            paintUnits(g);
        }

        // While the start script runs, it replaces every screen below; finishing it resets the
        // shared line index.
        if (storyActive) {
            if (paintScript(g, true)) {
                resetScript();
                storyActive = false;
            }

            return;
        }

        // stageStep 0 is used while an action plays out, so nothing else is drawn or handled.
        if (stageStep < 1) {
            return;
        }

        switch (stageStep) {
            case 1:
                render(g);
                return;

            case 2:
                paintTargetSelect(g);
                UiRenderer.drawLeftButton(g, 4);
                UiRenderer.drawRightButton(g, 0);
                return;

            case 4:
                paintAllyTargetSelect(g);
                UiRenderer.drawLeftButton(g, 4);
                UiRenderer.drawRightButton(g, 0);
                return;

            case 7:
                return;

            case 6:
                paintResults(g);
                return;

            // The end script has priority over the defeat flow; once it completes, later frames
            // reach updateResultState.
            case 8:
                if (endActive) {
                    if (paintScript(g, false)) {
                        resetScript();
                        endActive = false;
                        return;
                    }

                    break;
                }

                updateResultState(g);
                break;

            default:
                break;
        }
    }

    /**
     * Returns stageStep to 1 on cancel or to 0 after confirm, then calls onTurnEnd so the subclass
     * can follow the chosen action.
     */
    private void paintAllyTargetSelect(Graphics g) { // Ally target selection (stageStep == 4).
        int i;

        // getAllyTargets also processes direction input; the first call each frame consumes the
        // flags, so the repeated calls below see the same selection.
        for (i = 0; i < getAllyTargets().length; i++) {
            drawUnitMarker(g, allies[getAllyTargets()[i]].sprite);
        }

        // Bob runs 0,1,2,1,0,-1,-2,-1 and so on, one pixel per frame.
        if (bobUp) {
            bobOffset++;
            if (bobOffset == 2) {
                bobUp = false;
            }
        } else {
            bobOffset--;
            if (bobOffset == -2) {
                bobUp = true;
            }
        }

        // Cancel returns to the menu (stageStep 1) with caption 0.
        if (cancelPressed) {
            captionKind = 0;
            stageStep    = 1;
            cancelPressed   = false;
        } else {
            if (confirmPressed) {
                // A group skill copies every highlighted ally into targetIds; both paths put the
                // actor in state 9.
                if (groupMode) {
                    targetIds = new int[getAllyTargets().length];

                    for (i = 0; i < targetIds.length; i++) {
                        targetIds[i] = getAllyTargets()[i];
                    }

                    allies[selectedAlly].state = 9;
                } else {
                    // A single-target item takes its value from SkillManager.calcEffectValue for
                    // the target's slot and the item index from startAttack.
                    damage          = SkillManager.calcEffectValue(allies[getAllyTargets()[0]].slot, attackIndex);

                    targetIds          = new int[1];
                    targetIds[0]       = getAllyTargets()[0];
                    allies[selectedAlly].state = 9;
                }

                stageStep    = 0;
                confirmPressed = false;

                onTurnEnd();
            }
        }
    }

    /**
     * Same flow as paintAllyTargetSelect, but over enemies with HP bars and names: a group skill
     * puts the actor in state 8 with targetIds filled, a single target sets selectedEnemy and
     * state 5.
     */
    private void paintTargetSelect(Graphics g) { // Enemy target selection (stageStep == 2).
        int i;

        // Resets the clip to the full screen, since the names are drawn at the right edge outside
        // any earlier clip.
        g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);

        for (i = 0; i < getEnemyTargets().length; i++) {
            drawHpBar(g, enemies[getEnemyTargets()[i]]);

            // Names are anchored at TOP|RIGHT (24) two pixels from the right edge, one row per
            // highlighted enemy; story battles use red, others white.
            if (storyBattle) {
                DrawUtil.drawOutlinedText(g, enemies[getEnemyTargets()[i]].name,
                        DeviceConfig.screenWidth - 2,
                        DeviceConfig.font.getHeight() + 3 + 8
                                + i * (DeviceConfig.font.getHeight() + 2),
                        24,
                        0x00FF0000,
                        0);
            } else {
                DrawUtil.drawOutlinedText(g, enemies[getEnemyTargets()[i]].name,
                        DeviceConfig.screenWidth - 2,
                        DeviceConfig.font.getHeight() + 3 + 8
                                + i * (DeviceConfig.font.getHeight() + 2),
                        24,
                        0x00FFFFFF,
                        0);
            }
        }

        if (bobUp) {
            bobOffset++;
            if (bobOffset == 2) {
                bobUp = false;
            }
        } else {
            bobOffset--;
            if (bobOffset == -2) {
                bobUp = true;
            }
        }

        if (this.cancelPressed) {
            this.captionKind = 0;
            this.stageStep    = 1;
            this.cancelPressed   = false;
        } else {
            if (this.confirmPressed) {
                if (groupMode) {
                    targetIds = new int[getEnemyTargets().length];

                    for (i = 0; i < targetIds.length; i++) {
                        targetIds[i] = getEnemyTargets()[i];
                    }

                    this.allies[this.selectedAlly].state = 8;
                } else {
                    selectedEnemy         = getEnemyTargets()[0];
                    allies[selectedAlly].state = 5;
                }

                stageStep = 0;
                onTurnEnd();

                this.confirmPressed = false;
            }
        }
    }

    /**
     * Clears at most one pending input flag per frame, so presses made during the defeat flow do
     * not pile up.
     */
    private void updateResultState(Graphics g) {
        if (cancelPressed) {
            cancelPressed = false;
        } else if (confirmPressed) {
            confirmPressed = false;
        } else if (upPressed) {
            upPressed = false;
        } else if (downPressed) {
            downPressed = false;
        } else if (leftPressed) {
            leftPressed = false;
        } else if (rightPressed) {
            rightPressed = false;
        }

        switch (this.resultStep) {
            default:
                break;

            // finished leads to restoring the party; otherwise a host prompt may be opened first
            // when flagI and promptEnabled are both set, and step 2 follows either way.
            case 0:
                if (finished) {
                    resultStep = 1;
                } else {
                    if (DeviceConfig.flagI && host.promptEnabled) {
                        host.changeState(DeviceConfig.valueR, 3, 3, false);

                        this.resultStep = 2;
                    } else {
                        this.resultStep = 2;
                    }
                }
            break;

            // Restores HP and MP of every ally slot, dead or alive, before handing the next state
            // to the host.
            case 1:
                // Restore HP/MP of the party.
                for (int i = 0; i < allies.length; i++) {
                    UnitStats.hp[allies[i].slot] = UnitStats.getMaxHp(allies[i].slot);
                    UnitStats.mp[allies[i].slot] = UnitStats.getMaxMp(allies[i].slot);
                }

                this.host.stateChanged = true;
                this.host.nextState = 4;
            break;

            // The stage name keeps drawing each frame until the message box reports it is done,
            // then the host is told to switch.
            case 2:
                if (effects.drawWrappedText(stageName, g)) {
                    this.host.stateChanged = true;
                    this.host.nextState = 11;
                }
            break;
        }
    }

    /**
     * Deep copy of a possibly jagged table; each row keeps its own length, and both dimensions
     * must be non-empty for paintResults to pick a drop.
     */
    public final void setDropTable(int[][] matrix) {
        slotMatrixCopy = new int[matrix.length][];
        for (int i = 0; i < matrix.length; i++) {
            slotMatrixCopy[i] = new int[matrix[i].length];
        }

        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                slotMatrixCopy[i][j] = matrix[i][j];
            }
        }
    }

    /**
     * Builds the result lines and pays rewards on the first call only, then draws a centred panel
     * each frame until confirm or cancel.
     */
    private void paintResults(Graphics g) {
        if (this.rewardBuilt == 0) {
            this.resultLines.addElement(this.rewardTexts[0] + rewardLevel);
            this.resultLines.addElement(this.rewardTexts[1] + rewardGold);
            this.resultLines.addElement(this.rewardTexts[2] + rewardExp);

            // A drop happens only when randomRange returns 0; it then rolls a count of drop kinds,
            // each taken from a random cell of the drop table with its own random stack count.
            int rand = DrawUtil.randomRange(0, 4);

            if (rand == 0) {
                int randCount = DrawUtil.randomRange(1, 2);

                int[] randSlot = new int[randCount];
                int[] randCountArray = new int[randCount];

                for (int i = 0; i < randCount; i++) {
                    int[] row = this.slotMatrixCopy[DrawUtil.randomRange(0, this.slotMatrixCopy.length)];
                    randSlot[i] = row[DrawUtil.randomRange(0, row.length)];
                    randCountArray[i] = DrawUtil.randomRange(1, 3);
                }

                for (int i = 0; i < randSlot.length; i++) {
                    // Each unit of a drop is added as its own stack call, and one result line
                    // reports the item name from ItemTable2 column 1 with its count.
                    for (int n = 0; n < randCountArray[i]; n++) {
                        SkillManager.addStack(randSlot[i] + "");
                    }
                    resultLines.addElement(this.rewardTexts[3] + "<" + ItemTable2.names[randSlot[i]][1] + ">" + " x" + randCountArray[i]);
                }
            }

            // Only living allies gain experience and gold; gainExp returning 1 adds a level-up
            // line using the new level from UnitStats.levels.
            for(int i = 0; i < this.allies.length; ++i) {
                if (!allies[i].dead) {
                    int result;
                    if ((result = UnitStats.gainExp(allies[i].slot, this.rewardLevel, this.host.fullVersion)) == 1) {
                        resultLines.addElement(DeviceConfig.labelList[allies[i].slot] + this.extraTexts[0] + UnitStats.levels[allies[i].slot] + this.extraTexts[1] + "!");
                    } else if (result == 0 && UnitStats.getLevel(allies[i].slot) < UnitStats.threshold) {
                        this.needsRetry = true;
                    }

                    // Every living ally receives the full gold total; it is not split.
                    UnitStats.money[allies[i].slot] += this.rewardGold;
                }
            }

            UnitStats.currentUnit += this.rewardExp;
            this.rewardBuilt = 1;
        }

        // The panel is eleven wide glyphs plus 5 pixels. For example, with 12-pixel glyphs, a
        // 16-pixel font, three lines and a 240x320 screen: width 137, x 51, height 63, y
        // (320-63)/2=128 plus (16+9)/2=12, giving 140.
        int boxWidth = 11 * DeviceConfig.font.charWidth('国') + 5;
        int boxX = (DeviceConfig.screenWidth - boxWidth) >> 1;
        int boxY = (DeviceConfig.screenHeight - (this.resultLines.size() * (DeviceConfig.font.getHeight() + 3) + 6)) >> 1;
        boxY += (DeviceConfig.font.getHeight() + 3 + 6) >> 1;
        UiRenderer.drawPanel(g, boxX, boxY, boxWidth, this.resultLines.size() * (DeviceConfig.font.getHeight() + 3) + 6, true);

        int size;
        for(size = 0; size < this.resultLines.size(); ++size) {
            DrawUtil.drawOutlinedText(g, this.resultLines.elementAt(size).toString(), boxX + 10, boxY + size * (DeviceConfig.font.getHeight() + 3) + 6, 20, 0x00FFFFFF, 0);
        }

        // Places the arrow near the panel's bottom-right corner.
        this.arrowSprite.setPosition(boxX + boxWidth - 8 + 4, boxY + (this.resultLines.size() * (DeviceConfig.font.getHeight() + 3) + 6) - 8 + 4);
        this.arrowSprite.update();
        this.arrowSprite.draw(g);

        if (this.cancelPressed || this.confirmPressed) {
            // Dead allies leave the battle with 1 HP.
            for(size = 0; size < this.allies.length; ++size) {
                if (this.allies[size].dead) {
                    UnitStats.hp[allies[size].slot] = 1;
                }
            }

            // The prompt branch returns before the input flags are cleared or nextState is set.
            if (this.needsRetry && !host.fullVersion && DeviceConfig.flagI && this.host.promptEnabled) {
                this.host.changeState(DeviceConfig.valueS, 4, 4, true);
                return;
            }

            this.host.stateChanged = true;
            this.host.nextState = 4;
            this.cancelPressed = false;
            this.confirmPressed = false;
        }
    }

    /**
     * Rebuilds the skill menu for the current actor: syncRealm updates currentRealm, which
     * selectOption and applySkill read.
     */
    public final void clear() {
        syncRealm();

        if (optionTexts != null) {
            for (int i = 0; i < optionTexts.length; i++) {
                optionTexts[i] = null;
            }

            optionTexts = null;
        }

        if (optionCosts != null) {
            for (int i = 0; i < optionCosts.length; i++) {
                optionCosts[i] = null;
            }
            optionCosts = null;
        }

        if (optionIndices != null) {
            for (int i = 0; i < optionIndices.length; i++) {
                optionIndices[i] = null;
            }

            optionIndices = null;
        }

        loadOptionStrings();
    }

    /**
     * Any selectedAlly other than 0 or 1 maps to the third role id. Each row gets its index as a
     * string, a label of name(level plus extraTexts[1]) and the cost from DeckStore.getHpAt.
     */
    private void loadOptionStrings() { // Load the skill list for the currently acting ally.
        int selectedRealm;
        if (selectedAlly == 0) {
            selectedRealm = host.firstAllyId;
        } else if (selectedAlly == 1) {
            selectedRealm = host.secondAllyId;
        } else {
            selectedRealm = host.thirdAllyId;
        }

        Vector tempIndices = new Vector();

        for (int i = 0; i < DeckStore.slots[selectedRealm][0].size(); i++) {
            tempIndices.addElement(new StringBuffer(String.valueOf(i)).toString());
        }

        optionTexts = new String[tempIndices.size()];
        optionIndices = new String[tempIndices.size()];
        optionCosts = new String[tempIndices.size()];

        for (int i = 0; i < tempIndices.size(); i++) {
            optionIndices[i] = tempIndices.elementAt(i).toString();
            optionTexts[i] = DeckStore.getNameOf(selectedRealm, Integer.parseInt(optionIndices[i])) + "(" + DeckStore.getLevelText(selectedRealm, Integer.parseInt(optionIndices[i])) + this.extraTexts[1] + ")";
            int skillID = Integer.parseInt(DeckStore.slots[selectedRealm][0].elementAt(Integer.parseInt(optionIndices[i])).toString());

            // getHpAt is called with the skill id read from the deck slot, then the role id and
            // the row index.
            optionCosts[i] = DeckStore.getHpAt(skillID, selectedRealm, Integer.parseInt(optionIndices[i])) + "";
        }
    }

    /**
     * Maps selectedAlly 0, 1 or anything else to the host's first, second or third role id.
     */
    public final void syncRealm() {
        if (selectedAlly == 0) {
            currentRealm = host.firstAllyId;
        } else if (selectedAlly == 1) {
            currentRealm = host.secondAllyId;
        } else {
            currentRealm = host.thirdAllyId;
        }
    }

    /**
     * Gold and exp are always summed over enemies, while the level reward depends on whether any
     * ally is below a level limit.
     */
    private void computeBonuses() {
        for (int i = 0; i < enemies.length; i++) {
            // Without flagI the limit is UnitStats.threshold; with flagI the full version uses
            // threshold and the other version UnitStats.level.
            if (!DeviceConfig.flagI) {
                boolean lowPower = false;

                for (int k = 0; k < allies.length; k++) {
                    if (UnitStats.levels[allies[k].slot] < UnitStats.threshold) {
                        lowPower = true;
                    }
                }

                // lowPower does not depend on the enemy, so the outcome is all or nothing: either
                // the sum of every enemy's rewardLevel or 0.
                if (lowPower) {
                    rewardLevel += enemies[i].rewardLevel;
                } else {
                    rewardLevel = 0;
                }
            } else {
                boolean lowPower = false;

                if (host.fullVersion) {
                    for (int k = 0; k < allies.length; k++) {
                        if (UnitStats.levels[allies[k].slot] < UnitStats.threshold) {
                            lowPower = true;
                        }
                    }
                } else {
                    for (int k = 0; k < allies.length; k++) {
                        if (UnitStats.levels[allies[k].slot] < UnitStats.level) {
                            lowPower = true;
                        }
                    }
                }

                if (lowPower) {
                    // doubleReward doubles each enemy's share; for example, enemies worth 10 and
                    // 15 give 50 instead of 25.
                    if (host.doubleReward) {
                        rewardLevel += enemies[i].rewardLevel * 2;
                    } else {
                        rewardLevel += enemies[i].rewardLevel;
                    }
                } else {
                    rewardLevel = 0;
                }
            }

            rewardGold += enemies[i].rewardGold;
            rewardExp    += enemies[i].rewardExp;
        }
    }

    /**
     * Sets up item use on one ally: stageStep 4, a single target, caption 30 showing the item
     * name, and the effect sprite from row 0.
     */
    public final void startAttack(int i) {
        this.attackIndex    = i;
        this.captionKind = 30;
        this.groupMode   = false;

        if (targetIds != null) {
            this.targetIds = null;
        }

        this.stageStep = 4;
        activeIndices          = null;
        selectionCount         = 1;

        loadEffectSprite(0);

        DeviceConfig.valueO = DeviceConfig.valueQ;
    }

    /**
     * Does nothing when the actor's MP is below the skill cost, leaving the menu open; otherwise
     * it resolves the skill and moves to target selection.
     */
    public final void selectOption(int choice) {
        this.selectedRow = choice;

        int selectedCost = DeckStore.getHpAt(Integer.parseInt(DeckStore.slots[currentRealm][0].elementAt(Integer.parseInt(this.optionIndices[this.selectedRow])).toString()), currentRealm, Integer.parseInt(optionIndices[this.selectedRow]));

        if (UnitStats.mp[currentRealm] >= selectedCost) {
            setStatusText(DeckStore.getNameOf(currentRealm, Integer.parseInt(optionIndices[this.selectedRow])) + "(" + DeckStore.getLevelText(currentRealm, Integer.parseInt(optionIndices[this.selectedRow])) + this.extraTexts[1] + ")");

            if (skillName != null) {
                skillName = null;
            }

            skillName = DeckStore.getNameOf(currentRealm, Integer.parseInt(optionIndices[this.selectedRow]));

            Integer.parseInt(DeckStore.getLevelText(currentRealm, Integer.parseInt(this.optionIndices[this.selectedRow])));

            // applySkill must run before the stageStep choice, because it sets skillType and
            // selectionCount.
            applySkill();

            if (skillType != 4) {
                stageStep = 2;
            } else {
                stageStep = 4;
            }

            groupMode = true;
            skillCost = selectedCost;

            if (targetIds != null) {
                targetIds = null;
            }

            DeviceConfig.valueO = DeviceConfig.valueQ;
            captionKind      = 3;
        }
    }

    /**
     * Reads the skill id from the deck slot for the chosen row and loads its effect sprite from
     * the label DeckStore gives for that skill.
     */
    private void applySkill() { // Resolve the selected skill: type, damage/range and effect sprite.
        int skillID = Integer.parseInt(DeckStore.slots[currentRealm][0].elementAt(Integer.parseInt(optionIndices[this.selectedRow])).toString());

        loadEffectSprite(Integer.parseInt(DeckStore.getLabel(skillID)));

        skillType = DeckStore.getType(skillID);

        switch (skillType) {
            case 1:
                // Types 1 and 2 scale attack by a percentage: attack 80 with a value of 150 gives
                // 80*150/100 = 120; integer division drops any fraction.
                damage = UnitStats.getAttack(currentRealm) * DeckStore.getAttackAt(skillID, currentRealm, Integer.parseInt(optionIndices[this.selectedRow])) / 100;

                skillRangeA = DeckStore.getMaxValue(skillID);
                skillRangeB = DeckStore.getMinValue(skillID);
                skillGroup  = DeckStore.getExtraId(skillID);
                skillBonus  = DeckStore.getDefenseAt(skillID, currentRealm, Integer.parseInt(optionIndices[this.selectedRow]));
                break;

            case 2:
                damage = UnitStats.getAttack(currentRealm) * DeckStore.getAttackAt(skillID, currentRealm, Integer.parseInt(optionIndices[this.selectedRow])) / 100;
                break;

            case 4:
                damage = DeckStore.getAttackAt(skillID, currentRealm, Integer.parseInt(optionIndices[this.selectedRow]));
                break;

            default:
                break;
        }

        activeIndices          = null;
        // selectionCount comes from getBaseId and sets how many targets are highlighted; clearing
        // activeIndices makes the selector rebuild for that count.
        selectionCount         = DeckStore.getBaseId(skillID);
        selectedOption = Integer.parseInt(optionIndices[this.selectedRow]);
    }

    /**
     * Drops the previous effect sprite's image before loading the one named by the row's first
     * column.
     */
    private void loadEffectSprite(int i) {
        dataRow = i;

        if (effectSprite != null) {
            effectSprite.image = null;
            effectSprite        = null;
        }

        this.effectSprite = new Sprite("/xg/" + DataTables.rawInts[i][0] + ".sprite", "/xg/" + DataTables.rawInts[i][0] + ".png");
    }

    /**
     * Same as loadEffectSprite but leaves dataRow unchanged.
     */
    public final void loadEffectSpriteById(int i) {
        if (effectSprite != null) {
            effectSprite.image = null;
            effectSprite        = null;
        }

        this.effectSprite = new Sprite("/xg/" + DataTables.rawInts[i][0] + ".sprite", "/xg/" + DataTables.rawInts[i][0] + ".png");
    }

    /**
     * Called every frame while selecting. It clamps selectionCount to the living enemies, keeps
     * the window on living units and moves it on direction input, clearing the flags it handles.
     */
    private int[] getEnemyTargets() { // Multi-enemy targeting with wrap-around; keeps the selection on living enemies.
        int alive = 0;

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].finished) {
                continue;
            }

            alive++;
        }

        // Reduce selectionCount when fewer enemies are alive.
        switch (selectionCount) {
            default:
                break;

            // For example, 5 requested with 3 enemies left becomes 3; a count already at or below
            // the living number is left alone.
            case 5:
                if (alive == 4) {
                    selectionCount = 4;
                } else if (alive == 3) {
                    selectionCount = 3;
                } else if (alive == 2) {
                    selectionCount = 2;
                } else if (alive == 1) {
                    selectionCount = 1;
                }
                break;

            case 4:
                if (alive == 3) {
                    selectionCount = 3;
                } else if (alive == 2) {
                    selectionCount = 2;
                } else if (alive == 1) {
                    selectionCount = 1;
                }
                break;

            case 3:
                if (alive == 2) {
                    selectionCount = 2;
                } else if (alive == 1) {
                    selectionCount = 1;
                }
                break;

            case 2:
                if (alive < 2) {
                    selectionCount = 1;
                }
                break;
        }

        // Starts at the first selectionCount indices; the loops below push it onto living enemies.
        if (activeIndices == null) {
            activeIndices = new int[selectionCount];

            for (int i = 0; i < activeIndices.length; i++) {
                activeIndices[i] = i;
            }
        }

        // A single target moves forward past finished enemies; up or left steps back and down or
        // right steps forward, both wrapping round the array.
        if (selectionCount == 1) {
            while (enemies[activeIndices[0]].finished) {
                activeIndices[0]++;
                if (activeIndices[0] > enemies.length - 1) {
                    activeIndices[0] = 0;
                }
            }

            if (upPressed || leftPressed) {
                activeIndices[0]--;
                if (activeIndices[0] < 0) {
                    activeIndices[0] = enemies.length - 1;
                }

                while (enemies[activeIndices[0]].finished) {
                    activeIndices[0]--;
                    if (activeIndices[0] < 0) {
                        activeIndices[0] = enemies.length - 1;
                    }
                }
                upPressed = false;
                leftPressed = false;
            }

            if (downPressed || rightPressed) {
                activeIndices[0]++;
                if (activeIndices[0] > enemies.length - 1) {
                    activeIndices[0] = 0;
                }

                while (enemies[activeIndices[0]].finished) {
                    activeIndices[0]++;
                    if (activeIndices[0] > enemies.length - 1) {
                        activeIndices[0] = 0;
                    }
                }
                downPressed = false;
                rightPressed = false;
            }
            return activeIndices;
        }
        else if (selectionCount == 2) {
            // Pairs move in lexicographic order. With four enemies: (0,1), (0,2), (0,3), (1,2),
            // (1,3), (2,3), then index 1 overflows, index 0 reaches 3 and the pair wraps to (0,1).
            while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished) {
                activeIndices[1]++;

                if (activeIndices[1] == enemies.length) {
                    activeIndices[0]++;

                    if (activeIndices[0] == enemies.length - 1) {
                        activeIndices[0] = 0;
                        activeIndices[1] = 1;
                    } else {
                        activeIndices[1] = activeIndices[0] + 1;
                    }
                }
            }

            // Down or right advances one combination, then keeps advancing until both enemies are
            // alive.
            if (downPressed || rightPressed) {
                rightPressed = false;
                downPressed = false;

                activeIndices[1]++;
                if (activeIndices[1] == enemies.length) {
                    activeIndices[0]++;

                    if (activeIndices[0] == enemies.length - 1) {
                        activeIndices[0] = 0;
                        activeIndices[1] = 1;
                    } else {
                        activeIndices[1] = activeIndices[0] + 1;
                    }
                }

                while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished) {
                    activeIndices[1]++;
                    if (activeIndices[1] == enemies.length) {
                        activeIndices[0]++;

                        if (activeIndices[0] == enemies.length - 1) {
                            activeIndices[0] = 0;
                            activeIndices[1] = 1;
                        } else {
                            activeIndices[1] = activeIndices[0] + 1;
                        }
                    }
                }
            } else if (upPressed || leftPressed) {
                upPressed = false;
                leftPressed = false;

                // Stepping back from (0,1) reaches (n-2,n-1); from (1,2) it gives (0,n-1), the
                // pair just before (1,2).
                activeIndices[1]--;

                if (activeIndices[1] == activeIndices[0]) {
                    activeIndices[0]--;

                    if (activeIndices[0] == -1) {
                        activeIndices[0] = enemies.length - 2;
                        activeIndices[1] = enemies.length - 1;
                    } else {
                        activeIndices[1] = enemies.length - 1;
                    }
                }

                while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished) {
                    activeIndices[1]--;

                    if (activeIndices[1] == activeIndices[0]) {
                        activeIndices[0]--;

                        if (activeIndices[0] == -1) {
                            activeIndices[0] = enemies.length - 2;
                            activeIndices[1] = enemies.length - 1;
                        } else {
                            activeIndices[1] = enemies.length - 1;
                        }
                    }
                }
            }
        } else if (selectionCount == 3) {
            // Triples follow the same order. With four enemies: (0,1,2), (0,1,3), (0,2,3),
            // (1,2,3), then back to (0,1,2).
            while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished || enemies[activeIndices[2]].finished) {
                activeIndices[2]++;
                if (activeIndices[2] == enemies.length) {
                    activeIndices[1]++;
                    if (activeIndices[1] == enemies.length - 1) {
                        activeIndices[0]++;
                        if (activeIndices[0] == enemies.length - 2) {
                            activeIndices[0] = 0;
                            activeIndices[1] = 1;
                            activeIndices[2] = 2;
                        } else {
                            activeIndices[1] = activeIndices[0] + 1;
                        }
                    }
                    activeIndices[2] = activeIndices[1] + 1;
                }
            }

            if (downPressed || rightPressed) {
                rightPressed = false;
                downPressed = false;

                activeIndices[2]++;
                if (activeIndices[2] == enemies.length) {
                    activeIndices[1]++;
                    if (activeIndices[1] == enemies.length - 1) {
                        activeIndices[0]++;
                        if (activeIndices[0] == enemies.length - 2) {
                            activeIndices[0] = 0;
                            activeIndices[1] = 1;
                            activeIndices[2] = 2;
                        } else {
                            activeIndices[1] = activeIndices[0] + 1;
                        }
                    }
                    activeIndices[2] = activeIndices[1] + 1;
                }

                while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished || enemies[activeIndices[2]].finished) {
                    activeIndices[2]++;
                    if (activeIndices[2] == enemies.length) {
                        activeIndices[1]++;
                        if (activeIndices[1] == enemies.length - 1) {
                            activeIndices[0]++;

                            if (activeIndices[0] == enemies.length - 2) {
                                activeIndices[0] = 0;
                                activeIndices[1] = 1;
                                activeIndices[2] = 2;
                            } else {
                                activeIndices[1] = activeIndices[0] + 1;
                            }
                        }
                        activeIndices[2] = activeIndices[1] + 1;
                    }
                }
            } else if (upPressed || leftPressed) {
                upPressed = false;
                leftPressed = false;

                // Backward for triples: lowering the last index onto the middle one moves the
                // middle one down and resets the tail to the highest indices, wrapping to
                // (n-3,n-2,n-1) from the first triple.
                activeIndices[2]--;

                if (activeIndices[2] == activeIndices[1]) {
                    activeIndices[1]--;

                    if (activeIndices[1] == activeIndices[0]) {
                        activeIndices[0]--;

                        if (activeIndices[0] == -1) {
                            activeIndices[0] = enemies.length - 3;
                            activeIndices[1] = enemies.length - 2;
                            activeIndices[2] = enemies.length - 1;
                        } else {
                            activeIndices[1] = enemies.length - 2;
                            activeIndices[2] = enemies.length - 1;
                        }
                    } else {
                        activeIndices[2] = enemies.length - 1;
                    }
                }

                while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished || enemies[activeIndices[2]].finished) {
                    activeIndices[2]--;

                    if (activeIndices[2] == activeIndices[1]) {
                        activeIndices[1]--;

                        if (activeIndices[1] == activeIndices[0]) {
                            activeIndices[0]--;

                            if (activeIndices[0] == -1) {
                                activeIndices[0] = enemies.length - 3;
                                activeIndices[1] = enemies.length - 2;
                                activeIndices[2] = enemies.length - 1;
                            } else {
                                activeIndices[1] = enemies.length - 2;
                                activeIndices[2] = enemies.length - 1;
                            }
                        } else {
                            activeIndices[2] = enemies.length - 1;
                        }
                    }
                }
            }
        } else if (selectionCount == 4) {
            // Quadruples follow the same carry rule, one level deeper; with exactly four enemies
            // only (0,1,2,3) exists.
            while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished || enemies[activeIndices[2]].finished || enemies[activeIndices[3]].finished) {
                activeIndices[3]++;
                if (activeIndices[3] == enemies.length) {
                    activeIndices[2]++;
                    if (activeIndices[2] == enemies.length - 1) {
                        activeIndices[1]++;
                        if (activeIndices[1] == enemies.length - 2) {
                            activeIndices[0]++;
                            if (activeIndices[0] == enemies.length - 3) {
                                activeIndices[0] = 0;
                                activeIndices[1] = 1;
                                activeIndices[2] = 2;
                                activeIndices[3] = 3;
                            } else {
                                activeIndices[1] = activeIndices[0] + 1;
                                activeIndices[2] = activeIndices[1] + 1;
                            }
                        } else {
                            activeIndices[2] = activeIndices[1] + 1;
                        }
                    }
                    activeIndices[3] = activeIndices[2] + 1;
                }
            }

            if (downPressed || rightPressed) {
                rightPressed = false;
                downPressed = false;

                activeIndices[3]++;
                if (activeIndices[3] == enemies.length) {
                    activeIndices[2]++;
                    if (activeIndices[2] == enemies.length - 1) {
                        activeIndices[1]++;
                        if (activeIndices[1] == enemies.length - 2) {
                            activeIndices[0]++;
                            if (activeIndices[0] == enemies.length - 3) {
                                activeIndices[0] = 0;
                                activeIndices[1] = 1;
                                activeIndices[2] = 2;
                                activeIndices[3] = 3;
                            } else {
                                activeIndices[1] = activeIndices[0] + 1;
                                activeIndices[2] = activeIndices[1] + 1;
                            }
                        } else {
                            activeIndices[2] = activeIndices[1] + 1;
                        }
                    }
                    activeIndices[3] = activeIndices[2] + 1;
                }

                while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished || enemies[activeIndices[2]].finished || enemies[activeIndices[3]].finished) {
                    activeIndices[3]++;
                    if (activeIndices[3] == enemies.length) {
                        activeIndices[2]++;
                        if (activeIndices[2] == enemies.length - 1) {
                            activeIndices[1]++;
                            if (activeIndices[1] == enemies.length - 2) {
                                activeIndices[0]++;
                                if (activeIndices[0] == enemies.length - 3) {
                                    activeIndices[0] = 0;
                                    activeIndices[1] = 1;
                                    activeIndices[2] = 2;
                                    activeIndices[3] = 3;
                                } else {
                                    activeIndices[1] = activeIndices[0] + 1;
                                    activeIndices[2] = activeIndices[1] + 1;
                                }
                            } else {
                                activeIndices[2] = activeIndices[1] + 1;
                            }
                        }
                        activeIndices[3] = activeIndices[2] + 1;
                    }
                }
            } else if (upPressed || leftPressed) {
                upPressed = false;
                leftPressed = false;

                // Backward for quadruples works like the triple case, wrapping to the last four
                // indices.
                activeIndices[3]--;

                if (activeIndices[3] == activeIndices[2]) {
                    activeIndices[2]--;

                    if (activeIndices[2] == activeIndices[1]) {
                        activeIndices[1]--;

                        if (activeIndices[1] == activeIndices[0]) {
                            activeIndices[0]--;

                            if (activeIndices[0] == -1) {
                                activeIndices[0] = enemies.length - 4;
                                activeIndices[1] = enemies.length - 3;
                                activeIndices[2] = enemies.length - 2;
                                activeIndices[3] = enemies.length - 1;
                            } else {
                                activeIndices[1] = enemies.length - 3;
                                activeIndices[2] = enemies.length - 2;
                                activeIndices[3] = enemies.length - 1;
                            }
                        } else {
                            activeIndices[2] = enemies.length - 2;
                            activeIndices[3] = enemies.length - 1;
                        }
                    } else {
                        activeIndices[3] = enemies.length - 1;
                    }
                }

                while (enemies[activeIndices[0]].finished || enemies[activeIndices[1]].finished || enemies[activeIndices[2]].finished || enemies[activeIndices[3]].finished) {
                    activeIndices[3]--;

                    if (activeIndices[3] == activeIndices[2]) {
                        activeIndices[2]--;

                        if (activeIndices[2] == activeIndices[1]) {
                            activeIndices[1]--;

                            if (activeIndices[1] == activeIndices[0]) {
                                activeIndices[0]--;

                                if (activeIndices[0] == -1) {
                                    activeIndices[0] = enemies.length - 4;
                                    activeIndices[1] = enemies.length - 3;
                                    activeIndices[2] = enemies.length - 2;
                                    activeIndices[3] = enemies.length - 1;
                                } else {
                                    activeIndices[1] = enemies.length - 3;
                                    activeIndices[2] = enemies.length - 2;
                                    activeIndices[3] = enemies.length - 1;
                                }
                            } else {
                                activeIndices[2] = enemies.length - 2;
                                activeIndices[3] = enemies.length - 1;
                            }
                        } else {
                            activeIndices[3] = enemies.length - 1;
                        }
                    }
                }

            }
        } else if (selectionCount == 5) {
            // Five targets leaves nothing to move, so direction flags are only consumed.
            if (upPressed || leftPressed) {
                upPressed = false;
                leftPressed = false;
            } else if (downPressed || rightPressed) {
                downPressed = false;
                rightPressed = false;
            }
        }

        return activeIndices;
    }

    /**
     * Ally version of getEnemyTargets, limited to three targets; it uses the dead flag instead of
     * finished.
     */
    private int[] getAllyTargets() { // Multi-ally targeting with wrap-around; keeps the selection on living allies.
        int alive = 0;

        for (int i = 0; i < allies.length; i++) {
            if (allies[i].dead) {
                continue;
            }

            alive++;
        }

        // Clamps to living allies; for example, a three-target skill with two allies alive becomes
        // a pair.
        switch (this.selectionCount) {
            default:
                break;

            case 3:
                if (alive == 2) {
                    selectionCount = 2;
                } else {
                    if (alive == 1) {
                        selectionCount = 1;
                    }
                }
                break;

            case 2:
                if (alive < 2) {
                    selectionCount = 1;
                }
                break;
        }

        if (activeIndices == null) {
            activeIndices = new int[selectionCount];

            for (int i = 0; i < activeIndices.length; i++) {
                activeIndices[i] = i;
            }
        }

        if (selectionCount == 1) {
            while (allies[activeIndices[0]].dead) {
                activeIndices[0]++;
                if (activeIndices[0] > allies.length - 1) {
                    activeIndices[0] = 0;
                }
            }

            if (upPressed || leftPressed) {
                activeIndices[0]--;
                if (activeIndices[0] < 0) {
                    activeIndices[0] = allies.length - 1;
                }

                while (allies[activeIndices[0]].dead) {
                    activeIndices[0]--;
                    if (activeIndices[0] < 0) {
                        activeIndices[0] = allies.length - 1;
                    }
                }
                upPressed = false;
                leftPressed = false;
            }

            if (downPressed || rightPressed) {
                activeIndices[0]++;
                if (activeIndices[0] > allies.length - 1) {
                    activeIndices[0] = 0;
                }

                while (allies[activeIndices[0]].dead) {
                    activeIndices[0]++;
                    if (activeIndices[0] > allies.length - 1) {
                        activeIndices[0] = 0;
                    }
                }
                downPressed = false;
                rightPressed = false;
            }
            return activeIndices;
        }
        else if (selectionCount == 2) {
            // Pairs of allies follow the same lexicographic order as enemy pairs: with three
            // allies, (0,1), (0,2), (1,2), then back to (0,1).
            while (allies[activeIndices[0]].dead || allies[activeIndices[1]].dead) {
                activeIndices[1]++;

                if (activeIndices[1] == allies.length) {
                    activeIndices[0]++;

                    if (activeIndices[0] == allies.length - 1) {
                        activeIndices[0] = 0;
                        activeIndices[1] = 1;
                    } else {
                        activeIndices[1] = activeIndices[0] + 1;
                    }
                }
            }

            if (downPressed || rightPressed) {
                rightPressed = false;
                downPressed = false;

                activeIndices[1]++;
                if (activeIndices[1] == allies.length) {
                    activeIndices[0]++;

                    if (activeIndices[0] == allies.length - 1) {
                        activeIndices[0] = 0;
                        activeIndices[1] = 1;
                    } else {
                        activeIndices[1] = activeIndices[0] + 1;
                    }
                }

                while (allies[activeIndices[0]].dead || allies[activeIndices[1]].dead) {
                    activeIndices[1]++;
                    if (activeIndices[1] == allies.length) {
                        activeIndices[0]++;

                        if (activeIndices[0] == allies.length - 1) {
                            activeIndices[0] = 0;
                            activeIndices[1] = 1;
                        } else {
                            activeIndices[1] = activeIndices[0] + 1;
                        }
                    }
                }
            } else if (upPressed || leftPressed) {
                upPressed = false;
                leftPressed = false;

                activeIndices[1]--;

                if (activeIndices[1] == activeIndices[0]) {
                    activeIndices[0]--;

                    if (activeIndices[0] == -1) {
                        activeIndices[0] = allies.length - 2;
                        activeIndices[1] = allies.length - 1;
                    } else {
                        activeIndices[1] = allies.length - 1;
                    }
                }

                while (allies[activeIndices[0]].dead || allies[activeIndices[1]].dead) {
                    activeIndices[1]--;

                    if (activeIndices[1] == activeIndices[0]) {
                        activeIndices[0]--;

                        if (activeIndices[0] == -1) {
                            activeIndices[0] = allies.length - 2;
                            activeIndices[1] = allies.length - 1;
                        } else {
                            activeIndices[1] = allies.length - 1;
                        }
                    }
                }
            }
        } else if (selectionCount == 3) {
            // Three targets covers the whole party, so direction flags are only consumed.
            if (upPressed || leftPressed) {
                upPressed = false;
                leftPressed = false;
            } else if (downPressed || rightPressed) {
                downPressed = false;
                rightPressed = false;
            }
        }

        return activeIndices;
    }

    public abstract void paintFight(Graphics g);

    public abstract void onTurnEnd();

    /**
     * Menu frame for stageStep 1, drawn by the subclass.
     */
    public final void render(Graphics g) {
        paintFight(g);
    }

    /**
     * Draws the bobbing marker 7 pixels higher than drawUnitMarker does, then a bar of up to 50
     * pixels centred under the sprite's y.
     */
    private void drawHpBar(Graphics g, Monster en) {
        g.drawImage(this.chevronImage, en.sprite.x - (this.chevronImage.getWidth() >> 1), en.sprite.y - en.sprite.getHeight() - this.chevronImage.getHeight() + bobOffset - 2 - 7, 20);

        g.setColor(0);

        int width;
        // Width is hp*50/maxHp, capped at 50: hp 30 of 120 gives 12 pixels.
        if ((width = en.hp * 50 / en.maxHp) > 50) { width = 50; }

        // A 52x5 black frame holds three one-pixel rows of the same width, each in its own colour.
        g.fillRect(en.sprite.x - 26, en.sprite.y - 5,
                50 + 2, 5);

        g.setColor(11861946);
        g.fillRect(en.sprite.x - 26 + 1, en.sprite.y + 1 - 5,
                width,
                1);

        g.setColor(65280);
        g.fillRect(en.sprite.x - 26 + 1, en.sprite.y + 2 - 5,
                width,
                1);

        g.setColor(26112);
        g.fillRect(en.sprite.x - 26 + 1, en.sprite.y + 3 - 5,
                width,
                1);
    }

    /**
     * Centres the marker above the sprite's top edge, offset by the current bob.
     */
    private void drawUnitMarker(Graphics g, Sprite sprite) {
        g.drawImage(chevronImage, sprite.x - (chevronImage.getWidth() >> 1), sprite.y - sprite.getHeight() - chevronImage.getHeight() + bobOffset - 2, 20);
    }

    /**
     * Needs one call per frame. The first call creates the flash sprite at the unit's vertical
     * middle, turns on the black screen and returns false; later calls animate it and return true
     * on the frame it reaches its second-to-last frame, after clearing the black screen.
     */
    public final boolean updateFlash(Graphics g, Sprite who) { // Spawn and advance the flash effect over a unit.
        boolean done = false;

        if (flashSprite == null) {
            flashBlack = true;
            flashSprite  = new Sprite("/xg/bf.sprite", "/xg/bf.png");

            flashSprite.setPosition(who.x, who.y - (who.getHeight() >> 1));
        } else {
            flashSprite.update();
            flashSprite.draw(g);

            if (flashSprite.frame == (flashSprite.getFrameCount() - 2)) {
                flashBlack  = false;
                flashSprite.image = null;
                flashSprite         = null;

                done         = true;
            }
        }

        return done;
    }

    /**
     * Text shown when captionKind is 3.
     */
    public final void setStatusText(String caption) { // Set the status bar caption text.
        if (this.caption != null) {
            this.caption = null;
        }
        this.caption = caption;
    }

    /**
     * Fills a black strip one font height plus 4 pixels tall and centres the caption at
     * TOP|HCENTER (17), two pixels down.
     */
    public final void paintStatusBar(Graphics g) { // Paint the status bar line at top with the current caption.
        String string = null;

        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.font.getHeight() + 2 + 2);

        // Ally-prefixed captions use the acting ally's slot label and enemy-prefixed captions the
        // acting enemy's name, each followed by "-" and a caption text.
        switch (this.captionKind) {
            case 0:
                string = DeviceConfig.labelList[allies[selectedAlly].slot] + "-" + this.captionTexts[0];
                break;

            case 1:
                string = DeviceConfig.labelList[allies[selectedAlly].slot] + "-" + this.captionTexts[1];
                break;

            case 2:
                string = DeviceConfig.labelList[allies[selectedAlly].slot] + "-" + this.captionTexts[2];
                break;

            case 3:
                string = caption;
                break;

            case 4:
                string = DeviceConfig.labelList[allies[selectedAlly].slot] + "-" + this.captionTexts[3];
                break;

            case 5:
                string = DeviceConfig.labelList[allies[selectedAlly].slot] + "-" + this.captionTexts[4];
                break;

            case 6:
                string = enemies[selectedEnemy].name + "-" + this.captionTexts[2];
                break;

            case 7:
                string = enemies[selectedEnemy].name + "-" + this.captionTexts[3];
                break;

            case 8:
                string = enemies[selectedEnemy].name + "-" + this.captionTexts[4];
                break;

            case 9:
            default:
                break;

            case 10:
                string = enemies[selectedEnemy].name + "-" + this.captionTexts[0];
                break;

            case 11:
                string = this.captionTexts[5];
                break;

            case 12:
                string = this.captionTexts[6];
                break;

            // Shows the name of the item being used, from ItemTable2 column 1.
            case 30:
                string = ItemTable2.names[attackIndex][1];
                break;
        }

        if (string != null) {
            g.setColor(0x00FFFFFF);
            g.drawString(string, DeviceConfig.screenWidth >> 1, 2, 17);
        }
    }

    public abstract void onAction(int action);

    /**
     * Routes keys by mode: the script only takes confirm, stageStep 0 ignores input, stageStep 1
     * goes to the subclass, stageStep 8 only takes confirm while the end script runs; otherwise
     * the key becomes a flag.
     */
    public final void handleKeyPressed(int key) {
        if (storyActive) {
            handleConfirmKey(key);
            return;
        }

        if (this.stageStep == 0) {
            return;
        }

        if (this.stageStep == 1) {
            onAction(key);
            return;
        } else if (this.stageStep == 8) {
            if (endActive) {
                handleConfirmKey(key);
            }

            return;
        }

        // Arrow keys and keypad 2, 8, 4, 6 give directions; left soft key, fire or 5 confirm;
        // right soft key cancels.
        if (key == DeviceConfig.keyUp
                || key == DeviceConfig.keyNum2) {
            upPressed = true;
        } else if (key == DeviceConfig.keyDown
                || key == DeviceConfig.keyNum8) {
            downPressed = true;
        } else if (key == DeviceConfig.keyLeft
                || key == DeviceConfig.keyNum4) {
            leftPressed = true;
        } else if (key == DeviceConfig.keyRight
                || key == DeviceConfig.keyNum6) {
            rightPressed = true;
        } else if (key == DeviceConfig.keySoftLeft
                || key == DeviceConfig.keyFire
                || key == DeviceConfig.keyNum5) {
            confirmPressed = true;
        } else if (key == DeviceConfig.keySoftRight) {
            cancelPressed = true;
        }

        // In stageStep 7 the message box also receives the raw key, after any flag is set.
        if (this.stageStep == 7) {
            effects.checkKey(key);
        }
    }

    public abstract void onPointerPressed(int x, int y);

    /**
     * Pointer version of handleKeyPressed with the same mode checks, mapping screen regions and
     * buttons from DeviceConfig to the same flags.
     */
    public final void handlePointer(int x, int y) {
        if (storyActive) {
            this.handleConfirmTouch(x, y);
        } else {
            if (this.stageStep == 0) {
                return;
            }

            if (this.stageStep == 1) {
                this.onPointerPressed(x, y);
                return;
            }

            if (this.stageStep == 8) {
                if (this.endActive) {
                    this.handleConfirmTouch(x, y);
                }

                return;
            }

            // Only the first matching region is used, in the order up, down, left, right, confirm,
            // cancel.
            if (DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true)) {
                this.upPressed = true;
            } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true)) {
                this.downPressed = true;
            } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)) {
                this.leftPressed = true;
            } else if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
                this.rightPressed = true;
            } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSix) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
                this.confirmPressed = true;
            } else if (DrawUtil.inButton(x, y, DeviceConfig.indexSeven)) {
                this.cancelPressed = true;
            }

            if (this.stageStep == 7) {
                this.effects.checkPointer(x, y);
            }

        }
    }

    /**
     * Drops the drop table, calls the subclass release, then releases every unit and nulls the
     * images, sprites and texts; the scene cannot be painted afterwards.
     */
    public final void dispose() { // Release all resources owned by this battle scene.
        if (slotMatrixCopy != null) {
            for (int i = 0; i < slotMatrixCopy.length; i++) {
                slotMatrixCopy[i] = null;
            }
            slotMatrixCopy = null;
        }

        // release runs while allies, enemies and images are still set, so the subclass can still
        // reach them.
        this.release();

        if (host != null) {
            host = null;
        }

        if (sequencer != null) {
            sequencer = null;
        }

        // Each unit gets its own release before its slot is cleared.
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].release();
                enemies[i] = null;
            }
            enemies = null;
        }
        if (allies != null) {
            for (int i = 0; i < allies.length; i++) {
                allies[i].release();
                allies[i] = null;
            }
            allies = null;
        }

        if (bodyImage != null) {
            bodyImage = null;
        }

        if (shadowImage != null) {
            shadowImage = null;
        }

        if (numberImage != null) {
            numberImage = null;
        }

        if (chevronImage != null) {
            chevronImage = null;
        }

        if (woImage != null) {
            woImage = null;
        }

        if (num1Image != null) {
            num1Image = null;
        }

        if (num2Image != null) {
            num2Image = null;
        }

        if (bjImage != null) {
            bjImage = null;
        }

        if (effects != null) {
            effects = null;
        }

        if (djSprite != null) {
            djSprite.image = null;
            djSprite = null;
        }

        if (slotTable != null) {
            for (int i = 0; i < slotTable.length; i++) {
                slotTable[i] = null;
            }
            slotTable = null;
        }

        if (slotCoords != null) {
            for (int i = 0; i < slotCoords.length; i++) {
                slotCoords[i] = null;
            }
            slotCoords = null;
        }

        if (turnOrder != null) {
            for (int i = 0; i < turnOrder.length; i++) {
                turnOrder[i] = null;
            }
            turnOrder = null;
        }

        if (optionTexts != null) {
            for (int i = 0; i < optionTexts.length; i++) {
                optionTexts[i] = null;
            }
            optionTexts = null;
        }

        if (optionCosts != null) {
            for (int i = 0; i < optionCosts.length; i++) {
                optionCosts[i] = null;
            }
            optionCosts = null;
        }

        if (optionIndices != null) {
            for (int i = 0; i < optionIndices.length; i++) {
                optionIndices[i] = null;
            }

            optionIndices = null;
        }

        if (effectSprite != null) {
            this.effectSprite.image = null;
            effectSprite        = null;
        }

        if (skillName != null) {
            skillName = null;
        }

        if (targetIds != null) {
            targetIds = null;
        }

        if (flashSprite != null) {
            flashSprite.image = null;
            flashSprite         = null;
        }

        if (caption != null) {
            caption = null;
        }

        if (activeIndices != null) {
            activeIndices = null;
        }

        if (swSprite != null) {
            swSprite.image = null;
            swSprite         = null;
        }

        if (stageName != null) {
            stageName = null;
        }

        if (nameTexts != null) {
            for (int i = 0; i < nameTexts.length; i++) {
                nameTexts[i] = null;
            }
            nameTexts = null;
        }

        if (rewardTexts != null) {
            for (int i = 0; i < rewardTexts.length; i++) {
                rewardTexts[i] = null;
            }
            rewardTexts = null;
        }

        if (bonusTexts != null) {
            for (int i = 0; i < bonusTexts.length; i++) {
                bonusTexts[i] = null;
            }
            bonusTexts = null;
        }

        if (itemTexts != null) {
            for (int i = 0; i < itemTexts.length; i++) {
                itemTexts[i] = null;
            }
            itemTexts = null;
        }

        if (captionTexts != null) {
            for (int i = 0; i < captionTexts.length; i++) {
                captionTexts[i] = null;
            }
            captionTexts = null;
        }

        if (resultLines != null) {
            resultLines = null;
        }

        if (arrowSprite != null) {
            arrowSprite.image = null;
            arrowSprite         = null;
        }

        if (extraTexts != null) {
            for (int i = 0; i < extraTexts.length; i++) {
                extraTexts[i] = null;
            }
            extraTexts = null;
        }

        if (suffix != null) {
            suffix = null;
        }

        if (storyLines != null) {
            for (int i = 0; i < storyLines.length; i++) {
                for (int m = 0; m < storyLines[i].length; m++) {
                    storyLines[i][m] = null;
                }

                storyLines[i] = null;
            }

            storyLines = null;
        }

        if (endLines != null) {
            for (int i = 0; i < endLines.length; i++) {
                for (int m = 0; m < endLines[i].length; m++) {
                    endLines[i][m] = null;
                }

                endLines[i] = null;
            }

            endLines = null;
        }
    }

    public abstract void loadScene();

    /**
     * Copies the first three columns of each row, so every row needs at least three entries;
     * starting the script pauses turn selection and menus.
     */
    public final void setStoryScript(String[][] s) {
        this.storyLines = new String[s.length][3];

        for (int i = 0; i < s.length; i++) {
            this.storyLines[i][0] = s[i][0];
            this.storyLines[i][1] = s[i][1];
            this.storyLines[i][2] = s[i][2];
        }

        this.storyActive = true;
    }

    /**
     * Same copy as setStoryScript; the end script runs once stageStep reaches 8.
     */
    public final void setEndScript(String[][] s) {
        this.endLines = new String[s.length][3];

        for (int i = 0; i < s.length; i++) {
            this.endLines[i][0] = s[i][0];
            this.endLines[i][1] = s[i][1];
            this.endLines[i][2] = s[i][2];
        }

        this.endActive = true;
    }

    /**
     * Draws one page of the current line each frame and moves to the next line after confirm on
     * its last page. Both scripts use storyIndex, so only one may run at a time.
     */
    private boolean paintScript(Graphics g, boolean isStart) { // Returns true when all lines of the script were shown.
        // A script is complete when storyIndex equals its length; the isStart flag picks which
        // array is tested.
        if (storyLines != null) {
            if (storyIndex == storyLines.length && isStart) {
                return true;
            }
        }
        if (endLines != null) {
            if (storyIndex == endLines.length && !isStart) {
                return true;
            }
        }

        UiRenderer.drawTextPanel(g, 0);

        if (isStart) {
            // Flag "0" passes true to drawTextBubble and any other value false.
            if (storyLines[storyIndex][2].equals("0")) {
                UiRenderer.drawTextBubble(g, storyLines[storyIndex][0], true);
            } else {
                UiRenderer.drawTextBubble(g, storyLines[storyIndex][0], false);
            }

            g.setColor(DeviceConfig.colorWhite);

            int vl;
            // With a 16-pixel font, vl is 6+16+2+16+3+3 = 46, so on a 320-pixel screen the text
            // starts at y 280.
            vl = 6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3;

            this.drawWrappedText(new StringBuffer(storyLines[storyIndex][1]), 6, DeviceConfig.screenHeight - vl + 6, g);
        } else {
            if (endLines[storyIndex][2].equals("0")) {
                // endPrepared is set on the first flag-"0" line and cleared only by resetScript,
                // so the speaker check runs for that line only.
                if (!endPrepared) {
                    endPrepared = true;

                    // If the named enemy is already finished, speak as the first living enemy.
                    boolean speakerFinished = false;

                    // If the named speaker is finished, the line is rewritten to the first enemy
                    // not yet finished; if none is left the name stays.
                    for (int i = 0; i < enemies.length; i++) {
                        if (endLines[storyIndex][0].equals(enemies[i].name)
                                && enemies[i].finished) {
                            speakerFinished = true;
                        }
                    }

                    if (speakerFinished) {
                        for (int i = 0; i < enemies.length; i++) {
                            if (!enemies[i].finished) {
                                endLines[storyIndex][0] = enemies[i].name;

                                break;
                            }
                        }
                    }
                }

                UiRenderer.drawTextBubble(g, endLines[storyIndex][0], true);
            } else {
                UiRenderer.drawTextBubble(g, endLines[storyIndex][0], false);
            }

            g.setColor(DeviceConfig.colorWhite);

            int vl = 6 + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3 + 3;

            this.drawWrappedText(new StringBuffer(endLines[storyIndex][1]), 6, DeviceConfig.screenHeight - vl + 6, g);
        }

        // Moving to the next line restarts paging at offset 0.
        if (advanceRequested) {
            advanceRequested = false;
            storyIndex++;

            textOffset = 0;
            lineEndReached    = false;
        }

        return false;
    }

    /**
     * Must run after each script so the other script starts from its first line.
     */
    private void resetScript() {
        textOffset = 0;
        lineEndReached    = false;
        storyIndex           = 0;
        endPrepared   = false;
    }

    /**
     * Strips markers from a fresh buffer, draws up to two lines of charsPerLine glyphs from
     * textOffset, then handles confirm by paging or asking for the next line.
     */
    private void drawWrappedText(StringBuffer string, int x, int y, Graphics g) { // Draws one page of two text lines.
        penX                 = 0;
        penY         = 0;
        textReady = false;

        Vector color = new Vector();
        Vector color2 = new Vector();

        boolean highlighting = false;

        // Example: "ab+cd#e" becomes "abcde" with highlight indices 2 and 3 and an end index of 4,
        // so c and d are drawn red.
        for (int i = 0; i < string.length(); i++) {
            // '+' starts a highlighted run and '#' ends it.
            if (string.charAt(i) == '+') {
                highlighting = true;
                string.deleteCharAt(i);
            }

            if (i < string.length() && string.charAt(i) == '#') {
                highlighting = false;
                color2.addElement(new StringBuffer(String.valueOf(i)).toString());
                string.deleteCharAt(i--); // the character shifted into i is looked at again
            }

            if (highlighting) {
                color.addElement(new StringBuffer(String.valueOf(i)).toString());
            }
        }

        // A page holds twice charsPerLine glyph slots; at slot charsPerLine the pen moves to the
        // next line. The colour set at a marker stays on the Graphics for the glyphs that follow.
        for (int i = 0; i < (charsPerLine << 1); i++) {
            if (i == charsPerLine) {
                penX                 = 0;
                penY += DeviceConfig.font.getHeight() + 2;
            }

            for (int j = 0; j < color.size(); j++) {
                if (i + textOffset == Integer.parseInt(color.elementAt(j).toString())) {
                    g.setColor(DeviceConfig.colorRed);
                }
            }

            for (int j = 0; j < color2.size(); j++) {
                if (i + textOffset == Integer.parseInt(color2.elementAt(j).toString())) {
                    g.setColor(DeviceConfig.colorWhite);
                }
            }

            // Slots past the end of the text draw nothing and mark the line as complete.
            if (i + textOffset < string.length()) {
                g.drawChar(string.charAt(i + textOffset), x + penX, y + penY, 20);

                penX += DeviceConfig.font.charWidth(string.charAt(i + textOffset));
            } else {
                lineEndReached = true;
            }

            // Also marks completion when the last glyph falls exactly on this page.
            if (i + textOffset + 1 == string.length()) {
                lineEndReached = true;
            }
        }

        arrowSprite.setPosition(DeviceConfig.screenWidth - 3, y + DeviceConfig.font.getHeight() + 2 + DeviceConfig.font.getHeight() + 3);
        arrowSprite.draw(g);
        arrowSprite.update();

        textReady = true;

        // Confirm on the last page asks paintScript for the next line; otherwise it pages forward,
        // for example from offset 0 to 34 when charsPerLine is 17.
        if (confirmPressed) {
            if (lineEndReached) {
                advanceRequested = true;
            } else {
                textOffset += (charsPerLine << 1);
            }

            textReady = false;
        }
        if (confirmPressed) {
            confirmPressed = false;
        }
    }

    /**
     * Only fire or keypad 5 is accepted, and only while a page is shown.
     */
    private void handleConfirmKey(int k) {
        if (!textReady) {
            return;
        }
        if ((k == DeviceConfig.keyFire
                || k == DeviceConfig.keyNum5)
                && !confirmPressed) {
            confirmPressed = true;
        }
    }

    /**
     * Any touch with positive x and y counts as confirm while a page is shown.
     */
    private void handleConfirmTouch(int px, int py) {
        // Only respond while the current text page is shown.
        if (!textReady) {
            return;
        }

        if (px > 0 && py > 0) {
            if (!confirmPressed) {
                confirmPressed = true;
            }
        }
    }
}
