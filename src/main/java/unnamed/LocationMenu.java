/*
 * Places a set of objects on a scene map, draws them in depth order and tracks which ones the
 * party's lead unit has touched. load fills three arrays that share one index: items, their map
 * positions and their selection flags. Every other method assumes load has run. checkHit sets
 * flags, drawSelected draws a marker over each flagged object and clearSelection resets them, so
 * flags persist until cleared. Screen positions always add the map's scroll offset, and layout
 * offsets come from DeviceConfig.scoreRects and scorePos.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LocationMenu {
   public Scene owner;
   public Image image;
   public ItemSlot[] items;
   public int[][] positions;
   public boolean[] selected;

   public LocationMenu(Scene owner) {
      this.owner = owner;
   }

   /**
    * coords, frames and kinds are read at the same index, so frames and kinds need at least
    * coords.length entries; the coordinates are copied into positions.
    */
   public final void load(int[][] coords, int[][] frames, String imagePath, int[] kinds) {
      this.image = DrawUtil.loadImage(imagePath);
      this.items = new ItemSlot[coords.length];
      this.positions = new int[coords.length][2];
      this.selected = new boolean[coords.length];

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i] = new ItemSlot(this.owner.game, 1, frames[i], kinds[i]);
         this.positions[i][0] = coords[i][0];
         this.positions[i][1] = coords[i][1];
      }

   }

   /**
    * Releases each slot and then drops every reference, including owner, so a later load would
    * fail on owner.game; a second call does nothing because each step checks for null.
    */
   public final void release() {
      if (this.image != null) {
         this.image = null;
      }

      int i;
      if (this.items != null) {
         for(i = 0; i < this.items.length; ++i) {
            this.items[i].release();
            this.items[i] = null;
         }

         this.items = null;
      }

      if (this.positions != null) {
         for(i = 0; i < this.positions.length; ++i) {
            this.positions[i] = null;
         }

         this.positions = null;
      }

      if (this.selected != null) {
         this.selected = null;
      }

      if (this.owner != null) {
         this.owner = null;
      }

   }

   /**
    * Draws an animation frame offset from every selected object and, while no dialog is open, a
    * tip title. Returns the highest selected index, or -1 if nothing is selected.
    */
   public final int drawSelected(Graphics graphics, Image image) {
      int last = -1;

      for(int i = 0; i < this.selected.length; ++i) {
         if (this.selected[i]) {
            this.owner.drawAnimFrame(image, this.positions[i][0] + DeviceConfig.scorePos[0] + this.owner.map.offsetX + 5, this.positions[i][1] + DeviceConfig.scorePos[1] + this.owner.map.offsetY, DeviceConfig.timerPos[0], DeviceConfig.timerPos[1], graphics, DeviceConfig.timerPos[2], 6);
            if (this.owner.dialog == null) {
               MessageBox.drawTitle(DeviceConfig.tipLabels[2], graphics);
            }

            last = i;
         }
      }

      return last;
   }

   public final void clearSelection() {
      for(int i = 0; i < this.selected.length; ++i) {
         this.selected[i] = false;
      }

   }

   /**
    * Adds one depth key per object as a decimal string: its y plus scoreRects[1] plus the map's y
    * offset. With y 40, scoreRects[1] 10 and offsetY -20 the key is "30".
    */
   public final void collectLabels(Vector depthList) {
      for(int i = 0; i < this.items.length; ++i) {
         depthList.addElement((new StringBuffer(String.valueOf(this.positions[i][1] + DeviceConfig.scoreRects[1] + this.owner.map.offsetY))).toString());
      }

   }

   /**
    * Recomputes the same key as collectLabels and paints only the objects whose key equals
    * rows[rowIndex], so both sums must change together.
    */
   public final void drawAt(Graphics graphics, int[] rows, int rowIndex) {
      for(int i = 0; i < this.positions.length; ++i) {
         if (rows[rowIndex] == this.positions[i][1] + DeviceConfig.scoreRects[1] + this.owner.map.offsetY) {
            this.items[i].paint(this.image, null, graphics, this.positions[i][0] + this.owner.map.offsetX, this.positions[i][1] + this.owner.map.offsetY);
         }
      }

   }

   /**
    * The box is relative to the lead unit: a unit at (100, 80) with box {-8, -16, 16, 16} tests
    * the area (92, 64, 16, 16) against each object's scoreRects area. A touched object is always
    * marked selected. Only when the party is not disabled are triggered and hitFlag set and true
    * returned.
    */
   public final boolean checkHit(int[] box) {
      if (this.owner.game.party.firstUnit == null) {
         return false;
      } else {
         boolean hit = false;

         for(int i = 0; i < this.items.length; ++i) {
            if (DrawUtil.overlaps(this.owner.game.party.firstUnit.x + box[0], this.owner.game.party.firstUnit.y + box[1], box[2], box[3], this.positions[i][0] + DeviceConfig.scoreRects[2] + this.owner.map.offsetX, this.positions[i][1] + DeviceConfig.scoreRects[3] + this.owner.map.offsetY, DeviceConfig.scoreRects[4], DeviceConfig.scoreRects[5])) {
               if (!this.owner.game.party.disabled) {
                  this.owner.game.party.triggered = true;
                  this.owner.game.party.hitFlag = true;
                  this.selected[i] = true;
                  hit = true;
               } else {
                  this.selected[i] = true;
               }
            }
         }

         return hit;
      }
   }

   /**
    * Uses the same overlap test as checkHit but changes no state, so it can probe without
    * selecting or triggering anything.
    */
   public final boolean hasHit(int[] box) {
      if (this.owner.game.party.firstUnit == null) {
         return false;
      } else {
         boolean hit = false;

         for(int i = 0; i < this.items.length; ++i) {
            if (DrawUtil.overlaps(this.owner.game.party.firstUnit.x + box[0], this.owner.game.party.firstUnit.y + box[1], box[2], box[3], this.positions[i][0] + DeviceConfig.scoreRects[2] + this.owner.map.offsetX, this.positions[i][1] + DeviceConfig.scoreRects[3] + this.owner.map.offsetY, DeviceConfig.scoreRects[4], DeviceConfig.scoreRects[5])) {
               hit = true;
            }
         }

         return hit;
      }
   }
}
