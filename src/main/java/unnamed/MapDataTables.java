/*
 * Holds fixed numeric and text tables that the constructor sets up and that callers read directly
 * through public fields. clear() drops the arrays, so any later read meets null, while startValue
 * and limitValue keep their values.
 */
package unnamed;

public final class MapDataTables {
   public int[][] thresholds;
   public int startValue;
   public int limitValue;
   public int[][] shapeTable;
   public String[][] eventTable;

   public MapDataTables() {
      // Each row is a pair, and both columns rise row by row from {1, 1} to {40, 3000}.
      this.thresholds = new int[][]{new int[]{1, 1}, new int[]{10, 1000}, new int[]{15, 1500}, new int[]{20, 2000}, new int[]{30, 2500}, new int[]{40, 3000}};
      this.startValue = 350;
      this.limitValue = 2000;
      // In every row the second value is half the first, from 60 and 30 up to 500 and 250. The
      // last two columns stay 1 until the 380 row, become 2 there, and reach 4 in the final row.
      this.shapeTable = new int[][]{new int[]{60, 30, 1, 1}, new int[]{100, 50, 1, 1}, new int[]{160, 80, 1, 1}, new int[]{200, 100, 1, 1}, new int[]{240, 120, 1, 1}, new int[]{300, 150, 1, 1}, new int[]{340, 170, 1, 1}, new int[]{380, 190, 2, 2}, new int[]{420, 210, 2, 2}, new int[]{500, 250, 4, 4}};
      // Keys are numbers held as strings, including negatives such as -499 and -200, and each
      // matches a value in the MapAreaData number lists. Where a text marks a name, '+' opens it
      // and '#' closes it.
      this.eventTable = new String[][]{{"2", "追上+铁雁山庄#一行人。"}, {"6", "追上+铁雁山庄#一行人。"}, {"10", "追上+铁雁山庄#一行人。"}, {"12", "追上+铁雁山庄#一行人。"}, {"16", "前往+新安城#。"}, {"-499", "前往+新安城#。"}, {"18", "前往+铁雁山庄#查探。"}, {"20", "在附近探索。"}, {"26", "返回客栈休息。"}, {"30", "追上+黑衣人#。"}, {"32", "追上+黑衣人#。"}, {"38", "在+春晖商号#内探索。"}, {"44", "前往+锁剑窟#。"}, {"46", "前往+锁剑窟#。"}, {"48", "带+百里摘星#离开。"}, {"52", "迅速逃离此地。"}, {"60", "去+春晖商号#找+南晖玉#。"}, {"-200", "去+李府#偷+展颜花#。"}, {"64", "去+李府#偷+展颜花#。"}, {"70", "前往+六扇门#救+水凌烟#。"}, {"72", "深入+地牢#。"}, {"76", "深入+地牢#。"}, {"82", "前往+锁剑窟#。"}, {"84", "迅速逃离+锁剑窟#。"}, {"88", "前往+锁剑窟#。"}, {"96", "\u53bb+\u65b0\u5b89\u57ce#\u57ce\u95e8\u4e0e+\u8d75\u706b\u83ba#\u6c47\u5408\u3002"}, {"98", "\u524d\u5f80+\u5251\u585a\u5c71#\u3002"}, {"100", "\u6df1\u5165+\u5251\u585a\u5c71#\u3002"}, {"104", "\u6df1\u5165+\u5251\u585a\u5c71#\u3002"}, {"-9", "\u8fdb\u5165+\u6731\u96c0\u7089#\u3002"}, {"110", "\u8fdb\u5165+\u6731\u96c0\u7089#\u3002"}, {"-100", "寻找一个+朱雀石#来破坏+阴阳锁#。"}, {"112", "在附近探索。"}, {"120", "在附近探索。"}, {"126", "前往+铁雁山庄#探查。"}, {"128", "\u524d\u5f80+\u5185\u5ead#\u63a2\u67e5\u3002"}, {"134", "\u6df1\u5165+\u843d\u971e\u6da7#\u3002"}, {"138", "继续深入，前往+贯神台#。"}};
   }

   /**
    * Nulls the rows before the outer arrays, and eventTable cell by cell; each block checks for
    * null, so a repeat call does nothing.
    */
   public final void clear() {
      int i;
      if (this.thresholds != null) {
         for(i = 0; i < this.thresholds.length; ++i) {
            this.thresholds[i] = null;
         }

         this.thresholds = null;
      }

      if (this.shapeTable != null) {
         for(i = 0; i < this.shapeTable.length; ++i) {
            this.shapeTable[i] = null;
         }

         this.shapeTable = null;
      }

      if (this.eventTable != null) {
         for(i = 0; i < this.eventTable.length; ++i) {
            for(int j = 0; j < this.eventTable[i].length; ++j) {
               this.eventTable[i][j] = null;
            }

            this.eventTable[i] = null;
         }

         this.eventTable = null;
      }

   }
}
