/*
 * Serves as the abstract base of a map scene: it owns optional layers that subclasses create
 * through the init methods and that releaseAll frees, and it drives every frame from render.
 * loadStage frees the old stage, runs the initScene, enter and buildScene hooks, then loads the
 * map and the shared images. Each frame, render draws the map, runs tick and the highlight pass,
 * then the modal interactions chosen by the boolean flags that handleKey and handlePointer set and
 * route input through in a fixed priority. drawOverlays draws layer entities in order of their y
 * keys, and scene changes are requested by writing game.nextState.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply the five hooks; everything else is final and shared, so a subclass changes
 * behaviour only through the hooks and the public fields.
 */
public abstract class Scene
{
  /**
   * Copied into game.pendingSelection when the first prompt option is confirmed while a selection
   * is already pending.
   */
  public int selection;
  public GameScreen2 game;
  public Drawable camera;
  public SpriteSheet spriteLayer;
  public NpcManager effectLayer;
  public SpriteList textLayer;
  public UpgradeScreen menuLayer;
  public LocationMenu battleLayer;
  public RouteMenu dialogLayer;
  private SpriteGroup hud;
  private TiledLayer overlay;
  public SpriteLayer cutscene;
  public NpcLayer conversation;
  public Dialog dialog;
  public DialogBox target;
  private ScrollMenu menu;
  public MessageBox cursor;
  public Task timer;
  /**
   * battleIndex, dialogIndex and menuIndex hold the item highlighted by updateLayerSelection, or
   * -1 when none is; the draw methods cancel their mode on -1.
   */
  private int battleIndex;
  private int dialogIndex;
  private int menuIndex;
  public boolean waitingTarget;
  public boolean promptPending;
  /**
   * Index of the NPC whose talk opened the prompt; drawPrompt uses it to send that NPC back to
   * wandering when the prompt closes.
   */
  private int savedIndex;
  public int index;
  /**
   * Set by beginSelection and cleared only by endSelection, so repeated beginSelection calls in
   * between are ignored.
   */
  private boolean indexLocked;
  public boolean battleWaiting;
  public boolean battleDone;
  public boolean battleStarted;
  public boolean dialogStarted;
  public boolean actionPending;
  public boolean exitRequested;
  public boolean optionsRequested;
  public boolean loadPending;
  public boolean restartFlag;
  public boolean loadRequested;
  private int loadX;
  private int loadY;
  public boolean blackout;
  private boolean promptConfirmed;
  private boolean promptDone;
  public boolean transition;
  /**
   * Counts the frames of the transition flash; render resets it to 0 after the seventh frame.
   */
  private byte fadeFrame;
  /**
   * Picks which 15-pixel strip of the name banner shows; strip n starts at image row n*15.
   */
  public int titleSlide;
  public TileMap map;
  public int spawnX;
  public int spawnY;
  public Image background;
  public Sprite playerSprite;
  public Image bottomBar;
  public Image bottomRightBar;
  private Image nameBanner;
  private int stageId;
  private String mapName;
  private String tileName;
  public int mapWidth;
  public int mapHeight;
  private int scrollX;
  private int scrollY;
  private int scrollW;
  private String musicName;
  /**
   * animFrame and animTick are one counter pair shared by every drawAnimFrame call, whatever image
   * is drawn.
   */
  private int animFrame;
  private int animTick;
  public boolean inBattleView;
  /**
   * render reads only entries 1 and 2, for showLabelA and showLabelB, so a shorter array fails
   * there when a label is shown.
   */
  private String[] labels;
  public boolean showLabelA;
  public boolean showLabelB;
  
  public final void setLabels(String[] labelsRaw)
  {
    // Copies into a new array, so later writes to the caller's array do not change what render
    // shows; a null argument throws here.
    labels = new String[labelsRaw.length];
    for (int i = 0; i < labels.length; i++) labels[i] = labelsRaw[i];
  }
  
  public abstract void enter();
  
  public abstract void tick();
  
  public abstract void buildScene();
  
  public abstract boolean isFinished();
  
  public abstract void initScene();
  
  public Scene(GameScreen2 g)
  {
    game = g;
  }
  
  /**
   * Releases every layer through its own release method, which also nulls the field, then drops
   * the images, names and labels. After this call loadStage must recreate anything render touches
   * without a null check, such as map, bottomBar and nameBanner.
   */
  public final void releaseAll()
  {
    releaseSpriteLayer();
    releaseEffectLayer();
    releaseTextLayer();
    releaseMenuLayer();
    releaseBattleLayer();
    releaseDialogLayer();
    releaseHud();
    releaseOverlay();
    releaseCutscene();
    releaseConversation();
    closeDialog();
    releaseCursor();
    if (timer != null) timer = null;
    if (map != null)
    {
      map.release();
      map = null;
    }
    if (playerSprite != null)
    {
      // The sprite's image reference is cleared before the sprite itself is dropped.
      playerSprite.image = null;
      playerSprite = null;
    }
    if (bottomBar != null) bottomBar = null;
    if (bottomRightBar != null) bottomRightBar = null;
    if (cursor != null) cursor = null;
    if (menu != null) menu = null;
    if (background != null) background = null;
    if (mapName != null) mapName = null;
    if (tileName != null) tileName = null;
    if (musicName != null) musicName = null;
    if (labels != null)
    {
      for (int i = 0; i < labels.length; i++) labels[i] = null;
      labels = null;
    }
    if (nameBanner != null) nameBanner = null;
  }
  
  public final void initSpriteLayer(int[][] ids, String file)
  {
    // An existing layer is reused and loaded again with the new data rather than replaced.
    if (spriteLayer == null) spriteLayer = new SpriteSheet(this);
    spriteLayer.load(ids, file);
  }
  
  public final void releaseSpriteLayer()
  {
    if (spriteLayer != null)
    {
      spriteLayer.release();
      spriteLayer = null;
    }
  }
  
  public final void initEffectLayer(int[][] info)
  {
    if (effectLayer == null) effectLayer = new NpcManager(this);
    effectLayer.loadNpcs(info);
  }
  
  public final void releaseEffectLayer()
  {
    if (effectLayer != null)
    {
      effectLayer.release();
      effectLayer = null;
    }
  }
  
  public final void initTextLayer(int[][] ids, String file)
  {
    if (textLayer == null) textLayer = new SpriteList(this);
    textLayer.load(ids, file);
  }
  
  public final void releaseTextLayer()
  {
    if (textLayer != null)
    {
      textLayer.release();
      textLayer = null;
    }
  }
  
  public final void initMenuLayer(int[][] ids, String file)
  {
    // Unlike the other init methods, this always builds a new UpgradeScreen and replaces any
    // existing one without calling its release.
    menuLayer = new UpgradeScreen(this);
    menuLayer.load(ids, file);
  }
  
  public final void releaseMenuLayer()
  {
    if (menuLayer != null)
    {
      menuLayer.release();
      menuLayer = null;
    }
  }
  
  public final void initBattleLayer(int[][] ids, int[][] positions, int[] actions, String file)
  {
    if (battleLayer == null) battleLayer = new LocationMenu(this);
    battleLayer.load(ids, positions, file, actions);
  }
  
  public final void releaseBattleLayer()
  {
    if (battleLayer != null)
    {
      battleLayer.release();
      battleLayer = null;
    }
  }
  
  public final void initDialogLayer(int[][] ids, int[][] positions, int[] actions, String file, String texts)
  {
    if (dialogLayer == null) dialogLayer = new RouteMenu(this);
    dialogLayer.load(ids, positions, file, texts, actions);
  }
  
  public final void releaseDialogLayer()
  {
    if (dialogLayer != null)
    {
      dialogLayer.release();
      dialogLayer = null;
    }
  }
  
  public final void releaseHud()
  {
    if (hud != null)
    {
      hud.release();
      hud = null;
    }
  }
  
  public final void releaseOverlay()
  {
    if (overlay != null)
    {
      overlay.release();
      overlay = null;
    }
  }
  
  public final void initCutscene(int[][] ids, int[] frames, String file)
  {
    // Loads only when no cutscene exists, so a second call with other ids does nothing until
    // releaseCutscene has run.
    if (cutscene == null)
    {
      cutscene = new SpriteLayer(this);
      cutscene.load(ids, frames, file);
    }
  }
  
  public final void releaseCutscene()
  {
    if (cutscene != null)
    {
      cutscene.release();
      cutscene = null;
    }
  }
  
  public final void initConversation(int[][] ids)
  {
    if (conversation == null)
    {
      conversation = new NpcLayer(this);
      conversation.loadNpcs(ids);
    }
  }
  
  public final void setConversationFlags(int[][] npcs, boolean[][] flags)
  {
    // Requires initConversation to have run first; with no conversation layer this throws.
    conversation.setFrames(npcs, flags);
  }
  
  public final void releaseConversation()
  {
    if (conversation != null)
    {
      conversation.clear();
      conversation = null;
    }
  }
  
  /**
   * Does nothing while a dialog is open. Setting DeviceConfig.isRunning makes render skip tick,
   * the highlight pass, the bottom bars and all modal drawing until closeDialog clears it.
   */
  public final void openDialog(boolean autoPlay)
  {
    if (dialog == null)
    {
      // Finishes any movement in progress before the dialog begins.
      game.party.finishMove();
      DeviceConfig.isRunning = true;
      dialog = new Dialog(this);
      dialog.start(autoPlay);
    }
  }
  
  public final void closeDialog()
  {
    if (dialog != null)
    {
      dialog.close();
      dialog = null;
      DeviceConfig.isRunning = false;
      // Asks the game to repaint everything, since the dialog no longer covers the screen.
      game.repaintAll = true;
    }
  }
  
  /**
   * Every layer is asked even after one reports a hit, so each layer's tryHit, checkHit or
   * checkInteract call still runs. The layers are read through game.scene, the scene the game
   * currently holds, not through this object.
   */
  public final boolean hitAnyLayer(int[] point)
  {
    boolean hit = false;
    if (game.scene.menuLayer != null) if (game.scene.menuLayer.tryHit(point)) hit = true;
    if (game.scene.battleLayer != null) if (game.scene.battleLayer.checkHit(point)) hit = true;
    if (game.scene.dialogLayer != null) if (game.scene.dialogLayer.checkHit(point)) hit = true;
    if (game.scene.effectLayer != null) if (game.scene.effectLayer.checkInteract(point)) hit = true;
    return hit;
  }
  
  /**
   * Same sweep as hitAnyLayer but through the query methods isHit, hasHit and hasCollision.
   */
  public final boolean hitAnyLayerCheck(int[] point)
  {
    boolean hit = false;
    if (game.scene.menuLayer != null) if (game.scene.menuLayer.isHit(point)) hit = true;
    if (game.scene.battleLayer != null) if (game.scene.battleLayer.hasHit(point)) hit = true;
    if (game.scene.dialogLayer != null) if (game.scene.dialogLayer.hasHit(point)) hit = true;
    if (game.scene.effectLayer != null) if (game.scene.effectLayer.hasCollision(point)) hit = true;
    return hit;
  }
  
  /**
   * Only the effect, text and conversation layers move; the sprite, menu, battle and dialog layers
   * keep their coordinates.
   */
  public final void shiftLayersY(int delta)
  {
    if (effectLayer != null) effectLayer.shiftVertically(delta);
    if (textLayer != null) textLayer.shiftY(delta);
    if (conversation != null) conversation.shiftY(delta);
  }
  
  public final void shiftLayersX(int delta)
  {
    if (effectLayer != null) effectLayer.shiftHorizontally(delta);
    if (textLayer != null) textLayer.shiftX(delta);
    if (conversation != null) conversation.shiftX(delta);
  }
  
  /**
   * For each layer not already in its modal state, records which item is highlighted and draws the
   * highlight; a layer returns -1 when none is.
   */
  public final void updateLayerSelection(Graphics g)
  {
    if ((battleLayer != null) && (!battleStarted)) battleIndex = battleLayer.drawSelected(g, background);
    if ((dialogLayer != null) && (!dialogStarted)) dialogIndex = dialogLayer.drawSelected(g, background);
    if ((menuLayer != null) && (!battleWaiting)) menuIndex = menuLayer.drawSelections(g, background);
    if ((effectLayer != null) && (!waitingTarget))
    {
      index = effectLayer.drawHighlight(g, background);
      // The else belongs to the index check: with a target present and no NPC highlighted, any
      // loaded text is cleared and the active mark dropped; with an NPC highlighted, its text is
      // loaded once when none is loaded yet.
      if (target != null) if (index != -1)
      {
        if (target.lines == null) target.update(spawnX, index);
      }
      else
      {
        if (target.lines != null) target.reset();
        if (target.active) target.active = false;
      }
    }
  }
  
  private void releaseCursor()
  {
    if (target != null)
    {
      target.reset();
      target = null;
    }
  }
  
  /**
   * Starts talking to NPC index by code rather than by key; it disables party movement and enters
   * the waitingTarget mode that drawSelection and the input handlers serve.
   */
  public final void beginSelection(int index)
  {
    if (!indexLocked)
    {
      game.party.disabled = true;
      game.party.triggered = true;
      waitingTarget = true;
      this.index = index;
      indexLocked = true;
      if ((target != null) && (target.lines == null)) target.update(spawnX, this.index);
    }
  }
  
  public final void endSelection()
  {
    if (indexLocked) indexLocked = false;
  }
  
  /**
   * While the talk box has text, the party stays disabled. When drawDialog reports the end, a box
   * marked active opens the yes/no prompt and saves the NPC index; otherwise an NPC below index
   * 100 resumes choosing directions. While the talk runs, that NPC stops and follows the player.
   * Indices of 100 or more skip the NPC updates.
   */
  public final void drawSelection(Graphics g)
  {
    if ((waitingTarget) && (target != null))
    {
      if (target.lines != null)
      {
        game.party.disabled = true;
        if (target.drawDialog(g))
        {
          target.reset();
          game.party.disabled = false;
          waitingTarget = false;
          if (target.active)
          {
            promptPending = true;
            target.active = false;
            savedIndex = index;
          }
          else if (index < 100)
          {
            effectLayer.npcs[index].needsNewDirection = true;
            effectLayer.npcs[index].followPlayer = false;
          }
        }
        else if (index < 100)
        {
          effectLayer.npcs[index].needsNewDirection = false;
          effectLayer.npcs[index].followPlayer = true;
        }
      }
      else
      {
        // No text was loaded for the target, so the mode ends at once.
        waitingTarget = false;
      }
    }
  }
  
  /**
   * battleStarted is set for every existing layer by the fire key, so the -1 check below drops the
   * mode for a layer whose highlight is empty.
   */
  public final void drawBattleLayer(Graphics g)
  {
    if (battleLayer == null) return;
    if (battleStarted)
    {
      if (battleIndex == -1)
      {
        battleStarted = false;
        return;
      }
      game.party.disabled = true;
      if (battleLayer != null) battleLayer.items[battleIndex].paintCell(g);
    }
    // actionPending is also read by drawDialogLayer; render calls this method first, so when both
    // layers exist this one clears the flag first.
    if (actionPending)
    {
      battleLayer.items[battleIndex].reset();
      actionPending = false;
      battleStarted = false;
      game.party.disabled = false;
      // Grants the reward once: size[1] is the id handed to SkillManager and size[0] the count.
      // With size {3, 12}, "12" is stacked three times and unlocked is then set so it never
      // repeats; for type 2 a full bag skips the grant and leaves the item locked.
      if (SkillManager.getType(battleLayer.items[battleIndex].size[1]) == 2)
      {
        if ((!SkillManager.isBagFull(battleLayer.items[battleIndex].size[1])) && (!battleLayer.items[battleIndex].unlocked))
        {
          for (int i = 0; i < battleLayer.items[battleIndex].size[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(battleLayer.items[battleIndex].size[1])).toString());
          battleLayer.items[battleIndex].unlocked = true;
        }
      }
      else if (!battleLayer.items[battleIndex].unlocked)
      {
        for (int i = 0; i < battleLayer.items[battleIndex].size[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(battleLayer.items[battleIndex].size[1])).toString());
        battleLayer.items[battleIndex].unlocked = true;
      }
    }
  }
  
  public final void drawDialogLayer(Graphics g)
  {
    if (dialogLayer == null) return;
    if (dialogStarted)
    {
      if (dialogIndex == -1)
      {
        dialogStarted = false;
        return;
      }
      // only the free routes are open while the content is still locked
      if ((!game.unlocked) && (DeviceConfig.flagI) && (dialogLayer.items[dialogIndex].index != DeviceConfig.hoverIndex) && (dialogLayer.items[dialogIndex].index != DeviceConfig.pressedIndex) && (dialogLayer.items[dialogIndex].index != DeviceConfig.focusIndex) && (dialogLayer.items[dialogIndex].index != DeviceConfig.lastIndex))
      {
        dialogStarted = false;
        // A locked route ends the mode and switches the game to state DeviceConfig.valueT instead
        // of opening the item.
        game.changeState(DeviceConfig.valueT, 0, 0, false);
        return;
      }
      game.party.disabled = true;
      if (dialogLayer != null) dialogLayer.items[dialogIndex].paintCell(g);
    }
    if (actionPending)
    {
      dialogLayer.items[dialogIndex].reset();
      actionPending = false;
      dialogStarted = false;
      game.party.disabled = false;
      // Same once-only grant as in drawBattleLayer, applied to the dialog item.
      if (SkillManager.getType(dialogLayer.items[dialogIndex].size[1]) == 2)
      {
        if ((!SkillManager.isBagFull(dialogLayer.items[dialogIndex].size[1])) && (!dialogLayer.items[dialogIndex].unlocked))
        {
          for (int i = 0; i < dialogLayer.items[dialogIndex].size[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(dialogLayer.items[dialogIndex].size[1])).toString());
          dialogLayer.items[dialogIndex].unlocked = true;
        }
      }
      else if (!dialogLayer.items[dialogIndex].unlocked)
      {
        for (int i = 0; i < dialogLayer.items[dialogIndex].size[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(dialogLayer.items[dialogIndex].size[1])).toString());
        dialogLayer.items[dialogIndex].unlocked = true;
      }
    }
  }
  
  /**
   * Shows a three-option menu after a talk marked active. The first option text depends on whether
   * game.pendingSelection is negative. A confirmation read here is the one set by the input
   * handlers on an earlier event, so the menu has already moved its selection by then.
   */
  private void drawPrompt(Graphics g)
  {
    if (promptPending)
    {
      if (menu == null)
      {
        game.party.disabled = true;
        menu = new ScrollMenu();
      }
      if (game.pendingSelection < 0)
      {
        String[] choices = { DeviceConfig.menuTextA[0], DeviceConfig.menuTextA[2], DeviceConfig.menuTextA[3] };
        menu.drawMenu(g, choices);
      }
      else
      {
        String[] choices = { DeviceConfig.menuTextA[1], DeviceConfig.menuTextA[2], DeviceConfig.menuTextA[3] };
        menu.drawMenu(g, choices);
      }
      // Restores the full-screen clip after the menu is drawn so later drawing in render is not
      // confined.
      g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      if (promptConfirmed)
      {
        // Option 2 closes the prompt; option 0 goes to state 8, or with a selection already
        // pending stores this scene's selection and goes to state 6; option 1 goes to state 7.
        if (menu.getSelectedIndex() == 2) promptDone = true;
        else if (menu.getSelectedIndex() == 0)
        {
          if (game.pendingSelection < 0)
          {
            game.nextState = 8;
          }
          else
          {
            game.pendingSelection = selection;
            game.awaiting = true;
            game.nextState = 6;
          }
        }
        else if (menu.getSelectedIndex() == 1)
        {
          game.awaiting = true;
          game.nextState = 7;
        }
        // Cleared so one confirmation acts once, even though the prompt may stay open.
        promptConfirmed = false;
      }
      if (promptDone)
      {
        game.party.disabled = false;
        promptPending = false;
        menu = null;
        promptDone = false;
        // Sends the NPC that opened the prompt back to choosing directions.
        effectLayer.npcs[savedIndex].needsNewDirection = true;
        effectLayer.npcs[savedIndex].followPlayer = false;
      }
    }
  }
  
  /**
   * While battleWaiting, the highlighted item is unmarked and the menu painted each frame with
   * party movement and the bottom bars off; when battleDone arrives, the mark is restored and the
   * menu reset.
   */
  private void drawMenuLayer(Graphics g)
  {
    if (menuLayer == null) return;
    if (battleWaiting)
    {
      if (menuIndex == -1)
      {
        battleWaiting = false;
        return;
      }
      inBattleView = true;
      game.party.disabled = true;
      menuLayer.selected[menuIndex] = false;
      menuLayer.paint(g);
      if (battleDone)
      {
        inBattleView = false;
        battleDone = false;
        game.party.disabled = false;
        battleWaiting = false;
        menuLayer.selected[menuIndex] = true;
        menuLayer.reset();
      }
    }
  }
  
  /**
   * While a label is shown, every key goes to the message box. Otherwise a transition swallows
   * keys, and only the first active mode in this order gets the key: prompt, talk, battle item,
   * dialog item, menu layer, dialog script, then free-roam keys.
   */
  public final void handleKey(int key)
  {
    if ((!showLabelA) && (!showLabelB))
    {
      if (transition) return;
      if (promptPending)
      {
        if ((key == DeviceConfig.keyFire) || (key == DeviceConfig.keyNum5) || (key == DeviceConfig.keySoftLeft)) promptConfirmed = true;
        else if (key == DeviceConfig.keySoftRight) promptDone = true;
        menu.onKeyPressed(key);
      }
      else if (waitingTarget)
      {
        target.onKey(key);
      }
      else if (battleStarted)
      {
        battleLayer.items[battleIndex].handleKey(key);
      }
      else if (dialogStarted)
      {
        dialogLayer.items[dialogIndex].handleKey(key);
      }
      else if (battleWaiting)
      {
        menuLayer.onKey(key);
      }
      else if (dialog != null)
      {
        if ((dialog != null) && (dialog.script != null)) dialog.script.handleKeyPress(key);
      }
      else if ((key == DeviceConfig.keyFire) || (key == DeviceConfig.keyNum5))
      {
        // The fire key arms the mode of every layer that exists at once; the draw methods then
        // drop each layer whose highlight index is -1.
        if (!game.party.pending)
        {
          if (target != null) waitingTarget = true;
          if (battleLayer != null) battleStarted = true;
          if (dialogLayer != null) dialogStarted = true;
          if (menuLayer != null) battleWaiting = true;
        }
      }
      else if (key == DeviceConfig.keySoftLeft) {
        // render turns exitRequested into state 5 and optionsRequested into state 14 on the next
        // frame.
        if (!transition) exitRequested = true;
      } else if (key == DeviceConfig.keySoftRight) {
        if ((!transition) && (DeviceConfig.flagI)) optionsRequested = true;
      } else if (key == DeviceConfig.keyNum7) {
        game.nextState = 21;
      }
    }
    else
    {
      cursor.checkKey(key);
    }
  }
  
  /**
   * Mirrors handleKey for touch: the region DeviceConfig.indexFourAlt acts as the fire key, and
   * the buttons indexSix and indexSeven and the region indexEightAlt stand for the soft keys and
   * key 7.
   */
  public final void handlePointer(int px, int py)
  {
    if ((!showLabelA) && (!showLabelB))
    {
      if (transition) return;
      if (promptPending)
      {
        // Confirmation is set before the menu handles the press, but it is acted on in drawPrompt,
        // after the press has moved the selection.
        if (DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) promptConfirmed = true;
        menu.onPointerPressed(px, py);
      }
      else if (waitingTarget)
      {
        target.onPointer(px, py);
      }
      else if (battleStarted)
      {
        battleLayer.items[battleIndex].handlePointer(px, py);
      }
      else if (dialogStarted)
      {
        dialogLayer.items[dialogIndex].handlePointer(px, py);
      }
      else if (battleWaiting)
      {
        menuLayer.onPointer(px, py);
      }
      else if (dialog != null)
      {
        if ((dialog != null) && (dialog.script != null)) dialog.script.handlePointerPress(px, py);
      }
      else if (DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true))
      {
        if (!game.party.pending)
        {
          if (target != null) waitingTarget = true;
          if (battleLayer != null) battleStarted = true;
          if (dialogLayer != null) dialogStarted = true;
          if (menuLayer != null) battleWaiting = true;
        }
      }
      else if (DrawUtil.inButton(px, py, DeviceConfig.indexSix)) {
        if (!transition) exitRequested = true;
      } else if (DrawUtil.inButton(px, py, DeviceConfig.indexSeven)) {
        if ((!transition) && (DeviceConfig.flagI)) optionsRequested = true;
      } else if (DrawUtil.inRegion(px, py, DeviceConfig.indexEightAlt, true)) {
        game.nextState = 21;
      }

    }
    else
    {
      cursor.checkPointer(px, py);
    }
  }
  
  /**
   * Sets both flags; render then closes the dialog and rebuilds the scene, or, with no dialog,
   * plays the wipe before clearing loadPending.
   */
  public final void scheduleLoad(int x, int y)
  {
    loadPending = true;
    loadRequested = true;
    loadX = x;
    loadY = y;
  }
  
  /**
   * Draws one frame. A transition replaces the whole frame with a flash; otherwise drawing goes
   * map, HUD, camera, tick and highlights, party overlay, bars, modal layers, name banner, labels
   * and dialog, then any pending load and exit handling.
   */
  public final void render(Graphics g)
  {
    if (transition)
    {
      game.party.disabled = true;
      // Post-increment alternates two fill colours: fadeFrame 0 to 6 gives seven frames, and after
      // the seventh it reaches 7 and the flash ends.
      if (fadeFrame++ % 2 == 0)
      {
        g.setColor(10027008);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      }
      else
      {
        g.setColor(16777215);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      }
      if (fadeFrame > 6)
      {
        game.party.finishMove();
        fadeFrame = 0;
        transition = false;
        game.party.disabled = false;
        game.stateChanged = true;
        // Requests state 3, the same change requestReturn makes.
        game.nextState = 3;
      }
      return;
    }
    map.render(g);
    if (hud != null) hud.draw(g);
    camera.paint(g);
    // Anything drawn after this point in the frame sees scrollState 0, so drawAnimFrameOffset
    // applies no scroll correction there.
    if (map.scrollState != 0) map.scrollState = 0;
    if (!DeviceConfig.isRunning)
    {
      if (timer != null) timer.update();
      tick();
      updateLayerSelection(g);
    }
    if ((game.party.active) && (game.party.overlay != null)) game.party.overlay.draw(g);
    if ((!exitRequested) && (!DeviceConfig.isRunning) && (!inBattleView))
    {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the bar's top-left sits at the given point.
      g.drawImage(bottomBar, 0, DeviceConfig.screenHeight - bottomBar.getHeight(), 20);
    }
    if ((!optionsRequested) && (DeviceConfig.flagI) && (!exitRequested) && (!DeviceConfig.isRunning) && (!inBattleView))
    {
      g.drawImage(bottomRightBar, DeviceConfig.screenWidth - bottomRightBar.getWidth(), DeviceConfig.screenHeight - bottomRightBar.getHeight(), 20);
    }
    if (!DeviceConfig.isRunning)
    {
      drawSelection(g);
      drawBattleLayer(g);
      drawDialogLayer(g);
      drawPrompt(g);
      drawMenuLayer(g);
    }
    // The clip is a 15-pixel-high window at the top right; anchor 24 is TOP | RIGHT. With
    // titleSlide 2 the image is drawn at y -29, so its rows 30 to 44 fill the window.
    g.setClip(DeviceConfig.screenWidth - nameBanner.getWidth() - 1, 1, nameBanner.getWidth() + 1, 15);
    g.drawImage(nameBanner, DeviceConfig.screenWidth - 1, 1 - titleSlide * 15, 24);
    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    if (!DeviceConfig.isRunning)
    {
      // Each label is drawn until drawWrappedText reports it finished, then hidden and the box
      // reset.
      if ((showLabelA) && (cursor.drawWrappedText(labels[1], g)))
      {
        showLabelA = false;
        cursor.reset();
      }
      if ((showLabelB) && (cursor.drawWrappedText(labels[2], g)))
      {
        showLabelB = false;
        cursor.reset();
      }
    }
    if (dialog != null)
    {
      if (blackout)
      {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      }
      if ((dialog != null) && (dialog.visible) && (dialog.script.drawSpritesOnTop)) dialog.script.drawSpriteSequences(g);
      dialog.draw(g);
      // The reload runs only while a dialog is open: closeDialog clears it and the conversation
      // layer is dropped before buildScene runs again, or before requestReturn when restartFlag is
      // set.
      if (loadPending)
      {
        closeDialog();
        releaseConversation();
        System.gc();
        if (restartFlag) requestReturn();
        else buildScene();
        if (loadRequested)
        {
          // goToSpawn stores the saved coordinates and requests state 0.
          goToSpawn(loadX, loadY);
          loadRequested = false;
          loadPending = false;
        }
      }
    }
    else if ((loadPending) && (DrawUtil.wipeOut(g)))
    {
      loadPending = false;
      game.party.disabled = false;
    }
    // These flags are not cleared here, so the state request repeats every frame until the game
    // leaves the scene.
    if (!DeviceConfig.isRunning)
    {
      if (exitRequested)
      {
        game.nextState = 5;
        game.party.pending = false;
      }
      else if (optionsRequested)
      {
        game.nextState = 14;
        game.party.pending = false;
      }
    }
  }
  
  /**
   * Gathers draw-order keys as decimal strings: the y of each party unit, then whatever each layer
   * adds. The text and sprite layers are skipped while a dialog runs, matching drawLayersSorted.
   */
  public final Vector collectIds()
  {
    Vector ids = new Vector();
    if (game.party.firstUnit != null) ids.addElement(new StringBuffer(String.valueOf(game.party.firstUnit.y)).toString());
    if (game.party.secondUnit != null) ids.addElement(new StringBuffer(String.valueOf(game.party.secondUnit.y)).toString());
    if (game.party.thirdUnit != null) ids.addElement(new StringBuffer(String.valueOf(game.party.thirdUnit.y)).toString());
    if (!DeviceConfig.isRunning)
    {
      if (textLayer != null) textLayer.collectLabels(ids);
      if (spriteLayer != null) spriteLayer.listEntries(ids);
    }
    if (menuLayer != null) menuLayer.collectLabels(ids);
    if (battleLayer != null) battleLayer.collectLabels(ids);
    if (dialogLayer != null) dialogLayer.collectLabels(ids);
    if (effectLayer != null) effectLayer.listIds(ids);
    if (conversation != null) conversation.collectIds(ids);
    if ((dialog != null) && (dialog.script != null))
    {
      if (dialog.script.sprites != null) dialog.script.collectSpriteRows(ids);
    }
    return ids;
  }
  
  private void drawLayersSorted(Graphics g, Vector ids)
  {
    int[] actualId = new int[ids.size()];
    // A key that is not a decimal integer throws NumberFormatException here.
    for (int i = 0; i < actualId.length; i++) actualId[i] = Integer.parseInt(ids.elementAt(i).toString());
    // duplicates become -1 so each id is drawn once
    for (int i = 0; i < actualId.length; i++)
    {
      // The first copy of a key is kept and every later copy becomes -1: with keys 40, 25, 40 the
      // array becomes 40, 25, -1.
      for (int j = 0; j < actualId.length; j++) if ((actualId[i] == actualId[j]) && (j != i)) actualId[j] = (-1);
    }
    // selection sort step, then draw everything whose id is at position i
    for (int i = 0; i < actualId.length; i++)
    {
      // After the inner loop, position i holds the i-th smallest key. With 40, 25, -1, pass 0
      // gives -1, 40, 25 and pass 1 gives -1, 25, 40, so entries with a larger y are drawn later
      // and cover those above them.
      for (int j = i + 1; j < actualId.length; j++) if (actualId[j] < actualId[i])
      {
        int temp = actualId[j];
        actualId[j] = actualId[i];
        actualId[i] = temp;
      }
      // For equal keys the third unit is drawn first and the first unit last, so the first unit
      // ends up on top.
      if ((game.party.thirdUnit != null) && (actualId[i] == game.party.thirdUnit.y)) game.party.thirdUnit.draw(g);
      if ((game.party.secondUnit != null) && (actualId[i] == game.party.secondUnit.y)) game.party.secondUnit.draw(g);
      if ((game.party.firstUnit != null) && (actualId[i] == game.party.firstUnit.y)) game.party.firstUnit.draw(g);
      if (!DeviceConfig.isRunning)
      {
        // Each layer gets the whole array and the position, and draws its own entries whose key
        // matches actualId[i].
        if (textLayer != null) textLayer.drawItem(g, actualId, i);
        if (spriteLayer != null) spriteLayer.drawSelected(g, actualId, i);
      }
      if (menuLayer != null) menuLayer.drawItem(g, actualId, i);
      if (battleLayer != null) battleLayer.drawAt(g, actualId, i);
      if (dialogLayer != null) dialogLayer.drawAt(g, actualId, i);
      if (effectLayer != null) effectLayer.renderNpc(g, actualId, i);
      if (conversation != null) conversation.drawMatching(g, actualId, i);
      if ((dialog != null) && (dialog.script != null))
      {
        if (dialog.script.sprites != null) dialog.script.drawSpriteAt(g, actualId, i);
      }
    }
  }
  
  /**
   * The tiled overlay is drawn first, then the y-sorted entities, then conversation frames and
   * cutscene on top. Dialog sprite sequences go here only when drawSpritesOnTop is false;
   * otherwise render draws them later, above the bars.
   */
  public final void drawOverlays(Graphics g)
  {
    if (overlay != null) overlay.paint(g);
    drawLayersSorted(g, collectIds());
    if (conversation != null) conversation.drawFrames(g);
    if ((dialog != null) && (dialog.visible) && (!dialog.script.drawSpritesOnTop)) dialog.script.drawSpriteSequences(g);
    if (cutscene != null) cutscene.draw(g);
    // The party is updated after all drawing of this pass.
    game.party.update();
  }
  
  /**
   * Order matters: the hooks run after releaseAll, so they start from empty layers, and before
   * loadMap, which reads the map settings they store through setMapConfig. The shared images are
   * null after releaseAll unless a hook set them, so each stage load reads them again.
   */
  public final void loadStage()
  {
    if (game.party != null) game.party.pending = false;
    releaseAll();
    System.gc();
    initScene();
    enter();
    buildScene();
    // By position, mapWidth and mapHeight become loadMap's camera offset, scrollX and scrollY the
    // player position, and scrollW the player action.
    loadMap(stageId, mapName, tileName, mapWidth, mapHeight, scrollX, scrollY, scrollW, musicName);
    if (playerSprite == null) playerSprite = new Sprite("/other/al.sprite", "/other/al.png");
    if (bottomBar == null) bottomBar = DrawUtil.loadImage("/other/m1");
    if (bottomRightBar == null) bottomRightBar = DrawUtil.loadImage("/other/m2");
    if (cursor == null) cursor = new MessageBox();
    if (nameBanner == null) nameBanner = DrawUtil.loadImage("/map/name");
  }
  
  public final void requestReturn()
  {
    game.stateChanged = true;
    game.nextState = 3;
  }
  
  public final void setMapConfig(int stageId, String mapName, String tileName, int mapWidth, int mapHeight, int scrollX, int scrollY, int scrollW, int titleSlide, String musicName)
  {
    this.stageId = stageId;
    // titleSlide is stored here but not passed on to loadMap; only the banner drawing in render
    // reads it.
    this.mapName = null;
    this.mapName = mapName;
    this.tileName = null;
    this.tileName = tileName;
    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
    this.scrollX = scrollX;
    this.scrollY = scrollY;
    this.scrollW = scrollW;
    this.titleSlide = titleSlide;
    this.musicName = musicName;
  }
  
  /**
   * Returns -1 when there is no first unit. game.party.variant picks the first unit (0) or the
   * party overlay (1) as the point, which must therefore be 0 or 1; with no overlay, slot 1 stays
   * at 0. The point plus the centerBoxes offset, less the map offset, gives the box passed to
   * map.getTileValue.
   */
  public final int getTextIndex(String text)
  {
    if (game.party.firstUnit == null) return -1;
    int[] xVals = new int[2];
    xVals[0] = game.party.firstUnit.x;
    int[] yVals = new int[2];
    yVals[0] = game.party.firstUnit.y;
    if (game.party.overlay != null)
    {
      xVals[1] = game.party.overlay.x;
      yVals[1] = game.party.overlay.y;
    }
    return map.getTileValue(text, xVals[game.party.variant] + DeviceConfig.centerBoxes[game.party.variant][0] - game.scene.map.offsetX, yVals[game.party.variant] + DeviceConfig.centerBoxes[game.party.variant][1] - game.scene.map.offsetY, DeviceConfig.centerBoxes[game.party.variant][2], DeviceConfig.centerBoxes[game.party.variant][3]);
  }
  
  public final void drawAnimFrame(Image img, int x, int y, int w, int h, Graphics g, int frames, int actorIndex)
  {
    g.setClip(x, y, w, h);
    // Frames sit side by side, w pixels apart; the row is actorIndex times
    // DeviceConfig.timerPos[1].
    g.drawImage(img, x - w * animFrame, y - actorIndex * DeviceConfig.timerPos[1], 20);
    // The frame advances every second call: with frames 4, calls 1 to 8 show frames
    // 0,0,1,1,2,2,3,3, and call 8 wraps the counter back to 0.
    if (++animTick % 2 == 0) animFrame += 1;
    if (animFrame == frames)
    {
      animFrame = 0;
      animTick = 0;
    }
    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
  }
  
  /**
   * Like drawAnimFrame but with a per-slot counter pair held by the caller, and positions given in
   * map space. scrollState 1 to 4 shifts the point by moveStep against the scroll in progress.
   */
  public final void drawAnimFrameOffset(Image img, int slot, int x, int y, int w, int h, Graphics g, int frames, int[] animFrames, int[] animTicks)
  {
    int xOff = 0;
    int yOff = 0;
    if (map.scrollState == 1) xOff = -DeviceConfig.moveStep;
    else if (map.scrollState == 2) xOff = DeviceConfig.moveStep;
    else if (map.scrollState == 3) yOff = -DeviceConfig.moveStep;
    else if (map.scrollState == 4) yOff = DeviceConfig.moveStep;
    int fx = x + (map.offsetX + xOff);
    int fy = y + (map.offsetY + yOff);
    // Off-screen frames return before the counters advance, so an animation stays paused while it
    // is out of view.
    if (!DrawUtil.inScreen(fx, fy, w, h)) return;
    g.setClip(fx, fy, w, h);
    g.drawImage(img, fx - w * animFrames[slot], fy, 20);
    if (++animTicks[slot] % 2 == 0) animFrames[slot] += 1;
    if (animFrames[slot] == frames)
    {
      animFrames[slot] = 0;
      animTicks[slot] = 0;
    }
    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
  }
  
  /**
   * Stores the selection on the game and requests state 1.
   */
  public final void goToScene(int globalSelection)
  {
    game.globalSelection = globalSelection;
    game.stateChanged = true;
    game.nextState = 1;
  }
  
  public final void goToSpawn(int x, int y)
  {
    spawnX = x;
    spawnY = y;
    game.stateChanged = true;
    game.nextState = 0;
  }
  
  /**
   * A failed map load only prints the stack trace and continues, so map stays a TileMap without
   * loaded data.
   */
  public final void loadMap(int stage, String mapName, String targetLayer, int mapOffsetX, int mapOffsetY, int playerX, int playerY, int playerAction, String musicName)
  {
    background = DrawUtil.loadImage("/map/tt1");
    map = new TileMap(true, targetLayer);
    try
    {
      map.load("/map", new StringBuffer(String.valueOf(mapName)).append(".map").toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    map.scene = this;
    map.moveCamera(mapOffsetX, mapOffsetY);
    if (game.party.firstUnit != null)
    {
      game.party.firstUnit.setPosition(playerX, playerY);
      game.party.firstUnit.setAction(playerAction);
    }
    // The mode is set even when there is no first unit, so it matches the action given to the
    // other units.
    game.party.mode = playerAction;
    if (game.party.secondUnit != null)
    {
      game.party.secondUnit.setPosition(playerX, playerY);
      game.party.secondUnit.setAction(playerAction);
    }
    if (game.party.thirdUnit != null)
    {
      game.party.thirdUnit.setPosition(playerX, playerY);
      game.party.thirdUnit.setAction(playerAction);
    }
    if ((game.party.active) && (game.party.overlay != null))
    {
      // The overlay's action is offset by party.offset from the units' action.
      game.party.overlay.setAction(playerAction + game.party.offset);
      game.party.overlay.setPosition(playerX, playerY);
    }
    map.showAll = DeviceConfig.showAllLayers;
    // spawnX receives the stage number; updateLayerSelection and beginSelection pass it on to
    // target.update.
    spawnX = stage;
    // Layer positions are recomputed after moveCamera and the unit placement above have run.
    if (textLayer != null) textLayer.updatePositions();
    if (effectLayer != null) effectLayer.updatePositions();
    game.midlet.playSound(musicName, true);
  }
}
