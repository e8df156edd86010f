/*
 * An option list drawn over a GameScreen2. It picks which of up to five DeviceConfig.helpPairs
 * entries fit the current game state, shows their labels in a ScrollMenu, and passes the chosen
 * entry's key to screen.changeState. The input handlers only set state to 1; the next render makes
 * the change and sets dirty, so the list is rebuilt from fresh data on the following draw. Closing
 * sets screen.nextCommand (1 without a scene, 0 with one) and raises screen.closeRequested. If the
 * list has no entries, a MessageBox shows helpBody instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu {

	public GameScreen2 screen;
	
	/**
	 * 0 while the list is shown and accepting input; 1 after a confirmation, waiting for render to
	 * apply it.
	 */
	private int state;
	private ScrollMenu menu;
	
	/**
	 * Parallel to keys: labels[i] is displayed and keys[i] is parsed as the target passed to
	 * changeState for the same row.
	 */
	public String[] labels;
	public String[] keys;
	
	/**
	 * When set, the next drawMenu rebuilds labels and keys before drawing.
	 */
	public boolean dirty;
	public MessageBox dialog;
	public boolean empty;

	public OptionMenu(GameScreen2 screen) {
		this.screen = screen;
		menu = new ScrollMenu();
		dialog = new MessageBox();
		
		dirty = true;
	}

	private void rebuildItems() {
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                labels[i] = null;
            }
            labels = null;
        }
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                keys[i] = null;
            }
            keys = null;
        }
        
        Vector entries = new Vector();

		// Entries are collected as index strings into helpPairs and parsed back below, so their
		// order here is the order on screen.
		if (!screen.doubleReward) entries.addElement("0");
		
		entries.addElement("1");
		entries.addElement("2");
		
		// Entry 3 is dropped only when every unit in a one-, two- or three-unit party is at or
		// above UnitStats.threshold; any other unit count keeps it.
		boolean hasBuilding = true;
		
		if (screen.party.countUnits() == 1) {
			if (UnitStats.getLevel(screen.party.firstType) >= UnitStats.threshold) {
				hasBuilding = false;
			}
		} else if (screen.party.countUnits() == 2) {
			if (UnitStats.getLevel(screen.party.firstType) >= UnitStats.threshold &&
				UnitStats.getLevel(screen.party.secondType) >= UnitStats.threshold)
			{
				hasBuilding = false;
			}
		} else if (screen.party.countUnits() == 3) {
			if (UnitStats.getLevel(screen.party.firstType) >= UnitStats.threshold &&
				UnitStats.getLevel(screen.party.secondType) >= UnitStats.threshold &&
				UnitStats.getLevel(screen.party.thirdType) >= UnitStats.threshold)
			{
				hasBuilding = false;
			}
		}
		
		if (hasBuilding) {
			entries.addElement("3");
		}
		
		if (!screen.lastOptionHidden) {
			// Entry 4 also requires lastOptionHidden to be false.
			if (CurrentState.current > DeviceConfig.valueV) {
				entries.addElement("4");
			}
		}

        if (entries.size() == 0) {
            empty = true;
            menu = null;
        } else {
            empty = false;
            labels = new String[entries.size()];
            keys = new String[entries.size()];

            for (int i = 0; i < this.labels.length; i++) {
                // Column 0 of a helpPairs row is the key and column 1 the label; the key must
                // parse as an int when render applies it.
                int idx = Integer.parseInt(entries.elementAt(i).toString());
                labels[i] = DeviceConfig.helpPairs[idx][1];
                keys[i] = DeviceConfig.helpPairs[idx][0];
            }
            // Resets the ScrollMenu's position after its contents change.
            menu.reset();
        }
	}
	
	private void drawMenu(Graphics g) {
		if (empty) {
			String text = DeviceConfig.helpBody;
			// drawWrappedText returns true once the message is finished; only then is closing
			// requested.
			if (dialog.drawWrappedText(text, g)) {
				if (screen.scene == null) {
					screen.nextCommand = 1;
				} else {
					screen.nextCommand = 0;
				}
				screen.closeRequested = true;
			}
		} else {
			if (dirty) {
				dirty = false;
				rebuildItems();
			}
			if (menu != null) {
				UiRenderer.drawBeiSprite(g);
				UiRenderer.drawRightButton(g, 0);
				UiRenderer.drawLeftButton(g, 1);
				// Layout 1 draws a positioned list five rows high, and layout 2 uses the menu's
				// own layout. With any other layoutMode, only the background and buttons appear.
				if (DeviceConfig.layoutMode == 1) {
					DrawUtil.drawOutlinedText(g, DeviceConfig.helpTitle, 153 + DeviceConfig.offsetX, 17 + DeviceConfig.offsetY, Graphics.TOP | Graphics.HCENTER, 16777215, 0);
					menu.drawList(g, labels, 23 + DeviceConfig.offsetX, 75 + DeviceConfig.offsetY, 194, 5);
					
				} else if (DeviceConfig.layoutMode == 2) {
					DrawUtil.drawOutlinedText(g, DeviceConfig.helpTitle, DeviceConfig.screenWidth >> 1, 2 + DeviceConfig.offsetY, 17, 16777215, 0);
					menu.drawMenu(g, labels);
				}
			}
		}
	}

	public final void render(Graphics g) {
		switch (state) {
			case 0:
				drawMenu(g);
			break;
			
			case 1:
				// The selected index is read here, after menu.onKeyPressed or onPointerPressed has
				// seen the confirming input.
				screen.changeState(Integer.parseInt(keys[menu.getSelectedIndex()]), 14, 14, false);
				state = 0;
				// Forces a rebuild, because the change just made can alter which entries qualify.
				dirty = true;
			break;
		}
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}
	
	/**
	 * Drops every reference, so the object cannot be drawn or fed input afterwards.
	 */
	public final void release() {
		if (screen != null) {
			screen = null;
		}
		if (menu != null) {
			menu = null;
		}
		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				labels[i] = null;
			}
			labels = null;
		}
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				keys[i] = null;
			}
			keys = null;
		}
		if (dialog != null) {
			dialog = null;
		}
	}

	public final void handleKey(int key) {
		if (empty) {
            dialog.checkKey(key);
            return;
        }
		switch (state) {
			case 0: {
				if (menu == null) return;
				
				if (key == DeviceConfig.keySoftRight) {
					if (screen.scene == null) {
						screen.nextCommand = 1;
					} else {
						screen.nextCommand = 0;
					}
					screen.closeRequested = true;
				} else if (key == DeviceConfig.keyFire || key == DeviceConfig.keySoftLeft || key == DeviceConfig.keyNum5) {
					// The key is still passed to menu.onKeyPressed below, so any selection change
					// it makes is in place before render reads the index.
					state = 1;
				}
				menu.onKeyPressed(key);
			} break;
		}
	}

	public final void handlePointer(int px, int py) {
		if (empty) {
            dialog.checkPointer(px, py);
            return;
        }
		switch (state) {
			case 0: {
				if (menu == null) return;
				
				// The indexSeven region closes the menu, like the right soft key; indexSix or
				// indexFourAlt confirm, like fire.
				if (DrawUtil.inRegion(px, py, DeviceConfig.indexSeven, true)) {
					if (screen.scene == null) {
						screen.nextCommand = 1;
					} else {
						screen.nextCommand = 0;
					}
					screen.closeRequested = true;
				} else if (DrawUtil.inRegion(px, py, DeviceConfig.indexSix, true) || DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) {
					state = 1;
				}
				
				menu.onPointerPressed(px, py);
			} break;
		}
	}
}
