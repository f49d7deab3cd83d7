import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A level map, read from the resource "/" + name + ".map" (big-endian, DataInputStream):
 *   s16 width, s16 height (in 16 px tiles), s8 level (the level number the map was made for;
 *   StageLoader keeps it, nothing acts on it)
 *   width * height s8 tile codes, row 0 first: 0 empty, 1 and 4 solid, 8 one-way platform (solid
 *   only from above), 5 passable, 3 slope-line endpoints, 2 hang-line endpoints
 *   s16 objectCount; per object: s16 type, s16 x, s16 y (the bottom centre, in pixels),
 *   s8 propertyCount, then per property s16 key, s16 value (key 9042 the start action, -20692
 *   the facing)
 * There is no tile art: draw paints solid tiles and platforms as plain coloured blocks.
 */
public final class TileMap {
    public int width;
    public int height;
    public int level;
    public int objectCount;
    public short[] objectTypes;
    public short[] objectX;
    public short[] objectY;
    public byte[] propertyCounts;
    public short[][] propertyKeys;
    public short[][] propertyValues;
    // Not in this file format; StageLoader only clears them.
    public byte[] objectFlags;
    public String[] objectNames;
    public short[] objectLinks;
    public short[][] objectExtras;
    private byte[] tiles;
    private int viewWidth;
    private int viewHeight;
    private boolean[] levelFlags = new boolean[1];

    public TileMap(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public final void load(String name) {
        InputStream in = getClass().getResourceAsStream("/" + name + ".map");
        if (in == null) {
            throw new RuntimeException("no map " + name);
        }
        DataInputStream data = new DataInputStream(in);
        try {
            width = data.readShort();
            height = data.readShort();
            level = data.readByte();
            tiles = new byte[width * height];
            data.readFully(tiles);
            objectCount = data.readShort();
            objectTypes = new short[objectCount];
            objectX = new short[objectCount];
            objectY = new short[objectCount];
            propertyCounts = new byte[objectCount];
            propertyKeys = new short[objectCount][];
            propertyValues = new short[objectCount][];
            for (int i = 0; i < objectCount; i++) {
                objectTypes[i] = data.readShort();
                objectX[i] = data.readShort();
                objectY[i] = data.readShort();
                propertyCounts[i] = data.readByte();
                propertyKeys[i] = new short[propertyCounts[i]];
                propertyValues[i] = new short[propertyCounts[i]];
                for (int p = 0; p < propertyCounts[i]; p++) {
                    propertyKeys[i][p] = data.readShort();
                    propertyValues[i][p] = data.readShort();
                }
            }
            data.close();
        } catch (IOException ex) {
            throw new RuntimeException("bad map " + name);
        }
    }

    public final void release() {
        tiles = null;
        objectTypes = null;
        objectX = null;
        objectY = null;
        propertyCounts = null;
        propertyKeys = null;
        propertyValues = null;
    }

    /**
     * Throws when the cell is outside the map.
     */
    public final byte getTileAt(int col, int row) {
        if (col < 0 || row < 0 || col >= width || row >= height) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return tiles[row * width + col];
    }

    /**
     * Flag 0 set: the map paints its own dark backdrop, for levels without a sky.
     */
    public final void setLevelFlag(int flag, boolean value) {
        levelFlags[flag] = value;
    }

    public final void draw(Graphics g, int layer, int cameraX, int cameraY) {
        if (tiles == null) {
            return;
        }
        if (levelFlags[0]) {
            g.setColor(0x202030);
            g.fillRect(0, 0, viewWidth, viewHeight);
        }
        int firstCol = Math.max(0, cameraX >> 4);
        int lastCol = Math.min(width - 1, (cameraX + viewWidth) >> 4);
        int firstRow = Math.max(0, cameraY >> 4);
        int lastRow = Math.min(height - 1, (cameraY + viewHeight) >> 4);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                int x = (col << 4) - cameraX;
                int y = (row << 4) - cameraY;
                switch (tiles[row * width + col]) {
                    case 1:
                        g.setColor(0x7a5a3a);
                        g.fillRect(x, y, 16, 16);
                        g.setColor(0x5a4028);
                        g.drawRect(x, y, 15, 15);
                        break;
                    case 4:
                        g.setColor(0x606068);
                        g.fillRect(x, y, 16, 16);
                        break;
                    case 8:
                        g.setColor(0x9a7a50);
                        g.fillRect(x, y, 16, 4);
                        break;
                    case 5:
                        g.setColor(0x3a6a3a);
                        g.drawLine(x, y + 15, x + 15, y + 15);
                        break;
                }
            }
        }
    }
}
