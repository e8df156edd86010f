/*
 * Holds one sheet image and a list of regions copied from a table, and draws the regions whose
 * vertical position matches a chosen slot. load must run first. listEntries exposes each region's
 * y as text, and drawSelected animates matching regions through the host scene. Each region keeps
 * its own animation state in frameStates and frameDelays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	private Scene host;
	private Image sheet;
	private int[] frameStates;
	private int[] frameDelays;
	private int[][] regions;

	public SpriteSheet(Scene host) {
		this.host = host;
	}

	public final void load(int[][] src, String path) {
		sheet = DrawUtil.loadImage(path);
		frameStates = new int[src.length];
		regions = new int[src.length][2];
		frameDelays = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			// Only the first two values of each source row are kept, so every row needs at least
			// two.
			regions[i][0] = src[i][0];
			regions[i][1] = src[i][1];
		}
	}

	public final void listEntries(Vector vector) {
		for (int i = 0; i < regions.length; i++) {
			vector.addElement(new StringBuffer()
				.append(regions[i][1]
					+ DeviceConfig.hudRects[1] + host.map.offsetY).toString());
		}
	}

	public final void drawSelected(Graphics g, int[] depthSlots, int currentSlot) {
		for (int n = 0; n < this.regions.length; n++) {
			// Uses the same formula as listEntries, so a slot matches only while map.offsetY is
			// unchanged since that list was built.
			if (depthSlots[currentSlot] == this.regions[n][1] + DeviceConfig.hudRects[1]
				+ this.host.map.offsetY) {
				host.drawAnimFrameOffset(
					sheet,
					n,
					this.regions[n][0],
					this.regions[n][1],
					DeviceConfig.hudRects[0],
					DeviceConfig.hudRects[1],
					g,
					DeviceConfig.hudRects[2],
					this.frameDelays,
					this.frameStates);
			}
		}
	}

	public final void release() {
		if (this.sheet != null) {
			this.sheet = null;
		}
		if (this.frameStates != null) {
			this.frameStates = null;
		}
		if (this.frameDelays != null) {
			this.frameDelays = null;
		}
		if (this.regions != null) {
			for (int i = 0; i < this.regions.length; i++) {
				this.regions[i] = null;
			}
			this.regions = null;
		}
		if (this.host != null) {
			this.host = null;
		}
	}
}
