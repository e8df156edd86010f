/*
 * Reads primitive values from a wrapped stream through DataInputStream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class GameInput extends DataInputStream {

    public GameInput(InputStream in) {
        super(in);
    }
}
