/*
 * Manages map objects drawn from two images, places them in depth order and selects them when the
 * party's lead unit touches them. load fills items, positions and selection flags that share one
 * index, and every other method needs it to have run first. checkHit sets flags that stay set
 * until clearSelection, and drawSelected draws markers over them. Offsets come from
 * DeviceConfig.levelRects and levelPos, and every screen position adds the map's scroll offset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RouteMenu {
   public Scene owner;
   public Image image1;
   public Image image2;
   public ItemSlot[] items;
   public int[][] positions;
   public boolean[] selected;

   public RouteMenu(Scene owner) {
      this.owner = owner;
   }

   /**
    * Both images load before the arrays are built. frames and kinds are read at each coords index,
    * so they must be at least as long as coords.
    */
   public final void load(int[][] coords, int[][] frames, String imagePath1, String imagePath2, int[] kinds) {
      this.image1 = DrawUtil.loadImage(imagePath1);
      this.image2 = DrawUtil.loadImage(imagePath2);
      this.items = new ItemSlot[coords.length];
      this.positions = new int[coords.length][2];
      this.selected = new boolean[coords.length];

      for(int i = 0; i < this.items.length; ++i) {
         this.items[i] = new ItemSlot(this.owner.game, 2, frames[i], kinds[i]);
         this.positions[i][0] = coords[i][0];
         this.positions[i][1] = coords[i][1];
      }

   }

   /**
    * Each slot is released before its reference is dropped. Because owner is nulled as well, a
    * later load would fail on owner.game; repeat calls are harmless because of the null checks.
    */
   public final void release() {
      if (this.image1 != null) {
         this.image1 = null;
      }

      if (this.image2 != null) {
         this.image2 = null;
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
    * Every selected object gets a marker at its position plus levelPos and the scroll offset. The
    * tip title uses tipLabels[3] and is skipped while a dialog is open. Returns the last selected
    * index scanned, or -1.
    */
   public final int drawSelected(Graphics graphics, Image image) {
      int last = -1;

      for(int i = 0; i < this.selected.length; ++i) {
         if (this.selected[i]) {
            this.owner.drawAnimFrame(image, this.positions[i][0] + DeviceConfig.levelPos[0] + this.owner.map.offsetX + 5, this.positions[i][1] + DeviceConfig.levelPos[1] + this.owner.map.offsetY, DeviceConfig.timerPos[0], DeviceConfig.timerPos[1], graphics, DeviceConfig.timerPos[2], 6);
            if (this.owner.dialog == null) {
               MessageBox.drawTitle(DeviceConfig.tipLabels[3], graphics);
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
    * Adds one string key per object: y plus levelRects[1] plus the map's y offset. drawAt
    * recomputes the same sum, so the two must change together.
    */
   public final void collectLabels(Vector depthList) {
      for(int i = 0; i < this.items.length; ++i) {
         depthList.addElement((new StringBuffer(String.valueOf(this.positions[i][1] + DeviceConfig.levelRects[1] + this.owner.map.offsetY))).toString());
      }

   }

   /**
    * Unlike LocationMenu, this passes both images to paint.
    */
   public final void drawAt(Graphics graphics, int[] rows, int rowIndex) {
      for(int i = 0; i < this.positions.length; ++i) {
         if (rows[rowIndex] == this.positions[i][1] + DeviceConfig.levelRects[1] + this.owner.map.offsetY) {
            this.items[i].paint(this.image1, this.image2, graphics, this.positions[i][0] + this.owner.map.offsetX, this.positions[i][1] + this.owner.map.offsetY);
         }
      }

   }

   /**
    * A lead unit at (50, 60) with box {0, -10, 20, 10} tests the area (50, 50, 20, 10). A touched
    * object is selected even while the party is disabled, but then triggered and hitFlag are left
    * unchanged and the result stays false. Several objects can be selected in one call.
    */
   public final boolean checkHit(int[] box) {
      // With no lead unit nothing can be touched, so no flag changes.
      if (this.owner.game.party.firstUnit == null) {
         return false;
      } else {
         boolean hit = false;

         for(int i = 0; i < this.items.length; ++i) {
            if (DrawUtil.overlaps(this.owner.game.party.firstUnit.x + box[0], this.owner.game.party.firstUnit.y + box[1], box[2], box[3], this.positions[i][0] + DeviceConfig.levelRects[2] + this.owner.map.offsetX, this.positions[i][1] + DeviceConfig.levelRects[3] + this.owner.map.offsetY, DeviceConfig.levelRects[4], DeviceConfig.levelRects[5])) {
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
    * Reports whether any object overlaps the box without touching selection or party flags; with
    * no lead unit it returns false.
    */
   public final boolean hasHit(int[] box) {
      if (this.owner.game.party.firstUnit == null) {
         return false;
      } else {
         boolean hit = false;

         for(int i = 0; i < this.items.length; ++i) {
            if (DrawUtil.overlaps(this.owner.game.party.firstUnit.x + box[0], this.owner.game.party.firstUnit.y + box[1], box[2], box[3], this.positions[i][0] + DeviceConfig.levelRects[2] + this.owner.map.offsetX, this.positions[i][1] + DeviceConfig.levelRects[3] + this.owner.map.offsetY, DeviceConfig.levelRects[4], DeviceConfig.levelRects[5])) {
               hit = true;
            }
         }

         return hit;
      }
   }
}
