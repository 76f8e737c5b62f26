/*
 * Parses a binary map record in one pass with a running offset. The record holds header flags,
 * name and description, a path graph, proximity triggers, tile ids with flags, a byte grid, static
 * and moving objects, and labelled rectangles. load runs after construction: it gathers the needed
 * animation ids into a BitArray, has the library load them, then binds objects, movers and
 * triggers to their animations. The accessors then expose the grid and sprites. They also give
 * per-tile values looked up through the shared AvatarLibrary instance.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class GameMap implements Terrain {
  
  private String name = "";
  
  private String description = "";
  
  public Metadata[] tileSets = new Metadata[0];
  
  protected int headerSize = 0;
  
  public short flagBits = 0;
  protected boolean animated = false; 
  protected boolean scrolling = false; 
  protected boolean clipped = false; 
  protected boolean locked = false;
  
  private boolean flipped = false;
  private short[] animFrames;
  private final short width;
  private final short height;
  public Graph graph;
  private ProximityTrigger[] sprites;
  private short[] tileIds;
  private byte[] tileFlags;
  private byte[][] grid;
  private ObjectTile[] objects;
  private Mover[] movers;
  
  public String[] labels;
  public Bounds[] bounds;
  
  public GameMap(byte[] buffer, short[] anims) {
    int offset = 0;

    animFrames = anims;
    // Each multi-byte field is read with an explicit byte count, and offset then advances by that
    // same count so the next field starts right after it.
    headerSize = (int) StreamUtil.bytesToLong(buffer, offset, 4); offset += 4;
    flagBits = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    // One flag byte: bit 0 is animated, bit 1 scrolling, bit 2 clipped and bit 3 locked, so 0x5
    // sets animated and clipped.
    int flags = buffer[offset++];
    animated = (flags & 0x1) != 0;
    scrolling = (flags & 0x2) != 0;
    clipped = (flags & 0x4) != 0;
    locked = (flags & 0x8) != 0;
    
    // The name is a one-byte length prefix followed directly by that many UTF-8 bytes.
    int nameLen = buffer[offset++];
    // The catch only logs, so name keeps its empty default; offset still advances by nameLen,
    // which keeps the later fields aligned.
    try {
      name = new String(buffer, offset, nameLen, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace(); 
    }

    offset += nameLen;
    
    int descLen = buffer[offset++];
    try {
      description = new String(buffer, offset, descLen, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace(); 
    }

    offset += descLen;
    
    // These are returned by getTileWidth and getTileHeight; the next two values only size the grid
    // read further on.
    width = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    height = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    short cachedWidth = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    short cachedHeight = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    
    // Each of the cachedCol lists has a 2-byte count and then 4-byte x/y pairs, so 3 pairs
    // take 14 bytes.
    short cachedCol = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    // The graph gets one coordinate list per cachedCol entry, each kept as parallel x and y arrays
    // of equal length.
    graph = new Graph();
    graph.nodeCount = cachedCol;
    graph.xCoords = new short[cachedCol][];
    graph.yCoords = new short[cachedCol][];
    for (int i = 0; i < cachedCol; i++) {
      int byteCount = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      graph.xCoords[i] = new short[byteCount];
      graph.yCoords[i] = new short[byteCount];
      for (int j = 0; j < byteCount; j++) {
        graph.xCoords[i][j] = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
        graph.yCoords[i][j] = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      }
    }

    // Path nodes are 4-byte records of two shorts, and each node's weight records its position in
    // the array.
    int nodeCount = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    PathNode[] pathNodes = new PathNode[nodeCount];
    for (short i = 0; i < pathNodes.length; i++) {
      short cachedRow = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      short cachedHeight1 = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      pathNodes[i] = new PathNode(cachedRow, cachedHeight1);
      pathNodes[i].weight = i;
    }
    
    // Edges are undirected, so each edge adds both nodes to the other's neighbour list and a
    // repeated edge gives duplicate neighbours. Both indices must be below nodeCount, or the array
    // access throws.
    short edgeCount = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    for (int i = 0; i < edgeCount; i++) {
      short value = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      short nextValue = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      // each edge record carries two more bytes that are skipped
      offset += 2;
      pathNodes[value].neighbors.addElement(pathNodes[nextValue]);
      pathNodes[nextValue].neighbors.addElement(pathNodes[value]);
    }

    graph.nodes = pathNodes;
  
    // The trigger count is one byte. Each trigger is six 2-byte fields, then a label whose length
    // is the sixth field, then 2-byte min and max values.
    short cachedX = buffer[offset++];
    sprites = new ProximityTrigger[cachedX];
    for (int i = 0; i < cachedX; i++) {
      int triggerId = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      int effectId = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      int cachedWidth2 = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      int cachedHeight2 = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      int cachedY = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      int cachedCol2 = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      String label;
      try {
        label = new String(buffer, offset, cachedCol2, "UTF-8");
        offset += cachedCol2;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace(); 
        label = "";
      }
      
      int min = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      int max = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      // Each trigger also receives its own position i in the array.
      sprites[i] = new ProximityTrigger(i, triggerId, effectId, cachedWidth2, cachedHeight2, cachedY, label, min, max);
    }
    
    // Tiles are 5-byte records: a 4-byte id narrowed to short, then a flag byte, kept
    // index-aligned in tileIds and tileFlags for getHeightAt.
    int tileCount = (int) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
    tileIds = new short[tileCount];
    tileFlags = new byte[tileCount];
    for (int i = 0; i < tileCount; i++) {
      tileIds[i] = (short) StreamUtil.bytesToLong(buffer, offset, 4); offset += 4;
      tileFlags[i] = buffer[offset++];
    }
    
    // cachedWidth columns of cachedHeight bytes are read one after the other, so getGridColumns
    // returns cachedWidth.
    grid = new byte[cachedWidth][cachedHeight];
    // Each pass fills one column array with the next cachedHeight bytes, so a 3 by 2 grid consumes
    // 6 bytes.
    for (short baseY = 0; baseY < cachedWidth; baseY++) {
      System.arraycopy(buffer, offset, grid[baseY], 0, cachedHeight);
      offset += cachedHeight;
    }
    
    Vector objVec = new Vector(Defaults.defaultCapacity);
    Vector moverVec = new Vector(Defaults.defaultCapacity);
    
    // Objects are 14-byte records: a 4-byte id narrowed to short, a type byte, 4-byte x and y, and
    // a marker byte that picks the list.
    int objectCount = (int) StreamUtil.bytesToLong(buffer, offset, 4); offset += 4;
    for (int i = 0; i < objectCount; i++) {
      short id = (short) StreamUtil.bytesToLong(buffer, offset, 4); offset += 4;
      byte type = buffer[offset++];
      int x = (int) StreamUtil.bytesToLong(buffer, offset, 4); offset += 4;
      int y = (int) StreamUtil.bytesToLong(buffer, offset, 4); offset += 4;
      
      // a zero marker means a static object, anything else an animated one
      if (buffer[offset++] == 0) {
        objVec.addElement(new ObjectTile(id, type, x, y));
      } else {
        moverVec.addElement(new Mover(id, type, x, y));
      }
    }
    
    // Copying into arrays sized from the vectors gives objects and movers exactly the counts read,
    // and either may be empty.
    objects = new ObjectTile[objVec.size()];
    objVec.copyInto(objects);
      
    movers = new Mover[moverVec.size()];
    moverVec.copyInto(movers);
    
    // cachedWidth is reused as the one-byte count of labelled rectangles. Each is a
    // length-prefixed UTF-8 label followed by 2-byte x, y, width and height.
    cachedWidth = buffer[offset++];
    labels = new String[cachedWidth];
    bounds = new Bounds[cachedWidth];
    
    for (int i = 0; i < cachedWidth; i++) {
      int len = buffer[offset++];
      try {
        labels[i] = new String(buffer, offset, len, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace(); 
      }
      
      offset += len; 
      short argX = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      short argY = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      short w = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      short h = (short) StreamUtil.bytesToLong(buffer, offset, 2); offset += 2;
      bounds[i] = new Bounds(argX, argY, w, h);
    }
  }

  @Override
  public short getHeightAt(int index) {
    // Uses the shared library instance and the flip set by load, so before load runs the flip is
    // false.
    return AvatarLibrary.instance.getPointValue(tileIds[index], tileFlags[index], flipped);  
  }
  
  /**
   * id records the step reached, so a logged exception shows where loading stopped. Any Throwable
   * is caught and logged here and not passed on, which leaves the later steps undone.
   */
  public void load(AvatarLibrary library, byte[] assets, boolean mapInvertX) {
    int id = 0;
    try {
      flipped = mapInvertX;
      id = 1; 
      // The bit set is sized by the library's animation count and collects every id that the steps
      // below mark as needed.
      BitArray need = new BitArray(library.getAnimationCount());
      for (int index = objects.length - 1; index >= 0; index--) {
        if (objects[index] != null) {
          need.set(library.getPointValue(objects[index].tileId, objects[index].flags, mapInvertX));
        }
      }
      
      id = 2;
      for (int index = movers.length - 1; index >= 0; index--) {
        need.set(library.getPointValue(movers[index].id, movers[index].type, mapInvertX));
      }
      
      id = 3;
      for (int index = 0; index < sprites.length; index++) {
        need.set(sprites[index].getTypeId());
      }
      
      id = 4;
      // Frame ids are expanded through sprite table 7. For example, a range of 0x00030002 gives
      // pos 3 and count 2, so values[3] and values[4] are checked. Only in-range, non-negative
      // values are marked.
      if (animFrames != null && animFrames.length > 0) {
        RunLengthTable table = library.getSprite(7);
        if (table != null) {
          for (int i = 0; i < animFrames.length; i++) {
            // packed as start segment in the high 16 bits, segment count in the low 16 bits
            int anim = table.lookupRange(animFrames[i]);
            int pos = anim >>> 16;
            int count = anim & 0xffff;
            short[] values = table.getValues();
            for (int c = 0; c < count; c++) {
              int index = c + pos;
              if (index >= 0 && index < values.length) {
                if (values[index] >= 0) {
                  need.set(values[index]); 
                }
              }
            }
          }
        }
      }
      
      id = 5;
      // Only the ids set in need are loaded; the binding loops that follow look up animations by
      // the same point values.
      library.loadAnimations(assets, need);
      id = 6;
      for (int index = objects.length - 1; index >= 0; index--) {
        objects[index].resolve(library, mapInvertX);
      }
      
      id = 7;
      for (int index = movers.length - 1; index >= 0; index--) {
        movers[index].resolveState(library, mapInvertX);
      }
      
      id = 8;
      for (int index = 0; index < sprites.length; index++) {
        sprites[index].updateFrom(library);
      }
    } catch (Throwable t) {
      // The tag joins the class name, step and flip, so a failure at step 5 while flipped logs
      // GameMapinit:5,true.
      StreamUtil.logException(t, "GameMap" + "init" + ":" + id + "," + flipped);
    }
  }

  public boolean isAnimated() {
    return animated; 
  }
  
  public String getName() {
    return name; 
  }
  
  public int getTileWidth() {
    return width;  
  }

  public int getTileHeight() {
    return height; 
  }

  public byte[][] getGrid() {
    return grid; 
  }
  
  /**
   * Rows are the inner array length, so this throws when the grid has no columns.
   */
  public int getGridRows() {
    return grid[0].length; 
  }

  @Override
  public Mover[] getLayers() {
    return movers; 
  }
  
  public int getGridColumns() {
    return grid.length;  
  }

  @Override
  public Sprite[] getSprites() {
    // Returns a fresh array with static objects first and then triggers, so 2 objects and 3
    // triggers fill indices 0-1 and 2-4; movers are not included.
    Sprite[] arr = new Sprite[objects.length + sprites.length];
    int index = 0;
    for (int i = 0; i < objects.length; i++, index++) {
      arr[index] = objects[i];
    }
    for (int i = 0; i < sprites.length; i++, index++) {
      arr[index] = sprites[i];
    }
    return arr;
  }

  public ProximityTrigger[] getSprites2() {
    return sprites;
  }
  
  @Override
  public int getCount() {
    // This is the number of tiles read, which bounds the valid index for getHeightAt.
    return tileIds.length; 
  }
  
  public String getDescription() {
    return description; 
  }
}
