/*
 * Per-frame update and draw for placed stage objects, branching on animId. Most ids use the
 * Player2 behaviour. Pickup ids are handed to GameRules.applyPickup when they touch the hero,
 * while 202 saves the game once per visit. 200 opens one-time hints, and 220 grants a weapon.
 */
import javax.microedition.lcdui.Graphics;

public final class StageScene extends Player2 {
  int weaponTier;

  public StageScene() {}

  public StageScene(short type) {
    super(type);
  }

  public final void update() {
    switch (this.animId) {
      case 200:
        super.update();
        switch (this.action) {
          case 7:
          case 9:
            // Actions 7 and 9 select hint 0 and hint 1. Each hint opens once, when the player
            // first passes to the right of this scene, and then stays marked in hintsShown.
            int hintIndex = 0;
            if (this.action == 7) {
              hintIndex = 0;
            } else if (this.action == 9) {
              hintIndex = 1;
            } 
            if (GameCore.hero.drawX > this.drawX && !GameCore.hintsShown[hintIndex]) {
              GameCore.hintsShown[hintIndex] = true;
              GameCore.nextScene = 16;
              GameCore.dialog.setText(GameStrings.skillDescriptions[hintIndex]);
            } 
            break;
        } 
        return;

      case 201:
      case 202:
      case 204:
      case 205:
      case 207:
      case 208:
      case 209:
      case 210:
      case 212:
      case 213:
      case 214:
      case 215:
      case 216:
      case 217:
      case 219:
        setSize(30, 30);
        // 215 runs its own falling motion: actions 2 and 13 step until a collision with nothing
        // blocking switches to 14, which steps and moves down 10 each frame.
        if (this.animId == 215) {
          switch (this.action) {
            case 2:
            case 13:
              advance(this.action + this.direction, true);
              if (hasCollision() && !isBlocked())
                setAction(14); 
              break;
            case 14:
              advance(this.action + this.direction, true);
              move(0, 10);
              break;
          } 
        } else {
          super.update();
        } 
        if (GameCore.intersects(this, GameCore.hero)) {
          // Any pickup other than the save point 202 resets to action 0 before
          // GameRules.applyPickup handles it.
          if (this.animId != 202) {
            setAction(0);
            GameRules.applyPickup(this);
            return;
          } 
          // save point: persist everything once per visit
          if (!GameCore.savePointUsed) {
            GameCore.savePointUsed = true;
            GameCore.persistCore(0);
            GameCore.persistProgress(0);
            GameCore.persistFlags(0);
            GameCore.persistInventory(0);
            GameCore.persistHero(0);
          } 
          return;
        } 
        // Leaving the save point clears savePointUsed, so the next overlap saves all five blocks
        // again.
        if (this.animId == 202)
          GameCore.savePointUsed = false; 
        return;

      case 203:
        // 203 never calls super.update, and action 5 advances as action 1.
        if (this.action == 5) {
          advance(1, true);
        } else {
          advance(this.action, true);
        } 
        return;

      case 220:
        setSize(30, 30);
        GameCanvas.pendingAction = 2;
        // The weapon is granted only while no refresh is pending, adView.play(1) returns true, the
        // hero overlaps and key bit 512 is pressed.
        if (!GameRules.pendingRefresh && GameCanvas.adView.play(1)) {
          if (GameCore.intersects(this, GameCore.hero) && KeyState.isPressed(512)) {
            GameCore.currentWeapon = new WeaponItem(11);
            GameCore.currentWeapon.socketedGem = new Badge(13);
            GameCore.currentWeapon.proficiency = 2;
            GameCore.nextScene = 17;
            GameScreen.subState = 2;
          } 
          advance(1, true);
        } 
        return;

      default:
        super.update();
        return;
    } 
  }
  
  public final void draw(Graphics g) {
    switch (this.animId) {
      // On level 7, or with action 5 elsewhere, scene 203 is drawn only once every enemy is dead.
      case 203:
        if (GameCore.currentLevel == 7) {
          if (StageLoader.allEnemiesDead())
            break; 
          return;
        } 
        if (this.action == 5) {
          if (!StageLoader.allEnemiesDead())
            return; 
          break;
        } 
        super.draw(g);
        return;
      case 220:
        GameCanvas.pendingAction = 2;
        // 220 is hidden while a refresh is pending; otherwise it falls through to the 200 logic.
        if (GameRules.pendingRefresh)
          return; 
      case 200:
        GameCanvas.pendingAction = 2;
        // The scene at x 269 on level 95 or x 162 on level 97 is hidden during a refresh, and
        // otherwise draws only when adView.play(1) returns true.
        if (GameRules.pendingRefresh) {
          if ((GameCore.currentLevel == 95 && this.drawX == 269) || (GameCore.currentLevel == 97 && this.drawX == 162))
            return; 
          super.draw(g);
          return;
        } 
        if ((GameCore.currentLevel == 95 && this.drawX == 269) || (GameCore.currentLevel == 97 && this.drawX == 162)) {
          if (!GameCanvas.adView.play(1))
            return; 
        } else {
          super.draw(g);
          return;
        } 
        break;
    } 
    super.draw(g);
  }
}
