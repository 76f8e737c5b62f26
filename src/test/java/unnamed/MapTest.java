/*
 * Builds map blobs byte by byte, loads them into GameMap and checks what the parser recovers, how
 * the map's Graph routes around the outlines, and how TileLayer paints and scrolls the grid. setUp
 * puts a fresh hero, TargetLock and AutoBattle scene into the Engine singleton before each test,
 * so the hero and the sending flag are state that the map code and the assertions share. blob is
 * the only writer of the format. world wraps the version with 160-pixel tiles, the rock and the
 * room, and tileLayer wraps a 16-pixel version with no outlines, giving a 48x48 map whose pixels
 * assertPaints checks one by one against GRID.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /** Tile index per cell; grid[i][j] is column i, row j, as every user of getGrid reads it. */
    private static final byte[][] GRID = {{0, 1, 0}, {0, 0, 1}, {1, 0, 0}};
    /**
     * Opaque ARGB colours, compared as hex strings against Bitmap.getPixel: RED fills tile 0, BLUE
     * fills tile 1, and BLACK is what the layer shows off the map.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int BLACK = 0xFF000000;

    /** A rock (60..100 square) ringed by nodes 0-3, and a walled room (300..400) holding node 4. */
    private static final int[][] ROCK_AND_ROOM = {
        {60, 60, 100, 60, 100, 100, 60, 100},
        {290, 290, 410, 290, 410, 300, 290, 300},
        {290, 400, 410, 400, 410, 410, 290, 410},
        {290, 290, 300, 290, 300, 410, 290, 410},
        {400, 290, 410, 290, 410, 410, 400, 410},
    };
    /**
     * Nodes 0-3 sit 10 pixels out from each rock corner, so the line between ring neighbours runs
     * outside the rock; node 4 lies inside the room, whose four walls close it on every side.
     */
    private static final int[][] NODES = {{50, 50}, {110, 50}, {110, 110}, {50, 110}, {340, 360}};
    /**
     * Pairs of node indices that close the ring 0-1-2-3-0; node 4 appears in no pair.
     */
    private static final int[][] RING = {{0, 1}, {1, 2}, {2, 3}, {3, 0}};

    private TargetLock lock;

    @Before
    public void setUp() {
        Robolectric.buildActivity(FileRecordStoreTest.Host.class).create();
        new GameControl(javax.microedition.midlet.MIDlet.getInstance());
        ImageLib.load();
        // The world as PlayingModule sets it up around the hero.
        Ship hero = new Ship();
        // The same TargetLock goes to the engine's renderer slot, to AutoBattle, and later to each
        // OverlayRenderer the tests build.
        lock = new TargetLock(new TargetCollector(240, 240), null);
        Engine.getInstance().setHero(hero);
        Engine.getInstance().setRenderer(lock);
        Engine.getInstance().setScene(new AutoBattle(hero, lock));
        // Cleared here so the tap test can tell that handleClick set it.
        Engine.getInstance().sending = false;
    }

    /**
     * The blob GameMap(byte[], short[]) reads (D-world §4): the 3x3 GRID of tiles 101 and 102, the
     * outlines, nodes and edges given, a portal to "Harbor" at (150, 20), a static object and an
     * animated one, and one label.
     */
    private static byte[] blob(int tile, int[][] outlines, int[][] nodes, int[][] edges) throws IOException {
        // Every value is written big-endian through DataOutputStream in the order the parser reads
        // it, so moving or dropping one write shifts every later field.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buf);
        d.writeInt(0);
        d.writeShort(0);
        d.writeByte(1);
        text(d, "Meadow");
        text(d, "A test map");
        // The tile size goes in twice; the bounds written at the end are three tiles, so tile 160
        // gives the 480 that the first test checks.
        d.writeShort(tile);
        d.writeShort(tile);
        d.writeShort(GRID.length);
        d.writeShort(GRID[0].length);
        // Each outline is a vertex count, half its int count, then interleaved x,y shorts: the
        // rock row becomes 4 vertices whose x values 60, 100, 100, 60 land in graph.xCoords[0].
        d.writeShort(outlines.length);
        for (int[] outline : outlines) {
            d.writeShort(outline.length / 2);
            for (int v : outline) {
                d.writeShort(v);
            }
        }
        d.writeShort(nodes.length);
        for (int[] n : nodes) {
            d.writeShort(n[0]);
            d.writeShort(n[1]);
        }
        // Each edge is two node indices followed by a zero short.
        d.writeShort(edges.length);
        for (int[] e : edges) {
            d.writeShort(e[0]);
            d.writeShort(e[1]);
            d.writeShort(0);
        }
        // The portal label carries a two-byte length, unlike the one-byte length that text writes.
        byte[] label = "Harbor".getBytes(StandardCharsets.UTF_8);
        d.writeByte(1);
        d.writeShort(7);
        d.writeShort(150);
        d.writeShort(20);
        d.writeShort(16);
        d.writeShort(16);
        d.writeShort(label.length);
        d.write(label);
        d.writeShort(0);
        d.writeShort(0);
        // Two tile ids, each followed by a zero byte; grid cells 0 and 1 pick the first and second
        // image passed to TileLayer.load, as assertPaints checks.
        d.writeShort(2);
        d.writeInt(101);
        d.writeByte(0);
        d.writeInt(102);
        d.writeByte(0);
        // Cells go out one column at a time, so GRID[i] is column i and the map reads 3 columns of
        // 3 rows.
        for (byte[] column : GRID) {
            d.write(column);
        }
        // Two objects: ids 30 and 31 at (10, 20) and (11, 21). The last byte is the marker, 0 for
        // the first and 1 for the second, which is why 30 becomes a sprite and 31 a layer with
        // posY 21.
        d.writeInt(2);
        for (int animated = 0; animated < 2; animated++) {
            d.writeInt(30 + animated);
            d.writeByte(0);
            d.writeInt(10 + animated);
            d.writeInt(20 + animated);
            d.writeByte(animated);
        }
        // One label, Meadow, with bounds from (0, 0) to three tiles on each axis: 480 for tile
        // 160, 48 for tile 16.
        d.writeByte(1);
        text(d, "Meadow");
        d.writeShort(0);
        d.writeShort(0);
        d.writeShort(3 * tile);
        d.writeShort(3 * tile);
        return buf.toByteArray();
    }

    /**
     * The length goes out as a single byte, so only strings whose UTF-8 form fits one byte are
     * carried whole.
     */
    private static void text(DataOutputStream d, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        d.writeByte(b.length);
        d.write(b);
    }

    private static GameMap world() throws IOException {
        return new GameMap(blob(160, ROCK_AND_ROOM, NODES, RING), null);
    }

    /**
     * Flattens a path to x0, y0, x1, y1 and so on, so a whole path compares with one
     * assertArrayEquals.
     */
    private static int[] xy(PathNode[] path) {
        int[] out = new int[path.length * 2];
        for (int i = 0; i < path.length; i++) {
            out[2 * i] = path[i].posX;
            out[2 * i + 1] = path[i].posY;
        }
        return out;
    }

    /**
     * Casts the int coordinates to the shorts that isLineClear takes; every value used here fits.
     */
    private static boolean clear(Graph graph, int x1, int y1, int x2, int y2) {
        return graph.isLineClear((short) x1, (short) y1, (short) x2, (short) y2);
    }

    @Test
    public void aMapBlobGivesItsGridOutlinesNodesPortalAndObjects() throws IOException {
        GameMap map = world();
        assertEquals("Meadow", map.getName());
        assertEquals("A test map", map.getDescription());
        assertTrue(map.isAnimated());
        assertEquals(160, map.getTileWidth());
        assertArrayEquals(GRID, map.getGrid());
        assertEquals(2, map.getCount());

        assertEquals(5, map.graph.nodeCount);
        assertArrayEquals(new short[] {60, 100, 100, 60}, map.graph.xCoords[0]);
        // Outline 3 is the room's left wall, and its y values 290, 290, 410, 410 are the odd
        // entries of its ROCK_AND_ROOM row.
        assertArrayEquals(new short[] {290, 290, 410, 410}, map.graph.yCoords[3]);
        PathNode first = map.graph.nodes[0];
        assertEquals(110, map.graph.nodes[3].posY);
        assertEquals(3, map.graph.nodes[3].weight);
        // Edges join both ways: node 0 is on the ring between 1 and 3; node 4 has none.
        assertTrue(first.neighbors.contains(map.graph.nodes[1]) && first.neighbors.contains(map.graph.nodes[3]));
        assertEquals(2, first.neighbors.size());
        assertTrue(map.graph.nodes[4].neighbors.isEmpty());

        ProximityTrigger portal = map.getSprites2()[0];
        assertEquals("Harbor", portal.getLabel());
        assertEquals(7, portal.getTypeId());
        assertEquals(150, portal.getPosX());
        assertEquals(20, portal.getPosY());
        // A zero marker makes a sprite (drawn before the portal), any other a ground layer.
        Sprite[] sprites = map.getSprites();
        assertEquals(2, sprites.length);
        assertEquals(30, ((ObjectTile) sprites[0]).tileId);
        assertSame(portal, sprites[1]);
        assertEquals(1, map.getLayers().length);
        assertEquals(31, map.getLayers()[0].id);
        assertEquals(21, map.getLayers()[0].getPosY());
        assertEquals("Meadow", map.labels[0]);
        // The width is the three tiles written last in blob: 3 * 160 = 480.
        assertEquals(480, map.bounds[0].getWidth());
    }

    @Test
    public void aTapOnTheGroundWalksTheHeroAroundTheRockByTheShorterSide() throws IOException {
        GameMap map = world();
        Engine engine = Engine.getInstance();
        Ship hero = engine.getHero();
        // At y = 70 the hero is level with the rock's inside, so the tap at (120, 70) has no
        // straight line; the walls test shows isLineClear refusing exactly this segment.
        hero.setPosX(40);
        hero.setPosY(70);
        hero.setSpacing((short) 100);
        engine.setMap(map);
        engine.allowTrade = true;
        TileLayer layer = new TileLayer(0, new OverlayRenderer(lock), ImageLib.cloudImages);
        layer.setViewport(0, 0, 480, 480);
        layer.load(map, tiles(160), 40, 70);

        layer.markPressed(120, 70);
        assertEquals(0, layer.handleClick(120, 70));
        // Over the top through nodes 0 and 1 the walk is about 22.4 + 60 + 22.4 = 104.7 pixels.
        // Under it through nodes 3 and 2 it is 41.2 + 60 + 41.2 = 142.4. So the path runs from the
        // hero through (50, 50) and (110, 50) to the tap.
        assertArrayEquals(new short[] {40, 50, 110, 120}, hero.getPath().xPoints);
        assertArrayEquals(new short[] {70, 50, 50, 70}, hero.getPath().yPoints);
        assertTrue(engine.sending);
    }

    @Test
    public void aPathIsStraightInSightNoneIntoAClosedRoomAndEndsBesideARock() throws IOException {
        Graph graph = world().graph;
        // At y = 55 the line passes above the rock's top edge at 60, so no node is needed and the
        // path comes back empty.
        assertEquals(0, graph.findPath((short) 40, (short) 55, new short[] {120, 55}).length);
        // The room's node sees the point but no edge reaches it.
        assertNull(graph.findPath((short) 40, (short) 70, new short[] {350, 330}));
        // No node sees a point inside the rock: the walk ends on the node nearest to it.
        short[] dest = {70, 65};
        // From (70, 65) the four ring nodes lie 25, 42.7, 49.2 and 60.2 pixels away, so node 0 at
        // (50, 50) wins, and findPath writes that end point back into dest.
        assertArrayEquals(new int[] {50, 50}, xy(graph.findPath((short) 40, (short) 70, dest)));
        assertArrayEquals(new short[] {50, 50}, dest);
    }

    @Test
    public void wallsBlockTheLineOfSightButEdgesMayBeGrazed() throws IOException {
        Graph graph = world().graph;
        // y = 70 crosses the rock; in the next check, x = 350 leaves the room through the bottom
        // wall, which spans 400 to 410.
        assertFalse(clear(graph, 40, 70, 120, 70));
        assertFalse(clear(graph, 350, 330, 350, 450));
        assertTrue(clear(graph, 40, 55, 120, 55));
        // A line along the rock's top edge at y = 60, and one that stops on its corner, count as
        // clear; the corner-to-corner diagonal crosses the inside.
        assertTrue(clear(graph, 40, 60, 120, 60));
        assertTrue(clear(graph, 0, 0, 60, 60));
        assertFalse(clear(graph, 60, 60, 100, 100));
        // Through two corners with the segment's middle outside the rock; in through a corner.
        assertFalse(clear(graph, 30, 30, 200, 200));
        assertFalse(clear(graph, 0, 0, 70, 70));
    }

    /**
     * Two square images, the first filled red and the second blue, so each painted pixel shows
     * which grid value chose its tile.
     */
    private static Image[] tiles(int size) {
        Image[] tiles = {Image.createBlank(size, size), Image.createBlank(size, size)};
        tiles[0].getGraphics().setColor(RED);
        tiles[0].getGraphics().fillRect(0, 0, size, size);
        tiles[1].getGraphics().setColor(BLUE);
        tiles[1].getGraphics().fillRect(0, 0, size, size);
        return tiles;
    }

    private TileLayer tileLayer(int scrollMode, int view) throws IOException {
        TileLayer layer = new TileLayer(scrollMode, new OverlayRenderer(lock), ImageLib.cloudImages);
        layer.setViewport(0, 0, view, view);
        // Three 16-pixel tiles make a map 48 pixels a side with no outlines, nodes or edges, which
        // is the bound assertPaints uses.
        layer.load(new GameMap(blob(16, new int[0][], new int[0][], new int[0][]), null), tiles(16), 0, 0);
        return layer;
    }

    /**
     * Paints the layer into a fresh bitmap and checks every pixel: map point (x - left, y - top)
     * shows the tile the grid puts there, and off the map the layer is black.
     */
    private static void assertPaints(TileLayer layer, int view, int left, int top) {
        // A new ARGB_8888 bitmap starts transparent, so the BLACK expected off the map has to come
        // from the layer's own painting.
        Bitmap bitmap = Bitmap.createBitmap(view, view, Bitmap.Config.ARGB_8888);
        Graphics g = new Graphics();
        g.setCanvas(new Canvas(bitmap));
        layer.paint(g);
        for (int y = 0; y < view; y++) {
            for (int x = 0; x < view; x++) {
                int mx = x - left;
                int my = y - top;
                // Example with left = top = 16: view pixel (36, 20) is map point (20, 4), cell
                // GRID[1][0] = 0, so RED; view pixel (10, 10) is map (-6, -6), so BLACK.
                int expected = mx < 0 || my < 0 || mx >= 48 || my >= 48 ? BLACK : GRID[mx / 16][my / 16] == 0 ? RED : BLUE;
                // Hex strings make a failure name the colour, and the message names the pixel.
                assertEquals("pixel " + x + "," + y, Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
            }
        }
    }

    @Test
    public void theGameLayerPaintsEachTileWhereTheGridPutsItCentredInALargerView() throws IOException {
        // An 80-pixel view around a 48-pixel map leaves (80 - 48) / 2 = 16 on each side, so the
        // map's corner appears at view (16, 16).
        assertPaints(tileLayer(0, 80), 80, 16, 16);
    }

    @Test
    public void bothLayersRepaintTheTilesThatScrollIntoView() throws IOException {
        // A view one tile wide keeps two tiles a side in the scroll buffer, so column and row 2
        // wrap into slot 0 while slot 1 keeps tile 1.
        for (int scrollMode : new int[] {0, -1}) {
            // Mode 0 is the layer from the centred test; the same checks run for mode -1.
            TileLayer layer = tileLayer(scrollMode, 16);
            assertPaints(layer, 16, 0, 0);
            // centerOn puts the point 8 pixels in, at the view's centre: centring on (32, 28)
            // shows map x 24..39 and y 20..35, so left and top are -24 and -20.
            layer.centerOn(32, 28);
            assertPaints(layer, 16, -24, -20);
            // Centring on (16, 10) moves back to map x 8..23 and y 2..17, so columns and rows that
            // had wrapped away must be painted again.
            layer.centerOn(16, 10);
            assertPaints(layer, 16, -8, -2);
        }
    }
}
