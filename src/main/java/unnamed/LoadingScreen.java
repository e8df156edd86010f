/*
 * Draws a loading page: a black screen, a thin progress bar with an animated sprite at its leading
 * edge, a tip picked at random in the constructor, and a percentage. Each paint adds 3 to
 * progress, capped at 100. update drops the sprite, tips and view, so paint must not run after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// loading screen with a progress bar and a random tip
public final class LoadingScreen extends Page implements Drawable {

	public Sprite sprite;

	public String tip = " ", tips[] = {
			"按+7#键打开地图.",
			"按+9#键使用+翔天翼#.", 
			"关闭音乐可提高游戏效率.",
			"+星蕴#第+10#级/免疫一切异常状态.",
			"+技能#等级越高越给力.", 
			"+星蕴#很好很强大.",
			"+身法#越高战斗出手越快.",
			"及时更换装备,/避免被敌人虐待.", 
			"+神器#拥有最强属性.",
			"+灭魂九天#/秒杀一切敌人." };
	public int tipIndex;

	public LoadingScreen() {
		super.attach(this);
		// r selects an action group for the sprite; actions step by 8 per group, so r = 1 gives
		// action 11.
		int r = DrawUtil.randomRange(0, 2);
		sprite = new Sprite("/other/che.sprite", "/other/che.png");
		sprite.setAction(3 + 8 * r);
		tipIndex = DrawUtil.randomRange(0, tips.length);
	}

	public final void update() {
		if (view != null)
			view = null;
		if (tips != null) {
			for (int i = 0; i < tips.length; i++)
				tips[i] = null;
			tips = null;
		}
		if (tip != null)
			tip = null;
		if (sprite != null) {
			sprite.image = null;
			sprite = null;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
		g.setColor(0x333333);
		g.fillRect(0, DeviceConfig.screenHeight - 8
				- DeviceConfig.font.getHeight() - 5, DeviceConfig.screenWidth,
				1);
		g.fillRect(0, DeviceConfig.screenHeight - 8
				- DeviceConfig.font.getHeight() - 5 - 3,
				DeviceConfig.screenWidth, 1);
		// Pixels per percent point, plus one: a 240-pixel-wide screen gives 240/100+1 = 3, so the
		// bar is 3 * progress pixels wide.
		int barUnit = DeviceConfig.screenWidth / 100 + 1;
		g.setColor(0x999999);
		g.fillRect(0, DeviceConfig.screenHeight - 8
				- DeviceConfig.font.getHeight() - 5 - 1, barUnit * progress, 1);
		g.setColor(0xcccccc);
		g.fillRect(0, DeviceConfig.screenHeight - 8
				- DeviceConfig.font.getHeight() - 5 - 2, barUnit * progress, 1);
		// The sprite sits 16 pixels behind the bar's end and 2 pixels above the bar rows, so it
		// travels along the bar.
		sprite.setPosition(
				barUnit * progress - 16,
				DeviceConfig.screenHeight - 8 - DeviceConfig.font.getHeight()
						- 5 - 2 - 2);
		sprite.update();
		sprite.draw(g);
		g.setColor(0xffffff);
		drawColoredText(g, tip, tips[tipIndex], 5, 5);
		progress += 3;
		if (progress > 100)
			progress = 100;
		// Anchor 40 is Graphics.RIGHT | BOTTOM, so the text ends 8 pixels from the right and
		// bottom edges.
		g.drawString("加载中..." + progress + "%", DeviceConfig.screenWidth - 8,
				DeviceConfig.screenHeight - 8, 40);
	}

}
