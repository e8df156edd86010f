package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import kuleGame.main.GameMidlet;

/** The phone for the tests: starts the MIDlet headless in MicroEmulator (this JVM) and presses its keys. */
public final class Phone {

    /**
     * null when no MIDlet runs; stop then does nothing.
     */
    public static GameMidlet midlet;

    // the phone's screen, repainted at the end of each frame of the canvas's loop (flushGraphics)
    private static volatile int repaints;

    public static GameMidlet start() {
        // The memory RMS lasts only as long as this JVM. With the system class loader the MIDlet
        // runs on the tests' own classes, so the tests can read and set its static fields. The
        // screen is 240x320.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "kuleGame.main.GameMidlet"});
        midlet = (GameMidlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        Object display = org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay();
        ((org.microemu.EmulatorContext) field(display, "context")).getDisplayComponent()
                .addDisplayRepaintListener(image -> repaints++);
        waitFor("the front menu canvas", () -> screen() instanceof GameScreen);
        return midlet;
    }

    /** Starts and answers the music prompt with 否, as a player would, up to the main menu (state 0). */
    public static GameScreen toMainMenu() {
        start();
        GameScreen menu = (GameScreen) screen();
        // State 10 is the music prompt; the right soft key answers 否.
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
        // Each press waits for frames, so the loop does not spin while the intro lasts.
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

    /** One press and release of a key, each taken by the canvas's loop, and the frame after drawn. */
    public static void press(int key) {
        Displayable d = screen();
        // Any screen that is not a GameScreen is cast to GameScreen2.
        if (d instanceof GameScreen) {
            ((GameScreen) d).keyPressed(key);
            // The loop must take the press before the release comes, or both would fall in one
            // frame.
            taken(d, "pressedKey");
            ((GameScreen) d).keyReleased(key);
        } else {
            ((GameScreen2) d).keyPressed(key);
            taken(d, "pressedKey");
            ((GameScreen2) d).keyReleased(key);
        }
        taken(d, "releasedKey");
        // Two frames, because the first may be the one already under way.
        loopFrames(d, 2); // the next frame shows what the key did
    }

    /** Holds a key down for n frames of the loop (walking); the party stops in the frame after the release. */
    public static void hold(int key, int n) {
        GameScreen2 game = (GameScreen2) screen();
        game.keyPressed(key);
        taken(game, "pressedKey");
        // The key stays down for n frames; the party moves in each of them.
        loopFrames(game, n);
        game.keyReleased(key);
        taken(game, "releasedKey");
        loopFrames(game, 2);
    }

    /** Waits for the canvas's loop to take the key (back to -999 once dispatched); an ended loop takes none. */
    static void taken(Displayable d, String key) {
        // An ended loop takes no more keys, so it counts as taken rather than letting the wait
        // time out.
        waitFor("the loop to take the " + key,
                () -> (Integer) field(d, key) == -999 || !(Boolean) field(d, "running"));
    }

    /** Waits for n frames of the canvas's loop (the first may be the one under way), or for the loop to end. */
    public static void loopFrames(Displayable d, int n) {
        // The target is set before waiting; frames drawn before this call do not count.
        int end = repaints + n;
        waitFor(n + " frames of the loop", () -> repaints >= end || !(Boolean) field(d, "running"));
    }

    /** A field of the game that the tests cannot reach otherwise (the private ones). */
    public static Object field(Object o, String name) {
        // getDeclaredField sees only a class's own fields, so the search walks up through the
        // superclasses.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // No class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }

    public static void frames(int n) {
        try {
            // One frame is taken as 40 ms.
            Thread.sleep(40L * n);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier done) {
        // Polled once a frame for at most 30 seconds; the error names what was awaited.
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
            // For a subclass of GameScreen the flag is declared in GameScreen; otherwise it is in
            // the screen's own class.
            Field running = d.getClass().getSuperclass() == GameScreen.class
                    ? GameScreen.class.getDeclaredField("running") : d.getClass().getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(d, false);
        } catch (Exception e) {
            // the MIDlet already ended
        }
        // Gives the loop time to see running == false before the MIDlet is destroyed.
        frames(3);
        midlet.notifyDestroyed();
        // Cleared, so a second stop does nothing.
        midlet = null;
    }
}
