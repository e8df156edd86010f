package unnamed;

public final class FlagGrids {
    public static boolean[][] first;

    public static boolean[][] second;

    public static boolean[][] third;

    public static boolean[][] fourth;

    public static void reset() {
        first = new boolean[DeviceConfig.tableLabels.length][10];
        second = new boolean[DeviceConfig.tableLabels.length][10];
        third = new boolean[DeviceConfig.tableLabels.length][10];
        fourth = new boolean[DeviceConfig.tableLabels.length][10];
    }
}
