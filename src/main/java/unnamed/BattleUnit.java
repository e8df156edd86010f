/*
 * Drives one party member in a turn-based fight as a state machine ticked once per frame: paint
 * runs update, which dispatches on state to attack, hit, counter, skill and support steps, then
 * advances and draws the sprite and its overlays. Units coordinate only through the shared
 * FightScene, writing enemy states, damage arrays and hit counters, and read their own HP and MP
 * from static UnitStats arrays indexed by slot. Each hit on this unit fills one of five popup
 * slots in hitTypes and damages; drawHitEffects animates them and clears a slot to 0 when its
 * bounce ends, and many states wait for that 0 before moving on. Setting battle.turnPending with
 * state 0 ends this unit's turn, while state -1 matches no case, so the unit does nothing in
 * update until its state is set again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BattleUnit {

    public FightScene battle;
    public Sprite sprite;
    /**
     * Current step of the state machine; update and paint each switch on it, and values without a
     * case do nothing there.
     */
    public int state;
    /**
     * Home position; refreshSprite returns the sprite here, and paint case 3 compares sprite x
     * with originX to tell whether the unit is at home.
     */
    private int originX;
    private int originY;
    /**
     * Index into the UnitStats arrays and DeviceConfig.spriteRects, and the number in this unit's
     * sprite file names.
     */
    public int slot;
    /**
     * Hits landed in the current chain; paint shows it in states 2, 6 and 8 only when above 1.
     */
    public int comboCount;
    /**
     * Read in paint states 11 and 12: 101 ends the turn, 102 costs a tenth of max HP, 103 sends
     * the unit back to state 1 to hit a random target.
     */
    public int command;
    /**
     * A nonzero count diverts state 1 into state 11; state 12 takes one off and never lets it go
     * below 0.
     */
    public int queueCount;
    /**
     * Only used for popup type 6 with pendingAttack, where it selects woImage row drawOffset + 6.
     */
    public int drawOffset;
    public boolean pendingAttack;
    /**
     * Set when state 1 diverts into state 11, so the next entry to state 1 skips the queue check
     * and acts; updateGroupSupport also sets it to grant another action.
     */
    public boolean waiting;
    public boolean retargeting;
    /**
     * Substep counter shared by states 2, 7, 10 and 16; each of them resets it to 0 before
     * leaving.
     */
    public int animStep;
    /**
     * Set to 2 when startAttack parks the unit and to 0 when finishTurn does.
     */
    public int phase;
    /**
     * Result of pickTarget: an ally index for state 16, or an enemy index once 100 has been taken
     * off.
     */
    public int targetIndex;
    /**
     * Substep for states 8 and 9; in updateGroupSpecial the values -1 and -2 are wrap-up waits and
     * 1 and up are effect stages.
     */
    public int stepState;
    /**
     * Frames counted in state 10 after its action has played.
     */
    public int frameCounter;
    public int[] damages = new int[5];
    /**
     * 0 while updateHurt waits for battle.updateFlash; paint case 4 sets it to 1 and updateHurt
     * sets it back to 0 when it leaves.
     */
    public int hitState;
    /**
     * While true, paint skips sprite.update so the current frame holds.
     */
    public boolean paused;
    public boolean dead;
    /**
     * While true, paintEffect draws battle.djSprite.
     */
    public boolean showEffect;
    /**
     * Popup slot used by the latest applyDamage call; -1 means none, so the next hit uses slot 0.
     */
    public int hitIndex = -1;
    /**
     * Popup kind per slot: 0 is empty and the rest select what drawHitEffects draws; states wait
     * on a slot returning to 0.
     */
    public int[] hitTypes = new int[5];
    /**
     * Row of num1Image used for plain numbers; the image is split into five rows.
     */
    public int animRow;
    /**
     * This array and the five below hold per-slot bounce state for drawHitSprite, and all are
     * zeroed when a popup ends.
     */
    public int[] slideOffsets = new int[5];
    public int[] shiftX = new int[5];
    public boolean[] reversing = new boolean[5];
    public int[] stageIndex = new int[5];
    public int[] anchorX = new int[5];
    public int[] anchorY = new int[5];
    public boolean skipMove;
    /**
     * Set true by state 10 once its action has played and 20 further frames have passed.
     */
    public boolean finished;

    /**
     * Refills HP and MP to the slot's maxima, clears the queue, retarget, pending-attack, death
     * and popup-index state, then picks the resting action; refreshSprite reads dead and HP, so it
     * must come after those writes. Popup arrays, comboCount, waiting and stepState are left as
     * they are.
     */
    public final void reset() {
        UnitStats.hp[this.slot] = UnitStats.getMaxHp(this.slot);
        UnitStats.mp[this.slot] = UnitStats.getMaxMp(this.slot);
        this.command = 0;
        this.queueCount = 0;
        this.drawOffset = 0;
        this.retargeting = false;
        this.pendingAttack = false;
        this.animStep = 0;
        this.dead = false;
        this.hitIndex = -1;
        this.refreshSprite();
        this.state = 0;
    }

    /**
     * Loads the sprite from two resources named after the slot, for slot 2 "/fightRole/2.sprite"
     * and "/fightRole/2.png", then places it at home with the resting action for the current HP;
     * dead starts false, so the choice is action 2 or 0.
     */
    public BattleUnit(FightScene scene, int slot, int x, int y) {
        this.battle = scene;
        this.originX = x;
        this.originY = y;
        this.slot = slot;
        this.sprite = new Sprite(new StringBuffer("/fightRole/").append(slot).append(".sprite").toString(), new StringBuffer("/fightRole/").append(slot).append(".png").toString());
        this.refreshSprite();
    }

    /**
     * Drops the references to the scene, the sprite image and every array; afterwards the unit
     * cannot be updated or painted, since those paths dereference battle, sprite and the popup
     * arrays.
     */
    public final void release() {
        if (this.battle != null) {
            this.battle = null;
        }
        if (this.sprite != null) {
            this.sprite.image = null;
            this.sprite = null;
        }
        if (this.damages != null) {
            this.damages = null;
        }
        if (this.hitTypes != null) {
            this.hitTypes = null;
        }
        if (this.slideOffsets != null) {
            this.slideOffsets = null;
        }
        if (this.shiftX != null) {
            this.shiftX = null;
        }
        if (this.reversing != null) {
            this.reversing = null;
        }
        if (this.stageIndex != null) {
            this.stageIndex = null;
        }
        if (this.anchorX != null) {
            this.anchorX = null;
        }
        if (this.anchorY != null) {
            this.anchorY = null;
        }
    }

    /**
     * Moves the sprite home and picks the resting action: 3 when dead, 2 when HP is below a
     * quarter of max by integer division, otherwise 0. With max HP 101 the threshold is 25, so HP
     * 24 gives action 2 and HP 25 gives action 0. setAction is called only when the action
     * differs, so an action already set is left running.
     */
    private void refreshSprite() {
        this.sprite.setPosition(this.originX, this.originY);
        if (this.dead) {
            if (this.sprite.action != 3) {
                this.sprite.setAction(3);
                return;
            }
            return;
        } else if (UnitStats.hp[this.slot] < UnitStats.getMaxHp(this.slot) / 4) {
            if (this.sprite.action != 2) {
                this.sprite.setAction(2);
                return;
            }
            return;
        } else if (this.sprite.action != 0) {
            this.sprite.setAction(0);
            return;
        } else {
            return;
        }
    }

    /**
     * State 5: returns to action 0, steps up beside the selected enemy unless skipMove, and asks
     * that enemy to roll. rollHit is evaluated before skipMove, so it is rolled even with skipMove
     * set; only a success without skipMove gives the enemy state 3 and parks this unit at -1 with
     * phase 2, otherwise the attack animation of state 2 starts.
     */
    private void startAttack() {
        if (this.sprite.action != 0) {
            this.sprite.setAction(0);
        }
        if (!this.skipMove) {
            alignTo(this.battle.enemies[this.battle.selectedEnemy].sprite);
        }
        if (this.battle.enemies[this.battle.selectedEnemy].rollHit() && !this.skipMove) {
            this.battle.captionKind = 8;
            this.phase = 2;
            this.battle.enemies[this.battle.selectedEnemy].state = 3;
            this.state = -1;
        } else {
            this.state = 2;
        }
    }

    /**
     * State 2: plays up to five attack actions, 6 through 10, one per animStep; the first also
     * sets captionKind 2 and playerFirst.
     */
    private void updateAttackAnim() {
        if (this.animStep == 0) {
            if (this.sprite.action != 6) {
                this.battle.captionKind = 2;
                this.battle.playerFirst = true;
                this.sprite.setAction(6);
            }
        } else if (this.animStep == 1) {
            if (this.sprite.action != 7) {
                this.sprite.setAction(7);
            }
        } else if (this.animStep == 2) {
            if (this.sprite.action != 8) {
                this.sprite.setAction(8);
            }
        } else if (this.animStep == 3) {
            if (this.sprite.action != 9) {
                this.sprite.setAction(9);
            }
        } else if (this.animStep == 4) {
            if (this.sprite.action != 10) {
                this.sprite.setAction(10);
            }
        } else if (this.animStep == 5) {
            // animStep is cleared before the hit-frame test below, so that test runs once more
            // with step 0 in this same call.
            this.animStep = 0;
            this.state = 6;
        }
        // A step lands its hit when the sprite reaches the frame stored in
        // DeviceConfig.spriteRects for this slot and step; damage grows by a quarter of attack per
        // step and is floored at 1. With attack 40, step 2 and enemy defense 30: 40 + 10 * 2 - 30
        // = 30.
        if (this.sprite.frame == DeviceConfig.spriteRects[this.slot][this.animStep]) {
            this.comboCount++;
            this.battle.enemies[this.battle.selectedEnemy].state = 5;
            this.battle.enemies[this.battle.selectedEnemy].damage[this.animStep] = (UnitStats.getAttack(this.slot) + ((UnitStats.getAttack(this.slot) >> 2) * this.animStep)) - this.battle.enemies[this.battle.selectedEnemy].defense;
            if (this.battle.enemies[this.battle.selectedEnemy].damage[this.animStep] <= 0) {
                this.battle.enemies[this.battle.selectedEnemy].damage[this.animStep] = 1;
            }
        }
        // Two frames before the action ends, a successful rollChain against a standing enemy
        // advances to the next step; otherwise animStep jumps to 5, which the next call turns into
        // state 6. A chain after step 4 also reaches 5, so at most five hits land.
        if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
            if (rollChain() && !this.battle.enemies[this.battle.selectedEnemy].knockedOut) {
                this.animStep++;
            } else {
                this.animStep = 5;
            }
        }
    }

    /**
     * State 6: once the enemy's current hit state at its hitCounter is back to 0, ends the combo
     * and decides what follows. A successful enemy rollCrit on a standing enemy without skipMove
     * gives the enemy state 3 and parks this unit; a knocked-out enemy is set to state 4 and this
     * method repeats each frame until the enemy is finished; otherwise the enemy returns to state
     * 0. Both ending paths set turnPending, reset the enemy's hitCounter to -1 and return this
     * unit to state 0.
     */
    private void finishTurn() {
        if (this.sprite.action != 0) {
            this.sprite.setAction(0);
        }
        if (this.battle.enemies[this.battle.selectedEnemy].hitState[this.battle.enemies[this.battle.selectedEnemy].hitCounter] == 0) {
            this.comboCount = 0;
            if (this.battle.enemies[this.battle.selectedEnemy].rollCrit() && !this.battle.enemies[this.battle.selectedEnemy].knockedOut && !this.skipMove) {
                this.battle.captionKind = 7;
                this.phase = 0;
                this.battle.enemies[this.battle.selectedEnemy].state = 3;
                this.state = -1;
                return;
            } else if (this.battle.enemies[this.battle.selectedEnemy].knockedOut) {
                this.battle.enemies[this.battle.selectedEnemy].state = 4;
                if (this.battle.enemies[this.battle.selectedEnemy].finished) {
                    this.battle.turnPending = true;
                    this.battle.enemies[this.battle.selectedEnemy].hitCounter = -1;
                    this.state = 0;
                    return;
                }
            } else {
                this.battle.enemies[this.battle.selectedEnemy].state = 0;
                this.battle.turnPending = true;
                this.battle.enemies[this.battle.selectedEnemy].hitCounter = -1;
                this.state = 0;
                return;
            }
        }
    }

    /**
     * State 4: a single strike with action 6. While hitState is 0 the unit is paused, and paint
     * case 4 keeps calling battle.updateFlash until it returns true and then unpauses, so the
     * animation cannot advance toward its hit frame before that.
     */
    private void updateHurt() {
        if (this.sprite.action != 6) {
            this.sprite.setAction(6);
            this.battle.playerFirst = true;
        }
        if (this.hitState == 0) {
            this.paused = true;
        }
        // At the slot's first hit frame the enemy gets state 5 and damage[0] = attack - defense,
        // at least 1, with no per-step bonus as in state 2.
        if (this.sprite.frame == DeviceConfig.spriteRects[this.slot][0]) {
            this.battle.enemies[this.battle.selectedEnemy].state = 5;
            this.battle.enemies[this.battle.selectedEnemy].damage[0] = UnitStats.getAttack(this.slot) - this.battle.enemies[this.battle.selectedEnemy].defense;
            if (this.battle.enemies[this.battle.selectedEnemy].damage[0] <= 0) {
                this.battle.enemies[this.battle.selectedEnemy].damage[0] = 1;
            }
        }
        // Two frames before the end, hands over to state 7 and rearms hitState for the next
        // strike.
        if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
            this.state = 7;
            this.hitState = 0;
        }
    }

    /**
     * State 7: after a single strike, waits with the resting action for the enemy's current hit to
     * clear. A knocked-out enemy gets state 4 and animStep 1 holds here until it is finished; a
     * standing enemy takes its attackFlag as its next state. Wrap-up returns this unit to state 0,
     * clears hitIndex and the enemy hitCounter, and sets turnPending only if the enemy's state is
     * 0 at that moment.
     */
    private void updateCounter() {
        if (this.animStep == 0) {
            refreshSprite();
            if (this.battle.enemies[this.battle.selectedEnemy].hitState[this.battle.enemies[this.battle.selectedEnemy].hitCounter] == 0) {
                if (this.battle.enemies[this.battle.selectedEnemy].knockedOut) {
                    this.battle.enemies[this.battle.selectedEnemy].state = 4;
                    this.animStep = 1;
                } else {
                    this.battle.enemies[this.battle.selectedEnemy].state = this.battle.enemies[this.battle.selectedEnemy].attackFlag;
                }
                // animStep is still 0 only in the standing-enemy branch, so that case wraps up in
                // the same frame.
                if (this.animStep == 0) {
                    this.state = 0;
                    this.hitIndex = -1;
                    if (this.battle.enemies[this.battle.selectedEnemy].state == 0) {
                        this.battle.turnPending = true;
                    }
                    this.battle.enemies[this.battle.selectedEnemy].hitCounter = -1;
                }
            }
        } else if (this.animStep == 1 && this.battle.enemies[this.battle.selectedEnemy].finished) {
            this.state = 0;
            this.hitIndex = -1;
            if (this.battle.enemies[this.battle.selectedEnemy].state == 0) {
                this.battle.turnPending = true;
            }
            this.battle.enemies[this.battle.selectedEnemy].hitCounter = -1;
            this.animStep = 0;
        }
    }

    /**
     * State 3: resolves one incoming hit into the next popup slot; once action 1 is set the method
     * does nothing on later frames, and paint case 3 completes the hit. hitIndex starts at -1, so
     * the first hit uses slot 0, and it must be back at -1 before a sixth hit because the slot
     * arrays hold five entries.
     */
    private void applyDamage() {
        if (this.sprite.action != 1) {
            this.hitIndex++;
            // Rolls run in a fixed order and the first success wins: a miss from the enemy's speed
            // (type 2), this unit's rollCounter (type 3), the enemy's doubleDamageChance (type 4,
            // doubling the stored damage, so 15 becomes 30), else a plain hit (type 1) on
            // num1Image row 0.
            if (ItemData.rollMiss(this.battle.enemies[this.battle.selectedEnemy].speed)) {
                this.hitTypes[this.hitIndex] = 2;
            } else if (rollCounter()) {
                this.hitTypes[this.hitIndex] = 3;
            } else if (ItemData.rollHit(this.battle.enemies[this.battle.selectedEnemy].doubleDamageChance)) {
                this.battle.showTeamFlash = true;
                this.showEffect = true;
                this.hitTypes[this.hitIndex] = 4;
                this.damages[this.hitIndex] *= 2;
            } else {
                this.battle.showTeamFlash = true;
                this.showEffect = true;
                this.hitTypes[this.hitIndex] = 1;
                this.animRow = 0;
            }
            // Only types 1 and 4 cost HP, clamped at 0 with death flagged; damages[hitIndex] is
            // read as already stored, since this method computes no base damage. Types 2 and 3
            // park the unit at once without playing action 1.
            if (this.hitTypes[this.hitIndex] != 2 && this.hitTypes[this.hitIndex] != 3) {
                UnitStats.hp[this.slot] -= this.damages[this.hitIndex];
                if (UnitStats.hp[this.slot] <= 0) {
                    UnitStats.hp[this.slot] = 0;
                    this.dead = true;
                }
                if (!this.battle.damageShown) {
                    this.battle.damageShown = true;
                }
                this.sprite.setAction(1);
            } else {
                this.state = -1;
            }
        }
    }

    /**
     * Builds candidate ids as decimal strings and parses the chosen one back: living allies other
     * than battle.selectedAlly, and enemies not yet finished. With allies 0 to 2 where 1 is
     * selected and 2 is dead, and enemies 0 and 1 still in play, the list is "0", "100", "101",
     * and 101 names enemy 1. The list must not be empty, because Vector.elementAt throws for any
     * index on an empty vector.
     */
    public final int pickTarget() {
        Vector vector = new Vector();
        // allies are stored by index, enemies by index + 100
        for (int i = 0; i < this.battle.allies.length; i++) {
            if (!this.battle.allies[i].dead && i != this.battle.selectedAlly) {
                vector.addElement(new StringBuffer().append(i).toString());
            }
        }
        for (int i = 0; i < this.battle.enemies.length; i++) {
            if (!this.battle.enemies[i].finished) {
                vector.addElement(new StringBuffer().append(i + 100).toString());
            }
        }
        return Integer.parseInt(vector.elementAt(DrawUtil.randomRange(0, vector.size())).toString());
    }

    /**
     * Per-frame logic; paint calls it once per frame before drawing, and many transitions complete
     * in paint's own switch on the same state.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                refreshSprite();
                return;
            case 1:
                // State 1 chooses this unit's action. The first entry with queued commands diverts
                // to state 11 and sets waiting and pendingAttack; the next entry finds waiting
                // set, clears it and acts.
                this.battle.captionKind = 0;
                if (this.queueCount != 0 && !this.waiting) {
                    this.waiting = true;
                    this.state = 11;
                    this.pendingAttack = true;
                    return;
                }
                this.waiting = false;
                // A retarget from command 103 strikes a random unit: ids below 100 attack an ally
                // through state 16, and others become selectedEnemy and start state 5.
                if (this.retargeting) {
                    this.retargeting = false;
                    this.targetIndex = pickTarget();
                    if (this.targetIndex < 100) {
                        this.state = 16;
                        return;
                    } else {
                        this.targetIndex -= 100;
                        this.battle.selectedEnemy = this.targetIndex;
                        this.state = 5;
                        return;
                    }
                } else {
                    // Without a retarget, sets stageStep to 1 and waits in state 15, which neither
                    // update nor paint changes.
                    this.battle.stageStep = 1;
                    this.state = 15;
                    return;
                }
            case 2:
                updateAttackAnim();
                return;
            case 3:
                applyDamage();
                return;
            case 4:
                updateHurt();
                return;
            case 5:
                startAttack();
                return;
            case 6:
                finishTurn();
                return;
            case 7:
                updateCounter();
                return;
            case 8:
                updateGroupSpecial();
                return;
            case 9:
                updateGroupSupport();
                return;
            case 10:
                // State 10 plays action 5 once from home, and paint stops advancing the sprite two
                // frames before its end so that pose holds. frameCounter++ > 18 compares the value
                // before incrementing, so from 0 finished turns true on the 20th frame of animStep
                // 1, after which animStep 2 idles.
                this.sprite.setPosition(this.originX, this.originY);
                if (this.sprite.action != 5) {
                    this.animStep = 0;
                    this.sprite.setAction(5);
                }
                if (this.animStep == 0) {
                    if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
                        this.animStep = 1;
                        return;
                    }
                    return;
                } else if (this.animStep == 1 && this.frameCounter++ > 18) {
                    this.frameCounter = 0;
                    this.finished = true;
                    this.animStep = 2;
                    return;
                } else {
                    return;
                }
            case 11:
                return;
            case 12:
            case 14:
            default:
                return;
            case 13:
                // State 13 shows the self damage of command 102 in popup slot 1, set up by paint
                // case 12 with animRow 1; paint case 13 then waits for the flash.
                if (this.sprite.action != 1) {
                    this.battle.showTeamFlash = true;
                    this.showEffect = true;
                    if (!this.battle.damageShown) {
                        this.battle.damageShown = true;
                    }
                    this.sprite.setAction(1);
                    this.hitTypes[1] = 1;
                    return;
                }
                return;
            case 15:
                return;
            case 16:
                // State 16 attacks an ally chosen by pickTarget. At this slot's first hit frame
                // the ally goes to state 17 with damages[0] = attack - the ally's defense, and a
                // result of 0 or less is replaced by DrawUtil.randomRange(1, 12) rather than 1;
                // two frames before the action ends animStep moves to 1.
                if (this.animStep == 0) {
                    if (this.sprite.action != 6) {
                        this.sprite.setAction(6);
                    }
                    if (this.sprite.frame == DeviceConfig.spriteRects[this.slot][0]) {
                        this.battle.allies[this.targetIndex].state = 17;
                        this.battle.allies[this.targetIndex].damages[0] = UnitStats.getAttack(this.slot) - UnitStats.getDefense(this.battle.allies[this.targetIndex].slot);
                        if (this.battle.allies[this.targetIndex].damages[0] <= 0) {
                            this.battle.allies[this.targetIndex].damages[0] = DrawUtil.randomRange(1, 12);
                            return;
                        }
                        return;
                    } else if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
                        this.animStep = 1;
                        return;
                    } else {
                        return;
                    }
                } else if (this.animStep == 1) {
                    // animStep 1 waits until the ally's slot-0 popup has cleared, then ends the
                    // turn and clears that ally's hitIndex.
                    refreshSprite();
                    if (this.battle.allies[this.targetIndex].hitTypes[0] == 0) {
                        this.battle.allies[this.targetIndex].hitIndex = -1;
                        this.animStep = 0;
                        this.state = 0;
                        this.battle.turnPending = true;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 17:
                // State 17 resolves a hit from an ally into popup slot 0, once per hit since
                // action 1 stops the repeat. This unit's rollCounter goes first, then the
                // attacking ally's rollMiss and rollCritical, so the attacker's stats decide those
                // two.
                if (this.sprite.action != 1) {
                    this.animRow = 0;
                    this.hitTypes[0] = 1;
                    if (rollCounter()) {
                        this.hitTypes[0] = 3;
                    } else if (this.battle.allies[this.battle.selectedAlly].rollMiss()) {
                        this.hitTypes[0] = 2;
                    } else if (this.battle.allies[this.battle.selectedAlly].rollCritical()) {
                        this.hitTypes[0] = 4;
                    } else {
                        this.hitTypes[0] = 1;
                    }
                    // HP is not touched here: paint case 17 subtracts damages[0] after the flash
                    // for types 1 and 4, while types 2 and 3 park the unit at once.
                    if (this.hitTypes[0] != 2 && this.hitTypes[0] != 3) {
                        this.battle.showTeamFlash = true;
                        this.showEffect = true;
                        if (!this.battle.damageShown) {
                            this.battle.damageShown = true;
                        }
                        this.sprite.setAction(1);
                        return;
                    }
                    this.state = -1;
                    return;
                }
                return;
            case 18:
                // State 18: with counterEnabled for this slot, shows popup type 7 and moves to
                // state 19. Otherwise shows type 6, and only with pendingAttack also flashes and
                // plays action 1; paint case 18 waits for that flash, or moves on at once without
                // pendingAttack.
                if (this.sprite.action != 1) {
                    if (UnitStats.counterEnabled[this.slot]) {
                        this.state = 19;
                        this.hitTypes[0] = 7;
                        return;
                    }
                    if (this.pendingAttack) {
                        this.battle.showTeamFlash = true;
                        this.showEffect = true;
                        if (!this.battle.damageShown) {
                            this.battle.damageShown = true;
                        }
                        this.sprite.setAction(1);
                    }
                    this.hitTypes[0] = 6;
                    return;
                }
                return;
            case 19:
                // State 19 waits for slot 0's popup to clear, then idles with pendingAttack set.
                if (this.hitTypes[0] == 0) {
                    this.state = 0;
                    this.pendingAttack = true;
                    return;
                }
                return;
        }
    }

    /**
     * State 8: a skill hitting every enemy in battle.targetIds, driven by stepState. Step 0 plays
     * the cast action with battle.flashing set and charges skillCost MP at its end; steps 1 and up
     * follow battle.effectSprite, one stage per effect action; -1 and -2 wait for the targets
     * before ending the turn.
     */
    private void updateGroupSpecial() {
        // -2 ends the turn once every target's slot-0 hit state is 0.
        if (this.stepState == -2) {
            boolean allClear = true;
            for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
                if (this.battle.enemies[this.battle.targetIds[idx2]].hitState[0] != 0) {
                    allClear = false;
                }
            }
            if (allClear) {
                this.state = 0;
                this.stepState = 0;
                this.battle.turnPending = true;
                this.battle.skillType = 0;
            }
            return;
        }
        // -1 first waits until every target's current hit has cleared.
        if (this.stepState == -1) {
            boolean allClear = true;
            for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
                if (this.battle.enemies[this.battle.targetIds[idx2]].hitState[this.battle.enemies[this.battle.targetIds[idx2]].hitCounter] != 0) {
                    allClear = false;
                }
            }
            if (allClear) {
                boolean anyKnocked = false;
                int knockedIdx = 0;
                // Every knocked-out target is set to state 4, but only the last one found is
                // checked for finished; until it is, this step returns and repeats next frame.
                for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
                    if (this.battle.enemies[this.battle.targetIds[idx]].knockedOut) {
                        this.battle.enemies[this.battle.targetIds[idx]].state = 4;
                        anyKnocked = true;
                        knockedIdx = idx;
                    }
                }
                if (anyKnocked) {
                    if (this.battle.enemies[this.battle.targetIds[knockedIdx]].finished) {
                        for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
                            this.battle.enemies[this.battle.targetIds[idx]].hitCounter = -1;
                        }
                        this.state = 0;
                        this.stepState = 0;
                        this.battle.turnPending = true;
                        this.battle.skillType = 0;
                    }
                    return;
                }
                for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
                    this.battle.enemies[this.battle.targetIds[idx]].hitCounter = -1;
                }
                // With no target knocked out, skill type 1 moves each target to state 12 and tries
                // a status on it; any other type ends the turn here.
                if (this.battle.skillType == 1) {
                    for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
                        this.battle.enemies[this.battle.targetIds[idx]].state = 12;
                        // Bosses never take the status; others take it when the roll is below
                        // skillBonus, so skillBonus 30 lands on rolls under 30. A target that
                        // takes it stores skillRangeB, skillGroup and skillRangeA in its command,
                        // stock and bonus and is marked guarded.
                        if (this.battle.enemies[this.battle.targetIds[idx]].isBoss || DrawUtil.randomRange(0, 100) >= this.battle.skillBonus) {
                            this.battle.enemies[this.battle.targetIds[idx]].guarded = false;
                        } else {
                            this.battle.enemies[this.battle.targetIds[idx]].command = this.battle.skillRangeB;
                            this.battle.enemies[this.battle.targetIds[idx]].stock = this.battle.skillGroup;
                            this.battle.enemies[this.battle.targetIds[idx]].bonus = this.battle.skillRangeA;
                            this.battle.enemies[this.battle.targetIds[idx]].guarded = true;
                        }
                    }
                    this.stepState = -2;
                } else {
                    this.state = 0;
                    this.stepState = 0;
                    this.battle.turnPending = true;
                    this.battle.skillType = 0;
                }
            }
            return;
        } else if (this.stepState == 0) {
            if (this.sprite.action != 6) {
                if (!this.battle.flashing) {
                    this.battle.flashing = true;
                }
                this.sprite.setAction(6);
            }
            if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
                if (this.battle.flashing) {
                    this.battle.flashing = false;
                }
                refreshSprite();
                this.stepState = 1;
                // MP is charged once, on the frame the cast action reaches its second-to-last
                // frame.
                UnitStats.mp[this.slot] -= this.battle.skillCost;
                return;
            }
            return;
        } else {
            // On the effect frame listed in DataTables.rawInts[dataRow][stepState + 1], each
            // standing target takes damage[stepState - 1] = damage + (damage >> 2) * (stepState -
            // 1) - defense, at least 1. With damage 60 and defense 20, stage 3 stores 60 + 15 * 2
            // - 20 = 70 in damage[2].
            if (this.battle.effectSprite.frame == DataTables.rawInts[this.battle.dataRow][this.stepState + 1]) {
                for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
                    if (!this.battle.enemies[this.battle.targetIds[idx]].knockedOut) {
                        this.battle.enemies[this.battle.targetIds[idx]].damage[this.stepState - 1] = (this.battle.damage + ((this.battle.damage >> 2) * (this.stepState - 1))) - this.battle.enemies[this.battle.targetIds[idx]].defense;
                        if (this.battle.enemies[this.battle.targetIds[idx]].damage[this.stepState - 1] <= 0) {
                            this.battle.enemies[this.battle.targetIds[idx]].damage[this.stepState - 1] = 1;
                        }
                    }
                    if (!this.battle.enemies[this.battle.targetIds[idx]].knockedOut) {
                        this.battle.enemies[this.battle.targetIds[idx]].state = 5;
                    }
                }
                this.comboCount++;
            }
            // At the effect's last frame: with no target left standing the effect is hidden and -2
            // takes over once all targets are finished; if this was the effect's last action, or
            // the chain roll fails, -1 takes over; otherwise the next effect action plays as the
            // next stage.
            if (this.battle.effectSprite.frame == this.battle.effectSprite.getFrameCount() - 1) {
                boolean allDead = true;
                for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
                    if (!this.battle.enemies[this.battle.targetIds[idx2]].knockedOut) {
                        allDead = false;
                    }
                }
                if (allDead) {
                    this.battle.effectSprite.visible = false;
                    for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
                        if (this.battle.enemies[this.battle.targetIds[idx2]].knockedOut) {
                            this.battle.enemies[this.battle.targetIds[idx2]].state = 4;
                        }
                    }
                    this.comboCount = 0;
                    boolean allFinished = true;
                    for (int idx3 = 0; idx3 < this.battle.targetIds.length; idx3++) {
                        if (!this.battle.enemies[this.battle.targetIds[idx3]].finished) {
                            allFinished = false;
                        }
                    }
                    if (allFinished) {
                        this.stepState = -2;
                    }
                } else if (this.battle.effectSprite.action == this.battle.effectSprite.animationCount - 1) {
                    this.comboCount = 0;
                    for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
                        if (this.battle.enemies[this.battle.targetIds[idx2]].knockedOut) {
                            this.battle.enemies[this.battle.targetIds[idx2]].state = 4;
                        }
                    }
                    this.stepState = -1;
                } else if (rollChain()) {
                    this.battle.effectSprite.setAction(this.battle.effectSprite.action + 1);
                    this.stepState++;
                } else {
                    for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
                        if (this.battle.enemies[this.battle.targetIds[idx2]].knockedOut) {
                            this.battle.enemies[this.battle.targetIds[idx2]].state = 4;
                        }
                    }
                    this.comboCount = 0;
                    this.stepState = -1;
                }
            }
        }
    }

    /**
     * State 9: a support skill on the allies in battle.targetIds. Step 0 plays action 4 and
     * charges skillCost MP only in groupMode; step 1 waits for the effect's second-to-last frame;
     * step 2 applies the effect to every target in one frame; step 3 waits for the popup.
     */
    private void updateGroupSupport() {
        if (this.stepState == 0) {
            if (this.sprite.action != 4) {
                this.sprite.setAction(4);
            }
            if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
                refreshSprite();
                this.stepState = 1;
                if (this.battle.groupMode) {
                    UnitStats.mp[this.slot] -= this.battle.skillCost;
                    return;
                }
            }
        } else if (this.stepState == 1) {
            if (this.battle.effectSprite.frame == this.battle.effectSprite.getFrameCount() - 2) {
                this.stepState = 2;
                return;
            }
        } else if (this.stepState == 2) {
            // Each target shows popup type 5, which draws battle.damage. In groupMode every target
            // heals by battle.damage on num1Image row 3; otherwise SkillManager.applyEffect runs
            // and the skill's tier picks the row, 1 to row 3, 2 to row 2, 3 to row 4, with any
            // other tier leaving animRow unchanged. refreshSprite after each change lets a target
            // leave the low-HP action.
            for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
                this.battle.allies[this.battle.targetIds[idx]].hitTypes[0] = 5;
                if (this.battle.groupMode) {
                    this.battle.allies[this.battle.targetIds[idx]].animRow = 3;
                    UnitStats.heal(this.battle.allies[this.battle.targetIds[idx]].slot, this.battle.damage);
                    this.battle.allies[this.battle.targetIds[idx]].refreshSprite();
                } else {
                    if (SkillManager.getTier(this.battle.attackIndex) == 1) {
                        this.battle.allies[this.battle.targetIds[idx]].animRow = 3;
                    } else if (SkillManager.getTier(this.battle.attackIndex) == 2) {
                        this.battle.allies[this.battle.targetIds[idx]].animRow = 2;
                    } else if (SkillManager.getTier(this.battle.attackIndex) == 3) {
                        this.battle.allies[this.battle.targetIds[idx]].animRow = 4;
                    }
                    SkillManager.applyEffect(this.battle.allies[this.battle.targetIds[idx]].slot, this.battle.attackIndex);
                    this.battle.allies[this.battle.targetIds[idx]].refreshSprite();
                }
            }
            this.stepState = 3;
        } else if (this.stepState == 3 && this.battle.allies[this.battle.targetIds[0]].hitTypes[0] == 0) {
            this.state = 0;
            this.stepState = 0;
            this.battle.skillType = 0;
            if (!this.battle.groupMode && SkillManager.isSimple(this.battle.attackIndex)) {
                this.waiting = true;
                this.state = 1;
                return;
            }
            this.battle.turnPending = true;
        }
    }

    /**
     * Places this sprite one of its own widths to the right of the target at the same y; a target
     * at x 40 with this sprite 32 wide gives x 72.
     */
    private void alignTo(Sprite s) {
        this.sprite.setPosition(s.x + this.sprite.getWidth(), s.y);
    }

    /**
     * Rolls DrawUtil.randomRange(1, 80) and reports a miss when the roll is above this slot's hit
     * chance; with hit chance 60, a roll of 61 misses and 60 does not. State 17 calls it on the
     * attacking ally.
     */
    public final boolean rollMiss() {
        boolean miss = true;
        int roll = DrawUtil.randomRange(1, 80);
        if (roll > UnitStats.getHitChance(this.slot)) {
            return miss;
        } else {
            return false;
        }
    }

    /**
     * True when a roll from DrawUtil.randomRange(1, 150) is at most this slot's crit chance; state
     * 17 uses it on the attacking ally to pick popup type 4.
     */
    public final boolean rollCritical() {
        boolean crit = false;
        int roll = DrawUtil.randomRange(1, 150);
        if (roll > UnitStats.getCritChance(this.slot)) {
            return crit;
        } else {
            return true;
        }
    }

    /**
     * Always false unless chainEnabled is set for this slot; otherwise true when a roll from
     * randomRange(1, 100) is at most the chain chance. It decides whether attack steps in state 2
     * and effect stages in state 8 continue.
     */
    private boolean rollChain() {
        boolean chain = false;
        if (UnitStats.chainEnabled[this.slot]) {
            int roll = DrawUtil.randomRange(1, 100);
            if (roll > UnitStats.getChainChance(this.slot)) {
                return chain;
            } else {
                return true;
            }
        } else {
            return chain;
        }
    }

    /**
     * True when a roll from randomRange(1, 230) is at most this slot's luck, so luck 23 succeeds
     * on rolls 1 through 23; used by states 3 and 17.
     */
    private boolean rollCounter() {
        boolean counter = false;
        int roll = DrawUtil.randomRange(1, 230);
        if (roll > UnitStats.getLuck(this.slot)) {
            return counter;
        } else {
            return true;
        }
    }

    /**
     * Same rule as rollChain, gated by specialEnabled and compared with getSkillChance.
     */
    public final boolean rollSpecial() {
        boolean special = false;
        if (UnitStats.specialEnabled[this.slot]) {
            int roll = DrawUtil.randomRange(1, 100);
            if (roll > UnitStats.getSkillChance(this.slot)) {
                return special;
            } else {
                return true;
            }
        } else {
            return special;
        }
    }

    /**
     * Gated by blockEnabled but compared with the same getSkillChance as rollSpecial, so the two
     * succeed equally often for one slot.
     */
    public final boolean rollBlock() {
        boolean block = false;
        if (UnitStats.blockEnabled[this.slot]) {
            int roll = DrawUtil.randomRange(1, 100);
            if (roll > UnitStats.getSkillChance(this.slot)) {
                return block;
            } else {
                return true;
            }
        } else {
            return block;
        }
    }

    /**
     * On every call moves battle.djSprite to the given sprite's x, half its height above its y,
     * and reports true once battle.showTeamFlash is false; states use it to hold until the flash
     * ends, and paintEffect draws djSprite at that place.
     */
    public final boolean hitFlashDone(Sprite s) {
        boolean done = false;
        this.battle.djSprite.setPosition(s.x, s.y - (s.getHeight() >> 1));
        if (!this.battle.showTeamFlash) {
            done = true;
        }
        return done;
    }

    /**
     * Adds each target ally's sprite y as a decimal string, then advances the shared effect sprite
     * by one update; paintSupportLayer takes such a y and draws on every target ally at it.
     */
    public final void collectAllyPositions(Vector positions) {
        for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
            positions.addElement(new StringBuffer().append(this.battle.allies[this.battle.targetIds[idx]].sprite.y).toString());
        }
        this.battle.effectSprite.update();
    }

    /**
     * Adds each target enemy's sprite y as a decimal string, then advances the shared effect
     * sprite by one update; paintSkillLayer takes such a y and draws on every target enemy at it.
     */
    public final void collectEnemyPositions(Vector positions) {
        for (int idx = 0; idx < this.battle.targetIds.length; idx++) {
            positions.addElement(new StringBuffer().append(this.battle.enemies[this.battle.targetIds[idx]].sprite.y).toString());
        }
        this.battle.effectSprite.update();
    }

    /**
     * Draws the single shared effect sprite on each target enemy whose sprite y equals y,
     * repositioning it before every draw, so two targets on one row both get it in one call. When
     * column 1 of the skill's DataTables row is -1 the effect sits at the sprite's own point;
     * otherwise it is raised by half the sprite's height.
     */
    public final void paintSkillLayer(int y, Graphics g) {
        for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
            if (y == this.battle.enemies[this.battle.targetIds[idx2]].sprite.y) {
                if (DataTables.rawInts[this.battle.dataRow][1] == -1) {
                    this.battle.effectSprite.setPosition(this.battle.enemies[this.battle.targetIds[idx2]].sprite.x, this.battle.enemies[this.battle.targetIds[idx2]].sprite.y);
                } else {
                    this.battle.effectSprite.setPosition(this.battle.enemies[this.battle.targetIds[idx2]].sprite.x, this.battle.enemies[this.battle.targetIds[idx2]].sprite.y - (this.battle.enemies[this.battle.targetIds[idx2]].sprite.getHeight() >> 1));
                }
                this.battle.effectSprite.draw(g);
            }
        }
    }

    /**
     * Same placement rule as paintSkillLayer, applied to target allies.
     */
    public final void paintSupportLayer(int y, Graphics g) {
        for (int idx2 = 0; idx2 < this.battle.targetIds.length; idx2++) {
            if (y == this.battle.allies[this.battle.targetIds[idx2]].sprite.y) {
                if (DataTables.rawInts[this.battle.dataRow][1] == -1) {
                    this.battle.effectSprite.setPosition(this.battle.allies[this.battle.targetIds[idx2]].sprite.x, this.battle.allies[this.battle.targetIds[idx2]].sprite.y);
                } else {
                    this.battle.effectSprite.setPosition(this.battle.allies[this.battle.targetIds[idx2]].sprite.x, this.battle.allies[this.battle.targetIds[idx2]].sprite.y - (this.battle.allies[this.battle.targetIds[idx2]].sprite.getHeight() >> 1));
                }
                this.battle.effectSprite.draw(g);
            }
        }
    }

    public final void paintEffect(Graphics g) {
        if (this.showEffect) {
            this.battle.djSprite.draw(g);
        }
    }

    /**
     * Runs update, then advances the sprite unless paused, and in state 10 only while the frame is
     * before the second-to-last so the final pose holds. The switch after drawing completes the
     * transitions that wait on the flash or on the popups.
     */
    public final void paint(Graphics g) {
        update();
        if (!this.paused) {
            if (this.state != 10 || this.sprite.frame < this.sprite.getFrameCount() - 2) {
                this.sprite.update();
            }
        }
        this.sprite.draw(g);
        switch (this.state) {
            case 2:
            case 6:
            case 8:
                // States 2, 6 and 8 show the combo once it passes 1; comboCount 3 prints "3"
                // followed by battle.suffix and "!" near the top-right.
                if (this.comboCount > 1) {
                    DrawUtil.drawOutlinedText(g, new StringBuffer().append(this.comboCount).append(this.battle.suffix).append("!").toString(), DeviceConfig.screenWidth - 1, DeviceConfig.font.getHeight() + 3 + 6, 24, 16711680, 0);
                    return;
                }
                return;
            case 3:
                // State 3 completes a type 1 or 4 hit after the flash: the unit parks at -1 with
                // action 3 when dead, with the resting action for its HP when at home x, or with
                // action 0 when still away from home.
                if (this.hitTypes[this.hitIndex] == 1 || this.hitTypes[this.hitIndex] == 4) {
                    if (hitFlashDone(this.sprite)) {
                        if (this.dead) {
                            this.state = -1;
                            if (this.sprite.action != 3) {
                                this.sprite.setAction(3);
                                return;
                            }
                            return;
                        }
                        this.state = -1;
                        if (this.sprite.x == this.originX) {
                            if (UnitStats.hp[this.slot] < UnitStats.getMaxHp(this.slot) / 4) {
                                if (this.sprite.action != 2) {
                                    this.sprite.setAction(2);
                                    return;
                                }
                                return;
                            } else if (this.sprite.action != 0) {
                                this.sprite.setAction(0);
                                return;
                            } else {
                                return;
                            }
                        } else if (this.sprite.action != 0) {
                            this.sprite.setAction(0);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 4:
                // While hitState is 0, state 4 keeps calling battle.updateFlash; its true result
                // unpauses the strike in updateHurt.
                if (this.hitState == 0 && this.battle.updateFlash(g, this.sprite)) {
                    this.hitState = 1;
                    this.paused = false;
                    return;
                }
                return;
            case 5:
            case 7:
            case 9:
            case 10:
            default:
                return;
            case 11:
                // State 11 reacts to a queued command: except for command 102 it shows popup type
                // 6, flashes and plays action 1, then after the flash goes to state 12 with the
                // resting action for its HP. Command 102 skips the flash and goes to state 12 at
                // once.
                if (this.sprite.action != 1 && this.command != 102) {
                    this.hitTypes[0] = 6;
                    this.battle.showTeamFlash = true;
                    this.showEffect = true;
                    if (!this.battle.damageShown) {
                        this.battle.damageShown = true;
                    }
                    this.sprite.setAction(1);
                }
                if (this.command == 102) {
                    this.hitTypes[0] = 6;
                    this.state = 12;
                    return;
                }
                if (hitFlashDone(this.sprite)) {
                    this.state = 12;
                    if (UnitStats.hp[this.slot] < UnitStats.getMaxHp(this.slot) / 4) {
                        if (this.sprite.action != 2) {
                            this.sprite.setAction(2);
                            return;
                        }
                        return;
                    } else if (this.sprite.action != 0) {
                        this.sprite.setAction(0);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 12:
                // State 12 runs once slot 0's popup clears and consumes one queued command. 101
                // ends the turn, 102 costs a tenth of max HP by integer division (250 gives 25)
                // shown in slot 1 through state 13, and 103 returns to state 1 to hit a random
                // target.
                if (this.hitTypes[0] == 0) {
                    this.queueCount--;
                    if (this.queueCount < 0) {
                        this.queueCount = 0;
                    }
                    switch (this.command) {
                        case 101:
                            this.state = 0;
                            this.battle.turnPending = true;
                            this.hitIndex = -1;
                            this.waiting = false;
                            return;
                        case 102:
                            this.animRow = 1;
                            this.damages[1] = UnitStats.getMaxHp(this.slot) / 10;
                            UnitStats.hp[this.slot] -= this.damages[1];
                            if (UnitStats.hp[this.slot] <= 0) {
                                UnitStats.hp[this.slot] = 0;
                                this.dead = true;
                            }
                            this.state = 13;
                            return;
                        case 103:
                            this.state = 1;
                            this.retargeting = true;
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            case 13:
                // State 13 waits for the flash and 14 for slot 1's popup; a unit still alive then
                // returns to state 1, where waiting is still set so it acts at once, and a dead
                // one ends the turn.
                if (hitFlashDone(this.sprite)) {
                    this.state = 14;
                    refreshSprite();
                    return;
                }
                return;
            case 14:
                if (this.hitTypes[1] == 0) {
                    this.hitIndex = -1;
                    if (!this.dead) {
                        this.state = 1;
                        return;
                    }
                    this.state = 0;
                    this.battle.turnPending = true;
                    return;
                }
                return;
            case 17:
                // State 17 applies damages[0] after the flash only for types 1 and 4, then parks
                // at -1 with action 3 when dead or with the resting action.
                if ((this.hitTypes[0] == 1 || this.hitTypes[0] == 4) && hitFlashDone(this.sprite)) {
                    UnitStats.hp[this.slot] -= this.damages[0];
                    if (UnitStats.hp[this.slot] <= 0) {
                        UnitStats.hp[this.slot] = 0;
                        this.dead = true;
                        this.state = -1;
                        if (this.sprite.action != 3) {
                            this.sprite.setAction(3);
                            return;
                        }
                        return;
                    }
                    this.state = -1;
                    refreshSprite();
                    return;
                }
                return;
            case 18:
                // State 18 with pendingAttack waits for the flash and sets the resting action for
                // its HP; without it, it moves to 19 in the same frame.
                if (this.pendingAttack) {
                    if (hitFlashDone(this.sprite)) {
                        this.state = 19;
                        if (UnitStats.hp[this.slot] < UnitStats.getMaxHp(this.slot) / 4) {
                            if (this.sprite.action != 2) {
                                this.sprite.setAction(2);
                                return;
                            }
                            return;
                        } else if (this.sprite.action != 0) {
                            this.sprite.setAction(0);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    this.state = 19;
                    return;
                }
        }
    }

    /**
     * Draws every active popup slot at this unit's sprite and sets a slot back to 0 on the frame
     * its bounce ends, which the waits on hitTypes elsewhere depend on. Types 1, 4 and 5 draw
     * numbers, 1 and 4 from damages and 5 from battle.damage, with 4 highlighted; types 2, 3 and 7
     * draw woImage rows 3, 4 and 5; type 6 draws row drawOffset + 6 with pendingAttack and row 3
     * without.
     */
    public final void drawHitEffects(Graphics g) {
        for (int idx = 0; idx < this.hitTypes.length; idx++) {
            if (this.hitTypes[idx] == 1) {
                if (!drawHitSprite(g, this.damages[idx], this.sprite, idx, true, false, true)) {
                    this.hitTypes[idx] = 0;
                }
            } else if (this.hitTypes[idx] == 2) {
                if (!drawHitSprite(g, 3, this.sprite, idx, false, false, true)) {
                    this.hitTypes[idx] = 0;
                }
            } else if (this.hitTypes[idx] == 3) {
                if (!drawHitSprite(g, 4, this.sprite, idx, false, false, true)) {
                    this.hitTypes[idx] = 0;
                }
            } else if (this.hitTypes[idx] == 4) {
                if (!drawHitSprite(g, this.damages[idx], this.sprite, idx, true, true, true)) {
                    this.hitTypes[idx] = 0;
                }
            } else if (this.hitTypes[idx] == 5) {
                if (!drawHitSprite(g, this.battle.damage, this.sprite, idx, true, false, true)) {
                    this.hitTypes[idx] = 0;
                }
            } else if (this.hitTypes[idx] == 6) {
                if (this.pendingAttack) {
                    if (!drawHitSprite(g, this.drawOffset + 6, this.sprite, idx, false, false, true)) {
                        this.hitTypes[idx] = 0;
                    }
                } else if (!drawHitSprite(g, 3, this.sprite, idx, false, false, true)) {
                    this.hitTypes[idx] = 0;
                }
            } else if (this.hitTypes[idx] == 7 && !drawHitSprite(g, 5, this.sprite, idx, false, false, true)) {
                this.hitTypes[idx] = 0;
            }
        }
    }

    // Returns false once the popup has finished all its bounces and its slot was cleared.
    public final boolean drawHitSprite(Graphics g, int textIndex, Sprite s, int slotIdx, boolean showNumber, boolean highlight, boolean isFront) {
        // anchorX 0 marks a slot as not yet placed, so on its first call the anchor is taken from
        // the sprite: half its width left of x when isFront, and at s.y minus its height minus 5.
        int[] bounce = {12, 4};
        if (this.anchorX[slotIdx] == 0) {
            if (isFront) {
                this.anchorX[slotIdx] = s.x - (s.getWidth() >> 1);
            } else {
                this.anchorX[slotIdx] = s.x;
            }
            this.anchorY[slotIdx] = (s.y - s.getHeight()) - 5;
        }
        int ox = this.anchorX[slotIdx];
        int oy = this.anchorY[slotIdx];
        // Each call drifts x 4 pixels right when isFront or 1 left otherwise, and moves the offset
        // 4 pixels: up until it passes -bounce[stage], then down until it is above 0. With bounce
        // {12, 4} the offsets run -4 to -16, -12 to 4, 0 to -8, then -4, 0 and 4, where the last
        // stage resets the slot and returns without drawing, so a popup lasts 15 calls.
        if (this.reversing[slotIdx]) {
            if (isFront) {
                this.shiftX[slotIdx] += 4;
            } else {
                this.shiftX[slotIdx]--;
            }
            this.slideOffsets[slotIdx] += 4;
            if (this.slideOffsets[slotIdx] > 0) {
                this.reversing[slotIdx] = false;
                if (this.stageIndex[slotIdx] >= bounce.length - 1) {
                    this.shiftX[slotIdx] = 0;
                    this.slideOffsets[slotIdx] = 0;
                    this.reversing[slotIdx] = false;
                    this.stageIndex[slotIdx] = 0;
                    this.anchorX[slotIdx] = 0;
                    this.anchorY[slotIdx] = 0;
                    return false;
                }
                this.stageIndex[slotIdx]++;
            }
        } else {
            if (isFront) {
                this.shiftX[slotIdx] += 4;
            } else {
                this.shiftX[slotIdx]--;
            }
            this.slideOffsets[slotIdx] -= 4;
            if (this.slideOffsets[slotIdx] < (-bounce[this.stageIndex[slotIdx]])) {
                this.reversing[slotIdx] = true;
            }
        }
        // Plain numbers come from num1Image, an 11-column digit strip with five rows chosen by
        // animRow; highlighted numbers use num2Image with bjImage drawn just above, after the clip
        // is reset to the whole screen.
        if (showNumber) {
            if (highlight) {
                g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
                g.drawImage(this.battle.bjImage, ox + this.shiftX[slotIdx], (oy + this.slideOffsets[slotIdx]) - this.battle.num2Image.getHeight(), 20);
                DrawUtil.drawNumberRight(this.battle.num2Image, g, textIndex, ox + this.shiftX[slotIdx], oy + this.slideOffsets[slotIdx], this.battle.num2Image.getWidth() / 11, this.battle.num2Image.getHeight(), 0);
            } else {
                DrawUtil.drawNumberRight(this.battle.num1Image, g, textIndex, ox + this.shiftX[slotIdx], oy + this.slideOffsets[slotIdx], this.battle.num1Image.getWidth() / 11, this.battle.num1Image.getHeight() / 5, this.animRow * (this.battle.num1Image.getHeight() / 5));
            }
        } else {
            // Words come from woImage in 31 by 13 pixel rows: the clip exposes one row and the
            // image, anchored TOP|LEFT, is shifted up 13 * textIndex, so textIndex 3 shows image
            // rows 39 to 51; the clip is then restored to the whole screen.
            g.setClip(ox + this.shiftX[slotIdx], oy + this.slideOffsets[slotIdx], 31, 13);
            g.drawImage(this.battle.woImage, ox + this.shiftX[slotIdx], (oy + this.slideOffsets[slotIdx]) - (13 * textIndex), 20);
            g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
        }
        return true;
    }
}
