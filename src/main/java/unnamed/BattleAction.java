/*
 * Fills an EnemySpawner's combat numbers for the coming fight. applyLevelStats first sets
 * level-based rewards and defaults, then runs three lookup switches: keyed by the spawner's type
 * in a story battle, and by the current stage otherwise. Within each group the case keys of the
 * three switches do not overlap, so at most one setBounds call happens per run. A type or stage
 * that no case lists gets no setBounds call at all. Some cases also read CurrentState.current to
 * pick between two or three value sets.
 */
package unnamed;

public final class BattleAction {
    public EnemySpawner hero;

    public BattleAction(EnemySpawner spawner) {
        this.hero = spawner;
    }

    /**
     * Rewards grow linearly with level; for level 3 this gives 34 gold, 25 exp and 180 for
     * rewardLevel. isBoss is cleared here so that only the cases that set it true mark a boss,
     * whatever the previous fight left behind.
     */
    public final void applyLevelStats() {
        hero.speed = 100;
        hero.rewardGold = 8 * hero.level + 10;
        hero.rewardExp = 5 * hero.level + 10;
        hero.rewardLevel = 40 * hero.level + 60;
        hero.isBoss = false;
        if (hero.game.storyBattle) {
            applyClassicStats();
            applyAdvancedStats();
            applyEndgameStats();
        } else {
            applyEarlyStats();
            applyMidStats();
            applyLateStats();
        }
    }

    /**
     * Stages 2 and 3 share the same values; any stage outside the listed cases passes through
     * without a call.
     */
    private void applyEarlyStats() {
        switch (hero.game.getStage()) {
            case 2:
                hero.setBounds(60, 120, 0, 0, 0, -1, -1, -1);
                break;
            case 3:
                hero.setBounds(60, 120, 0, 0, 0, -1, -1, -1);
                break;
            case 7:
                hero.setBounds(40, 170, 0, 0, 0, -1, -1, -1);
                break;
            case 10:
                hero.setBounds(28, 120, 0, 0, 0, -1, -1, -1);
                break;
            case 14:
                hero.setBounds(30, 120, 0, 0, 0, -1, -1, -1);
                break;
            case 15:
                hero.setBounds(60, 280, 0, 0, 0, -1, -1, -1);
                break;
        }
    }

    private void applyMidStats() {
        switch (hero.game.getStage()) {
            case 9:
                hero.setBounds(85, 500, 38, 0, 0, -1, -1, -1);
                break;
            case 18:
                hero.setBounds(65, 500, 40, 0, 0, -1, -1, -1);
                break;
            case 20:
                hero.setBounds(62, 550, 43, 0, 0, -1, -1, -1);
                break;
            case 21:
                hero.setBounds(160, 4000, 70, 0, 0, -1, -1, -1);
                break;
        }
    }

    private void applyLateStats() {
        switch (hero.game.getStage()) {
            case 12:
                // Stage 12 gives the weak set only when CurrentState.current is 120; every other
                // value falls to the much stronger set, with 8000 against 500 as the second
                // argument.
                if (CurrentState.current == 120) {
                    hero.setBounds(80, 500, 40, 0, 0, -1, -1, -1);
                } else {
                    hero.setBounds(400, 8000, 120, 0, 0, -1, -1, -1);
                }
                break;
            case 22:
            // Stages 22 and 23 fall through to one shared boss entry.
            case 23:
                hero.setBounds(235, 4000, 120, 0, 0, -1, -1, -1);
                hero.isBoss = true;
                break;
        }
    }

    private void applyClassicStats() {
        switch (hero.type) {
            case 1:
                hero.setBounds(65, 200, 0, 0, 0, 150, 40, 30);
                break;
            case 2:
                hero.setBounds(80, 360, 100, 0, 0, 200, 50, 40);
                break;
            case 3:
                hero.setBounds(60, 200, 0, 0, 0, 150, 50, 30);
                break;
            case 4:
                // Type 4 has three variants chosen by CurrentState.current; for any value other
                // than 14, 92 or 130 no branch matches and setBounds is not called, and only the
                // 130 variant is flagged as a boss.
                if (CurrentState.current == 14) {
                    hero.setBounds(88, 700, 0, 0, 0, 600, 130, 80);
                } else if (CurrentState.current == 92) {
                    hero.setBounds(280, 3000, 0, 0, 0, 5000, 300, 220);
                } else if (CurrentState.current == 130) {
                    hero.setBounds(2200, 80000, 190, 10, 10, 8000, 450, 400);
                    hero.isBoss = true;
                }
                break;
            case 5:
                hero.setBounds(90, 800, 0, 0, 0, 1500, 140, 100);
                break;
            case 6:
                if (CurrentState.current == 34) {
                    hero.setBounds(70, 500, 0, 0, 0, 500, 60, 40);
                } else {
                    hero.setBounds(100, 600, 0, 0, 0, 1400, 150, 100);
                }
                break;
            case 8:
                hero.setBounds(280, 1000, 35, 0, 0, 1200, 75, 70);
                break;
            case 9:
                hero.setBounds(380, 4000, 0, 0, 0, 4500, 300, 220);
                break;
            // Type 90 passes zeros for its last three arguments.
            case 90:
                hero.setBounds(99999, 999999, 0, 0, 0, 0, 0, 0);
                break;
        }
    }

    private void applyAdvancedStats() {
        switch (hero.type) {
            case 10:
                hero.setBounds(300, 2000, 51, 10, 5, 2000, 120, 100);
                break;
            case 11:
                hero.setBounds(700, 8000, 70, 10, 5, 6000, 400, 330);
                break;
            case 12:
                // Types 12 and 13 use a regular set when CurrentState.current is 90 and a boss set
                // for any other value.
                if (CurrentState.current == 90) {
                    hero.setBounds(380, 5000, 75, 10, 5, 3500, 300, 250);
                } else {
                    hero.setBounds(2800, 150000, 190, 10, 10, 8000, 650, 500);
                    hero.isBoss = true;
                }
                break;
            case 13:
                if (CurrentState.current == 90) {
                    hero.setBounds(350, 4500, 70, 10, 5, 3500, 150, 120);
                } else {
                    hero.setBounds(2400, 100000, 190, 10, 10, 0, 0, 0);
                    hero.isBoss = true;
                }
                break;
            case 14:
                hero.setBounds(730, 20000, 79, 10, 5, 5000, 300, 200);
                break;
            case 15:
                hero.setBounds(630, 13000, 70, 10, 5, 2000, 100, 100);
                break;
            case 16:
                hero.setBounds(800, 40000, 90, 10, 5, 6000, 350, 250);
                break;
            case 17:
                hero.setBounds(740, 30000, 80, 10, 5, 2500, 100, 100);
                break;
            case 18:
                hero.setBounds(1300, 60000, 110, 10, 10, 7000, 400, 350);
                break;
        }
    }

    /**
     * Both endgame types are always bosses; any other type keeps the false isBoss that
     * applyLevelStats set.
     */
    private void applyEndgameStats() {
        switch (hero.type) {
            case 19:
                hero.setBounds(4500, 300000, 999, 0, 0, 9000, 600, 500);
                hero.isBoss = true;
                break;
            case 20:
                hero.setBounds(5000, 400000, 999, 0, 0, 9500, 800, 600);
                hero.isBoss = true;
                break;
        }
    }
}
