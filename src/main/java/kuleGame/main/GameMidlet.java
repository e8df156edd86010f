package kuleGame.main;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutScreen;
import unnamed.GameBootstrap;
import unnamed.GameScreen2;
import unnamed.InfoTexts;
import unnamed.ItemTable;
import unnamed.SkillDataLoader;

/**
 * The MIDlet: runs the one-time setup, switches between the menu and the game screen, and owns the
 * single music player with its volume.
 */
public class GameMidlet extends MIDlet {

    /**
     * Expected in 0..3: applyVolume sends 0, 33, 66 or 99 on VolumeControl's 0–100 scale, and 0
     * stops the music instead.
     */
    public int volumeLevel;

    public String[] volumeNames = {"关", "小", "中", "大"};

    public Player player;

    private boolean silent; // the last track asked for could not be made

    private GameScreen2 game;

    private boolean started;

    protected void startApp() {
        // startApp is called again after every pauseApp; this guard keeps the tables from loading
        // twice and a second menu from opening.
        if (started) {
            return;
        }
        started = true;
        new GameBootstrap().startGame();
        InfoTexts.loadInfoText();
        ItemTable.loadItemTable();
        new SkillDataLoader().loadTables();
        // Every table is loaded before the first menu, because the menu loop starts at once.
        showMenu(true);
    }

    /**
     * The player is stopped but kept; applyVolume starts it again when the game resumes.
     */
    protected void pauseApp() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (player != null) {
            player.close();
        }
    }

    public void showMenu(boolean intro) {
        AboutScreen menu = new AboutScreen(this, intro);
        Display.getDisplay(this).setCurrent(menu);
        menu.startLoop();
    }

    /**
     * Builds the game screen but does not show it; finishMenu must follow.
     */
    public void startGame(boolean newGame) {
        game = new GameScreen2(this, newGame);
    }

    public void finishMenu() {
        Display.getDisplay(this).setCurrent(game);
        game.startLoop();
        // The screen keeps itself alive through its own loop thread, so the reference can be
        // dropped here.
        game = null;
    }

    // music: /sound/<name>.mid; a missing file leaves a silent player, so player is never null once a sound was asked for.
    // A track that cannot be made leaves the previous one stopped (silent) until a track plays again.
    public void playSound(String name, boolean loop) {
        InputStream in = getClass().getResourceAsStream("/sound/" + name + ".mid");
        if (in == null) {
            System.out.println("/sound/" + name + ".mid missing");
            in = new ByteArrayInputStream(new byte[0]);
        }
        try {
            // The new player is made and prefetched before the old one is closed. If that fails,
            // the old track stays, now flagged silent.
            Player next = Manager.createPlayer(in, "audio/midi");
            // -1 loops forever; 1 plays once.
            next.setLoopCount(loop ? -1 : 1);
            next.prefetch();
            if (player != null) {
                player.close();
            }
            player = next;
            silent = false;
        } catch (Exception e) {
            e.printStackTrace();
            silent = true;
        }
        applyVolume();
    }

    public void applyVolume() {
        if (player == null) {
            return;
        }
        try {
            // silent keeps a stale track from resuming after a failed switch.
            if (volumeLevel == 0 || silent) {
                player.stop();
            } else {
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                // A player without a volume control plays at its default level.
                if (control != null) {
                    control.setLevel(volumeLevel * 33);
                }
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUrl(String url) {
        // A null or empty url does nothing.
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
