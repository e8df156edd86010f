package unnamed;

import javax.microedition.midlet.MIDlet;

// Stand-in for the carrier's SMS billing SDK that gives ShopPanel the SMS text and port of a price and the channel codes; plain values, nothing is sent through it.
public final class GameFlags {

    public GameFlags(MIDlet midlet) {
    }

    public String[] lookup(int price, byte type) {
        return new String[] { type + " " + price, "0" };
    }

    public static int getMode() {
        return 1;
    }

    public static String[] getCodes(byte type) {
        return new String[] { String.valueOf(type), "0" };
    }

    public static String getChannel() {
        return "0";
    }

    public static String getSlot() {
        return "0";
    }

    public static String getRegion() {
        return "0";
    }

    public static String getVersion() {
        return "0";
    }

    public static String getPlatform() {
        return "0";
    }
}
