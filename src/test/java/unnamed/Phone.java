package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import kuleGame.main.GameMidlet;

/** The phone for the tests: starts the MIDlet headless in MicroEmulator (this JVM) and presses its keys. */
public final class Phone {

    public static GameMidlet midlet;

    public static GameMidlet start() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "kuleGame.main.GameMidlet"});
        midlet = (GameMidlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        waitFor("the front menu canvas", () -> screen() instanceof GameScreen);
        return midlet;
    }

    /** Starts and answers the music prompt with 否, as a player would, up to the main menu (state 0). */
    public static GameScreen toMainMenu() {
        start();
        GameScreen menu = (GameScreen) screen();
        waitFor("the music prompt", () -> menu.state == 10);
        press(DeviceConfig.keySoftRight);
        waitFor("the main menu", () -> menu.state == 0);
        return menu;
    }

    /** 新游戏 from the main menu: the loading screen, the intro, then the first stage. */
    public static GameScreen2 newGame() {
        toMainMenu();
        press(DeviceConfig.keyFire);
        waitFor("the in-game canvas", () -> screen() instanceof GameScreen2);
        GameScreen2 game = (GameScreen2) screen();
        waitFor("the intro", () -> game.currentState == 2);
        while (game.currentState == 2) {
            press(DeviceConfig.keyFire);
        }
        waitFor("stage 1", () -> game.currentState == 0 && game.scene != null && game.scene.spawnX == 1
                && game.scene.cursor != null);
        return game;
    }

    /** A new game, with its opening story pressed through: the party is free on stage 1. */
    public static GameScreen2 toFreeMap() {
        GameScreen2 game = newGame();
        while (game.scene.dialog != null) {
            press(DeviceConfig.keyFire);
        }
        return game;
    }

    public static Displayable screen() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** One press and release of a key, each seen by the canvas's loop. */
    public static void press(int key) {
        Displayable d = screen();
        if (d instanceof GameScreen) {
            ((GameScreen) d).keyPressed(key);
            frames(3);
            ((GameScreen) d).keyReleased(key);
        } else {
            ((GameScreen2) d).keyPressed(key);
            frames(3);
            ((GameScreen2) d).keyReleased(key);
        }
        frames(3);
    }

    /** Holds a key down for some frames (walking). */
    public static void hold(int key, int n) {
        GameScreen2 game = (GameScreen2) screen();
        game.keyPressed(key);
        frames(n);
        game.keyReleased(key);
        frames(3);
    }

    public static void frames(int n) {
        try {
            Thread.sleep(40L * n);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frames(1);
        }
    }

    /** Stops the running canvas's loop and ends the MIDlet, so the next test starts alone. */
    public static void stop() {
        if (midlet == null) {
            return;
        }
        Displayable d = screen();
        try {
            Field running = d.getClass().getSuperclass() == GameScreen.class
                    ? GameScreen.class.getDeclaredField("running") : d.getClass().getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(d, false);
        } catch (Exception e) {
            // the MIDlet already ended
        }
        frames(3);
        midlet.notifyDestroyed();
        midlet = null;
    }
}
