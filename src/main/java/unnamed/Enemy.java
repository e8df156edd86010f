/*
 * Drives a map enemy that either wanders at random inside a rectangle or turns to face the party's
 * lead unit, and draws it only while it is on screen. Each draw call runs update, which alternates
 * between walking one pixel per frame in a random direction for a random number of frames and
 * standing still; moveTimer and needsNewDirection carry that state between frames. Before each
 * step, checkBlocked tests the map, the range rectangle and the lead unit's box for that
 * direction; a hit ends the walk early and may set touchingPlayer. The range fields stay 0 until
 * setRange is called, and release leaves the enemy unusable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy 
{
	public Sprite sprite;
	private GameScreen2 game;

	/**
	 * Set by behavior 1 in the constructor; when true, draw only animates the sprite and never
	 * runs update, so the enemy neither wanders nor turns.
	 */
	private boolean stationary;
	public int markerOffsetY;
	/**
	 * Wander rectangle: checkBlocked compares sprite positions against these values plus the map
	 * offset, so the range moves with the scrolled map.
	 */
	private int minX, minY, rangeX, rangeY;

	/**
	 * Set by checkBlocked when a step overlaps the lead unit's box and that unit has the matching
	 * action; cleared only when a step goes through unblocked.
	 */
	public boolean touchingPlayer;
	/**
	 * When set, update skips wandering entirely and only turns the sprite relative to the lead
	 * unit's action.
	 */
	public boolean followPlayer;

	/**
	 * Hit box relative to the sprite anchor, filled in by the constructor and tested against the
	 * lead unit's boxes in checkBlocked.
	 */
	public int hitOffsetX, hitOffsetY;
	public int hitWidth, hitHeight;

	/**
	 * Frames left in the current walk or pause; the starting 10 is replaced on the first update,
	 * because needsNewDirection starts true.
	 */
	private int moveTimer = 10;
	/**
	 * 0 moves +y, 1 moves -y, 2 moves -x and 3 moves +x, as the step switch in update shows; the
	 * same number is used as the walking action.
	 */
	private int direction;
	/**
	 * Tells update to call toggleMoveState on its next run; set when a timer runs out or a step is
	 * blocked.
	 */
	public boolean needsNewDirection;
	private boolean moving;

	public Enemy(GameScreen2 game, String imageName, String dataName, int x, int y, int action, int behavior) 
	{
		this.game = game;	

		sprite = new Sprite(imageName, dataName);
		sprite.setPosition(x, y);
		sprite.setAction(action);

		moving = false;
		needsNewDirection = true;

		// Unary minus binds before the shift, so a 24-pixel-wide sprite gives (-24)>>1 = -12, and
		// an odd width rounds down (25 gives -13). With the half height, this box spans the lower
		// half of a sprite anchored at its bottom centre, which is the anchor that draw's screen
		// test assumes.
		hitOffsetX = -sprite.getWidth() >> 1;
		hitOffsetY = -sprite.getHeight() >> 1;		
		hitWidth = sprite.getWidth();
		hitHeight = sprite.getHeight() >> 1;

		// Any other behavior value leaves the enemy free to wander.
		if(behavior == 1) 
		{
			stationary = true;
		}
	}

	/**
	 * Drops the sprite's image and both references; draw and update dereference sprite and game,
	 * so the enemy must not be drawn after this.
	 */
	public final void release() 
	{
		if (sprite != null)
		{
			sprite.image = null;
			sprite = null;
		}
		if (this.game != null)
		{
			this.game = null;
		}
	}

	public final void setRange(int minX, int minY, int rangeX, int rangeY) 
	{
		this.minX = minX;
		this.minY = minY;
		this.rangeX = rangeX;
		this.rangeY = rangeY;
	}

	private void pickRandomDelay()
	{
		this.moveTimer = DrawUtil.randomRange(10, 80);
	}

	// directions 0-3 double as the walking actions of the sprite
	private void pickRandomDirection()
	{
		this.direction = DrawUtil.randomRange(0, 4);
		this.sprite.setAction(this.direction);
	}

	/**
	 * Switches between walking and standing and picks a fresh random duration each time. Ending a
	 * walk swaps walking action d (0 to 3) for standing action d + 4, so direction 2 becomes
	 * action 6. Starting a walk picks a new direction and sets its walking action at once.
	 */
	private void toggleMoveState()
	{
		if (this.moving)
		{
			pickRandomDelay();
			// switch to the standing action facing the same way
			switch (this.direction)
			{
			case 0:
				this.sprite.setAction(4);
				break;
			case 1:
				this.sprite.setAction(5);
				break;
			case 2:
				this.sprite.setAction(6);
				break;
			case 3:
				this.sprite.setAction(7);
				break;
			}
			this.moving = false;
		}
		else
		{
			pickRandomDelay();
			pickRandomDirection();
			this.moving = true;
		}
		// Cleared in both branches, so the next toggle waits for a timer to run out or a step to
		// be blocked.
		this.needsNewDirection = false;
	}

	// true when the next step is blocked by the map, the range bounds or the player
	private boolean checkBlocked()
	{
		// With no lead unit, the step is allowed and even the map and range tests are skipped.
		if (this.game.party.firstUnit == null) 
		{
			return false;
		}
		boolean blocked = false;

		switch (this.direction)
		{
		case 0:
			// Moving down: a 16x5 probe just below the anchor (converted to map space by
			// subtracting the offset), the range's bottom edge and the lead unit's upperBoxes
			// entry for the party variant all count as blocks. Zeroing moveTimer and raising
			// needsNewDirection makes the next update end the walk and stand still.
			if (this.game.scene.map.collides(this.sprite.x - 8 - this.game.scene.map.offsetX, this.sprite.y + 3 - this.game.scene.map.offsetY, 16, 5) || this.sprite.y >= this.minY + this.rangeY + this.game.scene.map.offsetY || DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.upperBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.upperBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.upperBoxes[this.game.party.variant][2], DeviceConfig.upperBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				this.moveTimer = 0;
				this.needsNewDirection = true;
				blocked = true;					
			}
			// Repeats the overlap test on its own, so touchingPlayer also needs the lead unit's
			// action to be 5; an overlap with any other action still blocks but leaves the flag
			// unchanged.
			if (DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.upperBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.upperBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.upperBoxes[this.game.party.variant][2], DeviceConfig.upperBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				if (this.game.party.firstUnit.action == 5)
				{
					this.touchingPlayer = true;
				}
			}				
			break;
		case 1:
			// Moving up: the same pattern, with the probe 16 px above the anchor, the sprite top
			// tested against minY, lowerBoxes, and action 4.
			if (this.game.scene.map.collides(this.sprite.x - 8 - this.game.scene.map.offsetX, this.sprite.y - 16 - this.game.scene.map.offsetY, 16, 5) || this.sprite.y - this.sprite.getHeight() <= this.minY + this.game.scene.map.offsetY || DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.lowerBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.lowerBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.lowerBoxes[this.game.party.variant][2], DeviceConfig.lowerBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				this.moveTimer = 0;
				this.needsNewDirection = true;
				blocked = true;					
			}
			if (DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.lowerBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.lowerBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.lowerBoxes[this.game.party.variant][2], DeviceConfig.lowerBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				if (this.game.party.firstUnit.action == 4)
				{
					this.touchingPlayer = true;
				}
			}
			break;
		case 2:
			// Moving left: a 5x14 probe left of the anchor, the sprite's left edge tested against
			// minX, rightBoxes, and action 7.
			if (this.game.scene.map.collides(this.sprite.x - 13 - this.game.scene.map.offsetX, this.sprite.y - 11 - this.game.scene.map.offsetY, 5, 14) || this.sprite.x - (this.sprite.getWidth() >> 1) <= this.minX + this.game.scene.map.offsetX || DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.rightBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.rightBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.rightBoxes[this.game.party.variant][2], DeviceConfig.rightBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				this.moveTimer = 0;
				this.needsNewDirection = true;
				blocked = true;					
			}
			if (DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.rightBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.rightBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.rightBoxes[this.game.party.variant][2], DeviceConfig.rightBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				if (this.game.party.firstUnit.action == 7)
				{
					this.touchingPlayer = true;
				}
			}
			break;
		case 3:
			// Moving right: the probe on the right side, the right edge tested against minX +
			// rangeX, leftBoxes, and action 6.
			if (this.game.scene.map.collides(this.sprite.x + 8 - this.game.scene.map.offsetX, this.sprite.y - 11 - this.game.scene.map.offsetY, 5, 14) || this.sprite.x + (this.sprite.getWidth() >> 1) >= this.minX + this.rangeX + this.game.scene.map.offsetX || DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.leftBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.leftBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.leftBoxes[this.game.party.variant][2], DeviceConfig.leftBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				this.moveTimer = 0;
				this.needsNewDirection = true;
				blocked = true;					
			}
			if (DrawUtil.overlaps(this.game.party.firstUnit.x + DeviceConfig.leftBoxes[this.game.party.variant][0] + this.game.scene.map.offsetX, this.game.party.firstUnit.y + DeviceConfig.leftBoxes[this.game.party.variant][1] + this.game.scene.map.offsetY, DeviceConfig.leftBoxes[this.game.party.variant][2], DeviceConfig.leftBoxes[this.game.party.variant][3], this.sprite.x + this.hitOffsetX + this.game.scene.map.offsetX, this.sprite.y + this.hitOffsetY + this.game.scene.map.offsetY, this.hitWidth, this.hitHeight)) 
			{
				if (this.game.party.firstUnit.action == 6)
				{
					this.touchingPlayer = true;
				}
			}
			break;
		}

		return blocked;
	}

	/**
	 * Runs once per on-screen frame. While following, a turn returns as soon as the action
	 * changes, so it costs one frame.
	 */
	private void update() 
	{
		if (this.followPlayer)			
		{			
			// Maps the lead unit's action to the opposite standing action: 4 to 5, 5 to 4, 6 to 7
			// and 7 to 6; any other action leaves the sprite unchanged.
			switch (this.game.party.firstUnit.action)
			{
			case 4:
				if (this.sprite.action != 5)
				{
					this.sprite.setAction(5);
					return;
				}
				break;
			case 5:
				if (this.sprite.action != 4)
				{
					this.sprite.setAction(4);
					return;
				}
				break;
			case 6:
				if (this.sprite.action != 7)
				{
					this.sprite.setAction(7);
					return;
				}
				break;
			case 7:
				if (this.sprite.action != 6)
				{
					this.sprite.setAction(6);
				}
				break;
			}
		}
		else
		{			
			if (this.needsNewDirection)
			{
				toggleMoveState();
			}

			if (this.moving)
			{
				// Post-decrement: a timer of 10 allows steps while it reads 10 down to 1, ten
				// steps in all, and the walk ends when it reads 0. A blocked step returns before
				// moving, with the timer already zeroed by checkBlocked.
				if (this.moveTimer-- > 0)
				{
					if (checkBlocked())
					{
						return;
					}
					// Reaching here means nothing blocked this frame, so any earlier contact is
					// over.
					this.touchingPlayer = false;
					switch (this.direction)
					{
					case 0:
						this.sprite.moveBy(0, 1);
						break;
					case 1:
						this.sprite.moveBy(0, -1);
						break;
					case 2:
						this.sprite.moveBy(-1, 0);
						break;
					case 3:
						this.sprite.moveBy(1, 0);
						break;
					}
				}
				else
				{
					this.moveTimer = 0;
					this.needsNewDirection = true;
				}
			}
			else
			{
				// The pause also post-decrements but compares with < 0, so a timer of 10 lets
				// values 10 to 0 pass and triggers on -1, twelve calls in all; the toggle runs on
				// the frame after that.
				if (this.moveTimer-- < 0)
				{
					this.moveTimer = 0;
					this.needsNewDirection = true;
				}
			}
		}
	}

	/**
	 * Off-screen enemies are neither updated nor animated, so they freeze until they scroll back
	 * into view.
	 */
	public final void draw(Graphics g) 
	{

		// Treats the sprite as anchored at its bottom centre: the box starts at (x - w/2, y - h)
		// and has the sprite's full width and height.
		if(!DrawUtil.inScreen(this.sprite.x - (this.sprite.getWidth()>>1), this.sprite.y - this.sprite.getHeight(), this.sprite.getWidth(), this.sprite.getHeight())) 
		{
			return;
		}
		if(!this.stationary) 
		{
			this.update();
		}
		this.sprite.update();
		this.sprite.draw(g);			
	}
}
