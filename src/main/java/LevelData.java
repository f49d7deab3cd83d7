/*
 * Reads sprite data from a Background's stream: image names, then modules (rectangles cut from
 * those images), then frames (module pieces with offsets, plus hitboxes), then animations (frame
 * ids with durations). Build it with the Background and a palette index, then call load once; load
 * reads every section in a fixed order, so any format change must keep that order. The static
 * getters hand back the field arrays themselves, which stay null until load has run.
 */
import java.io.IOException;

final class LevelData {

    private Background source;
    private int paletteIndex;
    private byte imageCount;
    private int[] imageIds;
    private short moduleCount;
    private byte[] moduleImageIndex;
    private short[] moduleSourceX;
    private short[] moduleSourceY;
    private short[] moduleWidths;
    private short[] moduleHeights;
    private short frameCount;
    private byte[] animStartFrame;
    private byte[] animLoopFlag;
    private byte[] hitboxCount;
    private byte[][] hitX;
    private byte[][] hitY;
    private byte[][] hitW;
    private byte[][] hitH;
    private byte[] framePieceCounts;
    private byte[][] frameModules;
    private byte[][] frameOffsetX;
    private byte[][] frameOffsetY;
    private short[][] frameTransforms;
    private short[][] frameSourceY;
    private int animCount;
    private short[] animNumbers;
    private short[] animLengths;
    private short[][] animFrameIds;
    private short[][] animDurations;


    LevelData(Background background, int palette) {
        source = background;
        paletteIndex = palette;
    }

    /**
     * Every getter returns the stored array reference, so a caller's writes change this LevelData.
     */
    static byte getImageCount(LevelData l) {
        return l.imageCount;
    }

    static int[] getImageIds(LevelData l) {
        return l.imageIds;
    }

    static void load(LevelData data) throws IOException {
        // The count is a signed byte, so a stored value above 127 comes out negative and the array
        // allocation throws NegativeArraySizeException.
        data.imageCount = Background.getStream(data.source).readByte();
        data.imageIds = new int[data.imageCount];
        for (int image = 0; image < data.imageCount; image++) {
            // Each name is preceded by a short, and readString is given that short minus 3, e.g. a
            // stored 20 passes 17.
            int len = Background.getStream(data.source).readShort();
            String imgName = Background.readString(data.source, len - 3);
            // Images are loaded with this instance's palette index, and the returned id is stored
            // at the same position as its name.
            data.imageIds[image] = ImageBank.loadImage(imgName, data.paletteIndex);
            // endsWith lets any path prefix match, and "tx_shougongji1.png" does not end with
            // "tx_shougongji.png", so the two checks never hit the same name.
            if (imgName.endsWith("tx_shougongji.png")) {
                GameCore.shougongjiImageId = data.imageIds[image];
            }
            if (imgName.endsWith("tx_shougongji1.png")) {
                GameCore.shougongji1ImageId = data.imageIds[image];
            }
        }
        // Up to 255 modules, five bytes each: a signed image index, then x, y, width and height
        // read unsigned as 0 to 255.
        data.moduleCount = (short) Background.getStream(data.source).readUnsignedByte();
        data.moduleImageIndex = new byte[data.moduleCount];
        data.moduleSourceX = new short[data.moduleCount];
        data.moduleSourceY = new short[data.moduleCount];
        data.moduleWidths = new short[data.moduleCount];
        data.moduleHeights = new short[data.moduleCount];
        for (int module = 0; module < data.moduleCount; module++) {
            data.moduleImageIndex[module] = Background.getStream(data.source).readByte();
            data.moduleSourceX[module] = (short) Background.getStream(data.source).readUnsignedByte();
            data.moduleSourceY[module] = (short) Background.getStream(data.source).readUnsignedByte();
            data.moduleWidths[module] = (short) Background.getStream(data.source).readUnsignedByte();
            data.moduleHeights[module] = (short) Background.getStream(data.source).readUnsignedByte();
        }

        // Each frame record is two bytes, a piece count, five bytes per piece, a hitbox count,
        // then four signed bytes per hitbox.
        data.frameCount = Background.getStream(data.source).readShort();
        data.animStartFrame = new byte[data.frameCount];
        data.animLoopFlag = new byte[data.frameCount];
        data.framePieceCounts = new byte[data.frameCount];
        data.frameModules = new byte[data.frameCount][];
        data.frameOffsetX = new byte[data.frameCount][];
        data.frameOffsetY = new byte[data.frameCount][];
        data.frameTransforms = new short[data.frameCount][];
        data.frameSourceY = new short[data.frameCount][];
        data.hitboxCount = new byte[data.frameCount];
        data.hitX = new byte[data.frameCount][];
        data.hitY = new byte[data.frameCount][];
        data.hitW = new byte[data.frameCount][];
        data.hitH = new byte[data.frameCount][];
        for (int frame = 0; frame < data.frameCount; frame++) {
            data.animStartFrame[frame] = Background.getStream(data.source).readByte();
            data.animLoopFlag[frame] = Background.getStream(data.source).readByte();
            data.framePieceCounts[frame] = Background.getStream(data.source).readByte();
            // A frame with zero or a negative piece count reads no piece bytes and leaves its five
            // piece arrays null, so callers of those getters must check for null.
            if (data.framePieceCounts[frame] > 0) {
                data.frameModules[frame] = new byte[data.framePieceCounts[frame]];
                data.frameOffsetX[frame] = new byte[data.framePieceCounts[frame]];
                data.frameOffsetY[frame] = new byte[data.framePieceCounts[frame]];
                data.frameTransforms[frame] = new short[data.framePieceCounts[frame]];
                data.frameSourceY[frame] = new short[data.framePieceCounts[frame]];
                for (int piece = 0; piece < data.framePieceCounts[frame]; piece++) {
                    data.frameModules[frame][piece] = Background.getStream(data.source).readByte();
                    data.frameOffsetX[frame][piece] = Background.getStream(data.source).readByte();
                    data.frameOffsetY[frame][piece] = Background.getStream(data.source).readByte();
                    // The last two piece bytes are read unsigned, giving 0 to 255 in the short
                    // arrays.
                    data.frameTransforms[frame][piece] = (short) Background.getStream(data.source).readUnsignedByte();
                    data.frameSourceY[frame][piece] = (short) Background.getStream(data.source).readUnsignedByte();
                }

            }
            // Unlike the piece arrays, hitbox arrays are always allocated, empty when the count is
            // 0; a negative count throws.
            data.hitboxCount[frame] = Background.getStream(data.source).readByte();
            data.hitX[frame] = new byte[data.hitboxCount[frame]];
            data.hitY[frame] = new byte[data.hitboxCount[frame]];
            data.hitW[frame] = new byte[data.hitboxCount[frame]];
            data.hitH[frame] = new byte[data.hitboxCount[frame]];
            for (int box = 0; box < data.hitboxCount[frame]; box++) {
                data.hitX[frame][box] = Background.getStream(data.source).readByte();
                data.hitY[frame][box] = Background.getStream(data.source).readByte();
                data.hitW[frame][box] = Background.getStream(data.source).readByte();
                data.hitH[frame][box] = Background.getStream(data.source).readByte();
            }

        }

        // Each animation is a number and a length, both shorts, then that many pairs of a frame id
        // and a duration.
        data.animCount = Background.getStream(data.source).readByte();
        data.animNumbers = new short[data.animCount];
        data.animLengths = new short[data.animCount];
        data.animFrameIds = new short[data.animCount][];
        data.animDurations = new short[data.animCount][];
        for (int anim = 0; anim < data.animCount; anim++) {
            data.animNumbers[anim] = Background.getStream(data.source).readShort();
            data.animLengths[anim] = Background.getStream(data.source).readShort();
            data.animFrameIds[anim] = new short[data.animLengths[anim]];
            data.animDurations[anim] = new short[data.animLengths[anim]];
            for (int step = 0; step < data.animLengths[anim]; step++) {
                data.animFrameIds[anim][step] = Background.getStream(data.source).readShort();
                data.animDurations[anim][step] = Background.getStream(data.source).readShort();
            }
        }

    }

    static short[] getAnimNumbers(LevelData l) {
        return l.animNumbers;
    }

    static int getAnimCount(LevelData l) {
        return l.animCount;
    }

    static short[] getAnimLengths(LevelData l) {
        return l.animLengths;
    }

    static byte[] getFramePieceCounts(LevelData l) {
        return l.framePieceCounts;
    }

    static short[][] getAnimDurations(LevelData l) {
        return l.animDurations;
    }

    static byte[][] getFrameModules(LevelData l) {
        return l.frameModules;
    }

    static byte[][] getFrameOffsetX(LevelData l) {
        return l.frameOffsetX;
    }

    static byte[] getAnimStartFrame(LevelData l) {
        return l.animStartFrame;
    }

    static short[][] getFrameTransforms(LevelData l) {
        return l.frameTransforms;
    }

    static byte[][] getFrameOffsetY(LevelData l) {
        return l.frameOffsetY;
    }

    static short[][] getFrameSourceY(LevelData l) {
        return l.frameSourceY;
    }

    static short[][] getAnimFrameIds(LevelData l) {
        return l.animFrameIds;
    }

    static byte[] getHitboxCount(LevelData l) {
        return l.hitboxCount;
    }

    static byte[][] getHitX(LevelData l) {
        return l.hitX;
    }

    static byte[] getModuleImageIndex(LevelData l) {
        return l.moduleImageIndex;
    }

    static byte[][] getHitY(LevelData l) {
        return l.hitY;
    }

    static byte[] getAnimLoopFlag(LevelData l) {
        return l.animLoopFlag;
    }

    static byte[][] getHitW(LevelData l) {
        return l.hitW;
    }

    static byte[][] getHitH(LevelData l) {
        return l.hitH;
    }

    static short[] getModuleWidths(LevelData l) {
        return l.moduleWidths;
    }

    static short[] getModuleHeights(LevelData l) {
        return l.moduleHeights;
    }

    static short[] getModuleSourceX(LevelData l) {
        return l.moduleSourceX;
    }

    static short[] getModuleSourceY(LevelData l) {
        return l.moduleSourceY;
    }
}
