/*
 * Keeps the NPCs of a scene. loadNpcs builds one Enemy per data row and records its base position,
 * and updatePositions places each sprite at that base plus the current map offset. The other
 * methods draw NPCs in y order, draw a marker over those touching the player, and test the lead
 * party unit's box against each visible NPC. touchingPlayer flags are set only by checkInteract
 * and cleared only by clearHighlights, so they last between frames until cleared. loadNpcs must
 * run before the other methods, and release leaves both arrays null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NpcManager {
   public Scene world;
   public Enemy[] npcs;
   public int[][] positions;

   public NpcManager(Scene world) {
      this.world = world;
   }

   /**
    * Each row needs at least ten entries. Entry 0 names both /npc/ resource files, 1 and 2 give
    * the base position, 3 and 8 go to the constructor, 4 to 7 go to setRange, and 9 is the marker
    * offset.
    */
   public final void loadNpcs(int[][] data) {
      this.positions = new int[data.length][2];
      this.npcs = new Enemy[data.length];

      for(int i = 0; i < data.length; ++i) {
         this.npcs[i] = new Enemy(this.world.game, new StringBuffer("/npc/").append(data[i][0]).append(".sprite").toString(), new StringBuffer("/npc/").append(data[i][0]).append(".png").toString(), data[i][1], data[i][2], data[i][3], data[i][8]);
         this.npcs[i].setRange(data[i][4], data[i][5], data[i][6], data[i][7]);
         this.positions[i][0] = data[i][1];
         this.positions[i][1] = data[i][2];
         this.npcs[i].markerOffsetY = data[i][9];
      }

   }

   public final void release() {
      int i;
      if (this.npcs != null) {
         for(i = 0; i < this.npcs.length; ++i) {
            this.npcs[i].release();
            this.npcs[i] = null;
         }

         this.npcs = null;
      }

      if (this.positions != null) {
         for(i = 0; i < this.positions.length; ++i) {
            this.positions[i] = null;
         }

         this.positions = null;
      }

      if (this.world != null) {
         this.world = null;
      }
   }

   /**
    * Adds each sprite's y as a string. renderNpc matches order values against the same y, so NPCs
    * that share a y are all drawn at one index.
    */
   public final void listIds(Vector list) {
      for(int i = 0; i < this.npcs.length; ++i) {
         list.addElement(new StringBuffer(String.valueOf(this.npcs[i].sprite.y)).toString());
      }

   }

   public final void renderNpc(Graphics graphics, int[] order, int index) {
      for(int i = 0; i < this.npcs.length; ++i) {
         if (order[index] == this.npcs[i].sprite.y) {
            this.npcs[i].draw(graphics);
         }
      }

   }

   public final void updatePositions() {
      for(int i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].sprite.setPosition(this.positions[i][0] + this.world.map.offsetX, this.positions[i][1] + this.world.map.offsetY);
      }

   }

   /**
    * Returns the index of the last touching NPC, or -1 if none. The marker is centred on sprite.x
    * and placed above the sprite, raised by its own height plus 2 pixels and shifted by
    * markerOffsetY.
    */
   public final int drawHighlight(Graphics graphics, Image image) {
      int touched = -1;

      for(int i = 0; i < this.npcs.length; ++i) {
         if (this.npcs[i].touchingPlayer) {
            touched = i;
            this.world.drawAnimFrame(image, this.npcs[i].sprite.x - (DeviceConfig.timerPos[0] >> 1), this.npcs[i].sprite.y - this.npcs[i].sprite.getHeight() - DeviceConfig.timerPos[1] - 2 + this.npcs[i].markerOffsetY, DeviceConfig.timerPos[0], DeviceConfig.timerPos[1], graphics, DeviceConfig.timerPos[2], 6);
            if (this.world.target.lines != null && this.world.dialog == null) {
               MessageBox.drawTitle(this.world.target.lines[0][1], graphics);
            }
         }
      }

      return touched;
   }

   public final void clearHighlights() {
      for(int i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].touchingPlayer = false;
      }

   }

   /**
    * The player's box is the lead unit's position plus box[0] and box[1], sized box[2] by box[3].
    * The map offset is added to both boxes, so it cancels out. While the party is disabled, a
    * touch is still flagged on the NPC, but the party flags stay unset and the result stays false.
    */
   public final boolean checkInteract(int[] box) {
      if (this.world.game.party.firstUnit == null) {
         return false;
      } else {
         boolean found = false;

         for(int i = 0; i < this.npcs.length; ++i) {
            if (DrawUtil.overlaps(this.world.game.party.firstUnit.x + box[0] + this.world.map.offsetX, this.world.game.party.firstUnit.y + box[1] + this.world.map.offsetY, box[2], box[3], this.npcs[i].sprite.x + this.npcs[i].hitOffsetX + this.world.map.offsetX, this.npcs[i].sprite.y + this.npcs[i].hitOffsetY + this.world.map.offsetY, this.npcs[i].hitWidth, this.npcs[i].hitHeight) && this.npcs[i].sprite.visible) {
               if (!this.world.game.party.disabled) {
                  this.world.game.party.triggered = true;
                  this.world.game.party.hitFlag = true;
                  this.npcs[i].touchingPlayer = true;
                  found = true;
               } else {
                  this.npcs[i].touchingPlayer = true;
               }
            }
         }

         return found;
      }
   }

   /**
    * Runs the same overlap test as checkInteract, without setting any flags.
    */
   public final boolean hasCollision(int[] box) {
      if (this.world.game.party.firstUnit == null) {
         return false;
      } else {
         boolean found = false;

         for(int i = 0; i < this.npcs.length; ++i) {
            if (DrawUtil.overlaps(this.world.game.party.firstUnit.x + box[0] + this.world.map.offsetX, this.world.game.party.firstUnit.y + box[1] + this.world.map.offsetY, box[2], box[3], this.npcs[i].sprite.x + this.npcs[i].hitOffsetX + this.world.map.offsetX, this.npcs[i].sprite.y + this.npcs[i].hitOffsetY + this.world.map.offsetY, this.npcs[i].hitWidth, this.npcs[i].hitHeight) && this.npcs[i].sprite.visible) {
               found = true;
            }
         }

         return found;
      }
   }

   /**
    * Moves sprites only and leaves positions unchanged, so the next updatePositions replaces this
    * shift.
    */
   public final void shiftVertically(int delta) {
      for(int i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].sprite.moveBy(0, delta);
      }

   }

   public final void shiftHorizontally(int delta) {
      for(int i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].sprite.moveBy(delta, 0);
      }

   }
}
