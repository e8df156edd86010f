/*
 * Abstract base class whose only constructor accepts a byte and does nothing with it.
 */
package unnamed;

public abstract class ByteTagged {

    public ByteTagged(byte newSetting){
    }
}
