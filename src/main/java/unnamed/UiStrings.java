/*
 * Holds fixed Chinese UI text in public arrays grouped by screen: main tabs, equipment, skill
 * training, items, attribute names, star training, system menu, shop categories and system
 * messages. Entries are positional, so inserting or reordering one changes what every later index
 * refers to.
 */
package unnamed;

// 字符串 - 存储所有 UI 文本
public class UiStrings {
	// 主菜单分页标签
	public String[] titles = {
		"人物", "技能", "物品", "星蕴", "系统"
	};

	// 装备相关消息文本
	public String[] texts = {
		"大侠~您人物等级不够哦!",
		"大侠~您装备栏已满,操作失败!",
		"选择", "卸下", "返回",
		"<无装备>", "<选择装备>", "<没有可用装备>"
	};

	// 技能修炼相关文本
	public String[] messages = {
		"需要等级:", "需要魂力:", "是否修炼呢?",
		"修炼技能", "当前", "级", "提升到", "需要", "魂力",
		"是否升级呢?", "升级技能",
		"大侠~您人物等级不够哦!",
		"大侠~您人物魂力不够哦!",
		"技能修炼成功!",
		"大侠~您人物魂力不够哦!",
		"技能升级成功!",
		"魂力不够!(您当前物品里有朱雀石可以使用哦~)"
	};

	// 物品相关文本
	public String[] labels = {
		"<请选择物品种类>", "<当前药品栏为空>", "<当前装备栏为空>",
		"使用", "出售", "返回",
		"大侠~您人物等级不够哦!",
		"大侠~当前队伍无人可用哦!",
		"大侠~您装备栏已满,无法替换!",
		"出售成功!",
		"当前人物体力已满!",
		"当前人物内力已满!"
	};

	// 属性名称
	public String[] skillNames = {
		"攻击", "防御", "爆击", "躲闪"
	};

	// 星蕴相关文本
	public String[] starTexts = {
		"***第", "级***", "+", "需要", "魂力",
		"并*免疫#所有异常状态!",
		"是否修炼呢?",
		"大侠~您人物魂力不够哦!",
		"星蕴修炼成功!",
		"魂力不够!(您当前物品里有朱雀石可以使用哦~)"
	};

	// 系统菜单选项
	public String[] menuTitles = {
		"任务提示", "随身商店", "保存进度",
		"读取进度", "音乐设置", "游戏帮助",
		"回主选单"
	};

	// 商店分类标签
	public String[] equipLabels = {
		"**神器**", "10级装备", "20级装备",
		"30级装备", "40级装备", "50级装备",
		"**药品**"
	};

	// 系统文本
	public String[] systemTexts = {
		"购买", "出售", "保存成功!",
		"没有存档,无法读取!",
		"音乐", "<方向键或数字键调节>",
		"您确认退出吗?", "您确认保存进度吗?",
		"您确认读取进度吗?", "保存失败!"
	};

	/**
	 * Clears each array's entries and then the field, skipping any field that is already null, so
	 * a second call does nothing. Afterwards every array field is null, and any index read throws
	 * NullPointerException.
	 */
	public final void release(){
		if(titles != null){
			for(int i = 0; i < titles.length; i++) titles[i] = null;
			titles = null;
		}
		if(texts != null){
			for(int i = 0; i < texts.length; i++) texts[i] = null;
			texts = null;
		}
		if(messages != null){
			for(int i = 0; i < messages.length; i++) messages[i] = null;
			messages = null;
		}
		if(labels != null){
			for(int i = 0; i < labels.length; i++) labels[i] = null;
			labels = null;
		}
		if(skillNames != null){
			for(int i = 0; i < skillNames.length; i++) skillNames[i] = null;
			skillNames = null;
		}
		if(starTexts != null){
			for(int i = 0; i < starTexts.length; i++) starTexts[i] = null;
			starTexts = null;
		}
		if(menuTitles != null){
			for(int i = 0; i < menuTitles.length; i++) menuTitles[i] = null;
			menuTitles = null;
		}
		if(equipLabels != null){
			for(int i = 0; i < equipLabels.length; i++) equipLabels[i] = null;
			equipLabels = null;
		}
		if(systemTexts != null){
			for(int i = 0; i < systemTexts.length; i++) systemTexts[i] = null;
			systemTexts = null;
		}
	}
}
