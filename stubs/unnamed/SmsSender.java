package unnamed;

// Stand-in for the carrier's SMS billing send (the SDK call StatefulScreen.defaultStateCode waits for): the send fails, so nothing is paid; only a test's own call may set paid.
public final class SmsSender {

    public static boolean paid;

    public static boolean send(String port, String text) {
        return paid;
    }
}
