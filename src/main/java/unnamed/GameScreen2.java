package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

import kuleGame.main.GameMidlet;

public class GameScreen2 extends GameCanvas implements Runnable {

    public GameMidlet midlet;
    public FormationController party;
    public Scene scene;
    public WorldMap screen;
    public FightScreen fight;

    public int currentState;
    public int nextState;
    public boolean stateChanged;
    public int nextCommand;
    public boolean closeRequested;
    public boolean repaintAll;

    public final int mainMenu = 0;
    public final int loadScreen = 6;
    public final int selectScreen = 7;
    public final int exitScreen = 11;
    public final int helpScreen = 13;

    public int globalSelection;
    public int pendingSelection;
    public boolean awaiting;

    public boolean menuEnabled;
    public boolean promptEnabled = true;
    public boolean lastOptionHidden;
    public boolean unlocked;
    public boolean doubleReward;
    public boolean fullVersion;
    public boolean fullScreen;
    public int tick;

    public boolean[] pickedUp = new boolean[45];

    public boolean largeText;
    public boolean autoSave;
    public boolean inTown;
    public int mapWidth;
    public int mapHeight;
    public int cursorX;
    public int cursorY;
    public int[][] cells;
    public int[][] items;
    public boolean[] itemFlags;
    public int[] itemValues;
    public int turn;
    public int unitCount;
    public int firstAllyId;
    public int secondAllyId;
    public int thirdAllyId;
    public int[] hpBonus = new int[3];
    public int[] mpBonus = new int[3];
    public int[] atkBonus = new int[3];
    public boolean pendingBattle;

    public GameScreen2(GameMidlet midlet, boolean newGame) {
        super(false);
        this.midlet = midlet;
        party = new FormationController(this);
    }

    public final void changeState(int slot, int enterState, int backState, boolean flag) {
    }

    public final void startLoop() {
    }

    public void run() {
    }
}
