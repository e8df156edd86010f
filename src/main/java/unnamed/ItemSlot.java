/*
 * Draws one pickup spot on the map and runs the message box shown when it is picked up. paint
 * chooses the marker from owner.pickedUp, showing the image's second column once collected and,
 * for kinds other than 1, adding an animated star. paintCell and paintStatus draw the text and
 * mark owner.pickedUp, and they set owner.scene.actionPending when the box's drawWrappedText
 * returns true. handleKey and handlePointer pass input to that box, and reset clears it between
 * showings.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 地图上的物品点 - 领取后显示获得的物品
public final class ItemSlot {
	private GameScreen2 owner;
	private int kind; // 类型
	/**
	 * Copied from the constructor's info. Index 0 is the quantity printed after "x", and index 1
	 * selects the row in ItemTable2.names and is the value passed to SkillManager.
	 */
	public int[] size = new int[2]; // 物品数量和索引
	public int index; // 索引
	public boolean unlocked;  // 是否已被领取

	private int frameX; // 动画帧计数
	private int frameTick;

	public MessageBox menu; // 菜单组件

	public ItemSlot(GameScreen2 gs, int type, int[] info, int idx){
		kind = type;
		owner = gs;
		size[0] = info[0];
		size[1] = info[1];
		index = idx;
		// Read only once, here. It stays false in this object even after paintStatus sets
		// owner.pickedUp, whereas paint reads the array on every call.
		unlocked = owner.pickedUp[index];
		menu = new MessageBox();
	}

	public final void paint(Image arrow, Image star, Graphics g, int x, int y){
		if(kind == 1){
			if(!DrawUtil.inScreen(x, y, DeviceConfig.scoreRects[0], DeviceConfig.scoreRects[1])) return;
			// Anchor 20 is TOP|LEFT. An uncollected spot shows the image's first cell-wide column;
			// a collected one shifts the image left by one cell width so the second column shows.
			if(!owner.pickedUp[index]){
				g.setClip(x, y, DeviceConfig.scoreRects[0], DeviceConfig.scoreRects[1]);
				g.drawImage(arrow, x, y, 20);
			}else{
				g.setClip(x, y, DeviceConfig.scoreRects[0], DeviceConfig.scoreRects[1]);
				g.drawImage(arrow, x - DeviceConfig.scoreRects[0], y, 20);
			}
		}else{
			if(!DrawUtil.inScreen(x, y, DeviceConfig.levelRects[0], DeviceConfig.levelRects[1])) return;
			if(!owner.pickedUp[index]){
				g.setClip(x, y, DeviceConfig.levelRects[0], DeviceConfig.levelRects[1]);
				g.drawImage(arrow, x, y, 20);
				drawAnimFrames(star, x + DeviceConfig.tipRects[3],
							  y + DeviceConfig.tipRects[4],
							  DeviceConfig.tipRects[0], DeviceConfig.tipRects[1], g, DeviceConfig.tipRects[2]);
			}else{
				g.setClip(x, y, DeviceConfig.levelRects[0], DeviceConfig.levelRects[1]);
				g.drawImage(arrow, x - DeviceConfig.levelRects[0], y, 20);
			}
		}
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	public final void paintCell(Graphics g){
		if(SkillManager.getType(size[1]) == 2){
			if(!SkillManager.isBagFull(size[1])){
				paintStatus(g);
				return;
			}
			if(menu.drawWrappedText(DeviceConfig.tipLabels[4], g)){
				owner.scene.actionPending = true;
				return;
			}
		}else{
			paintStatus(g);
		}
	}

	private void paintStatus(Graphics g){
		String msg;
		if(unlocked){ // 已领取过
			if(menu.drawWrappedText(DeviceConfig.tipLabels[0], g)){
				owner.scene.actionPending = true;
				return;
			}
		}else{ // 首次领取
			// Written on every frame this branch is drawn, and the gain message keeps showing
			// because unlocked is not changed.
			owner.pickedUp[index] = true;
			msg = new StringBuffer().append(DeviceConfig.tipLabels[1]).append(": <")
				.append(ItemTable2.names[size[1]][1]).append(" x ").append(size[0]).append(">").toString();
			if(menu.drawWrappedText(msg, g)){
				owner.scene.actionPending = true;
			}
		}
	}

	public final void reset(){
		menu.reset();
	}

	public final void handleKey(int key){
		if(key == DeviceConfig.keyFire || key == DeviceConfig.keyNum5){
			menu.checkKey(key);
		}
	}

	public final void handlePointer(int x, int y){
		menu.checkPointer(x, y);
	}

	// 绘制动画帧
	private void drawAnimFrames(Image image, int x, int y, int w, int h, Graphics g, int frames) {
		g.setClip(x, y, w, h);
		g.drawImage(image, x - w * frameX, y, 20);
		// Each frame is held for two calls. With frames = 3, frameX runs 0,0,1,1,2,2 and then
		// wraps to 0.
		if (++frameTick % 2 == 0) {
			frameX++;
		}
		if (frameX == frames) {
			frameX = 0;
			frameTick = 0;
		}
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	public final void release(){
		if(size != null) size = null;
		if(owner != null) owner = null;
		if(menu != null) menu = null;
	}
}
