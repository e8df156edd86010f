/*
 * Picks one line of dialogue from a stage number and an option number and passes it to the loaders
 * inherited from DialogBox. update sends the stage to a handler, the handler switches on the
 * option, and each show method builds a one-row array of six strings for loadLines, often after a
 * loadHeads call with a one-element array. A stage or option with no case loads nothing, except in
 * stage 5, where every nonzero option reaches the same branch. Two texts are picked at random and
 * one by a threshold on CurrentState.current.
 */
package unnamed;

public final class ScriptDialog extends DialogBox {
	public ScriptDialog(Scene scene) {

		super(scene);
	}

	/**
	 * Stages are tested in no particular order; any stage without a case returns without loading
	 * anything, so the dialog keeps whatever it last held.
	 */
	public final void update(int stage, int option) {

		switch (stage) {
			case 9:
				handleStage9(option);
				return;

			case 10:
				handleStage10(option);
				return;

			case 4:
				handleStage4(option);
				return;

			case 22:
				handleStage22(option);
				return;

			case 5:
				handleStage5(option);
				return;

			case 20:
				handleStage20(option);
				return;

			case 17:
				handleStage17(option);
				return;

			case 8:
				handleStage8(option);
				return;

			case 15:
				handleStage15(option);
				return;

			case 14:
				handleStage14(option);
				return;
		}
	}

	/**
	 * Option 0 shows a row with no head, while 100 and 101 share one quest line.
	 */
	private void handleStage17(int option) {

		switch (option) {
			case 0:

				showThiefGodTalk();
				return;
			case 100:
			case 101:

				showDungeonQuest();
				return;
		}
	}

	private void showThiefGodTalk() {

		// Rows that skip loadHeads carry null in the third and fourth columns, where rows paired
		// with loadHeads carry "0" and "-1".
		String[][] texts = {
				{ "\u54e5\u4e0d\u505a\u8d3c\u597d\u591a\u5e74\uff0c\u54e5\u628a\u66fe\u7ecf\u5077\u6765\u7684\u5b9d\u7269\u90fd\u9501\u5728\u4e86\u8eab\u8fb9\u8fd9\u79cd\u5b9d\u7bb1\u91cc\uff0c\u5206\u5e03\u653e\u5728\u8fd9\u4e2a\u4e16\u754c\u7684\u5404\u4e2a\u89d2\u843d\uff0c\u6709\u80fd\u529b\u7684\u8bdd\u5c31\u53bb\u53d6\u5427\uff01",
						"\u76d7\u795e", null, null, "100",
						"6" }
		};
		loadLines(texts);
	}

	private void showDungeonQuest() {

		// new int[1] is a one-element array holding 0, the head index used by every row spoken by
		// the same character in this class.
		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u73b0\u5728\u8fd8\u662f\u5feb\u53bb+\u5730\u7262#\u6551\u51cc\u70df\u5427\uff01", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void handleStage9(int option) {

		switch (option) {
			case 100:

				showFlowerRedirect();
				return;
		}
	}

	private void showFlowerRedirect() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u522b\u4e71\u8dd1\u4e86\uff0c\u5feb\u53bb\u62ff+\u5c55\u989c\u82b1#\u5427\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	/**
	 * Option 0 loads a headless row and then calls activate(2); the activate call comes after
	 * loadLines, as in both shop rows of stage 4.
	 */
	private void handleStage22(int option) {

		String[][] texts;

		switch (option) {
			case 0:

				texts = new String[1][];
				texts[0] = new String[] { "\u795e\u5668\u4e13\u5356\uff0c\u5c31\u662f\u6709\u70b9\u8d35\u3002", "\u795e\u5668\u5546", null, null, "100",
						"6" };
				loadLines(texts);
				activate(2);
				return;
			case 200:
			case 201:

				showWeaponQuest();
				return;
		}
	}

	private void showWeaponQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "+\u4f55\u94ee#\u548c+\u6e05\u7fce\u5200#\u5c31\u5728\u8fd9\u4e0a\u9762\uff0c\u8d76\u7d27\u53bb\u593a\u5200\u5427\uff01", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	/**
	 * Options 200, 201 and 202 all lead to the same line; any other option loads nothing.
	 */
	private void handleStage20(int option) {

		switch (option) {
			case 200:
			case 201:
			case 202:

				showPressOnQuest();
				return;
		}
	}

	private void showPressOnQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u90fd\u6765\u5230\u8fd9\u513f\u4e86\uff0c\u8fd8\u662f\u4e00\u9f13\u4f5c\u6c14\u51b2\u4e0a\u53bb\u5427\uff01", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	/**
	 * Each of the four options uses its own head index (1, 2 or 3) paired with its own text.
	 */
	private void handleStage14(int option) {

		switch (option) {
			case 100:

				showRiverQuest();
				return;

			case 200:

				showBlastQuestHelper();
				return;
			case 101:

				showHideQuest();
				return;
			case 201:
				showFireQuest();
				return;
		}
	}

	private void showFireQuest() {

		// Head index 3 goes with "-3" in the fifth column here, while showBlastQuestHelper pairs
		// head 2 with "-1"; the two values are set per row, not derived from each other.
		loadHeads(new int[] { 3 });
		loadLines(new String[][] {
				{ "\u65e2\u7136\u77e5\u9053+\u6e05\u7fce\u5200#\u5728\u8fd9\u91cc\uff0c\u8fd8\u56de\u53bb\u505a\u4ec0\u4e48\uff1f", "\u8d75\u706b\u83ba", "0", "-1", "-3", "6" }
		});
	}

	private void showBlastQuestHelper() {

		loadHeads(new int[] { 2 });
		loadLines(new String[][] {
				{ "\u7206\u70b8\u58f0\u662f\u4ece\u5c71\u4e0a+\u9501\u5251\u7a9f#\u65b9\u5411\u4f20\u8fc7\u6765\u7684\uff0c\u5feb\u53bb\u770b\u770b\u5427\u3002", "\u767e\u91cc\u6458\u661f", "0", "-1", "-1", "6" }
		});
	}

	private void showHideQuest() {

		loadHeads(new int[] { 1 });
		loadLines(new String[][] {
				{ "+\u9501\u5251\u7a9f#\u91cc\u662f\u6761\u6b7b\u8def\uff0c\u8fd8\u662f\u5148\u4e0b\u5c71\u8eb2\u4e00\u8eb2\u5427\uff01", "\u6c34\u51cc\u70df", "0", "-1", "-2", "6" }
		});
	}

	private void showRiverQuest() {

		loadHeads(new int[] { 1 });
		loadLines(new String[][] {
				{ "+\u6e05\u7fce\u5200#\u7684\u4e0b\u843d\u4e0d\u662f\u5728+\u9501\u5251\u7a9f#\u5417\uff1f\u4e71\u8f6c\u60a0\u53ef\u4e0d\u662f\u4f60\u7684\u98ce\u683c\u54df\uff5e\uff5e",
						"\u6c34\u51cc\u70df", "0", "-1", "-2", "6" }
		});
	}

	/**
	 * Option 100 has no explicit return, but it is the last step of that branch, so it behaves
	 * like the others; any option outside 100, 200 and 201 loads nothing.
	 */
	private void handleStage10(int option) {

		if (option == 100) {

			showNoResult();
		} else if (option == 200) {

			showStayInsideQuest();
			return;
		} else if (option == 201) {

			showTieyanQuest();
			return;
		}
	}

	private void showTieyanQuest() {

		loadHeads(new int[] { 3 });
		loadLines(new String[][] {
				{ "\u5feb\u53bb\u67e5\u63a2\u8fd9+\u94c1\u96c1\u5c71\u5e84#\u91cc\u5230\u5e95\u53d1\u751f\u4e86\u4ec0\u4e48\uff0c\u522b\u4e71\u8dd1\u4e86\u3002", "\u8d75\u706b\u83ba", "0", "-1", "-3", "6" }
		});
	}

	private void showStayInsideQuest() {

		loadHeads(new int[] { 2 });
		loadLines(new String[][] {
				{ "\u597d\u4e0d\u5bb9\u6613\u6df7\u4e86\u8fdb\u6765\uff0c\u73b0\u5728\u51fa\u53bb\u53ef\u5c31\u524d\u529f\u5c3d\u5f03\u4e86\uff01", "\u767e\u91cc\u6458\u661f", "0", "-1", "-1", "6" }
		});
	}

	private void showNoResult() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u8fd8\u6ca1\u6709\u67e5\u51fa\u4ec0\u4e48\u7ed3\u679c\uff0c\u53ef\u4e0d\u80fd\u534a\u9014\u800c\u5e9f\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	/**
	 * Options 0 and 1 load headless rows and then call activate with 9 and 1; all other cases map
	 * groups of option numbers onto shared quest lines, for example 100 and 101 onto showCityQuest
	 * and 102 to 104 onto showReturnQuest.
	 */
	private void handleStage4(int option) {

		String[][] texts;

		switch (option) {
			case 3:

				showMaskedMan();
				return;
			case 112:

				showNanQuest();
				return;
			case 110:

				showSwordQuest2();
				return;
			case 2:

				showFlowerAsk();
				return;
			// Options 105, 106 and 107 all call showChaseQuestA, while 108 and 109 call
			// showChaseQuestB, which builds an identical row.
			case 107:

				showChaseQuestA();
				return;
			case 105:

				showChaseQuestA();
				return;
			case 1:

				texts = new String[1][];
				texts[0] = new String[] { "\u5c45\u5bb6\u65c5\u884c\uff0c\u6740\u4eba\u5fc5\u5907\u3002\u4ef7\u683c\u516c\u9053\uff0c\u7ae5\u53df\u65e0\u6b3a\u3002", "\u836f\u54c1\u5546", null, null, "101",
						"6" };
				loadLines(texts);
				activate(1);
				return;
			case 106:

				showChaseQuestA();
				return;
			case 0:

				texts = new String[1][];
				texts[0] = new String[] { "\u6211\u8fd9\u513f\u5168\u662f\u4e0a\u597d\u7684\u6b66\u5668\u548c\u88c5\u5907\uff0c\u4e00\u5b9a\u6709\u60a8\u4e2d\u610f\u7684\uff01", "\u88c5\u5907\u5546", null, null, "100",
						"6" };
				loadLines(texts);
				activate(9);
				return;
			case 108:

				showChaseQuestB();
				return;
			case 109:

				showChaseQuestB();
				return;
			case 100:

				showCityQuest();
				return;
			case 113:

				showLiFuQuest();
				return;
			case 102:

				showReturnQuest();
				return;
			case 111:

				showNanQuest();
				return;
			case 104:

				showReturnQuest();
				return;
			case 200:

				showJoinHuoyingQuest();
				return;
			case 101:

				showCityQuest();
				return;
			case 103:

				showReturnQuest();
				return;
		}
	}

	private void showFlowerAsk() {

		// lines has two entries, so this relies on randomRange(0, 2) returning only 0 or 1; a
		// result of 2 would throw ArrayIndexOutOfBoundsException.
		int index = DrawUtil.randomRange(0, 2);

		String[] lines = { "\u5973\u4eba\u4e00\u751f\u559c\u6b22\u4e24\u6735\u82b1\uff1a\u4e00\u662f\u6709\u94b1\u82b1\uff0c\u4e8c\u662f\u5c3d\u91cf\u82b1\uff01",
				"\u5509\uff0c\u73b0\u5728\u624b\u673a\u6e38\u620f\u4e5f\u4e0d\u597d\u505a\u554a\u3002" };
		String[][] texts = { { lines[index], "\u7f8e\u5973", null, null, "102", "6" } };

		loadLines(texts);
	}

	private void showMaskedMan() {

		String[][] texts = {
				{ "\u770b\u4ec0\u4e48\u770b\uff01\u6ca1\u89c1\u8fc7\u7ad9\u5728\u5c4b\u9876\u4e0a\u8499\u7740\u8138\u7684\u5e05\u54e5\u5417\uff1f", "\u8499\u9762\u4eba", null, null, "103", "6" }
		};

		loadLines(texts);
	}

	private void showLiFuQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u73b0\u5728\u8fd8\u662f\u5148\u53bb+\u674e\u5e9c#\u628a+\u5c55\u989c\u82b1#\u641e\u5230\u624b\u5427\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showNanQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u5feb\u53bb+\u5357\u6656\u7389#\u90a3\u91cc\u6253\u542c\u6d88\u606f\u5427\uff0c\u522b\u803d\u8bef\u65f6\u95f4\u4e86\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showJoinHuoyingQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u5148\u53bb\u548c+\u8d75\u706b\u83ba#\u6c47\u5408\u5427\uff0c\u5f97\u7f6a\u4e86\u5979\u53ef\u6ca1\u597d\u679c\u5b50\u5403\uff01", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showCityQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u4e0d\u8981\u5728\u57ce\u91cc\u591a\u803d\u6401\u4e86\uff0c\u5feb\u53bb+\u94c1\u96c1\u5c71\u5e84#\u63a2\u67e5\u4e00\u756a\u5427\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showReturnQuest() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u522b\u4e71\u8dd1\u4e86\uff0c\u5148\u56de+\u5ba2\u6808#\u4f11\u606f\u4e0b\u5427\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showChaseQuestA() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u73b0\u5728\u5feb\u53bb\u8ffd\u9ed1\u8863\u4eba\u5427\uff01", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showChaseQuestB() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u73b0\u5728\u5feb\u53bb\u8ffd\u9ed1\u8863\u4eba\u5427\uff01", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	private void showSwordQuest2() {

		loadHeads(new int[1]);
		loadLines(new String[][] {
				{ "\u522b\u4e71\u8dd1\u4e86\uff0c\u73b0\u5728\u5feb\u53bb+\u9501\u5251\u7a9f#\u5427\u3002", "\u8def\u4e91\u8f7b", "0", "-1", "-1", "6" }
		});
	}

	/**
	 * Unlike the other handlers, this has no default-free fallthrough: option 0 picks a random
	 * line and any other value, including unknown ones, shows the second line.
	 */
	private void handleStage5(int option) {

		if (option == 0) {

			showCookTalk();
		} else {

			showArrestTalk();
			return;
		}
	}

	private void showCookTalk() {

		// As in showFlowerAsk, the random index must stay within the two-element lines array.
		int index = DrawUtil.randomRange(0, 2);

		String[] lines = {
				"\u5076\u5c14\u5e7d\u751f\u6d3b\u4e00\u9ed8\u4f60\u4f1a\u89c9\u5f97\u5f88\u723d\uff0c\u4f46\u751f\u6d3b\u5e7d\u4f60\u4e00\u9ed8\u5c31\u60e8\u4e86\u2026\u2026",
				"\u4e0d\u60f3\u5f53\u638c\u67dc\u7684\u4f19\u8ba1\u4e0d\u662f\u4e00\u4e2a\u597d\u53a8\u5e08\u3002"
		};

		String[][] texts = { { lines[index], "\u4f19\u8ba1", null, null, "100", "6" } };

		loadLines(texts);
	}

	private void showArrestTalk() {

		String[][] texts = { { "\u5509\uff0c\u73b0\u5728\u516c\u52a1\u5458\u4e5f\u4e0d\u597d\u6df7\u554a\u3002",
				"\u6355\u5feb", null, null, "101", "6" } };

		loadLines(texts);
	}

	private void handleStage8(int option) {

		switch (option) {
			case 0:

				showFlowerQuest();
				return;
		}
	}

	/**
	 * Picks by progress: with CurrentState.current at 69 the first line is shown, at 70 or above
	 * the second.
	 */
	private void showFlowerQuest() {

		int index = 0;

		if (CurrentState.current >= 70) {
			index = 1;
		}

		String[] lines = { "\u8fd8\u6ca1\u62ff\u5230+\u5c55\u989c\u82b1#\u5417\uff1f", "\u2026\u2026\u2026\u2026" };
		String[][] texts = { { lines[index], "\u5357\u6656\u7389", null, null, "100", "6" } };

		loadLines(texts);
	}

	private void handleStage15(int option) {

		switch (option) {
			case 100:

				showLeaveQuest();
				return;
		}
	}

	/**
	 * Head index 2 is paired with "-3" in the fifth column here.
	 */
	private void showLeaveQuest() {

		loadHeads(new int[] { 2 });
		loadLines(new String[][] {
				{ "\u54b1\u4eec\u8fd8\u662f\u5feb\u70b9\u79bb\u5f00\u8fd9\u91cc\u6bd4\u8f83\u597d\u3002", "\u767e\u91cc\u6458\u661f", "0", "-1", "-3", "6" }
		});
	}
}
