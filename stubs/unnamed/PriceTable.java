package unnamed;

import javax.microedition.midlet.MIDlet;

// Stand-in for the game-centre SDK's store entry: the store's name and its "more games" address, which comes from the JAD (app property Tj1Url), never a fixed outside address.
public final class PriceTable {

    private static String url;

    public PriceTable(MIDlet midlet) {
        url = midlet.getAppProperty("Tj1Url");
    }

    public static String getStoreName() {
        return "QQ游戏中心";
    }

    public static String getPriceText() {
        return url;
    }
}
