// Stand-in for the game server: two small plain maps in the blob format GameMap parses, and PNG tiles made on request.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Two 16 x 16 maps of 32-pixel tiles ("Greenfield" and "Harbor"): grass or sand with one rock
 * block as the obstacle polygon, six navigation nodes around it and one portal to the other map.
 */
final class MapData {
    static final int TILE = 32;
    static final int GRID = 16;
    static final short GROUND_TILE = 101;
    static final short ROCK_TILE = 102;
    static final short SAND_TILE = 103;

    /** A non-player character: name, kind (0 task giver, 1 shop), position. */
    static final class Npc {
        final int id;
        final String name;
        final int kind;
        final int x;
        final int y;

        Npc(int id, String name, int kind, int x, int y) {
            this.id = id;
            this.name = name;
            this.kind = kind;
            this.x = x;
            this.y = y;
        }
    }

    /** One map: its blob, spawn point, portal and monster spawns {sprite, x, y}. */
    static final class MapInfo {
        final int id;
        final String name;
        final int spawnX;
        final int spawnY;
        final int portalX;
        final int portalY;
        final int targetMap;
        final int[][] monsters;
        final Npc[] npcs;
        final byte[] blob;

        MapInfo(int id, String name, short ground, int spawnX, int spawnY, int portalX, int portalY, int targetMap,
                String targetName, String[] places, int[][] monsters, Npc... npcs) {
            this.id = id;
            this.name = name;
            this.spawnX = spawnX;
            this.spawnY = spawnY;
            this.portalX = portalX;
            this.portalY = portalY;
            this.targetMap = targetMap;
            this.monsters = monsters;
            this.npcs = npcs;
            this.blob = buildBlob(name, ground, portalX, portalY, targetName, places);
        }

        /** Monster sprite ids on this map, sent as the animation list of CHANGE_GAME. */
        short[] sprites() {
            short[] s = new short[monsters.length];
            for (int k = 0; k < s.length; k++) {
                s[k] = (short) monsters[k][0];
            }
            return s;
        }
    }

    static final MapInfo[] MAPS = {
        new MapInfo(0, "Greenfield", GROUND_TILE, 96, 96, 480, 256, 1, "Harbor", new String[] {"Greenfield"},
            new int[][] {{1, 320, 96}, {1, 384, 160}, {1, 160, 416}},
            new Npc(1, "Elder", 0, 64, 160), new Npc(2, "Merchant", 1, 160, 224)),
        new MapInfo(1, "Harbor", SAND_TILE, 448, 256, 32, 256, 0, "Greenfield", new String[] {"Harbor"},
            new int[][] {{2, 160, 96}, {2, 288, 416}},
            new Npc(3, "Harbor Master", 0, 400, 400)),
    };

    /** The world map the client asks for by its name: plain ground with one label a map. */
    static final MapInfo WORLD = new MapInfo(-1, "World Map", GROUND_TILE, 0, 0, 0, 0, -1, "", new String[] {"Greenfield", "Harbor"},
        new int[0][]);

    private MapData() {
    }

    static MapInfo byId(int id) {
        return id >= 0 && id < MAPS.length ? MAPS[id] : MAPS[0];
    }

    static MapInfo byName(String name) {
        for (MapInfo m : MAPS) {
            if (m.name.equals(name)) {
                return m;
            }
        }
        return WORLD.name.equals(name) ? WORLD : null;
    }

    /**
     * The blob GameMap(byte[], short[]) parses: header size, flag bits, flags, name, description,
     * tile width/height, grid rows/columns, polygons, nodes, edges, triggers, tiles, grid, objects
     * and labels, the places laid out along the diagonal (see D-world §4 and GameMap's constructor).
     */
    static byte[] buildBlob(String name, short ground, int portalX, int portalY, String targetName, String[] places) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buf);
        try {
            d.writeInt(0);
            d.writeShort(0);
            d.writeByte(0);
            byteString(d, name);
            byteString(d, "A small plain map served by the stand-in.");
            d.writeShort(TILE);
            d.writeShort(TILE);
            d.writeShort(GRID);
            d.writeShort(GRID);
            // one obstacle polygon: the rock block covering tiles (6..8, 6..8)
            int x0 = 6 * TILE;
            int y0 = 6 * TILE;
            int x1 = 9 * TILE;
            int y1 = 9 * TILE;
            d.writeShort(1);
            d.writeShort(4);
            int[][] poly = {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}};
            for (int[] p : poly) {
                d.writeShort(p[0]);
                d.writeShort(p[1]);
            }
            // six navigation nodes around the block, joined in a ring
            int[][] nodes = {{96, 96}, {416, 96}, {480, 256}, {416, 416}, {96, 416}, {32, 256}};
            d.writeShort(nodes.length);
            for (int[] n : nodes) {
                d.writeShort(n[0]);
                d.writeShort(n[1]);
            }
            d.writeShort(nodes.length);
            for (int k = 0; k < nodes.length; k++) {
                int b = (k + 1) % nodes.length;
                d.writeShort(k);
                d.writeShort(b);
                d.writeShort((int) Math.hypot(nodes[k][0] - nodes[b][0], nodes[k][1] - nodes[b][1]));
            }
            // one portal trigger: animation 0, position, range, label = target map name, 2 spare shorts
            d.writeByte(1);
            byte[] label = targetName.getBytes(StandardCharsets.UTF_8);
            d.writeShort(0);
            d.writeShort(portalX);
            d.writeShort(portalY);
            d.writeShort(16);
            d.writeShort(16);
            d.writeShort(label.length);
            d.write(label);
            d.writeShort(0);
            d.writeShort(0);
            // two tiles: ground and rock
            d.writeShort(2);
            d.writeInt(ground);
            d.writeByte(0);
            d.writeInt(ROCK_TILE);
            d.writeByte(0);
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    boolean rock = row >= 6 && row <= 8 && col >= 6 && col <= 8;
                    d.writeByte(rock ? 1 : 0);
                }
            }
            d.writeInt(0);
            d.writeByte(places.length);
            int side = GRID * TILE / places.length;
            for (int k = 0; k < places.length; k++) {
                byteString(d, places[k]);
                d.writeShort(k * side);
                d.writeShort(k * side);
                d.writeShort(side);
                d.writeShort(side);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] blob = buf.toByteArray();
        blob[0] = (byte) (blob.length >>> 24);
        blob[1] = (byte) (blob.length >>> 16);
        blob[2] = (byte) (blob.length >>> 8);
        blob[3] = (byte) blob.length;
        return blob;
    }

    private static void byteString(DataOutputStream d, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        d.writeByte(b.length);
        d.write(b);
    }

    /** A TILE x TILE PNG for a tile id: green grass, grey rock, yellow sand, else a colour from the id. */
    static byte[] tilePng(int id) {
        int rgb;
        if (id == GROUND_TILE) {
            rgb = 0x4C9A3A;
        } else if (id == ROCK_TILE) {
            rgb = 0x7A7A7A;
        } else if (id == SAND_TILE) {
            rgb = 0xD8C27A;
        } else {
            rgb = 0x404040 + (int) ((id * 2654435761L) & 0x7F7F7F);
        }
        return png(TILE, TILE, rgb);
    }

    /** A plain RGB PNG of one colour with a darker one-pixel border. */
    static byte[] png(int w, int h, int rgb) {
        byte[] rows = new byte[h * (1 + w * 3)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            rows[p++] = 0;
            for (int x = 0; x < w; x++) {
                boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1;
                int c = edge ? (rgb >> 1) & 0x7F7F7F : rgb;
                rows[p++] = (byte) (c >> 16);
                rows[p++] = (byte) (c >> 8);
                rows[p++] = (byte) c;
            }
        }
        Deflater z = new Deflater();
        z.setInput(rows);
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!z.finished()) {
            int n = z.deflate(chunk);
            idat.write(chunk, 0, n);
        }
        z.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        try {
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 2, 0, 0, 0});
            pngChunk(d, "IHDR", ihdr.toByteArray());
            pngChunk(d, "IDAT", idat.toByteArray());
            pngChunk(d, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void pngChunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
