/*
 * Persists game state to two MIDP record stores: the store named by DeviceConfig.primaryText holds
 * one game-save record, and the store named by DeviceConfig.secondaryText holds one settings
 * record. Saving serializes fields of the attached GameScreen2 and several static tables with
 * DataOutputStream in a fixed section order. It then adds the record if the store is empty or
 * overwrites record 1. Loading fetches the first enumerated record and consumes the bytes with
 * paired read helpers in the same order, so each write helper and its reader must change together.
 * Several sections store no lengths and rely on arrays having the same size at load time.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The instance methods need game set, while the two has* checks are static and work without an
 * instance.
 */
public final class GameSaveStore {

	// ------------------------------------------------------------------
	// Static helpers
	// ------------------------------------------------------------------

	public static boolean hasGameSave() {
		boolean exists = true;
		try {
			// Opening with create set to true means a missing store is created empty here, so on a
			// fresh device this call leaves an empty store behind and returns false.
			RecordStore store = RecordStore.openRecordStore(DeviceConfig.primaryText, true);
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
			RecordStore store = RecordStore.openRecordStore(DeviceConfig.secondaryText, true);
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
		// A store's first added record gets id 1, so the single record added to an empty store is
		// the one that setRecord later overwrites.
		int recordId = 1;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(DeviceConfig.secondaryText, true);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			// The layout is five booleans then one int, 5 x 1 + 4 = 9 bytes, and loadSettings
			// reads them back in exactly this order.
			out.writeBoolean(game.lastOptionHidden);
			out.writeBoolean(game.unlocked);
			out.writeBoolean(game.doubleReward);
			out.writeBoolean(game.fullVersion);
			out.writeBoolean(game.fullScreen);
			out.writeInt(game.tick);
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
			store = RecordStore.openRecordStore(DeviceConfig.secondaryText, true);
			// With no filter or comparator the enumeration order is undefined, but with a single
			// record it yields that record. On an empty store nextRecordId throws, the exception
			// is printed below, and the game fields keep their current values.
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			ByteArrayInputStream buf = new ByteArrayInputStream(store.getRecord(re.nextRecordId()));
			DataInputStream in = new DataInputStream(buf);
			game.lastOptionHidden = in.readBoolean();
			game.unlocked = in.readBoolean();
			game.doubleReward = in.readBoolean();
			game.fullVersion = in.readBoolean();
			game.fullScreen = in.readBoolean();
			game.tick = in.readInt();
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
		// Three booleans, 3 bytes, which readFlags consumes in the same order.
		try {
			out.writeBoolean(game.menuEnabled);
			out.writeBoolean(game.largeText);
			out.writeBoolean(game.autoSave);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readFlags(DataInputStream in) {
		try {
			game.menuEnabled = in.readBoolean();
			game.largeText  = in.readBoolean();
			game.autoSave   = in.readBoolean();
		} catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Writes four ints, then one presence boolean per optional layer. A present layer is followed
	 * by a count and per-entry values: 8 bytes per npc and 13 per text-layer sprite (two ints, a
	 * boolean, an int). For example, 2 npcs and no text layer give 16 + 1 + 4 + 16 + 1 = 38 bytes.
	 */
	private void writeWorld(DataOutputStream out) {
		try {
			out.writeInt(game.scene.spawnX);
			out.writeInt(game.scene.spawnY);
			out.writeInt(game.scene.map.offsetX);
			out.writeInt(game.scene.map.offsetY);
			out.writeBoolean(game.scene.effectLayer != null);
			if (game.scene.effectLayer != null) {
				out.writeInt(game.scene.effectLayer.npcs.length);
				for (int i = 0; i < game.scene.effectLayer.npcs.length; i++) {
					out.writeInt(game.scene.effectLayer.npcs[i].sprite.x);
					out.writeInt(game.scene.effectLayer.npcs[i].sprite.y);
				}
			}
			out.writeBoolean(game.scene.textLayer != null);
			if (game.scene.textLayer != null) {
				out.writeInt(game.scene.textLayer.sprites.length);
				for (int i = 0; i < game.scene.textLayer.sprites.length; i++) {
					out.writeInt(game.scene.textLayer.sprites[i].posX);
					out.writeInt(game.scene.textLayer.sprites[i].posY);
					out.writeBoolean(game.scene.textLayer.sprites[i].stunned);
					out.writeInt(game.scene.textLayer.sprites[i].stunTimer);
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readWorld(DataInputStream in) {
		try {
			game.stageId  = in.readInt();
			game.entryId = in.readInt();
			game.cameraX   = in.readInt();
			game.cameraY   = in.readInt();

			// The count n sizes fresh arrays, so n = 3 allocates 3 rows of 2 ints and consumes 24
			// bytes. When the flag is false, the existing cells array is left as it was.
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
				// Each entry consumes 13 bytes, two ints, a boolean and an int, and fills the
				// three parallel arrays at the same index.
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
			// No length is written, one byte per element. readBoolArray uses pickedUp's length at
			// load time, so the array must have the same size then, or every later section is read
			// from the wrong offset.
			for (int i = 0; i < game.pickedUp.length; i++)
				out.writeBoolean(game.pickedUp[i]);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readBoolArray(DataInputStream in) {
		try {
			for (int i = 0; i < game.pickedUp.length; i++)
				game.pickedUp[i] = in.readBoolean();
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void writePlayer(DataOutputStream out) {
		try {
			// Writes five ints, then one x/y/action triple per unit up to three, then a boolean,
			// giving 21 + 12 x units bytes (2 units give 45). countUnits() is called at each
			// check, so it must return the same value throughout for the written count to match
			// the triples that follow.
			out.writeInt(game.party.mode);
			out.writeInt(game.party.countUnits());
			out.writeInt(game.party.firstType);
			out.writeInt(game.party.secondType);
			out.writeInt(game.party.thirdType);
			out.writeInt(game.party.firstUnit.x);
			out.writeInt(game.party.firstUnit.y);
			out.writeInt(game.party.firstUnit.action);
			if (game.party.countUnits() > 1) {
				out.writeInt(game.party.secondUnit.x);
				out.writeInt(game.party.secondUnit.y);
				out.writeInt(game.party.secondUnit.action);
			}
			if (game.party.countUnits() > 2) {
				out.writeInt(game.party.thirdUnit.x);
				out.writeInt(game.party.thirdUnit.y);
				out.writeInt(game.party.thirdUnit.action);
			}
			out.writeBoolean(game.party.active);
		} catch (IOException e) { e.printStackTrace(); }
	}

	private void readPlayer(DataInputStream in) {
		try {
			game.turn = in.readInt();
			game.unitCount = in.readInt();
			game.firstAllyId = in.readInt();
			game.secondAllyId = in.readInt();
			game.thirdAllyId = in.readInt();
			game.hpBonus[0] = in.readInt();
			game.hpBonus[1] = in.readInt();
			game.hpBonus[2] = in.readInt();
			// The second int read, unitCount, decides how many triples follow, mirroring the count
			// written in that position. The first triple is always read.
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
			// Writes one leading int, then 20 ints and 5 booleans (85 bytes) for each entry of
			// DeviceConfig.tableLabels. With 3 labels that is 4 + 255 = 259 bytes. Every stat
			// array must have at least that many entries.
			out.writeInt(UnitStats.currentUnit);
			for (int i = 0; i < DeviceConfig.tableLabels.length; i++) {
				out.writeInt(UnitStats.levels[i]);
				out.writeInt(UnitStats.exp[i]);
				out.writeInt(UnitStats.expToNext[i]);
				out.writeInt(UnitStats.hp[i]);
				out.writeInt(UnitStats.mp[i]);
				out.writeInt(UnitStats.maxHp[i]);
				out.writeInt(UnitStats.maxMp[i]);
				out.writeInt(UnitStats.money[i]);
				out.writeInt(UnitStats.speed[i]);
				out.writeInt(UnitStats.attackBonus[i]);
				out.writeInt(UnitStats.defenseBonus[i]);
				out.writeInt(UnitStats.bonus4[i]);
				out.writeInt(UnitStats.luckBonus[i]);
				out.writeInt(UnitStats.critBonus[i]);
				out.writeInt(UnitStats.bonus7[i]);
				out.writeInt(UnitStats.bonus8[i]);
				out.writeInt(UnitStats.bonus9[i]);
				out.writeInt(UnitStats.bonus11[i]);
				out.writeInt(UnitStats.bonus12[i]);
				out.writeInt(UnitStats.bonus13[i]);
				out.writeBoolean(UnitStats.excluded[i]);
				out.writeBoolean(UnitStats.chainEnabled[i]);
				out.writeBoolean(UnitStats.counterEnabled[i]);
				out.writeBoolean(UnitStats.specialEnabled[i]);
				out.writeBoolean(UnitStats.blockEnabled[i]);
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readUnits(DataInputStream in) {
		try {
			UnitStats.currentUnit = in.readInt();
			for (int i = 0; i < DeviceConfig.tableLabels.length; i++) {
				UnitStats.levels[i] = in.readInt();
				UnitStats.exp[i] = in.readInt();
				UnitStats.expToNext[i] = in.readInt();
				UnitStats.hp[i] = in.readInt();
				UnitStats.mp[i] = in.readInt();
				UnitStats.maxHp[i] = in.readInt();
				UnitStats.maxMp[i] = in.readInt();
				UnitStats.money[i] = in.readInt();
				UnitStats.speed[i] = in.readInt();
				UnitStats.attackBonus[i] = in.readInt();
				UnitStats.defenseBonus[i] = in.readInt();
				UnitStats.bonus4[i] = in.readInt();
				UnitStats.luckBonus[i] = in.readInt();
				UnitStats.critBonus[i] = in.readInt();
				UnitStats.bonus7[i] = in.readInt();
				UnitStats.bonus8[i] = in.readInt();
				UnitStats.bonus9[i] = in.readInt();
				UnitStats.bonus11[i] = in.readInt();
				UnitStats.bonus12[i] = in.readInt();
				UnitStats.bonus13[i] = in.readInt();
				UnitStats.excluded[i] = in.readBoolean();
				UnitStats.chainEnabled[i] = in.readBoolean();
				UnitStats.counterEnabled[i] = in.readBoolean();
				UnitStats.specialEnabled[i] = in.readBoolean();
				UnitStats.blockEnabled[i] = in.readBoolean();
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeStringLists(DataOutputStream out) {
		try {
			// Each vector is written as its size, then each element's toString via writeUTF (a
			// 2-byte length plus modified UTF-8). When slots is null nothing is written and the
			// reader also skips, so slots must be null on both sides or on neither.
			if (DeckStore.slots != null) {
				for (int i = 0; i < DeckStore.slots.length; i++) {
					for (int j = 0; j < DeckStore.slots[i].length; j++) {
						out.writeInt(DeckStore.slots[i][j].size());
						for (int k = 0; k < DeckStore.slots[i][j].size(); k++) {
							out.writeUTF(DeckStore.slots[i][j].elementAt(k).toString());
						}
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readStringLists(DataInputStream in) {
		try {
			if (DeckStore.slots != null) {
				for (int i = 0; i < DeckStore.slots.length; i++) {
					for (int j = 0; j < DeckStore.slots[i].length; j++) {
						int n = in.readInt();
						for (int k = 0; k < n; k++) {
							// Elements are appended with addElement, so anything already in a
							// vector stays ahead of the loaded entries.
							DeckStore.slots[i][j].addElement(in.readUTF());
						}
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeIntGrid(DataOutputStream out) {
		try {
			// The grid dimensions come from the live array and are not stored. readIntGrid
			// overwrites cells in place using the array shape present at load time.
			if (ItemSlots.slotItems != null) {
				for (int i = 0; i < ItemSlots.slotItems.length; i++) {
					for (int j = 0; j < ItemSlots.slotItems[i].length; j++) {
						out.writeInt(ItemSlots.slotItems[i][j]);
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readIntGrid(DataInputStream in) {
		try {
			if (ItemSlots.slotItems != null) {
				for (int i = 0; i < ItemSlots.slotItems.length; i++) {
					for (int j = 0; j < ItemSlots.slotItems[i].length; j++) {
						ItemSlots.slotItems[i][j] = in.readInt();
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeIntLists(DataOutputStream out) {
		try {
			if (SkillManager.typeOneStacks != null) {
				for (int i = 0; i < SkillManager.typeOneStacks.length; i++) {
					out.writeInt(SkillManager.typeOneStacks[i].size());
					for (int j = 0; j < SkillManager.typeOneStacks[i].size(); j++) {
						// Elements are held as strings and parsed here. A non-numeric element
						// throws NumberFormatException, which this IOException catch does not
						// take, so it reaches saveGame's handler and no record is written.
						out.writeInt(Integer.parseInt(SkillManager.typeOneStacks[i].elementAt(j).toString()));
					}
				}
			}
			if (SkillManager.typeTwoStacks != null) {
				for (int i = 0; i < SkillManager.typeTwoStacks.length; i++) {
					out.writeInt(SkillManager.typeTwoStacks[i].size());
					for (int j = 0; j < SkillManager.typeTwoStacks[i].size(); j++) {
						out.writeInt(Integer.parseInt(SkillManager.typeTwoStacks[i].elementAt(j).toString()));
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void readIntLists(DataInputStream in) {
		try {
			if (SkillManager.typeOneStacks != null) {
				for (int i = 0; i < SkillManager.typeOneStacks.length; i++) {
					int n = in.readInt();
					for (int j = 0; j < n; j++) {
						// The int is turned back into its decimal string, so "42" round-trips but
						// a stored "007" comes back as "7". Entries are appended to the existing
						// contents.
						SkillManager.typeOneStacks[i].addElement(new StringBuffer(String.valueOf(in.readInt())).toString());
					}
				}
			}
			if (SkillManager.typeTwoStacks != null) {
				for (int i = 0; i < SkillManager.typeTwoStacks.length; i++) {
					int n = in.readInt();
					for (int j = 0; j < n; j++) {
						SkillManager.typeTwoStacks[i].addElement(new StringBuffer(String.valueOf(in.readInt())).toString());
					}
				}
			}
		} catch (IOException e) { e.printStackTrace(); }
	}

	private static void writeBoolGrids(DataOutputStream out) {
		try {
			// Each grid contributes rows x 10 bytes with the column count fixed at 10, so a 5-row
			// grid is 50 bytes. Columns past index 9 are not saved, and a row shorter than 10
			// throws ArrayIndexOutOfBoundsException, which escapes this catch to saveGame's
			// handler.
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
		// Final section of the save, a single 4-byte int.
		try { out.writeInt(CurrentState.current); } catch (IOException e) { e.printStackTrace(); }
	}

	private static void readCounter(DataInputStream in) {
		try { CurrentState.current = in.readInt(); } catch (IOException e) { e.printStackTrace(); }
	}

	// true once the record is written; the store is closed whatever happens
	public final boolean saveGame() {
		int recordId = 1;
		RecordStore store = null;
		boolean saved = false;
		try {
			store = RecordStore.openRecordStore(DeviceConfig.primaryText, true);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);

			// The section order here defines the record layout and must match loadGame step for
			// step. Helpers print and swallow their own IOExceptions, so a failing section does
			// not stop later sections from being written.
			writeFlags(out);
			writeBoolArray(out);
			writePlayer(out);

			// The boolean selects the next block: true is followed by a single int, false by the
			// writeWorld block.
			if (game.scene == null) {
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
			// An empty store gets the record appended. Otherwise record 1 is overwritten, keeping
			// a single save record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recordId, data, 0, data.length);
			}
			// Set only after the record write succeeds, so an exception anywhere earlier leaves
			// the result false.
			saved = true;
			buf.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
		return saved;
	}

	public final void loadGame() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(DeviceConfig.primaryText, true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			ByteArrayInputStream buf = new ByteArrayInputStream(store.getRecord(re.nextRecordId()));
			DataInputStream in = new DataInputStream(buf);

			// A truncated record raises EOFException inside a helper. It is printed there and
			// later helpers keep reading, hitting the same end of stream and leaving their fields
			// partly updated.
			readFlags(in);
			readBoolArray(in);
			readPlayer(in);

			// This is the boolean saveGame writes before either the single int or the world block.
			// It is kept in inTown and decides which of the two to consume.
			game.inTown = in.readBoolean();
			if (game.inTown) {
				game.globalSelection = in.readInt();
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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	/**
	 * Null-checked so it can run in finally even when openRecordStore itself failed. Close errors
	 * are printed rather than thrown, so they never replace the caller's result.
	 */
	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the GameScreen2 whose fields every instance save and load method reads and writes.
	 */
	public GameSaveStore(GameScreen2 g) {
		game = g;
	}

	/**
	 * Leaves game null. The instance methods dereference it, so game must be assigned before they
	 * are called.
	 */
	public GameSaveStore() { }

	/**
	 * Public and replaceable at any time, and each call uses whatever screen it refers to at that
	 * moment.
	 */
	public GameScreen2 game;
}
