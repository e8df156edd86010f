/*
 * Keeps static lookup tables filled by parsing or copying arrays handed in by callers. load
 * rebuilds two parallel tables, one row per input row. For each row, parseRow pulls the digit runs
 * of column 2 out as integers into itemValues and stores the text around them as separate strings
 * in itemStrings. It then copies more input columns into slots chosen by the row's numeric type
 * code in column 0. The three cache methods copy int or string tables element by element into
 * their own static fields. Every call replaces the table it writes, so readers see only the data
 * from the last call.
 */
package unnamed;

import java.util.Vector;

public final class DataTables {
    public static String[][] itemStrings;
    public static int[][] itemValues;
    public static String[][] rawStrings;
    public static int[][] rawInts;
    public static int[][] cachedInts;
    
    /**
     * Sizes every row by the length of array[0]. A longer later row is cut short, a shorter one
     * throws ArrayIndexOutOfBoundsException, and an empty outer array throws on array[0].
     */
    public static void cacheInts(final int[][] array) {
        DataTables.cachedInts = new int[array.length][array[0].length];
        for (int i = 0; i < DataTables.cachedInts.length; ++i) {
            for (int j = 0; j < DataTables.cachedInts[i].length; ++j) {
                DataTables.cachedInts[i][j] = array[i][j];
            }
        }
    }
    
    /**
     * Tears down the previous tables, then allocates six ints and fourteen strings per input row
     * and parses the rows in order. Nulling the inner elements first also empties the old arrays
     * for any code still holding a reference to them.
     */
    public static void load(final String[][] data) {
        if (DataTables.itemStrings != null) {
            for (int i = 0; i < DataTables.itemStrings.length; ++i) {
                for (int j = 0; j < DataTables.itemStrings[i].length; ++j) {
                    DataTables.itemStrings[i][j] = null;
                }
                DataTables.itemStrings[i] = null;
            }
            DataTables.itemStrings = null;
        }
        if (DataTables.itemValues != null) {
            for (int k = 0; k < DataTables.itemValues.length; ++k) {
                DataTables.itemValues[k] = null;
            }
            DataTables.itemValues = null;
        }
        // Only six numbers fit per row; parseRow drops any digit runs after the sixth.
        DataTables.itemValues = new int[data.length][6];
        DataTables.itemStrings = new String[data.length][14];
        for (int l = 0; l < data.length; ++l) {
            parseRow(l, data);
        }
    }

    // Splits column 2 into text parts at digit runs, storing the numbers in itemValues
    private static void parseRow(final int row, final String[][] rows) {
        final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
        final StringBuffer number = new StringBuffer();
        final Vector<String> boundaries;
        (boundaries = new Vector<String>()).addElement("0");
        int stored = 0;
        for (int i = 0; i < rows[row][2].length(); ++i) {
            boolean nextIsDigit = false;
            boolean isDigit = false;
            // Tests both the current and the next character against every digit; a digit goes onto
            // the pending number, and nextIsDigit says whether the run continues.
            for (int j = 0; j < digits.length; ++j) {
                if (rows[row][2].charAt(i) == digits[j]) {
                    isDigit = true;
                    number.append(rows[row][2].charAt(i));
                }
                if (i != rows[row][2].length() - 1 && rows[row][2].charAt(i + 1) == digits[j]) {
                    nextIsDigit = true;
                }
            }
            // A run ends on a digit whose successor is not a digit, or on a digit in the last
            // position. For "ab12cd3" runs end at indexes 3 and 6, giving boundaries 0, 4, 7, 7
            // and values 12 and 3.
            if (!nextIsDigit && isDigit) {
                boundaries.addElement(new StringBuffer().append(i + 1).toString());
                if (stored < DataTables.itemValues[row].length) {
                    DataTables.itemValues[row][stored++] = Integer.parseInt(number.toString());
                }
                // The buffer is cleared even when the value was not stored, so each run parses on
                // its own.
                number.delete(0, number.length());
            }
        }
        boundaries.addElement(new StringBuffer().append(rows[row][2].length()).toString());
        final int[] bounds = new int[boundaries.size()];
        for (int l = 0; l < bounds.length; ++l) {
            bounds[l] = Integer.parseInt(boundaries.elementAt(l).toString());
        }
        final Vector<String> parts = new Vector<String>();
        // Each part runs from one boundary to the next, so it ends with the digit run that closed
        // it. The last boundary yields an empty part: "ab12cd3" gives "ab12", "cd3", "", "".
        for (int p = 0; p < bounds.length; ++p) {
            final StringBuffer part = new StringBuffer();
            if (p != bounds.length - 1) {
                for (int c = bounds[p]; c < bounds[p + 1]; ++c) {
                    part.append(rows[row][2].charAt(c));
                }
            }
            parts.addElement(part.toString());
        }
        DataTables.itemStrings[row][0] = rows[row][0];
        DataTables.itemStrings[row][1] = rows[row][1];
        // Skips the final empty part and stores the rest from column 2 on with digits removed, so
        // "ab12cd3" yields "ab", "cd", "". Column 2 must split into at most twelve stored parts
        // for 2 + p to stay within the fourteen columns.
        for (int p = 0; p < parts.size() - 1; ++p) {
            DataTables.itemStrings[row][2 + p] = stripDigits(parts.elementAt(p).toString());
        }
        // Column 0 must parse as an int. Codes 1 to 6 copy input columns 3 onward into fixed
        // slots, possibly overwriting text parts stored above. Code 1 needs input columns up to 8,
        // code 3 up to 7, codes 2 and 4 up to 5, codes 5 and 6 up to 3. Other codes copy nothing
        // more.
        switch (Integer.parseInt(DataTables.itemStrings[row][0])) {
            case 1: {
                DataTables.itemStrings[row][8] = rows[row][3];
                DataTables.itemStrings[row][9] = rows[row][4];
                DataTables.itemStrings[row][10] = rows[row][5];
                DataTables.itemStrings[row][11] = rows[row][6];
                DataTables.itemStrings[row][12] = rows[row][7];
                DataTables.itemStrings[row][13] = rows[row][8];
                break;
            }
            case 2: {
                DataTables.itemStrings[row][6] = rows[row][3];
                DataTables.itemStrings[row][7] = rows[row][4];
                DataTables.itemStrings[row][8] = rows[row][5];
                break;
            }
            case 3: {
                DataTables.itemStrings[row][7] = rows[row][3];
                DataTables.itemStrings[row][8] = rows[row][4];
                DataTables.itemStrings[row][9] = rows[row][5];
                DataTables.itemStrings[row][10] = rows[row][6];
                DataTables.itemStrings[row][11] = rows[row][7];
                break;
            }
            case 4: {
                DataTables.itemStrings[row][6] = rows[row][3];
                DataTables.itemStrings[row][7] = rows[row][4];
                DataTables.itemStrings[row][8] = rows[row][5];
                break;
            }
            case 5: {
                DataTables.itemStrings[row][5] = rows[row][3];
                break;
            }
            case 6: {
                DataTables.itemStrings[row][4] = rows[row][3];
                break;
            }
        }
    }
    
    /**
     * Keeps every character that is not an ASCII digit, in order, so "ab12" gives "ab" and an
     * empty string gives an empty string.
     */
    private static String stripDigits(final String s) {
        final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); ++i) {
            boolean keep = true;
            for (int j = 0; j < digits.length; ++j) {
                if (s.charAt(i) == digits[j]) {
                    keep = false;
                }
            }
            if (keep) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }
    
    /**
     * Unlike cacheInts, each row is allocated at its own length, so jagged input is copied with
     * its shape intact.
     */
    public static void cacheRawInts(final int[][] array) {
        DataTables.rawInts = new int[array.length][];
        for (int i = 0; i < array.length; ++i) {
            DataTables.rawInts[i] = new int[array[i].length];
            for (int j = 0; j < array[i].length; ++j) {
                DataTables.rawInts[i][j] = array[i][j];
            }
        }
    }
    
    /**
     * Copies the row arrays; the String elements are the same objects, which is harmless since
     * strings are immutable.
     */
    public static void cacheRawStrings(final String[][] array) {
        DataTables.rawStrings = new String[array.length][];
        for (int i = 0; i < array.length; ++i) {
            DataTables.rawStrings[i] = new String[array[i].length];
            for (int j = 0; j < array[i].length; ++j) {
                DataTables.rawStrings[i][j] = array[i][j];
            }
        }
    }
}
