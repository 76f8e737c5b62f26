/*
 * Caches decoded images from four packed resource tables (indexed, group, avatar, fixed) plus a
 * separate sprite cache. Entries are decoded on demand from compact records that repackImageData
 * rebuilds into full image file bytes. Animations reach the loader through applyState: immediate
 * requests are preloaded on the caller's thread, and the rest are pushed onto pendingSprites for
 * the worker thread that start3 launches. Indexed, group and avatar images each add width*height*2
 * bytes to a counter; when the total with the sprite cache reaches 1536 KB, the worker runs
 * collectGarbage, which keeps images the game world still uses and drops the rest. Tables must be
 * installed (loadIndexedData, loadGroupData, setAvatarData) before their images are requested.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

public class ImageManager implements Runnable, FrameSource {

	/**
	 * Single shared instance; the constructor is private, and loadImage passes it to StreamUtil
	 * when reading resources.
	 */
	public static final ImageManager instance = new ImageManager();

	/**
	 * Shared 1x1 image returned by loadImageOrEmpty and createImageOrEmpty whenever decoding gives
	 * nothing, so those two never return null.
	 */
	private static Image placeholder = Image.createBlank(1, 1);

	/**
	 * Packed indexed-image table as returned by loadResourceData; spriteOffsets holds where each
	 * entry's data starts within it.
	 */
	byte[] spriteData;

	int spriteOffsets[];

	/**
	 * altSpriteOffsets and altSpriteData form the group-image table installed by loadGroupData,
	 * laid out like spriteData.
	 */
	int altSpriteOffsets[];

	byte[] altSpriteData;

	/**
	 * Estimated bytes held by decoded group images (usedBytesR), avatar images (usedBytesU) and
	 * indexed images (usedBytesQ), at two bytes per pixel; usedBytes sums them with the sprite
	 * cache size.
	 */
	private int usedBytesR;

	private int usedBytesU;

	private int usedBytesQ;

	/**
	 * Offsets into avatarData, the avatar table installed by setAvatarData.
	 */
	private int avatarOffsets[];

	private byte[] avatarData;

	/**
	 * Loop flag for run; stop clears it and the worker exits once its current sleep or wait ends.
	 */
	private boolean running = true;

	/**
	 * Animations queued by applyState for background preloading; its monitor guards push and pop
	 * and is what the worker waits on.
	 */
	private Stack pendingSprites = new Stack();

	private byte[] emptyBuffer = new byte[0];

	/**
	 * Ids of animations added through addSprites; collectGarbage marks them dirty on every pass so
	 * they count as in use.
	 */
	private short[] preloadIds = new short[0];

	private Image[] indexedImages = new Image[0];

	private Image[] groupImages = new Image[0];

	private Image[] avatarImages = new Image[0];

	/**
	 * Images used by type 0 animations, filled by preloadFixed from resource 17, which is read
	 * once and kept in fixedData.
	 */
	Image[] fixedImages = new Image[0];

	byte[] fixedData = null;

	private SpriteCache imageCache = new SpriteCache();

	private ImageManager() {
	}

	/**
	 * 从本地资源文件中读取指定图片资源
	 * 
	 * @param s
	 *            资源名称
	 * @return
	 */
	public static Image loadImage(String s) {
		Image image = null;
		try {
			// First reads the raw bytes through StreamUtil and decodes them; any failure here is
			// ignored and left to the fallback below.
			byte[] ds = StreamUtil.readResource(instance, s);
			if (ds != null) {
				image = Image.fromBytes(ds, 0, ds.length);
			}
		} catch (Throwable ex) {
		}
		// Fallback to Image.fromResource; if that also fails, the name and stack trace are printed
		// and null is returned.
		if (image == null) {
			try {
				image = Image.fromResource(s);
			} catch (Throwable ex) {
				System.out.println(s);
				ex.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * 从字节数组创建图片
	 * 
	 * @param ds
	 *            字节数组
	 * @param offset
	 *            数组起始坐标
	 * @param length
	 *            截取长度
	 * @return
	 */
	public static final Image createImage(byte[] ds, int offset, int length) {
		// repackImageData returns null when writing the rebuilt stream throws IOException;
		// decoding failures after that fall back to the placeholder.
		byte[] es = repackImageData(ds, offset, length);
		return es == null ? null : createImageOrEmpty(es, 0, es.length);
	}

	/**
	 * Decodes every image the animation's frames reference that is not cached yet. Type 0
	 * animations are skipped because their images come from preloadFixed; type 3 frames hold
	 * avatar ids, and every other type holds group ids.
	 */
	private void preloadFrames(Animation animation) {
		if (animation.type != 0) {
			for (int frameIndex = 0; frameIndex < animation.getFrameCount(); frameIndex++) {
				short[] ids = animation.getFrame(frameIndex).ids;
				for (int k = 0; k < ids.length; k++) {
					short id = ids[k];
					if (animation.type == 3) {
						// Avatar ids outside the table are ignored; loadAvatar stores the image
						// and updates usedBytesU itself.
						if (id < avatarImages.length && avatarImages[id] == null) {
							loadAvatar(id);
						}
					} else if (id >= groupImages.length || groupImages[id] == null) {
						Image image = loadGroupImage(id);
						// An empty entry gives null and leaves the slot empty, so it is tried
						// again on the next preload.
						if (image != null) {
							groupImages[id] = image;
							usedBytesR = usedBytesR + (image.getWidth() * image.getHeight() << 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Transform 0 draws the image as is; any other value draws the full image through
	 * drawScaledImage with that transform.
	 */
	public static void drawImage(Image image, Graphics graphics, int x, int y, int transform) {
		if (transform == 0) {
			graphics.drawImageAligned(image, x, y, 20);
		} else {
			graphics.drawScaledImage(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 20);
		}
	}

	/**
	 * Draws the width x height region at srcX, srcY of the image at destX, destY by clipping
	 * rather than cropping: the whole image is placed so the region's corner lands on the
	 * destination, and the clip hides the rest. The translation and clip are restored afterwards.
	 */
	public static void drawImageClipped(Image image, Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY) {
		int offsetX = graphics.getOriginX();
		int offsetY = graphics.getOriginY();
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		// Works in untranslated coordinates so the region can be intersected with the old clip;
		// both rectangles are shifted by the saved origin.
		graphics.translate(-offsetX, -offsetY);
		// Nothing is drawn when the region lies wholly outside the current clip. Example: destX 10
		// and srcX 4 put the image's left edge at 6, so source column 4 appears at 10.
		if (intersectClip(graphics, destX + offsetX, destY + offsetY, width, height, clipX + offsetX, clipY + offsetY, clipWidth, clipHeight)) {
			graphics.drawImageAligned(image, (destX - srcX) + offsetX, (destY - srcY) + offsetY, 20);
		}
		graphics.translate(offsetX, offsetY);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Sets the clip to the overlap of the two rectangles and returns true, or leaves the clip
	 * unchanged and returns false when they don't overlap. Example: x 10, width 50 against clipX
	 * 0, clipWidth 40 gives left 10 and right 40, a clip 30 wide.
	 */
	public static boolean intersectClip(Graphics graphics, int x, int y, int width, int height, int clipX, int clipY, int clipWidth, int clipHeight) {
		boolean flag = false;
		int left = x < clipX ? clipX : x;
		int right = x + width > clipX + clipWidth ? clipX + clipWidth : x + width;
		int top = y < clipY ? clipY : y;
		int bottom = y + height > clipY + clipHeight ? clipY + clipHeight : y + height;
		if (left < right && top < bottom) {
			graphics.setClip(left, top, right - left, bottom - top);
			flag = true;
		}
		return flag;
	}

	/**
	 * 从本地资源中读取图片，如果读取失败则返回一张占位图片
	 * 
	 * @param s
	 *            资源名称
	 * @return
	 */
	public static Image loadImageOrEmpty(String s) {
		Image image = loadImage(s);
		return image == null ? placeholder : image;
	}

	/**
	 * 尝试从字节数组创建图片，如果创建失败则返回一张占位图片
	 * 
	 * @param ds
	 *            字节数组
	 * @param offset
	 *            数组起始坐标
	 * @param length
	 *            截取长度
	 * @return
	 */
	public static final Image createImageOrEmpty(byte[] ds, int offset, int length) {
		Image image = null;
		if (ds != null) {
			try {
				// Decoding errors are printed and swallowed; a null array skips decoding and
				// yields the placeholder.
				image = Image.fromBytes(ds, offset, length);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return image == null ? placeholder : image;
	}

	/**
	 * Decodes avatar id, caches it and adds its size to usedBytesU. The entry length comes from
	 * the length table that starts at byte 3, four bytes per id; a length of zero or less logs an
	 * error and returns null without touching the cache.
	 */
	private Image loadAvatar(short id) {
		Image image = null;
		int length = AvatarLibrary.readInt(avatarData, 3 + id * 4);
		if (length > 0) {
			image = createImage(avatarData, avatarOffsets[id], length);
			avatarImages[id] = image;
			usedBytesU = usedBytesU + (image.getWidth() * image.getHeight() << 1);
		} else {
			StreamUtil.logMessage("[ERROR]Avatar图片不存在[id = " + id + "]");
		}
		return image;
	}

	/**
	 * 字节数组转换成PNG图片格式
	 * 
	 * @param ds
	 *            字节数组
	 * @param offset
	 *            数组偏移量
	 * @param length
	 *            拷贝长度
	 * @return
	 */
	public static final byte[] repackImageData(byte[] ds, int offset, int length) {
		// The compact record holds a 2-byte width, a 2-byte height, one byte copied verbatim into
		// the header chunk, a colour type byte and a flag byte; colour type 3 adds a 2-byte length
		// and that many table bytes; last come a 4-byte data length, the data and its 4 stored
		// check bytes.
		int width = AvatarLibrary.readShort(ds, offset);
		int pos = offset + 2;
		int height = AvatarLibrary.readShort(ds, pos);
		pos += 2;
		byte[] es = null;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DataOutput dataOutput = new DataOutputStream(bOut);
		try {
			byte idx = 0;
			// Each chunk is written as a 4-byte length, a 4-byte type, its data and a CRC over
			// type plus data; the first two ints are a fixed lead-in written before any chunk.
			dataOutput.writeInt(-1991225785);
			dataOutput.writeInt(218765834);
			// Header chunk: declared length 13, assembled in ls as 4 type bytes plus 13 data bytes
			// (width, height, the copied byte, colour type), with the final three bytes left zero.
			dataOutput.writeInt(13);
			byte[] ls = new byte[17];
			Crc32.writeInt(1229472850, ls, idx);
			idx = (byte) (idx + 4);
			Crc32.writeInt(width, ls, idx);
			idx = (byte) (idx + 4);
			Crc32.writeInt(height, ls, idx);
			idx = (byte) (idx + 4);
			ls[idx++] = ds[pos++];
			byte colorType = ds[pos++];
			ls[idx++] = colorType;
			dataOutput.write(ls, 0, ls.length);
			int crc = Crc32.computeCrc(ls, 0, ls.length);
			dataOutput.writeInt(crc);
			// The flag is consumed for every colour type but only acted on under colour type 3.
			byte transparent = ds[pos++];
			if (colorType == 3) {
				// Colour type 3 adds a chunk whose data is the next plteSize bytes; for example,
				// plteSize 6 writes length 6 and a 10-byte type-plus-data buffer for the CRC.
				int plteSize = AvatarLibrary.readShort(ds, pos);
				pos += 2;
				dataOutput.writeInt(plteSize);
				byte[] plteH = new byte[plteSize + 4];
				idx = 0;
				Crc32.writeInt(1347179589, plteH, idx);
				idx = (byte) (idx + 4);
				System.arraycopy(ds, pos, plteH, (int) idx, plteSize);
				pos += plteSize;
				dataOutput.write(plteH, 0, plteH.length);
				int plteCrc = Crc32.computeCrc(plteH, 0, plteH.length);
				dataOutput.writeInt(plteCrc);
				// With the flag set, a chunk of length 1 follows, its buffer holding the 4 type
				// bytes and a single 0 data byte.
				if (transparent == 1) {
					dataOutput.writeInt(1);
					byte trns[] = new byte[] { 116, 82, 78, 83, 0 };
					dataOutput.write(trns, 0, trns.length);
					int trnsCrc = Crc32.computeCrc(trns, 0, trns.length);
					dataOutput.writeInt(trnsCrc);
				}
			}
			// The data chunk is copied as is: fileSize data bytes plus the 4 check bytes stored
			// after them, so no CRC is computed here.
			int fileSize = Crc32.readInt(ds, pos);
			pos += 4;
			dataOutput.writeInt(fileSize);
			dataOutput.writeInt(1229209940);
			dataOutput.write(ds, pos, fileSize + 4);
			pos += fileSize + 4;
			// Closes the stream with an empty chunk: length 0, a fixed type and its fixed CRC.
			dataOutput.writeInt(0);
			dataOutput.writeInt(1229278788);
			dataOutput.writeInt(-1371381630);
			bOut.flush();
			es = bOut.toByteArray();
			bOut.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return es;
	}

	/**
	 * Decodes group entry index without caching or counting it; callers store the result. An empty
	 * entry gives null.
	 */
	private Image loadGroupImage(int index) {
		int length = AvatarLibrary.readInt(altSpriteData, 3 + index * 4);
		return length > 0 ? createImage(altSpriteData, altSpriteOffsets[index], length) : null;
	}

	/**
	 * 获取已经使用的资源大小
	 */
	private int usedBytes() {
		// The shift applies to the whole sum, giving kilobytes: 3145728 bytes of images yields
		// 3072, above the 1536 threshold in run.
		return imageCache.getSize() + usedBytesR + usedBytesU + usedBytesQ >> 10;
	}

	/**
	 * Mark-and-sweep over decoded images: marks which animations and image ids the game currently
	 * uses, then drops unmarked images, reloads marked ones that are missing and recomputes the
	 * three byte counters from what remains.
	 */
	private void collectGarbage() {
		long before = usedBytes();
		BitArray avatarBits = new BitArray(avatarImages.length);
		// Dirty flags are cleared first, so only animations marked during this pass keep their
		// group images.
		AvatarLibrary.instance.clearDirtyFlags();
		Animation[] animations = AvatarLibrary.instance.animations;
		for (int k = 0; k < preloadIds.length; k++) {
			animations[preloadIds[k]].dirty = true;
		}
		// Items on the item track list map to animation ids through sprite table 1; ids outside
		// the animation array are skipped, and a missing table skips the whole loop.
		RunLengthTable itemTable = AvatarLibrary.instance.getSprite(1);
		NodeList nodeList = Engine.getInstance().getItemBuckets().getTrackList();
		for (ListNode node = nodeList.getFirst(); node != null && itemTable != null; node = nodeList.getNext(node)) {
			if (node.getValue() != null) {
				int index = itemTable.resolve((CoordinateSource) node.getValue());
				if (index >= 0 && index < animations.length) {
					animations[index].dirty = true;
				}
			}
		}
		RunLengthTable monsterTable = AvatarLibrary.instance.getSprite(7);
		nodeList = Engine.getInstance().getMonsterBuckets().getTrackList();
		for (ListNode node = nodeList.getFirst(); node != null && monsterTable != null; node = nodeList.getNext(node)) {
			if (node.getValue() != null) {
				Avatar avatar = (Avatar) node.getValue();
				// Monsters of kind 1 carry their own frames and mark avatar ids directly; other
				// monsters resolve to an animation through sprite table 7.
				if (avatar.getKind() == 1) {
					Animation[] frames = avatar.getFrames();
					for (int k = 0; k < frames.length; k++) {
						frames[k].collectImageIds(avatarBits);
					}
				} else {
					int index = monsterTable.resolve(avatar);
					if (index >= 0 && index < animations.length) {
						animations[index].dirty = true;
					}
				}
			}
		}
		// The hero and every other player mark the avatar ids of their waypoint animations; the
		// player loop skips the hero, which is already handled.
		Ship hero = Engine.getInstance().getHero();
		Animation[] heroAnimations = hero.getWaypoints();
		for (int k = 0; k < heroAnimations.length; k++) {
			heroAnimations[k].collectImageIds(avatarBits);
		}
		nodeList = Engine.getInstance().getPlayerBuckets().getTrackList();
		for (ListNode node = nodeList.getFirst(); node != null; node = nodeList.getNext(node)) {
			Object value = node.getValue();
			if (value != null && value != hero) {
				Animation[] playerAnimations = ((Ship) value).getWaypoints();
				for (int k = 0; k < playerAnimations.length; k++) {
					playerAnimations[k].collectImageIds(avatarBits);
				}
			}
		}
		// Only dirty type 2 animations mark group images, so group images used solely by other
		// types are released here.
		BitArray groupBits = new BitArray(groupImages.length);
		for (int k = 0; k < animations.length; k++) {
			if (animations[k] != null && animations[k].type == 2 && animations[k].dirty) {
				animations[k].collectImageIds(groupBits);
			}
		}
		// Counters are rebuilt from zero; loadGroupImage does not count, so the size is added
		// after the reload for kept and reloaded images alike.
		usedBytesR = 0;
		for (int k = 0; k < groupImages.length; k++) {
			if (!groupBits.get(k)) {
				groupImages[k] = null;
			} else if (k >= groupImages.length || groupImages[k] == null) {
				groupImages[k] = loadGroupImage(k);
			}
			if (groupImages[k] != null) {
				usedBytesR = usedBytesR + (groupImages[k].getWidth() * groupImages[k].getHeight() << 1);
			}
		}
		// Unlike the group loop, reloaded avatars are counted inside loadAvatar, hence the
		// separate else branch.
		usedBytesU = 0;
		for (short id = 0; id < avatarImages.length; id = (short) (id + 1)) {
			if (!avatarBits.get(id)) {
				avatarImages[id] = null;
			} else if (avatarImages[id] == null) {
				loadAvatar(id);
			} else {
				usedBytesU = usedBytesU + (avatarImages[id].getWidth() * avatarImages[id].getHeight() << 1);
			}
		}
		// Indexed images are kept for hotbar slot ids, the hero's nine wake units in the current
		// phase (by cost), items in the hero's front track (by cost) and the hero's effects (by
		// retry count).
		BitArray indexedBits = new BitArray(indexedImages.length);
		Slot[] slots = HotbarStore.INSTANCE.getSlotArray();
		for (int k = 0; k < slots.length; k++) {
			if (slots[k].getSlotId() >= 0) {
				indexedBits.set(slots[k].getSlotId());
			}
		}
		Wake unitGrid = hero.getWake();
		for (int k = 0; k < 9; k++) {
			Gem unit = unitGrid.getUnit(hero.getPhase(), (byte) k);
			if (unit != null) {
				indexedBits.set(unit.getCost());
			}
		}
		LinkRef[] frames = hero.getFrontTrack().getFrames();
		for (int k = 0; k < frames.length; k++) {
			Account gameObject = null;
			gameObject = frames[k] == null ? null : ItemRegistry.instance.getById(frames[k].id);
			if (gameObject != null) {
				indexedBits.set(gameObject.getCost());
			}
		}
		int effectCount = hero.getEffectCount();
		for (short k = 0; k < effectCount; k = (short) (k + 1)) {
			Timing timing = hero.getEffect(k);
			if (timing != null) {
				indexedBits.set(timing.getRetryCount());
			}
		}
		usedBytesQ = 0;
		// Cached entries are counted here; marked but missing entries are decoded by
		// getIndexedImage, which counts them itself.
		for (short k = 0; k < indexedImages.length; k = (short) (k + 1)) {
			if (!indexedBits.get(k)) {
				indexedImages[k] = null;
				continue;
			}
			if (indexedImages[k] != null) {
				usedBytesQ = usedBytesQ + (indexedImages[k].getWidth() * indexedImages[k].getHeight() << 1);
				continue;
			}
			getIndexedImage(k);
		}
		long after = usedBytes();
		StreamUtil.logMessage("[图片管理] [GC] [before:" + before + "] [after:" + after + "]");
	}

	/**
	 * Returns the height of avatar image id, or 1 when id is out of range. Without a decoded
	 * image, it reads the height from the 2-byte value stored two bytes into the entry's compact
	 * record, so nothing is decoded.
	 */
	@Override
	public int getFrameIndex(short id) {
		int result = 1;
		if (id >= 0 && id < avatarImages.length) {
			if (avatarImages[id] == null) {
				int offset = avatarOffsets[id];
				int heightOffset = 2 + offset;
				result = avatarData[heightOffset] << 8 | avatarData[heightOffset + 1] & 255;
			} else {
				result = avatarImages[id].getHeight();
			}
		}
		return result;
	}

	/**
	 * Returns only what is cached and never decodes, so null means not loaded, empty or out of
	 * range.
	 */
	public Image getGroupImage(int id) {
		Image image = null;
		if (id >= 0 && id < groupImages.length) {
			image = groupImages[id];
		}
		return image;
	}

	/**
	 * Starts the background preload thread after loading the sprite cache index tables.
	 */
	public void start3() {
		running = true;
		imageCache.loadIndexTables();
		pendingSprites.ensureCapacity(Defaults.defaultCapacity);
		new Thread(this).start();
	}

	/**
	 * Installs a packed table from loadResourceData: byte 0 is skipped, a 2-byte count sits at
	 * offset 1, then count 4-byte lengths, then the entries back to back. Each offset is the table
	 * end plus the lengths before it; count 2 with lengths 10 and 20 puts entries at 11 and 21.
	 * Earlier indexed images are discarded.
	 */
	public void loadIndexedData(byte resId) {
		byte[] data = RmsStore.instance.loadResourceData(resId);
		int offset = 1;
		short count = AvatarLibrary.readShort(data, offset);
		offset += 2;
		indexedImages = new Image[count];
		spriteOffsets = new int[count];
		int offsetTmp = 0;
		int offset2 = offset + count * 4;
		for (int index_ = 0; index_ < count; index_++) {
			spriteOffsets[index_] = offset2 + offsetTmp;
			int length = AvatarLibrary.readInt(data, offset);
			offsetTmp += length;
			offset += 4;
		}
		spriteData = data;
	}

	@Override
	public void applyState(Animation animation, boolean immediate) {
		animation.dirty = true;
		if (immediate) {
			preloadFrames(animation);
		} else {
			synchronized (pendingSprites) {
				pendingSprites.push(animation);
				pendingSprites.notify();
			}
		}
	}

	/**
	 * Decodes each fixed image referenced by a type 0 animation, advancing the loading screen once
	 * after the data is available and again after each even-indexed image decoded. Resource 17 is
	 * read only on the first call; every call rebuilds fixedImages, replacing earlier fixed
	 * images.
	 */
	public void preloadFixed(ResourceLoader loadingScreen) {
		int offset1;
		int offsetTmp;
		int count;
		if (fixedData == null) {
			fixedData = RmsStore.instance.loadResourceData((byte) 17);
		}
		if (loadingScreen != null) {
			loadingScreen.incrementProgress();
		}
		int offset = 1;
		count = AvatarLibrary.readShort(fixedData, offset); // 图片数量
		offset += 2;
		offset1 = offset + count * 4;
		fixedImages = new Image[count];
		int[] offsets = new int[count];
		offsetTmp = 0;
		for (int index_ = 0; index_ < count; index_++) {
			offsets[index_] = offsetTmp + offset1;
			int length = AvatarLibrary.readInt(fixedData, offset);
			offsetTmp += length;
			offset += 4;
		}

		BitArray bits = new BitArray(fixedImages.length);
		Animation[] animations = AvatarLibrary.instance.animations;
		for (int k = 0; k < animations.length; k++) {
			if (animations[k] != null && animations[k].type == 0) {
				animations[k].collectImageIds(bits);
			}
		}
		for (int k = 0; k < fixedImages.length; k++) {
			if (bits.get(k) && fixedImages[k] == null) {
				int length = AvatarLibrary.readInt(fixedData, k * 4 + 3);
				if (length > 0) {
					fixedImages[k] = createImage(fixedData, offsets[k], length);
					if (k % 2 == 0 && loadingScreen != null) {
						loadingScreen.incrementProgress();
					}
				}
			}
		}
	}

	public void putFrameBytes(short pos, byte[] ds) {
		imageCache.addPrimarySprite(pos, ds);
	}

	/**
	 * Installs the avatar table, laid out as in loadIndexedData; earlier decoded avatars are
	 * discarded.
	 */
	public void setAvatarData(byte[] data, ParseListener parseListener) {
		int offset = 1;
		short count = AvatarLibrary.readShort(data, offset);
		offset += 2;
		avatarImages = new Image[count];
		avatarOffsets = new int[count];
		int offsetTmp = 0;
		int offset2 = offset + count * 4;
		for (int index_ = 0; index_ < count; index_++) {
			this.avatarOffsets[index_] = offsetTmp + offset2;
			int length = AvatarLibrary.readInt(data, offset);
			offsetTmp += length;
			offset += 4;
		}
		avatarData = data;
	}

	/**
	 * Queues each animation for background preloading and appends its id to preloadIds, which
	 * collectGarbage treats as in use. Ids already present are appended again.
	 */
	public void addSprites(Animation[] animations) {
		int oldLength = preloadIds.length;
		short[] ids = new short[animations.length + oldLength];
		System.arraycopy(preloadIds, 0, ids, 0, oldLength);
		for (int k = 0; k < animations.length; k++) {
			instance.applyState(animations[k], false);
			ids[oldLength + k] = animations[k].id;
		}
		preloadIds = ids;
	}

	public short[] getImageIds(Terrain terrain) {
		return imageCache.getUnloadedIds(terrain);
	}

	public short[] getImageIds(Terrain terrain, ResourceLoader loadingScreen) {
		return imageCache.getMissingIds(terrain, loadingScreen);
	}

	public short[] getImageIds(Terrain terrain, boolean flag, ResourceLoader loadingScreen) {
		return imageCache.loadSpriteIds(terrain, flag, loadingScreen);
	}

	/**
	 * Returns the width of avatar image id, or 1 when id is out of range, reading the first 2
	 * bytes of the compact record when no decoded image exists.
	 */
	@Override
	public int getFrameCount(short id) {
		int result = 1;
		if (id >= 0 && id < avatarImages.length) {
			if (avatarImages[id] == null) {
				int offset = avatarOffsets[id];
				result = avatarData[offset] << 8 | avatarData[offset + 1] & 255;
			} else {
				result = avatarImages[id].getWidth();
			}
		}
		return result;
	}

	/**
	 * Lazily decodes and caches entry index, adding its size to usedBytesQ; later calls return the
	 * cached image. Out-of-range indexes and empty entries give null, and an empty entry is read
	 * again on each call.
	 */
	public Image getIndexedImage(int index) {
		Image image = null;
		if (index < indexedImages.length && index >= 0) {
			int length;
			if (indexedImages[index] == null && (length = AvatarLibrary.readInt(spriteData, index * 4 + 3)) > 0) {
				image = createImage(spriteData, spriteOffsets[index], length);
				indexedImages[index] = image;
				usedBytesQ = usedBytesQ + (image.getWidth() * image.getHeight() << 1);
			}
			image = indexedImages[index];
		}
		return image;
	}

	/**
	 * Resets the sprite cache's index maps; RmsStore.clearAll calls this after deleting its
	 * stores.
	 */
	public void pause() {
		imageCache.initIndexMaps();
	}

	/**
	 * Same table layout as loadIndexedData, with offsetY walking the length table and offsetX
	 * marking where entry data starts.
	 */
	public void loadGroupData(byte resId) {
		byte[] data = RmsStore.instance.loadResourceData(resId);
		int offsetX = 1;
		short imageCount = AvatarLibrary.readShort(data, offsetX); // 图片数量
		offsetX += 2;
		int count = imageCount * 4;
		int offsetY = offsetX;
		offsetX += count;
		int count2 = 0;
		groupImages = new Image[imageCount];
		altSpriteOffsets = new int[imageCount];
		// 解析图片位置偏移量
		int length = 0;
		for (int index = 0; index < imageCount; index++) {
			altSpriteOffsets[index] = count2 + offsetX;
			length = AvatarLibrary.readInt(data, offsetY); // 获取图片长度
			count2 += length;// 起始偏移量叠加
			offsetY += 4;
		}
		altSpriteData = data;
	}

	public void startLoad(ResourceLoader loadingScreen) {
		imageCache.flushPending(loadingScreen);
	}

	public void putTileBytes(short id, byte[] bs) {
		imageCache.addSecondarySprite(id, bs);
	}

	public Image[] getImagesFor(Terrain terrain) {
		return imageCache.getSprites(terrain);
	}

	public Image getFixedImage(int index) {
		return index >= 0 && index < fixedImages.length ? fixedImages[index] : null;
	}

	/**
	 * Drops every decoded indexed, group and avatar image and the sprite cache, zeroing the
	 * counters; arrays keep their lengths and offsets, so ids stay valid and images decode again
	 * on demand. Fixed images are left to clearFixed.
	 */
	public void releaseAll() {
		for (int k = 0; k < avatarImages.length; k++) {
			avatarImages[k] = null;
		}
		usedBytesU = 0;
		for (int k = 0; k < indexedImages.length; k++) {
			indexedImages[k] = null;
		}
		usedBytesQ = 0;
		for (int k = 0; k < groupImages.length; k++) {
			groupImages[k] = null;
		}
		usedBytesR = 0;
		imageCache.clear();
	}

	public void stopLoad(ResourceLoader loadingScreen) {
		imageCache.commitPending(loadingScreen);
	}

	public void putPaletteBytes(short id, byte[] bs) {
		imageCache.addTertiarySprite(id, bs);
	}

	// 根据id取得指定图片
	public Image getAvatarImage(int id) {
		Image image = null;
		if (id >= 0 && id < avatarImages.length) {
			image = avatarImages[id];
		}
		return image;
	}

	public void clearFixed() {
		for (int k = 0; k < fixedImages.length; k++) {
			fixedImages[k] = null;
		}
	}

	public void putMaskBytes(short id, byte[] bs) {
		imageCache.addQuaternarySprite(id, bs);
	}

	public Image getCachedImage(int id) {
		return imageCache.getSprite(id);
	}

	public void onStop() {
	}

	/**
	 * Ends the worker loop; the thread exits after its current sleep or wait.
	 */
	public void stop() {
		running = false;
		onStop();
		StreamUtil.logMessage("ImageManager stop!");
	}

	public Image[] getAllImages() {
		return imageCache.getSpritesById();
	}

	public void flush() {
		imageCache.releaseSprites();
	}

	/**
	 * Worker loop: pops queued animations newest first, runs collectGarbage before a preload
	 * whenever usage has reached 1536 KB, and pauses 100 ms between animations. With the queue
	 * empty it waits up to one second, so a notify sent while busy delays work by at most that
	 * long.
	 */
	@Override
	public void run() {
		while (running) {
			try {
				Animation animation = null;
				while (!pendingSprites.empty()) {
					synchronized (pendingSprites) {
						animation = (Animation) pendingSprites.pop();
					}
					if (usedBytes() >= 1536) {
						collectGarbage();
					}
					preloadFrames(animation);
					try {
						Thread.sleep(100);
					} catch (Throwable ex) {
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Stack stack = pendingSprites;
				synchronized (stack) {
					pendingSprites.wait(1000);
				}
			} catch (InterruptedException ex) {
			}
		}
	}
}
