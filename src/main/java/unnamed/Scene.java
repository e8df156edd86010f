package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Scene
{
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
  private int battleIndex;
  private int dialogIndex;
  private int menuIndex;
  public boolean waitingTarget;
  public boolean promptPending;
  private int savedIndex;
  public int index;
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
  private byte fadeFrame;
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
  private String bgmName;
  private String tileName;
  public int mapWidth;
  public int mapHeight;
  private int scrollX;
  private int scrollY;
  private int scrollW;
  private String mapKey;
  private int animFrame;
  private int animTick;
  public boolean inBattleView;
  private String[] labels;
  public boolean showLabelA;
  public boolean showLabelB;
  
  public final void setLabels(String[] labelsRaw)
  {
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
      playerSprite.image = null;
      playerSprite = null;
    }
    if (bottomBar != null) bottomBar = null;
    if (bottomRightBar != null) bottomRightBar = null;
    if (cursor != null) cursor = null;
    if (menu != null) menu = null;
    if (background != null) background = null;
    if (bgmName != null) bgmName = null;
    if (tileName != null) tileName = null;
    if (mapKey != null) mapKey = null;
    if (labels != null)
    {
      for (int i = 0; i < labels.length; i++) labels[i] = null;
      labels = null;
    }
    if (nameBanner != null) nameBanner = null;
  }
  
  public final void initSpriteLayer(int[][] ids, String file)
  {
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
  
  public final void openDialog(boolean autoPlay)
  {
    if (dialog == null)
    {
      game.players.clearInput();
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
      game.repaintAll = true;
    }
  }
  
  public final boolean hitAnyLayer(int[] point)
  {
    boolean hit = false;
    if (game.scene.menuLayer != null) if (game.scene.menuLayer.collides(point)) hit = true;
    if (game.scene.battleLayer != null) if (game.scene.battleLayer.collides(point)) hit = true;
    if (game.scene.dialogLayer != null) if (game.scene.dialogLayer.collides(point)) hit = true;
    if (game.scene.effectLayer != null) if (game.scene.effectLayer.collides(point)) hit = true;
    return hit;
  }
  
  public final boolean hitAnyLayerCheck(int[] point)
  {
    boolean hit = false;
    if (game.scene.menuLayer != null) if (game.scene.menuLayer.touches(point)) hit = true;
    if (game.scene.battleLayer != null) if (game.scene.battleLayer.touches(point)) hit = true;
    if (game.scene.dialogLayer != null) if (game.scene.dialogLayer.touches(point)) hit = true;
    if (game.scene.effectLayer != null) if (game.scene.effectLayer.touches(point)) hit = true;
    return hit;
  }
  
  public final void onKeyPressed(int key)
  {
    if (effectLayer != null) effectLayer.keyPressed(key);
    if (textLayer != null) textLayer.keyPressed(key);
    if (conversation != null) conversation.keyPressed(key);
  }
  
  public final void onKeyReleased(int key)
  {
    if (effectLayer != null) effectLayer.keyReleased(key);
    if (textLayer != null) textLayer.keyReleased(key);
    if (conversation != null) conversation.keyReleased(key);
  }
  
  public final void updateLayerSelection(Graphics g)
  {
    if ((battleLayer != null) && (!battleStarted)) battleIndex = battleLayer.select(g, background);
    if ((dialogLayer != null) && (!dialogStarted)) dialogIndex = dialogLayer.select(g, background);
    if ((menuLayer != null) && (!battleWaiting)) menuIndex = menuLayer.select(g, background);
    if ((effectLayer != null) && (!waitingTarget))
    {
      index = effectLayer.select(g, background);
      if (target != null) if (index != -1)
      {
        if (target.content == null) target.open(spawnX, index);
      }
      else
      {
        if (target.content != null) target.close();
        if (target.accepted) target.accepted = false;
      }
    }
  }
  
  private void releaseCursor()
  {
    if (target != null)
    {
      target.close();
      target = null;
    }
  }
  
  public final void beginSelection(int index)
  {
    if (!indexLocked)
    {
      game.players.locked = true;
      game.players.selecting = true;
      waitingTarget = true;
      this.index = index;
      indexLocked = true;
      if ((target != null) && (target.content == null)) target.open(spawnX, this.index);
    }
  }
  
  public final void endSelection()
  {
    if (indexLocked) indexLocked = false;
  }
  
  public final void drawSelection(Graphics g)
  {
    if ((waitingTarget) && (target != null))
    {
      if (target.content != null)
      {
        game.players.locked = true;
        if (target.draw(g))
        {
          target.close();
          game.players.locked = false;
          waitingTarget = false;
          if (target.accepted)
          {
            promptPending = true;
            target.accepted = false;
            savedIndex = index;
          }
          else if (index < 100)
          {
            effectLayer.npcs[index].free = true;
            effectLayer.npcs[index].busy = false;
          }
        }
        else if (index < 100)
        {
          effectLayer.npcs[index].free = false;
          effectLayer.npcs[index].busy = true;
        }
      }
      else
      {
        waitingTarget = false;
      }
    }
  }
  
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
      game.players.locked = true;
      if (battleLayer != null) battleLayer.items[battleIndex].draw(g);
    }
    if (actionPending)
    {
      battleLayer.items[battleIndex].close();
      actionPending = false;
      battleStarted = false;
      game.players.locked = false;
      if (SkillManager.getType(battleLayer.items[battleIndex].reward[1]) == 2)
      {
        if ((!SkillManager.canAcquire(battleLayer.items[battleIndex].reward[1])) && (!battleLayer.items[battleIndex].claimed))
        {
          for (int i = 0; i < battleLayer.items[battleIndex].reward[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(battleLayer.items[battleIndex].reward[1])).toString());
          battleLayer.items[battleIndex].claimed = true;
        }
      }
      else if (!battleLayer.items[battleIndex].claimed)
      {
        for (int i = 0; i < battleLayer.items[battleIndex].reward[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(battleLayer.items[battleIndex].reward[1])).toString());
        battleLayer.items[battleIndex].claimed = true;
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
      if ((!game.unlocked) && (DeviceConfig.flagI) && (dialogLayer.items[dialogIndex].route != DeviceConfig.hoverIndex) && (dialogLayer.items[dialogIndex].route != DeviceConfig.pressedIndex) && (dialogLayer.items[dialogIndex].route != DeviceConfig.focusIndex) && (dialogLayer.items[dialogIndex].route != DeviceConfig.lastIndex))
      {
        dialogStarted = false;
        game.showMessage(DeviceConfig.valueT, 0, 0, false);
        return;
      }
      game.players.locked = true;
      if (dialogLayer != null) dialogLayer.items[dialogIndex].draw(g);
    }
    if (actionPending)
    {
      dialogLayer.items[dialogIndex].close();
      actionPending = false;
      dialogStarted = false;
      game.players.locked = false;
      if (SkillManager.getType(dialogLayer.items[dialogIndex].reward[1]) == 2)
      {
        if ((!SkillManager.canAcquire(dialogLayer.items[dialogIndex].reward[1])) && (!dialogLayer.items[dialogIndex].claimed))
        {
          for (int i = 0; i < dialogLayer.items[dialogIndex].reward[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(dialogLayer.items[dialogIndex].reward[1])).toString());
          dialogLayer.items[dialogIndex].claimed = true;
        }
      }
      else if (!dialogLayer.items[dialogIndex].claimed)
      {
        for (int i = 0; i < dialogLayer.items[dialogIndex].reward[0]; i++) SkillManager.addStack(new StringBuffer(String.valueOf(dialogLayer.items[dialogIndex].reward[1])).toString());
        dialogLayer.items[dialogIndex].claimed = true;
      }
    }
  }
  
  private void drawPrompt(Graphics g)
  {
    if (promptPending)
    {
      if (menu == null)
      {
        game.players.locked = true;
        menu = new ScrollMenu();
      }
      if (game.pendingSelection < 0)
      {
        String[] choices = { DeviceConfig.menuTextA[0], DeviceConfig.menuTextA[2], DeviceConfig.menuTextA[3] };
        menu.draw(g, choices);
      }
      else
      {
        String[] choices = { DeviceConfig.menuTextA[1], DeviceConfig.menuTextA[2], DeviceConfig.menuTextA[3] };
        menu.draw(g, choices);
      }
      g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      if (promptConfirmed)
      {
        if (menu.getSelected() == 2) promptDone = true;
        else if (menu.getSelected() == 0)
        {
          if (game.pendingSelection < 0)
          {
            game.nextState = 8;
          }
          else
          {
            game.pendingSelection = selection;
            game.selectionConfirmed = true;
            game.nextState = 6;
          }
        }
        else if (menu.getSelected() == 1)
        {
          game.selectionConfirmed = true;
          game.nextState = 7;
        }
        promptConfirmed = false;
      }
      if (promptDone)
      {
        game.players.locked = false;
        promptPending = false;
        menu = null;
        promptDone = false;
        effectLayer.npcs[savedIndex].free = true;
        effectLayer.npcs[savedIndex].busy = false;
      }
    }
  }
  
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
      game.players.locked = true;
      menuLayer.visible[menuIndex] = false;
      menuLayer.draw(g);
      if (battleDone)
      {
        inBattleView = false;
        battleDone = false;
        game.players.locked = false;
        battleWaiting = false;
        menuLayer.visible[menuIndex] = true;
        menuLayer.close();
      }
    }
  }
  
  public final void handleKey(int key)
  {
    if ((!showLabelA) && (!showLabelB))
    {
      if (transition) return;
      if (promptPending)
      {
        if ((key == DeviceConfig.keyFire) || (key == DeviceConfig.keyNum5) || (key == DeviceConfig.keySoftLeft)) promptConfirmed = true;
        else if (key == DeviceConfig.keySoftRight) promptDone = true;
        menu.keyPressed(key);
      }
      else if (waitingTarget)
      {
        target.keyPressed(key);
      }
      else if (battleStarted)
      {
        battleLayer.items[battleIndex].keyPressed(key);
      }
      else if (dialogStarted)
      {
        dialogLayer.items[dialogIndex].keyPressed(key);
      }
      else if (battleWaiting)
      {
        menuLayer.keyPressed(key);
      }
      else if (dialog != null)
      {
        if ((dialog != null) && (dialog.script != null)) dialog.script.keyPressed(key);
      }
      else if ((key == DeviceConfig.keyFire) || (key == DeviceConfig.keyNum5))
      {
        if (!game.players.menuOpen)
        {
          if (target != null) waitingTarget = true;
          if (battleLayer != null) battleStarted = true;
          if (dialogLayer != null) dialogStarted = true;
          if (menuLayer != null) battleWaiting = true;
        }
      }
      else if (key == DeviceConfig.keySoftLeft) {
        if (!transition) exitRequested = true;
      } else if (key == DeviceConfig.keySoftRight) {
        if ((!transition) && (DeviceConfig.flagI)) optionsRequested = true;
      } else if (key == DeviceConfig.keyNum7) {
        game.nextState = 21;
      }
    }
    else
    {
      cursor.keyPressed(key);
    }
  }
  
  public final void handlePointer(int px, int py)
  {
    if ((!showLabelA) && (!showLabelB))
    {
      if (transition) return;
      if (promptPending)
      {
        if (DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true)) promptConfirmed = true;
        menu.pointerPressed(px, py);
      }
      else if (waitingTarget)
      {
        target.pointerPressed(px, py);
      }
      else if (battleStarted)
      {
        battleLayer.items[battleIndex].pointerPressed(px, py);
      }
      else if (dialogStarted)
      {
        dialogLayer.items[dialogIndex].pointerPressed(px, py);
      }
      else if (battleWaiting)
      {
        menuLayer.pointerPressed(px, py);
      }
      else if (dialog != null)
      {
        if ((dialog != null) && (dialog.script != null)) dialog.script.pointerPressed(px, py);
      }
      else if (DrawUtil.inRegion(px, py, DeviceConfig.indexFourAlt, true))
      {
        if (!game.players.menuOpen)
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
      cursor.pointerPressed(px, py);
    }
  }
  
  public final void scheduleLoad(int x, int y)
  {
    loadPending = true;
    loadRequested = true;
    loadX = x;
    loadY = y;
  }
  
  public final void render(Graphics g)
  {
    if (transition)
    {
      game.players.locked = true;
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
        game.players.clearInput();
        fadeFrame = 0;
        transition = false;
        game.players.locked = false;
        game.stateChanged = true;
        game.nextState = 3;
      }
      return;
    }
    map.draw(g);
    if (hud != null) hud.draw(g);
    camera.draw(g);
    if (map.scrollDirection != 0) map.scrollDirection = 0;
    if (!DeviceConfig.isRunning)
    {
      if (timer != null) timer.update();
      tick();
      updateLayerSelection(g);
    }
    if ((game.players.companionVisible) && (game.players.companion != null)) game.players.companion.draw(g);
    if ((!exitRequested) && (!DeviceConfig.isRunning) && (!inBattleView))
    {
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
    g.setClip(DeviceConfig.screenWidth - nameBanner.getWidth() - 1, 1, nameBanner.getWidth() + 1, 15);
    g.drawImage(nameBanner, DeviceConfig.screenWidth - 1, 1 - titleSlide * 15, 24);
    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
    if (!DeviceConfig.isRunning)
    {
      if ((showLabelA) && (cursor.show(labels[1], g)))
      {
        showLabelA = false;
        cursor.close();
      }
      if ((showLabelB) && (cursor.show(labels[2], g)))
      {
        showLabelB = false;
        cursor.close();
      }
    }
    if (dialog != null)
    {
      if (blackout)
      {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
      }
      if ((dialog != null) && (dialog.visible) && (dialog.script.drawOnTop)) dialog.script.drawOverlay(g);
      dialog.draw(g);
      if (loadPending)
      {
        closeDialog();
        releaseConversation();
        System.gc();
        if (restartFlag) requestReturn();
        else buildScene();
        if (loadRequested)
        {
          goToSpawn(loadX, loadY);
          loadRequested = false;
          loadPending = false;
        }
      }
    }
    else if ((loadPending) && (DrawUtil.wipeOut(g)))
    {
      loadPending = false;
      game.players.locked = false;
    }
    if (!DeviceConfig.isRunning)
    {
      if (exitRequested)
      {
        game.nextState = 5;
        game.players.menuOpen = false;
      }
      else if (optionsRequested)
      {
        game.nextState = 14;
        game.players.menuOpen = false;
      }
    }
  }
  
  public final Vector collectIds()
  {
    Vector ids = new Vector();
    if (game.players.first != null) ids.addElement(new StringBuffer(String.valueOf(game.players.first.y)).toString());
    if (game.players.second != null) ids.addElement(new StringBuffer(String.valueOf(game.players.second.y)).toString());
    if (game.players.third != null) ids.addElement(new StringBuffer(String.valueOf(game.players.third.y)).toString());
    if (!DeviceConfig.isRunning)
    {
      if (textLayer != null) textLayer.addIds(ids);
      if (spriteLayer != null) spriteLayer.addIds(ids);
    }
    if (menuLayer != null) menuLayer.addIds(ids);
    if (battleLayer != null) battleLayer.addIds(ids);
    if (dialogLayer != null) dialogLayer.addIds(ids);
    if (effectLayer != null) effectLayer.addIds(ids);
    if (conversation != null) conversation.addIds(ids);
    if ((dialog != null) && (dialog.script != null))
    {
      if (dialog.script.speaker != null) ids.addElement(new StringBuffer(String.valueOf(dialog.script.speaker.sprite.y)).toString());
      if (dialog.script.actors != null) dialog.script.addIds(ids);
    }
    return ids;
  }
  
  private void drawLayersSorted(Graphics g, Vector ids)
  {
    int[] tempId = new int[ids.size()];
    for (int i = 0; i < tempId.length; i++) tempId[i] = Integer.parseInt(ids.elementAt(i).toString());
    int[] actualId = new int[ids.size()];
    for (int i = 0; i < actualId.length; i++) actualId[i] = Integer.parseInt(ids.elementAt(i).toString());
    // duplicates become -1 so each id is drawn once
    for (int i = 0; i < actualId.length; i++)
    {
      for (int j = 0; j < actualId.length; j++) if ((actualId[i] == actualId[j]) && (j != i)) actualId[j] = (-1);
    }
    // selection sort step, then draw everything whose id is at position i
    for (int i = 0; i < actualId.length; i++)
    {
      for (int j = i + 1; j < actualId.length; j++) if (actualId[j] < actualId[i])
      {
        int temp = actualId[j];
        actualId[j] = actualId[i];
        actualId[i] = temp;
      }
      if ((game.players.third != null) && (actualId[i] == game.players.third.y)) game.players.third.draw(g);
      if ((game.players.second != null) && (actualId[i] == game.players.second.y)) game.players.second.draw(g);
      if ((game.players.first != null) && (actualId[i] == game.players.first.y)) game.players.first.draw(g);
      if (!DeviceConfig.isRunning)
      {
        if (textLayer != null) textLayer.drawOrdered(g, actualId, i);
        if (spriteLayer != null) spriteLayer.drawOrdered(g, actualId, i);
      }
      if (menuLayer != null) menuLayer.drawOrdered(g, actualId, i);
      if (battleLayer != null) battleLayer.drawOrdered(g, actualId, i);
      if (dialogLayer != null) dialogLayer.drawOrdered(g, actualId, i);
      if (effectLayer != null) effectLayer.drawOrdered(g, actualId, i);
      if (conversation != null) conversation.drawOrdered(g, actualId, i);
      if ((dialog != null) && (dialog.script != null))
      {
        if ((dialog.script.speaker != null) && (!dialog.script.speaker.hidden) && (actualId[i] == dialog.script.speaker.sprite.y)) dialog.script.speaker.sprite.draw(g);
        if (dialog.script.actors != null) dialog.script.drawOrdered(g, actualId, i);
      }
    }
  }
  
  public final void drawOverlays(Graphics g)
  {
    if (overlay != null) overlay.draw(g);
    drawLayersSorted(g, collectIds());
    if (conversation != null) conversation.draw(g);
    if ((dialog != null) && (dialog.visible) && (!dialog.script.drawOnTop)) dialog.script.drawOverlay(g);
    if (cutscene != null) cutscene.draw(g);
    game.players.finishFrame();
  }
  
  public final void loadStage()
  {
    if (game.players != null) game.players.menuOpen = false;
    releaseAll();
    System.gc();
    initScene();
    enter();
    buildScene();
    loadMap(stageId, bgmName, tileName, mapWidth, mapHeight, scrollX, scrollY, scrollW, mapKey);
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
  
  public final void setMapConfig(int stageId, String bgmName, String tileName, int mapWidth, int mapHeight, int scrollX, int scrollY, int scrollW, int titleSlide, String mapKey)
  {
    this.stageId = stageId;
    this.bgmName = null;
    this.bgmName = bgmName;
    this.tileName = null;
    this.tileName = tileName;
    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
    this.scrollX = scrollX;
    this.scrollY = scrollY;
    this.scrollW = scrollW;
    this.titleSlide = titleSlide;
    this.mapKey = mapKey;
  }
  
  public final int getTextIndex(String text)
  {
    if (game.players.first == null) return -1;
    int[] xVals = new int[2];
    xVals[0] = game.players.first.x;
    int[] yVals = new int[2];
    yVals[0] = game.players.first.y;
    if (game.players.companion != null)
    {
      xVals[1] = game.players.companion.x;
      yVals[1] = game.players.companion.y;
    }
    return map.getTileValue(text, xVals[game.players.activeIndex] + DeviceConfig.centerBoxes[game.players.activeIndex][0] - game.scene.map.offsetX, yVals[game.players.activeIndex] + DeviceConfig.centerBoxes[game.players.activeIndex][1] - game.scene.map.offsetY, DeviceConfig.centerBoxes[game.players.activeIndex][2], DeviceConfig.centerBoxes[game.players.activeIndex][3]);
  }
  
  public final void drawAnimFrame(Image img, int x, int y, int w, int h, Graphics g, int frames, int actorIndex)
  {
    g.setClip(x, y, w, h);
    g.drawImage(img, x - w * animFrame, y - actorIndex * DeviceConfig.timerPos[1], 20);
    if (++animTick % 2 == 0) animFrame += 1;
    if (animFrame == frames)
    {
      animFrame = 0;
      animTick = 0;
    }
    g.setClip(0, 0, DeviceConfig.screenWidth, DeviceConfig.screenHeight);
  }
  
  public final void drawAnimFrameOffset(Image img, int slot, int x, int y, int w, int h, Graphics g, int frames, int[] animFrames, int[] animTicks)
  {
    int xOff = 0;
    int yOff = 0;
    if (map.scrollDirection == 1) xOff = -DeviceConfig.menuIndex;
    else if (map.scrollDirection == 2) xOff = DeviceConfig.menuIndex;
    else if (map.scrollDirection == 3) yOff = -DeviceConfig.menuIndex;
    else if (map.scrollDirection == 4) yOff = DeviceConfig.menuIndex;
    int fx = x + (map.offsetX + xOff);
    int fy = y + (map.offsetY + yOff);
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
  
  public final void loadMap(int stage, String mapKey, String tilesetId, int opacity, int startX, int scrollIdx, int stageGroup, int camId, String tileColor)
  {
    background = DrawUtil.loadImage("/map/tt1");
    map = new TileMap(true, tilesetId);
    try
    {
      map.load("/map", new StringBuffer(String.valueOf(mapKey)).append(".map").toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    map.overlay = this;
    map.moveCamera(opacity, startX);
    if (game.players.first != null)
    {
      game.players.first.setPosition(scrollIdx, stageGroup);
      game.players.first.setDirection(camId);
    }
    game.players.direction = camId;
    if (game.players.second != null)
    {
      game.players.second.setPosition(scrollIdx, stageGroup);
      game.players.second.setDirection(camId);
    }
    if (game.players.third != null)
    {
      game.players.third.setPosition(scrollIdx, stageGroup);
      game.players.third.setDirection(camId);
    }
    if ((game.players.companionVisible) && (game.players.companion != null))
    {
      game.players.companion.setDirection(camId + game.players.companionOffset);
      game.players.companion.setPosition(scrollIdx, stageGroup);
    }
    map.showAll = DeviceConfig.flagM;
    spawnX = stage;
    if (textLayer != null) textLayer.reset();
    if (effectLayer != null) effectLayer.reset();
    game.music.play(tileColor, true);
  }
}
