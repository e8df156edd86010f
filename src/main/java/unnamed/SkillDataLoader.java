/*
 * Builds three fixed data tables and hands each to DataTables: a skill table with a grouping of
 * its rows, an equipment table and a small link table. loadTables is the only public entry point,
 * and it runs the three loaders in a fixed sequence. Each loader builds literal arrays and passes
 * them to one DataTables method, keeping no state of its own.
 */
package unnamed;

public final class SkillDataLoader
{
   /**
    * Runs the skill, equipment and link loaders one after another. This is an instance method
    * while the loaders are static, so a caller needs an instance to trigger loading.
    */
   public final void loadTables()
   {
      loadSkillTable();
      loadEquipTable();
      loadLinkTable();
   }

   private static void loadSkillTable()
   {
      // Each row starts with a DrawUtil.toText kind, a name and a slash-delimited number list,
      // followed by three numeric strings. Rows of kind toText(1) carry five numbers in the list
      // instead of three. They also end with three extra fields (another toText value and two
      // numbers), giving 9 entries against 6 for the toText(2) and toText(4) rows.
      String[][] skills = new String[][]{{DrawUtil.toText(2), "\u5200\u5149\u5251\u5f71", "/3/120/50/", "20", "10", "1"}, {DrawUtil.toText(1), "\u8361\u9b44\u523a", "/1/180/30/1/80/", "20", "5", "20", DrawUtil.toText(102), "3", "4"}, {DrawUtil.toText(2), "\u593a\u547d\u65a9", "/2/230/120/", "20", "30", "13"}, {DrawUtil.toText(1), "\u5954\u96f7\u704c\u8033", "/2/250/30/2/160/", "20", "5", "40", DrawUtil.toText(103), "1", "3"}, {DrawUtil.toText(2), "\u711a\u5fc3\u707c\u9aa8", "/3/300/200/", "20", "50", "14"}, {DrawUtil.toText(1), "\u5929\u95e8\u6cd5\u51b3", "/3/350/30/3/250/", "20", "5", "60", DrawUtil.toText(101), "4", "8"}, {DrawUtil.toText(4), "\u7597\u4f24\u672f", "/1/200/50/", "100", "30", "0"}, {DrawUtil.toText(2), "\u72c2\u98ce\u821e", "/2/120/80/", "20", "20", "5"}, {DrawUtil.toText(1), "\u7075\u86c7\u5410\u4fe1", "/2/180/30/2/120/", "20", "5", "30", DrawUtil.toText(102), "5", "11"}, {DrawUtil.toText(4), "\u6108\u5fc3\u672f", "/3/800/160/", "300", "60", "0"}, {DrawUtil.toText(2), "\u6625\u98ce\u62c2\u67f3", "/3/300/200/", "20", "50", "7"}, {DrawUtil.toText(1), "\u7d2b\u708e\u55dc\u9b42", "/3/250/30/2/250/", "20", "5", "60", DrawUtil.toText(101), "0", "10"}, {DrawUtil.toText(2), "\u6cfc\u98ce\u5200", "/3/130/50/", "20", "10", "9"}, {DrawUtil.toText(2), "\u5929\u96f7\u65a9", "/2/200/80/", "20", "20", "10"}, {DrawUtil.toText(1), "\u8d64\u7130\u65a9", "/1/230/30/2/120/", "20", "5", "30", DrawUtil.toText(101), "2", "13"}, {DrawUtil.toText(1), "\u7075\u9b42\u7206\u88c2", "/2/280/30/3/160/", "20", "5", "40", DrawUtil.toText(103), "1", "8"}, {DrawUtil.toText(2), "\u6a2a\u626b\u91cd\u51fb", "/3/300/200/", "20", "50", "2"}, {DrawUtil.toText(1), "\u706d\u9b42\u6cd5\u5492", "/3/350/30/3/250/", "20", "5", "60", DrawUtil.toText(102), "5", "5"}, {DrawUtil.toText(1), "\u72c2\u96f7\u523a", "/1/170/30/1/50/", "20", "5", "10", DrawUtil.toText(101), "0", "3"}, {DrawUtil.toText(2), "\u6bd2\u6f6d\u5492", "/2/140/80/", "20", "20", "12"}, {DrawUtil.toText(2), "\u96f7\u9e23\u51b3", "/3/190/120/", "20", "30", "4"}, {DrawUtil.toText(1), "\u6b32\u706b\u5fc3\u83b2", "/2/240/30/2/160/", "20", "5", "40", DrawUtil.toText(102), "5", "6"}, {DrawUtil.toText(2), "\u767d\u8679\u8d2f\u65e5", "/3/280/200/", "20", "50", "11"}, {DrawUtil.toText(1), "\u5e7d\u51a5\u4e00\u51fb", "/3/340/30/3/250/", "20", "5", "60", DrawUtil.toText(102), "3", "2"}};
      // The group arrays below list 0 to 23, one value per row above, so adding or reordering rows
      // here means updating them as well.
      DataTables.load(skills);
      // Four groups of six consecutive indices cover each of the 24 rows exactly once: group 0 is
      // rows 0–5 and group 3 is rows 18–23.
      int[][] groups = new int[][]{{0, 1, 2, 3, 4, 5}, {6, 7, 8, 9, 10, 11}, {12, 13, 14, 15, 16, 17}, {18, 19, 20, 21, 22, 23}};
      DataTables.cacheInts(groups);
   }

   private static void loadEquipTable()
   {
      // Rows of kind toText(2) have 7 entries: kind, name and five numeric strings. Rows of kind
      // toText(1) have 12: six numeric strings instead of five, then a toText(10x) value and three
      // numbers. The table goes to cacheRawStrings as built, whereas the skill table goes through
      // DataTables.load.
      String[][] equips = new String[][]{{DrawUtil.toText(2), "\u6495\u54ac", "1", "1", "150", "0", "1"}, {DrawUtil.toText(2), "\u91cd\u5288", "1", "2", "150", "0", "13"}, {DrawUtil.toText(2), "\u65e0\u60c5\u5251", "1", "2", "150", "0", "3"}, {DrawUtil.toText(2), "\u593a\u547d\u65a9", "1", "3", "150", "0", "6"}, {DrawUtil.toText(2), "\u9738\u5143\u9524", "1", "2", "150", "0", "10"}, {DrawUtil.toText(2), "\u5254\u9aa8", "1", "1", "150", "0", "1"}, {DrawUtil.toText(2), "\u5929\u96f7\u543c", "1", "3", "150", "0", "3"}, {DrawUtil.toText(2), "\u88ad\u98ce\u523a", "1", "2", "150", "0", "5"}, {DrawUtil.toText(2), "\u7834\u5929\u67aa", "1", "3", "150", "0", "11"}, {DrawUtil.toText(2), "\u843d\u96f7\u672f", "1", "2", "150", "0", "4"}, {DrawUtil.toText(2), "\u767e\u88c2\u5200", "1", "1", "150", "0", "13"}, {DrawUtil.toText(1), "\u7834\u4f24\u5492", "1", "3", "150", "30", "0", "0", DrawUtil.toText(102), "3", "3", "12"}, {DrawUtil.toText(1), "\u7edd\u60c5\u5200", "1", "2", "150", "30", "0", "0", DrawUtil.toText(103), "2", "1", "10"}, {DrawUtil.toText(1), "\u9707\u5929\u9524", "1", "2", "150", "30", "0", "0", DrawUtil.toText(101), "2", "4", "13"}, {DrawUtil.toText(1), "\u711a\u5fc3\u707c\u9aa8", "1", "3", "150", "30", "0", "0", DrawUtil.toText(102), "3", "5", "14"}, {DrawUtil.toText(2), "\u5929\u96f7\u65a9", "1", "2", "150", "0", "10"}, {DrawUtil.toText(1), "\u8d64\u7130\u65a9", "1", "2", "150", "45", "0", "0", DrawUtil.toText(101), "2", "2", "13"}, {DrawUtil.toText(1), "\u706d\u9b42\u6cd5\u5492", "1", "3", "150", "45", "0", "0", DrawUtil.toText(102), "3", "5", "5"}, {DrawUtil.toText(1), "\u8ffd\u9b42\u67aa", "1", "3", "150", "45", "0", "0", DrawUtil.toText(101), "3", "2", "14"}, {DrawUtil.toText(2), "\u5e7d\u51a5\u5251", "1", "3", "150", "0", "6"}, {DrawUtil.toText(1), "\u4e00\u5251\u65e0\u60c5", "1", "2", "150", "45", "0", "0", DrawUtil.toText(101), "3", "4", "14"}, {DrawUtil.toText(2), "\u52fe\u9b42\u593a\u9b44", "1", "3", "150", "0", "3"}, {DrawUtil.toText(1), "\u5929\u5d29\u5730\u88c2", "1", "2", "150", "45", "0", "0", DrawUtil.toText(101), "3", "0", "13"}, {DrawUtil.toText(2), "\u864e\u5578\u5200", "1", "3", "150", "0", "10"}, {DrawUtil.toText(1), "\u63fd\u6708\u5200", "1", "3", "150", "45", "0", "0", DrawUtil.toText(103), "2", "1", "14"}, {DrawUtil.toText(1), "\u6e05\u7fce\u65a9", "1", "3", "150", "45", "0", "0", DrawUtil.toText(101), "3", "4", "6"}, {DrawUtil.toText(2), "\u4e00\u51fb\u5fc5\u6740", "1", "2", "150", "0", "14"}};
      DataTables.cacheRawStrings(equips);
   }

   private static void loadLinkTable()
   {
      // Fifteen rows of three ints. The first column always equals the row index 0–14, the second
      // is -1 or -2, and the third runs from 4 to 8.
      int[][] links = new int[][]{{0, -1, 5}, {1, -2, 4}, {2, -1, 5}, {3, -1, 5}, {4, -1, 5}, {5, -1, 5}, {6, -1, 4}, {7, -1, 6}, {8, -2, 7}, {9, -1, 6}, {10, -2, 6}, {11, -1, 4}, {12, -2, 8}, {13, -1, 4}, {14, -1, 5}};
      DataTables.cacheRawInts(links);
   }
}
