/*
 * Keeps a list of rectangles built from grid cells, reports the first one a box overlaps, and
 * outlines each in one packed colour with its index. draw shifts every rectangle by the caller's
 * offset plus the inherited x and y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HotspotSet extends HitBox {
   private ObjectList cells = new ObjectList();
   private int color;
   private int cellWidth;
   private int cellHeight;

   public HotspotSet(int red, int green, int blue, int cellWidth, int cellHeight) {
      super(2);
      // packs the RGB components into one colour value
      this.color = red << 16;
      this.color |= green << 8;
      this.color |= blue;
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
   }

   public final void addRegion(int column, int row, int columns, int rows) {
      // Grid units become pixels: with 16x16 cells, addRegion(2, 1, 3, 1) stores Rect(32, 16, 48,
      // 16).
      this.cells.add(new Rect(column * this.cellWidth, row * this.cellHeight, columns * this.cellWidth, rows * this.cellHeight));
   }

   public final int findRegion(int x, int y, int width, int height) {
      // Scans in insertion order, so where regions overlap the earlier one wins; -1 means no
      // region overlaps.
      for(int index = 0; index < this.cells.size; ++index) {
         Rect rect = (Rect)this.cells.get(index);
         if (HitBox.overlaps(x, y, width, height, rect.x, rect.y, rect.width, rect.height)) {
            return index;
         }
      }

      return -1;
   }

   public final void draw(Graphics graphics, int offsetX, int offsetY) {
      graphics.setColor(this.color);

      for(int index = 0; index < this.cells.size; ++index) {
         Rect rect = (Rect)this.cells.get(index);
         graphics.drawRect(rect.x + offsetX + super.x, rect.y + offsetY + super.y, rect.width, rect.height);
         // Anchor 0 puts the label's top-left at the rectangle's top-left corner.
         graphics.drawString((new StringBuffer("(")).append(index).append(")").toString(), rect.x + offsetX + super.x, rect.y + offsetY + super.y, 0);
      }

   }
}
