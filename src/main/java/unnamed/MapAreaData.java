/*
 * Fills a GridMenu with the zone layout for one numbered area and sets two legend header lines.
 * The constructor sends area numbers 1 to 25 to one of seven setup methods; any other number
 * leaves the layout unset. Each setup passes setAreas arrays indexed by zone: names, image piece
 * pairs, area numbers, lists of numbers and direction lists, followed by two sizes. Every group
 * ends with the same world-map zone, whose area number is -1.
 */
package unnamed;

public final class MapAreaData extends GridMenu {
   public MapAreaData(GameScreen2 owner, int area) {
      super(owner, area);
      // The legend lines name yellow as the destination and red as the current position.
      super.headerLines[0] = "黄色：目的地";
      super.headerLines[1] = "红色：当前位置";
      switch(area) {
      case 1:
      case 2:
      case 3:
         this.setupFirstArea();
         break;
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         this.setupSecondArea();
         break;
      case 10:
      case 11:
      case 12:
      case 13:
         this.setupThirdArea();
         break;
      case 14:
      case 15:
      case 16:
         this.setupFourthArea();
         break;
      case 17:
      case 18:
      case 19:
         this.setupFifthArea();
         break;
      // Areas 20, 21 and 25 share one layout, so 25 falls here rather than after 24.
      case 20:
      case 21:
      case 25:
         this.setupSixthArea();
         break;
      case 22:
      case 23:
      case 24:
         this.setupSeventhArea();
      }

   }

   /**
    * All four pieces sit in column 0, rows 3 down to 0, which gives the closing arguments 1 and 4.
    * Every setup keeps the closing pair equal to the column and row span of its piece pairs.
    */
   private void setupFirstArea() {
      String[] zoneNames = new String[]{"\u79e3\u9a6c\u6797", "迟暮林", "饮马溪", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{0, 3}, new int[]{0, 2}, new int[]{0, 1}, new int[]{0, 0}};
      // The number lists use values that also key MapDataTables.eventTable, here 2, 6, 10, 12, 16
      // and -499; a lone -1 stands where a zone lists none.
      this.setAreas(zoneNames, imagePieces, new int[]{1, 2, 3, -1}, new int[][]{new int[]{2}, new int[]{6, 10}, new int[]{12, -499}, new int[]{16}}, new int[][]{new int[]{DIR_UP}, new int[]{DIR_UP}, new int[]{DIR_UP}, new int[]{-1}}, 1, 4);
   }

   private void setupSecondArea() {
      String[] zoneNames = new String[]{"新安城", "醉江楼", "客房", "春晖商号", "卧房", "李府", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{1, 2}, new int[]{0, 2}, new int[]{0, 1}, new int[]{1, 1}, new int[]{1, 0}, new int[]{2, 2}, new int[]{1, 3}};
      // The pieces span columns 0 to 2 and rows 0 to 3, which gives 3 and 4. The first zone is the
      // only one in any group with four directions.
      this.setAreas(zoneNames, imagePieces, new int[]{4, 5, 6, 7, 8, 9, -1}, new int[][]{new int[]{30, 32, 96}, new int[]{-1}, new int[]{26}, new int[]{-1}, new int[]{38, 60}, new int[]{-200, 64}, new int[]{18, 44, 70, 98, 126}}, new int[][]{new int[]{DIR_UP, DIR_DOWN, DIR_RIGHT, DIR_LEFT}, new int[]{DIR_UP}, new int[]{-1}, new int[]{DIR_UP}, new int[]{-1}, new int[]{-1}, new int[]{-1}}, 3, 4);
   }

   private void setupThirdArea() {
      String[] zoneNames = new String[]{"铁雁山庄", "内堂", "\u5185\u5ead", "豪华房间", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{0, 1}, new int[]{0, 0}, new int[]{1, 1}, new int[]{1, 0}, new int[]{0, 2}};
      // Columns 0 to 1 and rows 0 to 2 give 2 and 3; here the world-map zone lists DIR_UP, as in
      // the groups after it.
      this.setAreas(zoneNames, imagePieces, new int[]{10, 11, 12, 13, -1}, new int[][]{new int[]{20}, new int[]{-1}, new int[]{128}, new int[]{120}, new int[]{-1}}, new int[][]{new int[]{DIR_UP}, new int[]{-1}, new int[]{DIR_LEFT, DIR_UP}, new int[]{-1}, new int[]{DIR_UP}}, 2, 3);
   }

   private void setupFourthArea() {
      String[] zoneNames = new String[]{"铁雁后山", "锁剑窟", "密室", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{0, 2}, new int[]{0, 1}, new int[]{0, 0}, new int[]{0, 3}};
      this.setAreas(zoneNames, imagePieces, new int[]{14, 15, 16, -1}, new int[][]{new int[]{48, 52, 88}, new int[]{46, 84}, new int[]{82}, new int[]{-1}}, new int[][]{new int[]{DIR_UP}, new int[]{DIR_UP}, new int[]{-1}, new int[]{DIR_UP}}, 1, 4);
   }

   private void setupFifthArea() {
      String[] zoneNames = new String[]{"六扇门", "地牢一层", "地牢二层", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{0, 2}, new int[]{0, 1}, new int[]{0, 0}, new int[]{0, 3}};
      this.setAreas(zoneNames, imagePieces, new int[]{17, 18, 19, -1}, new int[][]{new int[]{-1}, new int[]{70, 72}, new int[]{76}, new int[]{-1}}, new int[][]{new int[]{DIR_UP}, new int[]{DIR_UP}, new int[]{-1}, new int[]{DIR_UP}}, 1, 4);
   }

   private void setupSixthArea() {
      String[] zoneNames = new String[]{"\u5251\u585a\u5c71", "踏云顶", "\u6731\u96c0\u7089", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{0, 2}, new int[]{0, 1}, new int[]{0, 0}, new int[]{0, 3}};
      // Area numbers run 20, 25, 21, so zone order does not follow area order. The second zone
      // holds the negative values -100 and -9, which are also eventTable keys.
      this.setAreas(zoneNames, imagePieces, new int[]{20, 25, 21, -1}, new int[][]{new int[]{100}, new int[]{104, -100, -9}, new int[]{112, 110}, new int[]{-1}}, new int[][]{new int[]{DIR_UP}, new int[]{-1}, new int[]{-1}, new int[]{DIR_UP}}, 1, 4);
   }

   private void setupSeventhArea() {
      String[] zoneNames = new String[]{"\u843d\u971e\u6da7", "九天界", "贯神台", "大地图"};
      int[][] imagePieces = new int[][]{new int[]{0, 2}, new int[]{0, 1}, new int[]{0, 0}, new int[]{0, 3}};
      this.setAreas(zoneNames, imagePieces, new int[]{22, 23, 24, -1}, new int[][]{new int[]{134}, new int[]{138}, new int[]{-1}, new int[]{-1}}, new int[][]{new int[]{DIR_UP}, new int[]{DIR_UP}, new int[]{-1}, new int[]{DIR_UP}}, 1, 4);
   }
}
