/*
 * Static drawing and hit-test helpers shared by the screens: alpha-blended rectangle fills, digits
 * drawn from a sprite strip with adjacent glyphs overlapping by one pixel, outlined text,
 * rectangle and touch-region tests, PNG loading, and a striped black screen wipe. Each clip-based
 * helper sets the clip back to the full screen before it returns, so callers can keep drawing
 * without resetting it. wipeIn and wipeOut share the static wipeProgress and wipeDone fields, so
 * wipes must not be interleaved; call one of them once per frame until it returns true.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

	public static final Random random = new Random();
	private static int wipeProgress = 0;
	/**
	 * Computed once, when the class is first used, from the screenWidth in effect at that moment.
	 * For a 240-pixel screen it is 33, so the last stripe (i = 12) ends 21 pixels wide and covers
	 * its 20-pixel slot.
	 */
	private static int wipeLimit = DeviceConfig.screenWidth / 20 + 21;
	/**
	 * True while a wipe is running; it is cleared on completion so that the next wipe restarts
	 * from its own start value.
	 */
	public static boolean wipeDone;

	/**
	 * Allocates a w*h buffer on every call; drawRGB with processAlpha true blends the colour's
	 * alpha byte instead of drawing it opaque.
	 */
	public static void fillRect(Graphics g, int drawX, int drawY, int w, int h, int color) {
        int[] buffer = new int[w * h];
        for (int i = 0; i < buffer.length; i++) {
        	buffer[i] = color;
        }
        g.drawRGB(buffer, 0, w, drawX, drawY, w, h, true);
	}
	
	public static String toText(int value) {
		return (new StringBuffer(String.valueOf(value))).toString();
	}

	public static int randomRange(int min, int range) {
		// The remainder lies in (-range, range), so the result is in [min, min + range - 1]; for
		// example, min 5 and range 3 give 5, 6 or 7. A range of 0 throws ArithmeticException.
		return Math.abs(random.nextInt() % range) + min;
	}

	public static void drawNumber(Image spriteSheet, Graphics g, int value, int x, int y, int digitWidth, int digitHeight, boolean keepOldWidth, boolean isFullSheet, int offsetTop) {
        int localValue = value;
		int digits = String.valueOf(value).length();
		int padding = 0;
		
		if (isFullSheet) {
			// Shows the sheet's eleventh cell (index 10) just right of the digits: the sheet is
			// shifted ten cells left into a one-cell clip. This cell is drawn without offsetTop.
			g.setClip(x + digits * digitWidth - 1 * digits, y, digitWidth, digitHeight);
			g.drawImage(spriteSheet, x + digits * digitWidth - 10 * digitWidth - 1 * digits, y, Graphics.TOP | Graphics.LEFT);
		}
		
		if (value != 0) {
			if (!keepOldWidth) {
				// skip
			} else {
				// digits are drawn from the units digit leftwards, so start at the rightmost slot
				padding = digitWidth * (digits - 1) - (digits - 1);
			}
			
			// Digits go from the units digit leftwards, each one digitWidth - 1 further left. With
			// keepOldWidth, value 123 and width 7, padding is 12, so 3 lands at x+12, 2 at x+6 and
			// 1 at x, making x the left edge; without it, x is where the units digit goes.
			for (int i = 0; i < digits; i++) {
				drawTile(g, spriteSheet,
					localValue % 10 * digitWidth, 0,
					x - i * digitWidth + i + padding, y,
					digitWidth, digitHeight,
					offsetTop);
				
				localValue /= 10;
			}
		} else {
			// Zero has no digits to loop over, so cell 0 of the sheet is drawn directly at x.
			g.setClip(x, y, digitWidth, digitHeight);
			g.drawImage(spriteSheet, x, y - offsetTop, Graphics.TOP | Graphics.LEFT);
		}
		
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	public static void drawNumberRight(Image img, Graphics g, int num, int x, int y, int digitWidth, int digitHeight, int offsetY) {
		int remaining = num;
		int count = String.valueOf(num).length();
		int offset = 0;
		
		// Always places sheet cell 10 in the slot immediately left of x. The digits then run
		// rightwards from x, using the same padding as drawNumber with keepOldWidth.
		g.setClip(x - 1 * digitWidth, y, digitWidth, digitHeight);
		g.drawImage(img, x - 10 * digitWidth - 1 * digitWidth, y - offsetY, Graphics.TOP | Graphics.LEFT);
		if (num != 0) {
			offset = digitWidth * (count - 1) - (count - 1);
			
			for (int i = 0; i < count; i++) {
				drawTile(g, img,
					remaining % 10 * digitWidth, 0,
					x - i * digitWidth + i + offset, y,
					digitWidth, digitHeight,
					offsetY);

				remaining /= 10;
			}
		} else {
			g.setClip(x, y, digitWidth, digitHeight);
			g.drawImage(img, x, y - offsetY, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	private static void drawTile(Graphics g, Image img, int srcX, int srcY, int drawX, int drawY, int w, int h, int offsetY) {
		g.setClip(drawX, drawY, w, h);
		// The clip limits drawing to one w-by-h cell. Shifting the whole image by the source
		// position puts (srcX, srcY) at the destination, and offsetY moves the sheet up to select
		// a lower band.
		g.drawImage(img, drawX - srcX, drawY - srcY - offsetY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}
	
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int textColor, int outlineColor) {
		// Nudges the text one pixel away from the anchor side and one pixel up, so that the
		// outline stays inside the requested position.
		if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
			x++;
		} else {
			x--;
		}
		y--;

		// The four outline passes at cardinal offsets are drawn first, so the final pass puts the
		// text colour on top.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(textColor);
		g.drawString(text, x, y, anchor);
	}
	
	public static boolean overlaps(int x, int y, int w, int h, int spriteScreenX, int spriteScreenY, int spriteWidth, int spriteHeight) {
		// The edges are asymmetric: a sprite whose bottom exactly touches y still counts as
		// overlapping, but one starting exactly at y + h does not. The same applies horizontally.
		if (spriteScreenY + spriteHeight < y || spriteScreenY >= y + h || spriteScreenX + spriteWidth < x || spriteScreenX >= x + w) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean inButton(int px, int py, int button) {
		boolean r = false;
		// indexSix is an 80-by-60 zone in the bottom-left corner and indexSeven the matching
		// bottom-right zone; any other index returns false.
		if (button == DeviceConfig.indexSix) {
			if (px >= 0 && px <= 80 && py >= DeviceConfig.screenHeight - 60) {
				r = true;
			}
		} else if (button == DeviceConfig.indexSeven) {
			if (px >= DeviceConfig.screenWidth - 80 && px <= DeviceConfig.screenWidth && py >= DeviceConfig.screenHeight - 60) {
				r = true;
			}
		}
		return r;
	}
	
	public static boolean inRegion(int px, int py, int index, boolean profile) {
		boolean r = false;
		// buttonRects rows are {x, y, width, height}, and the bounds are inclusive, so a width of
		// 80 accepts 81 pixel columns.
		if (px >= DeviceConfig.buttonRects[index][0] &&
			px <= DeviceConfig.buttonRects[index][0] + DeviceConfig.buttonRects[index][2] &&
			py >= DeviceConfig.buttonRects[index][1] &&
			py <= DeviceConfig.buttonRects[index][1] + DeviceConfig.buttonRects[index][3])
		{
			r = true;
		}
		return r;
	}

	public static Image loadImage(String name) {
		Image img = null;
		
		try {
			// ".png" is appended to the name. On IOException the trace is printed and null is
			// returned, so callers receive null rather than an exception.
			img = Image.createImage((new StringBuffer(String.valueOf(name)).append(".png")).toString());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return img;
	}
	
	public static boolean inScreen(int x, int y, int w, int h) {
		boolean inScreen = true;
		
		// Returns false only when the rectangle lies wholly off screen; touching an edge, such as
		// x == screenWidth, still counts as on screen.
		if (x > DeviceConfig.screenWidth || y > DeviceConfig.screenHeight || x + w < 0 || y + h < 0) {
			inScreen = false;
		}
		
		return inScreen;
	}
	
	public static boolean wipeIn(Graphics g) {
		boolean isDone = false;

		// The first call of a wipe rewinds progress to 0 and marks the wipe running; each frame
		// then adds 2 until the limit is reached.
		if (wipeProgress != 0 && wipeDone == false) {
			wipeProgress = 0;
			wipeDone = true;
		}
		
		g.setColor(0);
		wipeProgress += 2;
		
		if (wipeProgress >= wipeLimit) {
			wipeProgress = wipeLimit;
			isDone = true;
		}
		
		if (isDone) {
			wipeDone = false;
		}
		
		// There is one stripe every 20 pixels, and stripe i is i pixels narrower than stripe 0, so
		// stripes fill in a staggered sweep. Widths of zero or less draw nothing under MIDP.
		for (int i = 0; i < DeviceConfig.screenWidth / 20 + 1; i++) {
			g.fillRect(20 * i, 0, wipeProgress - i, DeviceConfig.screenHeight);
		}
		
		return isDone;
	}

	public static boolean wipeOut(Graphics g) {
		boolean isDone = false;

		// Mirrors wipeIn: starts at wipeLimit and subtracts 2 per frame until the black stripes
		// shrink to nothing.
		if (wipeProgress != wipeLimit && wipeDone == false) {
			wipeProgress = wipeLimit;
			wipeDone = true;
		}
		
		g.setColor(0);
		wipeProgress -= 2;
		
		if (wipeProgress <= 0) {
			wipeProgress = 0;
			isDone = true;
		}
		
		if (isDone) {
			wipeDone = false;
		}
		
		for (int i = 0; i < DeviceConfig.screenWidth / 20 + 1; i++) {
			g.fillRect(20 * i, 0, wipeProgress - i, DeviceConfig.screenHeight);
		}
		
		return isDone;
	}
}
