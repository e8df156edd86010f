package unnamed;

import javax.microedition.lcdui.Graphics;

// A light-foot leap for the cutscenes: update() drops the targets in from above and shows them,
// run() lifts them up and hides them. Targets: -1..-3 party members, other values conversation actors;
// pairs are {group, slot} of the conversation's frame groups.
public final class ScreenTransition {
    private Scene game;
    private int tick;

    public ScreenTransition(Scene game) {
        this.game = game;
    }

    public final void release() {
        this.game = null;
    }

    private Sprite target(int target) {
        if (target == -1) {
            return this.game.game.party.firstUnit;
        } else if (target == -2) {
            return this.game.game.party.secondUnit;
        } else if (target == -3) {
            return this.game.game.party.thirdUnit;
        }

        return this.game.conversation.sprites[target];
    }

    public final boolean update(Graphics g, int target) {
        return this.update(g, new int[]{target});
    }

    public final boolean update(Graphics g, int[] targets) {
        int i;
        if (this.tick == 0) {
            for (i = 0; i < targets.length; ++i) {
                this.target(targets[i]).moveBy(0, -128);
                this.target(targets[i]).visible = true;
            }
        }

        ++this.tick;

        for (i = 0; i < targets.length; ++i) {
            this.target(targets[i]).moveBy(0, 16);
        }

        if (this.tick == 8) {
            this.tick = 0;
            return true;
        }

        return false;
    }

    public final boolean update(Graphics g, int[][] pairs) {
        ++this.tick;

        for (int i = 0; i < pairs.length; ++i) {
            if (pairs[i][0] >= 0) {
                this.game.conversation.setFrameFlag(pairs[i][0], pairs[i][1], true);
                this.game.conversation.frameOffsets[pairs[i][0]][pairs[i][1] * 2 + 2] = (this.tick - 8) * 16;
            }
        }

        if (this.tick == 8) {
            this.tick = 0;
            return true;
        }

        return false;
    }

    public final boolean run(Graphics g, int target) {
        return this.run(g, new int[]{target});
    }

    public final boolean run(Graphics g, int[] targets) {
        int i;
        ++this.tick;

        for (i = 0; i < targets.length; ++i) {
            this.target(targets[i]).moveBy(0, -16);
        }

        if (this.tick == 8) {
            for (i = 0; i < targets.length; ++i) {
                this.target(targets[i]).moveBy(0, 128);
                this.target(targets[i]).visible = false;
            }

            this.tick = 0;
            return true;
        }

        return false;
    }

    public final boolean run(Graphics g, int[][] pairs) {
        ++this.tick;

        for (int i = 0; i < pairs.length; ++i) {
            if (pairs[i][0] >= 0) {
                this.game.conversation.frameOffsets[pairs[i][0]][pairs[i][1] * 2 + 2] = -this.tick * 16;
                if (this.tick == 8) {
                    this.game.conversation.setFrameFlag(pairs[i][0], pairs[i][1], false);
                    this.game.conversation.frameOffsets[pairs[i][0]][pairs[i][1] * 2 + 2] = 0;
                }
            }
        }

        if (this.tick == 8) {
            this.tick = 0;
            return true;
        }

        return false;
    }
}
