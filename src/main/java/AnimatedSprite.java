import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base actor: a type id (animId), an action and the previous one, a facing (direction:
 * 0 right, 1 left) and a position anchored at the bottom centre (drawX, drawY) with a hit box of
 * spriteWidth by spriteHeight. Animations are looked up by number in the actor's animation data
 * (see Background); advance plays one step of one and reports each time it completes.
 */
public class AnimatedSprite {
    public short animId;
    public byte action;
    public byte prevAction;
    public byte direction;
    public int drawX;
    public int drawY;
    public int prevDrawY;
    public int spriteWidth;
    public int spriteHeight;
    public int actionCounter;
    // animIndex: the actor's slot in the animation data; frameIndex: the animation within it;
    // frame: the position within that animation.
    public int animIndex = -1;
    public int frameIndex = -1;
    public int frame;
    // Ticks (advance calls) since the animation started, and the frames it has.
    public int frameTick;
    public int frameCount;
    public int alpha = 255;
    public int actionTicks;
    // Map properties: an action to start in (-1 none) and the facing.
    public int defaultAction = -1;
    public int facing;
    public int savedAction;
    private int frameTimer;

    public AnimatedSprite() {
    }

    public AnimatedSprite(short id) {
        animId = id;
    }

    /**
     * Plays the animation numbered action + direction in a loop.
     */
    public void update() {
        if (action == 0) {
            return;
        }
        advance(action + direction, true);
    }

    public void draw(Graphics g) {
        if (action == 0) {
            return;
        }
        drawSprite(g, drawX - Camera.cameraX, drawY - Camera.cameraY, animIndex, frameIndex, frame);
    }

    /**
     * Starts animation anim when it is not the one playing, else moves it on by one tick. True
     * when the animation has played its last frame: every cycle when looping; when not looping
     * it stays on the last frame and keeps answering true. An animation the data lacks is done at
     * once.
     */
    public boolean advance(int anim, boolean loop) {
        int index = Background.findAnimation(animIndex, anim);
        if (index != frameIndex) {
            selectAnimation(index);
            return index < 0;
        }
        frameTick++;
        if (index < 0 || frameCount == 0) {
            return true;
        }
        if (++frameTimer < Background.getDuration(animIndex, frameIndex, frame)) {
            return false;
        }
        frameTimer = 0;
        if (frame + 1 < frameCount) {
            frame++;
            return false;
        }
        if (loop) {
            frame = 0;
        }
        return true;
    }

    private void selectAnimation(int index) {
        frameIndex = index;
        frame = 0;
        frameTimer = 0;
        frameTick = 0;
        frameCount = Background.getFrameTotal(animIndex, index);
    }

    public void setAction(int newAction) {
        prevAction = action;
        action = (byte) newAction;
        selectAnimation(Background.findAnimation(animIndex, action + direction));
    }

    /**
     * Binds the sprite to its animation data by animId. A start action given by the map (or
     * restored from the level's saved scene actions) is applied here.
     */
    public void setAnimation(Background data) {
        animIndex = Background.indexOf(animId);
        selectAnimation(Background.findAnimation(animIndex, action + direction));
        if (defaultAction >= 0) {
            setAction(defaultAction);
        }
    }

    /**
     * Takes the facing given by the map and shows the sprite in action 2.
     */
    public void applyMapFacing() {
        direction = (byte) facing;
        setAction(2);
    }

    public void setSize(int width, int height) {
        spriteWidth = width;
        spriteHeight = height;
    }

    /**
     * True when a tile other than 0 lies right under the feet.
     */
    public boolean isBlocked() {
        return GameCore.getTile(drawX, drawY + 1, spriteWidth, 1, direction) != 0;
    }

    public static void drawSprite(Graphics g, int x, int y, int animIndex, int frameIndex, int frame) {
        drawSprite(g, x, y, animIndex, frameIndex, frame, 0, 255);
    }

    /**
     * Draws one frame with its anchor at (x, y). Below full alpha the pieces are blended; a
     * splitWidth above 0 splits the frame into two copies splitWidth / 2 px either side of x.
     */
    public static void drawSprite(Graphics g, int x, int y, int animIndex, int frameIndex, int frame, int splitWidth, int alpha) {
        LevelData data = Background.getData(animIndex);
        int id = Background.getFrameId(animIndex, frameIndex, frame);
        if (data == null || id < 0 || id >= LevelData.getFramePieceCounts(data).length) {
            return;
        }
        if (splitWidth > 0) {
            drawFrame(g, data, id, x - (splitWidth >> 1), y, alpha);
            drawFrame(g, data, id, x + (splitWidth >> 1), y, alpha);
        } else {
            drawFrame(g, data, id, x, y, alpha);
        }
    }

    private static void drawFrame(Graphics g, LevelData data, int id, int x, int y, int alpha) {
        int[] imageIds = LevelData.getImageIds(data);
        for (int i = 0; i < LevelData.getFramePieceCounts(data)[id]; i++) {
            int module = LevelData.getFrameModules(data)[id][i] & 0xFF;
            Image image = ImageBank.images[imageIds[LevelData.getModuleImageIndex(data)[module]]];
            if (image == null) {
                continue;
            }
            int w = LevelData.getModuleWidths(data)[module];
            int h = LevelData.getModuleHeights(data)[module];
            int sx = LevelData.getModuleSourceX(data)[module];
            int sy = LevelData.getModuleSourceY(data)[module];
            int transform = LevelData.getFrameTransforms(data)[id][i];
            int px = x + LevelData.getFrameOffsetX(data)[id][i];
            int py = y + LevelData.getFrameOffsetY(data)[id][i];
            if (alpha >= 255) {
                g.drawRegion(image, sx, sy, w, h, transform, px, py, Graphics.TOP | Graphics.LEFT);
            } else if (alpha > 0) {
                Image part = Image.createImage(image, sx, sy, w, h, transform);
                int[] rgb = new int[part.getWidth() * part.getHeight()];
                part.getRGB(rgb, 0, part.getWidth(), 0, 0, part.getWidth(), part.getHeight());
                for (int p = 0; p < rgb.length; p++) {
                    rgb[p] = ((((rgb[p] >>> 24) * alpha) / 255) << 24) | (rgb[p] & 0xFFFFFF);
                }
                g.drawRGB(rgb, 0, part.getWidth(), px, py, part.getWidth(), part.getHeight(), true);
            }
        }
    }

    /**
     * Rects of a frame are numbered from 51 in file order (51 the attack box, 52 the next).
     * Returns the rect's index, or -1 when the frame has no such rect.
     */
    public static int findRect(int animIndex, int frameIndex, int frame, int rectId) {
        LevelData data = Background.getData(animIndex);
        int id = Background.getFrameId(animIndex, frameIndex, frame);
        if (data == null || id < 0 || id >= LevelData.getHitboxCount(data).length) {
            return -1;
        }
        int index = rectId - 51;
        return index >= 0 && index < LevelData.getHitboxCount(data)[id] ? index : -1;
    }

    public static int getRectX(int animIndex, int frameIndex, int frame, int index) {
        return LevelData.getHitX(Background.getData(animIndex))[Background.getFrameId(animIndex, frameIndex, frame)][index];
    }

    public static int getRectY(int animIndex, int frameIndex, int frame, int index) {
        return LevelData.getHitY(Background.getData(animIndex))[Background.getFrameId(animIndex, frameIndex, frame)][index];
    }

    public static int getRectWidth(int animIndex, int frameIndex, int frame, int index) {
        return LevelData.getHitW(Background.getData(animIndex))[Background.getFrameId(animIndex, frameIndex, frame)][index];
    }

    public static int getRectHeight(int animIndex, int frameIndex, int frame, int index) {
        return LevelData.getHitH(Background.getData(animIndex))[Background.getFrameId(animIndex, frameIndex, frame)][index];
    }
}
