/**
 * Moves a sprite through a stage against three kinds of collision: hang lines above the head (only
 * in mode 0), slope lines under the feet, and the tile grid read through GameCore.getTile. move is
 * the entry point. It uses findHit to find a line among flat four-int entries, then either follows
 * that line or hands tile movement to moveVertical and moveHorizontal, which step one pixel at a
 * time. move stores the matched lines in slopeLine and hangLine, and hasCollision later reads
 * slopeLine. isFalling checks tiles and platforms under the feet, getFrameRect places a frame
 * rectangle at the current position, and clampToMap keeps the position inside the map.
 */
public class Player2 extends AnimatedSprite {

  public int swingEndTicks;
  /**
   * move tests hang lines only while this equals 0.
   */
  public byte mode =  -1;
  /**
   * Line matched by the latest move as {x1, y1, x2, y2}, or null; hasCollision reports whether it
   * is set.
   */
  private int[] slopeLine;
  private int[] hangLine;
  public int speedX;
  public int speedY;
  public boolean attackQueued;
  int attack;
  int critRate;
  public byte walkStep;
  int minAttack;
  int maxAttack;
  public byte tickCounter;
  int shotDamage;
  int invincibleTicks;

  public Player2()
  {
  }

  public Player2(short id)
  {
    super(id);
  }

  /**
   * Mode 0 first tests the hangLines above the head and, while one is held, returns before any
   * tile movement. Otherwise slopeLines under the feet are tested, then tiles vertically, then
   * horizontally.
   */
  public final void move(int deltaX, int deltaY)
  {
    // prevDrawY is recorded before any adjustment, so it always holds the Y from before this move.
    prevDrawY = drawY;
    if(mode == 0)
    {
      hangLine = findHit(StageLoader.hangLines, 1, deltaX, deltaY);
      if(hangLine != null)
      {
        // The head is put at the line's first endpoint Y, not at the Y under drawX.
        drawY = hangLine[1] + spriteHeight;
      }
      if(hangLine != null)
      {
        switch(action)
        {
          case 11:
          case 14:
          case 16:
            {
              // A 1-pixel vertical segment at the head is crossed with the line, and its X becomes
              // drawX.
              drawX = GameUtil.lineIntersection(drawX, ((drawY - spriteHeight) - 1), drawX, (drawY - spriteHeight), hangLine[0], hangLine[1], hangLine[2], hangLine[3])[0];
              setAction(16);
              break;
            }
          case 17:
            {
              if(deltaX != 0)
              {
                // Codes 0, 3 and 8 take the full step, code 1 steps pixel by pixel, and any other
                // code leaves X unchanged.
                switch(probeTile(deltaX))
                {
                  case 0:
                  case 3:
                  case 8:
                    {
                      drawX += deltaX;
                      break;
                    }
                  case 1:
                    {
                      moveHorizontal(deltaX);
                      break;
                    }
                }
              }
              // The sprite is released when the 11-pixel span below the head top no longer meets
              // the line. It then drops one pixel and switches to action 14.
              if(!GameUtil.segmentsIntersect(drawX, ((drawY - spriteHeight) - 1), drawX, ((drawY - spriteHeight) + 10), hangLine[0], hangLine[1], hangLine[2], hangLine[3]))
              {
                drawY++;
                setAction(14);
                hangLine = null;
                return;
              }
              break;
            }
        }
        // While a hang line is held, no slope or tile movement runs for any action.
        return;
      }
    }
    if((slopeLine = findHit(StageLoader.slopeLines, 0, deltaX, deltaY)) != null)
    {
      // 0 when the first endpoint's Y is larger, 1 when smaller, -1 when level; the stepping below
      // treats -1 like 1.
      int slopeDir = ((slopeLine != null) ? (slopeLine[1] > slopeLine[3] ? 0 : (slopeLine[1] < slopeLine[3] ? 1 : -1)) : ( -1));
      switch(action)
      {
        case 4:
        case 6:
        case 3:
        case 45:
          {
            int slopeClass;
            // Slope steepness of the collision line, scaled by 10
            int steepness = Math.abs(slopeLine[1] - slopeLine[3]) * 10 / Math.abs(slopeLine[0] - slopeLine[2]);
            // Values 3..7 give class 0, 8..12 class 1, 15..19 class 2, and anything else 0. For
            // example, (0,0)-(10,10) gives 10, which is class 1.
            if(Math.abs( 5 - steepness) > 2)
            {
              slopeClass =  ((Math.abs( 10 - steepness) <= 2) ? 1 :
                          ((Math.abs( 17 - steepness) <= 2) ? 2 : 0));
            }
            else slopeClass =  0;
            // When animId is 0, the sprite moves half a table step sideways and a full step
            // vertically. Otherwise it moves 1 pixel sideways and 1 or 2 vertically; for example,
            // deltaX > 0 with slopeDir 0 gives X+1 and Y-1.
            if(animId == 0)
            {
              drawX += (deltaX < 0) ?  -GameConstants.slopeSteps[slopeClass] / 2 : GameConstants.slopeSteps[slopeClass] / 2;
              drawY += (deltaX < 0) ? ((slopeDir != 0) ?  -GameConstants.slopeSteps[slopeClass] : GameConstants.slopeSteps[slopeClass])
                         : ((slopeDir != 0) ? GameConstants.slopeSteps[slopeClass] :  -GameConstants.slopeSteps[slopeClass]);
            }
            else
            {
              drawX += (deltaX < 0) ?  -1 : 1;
              drawY += (deltaX < 0) ? ((slopeDir != 0) ?  -1 : 2)
                         : ((slopeDir != 0) ? 2 :  -1);
            }
            int[] crossing;
            // Snaps onto the line where the horizontal stride crosses it.
            if((crossing = GameUtil.lineIntersection(drawX, drawY, drawX + deltaX, drawY, slopeLine[0], slopeLine[1], slopeLine[2], slopeLine[3])) != null)
            {
              drawX = crossing[0];
              drawY = crossing[1];
            }
            // Once the feet span no longer meets the line, the sprite is placed one pixel above
            // the endpoint it walked past. Clearing slopeLine makes hasCollision report false.
            if(!GameUtil.segmentsIntersect(drawX, (drawY - 10), drawX, (drawY + 15), slopeLine[0], slopeLine[1], slopeLine[2], slopeLine[3]))
            {
              if(deltaX > 0)
              {
                drawX = slopeLine[2] + deltaX;
                drawY = slopeLine[3] - 1;
              }
              else
              {
                drawX = slopeLine[0] + deltaX;
                drawY = slopeLine[1] - 1;
              }
              slopeLine = null;
            }
            break;
          }
        case 5:
        case 14:
          // With no vertical motion the sprite lands in place without snapping.
          if(deltaY == 0)
          {
            setAction(13);
            break;
          }
          int landing[];
          // A move parallel to the line has no single crossing point and lands without a snap.
          if((landing = GameUtil.lineIntersection(drawX, drawY, drawX + deltaX, drawY + deltaY, slopeLine[0], slopeLine[1], slopeLine[2], slopeLine[3])) != null)
          {
            drawX = landing[0];
            drawY = landing[1];
          }
          // There is no break here, so control falls into the empty default.
          setAction(13);
        default:
          break;
      }
      // Only action 11 goes on to tile movement after a slope was matched.
      if(action != 11)
        return; 
    }
    if(deltaY != 0)
    {
      // Codes 0 and 5 pass freely and codes 1 and 4 step pixel by pixel. Code 8 can be passed
      // upward but is stepped through downward.
      switch(GameCore.getTile(drawX, drawY + deltaY, spriteWidth, spriteHeight, direction))
      {
        case 0:
        case 5:
          drawY += deltaY;
          break;
        case 1:
        case 4:
          moveVertical(deltaY);
          break;
        case 8:
          if(deltaY < 0)
          {
            drawY += deltaY;
          }
          else
          {
            moveVertical(deltaY);
          }
          break;
      }
      // While airborne, landing on a platform found by GameCore ends the fall with action 13.
      if((action == 14) || (action == 5))
      {
        GameCore.findIndex(this);
        if(GameCore.checkPlatform(this))
        {
          setAction(13);
        }
      }
    }
    if(deltaX != 0)
    {
      // Codes 0, 3, 8 and 5 take the full step, while codes 1 and 4 go pixel by pixel up to the
      // wall.
      switch(probeTile(deltaX))
      {
        case 0:
        case 3:
        case 8:
        case 5:
          drawX += deltaX;
          break;
        case 1:
        case 4:
          moveHorizontal(deltaX);
          break;
      }
    }
  }

  public final boolean isFalling()
  {
    byte tileAtFeet = GameCore.getTile(drawX, drawY, spriteWidth, 1, direction);
    byte tileBelow;
    // The sprite falls when the row below the feet is code 0, or when it stands in code 8 without
    // code 1 beneath; a platform still holds it.
    if(((tileBelow = GameCore.getTile(drawX, drawY + 1, spriteWidth, 1, direction)) == 0) || ((tileAtFeet == 8) && (tileBelow != 1)))
    {
      GameCore.findIndex(this);
      if(!GameCore.checkPlatform(this))
      {
        return true;
      }
    }
    return false;
  }

  public final boolean hasCollision()
  {
    return slopeLine == null ? false : true;
  }

  private byte probeTile(int deltaX)
  {
    return GameCore.getTile(drawX + deltaX, drawY, spriteWidth, spriteHeight, direction);
  }

  private void moveVertical(int deltaY)
  {
    boolean flag = true;
    // Runs at most |deltaY| one-pixel probes. Hitting code 1 or 4 ends the move with action 14
    // going up (head bump) or 13 going down (landing).
    int j = Math.abs(deltaY);
    do
    {
      if(--j < 0)
      {
        break;
      }
      switch(GameCore.getTile(drawX, deltaY > 0 ? drawY + 1 : drawY - 1, spriteWidth, spriteHeight, direction))
      {
        case 0:
          drawY = deltaY > 0 ? drawY + 1 : drawY - 1;
          break;
        case 8:
          if(deltaY < 0)
          {
            drawY = deltaY > 0 ? drawY + 1 : drawY - 1;
          }
          else if((GameCore.getTile(drawX, drawY, spriteWidth, 1, direction) != 8) && (GameCore.getTile(drawX, drawY + 1, spriteWidth, 1, direction) != 0))
          {
            setAction(13);
          }
          else
          {
            drawY++;
          }
          break;
        case 1:
        case 4:
          setAction((deltaY < 0) ? 14 : 13);
          return;
      }
    }
    while(flag);
  }

  private void moveHorizontal(int deltaX)
  {
    boolean flag = true;
    // Each of the |deltaX| probes moves one pixel into code 0 or 8. Other codes skip that pixel,
    // but probing goes on.
    int j = Math.abs(deltaX);
    do
    {
      if(--j < 0)
      {
        break;
      }
      switch(GameCore.getTile((deltaX < 0) ? (drawX - 1) : (drawX + 1), drawY, spriteWidth, spriteHeight, direction))
      {
        case 0:
        case 8:
          drawX = (deltaX < 0) ? (drawX - 1) : (drawX + 1);
          break;
      }
    }
    while(flag);
  }

  private int[] findHit(int[] boxList, int lineKind, int deltaX, int deltaY)
  {
    // Each entry uses four ints, so a length of 12 holds 3 entries. An entry whose first value is
    // -1 is skipped, and the first hit is returned as a new array.
    int entryCount = boxList.length >> 2;
    int[] result = new int[4];

    boolean found = false;
    for(int i = 0; i < entryCount; i++)
    {
      if(boxList[i << 2] == -1)
      {
        continue;
      }

      int boxX = boxList[i << 2];
      int boxY = boxList[(i << 2) + 1];
      int boxX2 = boxList[(i << 2) + 2];
      int boxY2 = boxList[(i << 2) + 3];

      switch(lineKind)
      {
        case 0:
          // For airborne actions the test segment runs from drawX-deltaX to drawX+deltaX.
          // Otherwise it is a 25-pixel vertical span from 10 above to 15 below the feet.
          found = action == 14 || action == 5
                  ? GameUtil.segmentsIntersect(drawX - deltaX, drawY - deltaY, drawX + deltaX, drawY + deltaY, boxX, boxY,
                                               boxX2, boxY2)
                  : GameUtil.segmentsIntersect(drawX, (drawY - 10), drawX, (drawY + 15), boxX, boxY,
                                               boxX2, boxY2);
          break;
        case 1:
          switch(action)
          {
            // For action 11 the test span covers the 15 pixels above the head. Otherwise it runs
            // from 1 above the head top to 50 below it.
            case 11:
              found = GameUtil.segmentsIntersect(drawX, (drawY - spriteHeight - 15), drawX, (drawY - spriteHeight),
                                               boxX, boxY,
                                               boxX2, boxY2);
              break;
            default:
              found = GameUtil.segmentsIntersect(drawX, (drawY - spriteHeight - 1), drawX, ((drawY - spriteHeight) + 50),
                                               boxX, boxY,
                                               boxX2, boxY2);
              break;
          }
          break;
      }

      if(found)
      {
        result[0] = boxX;
        result[1] = boxY;
        result[2] = boxX2;
        result[3] = boxY2;

        return result;
      }
    }

    return null;
  }

  public final int[] getFrameRect(int rectId)
  {
    // Returns {x, y, width, height}, with X and Y offset by the draw position. The array is all
    // zeros when rectId is not in the current frame.
    int rect[] = new int[4];
    int index;
    if((index = StageScene.findRect(animIndex, frameIndex, frame, rectId)) == -1)
    {
      return rect;
    }
    try
    {
      rect[0] = ( drawX + StageScene.getRectX(animIndex, frameIndex, frame, index));
      rect[1] = ( drawY + StageScene.getRectY(animIndex, frameIndex, frame, index));
      rect[2] = ( StageScene.getRectWidth(animIndex, frameIndex, frame, index));
      rect[3] = ( StageScene.getRectHeight(animIndex, frameIndex, frame, index));
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    return rect;
  }

  public final void clampToMap()
  {
    // Horizontal bounds use half of spriteWidth, so a width of 20 at drawX 4 becomes 10.
    // Vertically, only drawY is kept within 0..pixelHeight.
    if((drawX - (spriteWidth >> 1)) < 0)
    {
      drawX = (spriteWidth >> 1);
    }
    if((drawX + (spriteWidth >> 1)) > StageLoader.pixelWidth)
    {
      drawX = (StageLoader.pixelWidth - (spriteWidth >> 1));
    }
    if(drawY < 0)
    {
      drawY = (0);
    }
    if(drawY > StageLoader.pixelHeight)
    {
      drawY = (StageLoader.pixelHeight);
    }
  }
}
