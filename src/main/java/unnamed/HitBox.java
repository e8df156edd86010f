/*
 * Holds a rectangle with an id, can paint it as a filled red box shifted by an offset, and offers
 * a static test for whether two rectangles overlap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HitBox {

	public int x, y;

	public int width, height;

	public int id;

	public HitBox(int id) {

		this.id = id;
	}

	public void release() {
	}

	public void draw(Graphics graphics, int offsetX, int offsetY) {

		graphics.setColor(0xff0000);

		graphics.fillRect(x + offsetX, y + offsetY, width, height);
	}

	/**
	 * Top and left edges are inclusive but bottom and right are not: with y1=10, h1=5, a box with
	 * y2=5, h2=5 ends at 10 and counts as overlapping, while y2=15 does not.
	 */
	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {

		return ((y2 + h2) >= (y1) && y2 < (y1 + h1) && (x2 + w2) >= (x1) && x2 < (x1 + w1));
	}
}
