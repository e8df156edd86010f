/*
 * Renders text in which three configured characters mark a line break, highlight on and highlight
 * off. Text is drawn either inside a titled, clipped, scrollable panel or full-screen on black.
 * Both drawing methods skip the marker characters and wrap a line once its width passes 30 pixels
 * short of the available width. drawScrollable sets hidden to false and drawText sets it to true.
 * The key and pointer handlers only record up/down flags while not hidden, and drawScrollable
 * scrolls by one line per call while a flag stays set. inHighlight is a field, so a highlight left
 * open at the end of one text carries into the next draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Draws text containing line-break and highlight-on/off marker characters.
public final class MarkupText {
   public char lineBreakChar;
   public char colorOnChar;
   public char colorOffChar;
   public int normalColor = 0;
   public int highlightColor = 0xFF0000;
   /**
    * Starts at 0 and only down-scrolling makes it negative; each step moves the text by one line
    * height.
    */
   public int scrollOffset;
   public int textPadding = 5;
   public boolean inHighlight;
   public boolean hidden;
   public boolean downPressed;
   public boolean upPressed;

   public MarkupText(char lineBreakChar, char colorOnChar, char colorOffChar) {
      this.lineBreakChar = lineBreakChar;
      this.colorOnChar = colorOnChar;
      this.colorOffChar = colorOffChar;
   }

   public final void drawScrollable(Graphics graphics, String title, String text) {
      if (this.hidden) {
         this.hidden = false;
      }

      int x = DeviceConfig.itemWidth;
      int y = DeviceConfig.itemHeight;
      int width = DeviceConfig.panelX;
      int height = DeviceConfig.panelY;
      StringBuffer buffer = new StringBuffer(text);
      String content = buffer.toString();
      UiRenderer.drawPanel(graphics, x, y, width, DeviceConfig.font.getHeight() + 7, true);
      DrawUtil.drawOutlinedText(graphics, new StringBuffer("<").append(title).append(">").toString(), x + (width >> 1), y + 4, 17, 16777215, 0);
      graphics.setClip(x, y + DeviceConfig.font.getHeight() + 3 + 4, width, height - (DeviceConfig.font.getHeight() + 3 + 4));
      int lineX = 0;
      // Text starts below the header, and scrollOffset times the line height shifts it; an offset
      // of -1 lifts every line by one line.
      int lineY = DeviceConfig.font.getHeight() + 5 + (this.scrollOffset * (DeviceConfig.font.getHeight() + 2) + 4);
      int moreBelow = 0;
      int moreAbove = 0;
      int overflows = 0;
      int pages = 1;

      for(int index = 0; index < content.length(); ++index) {
         // Set when scrolling has lifted the first line more than 4 pixels above its resting
         // place, which allows up-scrolling.
         if (index == 0 && lineY < DeviceConfig.font.getHeight() + 5) {
            moreAbove = 1;
         }

         // Checked at the last character. overflows ignores scrolling, so it tells whether the
         // whole text is taller than the panel, while moreBelow uses the scrolled position to tell
         // whether the last line is still below the bottom.
         if (index == content.length() - 1) {
            if (lineY - this.scrollOffset * (DeviceConfig.font.getHeight() + 2) > height - DeviceConfig.font.getHeight() - 2) {
               overflows = 1;
            }

            if (lineY > height - DeviceConfig.font.getHeight() - 2) {
               moreBelow = 1;
            }
         }

         if (content.charAt(index) == this.colorOnChar) {
            this.inHighlight = true;
         } else if (content.charAt(index) == this.colorOffChar) {
            this.inHighlight = false;
         }

         if (content.charAt(index) != this.lineBreakChar && content.charAt(index) != this.colorOnChar && content.charAt(index) != this.colorOffChar) {
            if (!this.inHighlight) {
               graphics.setColor(this.normalColor);
            } else {
               graphics.setColor(this.highlightColor);
            }

            graphics.drawChar(content.charAt(index), x + lineX + this.textPadding, y + lineY, 20);
            lineX += DeviceConfig.font.charWidth(content.charAt(index));
         }

         // A break character only ends a line that already holds characters, so consecutive breaks
         // add no blank lines.
         if (lineX > width - 30 || content.charAt(index) == this.lineBreakChar && lineX != 0) {
            // Counts the lines starting below the first screenful, plus one; this count later
            // divides the scrollbar track.
            if (lineY - this.scrollOffset * (DeviceConfig.font.getHeight() + 2) > height - DeviceConfig.font.getHeight() - 5) {
               ++pages;
            }

            lineY += DeviceConfig.font.getHeight() + 2;
            lineX = 0;
         }
      }

      // Scrolling happens here, one line per draw while a flag is held. It stops once the last
      // line is visible going down, or the first line is back going up.
      if (this.downPressed) {
         if (moreBelow != 0) {
            --this.scrollOffset;
         }
      } else if (this.upPressed && moreAbove != 0) {
         ++this.scrollOffset;
      }

      // scrollbar track and thumb
      if (overflows != 0) {
         // Text that overflows but counted no extra line still gets a thumb of half the track.
         if (pages == 1) {
            pages = 2;
         }

         graphics.setColor(3355443);
         graphics.drawRect(x + width - 5 - 3, y + DeviceConfig.font.getHeight() + 3, 6, height - (DeviceConfig.font.getHeight() + 3) - 1);
         graphics.setColor(16777215);
         // The thumb is pinned at the bottom when nothing is below. Otherwise it moves down one
         // track/pages step per scrolled line, clamped so it never passes the bottom.
         if (moreBelow == 0) {
            graphics.fillRect(x + width - 5 + 1 - 3, height + y - 1 - (height - (DeviceConfig.font.getHeight() + 3) - 1) / pages, 5, (height - (DeviceConfig.font.getHeight() + 3) - 1) / pages);
         } else if (y + DeviceConfig.font.getHeight() + 3 + 1 - this.scrollOffset * ((height - (DeviceConfig.font.getHeight() + 3) - 1) / pages) > height + y - 1 - (height - (DeviceConfig.font.getHeight() + 3) - 1) / pages) {
            graphics.fillRect(x + width - 5 + 1 - 3, height + y - 1 - (height - (DeviceConfig.font.getHeight() + 3) - 1) / pages, 5, (height - (DeviceConfig.font.getHeight() + 3) - 1) / pages);
         } else {
            graphics.fillRect(x + width - 5 + 1 - 3, y + DeviceConfig.font.getHeight() + 3 + 1 - this.scrollOffset * ((height - (DeviceConfig.font.getHeight() + 3) - 1) / pages), 5, (height - (DeviceConfig.font.getHeight() + 3) - 1) / pages);
         }
      }

      // Restores the full-screen clip after drawing the body inside a smaller one.
      graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
   }

   public final void drawText(Graphics graphics, String text) {
      if (!this.hidden) {
         this.hidden = true;
      }

      int lineX = 0;
      int lineY = 0;
      graphics.setColor(0);
      graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      graphics.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);

      // Uses the same wrapping as drawScrollable but against the screen width, from a fixed
      // 3-pixel margin, with normal text in white and no scrolling.
      for(int index = 0; index < text.length(); ++index) {
         if (text.charAt(index) == this.colorOnChar) {
            this.inHighlight = true;
         } else if (text.charAt(index) == this.colorOffChar) {
            this.inHighlight = false;
         }

         if (text.charAt(index) != this.lineBreakChar && text.charAt(index) != this.colorOnChar && text.charAt(index) != this.colorOffChar) {
            if (!this.inHighlight) {
               graphics.setColor(16777215);
            } else {
               graphics.setColor(this.highlightColor);
            }

            graphics.drawChar(text.charAt(index), 3 + lineX, 3 + lineY, 20);
            lineX += DeviceConfig.font.charWidth(text.charAt(index));
         }

         if (lineX > DeviceConfig.screenWidth - 30 || text.charAt(index) == this.lineBreakChar && lineX != 0) {
            lineY += DeviceConfig.font.getHeight() + 2;
            lineX = 0;
         }
      }

   }

   public final void resetScroll() {
      this.scrollOffset = 0;
   }

   /**
    * Down and 8 set the down flag, while up and 2 set the up flag; events are ignored while
    * hidden.
    */
   public final void keyPressed(int keyCode) {
      if (!this.hidden) {
         if (keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.keyNum8) {
            if (!this.downPressed) {
               this.downPressed = true;
            }

         } else if ((keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.keyNum2) && !this.upPressed) {
            this.upPressed = true;
         }
      }
   }

   /**
    * A touch inside region indexOne acts as down and one inside indexZero as up, matching the
    * keys.
    */
   public final void pointerPressed(int pointerX, int pointerY) {
      if (!this.hidden) {
         if (DrawUtil.inRegion(pointerX, pointerY, DeviceConfig.indexOne, true)) {
            if (!this.downPressed) {
               this.downPressed = true;
            }

         } else if (DrawUtil.inRegion(pointerX, pointerY, DeviceConfig.indexZero, true) && !this.upPressed) {
            this.upPressed = true;
         }
      }
   }

   public final void keyReleased(int keyCode) {
      if (!this.hidden) {
         if (keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.keyNum8) {
            if (this.downPressed) {
               this.downPressed = false;
            }

         } else if ((keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.keyNum2) && this.upPressed) {
            this.upPressed = false;
         }
      }
   }

   /**
    * Any positive value releases both directions; zero or a negative value changes nothing.
    */
   public final void resetInput(int value) {
      if (!this.hidden) {
         if (value > 0) {
            if (this.downPressed) {
               this.downPressed = false;
            }

            if (this.upPressed) {
               this.upPressed = false;
            }
         }
      }
   }
}
