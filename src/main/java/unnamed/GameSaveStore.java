package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameSaveStore {

	// ------------------------------------------------------------------
	// Static helpers
	// ------------------------------------------------------------------

	public static boolean hasGameSave() {
		boolean exists = true;
		try {
			RecordStore store = RecordStore.openRecordStore(GameConstants.GAME_STORE, true);
			if (store.getNumRecords() == 0) {
				exists = false;
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// a store that cannot be opened is reported as existing
		}
		return exists;
	}

	public static boolean hasSettings() {
		boolean exists = true;
		try {
			RecordStore store = RecordStore.openRecordStore(GameConstants.SETTINGS_STORE, true);
			if (store.getNumRecords() == 0) {
				exists = false;
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// a store that cannot be opened is reported as existing
		}
		return exists;
	}

	// ------------------------------------------------------------------
	// Settings persistence
	// Stores: music, sound, vibrate, hints, fullscreen, difficulty
	// ------------------------------------------------------------------

	public final void saveSettings() {
		int recordId = 1;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(GameConstants.SETTINGS_STORE, true);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			out.writeBoolean(game.musicOn);
			out.writeBoolean(game.soundOn);
			out.writeBoolean(game.vibrateOn);
			out.writeBoolean(game.hintsOn);
			out.writeBoolean(game.fullScreen);
			out.writeInt(game.difficulty);
			byte[] data = buf.toByteArray();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recordId, data, 0, data.length);
			}
			buf.close();
			out.close();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadSettings() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(GameConstants.SETTINGS_STORE, true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			ByteArrayInputStream buf = new ByteArrayInputStream(store.getRecord(re.nextRecordId()));
			DataInputStream in = new DataInputStream(buf);
			game.musicOn = in.readBoolean();
			game.soundOn = in.readBoolean();
			game.vibrateOn = in.readBoolean();
			game.hintsOn = in.readBoolean();
			game.fullScreen = in.readBoolean();
			game.difficulty = in.readInt();
			buf.close();
			in.close();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------
	// Game save persistence
	// ------------------------------------------------------------------

	private void writeFlags(DataOutputStream out) {
		try {
			out.writeBoolean(game.leftHanded);
			out.writeBoolean(game.largeText);
			out.writeBoolean(game.autoSave);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readFlags(DataInputStream in) {
		try {
			game.leftHanded = in.readBoolean();
			game.largeText  = in.readBoolean();
			game.autoSave   = in.readBoolean();
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void writeWorld(DataOutputStream out) {
		try {
			out.writeInt(game.world.cursorRow);
			out.writeInt(game.world.cursorCol);
			out.writeInt(game.world.position.x);
			out.writeInt(game.world.position.y);
			out.writeBoolean(game.world.hotspots != null);
			if (game.world.hotspots != null) {
				out.writeInt(game.world.hotspots.color.length);
				for (int i = 0; i < game.world.hotspots.color.length; i++) {
					out.writeInt(game.world.hotspots.color[i].tile.x);
					out.writeInt(game.world.hotspots.color[i].tile.y);
				}
			}
			out.writeBoolean(game.world.routes != null);
			if (game.world.routes != null) {
				out.writeInt(game.world.routes.items.length);
				for (int i = 0; i < game.world.routes.items.length; i++) {
					out.writeInt(game.world.routes.items[i].x);
					out.writeInt(game.world.routes.items[i].y);
					out.writeBoolean(game.world.routes.items[i].visible);
					out.writeInt(game.world.routes.items[i].routeId);
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readWorld(DataInputStream in) {
		try {
			game.mapWidth  = in.readInt();
			game.mapHeight = in.readInt();
			game.cursorX   = in.readInt();
			game.cursorY   = in.readInt();

			if (in.readBoolean()) {
				int n = in.readInt();
				if (game.cells != null) {
					for (int i = 0; i < game.cells.length; i++) game.cells[i] = null;
					game.cells = null;
				}
				game.cells = new int[n][2];
				for (int i = 0; i < n; i++) {
					game.cells[i][0] = in.readInt();
					game.cells[i][1] = in.readInt();
				}
			}

			if (in.readBoolean()) {
				int n = in.readInt();
				if (game.items != null) {
					for (int i = 0; i < game.items.length; i++) game.items[i] = null;
					game.items = null;
				}
				game.itemFlags  = null;
				game.itemValues = null;
				game.items      = new int[n][2];
				game.itemFlags  = new boolean[n];
				game.itemValues = new int[n];
				for (int i = 0; i < n; i++) {
					game.items[i][0] = in.readInt();
					game.items[i][1] = in.readInt();
					game.itemFlags[i]  = in.readBoolean();
					game.itemValues[i] = in.readInt();
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void writeBoolArray(DataOutputStream out) {
		try {
			for (int i = 0; i < game.unlocked.length; i++)
				out.writeBoolean(game.unlocked[i]);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readBoolArray(DataInputStream in) {
		try {
			for (int i = 0; i < game.unlocked.length; i++)
				game.unlocked[i] = in.readBoolean();
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void writePlayer(DataOutputStream out) {
		try {
			out.writeInt(game.party.level);
			out.writeInt(game.party.size());
			out.writeInt(game.party.gold);
			out.writeInt(game.party.steps);
			out.writeInt(game.party.turns);
			out.writeInt(game.party.leader.x);
			out.writeInt(game.party.leader.y);
			out.writeInt(game.party.leader.hp);
			if (game.party.size() > 1) {
				out.writeInt(game.party.second.x);
				out.writeInt(game.party.second.y);
				out.writeInt(game.party.second.hp);
			}
			if (game.party.size() > 2) {
				out.writeInt(game.party.third.x);
				out.writeInt(game.party.third.y);
				out.writeInt(game.party.third.hp);
			}
			out.writeBoolean(game.party.ready);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readPlayer(DataInputStream in) {
		try {
			game.turn = in.readInt();
			game.unitCount = in.readInt();
			game.phase = in.readInt();
			game.round = in.readInt();
			game.score = in.readInt();
			game.hpBonus[0] = in.readInt();
			game.hpBonus[1] = in.readInt();
			game.hpBonus[2] = in.readInt();
			if (game.unitCount > 1) {
				game.mpBonus[0] = in.readInt();
				game.mpBonus[1] = in.readInt();
				game.mpBonus[2] = in.readInt();
			}
			if (game.unitCount > 2) {
				game.atkBonus[0] = in.readInt();
				game.atkBonus[1] = in.readInt();
				game.atkBonus[2] = in.readInt();
			}
			game.pendingBattle = in.readBoolean();
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeUnits(DataOutputStream out) {
		try {
			out.writeInt(UnitTable.count);
			for (int i = 0; i < GameConstants.TABLE_LABELS.length; i++) {
				out.writeInt(UnitTable.hp[i]);
				out.writeInt(UnitTable.maxHp[i]);
				out.writeInt(UnitTable.mp[i]);
				out.writeInt(UnitTable.maxMp[i]);
				out.writeInt(UnitTable.attack[i]);
				out.writeInt(UnitTable.defense[i]);
				out.writeInt(UnitTable.magic[i]);
				out.writeInt(UnitTable.speed[i]);
				out.writeInt(UnitTable.luck[i]);
				out.writeInt(UnitTable.level[i]);
				out.writeInt(UnitTable.exp[i]);
				out.writeInt(UnitTable.nextExp[i]);
				out.writeInt(UnitTable.gold[i]);
				out.writeInt(UnitTable.itemA[i]);
				out.writeInt(UnitTable.itemB[i]);
				out.writeInt(UnitTable.itemC[i]);
				out.writeInt(UnitTable.skillA[i]);
				out.writeInt(UnitTable.skillB[i]);
				out.writeInt(UnitTable.skillC[i]);
				out.writeInt(UnitTable.weapon[i]);
				out.writeInt(UnitTable.armor[i]);
				out.writeInt(UnitTable.helm[i]);
				out.writeInt(UnitTable.ring[i]);
				out.writeInt(UnitTable.boots[i]);
				out.writeInt(UnitTable.accessory[i]);
				out.writeInt(UnitTable.pendant[i]);
				out.writeInt(UnitTable.charm[i]);
				out.writeInt(UnitTable.rank[i]);
				out.writeInt(UnitTable.tier[i]);
				out.writeBoolean(UnitTable.alive[i]);
				out.writeBoolean(UnitTable.poisoned[i]);
				out.writeBoolean(UnitTable.silenced[i]);
				out.writeBoolean(UnitTable.stunned[i]);
				out.writeInt(UnitTable.posX[i]);
				out.writeInt(UnitTable.posY[i]);
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readUnits(DataInputStream in) {
		try {
			UnitTable.count = in.readInt();
			for (int i = 0; i < GameConstants.TABLE_LABELS.length; i++) {
				UnitTable.hp[i] = in.readInt();
				UnitTable.maxHp[i] = in.readInt();
				UnitTable.mp[i] = in.readInt();
				UnitTable.maxMp[i] = in.readInt();
				UnitTable.attack[i] = in.readInt();
				UnitTable.defense[i] = in.readInt();
				UnitTable.magic[i] = in.readInt();
				UnitTable.speed[i] = in.readInt();
				UnitTable.luck[i] = in.readInt();
				UnitTable.level[i] = in.readInt();
				UnitTable.exp[i] = in.readInt();
				UnitTable.nextExp[i] = in.readInt();
				UnitTable.gold[i] = in.readInt();
				UnitTable.itemA[i] = in.readInt();
				UnitTable.itemB[i] = in.readInt();
				UnitTable.itemC[i] = in.readInt();
				UnitTable.skillA[i] = in.readInt();
				UnitTable.skillB[i] = in.readInt();
				UnitTable.skillC[i] = in.readInt();
				UnitTable.weapon[i] = in.readInt();
				UnitTable.armor[i] = in.readInt();
				UnitTable.helm[i] = in.readInt();
				UnitTable.ring[i] = in.readInt();
				UnitTable.boots[i] = in.readInt();
				UnitTable.accessory[i] = in.readInt();
				UnitTable.pendant[i] = in.readInt();
				UnitTable.charm[i] = in.readInt();
				UnitTable.rank[i] = in.readInt();
				UnitTable.tier[i] = in.readInt();
				UnitTable.alive[i] = in.readBoolean();
				UnitTable.poisoned[i] = in.readBoolean();
				UnitTable.silenced[i] = in.readBoolean();
				UnitTable.stunned[i] = in.readBoolean();
				UnitTable.posX[i] = in.readInt();
				UnitTable.posY[i] = in.readInt();
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeStringLists(DataOutputStream out) {
		try {
			if (StringSlots.slots != null) {
				for (int i = 0; i < StringSlots.slots.length; i++) {
					for (int j = 0; j < StringSlots.slots[i].length; j++) {
						out.writeInt(StringSlots.slots[i][j].size());
						for (int k = 0; k < StringSlots.slots[i][j].size(); k++) {
							out.writeUTF(StringSlots.slots[i][j].elementAt(k).toString());
						}
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readStringLists(DataInputStream in) {
		try {
			if (StringSlots.slots != null) {
				for (int i = 0; i < StringSlots.slots.length; i++) {
					for (int j = 0; j < StringSlots.slots[i].length; j++) {
						int n = in.readInt();
						for (int k = 0; k < n; k++) {
							StringSlots.slots[i][j].addElement(in.readUTF());
						}
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeIntGrid(DataOutputStream out) {
		try {
			if (CellGrid.cells != null) {
				for (int i = 0; i < CellGrid.cells.length; i++) {
					for (int j = 0; j < CellGrid.cells[i].length; j++) {
						out.writeInt(CellGrid.cells[i][j]);
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readIntGrid(DataInputStream in) {
		try {
			if (CellGrid.cells != null) {
				for (int i = 0; i < CellGrid.cells.length; i++) {
					for (int j = 0; j < CellGrid.cells[i].length; j++) {
						CellGrid.cells[i][j] = in.readInt();
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeIntLists(DataOutputStream out) {
		try {
			if (IntLists.typeOne != null) {
				for (int i = 0; i < IntLists.typeOne.length; i++) {
					out.writeInt(IntLists.typeOne[i].size());
					for (int j = 0; j < IntLists.typeOne[i].size(); j++) {
						out.writeInt(Integer.parseInt(IntLists.typeOne[i].elementAt(j).toString()));
					}
				}
			}
			if (IntLists.typeTwo != null) {
				for (int i = 0; i < IntLists.typeTwo.length; i++) {
					out.writeInt(IntLists.typeTwo[i].size());
					for (int j = 0; j < IntLists.typeTwo[i].size(); j++) {
						out.writeInt(Integer.parseInt(IntLists.typeTwo[i].elementAt(j).toString()));
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readIntLists(DataInputStream in) {
		try {
			if (IntLists.typeOne != null) {
				for (int i = 0; i < IntLists.typeOne.length; i++) {
					int n = in.readInt();
					for (int j = 0; j < n; j++) {
						IntLists.typeOne[i].addElement(new StringBuffer(String.valueOf(in.readInt())).toString());
					}
				}
			}
			if (IntLists.typeTwo != null) {
				for (int i = 0; i < IntLists.typeTwo.length; i++) {
					int n = in.readInt();
					for (int j = 0; j < n; j++) {
						IntLists.typeTwo[i].addElement(new StringBuffer(String.valueOf(in.readInt())).toString());
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeBoolGrids(DataOutputStream out) {
		try {
			for (int i = 0; i < FlagGrids.first.length; i++)
				for (int j = 0; j < 10; j++) out.writeBoolean(FlagGrids.first[i][j]);
			for (int i = 0; i < FlagGrids.second.length; i++)
				for (int j = 0; j < 10; j++) out.writeBoolean(FlagGrids.second[i][j]);
			for (int i = 0; i < FlagGrids.third.length; i++)
				for (int j = 0; j < 10; j++) out.writeBoolean(FlagGrids.third[i][j]);
			for (int i = 0; i < FlagGrids.fourth.length; i++)
				for (int j = 0; j < 10; j++) out.writeBoolean(FlagGrids.fourth[i][j]);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readBoolGrids(DataInputStream in) {
		try {
			for (int i = 0; i < FlagGrids.first.length; i++)
				for (int j = 0; j < 10; j++) FlagGrids.first[i][j] = in.readBoolean();
			for (int i = 0; i < FlagGrids.second.length; i++)
				for (int j = 0; j < 10; j++) FlagGrids.second[i][j] = in.readBoolean();
			for (int i = 0; i < FlagGrids.third.length; i++)
				for (int j = 0; j < 10; j++) FlagGrids.third[i][j] = in.readBoolean();
			for (int i = 0; i < FlagGrids.fourth.length; i++)
				for (int j = 0; j < 10; j++) FlagGrids.fourth[i][j] = in.readBoolean();
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeCounter(DataOutputStream out) {
		try { out.writeInt(TickCounter.ticks); } catch (IOException e) { e.printStackTrace(); }
	}

	private static void readCounter(DataInputStream in) {
		try { TickCounter.ticks = in.readInt(); } catch (IOException e) { e.printStackTrace(); }
	}

	public final void saveGame() {
		int recordId = 1;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(GameConstants.GAME_STORE, true);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);

			writeFlags(out);
			writeBoolArray(out);
			writePlayer(out);

			if (game.world == null) {
				out.writeBoolean(true);        // no world: store the screen id instead
				out.writeInt(game.screen.id);
			} else {
				out.writeBoolean(false);
				writeWorld(out);
			}

			writeStringLists(out);
			writeIntGrid(out);
			writeIntLists(out);
			writeBoolGrids(out);
			writeUnits(out);
			writeCounter(out);

			byte[] data = buf.toByteArray();
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recordId, data, 0, data.length);
			}
			buf.close();
			out.close();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadGame() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(GameConstants.GAME_STORE, true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			ByteArrayInputStream buf = new ByteArrayInputStream(store.getRecord(re.nextRecordId()));
			DataInputStream in = new DataInputStream(buf);

			readFlags(in);
			readBoolArray(in);
			readPlayer(in);

			game.inTown = in.readBoolean();
			if (game.inTown) {
				game.townId = in.readInt();
			} else {
				readWorld(in);
			}

			readStringLists(in);
			readIntGrid(in);
			readIntLists(in);
			readBoolGrids(in);
			readUnits(in);
			readCounter(in);

			buf.close();
			in.close();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GameSaveStore(Game2 g) {
		game = g;
	}

	public GameSaveStore() { }

	public Game2 game;
}
