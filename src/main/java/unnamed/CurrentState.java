/*
 * Keeps one global state index that other code assigns directly; the checks compare it with a
 * single value or with the entries of an array.
 */
package unnamed;

/**
 * Current state index, compared against the frame tables.
 */
public final class CurrentState {
    public static int current;

    public static boolean isCurrent(int state) {
        boolean yes = false;
        if (current == state) {
            yes = true;
        }
        return yes;
    }

    /**
     * An empty array gives false, and the loop keeps scanning after a match.
     */
    public static boolean isCurrentAny(int[] states) {
        boolean yes = false;
        for (int i = 0; i < states.length; i++) {
            if (current == states[i]) {
                yes = true;
            }
        }
        return yes;
    }

}
