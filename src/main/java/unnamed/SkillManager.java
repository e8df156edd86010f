/*
 * Tracks held items in three stacks chosen by item type, and reads per-item columns of ItemTable2
 * to draw item cards, apply consumable effects and compute effect values. Each stack is a pair of
 * parallel Vectors: index 0 holds item ids as decimal strings and index 1 holds the matching
 * counts as strings, and every add and remove keeps the two the same length. reset must run before
 * any method that touches the stacks, since those static fields start null. addStack routes an id
 * by the type in names column 0, while applyEffect and useItem consume only from the type-one
 * stack.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillManager
{
   /**
    * Type-1 stack pair, with id strings at [0] and count strings at the same positions at [1]. It
    * is the only stack that applyEffect and useItem take from.
    */
   public static Vector[] typeOneStacks;
   public static Vector[] typeTwoStacks;
   public static Vector[] typeThreeStacks;


   /**
    * Drops any existing stack pairs and builds three fresh, empty pairs, so every held item is
    * forgotten. This is also the call that first creates the pairs.
    */
   public static void reset()
   {
      if(typeOneStacks != null){
         typeOneStacks[0] = null;
         typeOneStacks[1] = null;
         typeOneStacks = null;
      }
      if(typeTwoStacks != null){
         typeTwoStacks[0] = null;
         typeTwoStacks[1] = null;
         typeTwoStacks = null;
      }
      if(typeThreeStacks != null){
         typeThreeStacks[0] = null;
         typeThreeStacks[1] = null;
         typeThreeStacks = null;
      }
      typeOneStacks = new Vector[2];
      typeTwoStacks = new Vector[2];
      typeThreeStacks = new Vector[2];
      typeOneStacks[0] = new Vector();
      typeOneStacks[1] = new Vector();
      typeTwoStacks[0] = new Vector();
      typeTwoStacks[1] = new Vector();
      typeThreeStacks[0] = new Vector();
      typeThreeStacks[1] = new Vector();
   }

   // Returns the last value of the row, or the value just before the first zero when the row is zero-terminated.
   public static int getMaxValue(int skillIdx)
   {
      int result = 0;
      // A zero in the last slot marks a zero-terminated row. For example, {40,60,0,0} returns 60
      // by finding the first zero at position 2, while {40,60,90} returns 90 from the else branch.
      if(ItemTable2.parsedNumbers[skillIdx][ItemTable2.parsedNumbers[skillIdx].length - 1] == 0){
         for(int i = 0; i < ItemTable2.parsedNumbers[skillIdx].length; i++)
            if(ItemTable2.parsedNumbers[skillIdx][i] == 0){
               result = ItemTable2.parsedNumbers[skillIdx][i - 1];
               return result;
            }
      }else{
         result = ItemTable2.parsedNumbers[skillIdx][ItemTable2.parsedNumbers[skillIdx].length - 1];
      }
      return result;
   }

   public static void addStack(String itemId)
   {
      // Column 0 of ItemTable2.names is the item type: 1, 2 and 3 pick the matching stack pair,
      // and any other type adds nothing. The id string is parsed again for each test.
      if(Integer.parseInt(ItemTable2.names[Integer.parseInt(itemId)][0]) == 1){
         addToStacks(typeOneStacks, itemId);
      }else{
         if(Integer.parseInt(ItemTable2.names[Integer.parseInt(itemId)][0]) == 2){
            addToStacks(typeTwoStacks, itemId);
         }else{
            if(Integer.parseInt(ItemTable2.names[Integer.parseInt(itemId)][0]) == 3){
               addToStacks(typeThreeStacks, itemId);
            }
         }
      }
   }

   public static int getType(int skillIdx)
   {
      return Integer.parseInt(ItemTable2.names[skillIdx][0]);
   }

   public static int getBaseValue(int skillIdx)
   {
      return ItemTable2.parsedNumbers[skillIdx][0];
   }

   private static int getNameColor(int skillIdx)
   {
      return ItemTable2.ids[skillIdx][0];
   }

   private static int getSecondaryStat(int skillIdx)
   {
      return ItemTable2.ids[skillIdx][1];
   }

   public static boolean isActive(int skillIdx)
   {
      boolean active = true;
      // Only category 6 counts as inactive; every other category value, including unknown ones, is
      // active.
      if(Integer.parseInt(ItemTable2.names[skillIdx][3]) == 6){
         active = false;
      }
      return active;
   }

   public static int getCost(int skillIdx)
   {
      return Integer.parseInt(ItemTable2.names[skillIdx][4]);
   }

   private static int getThirdStat(int skillIdx)
   {
      return ItemTable2.ids[skillIdx][2];
   }

   private static int getIconId(int skillIdx)
   {
      return ItemTable2.ids[skillIdx][3];
   }

   /**
    * Builds one {code, value} pair for each names column after the first five. The code comes from
    * names column 5+i and the value from parsedNumbers position i+1, because position 0 holds the
    * base value. A row of length 7 with codes "2" and "5" yields {{2, p[1]}, {5, p[2]}}. A code
    * outside 0–13 matches no case and leaves that pair as {0, 0}.
    */
   private static int[][] getEffects(int skillIdx)
   {
      int count = ItemTable2.names[skillIdx].length - 5;
      int[][] effects = new int[count][2];
      for(int i = 0; i < count; i++)
         switch(Integer.parseInt(ItemTable2.names[skillIdx][5 + i])){
         case 0:
            effects[i][0] = 0;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 1:
            effects[i][0] = 1;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 2:
            effects[i][0] = 2;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 3:
            effects[i][0] = 3;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 4:
            effects[i][0] = 4;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 5:
            effects[i][0] = 5;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 6:
            effects[i][0] = 6;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 7:
            effects[i][0] = 7;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 8:
            effects[i][0] = 8;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 9:
            effects[i][0] = 9;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 10:
            effects[i][0] = 10;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 11:
            effects[i][0] = 11;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 12:
            effects[i][0] = 12;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
            break;
         case 13:
            effects[i][0] = 13;
            effects[i][1] = ItemTable2.parsedNumbers[skillIdx][i + 1];
         }
      return effects;
   }

   public static int getCategory(int skillIdx)
   {
      return Integer.parseInt(ItemTable2.names[skillIdx][3]);
   }

   /**
    * Draws the icon loaded from /ui/eq plus the icon id, with the name in angle brackets above it.
    * Type-2 items then get the multi-effect layout and all others the simple one. The anchor 20 is
    * Graphics.TOP | Graphics.LEFT.
    */
   public static void drawSkillCard(Graphics g, int x, int y, Image tiles, Image digits, int skillIdx, int count)
   {
      g.drawImage(DrawUtil.loadImage((new StringBuffer()).append("/ui/eq").append(getIconId(skillIdx)).toString()), x + 73, y + 22, 20);
      DrawUtil.drawOutlinedText(g, (new StringBuffer()).append("<").append(ItemTable2.names[skillIdx][1]).append(">").toString(), x + 1 + 12, y, 20, getNameColor(skillIdx), 0);
      if(count > 1){
         // Estimates the bracketed name width as one full-width character per letter plus two for
         // the brackets, and the x-count tag sits 5 pixels past that. A 3-letter name with
         // 12-pixel glyphs gives 60, placing the tag at x + 78.
         int nameWidth = DeviceConfig.font.charWidth('\u56fd') * (ItemTable2.names[skillIdx][1].length() + 2);
         // 16777215 is 0xFFFFFF, so the count is drawn in white.
         DrawUtil.drawOutlinedText(g, (new StringBuffer()).append("x").append(count).toString(), x + 1 + 12 + nameWidth + 5, y + 1, 20, 16777215, 0);
      }
      UiRenderer.drawImageTile(g, tiles, x, y + 22 + 5, 1, getSecondaryStat(skillIdx));
      // Shifts the detail block 14 pixels below the name line; both layouts measure their offsets
      // from this new y.
      y += 14;
      if(getType(skillIdx) == 2){
         drawMultiEffectDetails(g, x, y, tiles, digits, skillIdx);
      }else{
         drawSimpleDetails(g, x, y, tiles, digits, skillIdx);
      }
   }

   private static int getRawCategory(int skillIdx)
   {
      return Integer.parseInt(ItemTable2.names[skillIdx][3]);
   }

   private static void drawSimpleDetails(Graphics g, int x, int y, Image tiles, Image digits, int skillIdx)
   {
      UiRenderer.drawImageTile(g, tiles, x + 42, y + 22, 2, getThirdStat(skillIdx));
      // Category 0 draws tile 14, categories 1 and 4 draw tile 0, and categories 2 and 5 draw tile
      // 1. Category 3, category 6 and any others draw no tile here, but the number after it is
      // still drawn.
      switch(getRawCategory(skillIdx)){
      case 0:
         UiRenderer.drawImageTile(g, tiles, x, y + 36, 0, 14);
         break;
      case 1:
      case 4:
         UiRenderer.drawImageTile(g, tiles, x, y + 36, 0, 0);
         break;
      case 2:
      case 5:
         UiRenderer.drawImageTile(g, tiles, x, y + 36, 0, 1);
      }
      UiRenderer.drawImageTile(g, tiles, x + 24, y + 36, 1, 12);
      // Categories above 3 draw the number with the second drawNumber flag set. calcEffectValue
      // treats categories 4 and 5 as percentages of max HP and MP.
      if(getRawCategory(skillIdx) > 3){
         DrawUtil.drawNumber(digits, g, getBaseEffect(skillIdx), x + 30, y + 36 + 2, 7, 10, true, true, 0);
      }else{
         DrawUtil.drawNumber(digits, g, getBaseEffect(skillIdx), x + 30, y + 36 + 2, 7, 10, true, false, 0);
      }
      // A names row with no effect columns gets an extra tile on the third line.
      if(isSimple(skillIdx)){
         UiRenderer.drawImageTile(g, tiles, x, y + 50, 0, 13);
      }
   }

   private static void drawMultiEffectDetails(Graphics g, int x, int y, Image tiles, Image digits, int skillIdx)
   {
      UiRenderer.drawImageTile(g, tiles, x + 42, y + 22, 2, getThirdStat(skillIdx));
      UiRenderer.drawImageTile(g, tiles, x, y + 36, 0, 7);
      UiRenderer.drawImageTile(g, tiles, x + 24, y + 36, 0, 8);
      UiRenderer.drawImageTile(g, tiles, x + 49, y + 36, 0, 12);
      DrawUtil.drawNumber(digits, g, getBaseValue(skillIdx), x + 54, 2 + y + 36, 7, 10, true, false, 0);
      int effectCount = getEffects(skillIdx).length;
      // Effect lines sit 14 pixels apart starting at y + 50. Effect codes 5 and 6 draw their value
      // with the second drawNumber flag set.
      for(int i = 0; i < effectCount; i++){
         UiRenderer.drawImageTile(g, tiles, x, y + 50 + i * 14, 0, getEffects(skillIdx)[i][0]);
         UiRenderer.drawImageTile(g, tiles, x + 24, y + 50 + i * 14, 1, 12);
         if(getEffects(skillIdx)[i][0] != 5 && getEffects(skillIdx)[i][0] != 6){
            DrawUtil.drawNumber(digits, g, getEffects(skillIdx)[i][1], x + 30, 2 + y + 50 + i * 14, 7, 10, true, false, 0);
         }else{
            DrawUtil.drawNumber(digits, g, getEffects(skillIdx)[i][1], x + 30, 2 + y + 50 + i * 14, 7, 10, true, true, 0);
         }
      }
      if(isActive(skillIdx)){
         // The footer goes on the line after the last effect; with two effects it lands at y + 78.
         // Category 6 items skip it because isActive is false for them.
         UiRenderer.drawImageTile(g, tiles, x, y + 50 + effectCount * 14, 2, getCategory(skillIdx));
         UiRenderer.drawImageTile(g, tiles, x + 36, y + 50 + effectCount * 14, 0, 9);
         UiRenderer.drawImageTile(g, tiles, x + 61, y + 50 + effectCount * 14, 2, 12);
      }
   }

   /**
    * Reports whether a type-2 item could not be added. An id already in the stack would only raise
    * a count, so the stack is never full for it. A new id is refused once the stack holds limit
    * distinct ids.
    */
   public static boolean isBagFull(int item)
   {
      boolean full = false;
      // The stack limit depends on the layout mode.
      int limit;
      if(DeviceConfig.layoutMode == 1){
         limit = 28;
      }else{
         limit = 18;
      }

      boolean found = false;
      for(int i = 0; i < typeTwoStacks[0].size(); i++)
         if(typeTwoStacks[0].elementAt(i).toString().equals((new StringBuffer()).append(String.valueOf(item)).toString())){
            found = true;
            // Setting i to the last index ends the loop after this pass, so it acts as a break.
            i = typeTwoStacks[0].size() - 1;
         }
      if(!found && typeTwoStacks[0].size() >= limit){
         full = true;
      }
      return full;
   }

   /**
    * Searches the id column linearly. On a match, the count string at the same index is parsed,
    * raised by one and stored back. Otherwise the id and a count of "1" are appended together,
    * keeping both Vectors aligned.
    */
   private static void addToStacks(Vector[] stacks, String itemId)
   {
      boolean found = false;
      int foundIdx = 0;
      for(int i = 0; i < stacks[0].size(); i++)
         if(stacks[0].elementAt(i).toString().equals(itemId)){
            found = true;
            foundIdx = i;
            i = stacks[0].size() - 1;
         }

      if(found){
         int count = Integer.parseInt(stacks[1].elementAt(foundIdx).toString()) + 1;
         stacks[1].setElementAt((new StringBuffer()).append(String.valueOf(count)).toString(), foundIdx);
      }else{
         stacks[0].addElement(itemId);
         stacks[1].addElement("1");
      }
   }

   /**
    * Acts only on the first entry whose id matches. With a count above 1 and removeAll false, it
    * lowers the count by one; otherwise it deletes the id and its count together. An id that is
    * not present leaves the stacks unchanged.
    */
   public static void removeFromStacks(Vector[] stacks, String itemId, boolean removeAll)
   {
      for(int i = 0; i < stacks[0].size(); i++)
         if(stacks[0].elementAt(i).toString().equals(itemId))
            if(Integer.parseInt(stacks[1].elementAt(i).toString()) > 1 && !removeAll){
               int remaining = Integer.parseInt(stacks[1].elementAt(i).toString()) - 1;
               stacks[1].setElementAt((new StringBuffer()).append(String.valueOf(remaining)).toString(), i);
               return;
            }else{
               stacks[0].removeElementAt(i);
               stacks[1].removeElementAt(i);
               return;
            }
   }

   public static void applyEffect(int unitType, int itemIdx)
   {
      // Categories 0–2 add a flat amount from parsedNumbers[0] to money, HP or MP, and category 3
      // restores HP and MP from positions 0 and 1. Categories 4–6 mirror 1–3 using the UnitStats
      // percent methods.
      switch(Integer.parseInt(ItemTable2.names[itemIdx][3])){
      case 0:
         UnitStats.money[unitType] += ItemTable2.parsedNumbers[itemIdx][0];
         break;
      case 1:
         UnitStats.heal(unitType, ItemTable2.parsedNumbers[itemIdx][0]);
         break;
      case 2:
         UnitStats.restoreMp(unitType, ItemTable2.parsedNumbers[itemIdx][0]);
         break;
      case 3:
         UnitStats.heal(unitType, ItemTable2.parsedNumbers[itemIdx][0]);
         UnitStats.restoreMp(unitType, ItemTable2.parsedNumbers[itemIdx][1]);
         break;
      case 4:
         UnitStats.healPercent(unitType, ItemTable2.parsedNumbers[itemIdx][0]);
         break;
      case 5:
         UnitStats.restoreMpPercent(unitType, ItemTable2.parsedNumbers[itemIdx][0]);
         break;
      case 6:
         UnitStats.healPercent(unitType, ItemTable2.parsedNumbers[itemIdx][0]);
         UnitStats.restoreMpPercent(unitType, ItemTable2.parsedNumbers[itemIdx][1]);
      }
      // One unit is taken from the type-one stack whatever the category, including categories that
      // no case handles.
      removeFromStacks(typeOneStacks, (new StringBuffer()).append(String.valueOf(itemIdx)).toString(), false);
   }

   /**
    * Pairs each flat category with its percent counterpart: 1 and 4 give tier 1, 2 and 5 give tier
    * 2, and 3 and 6 give tier 3. Category 0 and unknown values give 0.
    */
   public static int getTier(int itemIdx)
   {
      int tier = 0;
      switch(Integer.parseInt(ItemTable2.names[itemIdx][3])){
      case 1:
      case 4:
         tier = 1;
         break;
      case 2:
      case 5:
         tier = 2;
         break;
      case 3:
      case 6:
         tier = 3;
      }
      return tier;
   }

   /**
    * Flat categories 1–3 return parsedNumbers[0] directly. Categories 4 and 5 scale max HP or MP
    * by that value as a percentage with integer division, so max HP 250 at 30 gives 75. Categories
    * 0, 6 and any others return 0.
    */
   public static int calcEffectValue(int unitType, int itemIdx)
   {
      int value = 0;
      switch(Integer.parseInt(ItemTable2.names[itemIdx][3])){
      case 1:
      case 2:
      case 3:
         value = ItemTable2.parsedNumbers[itemIdx][0];
         break;
      case 4:
         value = UnitStats.getMaxHp(unitType) * ItemTable2.parsedNumbers[itemIdx][0] / 100;
         break;
      case 5:
         value = UnitStats.getMaxMp(unitType) * ItemTable2.parsedNumbers[itemIdx][0] / 100;
      }
      return value;
   }

   private static int getBaseEffect(int skillIdx)
   {
      return ItemTable2.parsedNumbers[skillIdx][0];
   }

   /**
    * A names row of exactly five columns has no effect codes, so getEffects returns an empty array
    * for it.
    */
   public static boolean isSimple(int skillIdx)
   {
      boolean simple = false;
      if(ItemTable2.names[skillIdx].length == 5){
         simple = true;
      }
      return simple;
   }

   /**
    * Scans every id in the type-one stack without stopping, so the last match wins; ids are unique
    * there because addToStacks merges repeats. The method returns whether the item is held. With
    * consume true it also removes one unit, and with consume false nothing changes.
    */
   public static boolean useItem(int itemIdx, boolean consume)
   {
      boolean found = false;
      int foundIdx = -1;
      for(int i = 0; i < typeOneStacks[0].size(); i++)
         if(Integer.parseInt(typeOneStacks[0].elementAt(i).toString()) == itemIdx){
            found = true;
            foundIdx = i;
         }

      if(foundIdx != -1 && consume){
         removeFromStacks(typeOneStacks, typeOneStacks[0].elementAt(foundIdx).toString(), false);
      }
      return found;
   }
}
