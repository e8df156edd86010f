/*
 * Shows a centred panel for choosing a quantity, with the label, the current count and count times
 * unit price, and lets keys or taps step the count. drawPanel stores unitPrice and maxCount, which
 * onKey, onPointer and total then use. The panel must therefore be drawn with the current limits
 * before input is handled. The count steps with wraparound between 1 and maxCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class QuantityPicker {
	public int count = 1;
	public int unitPrice;
	public int maxCount;

	public final void reset() {
		this.count = 1;
	}

	public final int total() {
		return this.count * this.unitPrice;
	}

	public final void drawPanel(Graphics g, String label, int unitPrice, int maxCount) {
		this.maxCount = maxCount;
		this.unitPrice = unitPrice;
		int textWidth = DeviceConfig.font.charWidth('<') + DeviceConfig.font.charWidth('>');
		for (int k = 0; k < label.length(); k++) {
			textWidth += DeviceConfig.font.charWidth(label.charAt(k));
		}
		String sample = "国国:999999";
		int sampleWidth = 0;
		for (int j = 0; j < sample.length(); j++) {
			sampleWidth += DeviceConfig.font.charWidth(sample.charAt(j));
		}
		// The width is the wider of the bracketed label and a fixed sample line, plus 24. The
		// height is four rows of (font height + 3), plus 6.
		int panelWidth = sampleWidth;
		if (textWidth > sampleWidth) {
			panelWidth = textWidth;
		}
		panelWidth += 24;
		int panelHeight = 6 + (3 + DeviceConfig.font.getHeight()) * 4;
		UiRenderer.drawPanel(g,
			(DeviceConfig.screenWidth >> 1) - (panelWidth >> 1),
			(DeviceConfig.screenHeight >> 1) - (panelHeight >> 1),
			panelWidth, panelHeight, true);
		// In these y sums, "3 + getHeight() >> 1" means (3 + height) / 2, because + binds tighter
		// than >>. With font height 12, panelHeight is 66 and each line's top sits 7 pixels into
		// its 15-pixel row; anchor 17 is TOP|HCENTER.
		DrawUtil.drawOutlinedText(
			g,
			new StringBuffer().append("<")
				.append(label).append(">").toString(),
			DeviceConfig.screenWidth >> 1,
			(DeviceConfig.screenHeight >> 1) - (panelHeight >> 1)
				+ 3
				+ (3 + DeviceConfig.font.getHeight() >> 1), 17,
			16777215, 0);
		DrawUtil.drawOutlinedText(
			g,
			new StringBuffer().append("x ").append(this.count).toString(),
			DeviceConfig.screenWidth >> 1,
			(DeviceConfig.screenHeight >> 1) - (panelHeight >> 1)
				+ 3
				+ (3 + DeviceConfig.font.getHeight())
				+ (3 + DeviceConfig.font.getHeight() >> 1), 17,
			16777215, 0);
		DrawUtil.drawOutlinedText(
			g,
			new StringBuffer().append(DeviceConfig.aboutText)
				.append(":").append(this.count * unitPrice)
				.toString(), DeviceConfig.screenWidth >> 1,
			(DeviceConfig.screenHeight >> 1) - (panelHeight >> 1)
				+ 3
				+ (3 + DeviceConfig.font.getHeight()) * 2
				+ (3 + DeviceConfig.font.getHeight() >> 1), 17,
			16777215, 0);
		UiRenderer.drawPulseBar(
			g,
			(DeviceConfig.screenWidth >> 1) - (panelWidth >> 1) + 15,
			(DeviceConfig.screenHeight >> 1) - (panelHeight >> 1)
				+ 3
				+ (3 + DeviceConfig.font.getHeight())
				+ 3
				+ (3 + DeviceConfig.font.getHeight() >> 1),
			panelWidth - 30, true);
	}

	public final void onKey(int key) {
		if ((key == DeviceConfig.keyRight)
			|| (key == DeviceConfig.keyNum6)) {
			// The count wraps. With maxCount 5, stepping right from 5 gives 1, and stepping left
			// from 1 gives 5.
			this.count += 1;
			if (this.count > this.maxCount) {
				this.count = 1;
				return;
			}
		} else if ((key == DeviceConfig.keyLeft)
			|| (key == DeviceConfig.keyNum4)) {
			this.count -= 1;
			if (this.count < 1) {
				this.count = this.maxCount;
			}
		}
	}

	public final void onPointer(int x, int y) {
		if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
			this.count += 1;
			if (this.count > this.maxCount) {
				this.count = 1;
				return;
			}
		} else if (DrawUtil.inRegion(x, y,
			DeviceConfig.indexTwo, true)) {
			this.count -= 1;
			if (this.count < 1) {
				this.count = this.maxCount;
			}
		}
	}
}
