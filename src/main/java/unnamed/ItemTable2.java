/*
 * Holds item tables in shared static arrays. load copies the given name and id rows, then scans
 * the third string of each name row and stores the numbers found in it in parsedNumbers, whose row
 * i matches names row i. Calling load again replaces all three tables.
 */
package unnamed;

import java.util.Vector;

public final class ItemTable2 {
    public static String names[][]; // item strings; [][2] is the description with numbers
    public static int parsedNumbers[][]; // numbers taken from the descriptions
    public static int ids[][];
    /**
     * The rows are copied element by element, so later edits to the source arrays do not reach
     * these tables. Every nameSource row needs at least three strings, because parseRow reads
     * index 2.
     */
    public static void load(String[][] nameSource, int[][] idSource) {
        int i;
        names = new String[nameSource.length][];
        for (i = 0; i < nameSource.length; i++) {
            names[i] = new String[nameSource[i].length];
            for (int j = 0; j < nameSource[i].length; j++) {
                names[i][j] = nameSource[i][j];
            }
        }
        ids = new int[idSource.length][];
        for (i = 0; i < idSource.length; i++) {
            ids[i] = new int[idSource[i].length];
            for (int j = 0; j < idSource[i].length; j++) {
                ids[i][j] = idSource[i][j];
            }
        }
        // Each row has eight slots, so only the first eight numbers of a description are kept.
        // Zero marks a free slot.
        parsedNumbers = new int[names.length][8];
        for (i = 0; i < names.length; i++) parseRow(i, names);
    }
    /**
     * Builds each digit run in sb. A run ends when the next character is not a digit or the text
     * ends. For "Atk 12 Def 5", "12" ends at index 5 and "5" at the last index, giving {12, 5, 0,
     * 0, 0, 0, 0, 0}.
     */
    private static void parseRow(int index, String[][] array) {
        char digits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer sb = new StringBuffer();
        Vector tempVector = new Vector();
        int i, j, k;
        tempVector.addElement("0");
        for (i=0;i<array[index][2].length();i++) {
            boolean isDigit=false,nextIsDigit=false;
            for (j=0;j<digits.length;j++) {
                if (array[index][2].charAt(i) == digits[j]) {
                    isDigit = true;
                    sb.append(array[index][2].charAt(i));
                }
                if (i != array[index][2].length()-1) {
                    if (array[index][2].charAt(i+1) == digits[j]) {
                        nextIsDigit = true;
                    }
                }
            }
            // a number ended: store it in the first free cell
            if (nextIsDigit == false && isDigit != false) {
                tempVector.addElement(new StringBuffer().append(i+1).toString());
                for (k=0;k<parsedNumbers[index].length;k++) {
                    // A stored 0 looks the same as a free slot, so the next number found goes into
                    // that slot.
                    if (parsedNumbers[index][k] == 0) {
                        parsedNumbers[index][k]=Integer.parseInt(sb.toString());
                        // Setting k to the last index stops the loop after the first free slot is
                        // filled.
                        k = parsedNumbers[index].length-1;
                    }
                }
                sb.delete(0, sb.length());
            }
        }
        tempVector.addElement(new StringBuffer().append(array[index][2].length()).toString());
        int addr[] = new int[tempVector.size()];
        for (i=0;i<addr.length;i++) {
            addr[i] = Integer.parseInt(tempVector.elementAt(i).toString());
        }
        Vector comments = new Vector();
        for (i=0;i<addr.length;i++) {
            sb = new StringBuffer();
            if (i != addr.length-1) {
                for (j=addr[i];j<addr[i+1];j++) {
                    sb.append(array[index][2].charAt(j));
                }
            }
            comments.addElement(sb.toString());
        }
    }
}
