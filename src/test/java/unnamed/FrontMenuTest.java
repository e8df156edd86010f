package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class FrontMenuTest {

    @After
    public void end() {
        Phone.stop();
    }

    @Test
    public void startsThroughLogosAndMusicPromptToTheMainMenu() {
        GameScreen menu = Phone.toMainMenu();
        assertEquals(0, Phone.midlet.volumeLevel);
    }
}
