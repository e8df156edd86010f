/*
 * Abstract enemy-side combatant for a FightScene. It holds stats, a sprite and a state machine
 * that paint() advances once per frame by calling update(), then running a second switch that
 * completes the transitions waiting on shared scene flags. Attack and skill states write damage
 * and state codes into the scene's allies or enemies and wait for those units to clear their hit
 * slots. Only then do they set turnPending on the game. Incoming damage is queued as hitState
 * codes, which drawHitEffects turns into floating numbers or text and resets to 0 when each
 * animation ends.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Monster {
	public FightScene game;
	public Sprite sprite;
	public int type;
	public int posX;
	public int posY;
	public String name;
	public int level;
	public int hp;
	public int maxHp;
	public int attack;
	public int defense;
	public int speed;
	public int evadeChance;
	public int doubleDamageChance;
	public int hitChance;
	public int dodgeChance;
	public int critChance;
	public int maxCombo;
	public int rewardLevel;
	public int rewardGold;
	public int rewardExp;
	public boolean canHit;
	public boolean canDodge;
	public int state;
	public final int frameCount;
	public int facing;
	public int[] offsetY;
	public int[] offsetX;
	public boolean[] effectDone;
	public int[] effectFrame;
	public int[] effectX;
	public int[] effectY;
	public int hitIndex;
	public int hitTotal;
	public int timer;
	public int phase;
	public int subPhase;
	public int attackFlag;
	public int targetIndex;
	public boolean effectActive;
	public int skillIndex;
	public int skillType;
	public int skillDamage;
	public boolean rollSucceeded;
	/**
	 * Indices picked by chooseAllyTargets or chooseEnemyTargets, so whether they index game.allies
	 * or game.enemies depends on the state that filled them.
	 */
	public int[] targets;
	public boolean retreating;
	public boolean finished;
	public int hitCounter;
	/**
	 * Per-slot display codes read by drawHitEffects, with damage[] holding the matching amounts.
	 * Waiting states poll slot 0 or 1 until it drops back to 0.
	 */
	public int[] hitState;
	public int[] skillIds;
	public boolean guarded;
	public boolean isBoss;
	public int command;
	public int stock;
	public int bonus;
	public boolean cancelled;
	public boolean summonPending;
	public int[] damage;
	public boolean knockedOut;
	public boolean overlayShown;
	public boolean effectShown;
	public boolean isPlayerTurn;

	/**
	 * init() and initStats() run after the five-slot arrays exist, so subclass hooks can use them.
	 * initStats must set hp, because maxHp is copied from it right afterwards.
	 */
	public Monster(FightScene game, int type, int x, int y) {
		frameCount = 4;
		this.offsetY = new int[5];
		this.offsetX = new int[5];
		this.effectDone = new boolean[5];
		this.effectFrame = new int[5];
		this.effectX = new int[5];
		this.effectY = new int[5];
		this.hitCounter = -1;
		this.hitState = new int[5];
		this.damage = new int[5];
		this.game = game;
		this.type = type;
		this.posX = x;
		this.posY = y;
		init();
		initStats();
		this.maxHp = this.hp;
	}

	/**
	 * Resource paths are built from spriteName under /monster/. The skill ids are copied into a
	 * new array, so later changes to the caller's array do not reach this unit. A null array
	 * leaves skillIds untouched.
	 */
	public final void loadSprite(String spriteName, String displayName, int levelParam, int[] skillIdArray,
			boolean isPlayerFlag) {
		this.sprite = new Sprite("/monster/" + spriteName + ".sprite", "/monster/" + spriteName + ".png");
		this.sprite.setPosition(posX, posY);
		this.name = displayName;
		level = levelParam;
		if (skillIdArray != null) {
			this.skillIds = new int[skillIdArray.length];
			for (int i = 0; i < this.skillIds.length; i++) {
				this.skillIds[i] = skillIdArray[i];
			}
		}
		this.isPlayerTurn = isPlayerFlag;
	}

	public abstract void init();

	public abstract void initStats();

	/**
	 * Drops every reference this unit holds. Any later update, paint or draw call would
	 * dereference the nulled fields.
	 */
	public final void release() {
		if (this.game != null) {
			this.game = null;
		}
		if (this.sprite != null) {
			this.sprite.image = null;
			this.sprite = null;
		}
		if (this.name != null) {
			this.name = null;
		}
		if (this.offsetY != null) {
			this.offsetY = null;
		}
		if (this.offsetX != null) {
			this.offsetX = null;
		}
		if (this.effectDone != null) {
			this.effectDone = null;
		}
		if (this.effectFrame != null) {
			this.effectFrame = null;
		}
		if (this.effectX != null) {
			this.effectX = null;
		}
		if (this.effectY != null) {
			this.effectY = null;
		}
		if (this.targets != null) {
			this.targets = null;
		}
		if (this.hitState != null) {
			this.hitState = null;
		}
		if (this.skillIds != null) {
			this.skillIds = null;
		}
		if (this.damage != null) {
			this.damage = null;
		}
	}

	/**
	 * Appends, as strings, the sprite y of every ally in targets and advances the scene's effect
	 * sprite by one update. targets must hold ally indices at this point.
	 */
	public final void addAttackLayers(Vector depths) {
		for (int i = 0; i < this.targets.length; i++) {
			depths.addElement(new StringBuffer(String.valueOf(this.game.allies[this.targets[i]].sprite.y)).toString());
		}
		this.game.effectSprite.update();
	}

	/**
	 * Same as addAttackLayers, but reads game.enemies, so targets must hold enemy indices.
	 */
	public final void addSkillLayers(Vector depths) {
		for (int i = 0; i < this.targets.length; i++) {
			depths
					.addElement(new StringBuffer(String.valueOf(this.game.enemies[this.targets[i]].sprite.y)).toString());
		}
		this.game.effectSprite.update();
	}

	/**
	 * Draws the shared effect sprite over each targeted ally whose sprite y equals positionY. When
	 * column 1 of the effect's DataTables row is -1, the effect sits at the sprite's y; otherwise
	 * it is raised by half the sprite height.
	 */
	public final void drawAllyAt(int positionY, Graphics g) {
		for (int i = 0; i < this.targets.length; i++) {
			if (positionY == this.game.allies[this.targets[i]].sprite.y) {
				if (DataTables.rawInts[this.game.sequencer.getEffectId(this.skillIds[this.skillIndex])][1] == -1) {
					this.game.effectSprite.setPosition(this.game.allies[this.targets[i]].sprite.x,
							this.game.allies[this.targets[i]].sprite.y);
				} else {
					this.game.effectSprite.setPosition(this.game.allies[this.targets[i]].sprite.x,
							this.game.allies[this.targets[i]].sprite.y
									- (this.game.allies[this.targets[i]].sprite.getHeight() >> 1));
				}
				this.game.effectSprite.draw(g);
			}
		}
	}

	public final void drawEnemyAt(int positionY, Graphics g) {
		for (int i = 0; i < this.targets.length; i++) {
			if (positionY == this.game.enemies[this.targets[i]].sprite.y) {
				this.game.effectSprite.setPosition(this.game.enemies[this.targets[i]].sprite.x,
						this.game.enemies[this.targets[i]].sprite.y
								- (this.game.enemies[this.targets[i]].sprite.getHeight() >> 1));
				this.game.effectSprite.draw(g);
			}
		}
	}

	/**
	 * Only live-ally counts of one, two or three produce an array; any other count leaves
	 * localTargetArray null. With one ally alive, targetCount is ignored. With two alive, any
	 * count other than 1 takes both.
	 */
	public final void chooseAllyTargets(int targetCount) {
		int[] localTargetArray = null;
		Vector allyVector = new Vector();
		for (int i = 0; i < this.game.allies.length; i++) {
			if (!this.game.allies[i].dead) {
				allyVector.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}
		if (allyVector.size() == 1) {
			localTargetArray = new int[1];
			localTargetArray[0] = Integer
					.parseInt(allyVector.elementAt(DrawUtil.randomRange(0, allyVector.size())).toString());
		} else if (allyVector.size() == 2) {
			if (targetCount == 1) {
				localTargetArray = new int[1];
				localTargetArray[0] = Integer
						.parseInt(allyVector.elementAt(DrawUtil.randomRange(0, allyVector.size())).toString());
			} else {
				localTargetArray = new int[2];
				localTargetArray[0] = Integer.parseInt(allyVector.elementAt(0).toString());
				localTargetArray[1] = Integer.parseInt(allyVector.elementAt(1).toString());
			}
		} else if (allyVector.size() == 3) {
			if (targetCount == 1) {
				localTargetArray = new int[1];
				localTargetArray[0] = Integer
						.parseInt(allyVector.elementAt(DrawUtil.randomRange(0, allyVector.size())).toString());
			} else if (targetCount == 2) {
				localTargetArray = new int[2];
				// With three allies alive and two wanted, one of the three index pairs (0,1),
				// (0,2) or (1,2) is chosen.
				switch (DrawUtil.randomRange(0, 3)) {
					case 0 :
						localTargetArray[0] = Integer.parseInt(allyVector.elementAt(0).toString());
						localTargetArray[1] = Integer.parseInt(allyVector.elementAt(1).toString());
						break;
					case 1 :
						localTargetArray[0] = Integer.parseInt(allyVector.elementAt(0).toString());
						localTargetArray[1] = Integer.parseInt(allyVector.elementAt(2).toString());
						break;
					case 2 :
						localTargetArray[0] = Integer.parseInt(allyVector.elementAt(1).toString());
						localTargetArray[1] = Integer.parseInt(allyVector.elementAt(2).toString());
						break;
					default :
						break;
				}
			} else {
				localTargetArray = new int[3];
				localTargetArray[0] = Integer.parseInt(allyVector.elementAt(0).toString());
				localTargetArray[1] = Integer.parseInt(allyVector.elementAt(1).toString());
				localTargetArray[2] = Integer.parseInt(allyVector.elementAt(2).toString());
			}
		}
		// The result is copied into a fresh array, so targets never aliases the local array.
		this.targets = null;
		this.targets = new int[localTargetArray.length];
		for (int i = 0; i < this.targets.length; i++) {
			this.targets[i] = localTargetArray[i];
		}
	}

	/**
	 * Lists enemies that are not finished. If targetCount covers them all, they are taken in index
	 * order. Otherwise picks are drawn without repeats: each chosen entry is removed before the
	 * next draw. For example, live enemies [0,2,3] with targetCount 2 draw one of three, then one
	 * of the remaining two.
	 */
	public final void chooseEnemyTargets(int targetCount) {
		int[] localTargetArray = null;
		Vector enemyVector = new Vector();
		for (int i = 0; i < this.game.enemies.length; i++) {
			if (!this.game.enemies[i].finished) {
				enemyVector.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}
		if (targetCount >= enemyVector.size()) {
			localTargetArray = new int[enemyVector.size()];
			for (int i = 0; i < localTargetArray.length; i++) {
				localTargetArray[i] = Integer.parseInt(enemyVector.elementAt(i).toString());
			}
		} else {
			localTargetArray = new int[targetCount];
			for (int i = 0; i < localTargetArray.length; i++) {
				int randomIndex = DrawUtil.randomRange(0, enemyVector.size());
				localTargetArray[i] = Integer.parseInt(enemyVector.elementAt(randomIndex).toString());
				enemyVector.removeElementAt(randomIndex);
			}
		}
		this.targets = null;
		this.targets = new int[localTargetArray.length];
		for (int i = 0; i < this.targets.length; i++) {
			this.targets[i] = localTargetArray[i];
		}
	}

	// Values of 100 and above stand for enemy indices offset by 100.
	public final int pickRandomTarget() {
		// The encoding assumes ally indices stay below 100, and game.selectedEnemy is never a
		// candidate. The caller in state 7 subtracts the 100 again.
		Vector targetVector = new Vector();
		for (int i = 0; i < this.game.allies.length; i++) {
			if (!this.game.allies[i].dead) {
				targetVector.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}
		for (int i = 0; i < this.game.enemies.length; i++) {
			if (!this.game.enemies[i].finished && i != this.game.selectedEnemy) {
				targetVector.addElement(new StringBuffer(String.valueOf(i + 100)).toString());
			}
		}
		return Integer.parseInt(targetVector.elementAt(DrawUtil.randomRange(0, targetVector.size())).toString());
	}

	/**
	 * Returns at once for a finished unit. Some states only start an animation here and rely on
	 * paint()'s second switch to move on.
	 */
	public final void update() {
		if (this.finished) {
			return;
		}
		switch (this.state) {
			case 0 :
				// Idle state puts the sprite back at its home position, undoing any move made by
				// alignSprite in state 6.
				this.sprite.setPosition(this.posX, this.posY);
				if (this.sprite.action != 0) {
					this.sprite.setAction(0);
				}
				break;
			// Melee combo against game.allies[targetIndex]. Hit and continue checks only run once
			// an attack action is playing, because phase 0 sets action 2 only after these checks.
			case 1 :
				if (this.sprite.action != 0) {
					if (this.sprite.frame == 3) {
						this.hitTotal++;
						this.game.allies[this.targetIndex].state = 3;
						// Damage is base plus a quarter of base per earlier hit, where base is
						// attack minus the ally's defense. For example, attack 40 and defense 20
						// give base 20, so hitIndex 0 deals 20 and hitIndex 2 deals 20 + 5*2 = 30.
						// A non-positive result is replaced by a random small value.
						this.game.allies[this.targetIndex].damages[this.hitIndex] = (this.attack
								- UnitStats.getDefense(this.game.allies[this.targetIndex].slot)
								+ ((this.attack - UnitStats.getDefense(this.game.allies[this.targetIndex].slot)) >> 2)
										* this.hitIndex);
						if (this.game.allies[this.targetIndex].damages[this.hitIndex] <= 0) {
							this.game.allies[this.targetIndex].damages[this.hitIndex] = DrawUtil.randomRange(1, 12);
						}
					}
					// At the second-to-last frame the combo continues only if rollDodge passes,
					// the target lives and phase is below maxCombo - 1. Otherwise phase 5 hands
					// over to state 8.
					if ((this.sprite.frame == this.sprite.getFrameCount() - 2)) {
						if (rollDodge() && !this.game.allies[this.targetIndex].dead
								&& this.phase < this.maxCombo - 1) {
							this.phase++;
							this.hitIndex++;
						} else {
							this.phase = 5;
						}
					}
				}
				// Phases 0 to 4 map to sprite actions 2, 4, 5, 6 and 7. Both branches of the
				// isPlayerTurn test do the same thing.
				if (this.phase == 0) {
					if (this.isPlayerTurn) {
						if (this.sprite.action != 2) {
							this.game.captionKind = 6;
							this.sprite.setAction(2);
							this.game.playerFirst = false;
						}
					} else if (this.sprite.action != 2) {
						this.game.captionKind = 6;
						this.sprite.setAction(2);
						this.game.playerFirst = false;
					}
				} else if (this.phase == 1) {
					if (this.sprite.action != 4) {
						this.sprite.setAction(4);
					}
				} else if (this.phase == 2) {
					if (this.sprite.action != 5) {
						this.sprite.setAction(5);
					}
				} else if (this.phase == 3) {
					if (this.sprite.action != 6) {
						this.sprite.setAction(6);
					}
				} else if (this.phase == 4) {
					if (this.sprite.action != 7) {
						this.sprite.setAction(7);
					}
				} else if (this.phase == 5) {
					this.phase = 0;
					this.state = 8;
				}
				break;
			// Skill aimed at allies. The negative phases are the wind-down and are tested first:
			// -1 waits, then -2 waits for the targets to finish reacting.
			case 2 :
				if (this.phase == -1) {
					// Post-increment means the wait ends on the 22nd call: timer values 0 to 20
					// fail and 21 passes.
					if (this.timer++ > 20) {
						this.hitTotal = 0;
						this.timer = 0;
						for (int i = 0; i < this.targets.length; i++) {
							this.game.allies[this.targets[i]].hitIndex = -1;
						}
						// For skill type 1, each living target enters state 18. Targets not marked
						// excluded in UnitStats also roll against the skill's hit chance; a
						// success copies drawOffset, command and queueCount from the sequencer
						// into that ally.
						if (this.skillType == 1) {
							for (int i = 0; i < this.targets.length; i++) {
								if (!this.game.allies[this.targets[i]].dead) {
									this.game.allies[this.targets[i]].state = 18;
									if (!UnitStats.excluded[this.game.allies[this.targets[i]].slot]) {
										int hitRoll = DrawUtil.randomRange(1, 100);
										if (hitRoll <= this.game.sequencer.getHitChance(this.skillIds[this.skillIndex])) {
											this.rollSucceeded = true;
										} else {
											this.rollSucceeded = false;
										}
										if (this.rollSucceeded) {
											this.game.allies[this.targets[i]].pendingAttack = true;
											this.game.allies[this.targets[i]].drawOffset = this.game.sequencer
													.getDrawOffset(this.skillIds[this.skillIndex]);
											this.game.allies[this.targets[i]].command = this.game.sequencer
													.getCommand(this.skillIds[this.skillIndex]);
											this.game.allies[this.targets[i]].queueCount = this.game.sequencer
													.getQueueCount(this.skillIds[this.skillIndex]);
										} else {
											this.game.allies[this.targets[i]].pendingAttack = false;
										}
									}
								}
							}
							this.phase = -2;
						} else {
							this.state = 0;
							this.game.turnPending = true;
							this.phase = 0;
						}
					}
				} else if (this.phase == -2) {
					// The turn ends only once every target's hitTypes[0] has returned to 0.
					boolean canEnd = true;
					for (int i = 0; i < this.targets.length; i++) {
						if (this.game.allies[this.targets[i]].hitTypes[0] != 0) {
							canEnd = false;
						}
					}
					if (canEnd) {
						for (int i = 0; i < this.targets.length; i++) {
							this.game.allies[this.targets[i]].hitIndex = -1;
						}
						this.state = 0;
						this.game.turnPending = true;
						this.phase = 0;
					}
				} else if (this.phase == 0) {
					this.phase = 1;
					// ItemData.getCost supplies the number of targets for the skill.
					int targetCount = ItemData.getCost(this.skillIds[this.skillIndex]);
					chooseAllyTargets(targetCount);
					this.game.loadEffectSpriteById(this.game.sequencer.getEffectId(this.skillIds[this.skillIndex]));
					this.skillType = ItemData.getType(this.skillIds[this.skillIndex]);
					// Types 1 and 2 scale the skill by attack: attack 50 and power 150 give
					// 50*150/100 = 75. Other types keep whatever skillDamage held before.
					if (this.skillType == 1) {
						this.skillDamage = this.attack
								* this.game.sequencer.getPower(this.skillIds[this.skillIndex]) / 100;
					} else if (this.skillType == 2) {
						this.skillDamage = this.attack
								* this.game.sequencer.getPower(this.skillIds[this.skillIndex]) / 100;
					}
					this.game.captionKind = 3;
					this.game.setStatusText(ItemData.getName(this.skillIds[this.skillIndex]));
					if (this.sprite.action != 2) {
						if (!this.game.flashing) {
							this.game.flashing = true;
						}
						this.sprite.setAction(2);
					}
				} else if (this.phase == 1) {
					// The cast animation's second-to-last frame ends the screen flash and starts
					// the effect phases.
					if ((this.sprite.frame == this.sprite.getFrameCount() - 2)) {
						if (this.game.flashing) {
							this.game.flashing = false;
						}
						this.phase = 2;
						if (this.sprite.action != 0) {
							this.sprite.setAction(0);
						}
					}
				} else {
					// Phase p counts a hit when the effect sprite reaches the frame stored at
					// column p of the effect's DataTables row. Damage goes to slot p - 2.
					if (this.game.effectSprite.frame == DataTables.rawInts[this.game.sequencer
							.getEffectId(this.skillIds[this.skillIndex])][this.phase]) {
						this.hitTotal++;
						for (int i = 0; i < this.targets.length; i++) {
							if (!this.game.allies[this.targets[i]].dead) {
								// Each hit adds half of base per earlier hit. For example,
								// skillDamage 75 and defense 25 give base 50, so the first hit
								// deals 50 and the second 50 + 25 = 75.
								this.game.allies[this.targets[i]].damages[this.phase - 2] = this.skillDamage
										- UnitStats.getDefense(this.game.allies[this.targets[i]].slot)
										+ ((this.skillDamage
												- UnitStats.getDefense(this.game.allies[this.targets[i]].slot)) >> 1)
												* (this.hitTotal - 1);
								if (this.game.allies[this.targets[i]].damages[this.phase - 2] <= 0) {
									this.game.allies[this.targets[i]].damages[this.phase - 2] = DrawUtil.randomRange(1, 12);
								}
								this.game.allies[this.targets[i]].state = 3;
							}
						}
					}
					// At the effect's second-to-last frame the skill stops if all targets are
					// dead, the last effect animation has played, or rollDodge fails. Otherwise
					// the next effect animation and phase follow.
					if ((this.game.effectSprite.frame == this.game.effectSprite.getFrameCount() - 2)) {
						boolean allDead = true;
						for (int i = 0; i < this.targets.length; i++) {
							if (!this.game.allies[this.targets[i]].dead) {
								allDead = false;
							}
						}
						if (allDead) {
							this.phase = -1;
						} else if (this.game.effectSprite.action == this.game.effectSprite.animationCount - 1) {
							this.phase = -1;
						} else if (rollDodge()) {
							this.game.effectSprite.setAction(this.game.effectSprite.action + 1);
							this.phase++;
						} else {
							this.phase = -1;
						}
					}
				}
				break;
			case 3 :
				if (this.isPlayerTurn) {
					if (this.sprite.action != 2) {
						this.sprite.setAction(2);
						this.game.playerFirst = false;
					}
				} else if (this.sprite.action != 2) {
					this.sprite.setAction(2);
					this.game.playerFirst = false;
				}
				if (this.subPhase == 0) {
					this.effectActive = true;
				}
				if (this.sprite.frame == 3) {
					this.game.allies[this.game.selectedAlly].state = 3;
					this.game.allies[this.game.selectedAlly].damages[0] = (this.attack
							- UnitStats.getDefense(this.game.allies[this.game.selectedAlly].slot));
					if (this.game.allies[this.game.selectedAlly].damages[0] <= 0) {
						this.game.allies[this.game.selectedAlly].damages[0] = DrawUtil.randomRange(1, 12);
					}
				}
				if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
					this.state = 9;
					this.subPhase = 0;
				}
				break;
			// Skill of type 4 on fellow enemies. The raw power is used without attack scaling and
			// is added to hp, capped at maxHp: hp 80, maxHp 100 and power 30 end at 100.
			case 18 :
				if (this.phase == 0) {
					this.phase = 1;
					int targetCount = ItemData.getCost(this.skillIds[this.skillIndex]);
					chooseEnemyTargets(targetCount);
					this.game.loadEffectSpriteById(0);
					this.skillDamage = this.game.sequencer.getPower(this.skillIds[this.skillIndex]);
					this.game.captionKind = 3;
					this.game.setStatusText(ItemData.getName(this.skillIds[this.skillIndex]));
					if (this.sprite.action != 2) {
						this.sprite.setAction(2);
					}
				} else if (this.phase == 1) {
					if ((this.sprite.frame == this.sprite.getFrameCount() - 2)) {
						this.phase = 2;
						if (this.sprite.action != 0) {
							this.sprite.setAction(0);
						}
					}
				} else if (this.phase == 2) {
					if ((this.game.effectSprite.frame == this.game.effectSprite.getFrameCount() - 2)) {
						for (int i = 0; i < this.targets.length; i++) {
							this.game.enemies[this.targets[i]].hitState[0] = 6;
							this.game.enemies[this.targets[i]].damage[0] = this.skillDamage;
							// Facing 3 selects the fourth row of num1Image when the number is
							// drawn.
							this.game.enemies[this.targets[i]].facing = 3;
							this.game.enemies[this.targets[i]].hp += this.skillDamage;
							if (this.game.enemies[this.targets[i]].hp > this.game.enemies[this.targets[i]].maxHp) {
								this.game.enemies[this.targets[i]].hp = this.game.enemies[this.targets[i]].maxHp;
							}
						}
						this.phase = 3;
					}
				} else if (this.phase == 3) {
					// Only the first target's slot is polled before ending the turn.
					if (this.game.enemies[this.targets[0]].hitState[0] == 0) {
						this.game.enemies[this.targets[0]].hitCounter = -1;
						this.state = 0;
						this.phase = 0;
						this.game.turnPending = true;
					}
				}
				break;
			// Decision state. The timer passes on the 12th call, since values 0 to 10 fail.
			case 7 :
				this.game.captionKind = 10;
				if (this.timer++ > 10) {
					this.timer = 0;
					// With stock left and no command just played, the command runs through state
					// 10. cancelled is set so the next decision goes to an attack or skill
					// instead.
					if ((this.stock != 0) && (!this.cancelled)) {
						this.state = 10;
						if (this.command != 102) {
							this.game.showUnitFlash = true;
							this.effectShown = true;
						}
						this.cancelled = true;
					} else {
						this.cancelled = false;
						// summonPending comes from command 103 in paint() and forces a random
						// target. An ally leads to the normal attack in state 6; another enemy
						// leads to state 16.
						if (this.summonPending) {
							this.summonPending = false;
							this.targetIndex = pickRandomTarget();
							if (this.targetIndex < 100) {
								this.game.selectedAlly = this.targetIndex;
								this.state = 6;
							} else {
								this.targetIndex -= 100;
								this.state = 16;
							}
							return;
						}
						if (this.skillIds == null) {
							this.targetIndex = this.game.sequencer.pickRandomUnit();
							this.game.selectedAlly = this.targetIndex;
							this.state = 6;
						} else {
							// With skills available, an attack and a random skill each take one of
							// the two outcomes of randomRange(0, 2).
							if (DrawUtil.randomRange(0, 2) == 0) {
								this.targetIndex = this.game.sequencer.pickRandomUnit();
								this.game.selectedAlly = this.targetIndex;
								this.state = 6;
							} else {
								this.skillIndex = DrawUtil.randomRange(0, this.skillIds.length);
								if (ItemData.getType(this.skillIds[this.skillIndex]) == 4) {
									this.state = 18;
								} else {
									this.state = 2;
								}
							}
						}
					}
				}
				break;
			// After a combo, waits on the ally's slot for the last hit. A special roll on a living
			// ally during the player's turn sends that ally to state 4 and this unit to state -1;
			// otherwise the turn ends.
			case 8 :
				if (this.sprite.action != 0) {
					this.sprite.setAction(0);
				}
				if (this.game.allies[this.targetIndex].hitTypes[this.hitIndex] == 0) {
					this.hitTotal = 0;
					if ((this.game.allies[this.targetIndex].rollSpecial())
							&& (!this.game.allies[this.targetIndex].dead) && (this.isPlayerTurn)) {
						this.game.captionKind = 4;
						this.hitIndex = 0;
						this.attackFlag = 0;
						this.game.allies[this.targetIndex].state = 4;
						this.state = -1;
						this.game.allies[this.targetIndex].hitIndex = -1;
					} else {
						this.hitIndex = 0;
						this.state = 0;
						this.game.allies[this.targetIndex].state = 0;
						this.game.allies[this.targetIndex].hitIndex = -1;
						this.game.turnPending = true;
					}
				}
				break;
			// After a single attack, a living ally resumes the state stored in its phase field,
			// and the turn ends only if that state is 0.
			case 9 :
				if (this.sprite.action != 0) {
					this.sprite.setAction(0);
				}
				if (this.game.allies[this.game.selectedAlly].hitTypes[0] == 0) {
					this.hitCounter = -1;
					this.state = 0;
					this.game.allies[this.game.selectedAlly].hitIndex = -1;
					if (!this.game.allies[this.game.selectedAlly].dead) {
						this.game.allies[this.game.selectedAlly].state = this.game.allies[this.game.selectedAlly]
								.phase;
					} else {
						this.game.allies[this.game.selectedAlly].state = 0;
					}
					if (this.game.allies[this.game.selectedAlly].state == 0) {
						this.game.turnPending = true;
					}
				}
				break;
			// Command 102 skips the animation here; paint() handles it in its own case 10.
			case 10 :
				if ((this.sprite.action != 1) && (this.command != 102)) {
					this.hitState[0] = 5;
					if (!this.game.damageShown) {
						this.game.damageShown = true;
					}
					this.sprite.setAction(1);
				}
				break;
			// A boss shows hitState code 7 and an unguarded unit code 2, both going straight to
			// state 13. A guarded unit flashes, and paint()'s case 12 then finishes the
			// transition.
			case 12 :
				if (this.sprite.action != 1) {
					if (this.isBoss) {
						this.hitState[0] = 7;
						this.state = 13;
					} else if (!this.guarded) {
						this.hitState[0] = 2;
						this.state = 13;
					} else {
						this.game.showUnitFlash = true;
						this.effectShown = true;
						this.hitState[0] = 5;
						if (!this.game.damageShown) {
							this.game.damageShown = true;
						}
						this.sprite.setAction(1);
					}
				}
				break;
			// Shows the self-damage stored in damage[1] through slot 1. paint() moves on to state
			// 15 once the flash clears.
			case 14 :
				if (this.sprite.action != 1) {
					this.game.showUnitFlash = true;
					this.effectShown = true;
					if (!this.game.damageShown) {
						this.game.damageShown = true;
					}
					this.sprite.setAction(1);
					this.hitState[1] = 1;
				}
				break;
			// Attack on another enemy. At frame 3 the target enters state 17 with damage of attack
			// minus its defense, at least 1. The target's own paint() subtracts the hp.
			case 16 :
				if (this.phase == 0) {
					if (this.isPlayerTurn) {
						if (this.sprite.action != 2) {
							this.sprite.setAction(2);
						}
					} else if (this.sprite.action != 2) {
						this.sprite.setAction(2);
					}
					if (this.sprite.frame == 3) {
						this.game.enemies[this.targetIndex].state = 17;
						this.game.enemies[this.targetIndex].damage[0] = (this.attack
								- this.game.enemies[this.targetIndex].defense);
						if (this.game.enemies[this.targetIndex].damage[0] <= 0) {
							this.game.enemies[this.targetIndex].damage[0] = 1;
						}
					} else if (this.sprite.frame == this.sprite.getFrameCount() - 2) {
						this.phase = 1;
					}
				} else if (this.phase == 1) {
					if (this.sprite.action != 0) {
						this.sprite.setAction(0);
					}
					if (this.game.enemies[this.targetIndex].hitState[0] == 0) {
						this.game.enemies[this.targetIndex].hitCounter = -1;
						// A knocked-out target is sent to state 4, and this unit waits in phase 2
						// until the target is finished before ending the turn.
						if (this.game.enemies[this.targetIndex].knockedOut) {
							this.game.enemies[this.targetIndex].state = 4;
							this.phase = 2;
						} else {
							this.phase = 0;
							this.state = 0;
							this.game.turnPending = true;
							this.game.enemies[this.targetIndex].state = 0;
						}
					}
				} else if ((this.phase == 2) && (this.game.enemies[this.targetIndex].finished)) {
					this.phase = 0;
					this.state = 0;
					this.game.turnPending = true;
				}
				break;
			case 17 :
				if (this.sprite.action != 1) {
					this.hitState[0] = 1;
					if ((this.hitState[0] == 2) || (this.hitState[0] == 3)) {
						this.state = -1;
					} else {
						this.game.showUnitFlash = true;
						this.effectShown = true;
						if (!this.game.damageShown) {
							this.game.damageShown = true;
						}
						this.sprite.setAction(1);
					}
				}
				break;
			// Reaction to an ally's hit, using the next hitState and damage slot. hitCounter
			// starts at -1, and attackers reset it to -1, so the first hit uses slot 0. Checks run
			// in order: miss (code 2), resist against evadeChance (code 3), critical (code 4,
			// damage doubled), then a normal hit (code 1).
			case 5 :
				if (this.sprite.action != 1) {
					this.hitCounter++;
					if (this.game.allies[this.game.selectedAlly].rollMiss()) {
						this.hitState[this.hitCounter] = 2;
					} else if (ItemData.isResisted(this.evadeChance)) {
						this.hitState[this.hitCounter] = 3;
					} else if (this.game.allies[this.game.selectedAlly].rollCritical()) {
						this.game.showUnitFlash = true;
						this.effectShown = true;
						this.hitState[this.hitCounter] = 4;
						this.damage[this.hitCounter] *= 2;
					} else {
						this.game.showUnitFlash = true;
						this.effectShown = true;
						this.facing = 0;
						this.hitState[this.hitCounter] = 1;
					}
					// Only hits and criticals reduce hp. Misses and resists skip the hurt
					// animation and go to state -1.
					if ((this.hitState[this.hitCounter] != 2) && (this.hitState[this.hitCounter] != 3)) {
						this.hp -= this.damage[this.hitCounter];
						if (this.hp <= 0) {
							this.knockedOut = true;
						}
						if (!this.game.damageShown) {
							this.game.damageShown = true;
						}
						this.sprite.setAction(1);
					} else {
						this.state = -1;
					}
				}
				break;
			// When the target ally's block roll succeeds during the player's turn, the attack is
			// cancelled and the ally enters state 4.
			case 6 :
				this.attackFlag = 1;
				if (this.isPlayerTurn) {
					alignSprite(this.game.allies[this.targetIndex].sprite);
				}
				if (this.game.allies[this.targetIndex].rollBlock() && this.isPlayerTurn) {
					this.game.captionKind = 5;
					this.game.allies[this.targetIndex].state = 4;
					this.state = -1;
				} else {
					this.state = 1;
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Moves the shared djSprite to the target's mid-height and returns true once the scene's
	 * showUnitFlash flag is false. The result depends on that scene-wide flag, not on this unit.
	 */
	public final boolean isClearOf(Sprite target) {
		boolean settled = false;
		this.game.djSprite.setPosition(target.x, target.y - (target.getHeight() >> 1));
		if (!this.game.showUnitFlash) {
			settled = true;
		}
		return settled;
	}

	public final void drawOverlay(Graphics g) {
		if ((this.overlayShown) && (this.game.showWoEffect)) {
			this.game.swSprite.draw(g);
		}
	}

	/**
	 * Places swSprite one pixel below this sprite and draws it. Returns true once showWoEffect has
	 * been cleared.
	 */
	public final boolean drawOverlayCheck(Graphics g) {
		boolean faded = false;
		this.game.swSprite.setPosition(this.sprite.x, this.sprite.y + 1);
		drawOverlay(g);
		if (!this.game.showWoEffect) {
			faded = true;
		}
		return faded;
	}

	public final void paintEffect(Graphics g) {
		if (this.effectShown) {
			this.game.djSprite.draw(g);
		}
	}

	/**
	 * update() runs before drawing, so a state change made there is seen by the switch below in
	 * the same frame. While effectActive is set, the sprite's animation does not advance.
	 */
	public final void paint(Graphics g) {
		if (this.finished) {
			return;
		}
		update();
		if (!this.effectActive) {
			this.sprite.update();
		}
		this.sprite.draw(g);
		switch (this.state) {
			case 1 :
			case 2 :
			case 8 :
				// The combo count is drawn only from the second hit on, with anchor 20 (TOP | LEFT
				// in MIDP Graphics).
				if (this.hitTotal > 1) {
					DrawUtil.drawOutlinedText(g, new StringBuffer(String.valueOf(this.hitTotal))
							.append(this.game.suffix).append("!").toString(), 1,
							DeviceConfig.font.getHeight() + 3 + 6, 20, 16711680, 0);
				}
				break;
			case 3 :
				// State 3 freezes the sprite until game.updateFlash reports done, then releases it
				// so the attack animation can reach frame 3.
				if ((this.subPhase == 0) && (this.game.updateFlash(g, this.sprite))) {
					this.subPhase = 1;
					this.effectActive = false;
				}
				break;
			// Death: the overlay is started once, and the unit is marked finished when
			// showWoEffect clears. retreating marks a death caused in state 15, which must also
			// end the turn.
			case 4 :
				if (this.sprite.looped) {
					this.sprite.looped = false;
				}
				if (!this.overlayShown) {
					this.game.showWoEffect = true;
					this.overlayShown = true;
				}
				if (drawOverlayCheck(g)) {
					this.state = 0;
					this.finished = true;
					if (this.retreating) {
						this.retreating = false;
						this.game.turnPending = true;
						return;
					}
				}
				break;
			case 5 :
				if ((this.hitState[this.hitCounter] == 1) || (this.hitState[this.hitCounter] == 4)) {
					if (isClearOf(this.sprite)) {
						this.state = -1;
						if (this.sprite.action != 0) {
							this.sprite.setAction(0);
						}
					}
				}
				break;
			case 15 :
				// Waits for the self-damage number in slot 1 to finish, then dies or returns to
				// the decision state.
				if (this.hitState[1] == 0) {
					if (this.hp <= 0) {
						this.state = 4;
						this.retreating = true;
					} else {
						this.state = 7;
					}
				}
				break;
			case 10 :
				if (this.command == 102) {
					this.hitState[0] = 5;
					this.state = 11;
					return;
				}
				if (isClearOf(this.sprite)) {
					this.state = 11;
					if (this.sprite.action != 0) {
						this.sprite.setAction(0);
					}
				}
				break;
			case 11 :
				// Runs once the command text in slot 0 is done. stock is reduced by one, but never
				// below 0.
				if (this.hitState[0] == 0) {
					this.stock -= 1;
					if (this.stock < 0) {
						this.stock = 0;
					}
					switch (this.command) {
						case 101 :
							this.state = 0;
							this.game.turnPending = true;
							this.cancelled = false;
							break;
						case 103 :
							this.state = 7;
							this.summonPending = true;
							break;
						case 102 :
							this.facing = 1;
							// Command 102 costs a tenth of maxHp, rounded down: maxHp 95 costs 9.
							// hp is clamped at 0, and the death check happens later in state 15.
							this.damage[1] = (this.maxHp / 10);
							this.hp -= this.damage[1];
							if (this.hp <= 0) {
								this.hp = 0;
							}
							this.state = 14;
							break;
						default :
							break;
					}
				}

				break;
			case 12 :
				if (isClearOf(this.sprite)) {
					this.state = 13;
					if (this.sprite.action != 0) {
						this.sprite.setAction(0);
					}
				}
				break;
			case 13 :
				if (this.hitState[0] == 0) {
					this.state = 0;
				}
				break;
			case 14 :
				if (isClearOf(this.sprite)) {
					this.state = 15;
					if (this.sprite.action != 0) {
						this.sprite.setAction(0);
					}
				}
				break;
			case 17 :
				// The hp loss from another enemy's attack is applied only after the flash has
				// cleared.
				if ((this.hitState[0] == 1) || (this.hitState[0] == 4)) {
					if (isClearOf(this.sprite)) {
						this.hp -= this.damage[0];
						if (this.hp <= 0) {
							this.knockedOut = true;
						}
						this.state = -1;
						if (this.sprite.action != 0) {
							this.sprite.setAction(0);
						}
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Codes 1, 4 and 6 draw damage numbers; code 4 uses the critical style, and code 6 always
	 * shows damage[0]. Codes 2, 3, 5 and 7 draw text rows from woImage chosen by 3, 4, 6 + bonus
	 * and 5. A slot drops to 0 when its animation reports completion.
	 */
	public final void drawHitEffects(Graphics g) {
		for (int i = 0; i < this.hitState.length; i++) {
			if (this.hitState[i] == 1) {
				if (!drawHitEffect(g, this.damage[i], this.sprite, i, true, false, false)) {
					this.hitState[i] = 0;
				}
			} else if (this.hitState[i] == 2) {
				if (!drawHitEffect(g, 3, this.sprite, i, false, false, false)) {
					this.hitState[i] = 0;
				}
			} else if (this.hitState[i] == 3) {
				if (!drawHitEffect(g, 4, this.sprite, i, false, false, false)) {
					this.hitState[i] = 0;
				}
			} else if (this.hitState[i] == 4) {
				if (!drawHitEffect(g, this.damage[i], this.sprite, i, true, true, false)) {
					this.hitState[i] = 0;
				}
			} else if (this.hitState[i] == 5) {
				if (!drawHitEffect(g, 6 + this.bonus, this.sprite, i, false, false, false)) {
					this.hitState[i] = 0;
				}
			} else if (this.hitState[i] == 6) {
				if (!drawHitEffect(g, this.damage[0], this.sprite, i, true, false, false)) {
					this.hitState[i] = 0;
				}
			} else if ((this.hitState[i] == 7)
					&& (!drawHitEffect(g, 5, this.sprite, i, false, false, false))) {
				this.hitState[i] = 0;
			}
		}
	}

	/**
	 * Places this sprite beside the partner. Partner x 100, partner width 40 and own width 30 give
	 * x = 100 - 20 - 15 = 65 at the partner's y.
	 */
	private final void alignSprite(Sprite partner) {
		this.sprite.setPosition(
				partner.x - (partner.getWidth() >> 1) - (this.sprite.getWidth() >> 1),
				partner.y);
	}

	/**
	 * Both rollHit and rollCrit return canHit when the roll does not exceed their chance, so
	 * canHit false disables both.
	 */
	public final boolean rollHit() {
		boolean hit = false;
		int roll = DrawUtil.randomRange(1, 100);
		if (roll <= this.hitChance) {
			hit = canHit;
		}
		return hit;
	}

	public final boolean rollCrit() {
		boolean crit = false;
		int roll = DrawUtil.randomRange(1, 100);
		if (roll <= this.critChance) {
			crit = canHit;
		}
		return crit;
	}

	/**
	 * In this class, rollDodge decides whether a combo or multi-hit skill continues.
	 */
	public final boolean rollDodge() {
		boolean dodge = false;
		int roll = DrawUtil.randomRange(1, 100);
		if (roll <= this.dodgeChance) {
			dodge = canDodge;
		}
		return dodge;
	}

	// Returns false once the floating effect has finished its bounce and was reset.
	public final boolean drawHitEffect(Graphics g, int digit, Sprite target, int counter,
			boolean showNumber, boolean isCrit, boolean isMiss) {
		// The bounce heights for the first and second arcs. Their count sets how many arcs run
		// before the reset.
		int[] shakePx = new int[]{12, 4};
		// The origin is captured on the first call for a slot, while effectX is still 0, and held
		// for the whole animation.
		if (this.effectX[counter] == 0) {
			if (isMiss) {
				this.effectX[counter] = target.x;
			} else {
				this.effectX[counter] = target.x + 10;
			}
			this.effectY[counter] = target.y - target.getHeight() - 10;
		}
		int originX = this.effectX[counter];
		int originY = this.effectY[counter];
		// Each arc rises 4 px per call until offsetY passes -shakePx[frame], then falls until it
		// exceeds 0. Starting from 0, the first arc runs -4, -8, -12, -16 and then down to 4; the
		// second rises from 4 to -8 and falls back to 4. The fifteenth call resets the slot and
		// returns false.
		if (this.effectDone[counter]) {
			if (!isMiss) {
				this.offsetX[counter] -= 4;
			}
			this.offsetY[counter] += 4;
			if (this.offsetY[counter] > 0) {
				this.effectDone[counter] = false;
				if (this.effectFrame[counter] >= shakePx.length - 1) {
					this.offsetX[counter] = 0;
					this.offsetY[counter] = 0;
					this.effectDone[counter] = false;
					this.effectFrame[counter] = 0;
					this.effectX[counter] = 0;
					this.effectY[counter] = 0;
					return false;
				}
				this.effectFrame[counter] += 1;
			}
		} else {
			if (!isMiss) {
				this.offsetX[counter] -= 4;
			}
			this.offsetY[counter] -= 4;
			if (this.offsetY[counter] < -shakePx[this.effectFrame[counter]]) {
				this.effectDone[counter] = true;
			}
		}
		if (showNumber) {
			if (isCrit) {
				// The critical style draws bjImage just above the number. num2Image holds 11
				// equal-width glyph columns.
				g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
				g.drawImage(this.game.bjImage, originX + this.offsetX[counter],
						originY + this.offsetY[counter] - this.game.num2Image.getHeight(), 20);
				DrawUtil.drawNumberRight(this.game.num2Image, g, digit, originX + this.offsetX[counter],
						originY + this.offsetY[counter], this.game.num2Image.getWidth() / 11,
						this.game.num2Image.getHeight(), 0);
			} else {
				// num1Image holds five rows of 11 glyphs, and facing picks the row.
				DrawUtil.drawNumberRight(this.game.num1Image, g, digit, originX + this.offsetX[counter],
						originY + this.offsetY[counter], this.game.num1Image.getWidth() / 11,
						this.game.num1Image.getHeight() / 5,
						this.facing * (this.game.num1Image.getHeight() / 5));
			}
		} else {
			// Text uses a 31x13 clip window over woImage, shifting the image up 13 px per step of
			// digit so that a single row shows.
			g.setClip(originX + this.offsetX[counter], originY + this.offsetY[counter], 31, 13);
			g.drawImage(this.game.woImage, originX + this.offsetX[counter],
					originY + this.offsetY[counter] - digit * 13, 20);
			g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
		}
		return true;
	}
}
