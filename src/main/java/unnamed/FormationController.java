/*
 * Moves a party of up to three sprites across a scrolling tile map. A lead unit is steered by keys
 * or touch regions, and up to two followers trail it in a chain: the second behind the lead and
 * the third behind the second. Input handlers only set the direction in mode and raise pending or
 * triggered. update then animates the sprites and calls stepLeadUnit while a move is pending, and
 * checkMoveEnd turns a stop request or a blocked step into a standing frame. Once the lead passes
 * the screen centre with map left to show, stepping scrolls the map and layers and shifts the
 * followers instead of moving the lead, and setActive swaps the party for one overlay sprite with
 * its own step size, collision boxes and screen-edge limits, carried through the static
 * DeviceConfig.moveStep.
 */
package unnamed;

/**
 * Sprite coordinates are screen positions. Collision boxes become map positions by subtracting the
 * map's offsetX and offsetY, and scrolling changes those offsets while the lead stays where it is.
 */
public final class FormationController
{
    /**
     * Gives access to owner.scene, whose map, layers, dialog and showLabelA flag the movement and
     * toggle logic read and change; dispose clears it.
     */
    public GameScreen2 owner;

    /**
     * Lead sprite: the only one moved directly by input, the anchor for the followers' position
     * and action, and the point the overlay is pinned to. Most methods dereference it without a
     * null check, so it is expected to be set through setUnit(1, ...) first.
     */
    public Sprite firstUnit;
    public Sprite secondUnit;
    public Sprite thirdUnit;

    /**
     * Row indexes into the UnitStats arrays and DeviceConfig.tableLabels for the three slots.
     * clearUnit leaves them unchanged, so only the sprite fields tell whether a slot is filled.
     */
    public int firstType;
    public int secondType;
    public int thirdType;

    /**
     * Current direction and the lead's wanted action: 0 moves down (y grows), 1 up, 2 left, 3
     * right, and 4 to 7 are the matching standing frames set when a move ends. A value of -1 makes
     * updateUnits skip all sprite updates.
     */
    public int mode;
    /**
     * Sprite shown instead of the party while active; it is loaded on activation when absent and
     * released on deactivation.
     */
    public Sprite overlay;
    /**
     * Added to mode to pick the overlay's action: 8 or 16 depending on the lead's type at
     * activation, and 0 after deactivation.
     */
    public int offset;
    /**
     * Row of DeviceConfig.lowerBoxes, upperBoxes, leftBoxes and rightBoxes used for collision: 0
     * initially and after deactivation, 1 while active.
     */
    public int variant;
    /**
     * Set by stepLeadUnit when the step hit the map or the screen edge; checkMoveEnd reads it
     * later in the same update and ends the walk. It is cleared at the start of every step.
     */
    public boolean hitFlag;
    /**
     * A walk has been requested; while it is true, each update calls stepLeadUnit. checkMoveEnd
     * clears it when the move stops.
     */
    public boolean pending;
    /**
     * True while the overlay replaces the party; the toggle code also flips it just before calling
     * setActive.
     */
    public boolean active;
    /**
     * Value of DeviceConfig.frameCount captured on activation and added to the lead's y in the two
     * vertical centre tests, so the scroll point shifts by that amount; 0 otherwise.
     */
    private int baseOffset;
    /**
     * Blocks every input handler while true; update still runs.
     */
    public boolean disabled;
    /**
     * Request to stop the current walk, raised by handleKeyHeld, handleTap and blocked steps and
     * consumed by checkMoveEnd. checkMoveEnd resets it whenever it has to switch the lead's
     * action, so a request made before that switch is dropped.
     */
    public boolean triggered;

    public FormationController(GameScreen2 owner)
    {
        this.owner = owner;
        // moveStep is a static shared by every step, follow and scroll. A new controller starts at
        // walkStep, and setActive switches between rideStep and walkStep.
        DeviceConfig.moveStep = DeviceConfig.walkStep;
    }

    /**
     * True when every filled slot has hp and mp at or above its maximum. The first slot is always
     * checked, the second only when countUnits reports two or more, and the third only when it
     * reports three.
     */
    public final boolean isFullyRestored()
    {
        boolean wasOk = true;

        if (UnitStats.hp[firstType] < UnitStats.getMaxHp(firstType))
            wasOk = false;
        if (UnitStats.mp[firstType] < UnitStats.getMaxMp(firstType))
            wasOk = false;


        if (countUnits() > 1)
        {
            if (UnitStats.hp[secondType] < UnitStats.getMaxHp(secondType))
                wasOk = false;
            if (UnitStats.mp[secondType] < UnitStats.getMaxMp(secondType))
                wasOk = false;
        }

        if (countUnits() > 2)
        {
            if (UnitStats.hp[thirdType] < UnitStats.getMaxHp(thirdType))
                wasOk = false;
            if (UnitStats.mp[thirdType] < UnitStats.getMaxMp(thirdType))
                wasOk = false;
        }

        return wasOk;
    }

    /**
     * Toggles the overlay form. Turning it on records baseOffset, picks the overlay action offset
     * from the lead's type, selects box row 1, switches to rideStep and hides the party. Turning
     * it off resets these, frees the overlay and regroups the followers on the lead.
     */
    public final void setActive(boolean flag)
    {
        if (flag)
        {
            baseOffset = DeviceConfig.frameCount;

            // If the lead's type matches neither value, offset keeps its previous value, which is
            // 0 after any earlier deactivation.
            if (firstType == DeviceConfig.scrollOffset)
                offset = 8;
            else if (firstType == DeviceConfig.scrollLimit)
                offset = 16;

            // Deactivation sets overlay back to null, so the sprite is reloaded on each
            // activation.
            if (overlay == null)
                overlay = new Sprite("/other/che.sprite", "/other/che.png");

            variant = 1;
            // The overlay takes the lead's position and its facing plus offset; a lead facing
            // action 2 with offset 16 shows overlay action 18.
            overlay.setPosition(firstUnit.x, firstUnit.y);
            overlay.setAction(firstUnit.action + offset);

            // Every later step, follow and scroll uses this step size until deactivation restores
            // walkStep.
            DeviceConfig.moveStep = DeviceConfig.rideStep;
            active = true;
            firstUnit.visible = false;

            if (secondUnit != null)
                secondUnit.visible = false;
            if (thirdUnit != null)
                thirdUnit.visible = false;
        }
        else
        {
            // Zeroing variant returns collision to row 0 of each box table. Zeroing offset makes
            // the next activation use 0 if the type matches neither special value.
            baseOffset = 0;
            offset = 0;
            variant = 0;


            if (overlay != null)
            {
                overlay.image = null;
                overlay = null;
                // Clearing both the image and the reference drops this controller's hold on the
                // overlay bitmap; System.gc only asks the VM to collect it.
                System.gc();
            }

            DeviceConfig.moveStep = DeviceConfig.walkStep;
            active = false;
            firstUnit.visible = true;

            // Followers reappear stacked on the lead's position and facing, and the follow methods
            // spread them out again as the lead walks.
            if (secondUnit != null)
            {
                secondUnit.visible = true;
                secondUnit.setAction(firstUnit.action);
                secondUnit.setPosition(firstUnit.x, firstUnit.y);
            }
            if (thirdUnit != null)
            {
                thirdUnit.visible = true;
                thirdUnit.setAction(firstUnit.action);
                thirdUnit.setPosition(firstUnit.x, firstUnit.y);
            }
        }
    }

    /**
     * Counts the non-null sprite slots, giving 0 to 3 whichever slots hold them.
     */
    public final int countUnits()
    {
        int count = 0;

        if (firstUnit != null)
            count++;
        if (secondUnit != null)
            count++;
        if (thirdUnit != null)
            count++;

        return count;
    }

    /**
     * Integer mean of the filled slots' levels, or 0 with no unit. Since + binds tighter than >>,
     * two units sum and halve: levels 7 and 8 give 15 >> 1 = 7. Three units divide by 3: levels 5,
     * 6 and 8 give 19 / 3 = 6.
     */
    public final int averageLevel()
    {
        int size = 0;

        if (countUnits() == 1)
            size = UnitStats.levels[firstType];
        else if (countUnits() == 2)
            size = UnitStats.levels[firstType] + UnitStats.levels[secondType] >> 1;
        else if (countUnits() == 3)
            size = (UnitStats.levels[firstType] + UnitStats.levels[secondType] + UnitStats.levels[thirdType]) / 3;

        return size;
    }

    /**
     * Highest level among the filled slots, or 0 when empty; with two equal levels the first
     * slot's is returned.
     */
    public final int maxLevel()
    {
        int size = 0;

        if (countUnits() == 1)
            size = UnitStats.levels[firstType];
        else if (countUnits() == 2)
        {
            if (UnitStats.levels[firstType] >= UnitStats.levels[secondType])
                size = UnitStats.levels[firstType];
            else
                size = UnitStats.levels[secondType];
        }
        else if (countUnits() == 3)
        {
            // Trace for levels 4, 9, 6: i = 0 swaps them to 9, 4, 6, i = 1 swaps them to 9, 6, 4,
            // and levels[0] = 9 is returned.
            int levels[] = new int[3];
            levels[0] = UnitStats.levels[firstType];
            levels[1] = UnitStats.levels[secondType];
            levels[2] = UnitStats.levels[thirdType];

            // sort descending so the highest level ends up first
            for (int i = 0; i < levels.length; i++)
                for (int j = i + 1; j < levels.length; j++)
                    if (levels[j] > levels[i])
                    {
                        int t = levels[j];
                        levels[j] = levels[i];
                        levels[i] = t;
                    }

            return levels[0];
        }


        return size;
    }

    /**
     * Loads the sprite for a type from the two paths in DeviceConfig.tableLabels[type] into slot
     * 1, 2 or 3; other slot numbers do nothing. Slots 2 and 3 read firstUnit's position and
     * action, so slot 1 has to be filled before them.
     */
    public final void setUnit(int slot, int type)
    {
        if (slot == 1)
        {
            // A new lead inherits the old lead's position and action, or starts at 0, 0 with
            // action 0 when the slot was empty.
            int x = 0;
            int y = 0;
            int frame = 0;

            if (firstUnit != null)
            {
                x = firstUnit.x;
                y = firstUnit.y;
                frame = firstUnit.action;

                // The old sprite's image reference is cleared before the new sprite is loaded, so
                // this controller no longer holds the old bitmap.
                firstUnit.image = null;
                firstUnit = null;
            }

            firstUnit = new Sprite(DeviceConfig.tableLabels[type][0], DeviceConfig.tableLabels[type][1]);
            firstUnit.setPosition(x, y);
            firstUnit.setAction(frame);

            firstType = type;
        }
        else if (slot == 2)
        {
            if (secondUnit != null)
            {
                secondUnit.image = null;
                secondUnit = null;
            }

            secondUnit = new Sprite(DeviceConfig.tableLabels[type][0], DeviceConfig.tableLabels[type][1]);
            // A new follower starts stacked on the lead and faces the same way.
            secondUnit.setPosition(firstUnit.x, firstUnit.y);
            secondUnit.setAction(firstUnit.action);

            secondType = type;
        }
        else if (slot == 3)
        {
            if (thirdUnit != null)
            {
                thirdUnit.image = null;
                thirdUnit = null;
            }

            thirdUnit = new Sprite(DeviceConfig.tableLabels[type][0], DeviceConfig.tableLabels[type][1]);
            thirdUnit.setPosition(firstUnit.x, firstUnit.y);
            thirdUnit.setAction(firstUnit.action);

            thirdType = type;
        }
    }

    /**
     * Empties slot 2 or 3; slot 1 and any other number are ignored. The slot's type field is kept.
     */
    public final void clearUnit(int slot)
    {
        if (slot == 2)
        {
            if (secondUnit != null)
            {
                secondUnit.image = null;
                secondUnit = null;
            }
        }
        else
        {
            if (slot == 3)
            {
                if (thirdUnit != null)
                {
                    thirdUnit.image = null;
                    thirdUnit = null;
                }
            }
        }
    }

    /**
     * Sets the lead's action to the given direction or standing frame when a lead exists.
     */
    private void applyMode(int mode)
    {
        if (firstUnit != null)
            this.firstUnit.setAction(mode);
    }

    /**
     * Advances each present sprite's animation, then steps the lead if a move is pending; nothing
     * runs while mode is -1.
     */
    private void updateUnits()
    {
        if (mode == -1)
            return;

        this.firstUnit.update();

        if (this.secondUnit != null)
            this.secondUnit.update();
        if (this.thirdUnit != null)
            this.thirdUnit.update();

        if (pending && this.firstUnit != null)
            stepLeadUnit();
    }

    /**
     * One frame of movement: the overlay follows the lead, sprites animate and the lead steps, and
     * then checkMoveEnd runs. Because of this order, a step blocked via hitFlag becomes a stop
     * within the same call.
     */
    public final void update()
    {
        // The overlay takes the lead's position as it stands before this update's step.
        if (active && overlay != null)
        {
            overlay.setPosition(firstUnit.x, firstUnit.y);
            overlay.update();
        }

        updateUnits();

        checkMoveEnd();
    }

    /**
     * Steers a follower toward the unit ahead while the lead moves left (mode 2). It first closes
     * any vertical gap one moveStep at a time, facing down (0) or up (1). Once the rows match, it
     * walks left facing 2 while it is more than DeviceConfig.sceneId to the right and hardCheck is
     * true. With hardCheck false it never moves along x here and only turns to face 2 once that
     * gap is at least sceneId.
     */
    private void followRight(Sprite followed, Sprite follower, boolean hardCheck)
    {
        if (follower.y < followed.y)
        {
            if (follower.action != 0)
                follower.setAction(0);
            follower.moveBy(0, DeviceConfig.moveStep);
        }
        else if (follower.y > followed.y)
        {
            if (follower.action != 1)
                follower.setAction(1);
            follower.moveBy(0, -DeviceConfig.moveStep);
        }
        else
        {
            // offsetX appears on both sides, so this is follower.x > followed.x + sceneId. With
            // sceneId 16 and the unit ahead at x 100, a follower at 120 moves left, while one at
            // 110 stays.
            if (follower.x + owner.scene.map.offsetX > followed.x + owner.scene.map.offsetX + DeviceConfig.sceneId && hardCheck)
            {
                if (follower.action != 2)
                    follower.setAction(2);
                follower.moveBy(-DeviceConfig.moveStep, 0);
            }
            else
            {
                if (followed.x <= follower.x - DeviceConfig.sceneId)
                {
                    if (follower.action != 2)
                        follower.setAction(2);
                }
            }
        }
    }

    /**
     * Mirror of followRight for a lead moving right (mode 3). After the rows match, the follower
     * walks right facing 3 while it is more than sceneId to the left. With hardCheck false it only
     * turns to face 3 once the gap reaches sceneId.
     */
    private void followLeft(Sprite followed, Sprite follower, boolean hardCheck)
    {
        if (follower.y < followed.y)
        {
            if (follower.action != 0)
                follower.setAction(0);
            follower.moveBy(0, DeviceConfig.moveStep);
        }
        else if (follower.y > followed.y)
        {
            if (follower.action != 1)
                follower.setAction(1);
            follower.moveBy(0, -DeviceConfig.moveStep);
        }
        else
        {
            // offsetX cancels out, leaving follower.x < followed.x - sceneId. With sceneId 16 and
            // the unit ahead at 100, a follower at 80 moves right, while one at 90 stays.
            if (follower.x + owner.scene.map.offsetX < followed.x - DeviceConfig.sceneId + owner.scene.map.offsetX && hardCheck)
            {
                if (follower.action != 3)
                    follower.setAction(3);
                follower.moveBy(DeviceConfig.moveStep, 0);
            }
            else
            {
                if (followed.x >= follower.x + DeviceConfig.sceneId)
                {
                    if (follower.action != 3)
                        follower.setAction(3);
                }
            }
        }
    }

    /**
     * Used while the lead moves up (mode 1). The follower first lines up on x, one moveStep per
     * call, facing right (3) or left (2). Only when x matches does it climb, facing 1, while it is
     * more than sceneId below the unit ahead and flag is true. With flag false it does not move
     * along y and only turns to face 1 once the gap is at least sceneId.
     */
    private void followDown(Sprite followed, Sprite unit, boolean flag)
    {
        if (unit.x < followed.x)
        {
            unit.moveBy(DeviceConfig.moveStep, 0);

            if (unit.action != 3)
            {
                unit.setAction(3);
                return;
            }
        }
        else if (unit.x > followed.x)
        {
            unit.moveBy(-DeviceConfig.moveStep, 0);

            if (unit.action != 2)
            {
                unit.setAction(2);
                return;
            }
        }
        else
        {
            // offsetY is on both sides, so the test is unit.y > followed.y + sceneId.
            if (unit.y + owner.scene.map.offsetY > followed.y + DeviceConfig.sceneId + owner.scene.map.offsetY && flag)
            {
                if (unit.action != 1)
                    unit.setAction(1);
                unit.moveBy(0, -DeviceConfig.moveStep);
            }
            else
            {
                if (followed.y <= unit.y - DeviceConfig.sceneId)
                {
                    if (unit.action != 1)
                        unit.setAction(1);
                }
            }
        }
    }

    /**
     * Used while the lead moves down (mode 0), mirroring followDown: it lines up on x, then
     * descends facing 0 while more than sceneId above the unit ahead. It reads no instance state
     * and adds no map offsets, so it can be static.
     */
    private static void followUp(Sprite followed, Sprite unit, boolean flag)
    {
        if (unit.x < followed.x)
        {
            unit.moveBy(DeviceConfig.moveStep, 0);

            if (unit.action != 3)
            {
                unit.setAction(3);
                return;
            }
        }
        else if (unit.x > followed.x)
        {
            unit.moveBy(-DeviceConfig.moveStep, 0);

            if (unit.action != 2)
            {
                unit.setAction(2);
                return;
            }
        }
        else
        {
            // With sceneId 16 and the unit ahead at y 100, a unit at 80 descends when flag is true
            // (80 < 84), while one at 90 only holds its facing.
            if (unit.y < followed.y - DeviceConfig.sceneId && flag)
            {
                if (unit.action != 0)
                    unit.setAction(0);
                unit.moveBy(0, DeviceConfig.moveStep);
            }
            else
            {
                if (followed.y >= unit.y + DeviceConfig.sceneId)
                {
                    if (unit.action != 0)
                        unit.setAction(0);
                }
            }
        }
    }

    // Moves the lead unit one step in the current direction, scrolling the camera near the screen centre
    private void stepLeadUnit()
    {
        // Nothing moves while DeviceConfig.isRunning is set; the walk stays pending and is retried
        // on the next update.
        if (DeviceConfig.isRunning)
            return;

        if (this.firstUnit == null)
            return;

        // Each step attempt clears selections in the battle, dialog and menu layers and the effect
        // highlights, so none of them outlives a step.
        if (owner.scene.battleLayer != null)
            owner.scene.battleLayer.clearSelection();
        if (owner.scene.dialogLayer != null)
            owner.scene.dialogLayer.clearSelection();
        if (owner.scene.menuLayer != null)
            owner.scene.menuLayer.clearSelection();
        if (owner.scene.effectLayer != null)
            owner.scene.effectLayer.clearHighlights();

        // Reset so that only a block found in this step ends the walk.
        hitFlag = false;

        switch (mode)
        {
            case 0:
                // While the overlay is active, only the screen edge limits it and the tile map is
                // not tested. Otherwise the lead's box from lowerBoxes[variant] is tested: entries
                // 0 and 1 are added to the lead's position and converted to map space, and entries
                // 2 and 3 are passed unchanged.
                if (active && overlay != null)
                {
                    // The overlay stops once its y passes screenHeight.
                    if (overlay.y > DeviceConfig.screenHeight)
                    {
                        triggered = true;
                        hitFlag = true;
                        return;
                    }
                }
                else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.lowerBoxes[variant][0] - owner.scene.map.offsetX,
                        firstUnit.y + DeviceConfig.lowerBoxes[variant][1] - owner.scene.map.offsetY, DeviceConfig.lowerBoxes[variant][2], DeviceConfig.lowerBoxes[variant][3]))
                {
                    triggered = true;
                    hitFlag = true;

                    return;
                }

                // A hit on a scene layer blocks the step without raising hitFlag or triggered. The
                // walk stays pending and is tried again every update.
                if (owner.scene.hitAnyLayer(DeviceConfig.lowerBoxes[variant]))
                    return;

                // Past the vertical centre, shifted by baseOffset, the camera scrolls instead of
                // the lead moving, as long as the map's bottom edge is below the screen. With
                // screenHeight 320 and pixelHeight 640, offsetY -300 gives 340 > 320 and scrolls;
                // offsetY -320 gives 320, so the lead walks on toward the edge.
                if (firstUnit.y + baseOffset > DeviceConfig.screenHeight / 2)
                    if (owner.scene.map.offsetY + owner.scene.map.pixelHeight > DeviceConfig.screenHeight)
                    {
                        // Scrolling the map and every layer by one step keeps the lead fixed on
                        // screen while the world moves under it.
                        owner.scene.map.scrollY(-DeviceConfig.moveStep);
                        owner.scene.shiftLayersY(-DeviceConfig.moveStep);

                        if (secondUnit != null)
                        {
                            // While scrolling, followUp only lines followers up on x. The extra
                            // step up shifts each follower with the scroll until it is sceneId
                            // above the unit ahead; after that it stays put on screen and so moves
                            // with the lead relative to the map.
                            followUp(firstUnit, secondUnit, false);

                            if (secondUnit.y > firstUnit.y - DeviceConfig.sceneId)
                                secondUnit.moveBy(0, -DeviceConfig.moveStep);
                        }

                        if (thirdUnit != null)
                        {
                            followUp(secondUnit, thirdUnit, false);

                            if (thirdUnit.y > secondUnit.y - DeviceConfig.sceneId)
                                thirdUnit.moveBy(0, -DeviceConfig.moveStep);
                        }
                    }
                    else
                    {
                        // The map cannot scroll further, so the lead walks down and the followers
                        // close in with flag set.
                        firstUnit.moveBy(0, DeviceConfig.moveStep);

                        if (secondUnit != null)
                            followUp(firstUnit, secondUnit, true);
                        if (thirdUnit != null)
                            followUp(secondUnit, thirdUnit, true);
                    }
                else
                {
                    // Above the centre line the lead itself walks down.
                    firstUnit.moveBy(0, DeviceConfig.moveStep);

                    if (secondUnit != null)
                        followUp(firstUnit, secondUnit, true);
                    if (thirdUnit != null)
                        followUp(secondUnit, thirdUnit, true);
                }
                break;
            case 1:
                if (active && overlay != null)
                {
                    // The test treats overlay y as its bottom edge: y minus the height below 0
                    // means the top has left the screen.
                    if (overlay.y - overlay.getHeight() < 0)
                    {
                        triggered = true;
                        hitFlag = true;

                        return;
                    }
                }
                else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.upperBoxes[variant][0] - owner.scene.map.offsetX,
                        firstUnit.y + DeviceConfig.upperBoxes[variant][1] - owner.scene.map.offsetY, DeviceConfig.upperBoxes[variant][2], DeviceConfig.upperBoxes[variant][3]))
                {
                    triggered = true;
                    hitFlag = true;

                    return;
                }

                if (owner.scene.hitAnyLayer(DeviceConfig.upperBoxes[variant]))
                    return;

                // The camera scrolls down only while at least one full step of map is hidden
                // above. With moveStep 4, offsetY -4 scrolls to 0, and the next step moves the
                // lead instead.
                if (firstUnit.y + baseOffset < DeviceConfig.screenHeight / 2)
                    if (owner.scene.map.offsetY <= -DeviceConfig.moveStep)
                    {
                        owner.scene.map.scrollY(DeviceConfig.moveStep);
                        owner.scene.shiftLayersY(DeviceConfig.moveStep);

                        if (secondUnit != null)
                        {
                            // Mirror of the downward case: each follower is pushed down with the
                            // scroll until it is sceneId below the unit ahead.
                            followDown(firstUnit, secondUnit, false);

                            if (secondUnit.y < firstUnit.y + DeviceConfig.sceneId)
                                secondUnit.moveBy(0, DeviceConfig.moveStep);
                        }
                        if (thirdUnit != null)
                        {
                            followDown(secondUnit, thirdUnit, false);

                            if (thirdUnit.y < secondUnit.y + DeviceConfig.sceneId)
                                thirdUnit.moveBy(0, DeviceConfig.moveStep);
                        }
                    }
                    else
                    {
                        firstUnit.moveBy(0, -DeviceConfig.moveStep);

                        if (secondUnit != null)
                            followDown(firstUnit, secondUnit, true);
                        if (thirdUnit != null)
                            followDown(secondUnit, thirdUnit, true);
                    }
                else
                {
                    firstUnit.moveBy(0, -DeviceConfig.moveStep);

                    if (secondUnit != null)
                        followDown(firstUnit, secondUnit, true);
                    if (thirdUnit != null)
                        followDown(secondUnit, thirdUnit, true);
                }

                break;
            case 2:
                if (active && overlay != null)
                {
                    // The overlay's x is treated as its horizontal centre, so it stops when its
                    // left half would cross x 0.
                    if (overlay.x - (overlay.getWidth() >> 1) < 0)
                    {
                        triggered = true;
                        hitFlag = true;

                        return;
                    }
                }
                else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.leftBoxes[variant][0] - owner.scene.map.offsetX,
                        firstUnit.y + DeviceConfig.leftBoxes[variant][1] - owner.scene.map.offsetY, DeviceConfig.leftBoxes[variant][2], DeviceConfig.leftBoxes[variant][3]))
                {
                    triggered = true;
                    hitFlag = true;

                    return;
                }

                if (owner.scene.hitAnyLayer(DeviceConfig.leftBoxes[variant]))
                    return;

                // The horizontal centre tests do not add baseOffset. The map scrolls right while
                // at least one step of it is hidden to the left.
                if (firstUnit.x < DeviceConfig.screenWidth / 2)
                    if (owner.scene.map.offsetX <= -DeviceConfig.moveStep)
                    {
                        owner.scene.map.scrollX(DeviceConfig.moveStep);
                        owner.scene.shiftLayersX(DeviceConfig.moveStep);

                        if (secondUnit != null)
                        {
                            // Followers trail to the right of the unit ahead; the extra step right
                            // carries each with the scroll until it is sceneId behind.
                            followRight(firstUnit, secondUnit, false);

                            if (secondUnit.x < firstUnit.x + DeviceConfig.sceneId)
                                secondUnit.moveBy(DeviceConfig.moveStep, 0);
                        }
                        if (thirdUnit != null)
                        {
                            followRight(secondUnit, thirdUnit, false);

                            if (thirdUnit.x < secondUnit.x + DeviceConfig.sceneId)
                                thirdUnit.moveBy(DeviceConfig.moveStep, 0);
                        }
                    }
                    else
                    {
                        firstUnit.moveBy(-DeviceConfig.moveStep, 0);

                        if (secondUnit != null)
                            followRight(firstUnit, secondUnit, true);
                        if (thirdUnit != null)
                            followRight(secondUnit, thirdUnit, true);
                    }
                else
                {
                    firstUnit.moveBy(-DeviceConfig.moveStep, 0);

                    if (secondUnit != null)
                        followRight(firstUnit, secondUnit, true);
                    if (thirdUnit != null)
                        followRight(secondUnit, thirdUnit, true);
                }

                break;
            case 3:
                if (active && overlay != null)
                {
                    // Right edge test with x as the centre: an overlay 32 wide at x 230 on a
                    // screen 240 wide gives 230 + 16 = 246 > 240, so it stops.
                    if (overlay.x + (overlay.getWidth() >> 1) > DeviceConfig.screenWidth)
                    {
                        triggered = true;
                        hitFlag = true;

                        return;
                    }
                }
                else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.rightBoxes[variant][0] - owner.scene.map.offsetX,
                        firstUnit.y + DeviceConfig.rightBoxes[variant][1] - owner.scene.map.offsetY, DeviceConfig.rightBoxes[variant][2], DeviceConfig.rightBoxes[variant][3]))
                {
                    triggered = true;
                    hitFlag = true;

                    return;
                }

                if (owner.scene.hitAnyLayer(DeviceConfig.rightBoxes[variant]))
                    return;

                // Scrolls left while the map's right edge lies beyond the screen's right edge.
                if (firstUnit.x > DeviceConfig.screenWidth / 2)
                    if (owner.scene.map.offsetX + owner.scene.map.pixelWidth > DeviceConfig.screenWidth)
                    {
                        owner.scene.map.scrollX(-DeviceConfig.moveStep);
                        owner.scene.shiftLayersX(-DeviceConfig.moveStep);

                        if (secondUnit != null)
                        {
                            // Followers trail to the left; the extra step left carries each with
                            // the scroll until it is sceneId behind.
                            followLeft(firstUnit, secondUnit, false);

                            if (secondUnit.x > firstUnit.x - DeviceConfig.sceneId)
                                secondUnit.moveBy(-DeviceConfig.moveStep, 0);
                        }

                        if (thirdUnit != null)
                        {
                            followLeft(secondUnit, thirdUnit, false);

                            if (thirdUnit.x > secondUnit.x - DeviceConfig.sceneId)
                                thirdUnit.moveBy(-DeviceConfig.moveStep, 0);
                        }
                    }
                    else
                    {
                        firstUnit.moveBy(DeviceConfig.moveStep, 0);

                        if (secondUnit != null)
                            followLeft(firstUnit, secondUnit, true);
                        if (thirdUnit != null)
                            followLeft(secondUnit, thirdUnit, true);
                    }
                else
                {
                    firstUnit.moveBy(DeviceConfig.moveStep, 0);

                    if (secondUnit != null)
                        followLeft(firstUnit, secondUnit, true);
                    if (thirdUnit != null)
                        followLeft(secondUnit, thirdUnit, true);
                }

                break;
        }
    }

    /**
     * Maps direction keys to a pending walk: up or 2 gives mode 1, down or 8 mode 0, left or 4
     * mode 2, right or 6 mode 3, and key 9 toggles the overlay. Other codes do nothing. Setting
     * mode only records the direction; checkMoveEnd applies it to the lead's action on the next
     * update.
     */
    public final void handleKeyPress(int code)
    {
        if (disabled)
            return;

        if (code != DeviceConfig.keyUp && code != DeviceConfig.keyNum2)
            if (code != DeviceConfig.keyDown && code != DeviceConfig.keyNum8)
                if (code != DeviceConfig.keyLeft && code != DeviceConfig.keyNum4)
                    if (code != DeviceConfig.keyRight && code != DeviceConfig.keyNum6)
                    {
                        if (code == DeviceConfig.keyNum9)
                        {
                            // Key 9 needs menuEnabled and no showLabelA already raised.
                            if (!owner.menuEnabled)
                                return;

                            if (owner.scene.showLabelA)
                                return;

                            // When this holds, the press only raises showLabelA, and the toggle
                            // waits for a later press.
                            if (!owner.lastOptionHidden && DeviceConfig.flagI && !owner.scene.showLabelA && CurrentState.current > DeviceConfig.valueV)
                            {
                                owner.scene.showLabelA = true;
                                return;
                            }

                            // Leaving the overlay form requires isPathClear, so a press where any
                            // row 1 box touches the map or a layer leaves it active.
                            if (active)
                            {
                                if (isPathClear())
                                {
                                    active = false;
                                    setActive(active);
                                }
                            }
                            else
                            {
                                active = true;
                                setActive(active);
                            }
                        }
                    }
                    else
                    {
                        // A press in the direction already held only keeps the walk pending.
                        pending = true;

                        if (mode != 3)
                        {
                            mode = 3;
                            return;
                        }
                    }
                else
                {
                    pending = true;

                    if (mode != 2)
                    {
                        mode = 2;
                    }

                    return;
                }
            else
            {
                pending = true;

                if (mode != 0)
                {
                    mode = 0;
                }

                return;
            }
        else
        {
            pending = true;

            if (mode != 1)
            {
                mode = 1;
            }

            return;
        }
    }

    /**
     * True only when none of the four row 1 boxes (right, left, lower, upper) touches the map or,
     * through hitAnyLayerCheck, a scene layer; the first hit found ends the chain. Row 1 is used
     * whatever variant currently holds.
     */
    private boolean isPathClear()
    {
        boolean clear = true;

        if (owner.scene.map.collides(firstUnit.x + DeviceConfig.rightBoxes[1][0] - owner.scene.map.offsetX,
                firstUnit.y + DeviceConfig.rightBoxes[1][1] - owner.scene.map.offsetY, DeviceConfig.rightBoxes[1][2], DeviceConfig.rightBoxes[1][3]))
        {
            clear = false;
        }
        else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.leftBoxes[1][0] - owner.scene.map.offsetX,
                firstUnit.y + DeviceConfig.leftBoxes[1][1] - owner.scene.map.offsetY, DeviceConfig.leftBoxes[1][2], DeviceConfig.leftBoxes[1][3]))
        {
            clear = false;
        }
        else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.lowerBoxes[1][0] - owner.scene.map.offsetX,
                firstUnit.y + DeviceConfig.lowerBoxes[1][1] - owner.scene.map.offsetY, DeviceConfig.lowerBoxes[1][2], DeviceConfig.lowerBoxes[1][3]))
        {
            clear = false;
        }
        else if (owner.scene.map.collides(firstUnit.x + DeviceConfig.upperBoxes[1][0] - owner.scene.map.offsetX,
                firstUnit.y + DeviceConfig.upperBoxes[1][1] - owner.scene.map.offsetY, DeviceConfig.upperBoxes[1][2], DeviceConfig.upperBoxes[1][3]))
        {
            clear = false;
        }
        else if (owner.scene.hitAnyLayerCheck(DeviceConfig.rightBoxes[1]))
        {
            clear = false;
        }
        else if (owner.scene.hitAnyLayerCheck(DeviceConfig.leftBoxes[1]))
        {
            clear = false;
        }
        else if (owner.scene.hitAnyLayerCheck(DeviceConfig.lowerBoxes[1]))
        {
            clear = false;
        }
        else if (owner.scene.hitAnyLayerCheck(DeviceConfig.upperBoxes[1]))
        {
            clear = false;
        }

        return clear;
    }

    /**
     * Any direction code (an arrow, or 2, 4, 6, 8) raises triggered, so checkMoveEnd ends the walk
     * on the next update; other codes are ignored.
     */
    public final void handleKeyHeld(int code)
    {
        if (disabled)
            return;

        if ((code == DeviceConfig.keyUp || code == DeviceConfig.keyDown || code == DeviceConfig.keyLeft || code == DeviceConfig.keyRight || code == DeviceConfig.keyNum2 || code == DeviceConfig.keyNum4 || code == DeviceConfig.keyNum6 || code == DeviceConfig.keyNum8) &&
                !triggered)
            triggered = true;
    }

    /**
     * Touch counterpart of handleKeyPress. Regions are tested in order: indexZero (mode 1),
     * indexOne (mode 0), indexTwo (mode 2), indexThree (mode 3) and indexFive (overlay toggle,
     * gated like key 9). The first region containing the point decides.
     */
    public final void handleTouch(int x, int y)
    {
        if (disabled)
            return;

        if (DrawUtil.inRegion(x, y, DeviceConfig.indexZero, true))
        {
            pending = true;

            if (mode != 1)
            {
                mode = 1;
            }

            return;
        }

        if (DrawUtil.inRegion(x, y, DeviceConfig.indexOne, true))
        {
            pending = true;

            if (mode != 0)
            {
                mode = 0;
            }

            return;
        }

        if (DrawUtil.inRegion(x, y, DeviceConfig.indexTwo, true))
        {
            pending = true;

            if (mode != 2)
            {
                mode = 2;
            }

            return;
        }

        if (DrawUtil.inRegion(x, y, DeviceConfig.indexThree, true))
        {
            pending = true;

            if (mode != 3)
            {
                mode = 3;
            }

            return;
        }

        if (DrawUtil.inRegion(x, y, DeviceConfig.indexFive, true))
        {
            if (!owner.menuEnabled)
                return;

            if (owner.scene.showLabelA)
                return;

            if (!owner.lastOptionHidden && DeviceConfig.flagI && !owner.scene.showLabelA && CurrentState.current > DeviceConfig.valueV)
            {
                owner.scene.showLabelA = true;
                return;
            }

            if (active)
            {
                if (isPathClear())
                {
                    active = false;
                    setActive(active);
                }
            }
            else
            {
                active = true;
                setActive(active);
            }
        }
    }

    /**
     * Any non-negative code raises triggered to stop the walk; negative codes are ignored.
     */
    public final void handleTap(int code)
    {
        if (disabled)
            return;

        if (code >= 0 && !triggered)
            triggered = true;
    }

    /**
     * Runs after the step each update and does nothing while a scene dialog is open. It first
     * makes the lead's action match mode, then on a stop request or a blocked step clears pending
     * and turns mode into the standing frame. Followers switch at once, while the lead picks it up
     * through the action check next update: mode 2 blocked becomes 6, and next time action 2
     * differs from 6, so applyMode sets 6.
     */
    private void checkMoveEnd()
    {
        if (owner.scene.dialog != null)
            return;

        if (this.firstUnit == null)
            return;

        // A direction change resets triggered, so a stop request from before the change is dropped
        // and the new walk starts.
        if (this.firstUnit.action != mode)
        {
            triggered = false;

            applyMode(mode);

            // The overlay's action stays mode plus offset; mode 3 with offset 8 gives 11.
            if (active && overlay != null)
                overlay.setAction(mode + offset);
        }

        if (triggered || hitFlag)
        {
            pending = false;

            triggered = false;

            // walking directions 0..3 map to their standing frames 4..7
            switch (mode)
            {
                case 0:
                    mode = 4;
                    break;
                case 1:
                    mode = 5;
                    break;
                case 2:
                    mode = 6;
                    break;
                case 3:
                    mode = 7;
                    break;
            }

            if (secondUnit != null)
                setFinishedFrame(secondUnit);
            if (thirdUnit != null)
                setFinishedFrame(thirdUnit);
        }
    }

    /**
     * Ends a walk at once from outside: converts a walking mode 0 to 3 into its standing frame 4
     * to 7 and applies it to the lead and each follower. pending is left as is, but with mode 4 to
     * 7 the switch in stepLeadUnit matches no case, so nothing moves.
     */
    public final void finishMove()
    {
        switch (mode)
        {
            case 0:
                mode = 4;
                break;
            case 1:
                mode = 5;
                break;
            case 2:
                mode = 6;
                break;
            case 3:
                mode = 7;
                break;
        }

        // Unlike in checkMoveEnd, the lead's frame changes in this call rather than on the next
        // update; a mode already at 4 to 7 is applied unchanged.
        this.firstUnit.setAction(mode);

        if (secondUnit != null)
            setFinishedFrame(secondUnit);
        if (thirdUnit != null)
            setFinishedFrame(thirdUnit);
    }

    /**
     * Adds 4 to a walking action 0 to 3. Any other action, including a standing frame, is left
     * alone, so calling it twice gives the same result.
     */
    private static void setFinishedFrame(Sprite unit)
    {
        switch (unit.action)
        {
            case 0:
                unit.setAction(4);
                break;
            case 1:
                unit.setAction(5);
                break;
            case 2:
                unit.setAction(6);
                break;
            case 3:
                unit.setAction(7);
                break;
        }
    }

    /**
     * Drops the sprite images and every reference the controller holds. update reads owner and
     * firstUnit, so it is not meant to run after this.
     */
    public final void dispose()
    {
        if (firstUnit != null)
        {
            firstUnit.image = null;
            firstUnit = null;
        }

        if (secondUnit != null)
        {
            secondUnit.image = null;
            secondUnit = null;
        }

        if (thirdUnit != null)
        {
            thirdUnit.image = null;
            thirdUnit = null;
        }

        if (owner != null)
            owner = null;

        if (overlay != null)
        {
            overlay.image = null;
            overlay = null;
        }
    }
}
