/*
 * Builds a fixed table of 68 entries as two parallel arrays and passes both to ItemTable2.load in
 * a single call, so row i of the String array and row i of the int array describe the same entry.
 * The String rows form a block of sixteen rows whose first value is toText(1), then fifty
 * toText(2) rows in eight groups of seven, seven and then six, then two more toText(1) rows.
 * Nothing is stored here; each call to loadItemTable builds the arrays again from literals.
 */
package unnamed;

/**
 * Has no fields or instance state; all of its work is done by the static loadItemTable.
 */
public final class ItemTable
{
	public ItemTable() 
	{
	}

	/**
	 * Each String row holds a toText value, a name, a slash-separated number field and then more
	 * toText values. The toText(1) rows carry two numbers and one trailing toText value, and six
	 * of the first sixteen also end with the literal "x". In every toText(2) row the count of
	 * slash numbers equals the count of toText values after the name: the fourth row of the first
	 * group has 30/300/3/2400 and four values (0, 0, 2, 6). Within each group the first number
	 * climbs by tier, for example 1, 10, 20 up to 60 in the first group.
	 */
	public static void loadItemTable()
	{
		// Packed 0xRRGGBB colours that become the first value of each int row; they are local
		// variables so the literal table below can refer to them by name.
		int GREEN = 0x00FF00;
		int BLUE = 0x0099FF;
		int PURPLE = 0xCC00FF;
		// ORANGE is used once per toText(2) group, always on the group's last row.
		int ORANGE = 0xFF6600;
		// Each int row holds a colour and three more values. In all toText(1) rows these three
		// values are 10, -1 and 1. In toText(2) rows the third value follows the colour (GREEN 6,
		// BLUE 7, PURPLE 8, ORANGE 9), and the fourth is 2 except on ORANGE rows, where it counts
		// from 3 up to 10 across the eight groups. The second value equals the string row's fourth
		// field (0 to 3) in the first four groups, and runs 6 to 9 in the last four groups, whose
		// fifth field runs 1 to 4. Adding or removing a row therefore means editing both arrays at
		// the same position.
		ItemTable2.load(new String[][]
		{
		{
		DrawUtil.toText(1), "止血粉", "500/50", DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(1), "瓜果酒", "300/50", DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(1), "回血草", "800/100", DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(1), "气血丹", "400/100", DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(1), "清心散", "1500/250", DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(1), "龙虎丸", "800/250", DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(1), "回魂丹", "3000/360", DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(1), "清神散", "1200/360", DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(1), "参露丸", "5000/500", DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(1), "藻露丸", "2000/500", DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(1), "首乌丸", "30/400", DrawUtil.toText(4), "x"
		}, 
		{
		DrawUtil.toText(1), "灵芝散", "30/400", DrawUtil.toText(5), "x"
		}, 
		{
		DrawUtil.toText(1), "党参露", "60/600", DrawUtil.toText(4), "x"
		}, 
		{
		DrawUtil.toText(1), "虎骨酒", "60/600", DrawUtil.toText(5), "x"
		}, 
		{
		DrawUtil.toText(1), "玄武蜕", "90/800", DrawUtil.toText(4), "x"
		}, 
		{
		DrawUtil.toText(1), "凤凰泪", "90/800", DrawUtil.toText(5), "x"
		}, 
		{
		DrawUtil.toText(2), "鹈鹕剑", "1/45/100", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "碎月剑", "10/80/800", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "杨柳剑", "20/150/1600", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "霜雨剑", "30/300/3/2400", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "镇魂", "40/500/5/3200", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "离歌", "50/800/8/4000", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "情殇", "60/1200/10/5000", DrawUtil.toText(0), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "镔铁钺", "1/40/100", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "灵风钺", "10/70/800", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "残雪钺", "20/120/1600", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "寒铁钺", "30/280/3/2400", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "无影", "40/450/5/3200", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "魑魅", "50/750/8/4000", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "逆鳞", "60/1000/10/5000", DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "柳叶刀", "10/90/800", DrawUtil.toText(2), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "大环刀", "20/160/1600", DrawUtil.toText(2), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "斩魂刀", "30/320/3/2400", DrawUtil.toText(2), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "残雪", "40/530/5/3200", DrawUtil.toText(2), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "焚月", "50/850/8/4000", DrawUtil.toText(2), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "寂灭", "60/1350/10/5000", DrawUtil.toText(2), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "烈阳镰", "10/100/800", DrawUtil.toText(3), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "清风刃", "20/170/1600", DrawUtil.toText(3), DrawUtil.toText(0), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "冥月刃", "30/330/3/2400", DrawUtil.toText(3), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "嗜血", "40/550/5/3200", DrawUtil.toText(3), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "离魂", "50/900/8/4000", DrawUtil.toText(3), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "夺天", "60/1400/10/5000", DrawUtil.toText(3), DrawUtil.toText(0), DrawUtil.toText(2), DrawUtil.toText(6)
		}, 
		{
		DrawUtil.toText(2), "逍遥巾", "10/200/100/500", DrawUtil.toText(6), DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(2), "羊皮盔", "20/500/250/1000", DrawUtil.toText(6), DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(2), "日月冠", "30/800/400/1500", DrawUtil.toText(6), DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(2), "凤玥帽", "40/1200/600/2000", DrawUtil.toText(6), DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(2), "寒冰盔", "50/2000/1000/2500", DrawUtil.toText(6), DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(2), "龙牙盔", "60/3000/1500/3000", DrawUtil.toText(6), DrawUtil.toText(1), DrawUtil.toText(0), DrawUtil.toText(1)
		}, 
		{
		DrawUtil.toText(2), "织锦衣", "10/40/700", DrawUtil.toText(6), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(2), "冥炎铠", "20/80/1400", DrawUtil.toText(6), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(2), "丝涤软甲", "30/150/2100", DrawUtil.toText(6), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(2), "蓝月衣", "40/250/500/2800", DrawUtil.toText(6), DrawUtil.toText(2), DrawUtil.toText(3), DrawUtil.toText(0)
		}, 
		{
		DrawUtil.toText(2), "赤焰甲", "50/400/1000/3500", DrawUtil.toText(6), DrawUtil.toText(2), DrawUtil.toText(3), DrawUtil.toText(0)
		}, 
		{
		DrawUtil.toText(2), "明王铠", "60/600/1500/4500", DrawUtil.toText(6), DrawUtil.toText(2), DrawUtil.toText(3), DrawUtil.toText(0)
		}, 
		{
		DrawUtil.toText(2), "高脚靴", "10/10/400", DrawUtil.toText(6), DrawUtil.toText(3), DrawUtil.toText(10)
		}, 
		{
		DrawUtil.toText(2), "竹篾屐", "20/25/800", DrawUtil.toText(6), DrawUtil.toText(3), DrawUtil.toText(10)
		}, 
		{
		DrawUtil.toText(2), "逐风靴", "30/35/3/1200", DrawUtil.toText(6), DrawUtil.toText(3), DrawUtil.toText(10), DrawUtil.toText(5)
		}, 
		{
		DrawUtil.toText(2), "踏月靴", "40/50/5/1600", DrawUtil.toText(6), DrawUtil.toText(3), DrawUtil.toText(10), DrawUtil.toText(5)
		}, 
		{
		DrawUtil.toText(2), "赶云靴", "50/70/8/2000", DrawUtil.toText(6), DrawUtil.toText(3), DrawUtil.toText(10), DrawUtil.toText(5)
		}, 
		{
		DrawUtil.toText(2), "水无纹", "60/120/10/2600", DrawUtil.toText(6), DrawUtil.toText(3), DrawUtil.toText(10), DrawUtil.toText(5)
		}, 
		{
		DrawUtil.toText(2), "翠木戒", "10/50/600", DrawUtil.toText(6), DrawUtil.toText(4), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "戊戌戒", "20/100/1200", DrawUtil.toText(6), DrawUtil.toText(4), DrawUtil.toText(2)
		}, 
		{
		DrawUtil.toText(2), "定神镯", "30/150/75/1800", DrawUtil.toText(6), DrawUtil.toText(4), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(2), "蓝田玉", "40/200/100/2400", DrawUtil.toText(6), DrawUtil.toText(4), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(2), "血魄玉", "50/400/200/3000", DrawUtil.toText(6), DrawUtil.toText(4), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(2), "阴阳佩", "60/600/300/3600", DrawUtil.toText(6), DrawUtil.toText(4), DrawUtil.toText(2), DrawUtil.toText(3)
		}, 
		{
		DrawUtil.toText(1), "展颜花", "100/400", DrawUtil.toText(0)
		}, 
		{
		DrawUtil.toText(1), "朱雀石", "50000/100", DrawUtil.toText(0)
		}
		}, new int[][]
		{
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		BLUE, 10, -1, 1
		}, 
		{
		BLUE, 10, -1, 1
		}, 
		{
		BLUE, 10, -1, 1
		}, 
		{
		BLUE, 10, -1, 1
		}, 
		{
		BLUE, 10, -1, 1
		}, 
		{
		BLUE, 10, -1, 1
		}, 
		{
		GREEN, 0, 6, 2
		}, 
		{
		GREEN, 0, 6, 2
		}, 
		{
		BLUE, 0, 7, 2
		}, 
		{
		BLUE, 0, 7, 2
		}, 
		{
		PURPLE, 0, 8, 2
		}, 
		{
		PURPLE, 0, 8, 2
		}, 
		{
		ORANGE, 0, 9, 3
		}, 
		{
		GREEN, 1, 6, 2
		}, 
		{
		GREEN, 1, 6, 2
		}, 
		{
		BLUE, 1, 7, 2
		}, 
		{
		BLUE, 1, 7, 2
		}, 
		{
		PURPLE, 1, 8, 2
		}, 
		{
		PURPLE, 1, 8, 2
		}, 
		{
		ORANGE, 1, 9, 4
		}, 
		{
		GREEN, 2, 6, 2
		}, 
		{
		BLUE, 2, 7, 2
		}, 
		{
		BLUE, 2, 7, 2
		}, 
		{
		PURPLE, 2, 8, 2
		}, 
		{
		PURPLE, 2, 8, 2
		}, 
		{
		ORANGE, 2, 9, 5
		}, 
		{
		GREEN, 3, 6, 2
		}, 
		{
		BLUE, 3, 7, 2
		}, 
		{
		BLUE, 3, 7, 2
		}, 
		{
		PURPLE, 3, 8, 2
		}, 
		{
		PURPLE, 3, 8, 2
		}, 
		{
		ORANGE, 3, 9, 6
		}, 
		{
		GREEN, 6, 6, 2
		}, 
		{
		BLUE, 6, 7, 2
		}, 
		{
		BLUE, 6, 7, 2
		}, 
		{
		PURPLE, 6, 8, 2
		}, 
		{
		PURPLE, 6, 8, 2
		}, 
		{
		ORANGE, 6, 9, 7
		}, 
		{
		GREEN, 7, 6, 2
		}, 
		{
		BLUE, 7, 7, 2
		}, 
		{
		BLUE, 7, 7, 2
		}, 
		{
		PURPLE, 7, 8, 2
		}, 
		{
		PURPLE, 7, 8, 2
		}, 
		{
		ORANGE, 7, 9, 8
		}, 
		{
		GREEN, 8, 6, 2
		}, 
		{
		BLUE, 8, 7, 2
		}, 
		{
		BLUE, 8, 7, 2
		}, 
		{
		PURPLE, 8, 8, 2
		}, 
		{
		PURPLE, 8, 8, 2
		}, 
		{
		ORANGE, 8, 9, 9
		}, 
		{
		GREEN, 9, 6, 2
		}, 
		{
		BLUE, 9, 7, 2
		}, 
		{
		BLUE, 9, 7, 2
		}, 
		{
		PURPLE, 9, 8, 2
		}, 
		{
		PURPLE, 9, 8, 2
		}, 
		{
		ORANGE, 9, 9, 10
		}, 
		{
		GREEN, 10, -1, 1
		}, 
		{
		GREEN, 10, -1, 1
		}
		});
	}
}
