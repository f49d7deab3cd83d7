import java.io.IOException;

final class LevelData {

    private Background source;
    private int paletteIndex;
    private byte imageCount;
    private int[] imageIds;
    private short tileCount;
    private byte[] tileKinds;
    private short[] tileSourceX;
    private short[] tileSourceY;
    private short[] tileWidths;
    private short[] tileHeights;
    private short animationCount;
    private byte[] animStartFrame;
    private byte[] animLoopFlag;
    private byte[] hitboxCount;
    private byte[][] hitX;
    private byte[][] hitY;
    private byte[][] hitW;
    private byte[][] hitH;
    private byte[] animFrameCount;
    private byte[][] frameSpriteIds;
    private byte[][] frameOffsetX;
    private byte[][] frameOffsetY;
    private short[][] frameSourceX;
    private short[][] frameSourceY;
    private int groupCount;
    private short[] groupIds;
    private short[] groupSizes;
    private short[][] groupOffsetsX;
    private short[][] groupOffsetsY;


    LevelData(Background l, int i) {
        source = l;
        paletteIndex = i;
    }

    static byte getImageCount(LevelData l) {
        return l.imageCount;
    }

    static int[] getImageIds(LevelData l) {
        return l.imageIds;
    }

    static void load(LevelData l) throws IOException {
        l.imageCount = Background.openStream(l.source).readByte();
        l.imageIds = new int[l.imageCount];
        for (int image = 0; image < l.imageCount; image++) {
            int len = Background.openStream(l.source).readShort();
            String imgName = Background.readString(l.source, len - 3);
            l.imageIds[image] = ImageBank.loadImage(imgName, l.paletteIndex);
            if (imgName.endsWith("tx_shougongji.png")) {
                GameCore.shougongjiImageId = l.imageIds[image];
            }
            if (imgName.endsWith("tx_shougongji1.png")) {
                GameCore.shougongji1ImageId = l.imageIds[image];
            }
        }
        l.tileCount = (short) Background.openStream(l.source).readUnsignedByte();
        l.tileKinds = new byte[l.tileCount];
        l.tileSourceX = new short[l.tileCount];
        l.tileSourceY = new short[l.tileCount];
        l.tileWidths = new short[l.tileCount];
        l.tileHeights = new short[l.tileCount];
        for (int tile = 0; tile < l.tileCount; tile++) {
            l.tileKinds[tile] = Background.openStream(l.source).readByte();
            l.tileSourceX[tile] = (short) Background.openStream(l.source).readUnsignedByte();
            l.tileSourceY[tile] = (short) Background.openStream(l.source).readUnsignedByte();
            l.tileWidths[tile] = (short) Background.openStream(l.source).readUnsignedByte();
            l.tileHeights[tile] = (short) Background.openStream(l.source).readUnsignedByte();
        }

        l.animationCount = Background.openStream(l.source).readShort();
        l.animStartFrame = new byte[l.animationCount];
        l.animLoopFlag = new byte[l.animationCount];
        l.animFrameCount = new byte[l.animationCount];
        l.frameSpriteIds = new byte[l.animationCount][];
        l.frameOffsetX = new byte[l.animationCount][];
        l.frameOffsetY = new byte[l.animationCount][];
        l.frameSourceX = new short[l.animationCount][];
        l.frameSourceY = new short[l.animationCount][];
        l.hitboxCount = new byte[l.animationCount];
        l.hitX = new byte[l.animationCount][];
        l.hitY = new byte[l.animationCount][];
        l.hitW = new byte[l.animationCount][];
        l.hitH = new byte[l.animationCount][];
        for (int anim = 0; anim < l.animationCount; anim++) {
            l.animStartFrame[anim] = Background.openStream(l.source).readByte();
            l.animLoopFlag[anim] = Background.openStream(l.source).readByte();
            l.animFrameCount[anim] = Background.openStream(l.source).readByte();
            if (l.animFrameCount[anim] > 0) {
                l.frameSpriteIds[anim] = new byte[l.animFrameCount[anim]];
                l.frameOffsetX[anim] = new byte[l.animFrameCount[anim]];
                l.frameOffsetY[anim] = new byte[l.animFrameCount[anim]];
                l.frameSourceX[anim] = new short[l.animFrameCount[anim]];
                l.frameSourceY[anim] = new short[l.animFrameCount[anim]];
                for (int frame = 0; frame < l.animFrameCount[anim]; frame++) {
                    l.frameSpriteIds[anim][frame] = Background.openStream(l.source).readByte();
                    l.frameOffsetX[anim][frame] = Background.openStream(l.source).readByte();
                    l.frameOffsetY[anim][frame] = Background.openStream(l.source).readByte();
                    l.frameSourceX[anim][frame] = (short) Background.openStream(l.source).readUnsignedByte();
                    l.frameSourceY[anim][frame] = (short) Background.openStream(l.source).readUnsignedByte();
                }

            }
            l.hitboxCount[anim] = Background.openStream(l.source).readByte();
            l.hitX[anim] = new byte[l.hitboxCount[anim]];
            l.hitY[anim] = new byte[l.hitboxCount[anim]];
            l.hitW[anim] = new byte[l.hitboxCount[anim]];
            l.hitH[anim] = new byte[l.hitboxCount[anim]];
            for (int box = 0; box < l.hitboxCount[anim]; box++) {
                l.hitX[anim][box] = Background.openStream(l.source).readByte();
                l.hitY[anim][box] = Background.openStream(l.source).readByte();
                l.hitW[anim][box] = Background.openStream(l.source).readByte();
                l.hitH[anim][box] = Background.openStream(l.source).readByte();
            }

        }

        l.groupCount = Background.openStream(l.source).readByte();
        l.groupIds = new short[l.groupCount];
        l.groupSizes = new short[l.groupCount];
        l.groupOffsetsX = new short[l.groupCount][];
        l.groupOffsetsY = new short[l.groupCount][];
        for (int group = 0; group < l.groupCount; group++) {
            l.groupIds[group] = Background.openStream(l.source).readShort();
            l.groupSizes[group] = Background.openStream(l.source).readShort();
            l.groupOffsetsX[group] = new short[l.groupSizes[group]];
            l.groupOffsetsY[group] = new short[l.groupSizes[group]];
            for (int offset = 0; offset < l.groupSizes[group]; offset++) {
                l.groupOffsetsX[group][offset] = Background.openStream(l.source).readShort();
                l.groupOffsetsY[group][offset] = Background.openStream(l.source).readShort();
            }
        }

    }

    static short[] getGroupIds(LevelData l) {
        return l.groupIds;
    }

    static int getGroupCount(LevelData l) {
        return l.groupCount;
    }

    static short[] getGroupSizes(LevelData l) {
        return l.groupSizes;
    }

    static byte[] getFrameCount(LevelData l) {
        return l.animFrameCount;
    }

    static short[][] getGroupOffsetsY(LevelData l) {
        return l.groupOffsetsY;
    }

    static byte[][] getFrameSpriteIds(LevelData l) {
        return l.frameSpriteIds;
    }

    static byte[][] getFrameOffsetX(LevelData l) {
        return l.frameOffsetX;
    }

    static byte[] getAnimStartFrame(LevelData l) {
        return l.animStartFrame;
    }

    static short[][] getFrameSourceX(LevelData l) {
        return l.frameSourceX;
    }

    static byte[][] getFrameOffsetY(LevelData l) {
        return l.frameOffsetY;
    }

    static short[][] getFrameSourceY(LevelData l) {
        return l.frameSourceY;
    }

    static short[][] getGroupOffsetsX(LevelData l) {
        return l.groupOffsetsX;
    }

    static byte[] getHitboxCount(LevelData l) {
        return l.hitboxCount;
    }

    static byte[][] getHitX(LevelData l) {
        return l.hitX;
    }

    static byte[] getTileTypes(LevelData l) {
        return l.tileKinds;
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

    static short[] getTileWidths(LevelData l) {
        return l.tileWidths;
    }

    static short[] getTileHeights(LevelData l) {
        return l.tileHeights;
    }

    static short[] getTileSourceX(LevelData l) {
        return l.tileSourceX;
    }

    static short[] getTileSourceY(LevelData l) {
        return l.tileSourceY;
    }
}
