import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The animation data of the actors. Ids are registered with loadEntries and then loaded one step
 * at a time by loadResource (for the loading screen), each from the resource
 * "/" + GameConstants.actorNames[i] + ".dat", i being the id's index in GameConstants.actorIds,
 * in the format LevelData.load reads. The loaded data is kept by that index (a sprite's
 * animIndex), so every sprite reads it from here. In a file:
 * - modules: kind = index of the image in the file's list, source x, y, width, height;
 * - frames: two reserved bytes, then pieces (module, x and y from the bottom-centre anchor, a
 *   Sprite transform, a reserved byte) and rects (x and y from the anchor, width, height), the
 *   rects numbered 51, 52, ... in order (51 is the attack box);
 * - animations: number (what advance asks for), length, then per step a frame and its ticks.
 */
public final class Background {
    private static LevelData[] store = new LevelData[GameConstants.actorIds.length];
    public static Background current;
    private DataInputStream stream;
    private short[] entries;
    public int entryCount;

    public Background() {
    }

    static DataInputStream getStream(Background background) {
        return background.stream;
    }

    static String readString(Background background, int length) throws IOException {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < length; i++) {
            text.append((char) background.stream.readUnsignedByte());
        }
        return text.toString();
    }

    /**
     * Registers the type ids whose data the next loads bring in; steps 0 to count - 1 then load
     * them.
     */
    public final void loadEntries(int count, short[] ids) {
        entries = ids;
        entryCount = count;
        current = this;
        ResourceList.lastIndex = count - 1;
    }

    /**
     * Loads the data of registered entry step. Unknown ids and missing files are skipped.
     */
    public final void loadResource(int step) throws IOException {
        if (step < 0 || step >= entryCount) {
            return;
        }
        int index = indexOf(entries[step]);
        if (index < 0) {
            return;
        }
        InputStream in = getClass().getResourceAsStream("/" + GameConstants.actorNames[index] + ".dat");
        if (in == null) {
            return;
        }
        stream = new DataInputStream(in);
        try {
            LevelData data = new LevelData(this, GameConstants.actorDefaults[index]);
            LevelData.load(data);
            store[index] = data;
        } finally {
            stream.close();
            stream = null;
        }
    }

    public final void release() {
        for (int i = 0; i < entryCount; i++) {
            int index = indexOf(entries[i]);
            if (index >= 0) {
                store[index] = null;
            }
        }
        entryCount = 0;
        if (current == this) {
            current = null;
        }
    }

    public static int indexOf(int id) {
        for (int i = 0; i < GameConstants.actorIds.length; i++) {
            if (GameConstants.actorIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    static LevelData getData(int animIndex) {
        return animIndex >= 0 && animIndex < store.length ? store[animIndex] : null;
    }

    /**
     * The index of animation number anim in the actor's data, or -1.
     */
    static int findAnimation(int animIndex, int anim) {
        LevelData data = getData(animIndex);
        if (data != null) {
            for (int i = 0; i < LevelData.getAnimCount(data); i++) {
                if (LevelData.getAnimNumbers(data)[i] == anim) {
                    return i;
                }
            }
        }
        return -1;
    }

    static int getFrameTotal(int animIndex, int anim) {
        LevelData data = getData(animIndex);
        return data == null || anim < 0 ? 0 : LevelData.getAnimLengths(data)[anim];
    }

    static int getFrameId(int animIndex, int anim, int position) {
        LevelData data = getData(animIndex);
        if (data == null || anim < 0 || position >= LevelData.getAnimLengths(data)[anim]) {
            return -1;
        }
        return LevelData.getAnimFrameIds(data)[anim][position];
    }

    static int getDuration(int animIndex, int anim, int position) {
        return Math.max(1, LevelData.getAnimDurations(getData(animIndex))[anim][position]);
    }
}
