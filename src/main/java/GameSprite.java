import javax.microedition.lcdui.Graphics;

/**
 * A sprite whose update and draw depend on animId; action 0 means inactive, and both update and
 * draw do nothing then.
 */
public final class GameSprite extends AnimatedSprite {
    private int splitWidth;          // Grows by 20 per frame during the fade-out of type 400; passed to drawSprite
    public int displayValue;        // Number drawn as digits next to sprites of type 401

    public final void setDisplayValue(int value) {
        displayValue = value;
    }

    /**
     * Updates sprite state each frame.
     * Behavior varies based on the sprite's animation type (animId).
     */
    public final void update() {
        if (action == 0) {
            return;
        }

        switch (animId) {
            case 400:
                switch (action) {
                    case 1:
                        // A true result from advance is taken as the end of the one-shot sequence,
                        // which moves the sprite on to the next action.
                        if (advance(1 + direction, false)) {
                            setAction(2);
                        }
                        return;

                    case 2:
                        if (advance(2 + direction, false)) {
                            setAction(3);
                            // Action 3 starts at full alpha; draw then takes 80 off per frame
                            // (175, 95, 15) and deactivates the sprite on the fourth frame.
                            alpha = 255;
                        }
                        return;

                    default:
                        return;
                }

            // Looping actions 1, 3, 5 and 7; the even actions play once and then switch to the looping one before them
            case 401:
                switch (action) {
                    case 1:
                        advance(1, true);
                        return;

                    case 2:
                        if (advance(2, false)) {
                            setAction(1);
                        }
                        return;

                    case 3:
                        advance(3, true);
                        return;

                    case 4:
                        if (advance(4, false)) {
                            setAction(3);
                        }
                        return;

                    case 5:
                        advance(5, true);
                        return;

                    case 6:
                        if (advance(6, false)) {
                            setAction(5);
                        }
                        return;

                    case 7:
                        advance(7, true);
                        return;

                    case 8:
                        if (advance(8, false)) {
                            setAction(7);
                        }
                        return;
                }
                return;

            case 406:
                // Position offset from the hero, depending on action and the hero's direction
                switch (action) {
                    case 1:
                    case 3:
                    case 5:
                        // Odd actions sit 18 to the right of the hero and even ones 18
                        // to the left; the hero's direction swaps the vertical offset between 6
                        // and 8.
                        if (GameCore.hero.direction == 1) {
                            drawX = GameCore.hero.drawX + 18;
                            drawY = GameCore.hero.drawY - 6;
                        } else {
                            drawX = GameCore.hero.drawX + 18;
                            drawY = GameCore.hero.drawY - 8;
                        }
                        break;

                    case 2:
                    case 4:
                    case 6:
                        if (GameCore.hero.direction == 1) {
                            drawX = GameCore.hero.drawX - 18;
                            drawY = GameCore.hero.drawY - 8;
                        } else {
                            drawX = GameCore.hero.drawX - 18;
                            drawY = GameCore.hero.drawY - 6;
                        }
                        break;
                }

                // The action number itself selects the looping animation.
                advance(action, true);
                return;

            // Manual frame control: advances one frame every map.setupEvent / frameCount ticks
            case 407:
                // Both checks guard the division and also freeze the frame. actionCounter serves
                // here as a tick counter. With setupEvent 30 and frameCount 3 the limit is 10, so
                // a frame advances every 11 ticks. If setupEvent is below frameCount, it advances
                // every tick.
                if (GameCore.map.setupEvent != 0 && frameCount != 0) {
                    actionCounter++;
                    if (actionCounter > GameCore.map.setupEvent / frameCount) {
                        actionCounter = 0;
                        advance(1, false);
                    }
                }
                return;

            case 408:
                drawX = GameCore.hero.drawX;
                drawY = GameCore.hero.drawY;
                // Follows the hero and deactivates once the one-shot animation selected
                // by action + direction ends.
                if (advance(action + direction, false)) {
                    setAction(0);
                }
                return;

            case 409:
                drawX = GameCore.hero.drawX;
                drawY = GameCore.hero.drawY;
                if (advance(action + direction, false)) {
                    setAction(0);
                    actionCounter = 0;
                }
                // The test is ==, so the spawn happens at most once per run. If the animation ends
                // first, the counter is reset and no sprite of type 408 is spawned.
                actionCounter++;
                // actionCounter counts update ticks; on the 10th, spawn a sprite of type 408
                if (actionCounter == 10) {
                    GameCore.spawnSprite(GameCore.sprites, 408, 1, 0,
                            GameCore.hero.drawX, GameCore.hero.drawY);
                }
                return;

            case 410:
                drawX = GameCore.hero.drawX;
                drawY = GameCore.hero.drawY;
                if (advance(action + direction, true)) {
                    setAction(0);
                }
                return;

            case 412:
                switch (action) {
                    case 1:
                        advance(1, true);
                        return;

                    case 2:
                        advance(2, true);
                        return;

                    case 3:
                        advance(3, true);
                        return;
                }
                return;
        }

        // Default animation behavior
        if (advance(action + direction, false)) {
            setAction(0);
        }
    }

    /**
     * Renders the sprite with animation-specific effects.
     */
    public final void draw(Graphics graphics) {
        if (action == 0) {
            return;
        }

        switch (animId) {
            case 400:
                // Fill background with black
                GameUtil.fillScreen(graphics, 0, 0, 0, 240, 320);

                // actionCounter alternates 0, 128, 0 each drawn frame, so the two clipped calls
                // below swap their offsets every frame.
                actionCounter += 128;
                if (actionCounter > 128) {
                    actionCounter = 0;
                }

                // Draw scrolling pattern from two image segments
                GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.effectTbhId],
                        56, 160, actionCounter, 0, 128, 160);
                GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.effectTbhId],
                        56, 0, 128 - actionCounter, 0, 128, 160);

                switch (action) {
                    case 1:
                        // Draw sprite then white flash on certain frames
                        super.draw(graphics);
                        // The flash covers the whole screen every 5 ticks, from tick 2 to tick 32.
                        switch (frameTick) {
                            case 2:
                            case 7:
                            case 12:
                            case 17:
                            case 22:
                            case 27:
                            case 32:
                                GameUtil.fillScreen(graphics, 0xFF_FF_FF, 0, 0,
                                        240, 320);
                                break;
                        }
                        return;

                    case 2:
                        super.draw(graphics);
                        return;

                    case 3:
                        // Fade out effect
                        alpha -= 80;
                        // On the last step the sprite is deactivated but still drawn this frame
                        // with alpha 0.
                        if (alpha < 10) {
                            alpha = 10;
                            alpha = 0;
                            splitWidth = 0;

                            setAction(0);
                        }
                        splitWidth += 20;
                        drawY += 10;

                        // Draw relative to the camera with the split width and alpha
                        StageScene.drawSprite(graphics, drawX - Camera.cameraX,
                                drawY - Camera.cameraY, animIndex, frameIndex, frame,
                                splitWidth, alpha);
                        break;
                }
                return;

            case 401:
                StageScene.drawSprite(graphics, drawX, drawY, animIndex, frameIndex, frame);
                // The digits go 8 pixels right of and 4 pixels above the sprite position.
                GameUtil.drawDigits(graphics, ImageBank.images[GameRules.digitImageId],
                        displayValue, 1, drawX + 8, drawY - 4, 5, 7);
                return;

            case 407:
                StageScene.drawSprite(graphics, drawX, drawY, animIndex, frameIndex, frame);
                return;

            // Default rendering
            default:
                break;
        }

        // Default sprite drawing
        super.draw(graphics);
    }
}
