/*
 * Caches decoded images in two tiers, each persisted in a pair of record stores: per-position
 * images in spritesById, read from store "A" through the indexA table saved in "B", and per-id
 * images in sprites, read from "C" through indexC saved in "D". Incoming image bytes are decoded
 * at once and also queued as Packets. flushPending and commitPending append the queued bytes as
 * records and rewrite the matching index table. loadSpriteIds grows sprites before the secondary
 * and quaternary adders can keep images, and getMissingIds sets the slot ids that the primary and
 * tertiary adders match.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

class SpriteCache implements ObjectComparator {
   /**
    * Recomputed only by flushPending, as two units per pixel of every held image.
    */
   private int size;
   public Image[] sprites = new Image[0];
   /**
    * Parallel to spriteIds: slot i holds the image for id spriteIds[i], one slot per terrain
    * position as set by getMissingIds.
    */
   private Image[] spritesById = new Image[0];
   private short[] spriteIds = new short[0];
   /**
    * queueA and queueB are written to store "A", queueC and queueD to store "C"; flushPending
    * drains A and C, commitPending drains B and D.
    */
   private Vector queueA = new Vector<>(Defaults.defaultCapacity);
   private Vector queueC = new Vector<>(Defaults.defaultCapacity);
   private Vector queueB = new Vector<>(Defaults.defaultCapacity);
   private Vector queueD = new Vector<>(Defaults.defaultCapacity);
   /**
    * Maps an image id to its record id in store "A" (indexC does the same for "C"); zero means no
    * stored record.
    */
   public short[] indexA = new short[0];
   private short[] indexC = new short[0];
   /**
    * Ids that getSprites reloads into sprites and releaseSprites drops; loadSpriteIds sets at most
    * 256 of them.
    */
   private short[] preloadIds = new short[0];

   /**
    * Returns -1 if any entry is negative, 0 if all are zero, otherwise the largest entry only when
    * it equals the store's record count. For example {0,2,3,1} with a three-record store gives 3,
    * with four records gives -1, and a store that cannot be opened also gives -1.
    */
   static int readMaxIndex(short[] indexArray, String storeName) {
      short maxIndex = 0;

      for(int i = 0; i < indexArray.length; ++i) {
         if (indexArray[i] < 0) {
            maxIndex = -1;
            return maxIndex;
         }

         if (maxIndex < indexArray[i]) {
            maxIndex = indexArray[i];
         }
      }

      if (maxIndex > 0) {
         try {
            FileRecordStore store = FileRecordStore.open(storeName, false);
            int maxRecordId = store.getNumRecords();
            maxIndex = (short)(maxIndex == maxRecordId ? maxIndex : -1);
            store.flush();
         } catch (Throwable e) {
            maxIndex = -1;
         }
      }

      return maxIndex;
   }

   /**
    * Reads record 1 as big-endian shorts, ignoring an odd trailing byte; for example bytes 0x01
    * 0x2C give 300. A missing store, a missing record or a store error yields a zero-filled table
    * of defaultLength entries.
    */
   private static short[] loadIndexMap(String storeName, int defaultLength) {
      short[] indexMap = null;

      try {
         FileRecordStore store = FileRecordStore.open(storeName, false);
         byte[] recordData;

         if(store != null) {
            recordData = store.getRecord(1);
         } else {
            recordData = null;
         }

         if(recordData != null) {
            int entries = recordData.length / 2;
            indexMap = new short[entries];

            for(int i = 0; i < indexMap.length; ++i) {
               // The sign-extended high byte does no harm because the cast to short keeps only
               // sixteen bits.
               int highByte = recordData[i << 1] << 8;
               int lowByte = recordData[(i << 1) + 1] & 255;
               indexMap[i] = (short)(highByte | lowByte);
            }
         } else {
            indexMap = null;
         }

         if (store != null) {
            store.flush();
         }
      } catch (RecordStoreNotFoundException e) {
         // no index stored yet
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      if (indexMap == null) {
         indexMap = new short[defaultLength];
      }

      return indexMap;
   }

   /**
    * Appends each pending packet's bytes to the data store, puts the new record id at
    * table[packet.type], then writes the whole table into the index store. Only types whose entry
    * is still zero get a record, so a second packet of a type, in this batch or an earlier one, is
    * skipped. Returns the table, or a grown copy.
    */
   private short[] updateIndexStore(String storeName, String indexStoreName, Vector pendingVector, short[] indexTable, ResourceLoader loadingScreen) {
      short[] table = indexTable;

      try {
         FileRecordStore store = FileRecordStore.open(storeName, true);
         int maxId = indexTable.length - 1;

         Enumeration enumeration = pendingVector.elements();
         while(enumeration.hasMoreElements()) {
            Packet packet = (Packet)enumeration.nextElement();
            if(maxId < packet.type) {
               maxId = packet.type;
            }
         }

         // Growing to maxId+1 makes every packet type a valid index; a 256-entry table and a
         // packet of type 300 give a 301-entry copy.
         if(maxId >= indexTable.length) {
            table = new short[maxId + 1];
            System.arraycopy(indexTable, 0, table, 0, indexTable.length);
         }

         Enumeration pending = pendingVector.elements();

         while(pending.hasMoreElements()) {
            Packet packet = (Packet)pending.nextElement();
            if(table[packet.type] == 0) {
               int nextId = store != null ? store.getNextRecordId() : -1;
               int recordId;

               if (store != null) {
                  recordId = store.addRecord(packet.data, 0, packet.data.length);
               } else {
                  recordId = -1;
               }

               // A returned record id of zero falls back to the id the store predicted before
               // adding; ids are narrowed to short to fit the two-byte entries written below.
               table[packet.type] = recordId == 0 ? (short)nextId : (short)recordId;
            }

            // Progress advances once per packet, whether stored or skipped.
            if(loadingScreen != null) {
               loadingScreen.incrementProgress();
            }
         }

         store.flush();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      // The table is written even if adding records failed, so entries still zero are saved as
      // zero.
      byte[] indexBytes = new byte[table.length * 2];

      for(int i = 0; i < table.length; ++i) {
         indexBytes[i << 1] = (byte)(table[i] >>> 8);
         indexBytes[(i << 1) + 1] = (byte)table[i];
      }

      try {
         // The table is kept as big-endian shorts in record 1 of the index store
         FileRecordStore indexStore = FileRecordStore.open(indexStoreName, true);
         if (indexStore != null) {
            int recordCount = indexStore.getNumRecords();
            // The first write adds a record; later writes replace record 1, the one loadIndexMap
            // reads.
            if (recordCount == 0) {
               indexStore.addRecord(indexBytes, 0, indexBytes.length);
            } else {
               indexStore.setRecord(1, indexBytes,0, indexBytes.length);
            }
            indexStore.flush();
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      return table;
   }

   public int getSize() {
      return this.size;
   }

   /**
    * Orders FrameRefs by offsetY ascending; getMissingIds stores record ids there, so its heap
    * ranks references by record id.
    */
   @Override
   public int compare(Object a, Object b) {
      FrameRef fa = (FrameRef) a;
      FrameRef fb = (FrameRef) b;
      return fa.offsetY < fb.offsetY ? -1 : (fa.offsetY > fb.offsetY ? 1 : 0);
   }

   /**
    * Out-of-range ids, negative ones included, give null instead of throwing.
    */
   public Image getSprite(int id) {
      return id >= 0 && id < this.sprites.length?this.sprites[id]:null;
   }

   /**
    * Both queues are emptied even when nothing was written. Size then sums both image arrays; one
    * 16x16 image adds 16*16*2 = 512.
    */
   public void flushPending(ResourceLoader loadingScreen) {
      if(!this.queueA.isEmpty()) {
         this.indexA = this.updateIndexStore("A", "B", this.queueA, this.indexA, loadingScreen);
      }

      this.queueA.removeAllElements();
      if(!this.queueC.isEmpty()) {
         this.indexC = this.updateIndexStore("C", "D", this.queueC, this.indexC, loadingScreen);
      }

      this.queueC.removeAllElements();
      this.size = 0;

      int i;
      for(i = 0; i < this.spritesById.length; ++i) {
         if(this.spritesById[i] != null) {
            this.size += (this.spritesById[i].getWidth() * this.spritesById[i].getHeight() << 1);
         }
      }

      for(i = 0; i < this.sprites.length; ++i) {
         if(this.sprites[i] != null) {
            this.size += (this.sprites[i].getWidth() * this.sprites[i].getHeight() << 1);
         }
      }

   }

   /**
    * Queues the bytes for store "A" and puts one decoded image in every slot whose id matches, so
    * duplicate ids share it; no slot matches until getMissingIds has set spriteIds. Null data is
    * ignored.
    */
   public void addPrimarySprite(short id, byte[] data) {
      if(data != null) {
         this.queueA.addElement(new Packet(id, data));
         Image img = ImageManager.createImageOrEmpty(data, 0, data.length);

         for(int i = 0; i < this.spriteIds.length && i < this.spritesById.length; ++i) {
            if(this.spriteIds[i] == id) {
               this.spritesById[i] = img;
            }
         }
      }

   }

   /**
    * Lists, per terrain position, each id with no positive record in indexA, including ids past
    * the table's end; repeated ids are listed again, unlike getMissingIds.
    */
   public short[] getUnloadedIds(Terrain terrain) {
      int sprites = terrain.getCount();
      short[] ids = new short[sprites];
      int k = 0;

      for(int i = 0; i < sprites; ++i) {
         short id = terrain.getHeightAt(i);
         short mapped = -1;
         if (id < indexA.length) {
            mapped = indexA[id];
         }

         if (mapped <= 0) {
            ids[k] = id;
            ++k;
         }
      }

      short[] ret = new short[k];
      System.arraycopy(ids, 0, ret, 0, k);
      return ret;
   }

   /**
    * Rebuilds the slot arrays for the terrain's positions, carrying over images already held for
    * the same id, then fills empty slots from store "A" and returns each still-empty id once. For
    * example ids {4,9,4}, where 4 was held and 9 has no record, give {9}.
    */
   public short[] getMissingIds(Terrain terrain, ResourceLoader loadingScreen) {
      int numSprites = terrain.getCount();
      Image[] newSpritesById = new Image[numSprites];
      short[] newSpriteIds = new short[numSprites];

      for(int n = 0; n < numSprites; ++n) {
         short id = terrain.getHeightAt(n);
         newSpriteIds[n] = id;
         if (spriteIds != null  && spritesById != null) {
            for(int i = 0; i < spriteIds.length && i < spritesById.length; ++i) {
               if(spriteIds[i] == id) {
                  newSpritesById[n] = spritesById[i];
                  break;
               }
            }
         }
      }

      // From here on addPrimarySprite and addTertiarySprite match against the new ids.
      spritesById = newSpritesById;
      spriteIds = newSpriteIds;

      try {
         FileRecordStore store = FileRecordStore.open("A", true);
         PriorityHeap rehydrateQueue = new PriorityHeap(this);

         for(int i = 0; i < numSprites; ++i) {
            short offsetY = -1;
            // Ids past indexA keep -1 and, like zero entries, are not loaded.
            if (indexA != null && spriteIds[i] < indexA.length) {
               offsetY = indexA[spriteIds[i]];
            }

            if(spritesById[i] == null && offsetY > 0) {
               // Each FrameRef carries the slot index (read back as offsetX), the record id as the
               // sort key, and the image id.
               rehydrateQueue.offer(new FrameRef(i, offsetY, spriteIds[i]));
            }
         }

         int processed = 0;

         while(rehydrateQueue.size() > 0) {
            FrameRef ref = (FrameRef) rehydrateQueue.poll();
            boolean shared = false;

            // reuse an already loaded image with the same id
            for(int j = 0; j < numSprites; ++j) {
               if(spriteIds[j] == ref.frameId && spritesById[j] != null) {
                  // Copying the reference lets slots with the same id share one decoded image, so
                  // its record is read once.
                  spritesById[ref.offsetX] = spritesById[j];
                  shared = true;
                  break;
               }
            }

            if(!shared) {
               byte[] record = null;

               if(store != null) {
                  record = store.getRecord(ref.offsetY);
               }

               // A null record leaves the slot empty, so its id is reported below.
               if(record != null) {
                  spritesById[ref.offsetX] = ImageManager.createImageOrEmpty(record, 0, record.length);
               }
            }

            ++processed;
            if(loadingScreen != null) {
               loadingScreen.incrementProgress();
            }
         }

         if(store != null) {
            store.flush();
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      int missingCount = 0;
      short[] missing = new short[numSprites];

      for(int i = 0; i < numSprites; ++i) {
         if (spritesById[i] == null) {
            short id = spriteIds[i];

            boolean listed = false;

            // The linear search keeps the result free of duplicates; missing is sized for the case
            // where every slot is distinct.
            for(int j = 0; j < missingCount; ++j) {
               if(missing[j] == id) {
                  listed = true;
                  break;
               }
            }

            if(!listed) {
               missing[missingCount] = id;
               ++missingCount;
            }
         }
      }

      short[] result = new short[missingCount];
      System.arraycopy(missing, 0, result, 0, missingCount);
      return result;
   }

   /**
    * Scans every frame of the terrain sprites' and layers' animations, plus preloadIds, for the
    * largest image id, grows sprites and indexC to cover it, and marks the ids the animations use.
    * With the flag set it only replaces preloadIds and reports used ids that have no record;
    * otherwise it drops images of unused ids, loads used ones from store "C" and reports ids that
    * have no record.
    */
   public short[] loadSpriteIds(Terrain terrain, boolean addRemovedSpritesToPreLoadList, ResourceLoader loadingScreen) {
      Sprite[] terrainSprites = terrain.getSprites();
      // Starting at 1 gives the arrays at least two entries even when no frame has ids.
      short maxId = 1;

      int i;
      int frames;
      int frameIndex;
      Animation sprite;
      for(i = 0; i < terrainSprites.length; ++i) {
         sprite = terrainSprites[i].getAnimation();
         if(sprite != null) {
            frames = sprite.getFrameCount();

            for(frameIndex = 0; frameIndex < frames; ++frameIndex) {
               Frame frame = sprite.getFrame(frameIndex);

               for(int j = 0; frame.ids != null && j < frame.ids.length; ++j) {
                  if(maxId < frame.ids[j]) {
                     maxId = frame.ids[j];
                  }
               }
            }
         }
      }

      Mover[] moverSprites = terrain.getLayers();

      for(i = 0; i < moverSprites.length; ++i) {
         sprite = moverSprites[i].getAnimation();
         if(sprite != null) {
            frames = sprite.getFrameCount();

            for(frameIndex = 0; frameIndex < frames; ++frameIndex) {
               Frame frame = sprite.getFrame(frameIndex);

               for(int j = 0; frame.ids != null && j < frame.ids.length; ++j) {
                  if(maxId < frame.ids[j]) {
                     maxId = frame.ids[j];
                  }
               }
            }
         }
      }

      // Counting the previous preload ids keeps them inside sprites and indexC, which getSprites
      // indexes with them.
      for(i = 0; preloadIds != null && i < preloadIds.length; ++i) {
         if(maxId < preloadIds[i]) {
            maxId = preloadIds[i];
         }
      }

      // The arrays only grow and entries keep their positions; length 256 with maxId 300 becomes
      // 301.
      if(maxId >= this.sprites.length) {
         Image[] grownSprites = new Image[maxId + 1];
         System.arraycopy(this.sprites, 0, grownSprites, 0, this.sprites.length);
         this.sprites = grownSprites;
      }

      if(maxId >= indexC.length) {
         short[] grownIndex = new short[maxId + 1];
         System.arraycopy(indexC, 0, grownIndex, 0, indexC.length);
         indexC = grownIndex;
      }

      BitArray usedIds = new BitArray(maxId + 1);

      for(i = 0; i < terrainSprites.length; ++i) {
         sprite = terrainSprites[i].getAnimation();
         if(sprite != null) {
            sprite.collectImageIds(usedIds);
         }
      }

      for(i = 0; i < moverSprites.length; ++i) {
         sprite = moverSprites[i].getAnimation();
         if(sprite != null) {
            sprite.collectImageIds(usedIds);
         }
      }

      short[] missing = new short[maxId + 1];
      int missingCount;

      if(addRemovedSpritesToPreLoadList) {
         short[] frameIndexBuffer = new short[256];
         int preloadCount = 0;
         missingCount = 0;

         for(short id = 0; id <= maxId; id = (short)(id + 1)) {
            if(usedIds.get(id)) {
               // Only the first 256 used ids, in ascending order, become preload ids; missing ids
               // are still collected past that limit.
               if(preloadCount < frameIndexBuffer.length) {
                  frameIndexBuffer[preloadCount] = id;
                  ++preloadCount;
               }

               if(indexC[id] == 0) {
                  missing[missingCount] = id;
                  ++missingCount;
               }
            }
         }

         preloadIds = new short[preloadCount];
         System.arraycopy(frameIndexBuffer, 0, preloadIds, 0, preloadCount);
      } else {
         missingCount = 0;

         try {
            FileRecordStore store = FileRecordStore.open("C", true);

            for(short id = 0; id <= maxId; id = (short)(id + 1)) {
               // An id no animation uses loses its image even if it was loaded; a used id already
               // loaded is left as is.
               if(!usedIds.get(id)) {
                  this.sprites[id] = null;
               } else if(this.sprites[id] == null) {
                  short recordId = indexC[id];
                  // A zero entry means nothing is stored, so the id is returned as missing; a
                  // record that reads as null leaves the image empty without reporting it.
                  if(recordId != 0) {
                     byte[] frameData;
                     if(store != null) {
                        frameData = store.getRecord(recordId);
                     } else {
                        frameData = null;
                     }

                     if(frameData != null) {
                        this.sprites[id] = ImageManager.createImageOrEmpty(frameData, 0, frameData.length);
                     }
                  } else {
                     missing[missingCount] = id;
                     ++missingCount;
                  }
               }

               // Progress advances once per id from 0 to maxId.
               if(loadingScreen != null) {
                  loadingScreen.incrementProgress();
               }
            }

            if(store != null) {
               store.flush();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      short[] result = new short[missingCount];
      System.arraycopy(missing, 0, result, 0, missingCount);
      return result;
   }

   /**
    * Replaces both tables with 256 zero entries without touching the stores.
    */
   public void initIndexMaps() {
      indexA = new short[256];
      indexC = new short[256];
   }

   /**
    * Saves the tertiary and quaternary queues through the same stores and tables as flushPending,
    * then nulls both queues, so clear() must run before addTertiarySprite or addQuaternarySprite
    * is called again. Size is not recomputed.
    */
   public void commitPending(ResourceLoader loadingScreen) {
      if(!this.queueB.isEmpty()) {
         this.indexA = this.updateIndexStore("A", "B", this.queueB, this.indexA, loadingScreen);
      }

      if(!this.queueD.isEmpty()) {
         this.indexC = this.updateIndexStore("C", "D", this.queueD, this.indexC, loadingScreen);
      }

      this.queueB = null;
      this.queueD = null;
   }

   /**
    * Queues the bytes for store "C"; the decoded image is kept only when the id already fits in
    * sprites, for example after loadSpriteIds grew it.
    */
   public void addSecondarySprite(short id, byte[] data) {
      if(data != null) {
         this.queueC.addElement(new Packet(id, data));
         if(id >= 0 && id < this.sprites.length) {
            Image img = ImageManager.createImageOrEmpty(data, 0, data.length);
            this.sprites[id] = img;
         }
      }

   }

   /**
    * Returns a new array of images decoded per terrain position from store "A", leaving
    * spritesById alone, then reloads each preload id from store "C" into sprites.
    */
   public Image[] getSprites(Terrain terrain) {
      Image[] newSprites = new Image[terrain.getCount()];

      try {
         FileRecordStore store = FileRecordStore.open("A", true);

         for(int i = 0; i < newSprites.length; ++i) {
            short id = terrain.getHeightAt(i);
            byte[] record;
            // Positions whose id has no positive entry, or lies past indexA, stay null.
            if(store != null && id < indexA.length && indexA[id] > 0) {
               record = store.getRecord(indexA[id]);
            } else {
               record = null;
            }

            if(record != null) {
               newSprites[i] = ImageManager.createImageOrEmpty(record, 0, record.length);
            }
         }
         if(store != null) {
            store.flush();
         }

         FileRecordStore preloadStore = FileRecordStore.open("C", true);

         for(int j = 0; preloadIds != null && j < preloadIds.length; ++j) {
            // Preload ids beyond sprites are skipped; the others get freshly decoded images.
            if(preloadIds[j] < this.sprites.length) {
               byte[] record;
               if(preloadStore != null) {
                  record = preloadStore.getRecord(indexC[preloadIds[j]]);
               } else {
                  record = null;
               }

               if(record != null) {
                  this.sprites[preloadIds[j]] = ImageManager.createImageOrEmpty(record, 0, record.length);
               }
            }
         }

         if(preloadStore != null) {
            preloadStore.flush();
         }

      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      return newSprites;
   }

   /**
    * Reads both saved tables, defaulting to 256 zero entries, and discards a pair of stores whose
    * table scores zero or less in readMaxIndex. An all-zero table counts too, so both its stores
    * are deleted and the table reset.
    */
   public void loadIndexTables() {
      indexA = loadIndexMap("B", 256);
      indexC = loadIndexMap("D", 256);
      if(readMaxIndex(indexA, "A") <= 0) {
         try {
            // Failures are ignored, for example when the store does not exist.
            FileRecordStore.delete("B");
         } catch (Throwable e) {
            ;
         }

         try {
            FileRecordStore.delete("A");
         } catch (Throwable e) {
            ;
         }

         indexA = new short[256];
      }

      if(readMaxIndex(indexC, "C") <= 0) {
         try {
            FileRecordStore.delete("D");
         } catch (Throwable e) {
            ;
         }

         try {
            FileRecordStore.delete("C");
         } catch (Throwable e) {
            ;
         }

         indexC = new short[256];
      }

   }

   /**
    * Same slot update as addPrimarySprite, but queued on queueB for commitPending.
    */
   public void addTertiarySprite(short id, byte[] data) {
      if(data != null) {
         this.queueB.addElement(new Packet(id, data));
         Image img = ImageManager.createImageOrEmpty(data, 0, data.length);

         for(int i = 0; i < this.spriteIds.length && i < this.spritesById.length; ++i) {
            if(this.spriteIds[i] == id) {
               this.spritesById[i] = img;
            }
         }
      }

   }

   /**
    * Drops held images and slots and recreates queueB and queueD, which commitPending nulls;
    * queueA, queueC, the index tables and preloadIds are kept.
    */
   public void clear() {
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i] = null;
      }

      this.sprites = new Image[0];
      this.spritesById = new Image[0];
      this.spriteIds = new short[0];
      this.queueB = new Vector(Defaults.defaultCapacity);
      this.queueD = new Vector(Defaults.defaultCapacity);
      this.size = 0;
   }

   /**
    * Like addSecondarySprite, but queued on queueD for commitPending.
    */
   public void addQuaternarySprite(short id, byte[] data) {
      if(data != null) {
         this.queueD.addElement(new Packet(id, data));
         if(id >= 0 && id < this.sprites.length) {
            Image img = ImageManager.createImageOrEmpty(data, 0, data.length);
            this.sprites[id] = img;
         }
      }

   }

   /**
    * Returns the internal array itself; getMissingIds replaces it, so a held reference can go
    * stale.
    */
   public Image[] getSpritesById() {
      return this.spritesById;
   }

   /**
    * Nulls the preloaded images but keeps preloadIds, so getSprites can load them again.
    */
   public void releaseSprites() {
      for(int i = 0; this.preloadIds != null && i < this.preloadIds.length; ++i) {
         if(this.preloadIds[i] >= 0 && this.preloadIds[i] < this.sprites.length) {
            this.sprites[this.preloadIds[i]] = null;
         }
      }

   }
}
