/*
 * Moves one map creature. It alternates between pausing and walking 3 pixels per update in a
 * random direction inside its range rectangle. While the party's first unit's box overlaps that
 * range, it instead chases the unit at 2 pixels per axis. The range is originX/originY plus the
 * map offset, and map.collides receives positions minus that offset. update is the per-tick step,
 * driven by ready, moving and waitTimer. Touching the unit sets stunned and scene.transition,
 * which hides the creature in render and freezes it for 202 updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游荡者 - 在范围内游荡, 玩家进入范围时追踪玩家
public final class Wanderer {
	public GameScreen2 owner;
	public int posX; // X 位置
	public int posY; // Y 位置

	private int width; // 宽度
	private int height; // 高度
	private int frameCount; // 帧数
	private int originX; // 游荡范围原点 X
	private int originY; // 游荡范围原点 Y
	private int rangeWidth; // 游荡范围宽
	private int rangeHeight; // 游荡范围高

	/**
	 * Counts down in both the paused and walking states. The initial 10 is replaced on the first
	 * roaming update, because ready starts true and toggleMove picks a new wait.
	 */
	private int waitTimer = 10; // 等待计时器
	/**
	 * Numbered 0 down, 1 up, 2 left, 3 right here and in update. isBlocked uses a different
	 * numbering: 1 up, 2 down, 3 left, 4 right.
	 */
	private int direction; // 游荡方向 0-下 1-上 2-左 3-右
	/**
	 * When true, the next roaming update calls toggleMove to flip between pausing and walking.
	 */
	public boolean ready;      // 是否准备好决策下一步
	public boolean stunned;    // 碰到玩家后暂时隐藏
	/**
	 * Counts stunned updates. stunned clears on the 202nd, when the pre-increment value 201
	 * exceeds 200.
	 */
	public int stunTimer;

	private boolean moving;    // 是否正在移动
	private int frameOffset;     // 动画帧
	/**
	 * Each frame is drawn for two calls before frameOffset advances, and both counters restart at
	 * 0 after the last frame.
	 */
	private int frameTick;     // 帧计数

	// 构造函数
	public Wanderer(GameScreen2 owner, int posX, int posY,
					int width, int height, int frameCount,
					int originX, int originY,
					int rangeWidth, int rangeHeight){
		this.owner = owner;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.originX = originX;
		this.originY = originY;
		this.rangeWidth = rangeWidth;
		this.rangeHeight = rangeHeight;
		this.frameCount = frameCount;

		this.posX = posX;
		this.posY = posY;
		this.moving = false;
		this.ready = true;
	}

	private void pickWaitTime(){
		waitTimer = DrawUtil.randomRange(10, 80);
	}

	private void pickDirection(){
		direction = DrawUtil.randomRange(0, 4);
	}

	private void toggleMove(){
		// Both branches pick a new wait, and starting to walk also picks a direction. Clearing
		// ready leaves the timer, not this call, to decide the next flip.
		if(moving){
			pickWaitTime();
			moving = false;
		}else{
			pickWaitTime();
			pickDirection();
			moving = true;
		}
		ready = false;
	}

	// 检查是否碰到边界(检查4个方向)
	private boolean checkEdgeHit(){
		// A tile hit or the range edge in the current direction zeroes the wait and sets ready, so
		// the next update switches to pausing. The true result makes update skip this update's
		// step.
		boolean flag = false;
		switch(direction){
			case 0: // 向下
				if(owner.scene.map.collides(posX + DeviceConfig.positionsB[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsB[1] - owner.scene.map.offsetY,
							  DeviceConfig.positionsB[2], DeviceConfig.positionsB[3])
					|| posY + (height) >= originY + rangeHeight + owner.scene.map.offsetY){
					waitTimer = 0;
					ready = true;
					flag = true;
				}
				break;
			case 1: // 向上
				if(owner.scene.map.collides(posX + DeviceConfig.positionsA[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsA[1] - owner.scene.map.offsetY,
							DeviceConfig.positionsA[2], DeviceConfig.positionsA[3])
					|| posY + height <= originY + owner.scene.map.offsetY){
					waitTimer = 0;
					ready = true;
					flag = true;
				}
				break;
			case 2: // 向左
				if(owner.scene.map.collides(posX + DeviceConfig.positionsC[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsC[1] - owner.scene.map.offsetY,
							 DeviceConfig.positionsC[2], DeviceConfig.positionsC[3])
					|| posX <= originX + owner.scene.map.offsetX){
					waitTimer = 0;
					ready = true;
					flag = true;
				}
				break;
			case 3: // 向右
				if(owner.scene.map.collides(posX + DeviceConfig.positionsD[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsD[1] - owner.scene.map.offsetY,
							 DeviceConfig.positionsD[2], DeviceConfig.positionsD[3])
					|| posX + (width) >= originX + rangeWidth + owner.scene.map.offsetX){
					waitTimer = 0;
					ready = true;
					flag = true;
				}
				break;
		}
		return flag;
	}

	// 某方向是否被挡住 1-上 2-下 3-左 4-右
	private boolean isBlocked(int dir){
		// Runs the same tests as checkEdgeHit but changes no state. The chase uses it to stop at
		// tiles and at the range edge.
		boolean flag = false;
		switch(dir){
			case 1: // 向上
				if(owner.scene.map.collides(posX + DeviceConfig.positionsA[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsA[1] - owner.scene.map.offsetY,
							DeviceConfig.positionsA[2], DeviceConfig.positionsA[3])
					|| posY + height <= originY + owner.scene.map.offsetY) flag = true;
				break;
			case 2: // 向下
				if(owner.scene.map.collides(posX + DeviceConfig.positionsB[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsB[1] - owner.scene.map.offsetY,
							 DeviceConfig.positionsB[2], DeviceConfig.positionsB[3])
					|| posY + (height) >= originY + rangeHeight + owner.scene.map.offsetY) flag = true;
				break;
			case 3: // 向左
				if(owner.scene.map.collides(posX + DeviceConfig.positionsC[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsC[1] - owner.scene.map.offsetY,
							 DeviceConfig.positionsC[2], DeviceConfig.positionsC[3])
					|| posX <= originX + owner.scene.map.offsetX) flag = true;
				break;
			case 4: // 向右
				if(owner.scene.map.collides(posX + DeviceConfig.positionsD[0] - owner.scene.map.offsetX, posY + DeviceConfig.positionsD[1] - owner.scene.map.offsetY,
							 DeviceConfig.positionsD[2], DeviceConfig.positionsD[3])
					|| posX + (width) >= originX + rangeWidth + owner.scene.map.offsetX) flag = true;
				break;
		}
		return flag;
	}

	// 检查是否在玩家范围
	private boolean inPlayerRange(){
		// Returns false while party.active, so no chase happens then.
		if(owner.party.active) return false;
		int bX = owner.party.firstUnit.x + DeviceConfig.centerBoxes[0][0];
		int bY = owner.party.firstUnit.y + DeviceConfig.centerBoxes[0][1];
		int bW = DeviceConfig.centerBoxes[0][2];
		int bH = DeviceConfig.centerBoxes[0][3];
		int gX = originX + owner.scene.map.offsetX;
		int gY = originY + owner.scene.map.offsetY;
		int gW = rangeWidth;
		int gH = rangeHeight;
		return DrawUtil.overlaps(bX, bY, bW, bH, gX, gY, gW, gH);
	}

	// 是否碰到玩家
	private boolean touchesPlayer(){
		boolean flag = false;
		int bpX = owner.party.firstUnit.x + DeviceConfig.centerBoxes[0][0];
		int bpY = owner.party.firstUnit.y + DeviceConfig.centerBoxes[0][1];
		int bpW = DeviceConfig.centerBoxes[0][2];
		int bpH = DeviceConfig.centerBoxes[0][3];
		int boX = posX + DeviceConfig.positionsE[0];
		int boY = posY + DeviceConfig.positionsE[1];
		int boW = DeviceConfig.positionsE[2];
		int boH = DeviceConfig.positionsE[3];

		if(DrawUtil.overlaps(bpX, bpY, bpW, bpH, boX, boY, boW, boH)) flag = true;
		return flag;
	}

	public final void update(){
		// Nothing moves while any of these scene flags is set or while owner.currentState is 5.
		if(owner.scene.promptPending || owner.scene.battleWaiting || owner.scene.waitingTarget || owner.scene.transition || owner.currentState == 5) return;

		if(stunned){
			if(stunTimer++ > 200){
				stunTimer = 0;
				stunned = false;
			}
			return;
		}
		// The rest of this update still runs after stunned is set, so the creature may still move
		// once before it hides.
		if(touchesPlayer() && !owner.party.active && owner.scene.dialog == null){
			stunned = true;
			owner.scene.transition = true;
		}
		if(inPlayerRange()){
			// 每次判断都用移动后的位置
			if(posX + (DeviceConfig.positionsF[0] >> 1) < owner.party.firstUnit.x && !isBlocked(4)) posX += 2;
			if(posX + (DeviceConfig.positionsF[0] >> 1) > owner.party.firstUnit.x && !isBlocked(3)) posX -= 2;

			if(posY + DeviceConfig.positionsF[1] < owner.party.firstUnit.y && !isBlocked(2)) posY += 2;
			if(posY + DeviceConfig.positionsF[1] > owner.party.firstUnit.y && !isBlocked(1)) posY -= 2;
			return;
		}

		if(ready) toggleMove();

		if(moving){
			// Walks for waitTimer steps, and then one more update sets ready. An edge hit ends the
			// walk early.
			if(waitTimer-- > 0){
				if(checkEdgeHit()) return;
				switch(direction){
					case 0: posY += 3; break;
					case 1: posY -= 3; break;
					case 2: posX -= 3; break;
					case 3: posX += 3; break;
				}
			}else{
				waitTimer = 0;
				ready = true;
			}
		}else{
			// A pause lasts waitTimer + 2 updates, counting the one that sets ready. With 2, the
			// checks see 2, 1, 0 and then -1.
			if(waitTimer-- < 0){
				waitTimer = 0;
				ready = true;
			}
		}
	}

	// 渲染
	public final void render(Image image, Graphics g){
		if(stunned) return;
		drawFrames(image, g);
	}

	private void drawFrames(Image image, Graphics g){
		// Off-screen it draws nothing, and its animation does not advance.
		if(!DrawUtil.inScreen(posX, posY, width, height)) return;
		g.setClip(posX, posY, width, height);
		g.drawImage(image, posX - width * frameOffset, posY, 20);
		if(++frameTick % 2 == 0) frameOffset++;
		if(frameOffset == frameCount){
			frameOffset = 0;
			frameTick = 0;
		}
		g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
	}

	// 释放资源
	public final void release(){
		if(owner != null) owner = null;
	}
}
