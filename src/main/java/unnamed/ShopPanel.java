/*
 * Offers one paid item, chosen by slot, as an SMS purchase and applies its effect afterwards. init
 * builds the item table and fills code, label and the price text, either through a GameFlags
 * lookup or by assembling the code itself, then passes the row to setup. onEnter grants the item
 * for the current slot, advances the owner's tick by 2 and saves settings.
 */
package unnamed;

// SMS purchase screen: offers the paid items and applies the one bought
public final class ShopPanel extends StatefulScreen {

	public GameFlags shop;

	public ShopPanel(GameScreen2 owner, int ix, int iy, int type) {
		super(owner, ix, iy, type);
	}

	public final void init() {
		shop = new GameFlags(this.owner.midlet);
		setNameAndTexts("smsData12", new String[] { "<服务>", "状态", "共需发送", "已成功发送",
				"条，还需发送", "条。", "(=^_^=)*发送成功！*", "%>_<%*发送失败！", "╮(－_－)╭*发送已取消！",
				"+请您及时存档，以免发生丢失。#", "发送中..." });
		// each row: price index, description, success message, item code
		String a[][] = new String[][] {
				{ "3",
						"突然发现钱不够花？一次兑换十万银两，行走江湖更加轻松！",
						"获得十万银两。", "06" },
				{ "1",
						"上古神石，内服可直接增加五万魂力！并且一次购买就能获得三个，共计十五万魂力任您随意分配！",
						"获得三个朱雀石。", "03" },
				{ "1",
						"西域神物，装备后即可翱翔天际。飞行时移动速度加快一倍，无视地图阻挡并且不会遇敌！",
						"翔天翼购买成功！*请按9键使用。*重新开始游戏此功能默认开通，不再需要付费。",
						"03" },
				{ "2", "学习妙手空空即可开启全部宝箱！并且赠送双倍经验！(战斗胜利后获得双倍的经验奖励)",
						"妙手空空学习成功！*双倍经验开启成功！*重新开始游戏此功能默认开通，不再需要付费。",
						"10" },
				{
						"2",
						"怎么能够倒在这里？重新起来战斗吧！所有人物原地复活，体力内力全部加满，并立刻获得当前战斗的胜利！",
						"原地复活成功！", "02" },
				{ "2", "特殊技能“双倍经验”可以使您在战斗胜利后获得双倍的经验奖励！并且赠送妙手空空！(可开启全部宝箱)",
						"双倍经验开启成功！*妙手空空学习成功！*重新开始游戏此功能默认开通，不再需要付费。",
						"13" },
				{
						"2",
						"想要体验瞬间提升等级的快感吗？来试试特殊技能“连升5级”吧！当前队伍中所有人物同时连升5级！(+提示:#65级为满级，满级后不能再升级。)",
						"连升5级成功！", "15" },
				{ "2", "使用至尊秘法+灭魂九天#，立刻秒杀一切敌人！", "灭魂九天使用成功！",
						"10" },
				{
						"4",
						"是否忽略她无力的求饶，揭露她薄纱下掩盖的一切阴谋？后续剧情全部开启，纵意花丛，盗取绝世神兵。成就一番只属于你的武林霸业！笑傲江湖君临天下！",
						"剧情开启成功!*灭魂九天功能开放！*重新开始游戏此功能默认开通，不再需要付费。", "01" } };
		// The table row is indexed by slot, so slot must lie in 0..8. Mode 1 takes code and label
		// from the lookup, and any other mode builds them locally.
		if (GameFlags.getMode() == 1) {
			buildPriceInfo(a);
		} else {
			buildPriceInfoAlt(a);
		}
	}

	private void buildPriceInfo(String[][] a) {
		code = shop.lookup(Integer.parseInt(a[slot][0]), (byte) 84)[0];
		label = shop.lookup(Integer.parseInt(a[slot][0]), (byte) 84)[1];
		// Only slot 8 costs 4 and every other slot costs 2. This path always asks for one message.
		int cost = slot == 8 ? 4 : 2;
		String s = "只需信息费" + cost + "元，需发送1条短信，" + cost + "元/条(不含通信费)";
		setup(a[slot], 3, s, 1, 9);
	}

	private void buildPriceInfoAlt(String[][] a) {
		int cost = slot == 8 ? 4 : 2;
		// One message per 2 units of cost: slot 8 needs 2 messages, and the rest need 1.
		int smsCount = cost / 2;
		String s = "只需信息费" + cost + "元，需发送" + smsCount + "条短信，2元/条(不含通信费)";
		// Space-separated fields ending in the row's item code, a two-digit slot number and a
		// fixed tag. For slot 3, the tail is "10 04 Z600".
		code = GameFlags.getCodes((byte) 2)[0]
				+ " "
				+ "84"
				+ " "
				+ "012"
				+ " "
				+ "Z600"
				+ " "
				+ GameFlags.getChannel()
				+ " "
				+ GameFlags.getSlot()
				+ " "
				+ GameFlags.getRegion()
				+ " "
				+ GameFlags.getVersion()
				+ " "
				+ GameFlags.getPlatform()
				+ " "
				+ a[slot][3]
				+ " 0"
				+ (slot + 1) + " "
				+ "Z600";
		label = GameFlags.getCodes((byte) 2)[1];
		setup(a[slot], 3, s, smsCount, 9);
	}

	public final void onRelease() {
		if (shop != null)
			shop = null;
	}

	/**
	 * Persists the changes made by onEnter by saving settings through a new GameSaveStore on the
	 * owner.
	 */
	private void openDialog() {
		GameSaveStore m;
		(m = new GameSaveStore(owner)).saveSettings();
	}

	public final void onEnter() {
		// A slot outside 0..8 matches no case but still advances tick and saves.
		switch (slot) {
		case 0: {
			UnitStats.currentUnit += 100000;
			break;
		}
		case 1: {
			// Three calls for the last index of ItemTable2.names give the three items the row
			// describes.
			SkillManager.addStack((ItemTable2.names.length - 1) + "");
			SkillManager.addStack((ItemTable2.names.length - 1) + "");
			SkillManager.addStack((ItemTable2.names.length - 1) + "");
			break;
		}
		case 2: {
			owner.lastOptionHidden = true;
			break;
		}
		case 3: {
			owner.unlocked = true;
			owner.doubleReward = true;
			break;
		}
		case 4: {
			// Resets every ally, puts each enemy at its frame count and retreating, and sets
			// skipToEnd and turnPending so the fight ends. Case 7 does the same without the ally
			// reset.
			owner.fight.resultStep = 0;
			owner.fight.stageStep = 0;
			for (int i = 0; i < owner.fight.allies.length; i++) {
				owner.fight.allies[i].reset();
			}
			owner.fight.skipToEnd = true;
			owner.fight.stageStep = 0;
			for (int i2 = 0; i2 < owner.fight.enemies.length; i2++) {
				owner.fight.enemies[i2].state = owner.fight.enemies[i2].frameCount;
				owner.fight.enemies[i2].retreating = true;
			}
			owner.fight.turnPending = true;
			break;
		}
		case 5: {
			owner.unlocked = true;
			owner.doubleReward = true;
			break;
		}
		case 6: {
			// Five rounds of one level per member. A member at UnitStats.threshold or above is
			// skipped, and countUnits gates the second and third members.
			for (int i = 0; i < 5; i++) {
				if (UnitStats.getLevel(owner.party.firstType) < UnitStats.threshold) {
					UnitStats.levelUp(owner.party.firstType);
				}
				if (owner.party.countUnits() > 1
						&& UnitStats.getLevel(owner.party.secondType) < UnitStats.threshold) {
					UnitStats.levelUp(owner.party.secondType);
				}
				if (owner.party.countUnits() > 2
						&& UnitStats.getLevel(owner.party.thirdType) < UnitStats.threshold) {
					UnitStats.levelUp(owner.party.thirdType);
				}
			}
			break;
		}
		case 7: {
			owner.fight.skipToEnd = true;
			owner.fight.stageStep = 0;
			for (int i = 0; i < owner.fight.enemies.length; i++) {
				owner.fight.enemies[i].state = owner.fight.enemies[i].frameCount;
				owner.fight.enemies[i].retreating = true;
			}
			owner.fight.turnPending = true;
			break;
		}
		case 8: {
			owner.fullVersion = true;
			break;
		}
		}
		owner.tick += 2;
		openDialog();
	}

}
