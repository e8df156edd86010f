/*
 * Runs a five-entry menu bar along the bottom of the screen, plus the panel behind each entry, as
 * a small state machine on `state`. State 0 draws the bar and takes input to move the selection,
 * close the menu, or open entry n as state n + 1. States 1 to 5 each own one panel, which is built
 * on the first paint in that state and then receives every paint and input call. A panel can leave
 * by setting `state` to 10, as StatusPanel does; the next paint then frees all panels and goes
 * back to 0. Key and pointer presses are ignored until the bar has finished sliding in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends UiStrings {
	public Image menuImage;
	public Image itemImage;
	public GameScreen2 gameState;
	public MapDataTables textRenderer;
	public RecipeScreen cityPanel;
	public UpgradePanel recruitPanel;
	public InventoryScreen shopPanel;
	public StatusPanel statusPanel;
	public BattlePanel battlePanel;
	/**
	 * Direction of the bounce: true while bounceOffset climbs toward 2, false while it falls
	 * toward -2.
	 */
	public boolean bouncingBack;
	/**
	 * Extra downward shift of the bar and icons. It starts at 50 and drops by 10 per paint, so it
	 * reaches 0 after five paints, and presses are ignored until then.
	 */
	public int slideOffset;
	/**
	 * Highlighted entry, kept in 0..4 with wrap-around; entry n opens state n + 1.
	 */
	public int selectedIndex;
	/**
	 * 0 shows the bar, 1 to 5 the panel of the chosen entry, and 10 asks paint to free the panels
	 * and return to 0; other values draw and handle nothing.
	 */
	public int state;
	/**
	 * Command that was pending in the game when the menu opened; it is handed back when the menu
	 * closes.
	 */
	public int savedMode;
	public int bounceOffset;

	public MenuScreen(GameScreen2 game) {
		this.slideOffset = 50;
		this.gameState = game;
		this.menuImage = DrawUtil.loadImage("/ui/menu");
		this.itemImage = DrawUtil.loadImage("/ui/mi");
		// Captured here so that closing the menu can restore the game's pending command.
		this.savedMode = game.nextCommand;
		this.textRenderer = new MapDataTables();
	}

	/**
	 * Each panel is released and dropped, so the next visit to its state builds a fresh one in
	 * paint.
	 */
	private void releasePanels() {
		if (this.cityPanel != null) {
			this.cityPanel.release();
			this.cityPanel = null;
		}

		if (this.recruitPanel != null) {
			this.recruitPanel.dispose();
			this.recruitPanel = null;
		}

		if (this.shopPanel != null) {
			this.shopPanel.dispose();
			this.shopPanel = null;
		}

		if (this.statusPanel != null) {
			this.statusPanel.release();
			this.statusPanel = null;
		}

		if (this.battlePanel != null) {
			this.battlePanel.dispose();
			this.battlePanel = null;
		}

	}

	/**
	 * Frees the text tables first, runs the inherited release, then drops both images, every open
	 * panel and the game link; nothing here reloads them.
	 */
	public final void dispose() {
		if (this.textRenderer != null) {
			this.textRenderer.clear();
			this.textRenderer = null;
		}

		this.release();
		if (this.menuImage != null) {
			this.menuImage = null;
		}

		if (this.itemImage != null) {
			this.itemImage = null;
		}

		this.releasePanels();
		if (this.gameState != null) {
			this.gameState = null;
		}

	}

	// Draws one icon out of the five-frame item strip
	private void drawMenuItem(Graphics graphics, int x, int y, int index) {
		// The clip is one frame wide (a fifth of the strip), and the strip is drawn shifted left
		// by index frames so only frame index shows. For example, on a 155-pixel strip index 2
		// draws at x - 62. Anchor 20 is TOP|LEFT.
		graphics.setClip(x, y, this.itemImage.getWidth() / 5, this.itemImage.getHeight());
		graphics.drawImage(this.itemImage, x - this.itemImage.getWidth() / 5 * index, y, 20);
		// Restores the full-screen clip that later drawing expects.
		graphics.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	private void drawMenu(Graphics graphics, int offsetX) {
		// The selected item bobs up and down between -2 and 2
		if (this.bouncingBack) {
			++this.bounceOffset;
			if (this.bounceOffset == 2) {
				this.bouncingBack = false;
			}
		} else {
			// Starting from 0 with bouncingBack false, the drawn offset runs -1, -2, -1, 0, 1, 2,
			// 1, 0, -1 and so on, one step per paint.
			--this.bounceOffset;
			if (this.bounceOffset == -2) {
				this.bouncingBack = true;
			}
		}

		// The bar's top edge sits 47 pixels above the screen bottom and the icon row 25 pixels
		// above it, before the slide offset is added.
		int barY = DeviceConfig.screenHeight - 47;
		int itemY = DeviceConfig.screenHeight - 25;
		// Anchor 17 (TOP|HCENTER) centres the bar horizontally on the screen.
		graphics.drawImage(this.menuImage, DeviceConfig.screenWidth >> 1, barY + this.slideOffset, 17);
		// The menu bar slides in from below
		if (this.slideOffset > 0) {
			// This is stepped after the bar is drawn but before the icons, so during the slide the
			// icons sit one 10-pixel step higher than the bar in the same paint.
			this.slideOffset -= 10;
		} else {
			this.slideOffset = 0;
		}

		// Icons are 31 pixels apart, starting 42 pixels right of the offset. Only the entry that
		// matches selectedIndex adds bounceOffset, and an index outside 0..4 draws no icons.
		if (this.selectedIndex == 0) {
			this.drawMenuItem(graphics, offsetX + 42, itemY + this.bounceOffset + this.slideOffset, 0);
			this.drawMenuItem(graphics, offsetX + 42 + 31, itemY + this.slideOffset, 1);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31, itemY + this.slideOffset, 2);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31, itemY + this.slideOffset, 3);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31 + 31, itemY + this.slideOffset, 4);
		} else if (this.selectedIndex == 1) {
			this.drawMenuItem(graphics, offsetX + 42, itemY + this.slideOffset, 0);
			this.drawMenuItem(graphics, offsetX + 42 + 31, itemY + this.bounceOffset + this.slideOffset, 1);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31, itemY + this.slideOffset, 2);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31, itemY + this.slideOffset, 3);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31 + 31, itemY + this.slideOffset, 4);
		} else if (this.selectedIndex == 2) {
			this.drawMenuItem(graphics, offsetX + 42, itemY + this.slideOffset, 0);
			this.drawMenuItem(graphics, offsetX + 42 + 31, itemY + this.slideOffset, 1);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31, itemY + this.bounceOffset + this.slideOffset, 2);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31, itemY + this.slideOffset, 3);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31 + 31, itemY + this.slideOffset, 4);
		} else if (this.selectedIndex == 3) {
			this.drawMenuItem(graphics, offsetX + 42, itemY + this.slideOffset, 0);
			this.drawMenuItem(graphics, offsetX + 42 + 31, itemY + this.slideOffset, 1);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31, itemY + this.slideOffset, 2);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31, itemY + this.bounceOffset + this.slideOffset, 3);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31 + 31, itemY + this.slideOffset, 4);
		} else if (this.selectedIndex == 4) {
			this.drawMenuItem(graphics, offsetX + 42, itemY + this.slideOffset, 0);
			this.drawMenuItem(graphics, offsetX + 42 + 31, itemY + this.slideOffset, 1);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31, itemY + this.slideOffset, 2);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31, itemY + this.slideOffset, 3);
			this.drawMenuItem(graphics, offsetX + 42 + 31 + 31 + 31 + 31, itemY + this.bounceOffset + this.slideOffset, 4);
		}

	}

	public final void paint(Graphics graphics) {
		int x = DeviceConfig.offsetX;
		int y = DeviceConfig.offsetY;
		switch(this.state) {
		case 0:
			this.drawMenu(graphics, x);
			return;
		case 1:
			// The panel is built on the first paint in its state and drawn from the next paint on.
			// That first frame draws nothing for it, and any press that arrives before then is
			// dropped by the null checks in the input handlers.
			if (this.cityPanel == null) {
				this.cityPanel = new RecipeScreen(this);
			} else {
				this.cityPanel.paint(graphics, x, y);
			}

			return;
		case 2:
			if (this.recruitPanel == null) {
				this.recruitPanel = new UpgradePanel(this);
			} else {
				this.recruitPanel.render(graphics, x, y);
			}

			return;
		case 3:
			if (this.shopPanel == null) {
				this.shopPanel = new InventoryScreen(this);
			} else {
				this.shopPanel.paint(graphics, x, y);
			}

			return;
		case 4:
			if (this.statusPanel == null) {
				this.statusPanel = new StatusPanel(this);
			} else {
				this.statusPanel.paint(graphics, x, y);
			}

			return;
		case 5:
			if (this.battlePanel == null) {
				this.battlePanel = new BattlePanel(this);
			} else {
				this.battlePanel.draw(graphics, x, y);
			}
		// Case 5 falls through into these no-op cases after drawing.
		case 6:
		case 7:
		case 8:
		case 9:
		default:
			break;
		case 10:
			// A panel asked to close: free it and return to the menu bar
			this.releasePanels();
			// Hints the VM to collect garbage now that the panel references are gone; repaintAll
			// is then set, just as when a panel is opened.
			System.gc();
			this.gameState.repaintAll = true;
			this.state = 0;
		}

	}

	public final void keyPressed(int key) {
		// No press is handled while the bar is still sliding in.
		if (this.slideOffset == 0) {
			switch(this.state) {
			case 0:
				// Right or 6 steps forward and left or 4 steps back, wrapping from 4 to 0 and from
				// 0 to 4.
				if (key == DeviceConfig.keyRight || key == DeviceConfig.keyNum6) {
					++this.selectedIndex;
					if (this.selectedIndex > 4) {
						this.selectedIndex = 0;
						return;
					}
				} else if (key == DeviceConfig.keyLeft || key == DeviceConfig.keyNum4) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 4;
						return;
					}
				} else {
					// The right soft key closes the menu: the game gets back the command saved at
					// construction and is asked to close.
					if (key == DeviceConfig.keySoftRight) {
						this.gameState.nextCommand = this.savedMode;
						this.gameState.closeRequested = true;
						return;
					}

					// Fire, 5 or the left soft key opens the selected entry; for example, index 2
					// leads to state 3, the InventoryScreen panel.
					if (key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5 || key == DeviceConfig.keySoftLeft) {
						this.gameState.repaintAll = true;
						this.state = this.selectedIndex + 1;
						return;
					}
				}
				break;
			case 1:
				if (this.cityPanel != null) {
					this.cityPanel.keyPressed(key);
					return;
				}
				break;
			case 2:
				if (this.recruitPanel != null) {
					this.recruitPanel.keyPressed(key);
					return;
				}
				break;
			case 3:
				if (this.shopPanel != null) {
					this.shopPanel.handleKey(key);
					return;
				}
				break;
			case 4:
				if (this.statusPanel != null) {
					this.statusPanel.keyPressed(key);
					return;
				}
				break;
			case 5:
				if (this.battlePanel != null) {
					this.battlePanel.keyPressed(key);
					return;
				}
			case 6:
			case 7:
			case 8:
			case 9:
			default:
				break;
			case 10:
			}
		}

	}

	/**
	 * Only the panels of states 2, 4 and 5 receive key releases, and unlike presses these pass
	 * through even during the slide.
	 */
	public final void keyReleased(int key) {
		switch(this.state) {
		case 0:
		case 1:
		case 3:
		default:
			break;
		case 2:
			if (this.recruitPanel != null) {
				this.recruitPanel.keyReleased(key);
				return;
			}
			break;
		case 4:
			if (this.statusPanel != null) {
				this.statusPanel.keyReleased(key);
				return;
			}
			break;
		case 5:
			if (this.battlePanel != null) {
				this.battlePanel.keyReleased(key);
				return;
			}
		}

	}

	public final void pointerPressed(int x, int y) {
		// Pointer version of keyPressed. The regions and buttons DeviceConfig.indexThree, indexTwo
		// and indexSeven act as right, left and the right soft key, and indexSix or indexFourAlt
		// acts as select.
		if (this.slideOffset == 0) {
			switch(this.state) {
			case 0:
				if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true)) {
					++this.selectedIndex;
					if (this.selectedIndex > 4) {
						this.selectedIndex = 0;
						return;
					}
				} else if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true)) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 4;
						return;
					}
				} else {
					if (DrawUtil.inButton(x, y, DeviceConfig.indexSeven)) {
						this.gameState.nextCommand = this.savedMode;
						this.gameState.closeRequested = true;
						return;
					}

					if (DrawUtil.inButton(x, y, DeviceConfig.indexSix) || DrawUtil.inRegion(x, y, DeviceConfig.indexFourAlt, true)) {
						this.gameState.repaintAll = true;
						this.state = this.selectedIndex + 1;
						return;
					}
				}
				break;
			case 1:
				if (this.cityPanel != null) {
					this.cityPanel.pointerPressed(x, y);
					return;
				}
				break;
			case 2:
				if (this.recruitPanel != null) {
					this.recruitPanel.pointerPressed(x, y);
					return;
				}
				break;
			case 3:
				if (this.shopPanel != null) {
					this.shopPanel.handlePointer(x, y);
					return;
				}
				break;
			case 4:
				if (this.statusPanel != null) {
					this.statusPanel.pointerPressed(x, y);
					return;
				}
				break;
			case 5:
				if (this.battlePanel != null) {
					this.battlePanel.pointerPressed(x, y);
					return;
				}
			case 6:
			case 7:
			case 8:
			case 9:
			default:
				break;
			case 10:
			}
		}

	}

	public final void pointerReleased(int x, int y) {
		// Like keyReleased, this forwards only to states 2, 4 and 5 and does not check
		// slideOffset.
		switch(this.state) {
		case 0:
		case 1:
		case 3:
		default:
			break;
		case 2:
			if (this.recruitPanel != null) {
				this.recruitPanel.pointerReleased(x, y);
				return;
			}
			break;
		case 4:
			if (this.statusPanel != null) {
				this.statusPanel.pointerReleased(x, y);
				return;
			}
			break;
		case 5:
			if (this.battlePanel != null) {
				this.battlePanel.pointerReleased(x, y);
				return;
			}
		}

	}
}
