/*
 * Builds and runs one stage. load reads a TileMap by name and derives slope points from tile 3
 * cells and hang points from tile 2 cells. It then turns map objects into monsters, scenes,
 * sprites, enemies and decoration sprites by type range, collects the distinct type ids for
 * Background.loadEntries and drops the map's object arrays. onLevelEvent then takes event numbers:
 * up to ResourceList.lastIndex it loads a resource, and setupEvent finishes setup. checkTriggers
 * tests the hero against the current level's exit table and calls enterStage, while render draws
 * the far layer, the tiles and two sprite layers.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageLoader {
  public TileMap map;
  
  public Background animationData;
  
  /**
   * Number of filled slots in entries; load resets it.
   */
  private static int entryCount;
  
  /**
   * Distinct object type ids in first-seen order, handed to Background.loadEntries.
   */
  private static short[] entries;
  
  /**
   * Map size in tiles; pixelWidth and pixelHeight are these times 16.
   */
  public static int mapWidth;
  
  public static int mapHeight;

  public static int pixelWidth;

  public static int pixelHeight;
  
  private int mapLevel;
  
  private Camera camera;

  public int setupEvent;
  
  private int bossCount;
  
  /**
   * Slope points stored as x, y pairs and filled by load from tile 3 cells.
   */
  public static int[] slopeLines = new int[24];
  
  private int slopePointCount;
  
  /**
   * Hang points stored as x, y pairs from tile 2 cells, each y placed 6 pixels above the tile top.
   */
  public static int[] hangLines = new int[20];
  
  private int hangPointCount;
  
  public static SpriteManager layerFar;
  
  private static SpriteManager layerMain;
  
  private static SpriteManager layerOverlay;
  
  /**
   * The facing saved here comes from the first entry of the current level's exit table.
   */
  public StageLoader() {
    this.map = new TileMap(240, 320);
    this.animationData = new Background();
    if (this.camera == null)
      this.camera = new Camera(this); 
    GameCore.savedFacing = (byte)GameConstants.levelExits[GameCore.currentLevel][0];
  }

  public final void resetBosses() {
    this.bossCount = 0;
  }
  
  /**
   * Appends id unless it is already present, keeping first-seen order. entries has one slot per
   * actorIds element, so distinct ids must not outnumber it.
   */
  private static void addEntry(short id) {
    int j = 0;
    if (entryCount == 0) {
      entries[entryCount] = id;
      entryCount++;
      return;
    } 
    while (id != entries[j]) {
      j++;
      if (j == entryCount)
        break; 
    } 
    if (j == entryCount) {
      entries[entryCount] = id;
      entryCount++;
    } 
  }
  
  /**
   * The three sprite layers are static, so clearing them here affects every StageLoader.
   */
  public final void release() {
    if (this.map != null) {
      this.map.release();
      this.map = null;
    } 
    if (this.animationData != null) {
      this.animationData.release();
      this.animationData = null;
    } 
    layerFar = null;
    layerMain = null;
    layerOverlay = null;
  }
  
  /**
   * Sets the map size, the GameCore object arrays and layerMain and layerOverlay, all of which
   * render and the setup event read.
   */
  public final void load(String name) {
    int j;
    this.map.load(name);
    mapWidth = this.map.width;
    mapHeight = this.map.height;
    this.mapLevel = this.map.level;
    entryCount = 0;
    // One slot per known actor id, which is the bound addEntry relies on.
    entries = new short[(GameConstants.actorIds.length)];


    // Tiles are 16 pixels square, so a 30 by 20 map is 480 by 320 pixels.
    pixelWidth = mapWidth << 4;
    pixelHeight = mapHeight << 4;
    // Fresh arrays sized by the GameCore counts. Each object below takes the first null slot of
    // its kind and is dropped when none is free.
    GameCore.enemies = new Enemy[GameCore.enemyTotal];
    GameCore.stageScenes = new StageScene[GameCore.stageSceneCount];
    GameCore.sprites = new AnimatedSprite[GameCore.spriteCount];
    GameCore.monsters = new Monster[GameCore.monsterCount];
    layerMain = null;
    layerOverlay = null;
    layerMain = new SpriteManager(240, 320);
    layerOverlay = new SpriteManager(240, 320);
    this.slopePointCount = (this.hangPointCount = 0);
    // -1 marks unused slots. slopeLines holds 12 (x, y) pairs and hangLines holds 10, so a map
    // must not have more tile 3 or tile 2 cells than that.
    slopeLines = GameUtil.fillIntArray(slopeLines, -1);
    hangLines = GameUtil.fillIntArray(hangLines, -1);
    // The scan runs column by column, so slope points come in left-to-right order and pair up. An
    // even point takes the cell's left x and bottom y, and the next point takes its cell's right x
    // and top y. If that point is not above its partner, its y moves to the cell bottom and the
    // partner's y moves up 16. Cells (2,5) then (3,4) give (32,96) and (64,64). Cells (2,4) then
    // (3,5) give (32,80) and (64,80); since 80 >= 80, they become (32,64) and (64,96).
    for (int k = 0; k < mapWidth; k++) {
      for (int row = 0; row < mapHeight; row++) {
        if (this.map.getTileAt(k, row) == 3) {
          if (this.slopePointCount % 2 == 1) {
            slopeLines[this.slopePointCount << 1] = k + 1 << 4;
            slopeLines[(this.slopePointCount << 1) + 1] = row << 4;
            if (slopeLines[(this.slopePointCount << 1) + 1] >= slopeLines[(this.slopePointCount - 1 << 1) + 1]) {
              slopeLines[(this.slopePointCount << 1) + 1] = row + 1 << 4;
              slopeLines[(this.slopePointCount - 1 << 1) + 1] = slopeLines[(this.slopePointCount - 1 << 1) + 1] - 16;
            } 
          } else {
            slopeLines[this.slopePointCount << 1] = k << 4;
            slopeLines[(this.slopePointCount << 1) + 1] = row + 1 << 4;
          } 
          this.slopePointCount++;
        } 
      } 
    } 
    // The scan runs row by row. An even point takes the cell's left x and the next point its
    // cell's right x, so tile 2 cells at columns 3 and 7 of one row give x 48 and 128.
    for (int row = 0; row < mapHeight; row++) {
      for (int col = 0; col < mapWidth; col++) {
        if (this.map.getTileAt(col, row) == 2) {
          hangLines[this.hangPointCount << 1] = (this.hangPointCount % 2 == 1) ? (col + 1 << 4) : col << 4;
          hangLines[(this.hangPointCount << 1) + 1] = (row << 4) - 6;
          this.hangPointCount++;
        } 
      } 
    } 
    this.bossCount = 0;
    int i;
    // Types are handled by range: 1100 to 1199 become monsters, except that 1180 is only counted
    // as a boss and 1181, 1182, 1184 and 1185 are skipped. 200 to 399 become scenes, 1000 to 1099
    // sprites, 10 to 99 enemies, 600 to 699 main-layer decorations and 700 to 799 overlay
    // decorations.
    for (i = 0; i < this.map.objectCount; i++) {
      if (this.map.objectTypes[i] == 1180) {
        j = 0;
        this.bossCount++;
      } else if (this.map.objectTypes[i] == 1182 || this.map.objectTypes[i] == 1500 || this.map.objectTypes[i] == 1184 || this.map.objectTypes[i] == 1181 || this.map.objectTypes[i] == 1185) {

      } else if (this.map.objectTypes[i] >= 1100 && this.map.objectTypes[i] <= 1199) {
        for (j = 0; j < GameCore.monsters.length; j++) {
          if (GameCore.monsters[j] == null) {
            GameCore.monsters[j] = new Monster(this.map.objectTypes[i]);
            GameCore.monsters[j].drawX = this.map.objectX[i];
            GameCore.monsters[j].drawY = this.map.objectY[i];
            for (int prop = 0; prop < this.map.propertyCounts[i]; prop++)
              applyProperty(GameCore.monsters[j], i, prop); 
            // Recording the type lets its animation data be loaded later by loadEntries.
            addEntry(this.map.objectTypes[i]);
            break;
          } 
        } 
      } 
      if (this.map.objectTypes[i] >= 200 && this.map.objectTypes[i] <= 399) {
        for (j = 0; j < GameCore.stageScenes.length; j++) {
          if (GameCore.stageScenes[j] == null) {
            GameCore.stageScenes[j] = new StageScene(this.map.objectTypes[i]);
            GameCore.stageScenes[j].drawX = this.map.objectX[i];
            GameCore.stageScenes[j].drawY = this.map.objectY[i];
            for (int prop = 0; prop < this.map.propertyCounts[i]; prop++)
              applyProperty(GameCore.stageScenes[j], i, prop); 
            addEntry(this.map.objectTypes[i]);
            // Restores the action that enterStage saved for this slot. This is skipped when
            // previousLevel is 95 or 97, when the scene is 203, or when the slot holds -2. Slots
            // match only while the map's object order stays the same.
            if (GameCore.previousLevel != 95 && GameCore.previousLevel != 97 && 
              GameCore.stageScenes[j].animId != 203 && GameRules.saveBuffer[GameCore.currentLevel][j] != -2)
              GameCore.stageScenes[j].defaultAction = GameRules.saveBuffer[GameCore.currentLevel][j]; 
            break;
          } 
        } 
      } 
      if (this.map.objectTypes[i] >= 1000 && this.map.objectTypes[i] <= 1099) {
        for (j = 0; j < GameCore.sprites.length; j++) {
          if (GameCore.sprites[j] == null) {
            GameCore.sprites[j] = new AnimatedSprite(this.map.objectTypes[i]);
            GameCore.sprites[j].drawX = this.map.objectX[i];
            GameCore.sprites[j].drawY = this.map.objectY[i];
            addEntry(this.map.objectTypes[i]);
            for (int prop = 0; prop < this.map.propertyCounts[i]; prop++)
              applyProperty(GameCore.sprites[j], i, prop); 
            break;
          } 
        } 
      } 
      if (this.map.objectTypes[i] >= 10 && this.map.objectTypes[i] <= 99) {
        for (j = 0; j < GameCore.enemies.length; j++) {
          if (GameCore.enemies[j] == null) {
            GameCore.enemies[j] = new Enemy(this.map.objectTypes[i]);
            short type = this.map.objectTypes[i];
            // This branch only sees types 10 to 99, so the category is always 1 here.
            GameCore.enemies[j].category = (type >= 200 && type <= 399) ? (byte)2 : ((type >= 10 && type <= 99) ? (byte)1 : (byte)-1);
            GameCore.enemies[j].drawX = this.map.objectX[i];
            GameCore.enemies[j].drawY = this.map.objectY[i];
            for (int prop = 0; prop < this.map.propertyCounts[i]; prop++)
              applyProperty(GameCore.enemies[j], i, prop); 
            addEntry(this.map.objectTypes[i]);
            break;
          } 
        } 
      } 
      if (this.map.objectTypes[i] >= 600 && this.map.objectTypes[i] <= 699) {
        // decorationIndex returns decorationIds.length for an unknown id. The image is centred on
        // the object x with its bottom at the object y; a 32 by 48 image at (100, 200) starts at
        // (84, 152).
        String imageName = GameConstants.decorationNames[decorationIndex(this.map.objectTypes[i])];
        Image spriteImage = GameCanvas.resourceManager.getImage(imageName, -1);
        SpriteItem spriteItem = layerMain.createSprite(spriteImage, imageName, this.map.objectX[i] - (spriteImage.getWidth() >> 1), this.map.objectY[i] - spriteImage.getHeight(), 0, 0, 0);
        layerMain.addSpriteObject(spriteItem);
      } 
      if (this.map.objectTypes[i] >= 700 && this.map.objectTypes[i] <= 799) {
        String imageName = GameConstants.decorationNames[decorationIndex(this.map.objectTypes[i])];
        Image spriteImage = GameCanvas.resourceManager.getImage(imageName, -1);
        SpriteItem spriteItem = layerOverlay.createSprite(spriteImage, imageName, this.map.objectX[i] - (spriteImage.getWidth() >> 1), this.map.objectY[i] - spriteImage.getHeight(), 0, 0, 0);
        layerOverlay.addSpriteObject(spriteItem);
      } 
    } 
    // These ids are added for every stage; addEntry skips any already seen, so ids from the map
    // keep their earlier places.
    addEntry((short)0);
    addEntry((short)500);
    addEntry((short)501);
    addEntry((short)503);
    addEntry((short)504);
    addEntry((short)403);
    addEntry((short)400);
    addEntry((short)401);
    addEntry((short)502);
    addEntry((short)404);
    addEntry((short)405);
    addEntry((short)406);
    addEntry((short)412);
    addEntry((short)201);
    addEntry((short)204);
    addEntry((short)205);
    addEntry((short)206);
    addEntry((short)207);
    addEntry((short)208);
    addEntry((short)209);
    addEntry((short)211);
    addEntry((short)212);
    addEntry((short)213);
    addEntry((short)214);
    addEntry((short)215);
    addEntry((short)216);
    addEntry((short)217);
    addEntry((short)218);
    addEntry((short)219);
    addEntry((short)220);
    addEntry((short)409);
    addEntry((short)408);
    addEntry((short)410);
    addEntry((short)411);
    // Nothing in this class reads the object arrays after this point, so they are dropped before
    // the animation data loads.
    this.map.objectTypes = null;
    this.map.objectX = null;
    this.map.objectY = null;
    this.map.propertyCounts = null;
    this.map.objectFlags = null;
    this.map.propertyKeys = null;
    this.map.propertyValues = null;
    this.map.objectNames = null;
    this.map.objectLinks = null;
    this.map.objectExtras = null;
    this.animationData.loadEntries(entryCount, entries);
    try {
      layerFar = null;
      // Only the listed levels get a far background: bg2 and bg1 repeated three times side by side
      // at y 80 and 150, or bg3 at y 100 for levels 95 and 96. Other levels leave layerFar null,
      // which render checks.
      switch (GameCore.currentLevel) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 81:
        case 83:
        case 84:
        case 86:
        case 87:
        case 89:
        case 90:
        case 92:
        case 93:
        case 94:
          layerFar = new SpriteManager(240, 320);
          Image spriteImage;
          String spriteName;
          spriteName = "/bg2.png";
          spriteImage = Image.createImage(spriteName);
          int bg2Width = spriteImage.getWidth();
          layerFar.addSprite(spriteImage, spriteName, 0, 80, 20, 1, 0);
          layerFar.addSprite(spriteImage, spriteName, bg2Width, 80, 20, 1, 0);
          layerFar.addSprite(spriteImage, spriteName, bg2Width << 1, 80, 20, 1, 0);
          spriteName = "/bg1.png";
          spriteImage = Image.createImage(spriteName);
          int bg1Width = spriteImage.getWidth();
          layerFar.addSprite(spriteImage, spriteName, 0, 150, 8, 1, 0);
          layerFar.addSprite(spriteImage, spriteName, bg1Width, 150, 8, 1, 0);
          layerFar.addSprite(spriteImage, spriteName, bg1Width << 1, 150, 8, 1, 0);
          break;
        case 95:
        case 96:
          layerFar = new SpriteManager(240, 320);
          spriteName = "/bg3.png";
          spriteImage = Image.createImage(spriteName);
          int bg3Width = spriteImage.getWidth();
          layerFar.addSprite(spriteImage, spriteName, 0, 100, 20, 1, 0);
          layerFar.addSprite(spriteImage, spriteName, bg3Width, 100, 20, 1, 0);
          layerFar.addSprite(spriteImage, spriteName, bg3Width << 1, 100, 20, 1, 0);
          break;
      }
    } catch (IOException ex) {
      // If an image cannot be read, the exception is printed and layerFar keeps whatever sprites
      // were added before it.
      ex.printStackTrace();
    } 
    // Placing setupEvent one past the last resource index keeps it apart from the resource events.
    this.setupEvent = ResourceList.lastIndex + 1;
  }
  
  /**
   * Negative events are ignored, and any exception is printed and swallowed.
   */
  public final void onLevelEvent(int event) {
    if (event < 0)
      return; 
    try {
      if (event <= ResourceList.lastIndex) {
        GameCanvas.resourceManager.loadResource(event);
        return;
      } 
      if (event == this.setupEvent) {
        GameRules.initScene(this.animationData);
        GameRules.applyLevelStats();
        // A continued game (gameLoaded) reads its saved progress back here. A pending warp then
        // moves the player to level 95 at (0, 415).
        if (!GameScreen.gameLoaded)
          return; 
        GameCore.persistCore(1);
        GameCore.persistFlags(1);
        GameCore.persistInventory(1);
        if (GameCore.pendingEntry) {
          GameCore.pendingEntry = false;
          GameCore.currentLevel = 95;
          GameCore.hero.drawX = 0;
          GameCore.hero.drawY = 415;
        } 
        GameScreen.gameLoaded = false;
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    } 
  }
  
  /**
   * Linear search; returns decorationIds.length when id is absent.
   */
  private static int decorationIndex(int id) {
    int j = 0;
    while (id != GameConstants.decorationIds[j]) {
      j++;
      if (j > GameConstants.decorationIds.length - 1)
        break; 
    } 
    return j;
  }
  
  /**
   * Only two property keys have an effect, setting defaultAction or facing from the matching
   * value; other keys are ignored.
   */
  private void applyProperty(AnimatedSprite target, int objectIndex, int propertyIndex) {
    switch (this.map.propertyKeys[objectIndex][propertyIndex]) {
      case 9042:
        target.defaultAction = this.map.propertyValues[objectIndex][propertyIndex];
        return;
      case -20692:
        target.facing = this.map.propertyValues[objectIndex][propertyIndex];
        return;
    } 
  }
  
  /**
   * Walks the exit table from the last trigger to the first and acts on the first one that fires.
   * Kinds 0 and 1 need the hero exactly on triggerY and left or right of triggerX; kind 2 fires
   * below triggerY and kind 3 above it. A target of -1 disables the entry.
   */
  public final void checkTriggers() {
    int triggerY = 0;
    int triggerX = 0;
    int spawnIndex = 0;
    int targetLevel = 0;
    // each trigger is five entries: zone kind, x, y, target level, spawn index
    for (int i = GameConstants.levelExits[GameCore.currentLevel].length / 5 - 1; i >= 0; i--) {
      int zone = (byte)GameConstants.levelExits[GameCore.currentLevel][i * 5];
      triggerX = GameConstants.levelExits[GameCore.currentLevel][i * 5 + 1];
      targetLevel = (byte)GameConstants.levelExits[GameCore.currentLevel][i * 5 + 3];
      triggerY = GameConstants.levelExits[GameCore.currentLevel][i * 5 + 2];
      spawnIndex = (byte)GameConstants.levelExits[GameCore.currentLevel][i * 5 + 4];
      if (targetLevel == -1)
        continue; 
      switch (zone) {
        case 0:
          if (GameCore.hero.drawX >= triggerX || GameCore.hero.drawY != triggerY)
            continue; 
          enterStage(targetLevel, spawnIndex);
          return;
        case 1:
          if (GameCore.hero.drawX <= triggerX || GameCore.hero.drawY != triggerY)
            continue; 
          // Rightward exits do not always switch stage. 43 becomes 95 once flag 11 is set, and 95
          // and 96 show prompt 1 through scene 12 only when every enemy is dead. 43 and 97 wait
          // until all enemies are dead, the listed levels show prompt 2, and -2 sets scene 8.
          if (targetLevel == 43 && GameCore.isFlagSet(11))
            targetLevel = 95; 
          if (targetLevel == 95 || targetLevel == 96) {
            if (allEnemiesDead()) {
              GameCore.nextScene = 12;
              GameScreen.promptType = 1;
            } 
            return;
          } 
          if (targetLevel == 43) {
            if (!allEnemiesDead())
              return; 
          } else if (targetLevel == 97) {
            if (!allEnemiesDead())
              return; 
          } else {
            if (targetLevel == 18 || targetLevel == 29 || targetLevel == 42 || targetLevel == 56 || targetLevel == 68 || targetLevel == 80 || targetLevel == 93) {
              System.out.println(new StringBuffer("nextGameSence=").append(targetLevel).append(" curSencn= ").append(GameCore.currentLevel).toString());
              GameCore.nextScene = 12;
              GameScreen.promptType = 2;
              return;
            } 
            if (targetLevel == -2) {
              GameCore.nextScene = 8;
              return;
            } 
          } 
          enterStage(targetLevel, spawnIndex);
          return;
        case 2:
          if (GameCore.hero.drawY <= triggerY)
            continue; 
          enterStage(targetLevel, spawnIndex);
          return;
        case 3:
          if (GameCore.hero.drawY >= triggerY)
            continue; 
          enterStage(targetLevel, spawnIndex);
          return;
      } 
    } 
  }
  
  /**
   * The far layer and the sky ignore the camera; the tiles, the main layer and the overlay scroll
   * with it.
   */
  public final void render(Graphics g) {
    // The sky is drawn only when a far layer exists: ten 9-pixel bands over a light fill, or a
    // single fill on levels 95 and 96.
    GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
    if (layerFar != null) {
      if (GameCore.currentLevel != 95 && GameCore.currentLevel != 96) {
        g.setColor(15463926);
        g.fillRect(0, 0, 240, 320);
        int[] skyColors = { 2733567, 2997759, 3264255, 4316159, 5433343, 7598079, 9238527, 11272185, 12841971, 14807030 };
        for (int k = 0; k < skyColors.length; k++) {
          g.setColor(skyColors[k]);
          g.fillRect(0, k * 9, 240, 9);
        } 
      } else {
        g.setColor(3262207);
        g.fillRect(0, 0, 240, 320);
      } 
      layerFar.draw(g, 0, 0);
    } 
    this.map.draw(g, 0, Camera.cameraX, Camera.cameraY);
    layerMain.draw(g, Camera.cameraX, Camera.cameraY);
    layerOverlay.draw(g, Camera.cameraX, Camera.cameraY);
  }
  
  /**
   * An enemy counts as dead when its action is 0, and null slots are ignored, so an empty array
   * gives true.
   */
  public static boolean allEnemiesDead() {
    boolean allDead = true;
    for (int n = 0; n < GameCore.enemies.length; n++) {
      if (GameCore.enemies[n] != null && GameCore.enemies[n].action != 0)
        allDead = false; 
    } 
    return allDead;
  }
  
  /**
   * Saves each scene's action in saveBuffer under the level being left, and load restores these by
   * slot; nothing is saved when leaving 95 or 97, nor for scenes with animId 203. The spawn entry
   * of the new level's exit table gives the facing, x and y, and nextScene is set to 40.
   */
  public static void enterStage(int nextLevel, int spawnIndex) {
    GameCore.previousLevel = GameCore.currentLevel;
    if (GameCore.previousLevel != 95 && GameCore.previousLevel != 97) {
      short previousLevel = GameCore.previousLevel;
      if (GameCore.stageScenes != null) {
        for (int n = 0; n < GameCore.stageScenes.length; n++) {
          if (GameCore.stageScenes[n] != null && GameCore.stageScenes[n].animId != 203)
            GameRules.saveBuffer[previousLevel][n] = GameCore.stageScenes[n].action; 
        } 
      } 
    } 
    GameCore.currentLevel = (short)nextLevel;
    GameCore.savedFacing = (byte)GameConstants.levelExits[GameCore.currentLevel][spawnIndex * 5];
    GameCore.savedX = GameConstants.levelExits[GameCore.currentLevel][spawnIndex * 5 + 1];
    GameCore.savedY = GameConstants.levelExits[GameCore.currentLevel][spawnIndex * 5 + 2];
    GameCore.nextScene = 40;
  }
}
