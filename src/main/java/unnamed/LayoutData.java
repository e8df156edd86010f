package unnamed;

public final class LayoutData {
    public static String     contactText;

    public static String[][] infoTables;

    /**
     * Copies both array levels, so later changes to tables do not reach infoTables; the strings
     * are shared.
     */
    public static void setInfoTables(String[][] tables) {
        infoTables = new String[tables.length][];
        for (int i = 0; i < infoTables.length; i++) {
            infoTables[i] = new String[tables[i].length];
            for (int j = 0; j < infoTables[i].length; j++) {
                infoTables[i][j] = tables[i][j];
            }
        }
    }
}
