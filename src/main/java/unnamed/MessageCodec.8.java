package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes outgoing messages into length-prefixed byte arrays. Decodes incoming message bodies by
 * type code and hands each result to a ProtocolHandler. All builders share one static buffer and
 * one sequence counter.
 */
public class MessageCodec {
    /**
     * Every built message takes the current value and then advances it. Sequence numbers stay
     * distinct until the int wraps from 2147483647 to -2147483648.
     */
    private static int nextSequence = 0;
    /**
     * Reused by every build and reset at the start of each one. The builders are static
     * synchronized and so all lock the class, which keeps two builds from writing into it at once.
     */
    private static ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream(4096);

    /**
     * Reads an element count and rejects it if it is negative or larger than in.available(). Every
     * element takes at least one byte on the wire, so a larger count can never be filled. The
     * check also keeps a negative count away from array allocation. It is only an upper bound:
     * with 1000 bytes available, a count of 1000 longs passes and allocates 8000 bytes. If the
     * data ends there, readLong throws EOFException after 125 elements.
     */
    private static int readCount(DataInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }

    /**
     * Decodes the body for type out.value and returns true if this method knows the type. False
     * means nothing was read, so another decoder can be tried. Fields are read strictly in wire
     * order. Moving any read, even between setter calls, shifts every later field.
     */
    private static boolean decodeRecordMessages(DataInputStream in, Blob out, ProtocolHandler handler) throws IOException {
        int seq = out.size;

        switch (out.value) {
            case -2147480056: {
                // The length prefix is checked against the remaining bytes before the array is
                // allocated.
                byte[] data = new byte[readCount(in)];
                in.read(data);
                handler.onRawData(data);
                break;
            }
            case -2147479648: {
                // The setter order below is the wire layout of an item definition. The slot,
                // linked-id, tag, stat and attribute arrays each have their own count immediately
                // before their elements.
                ItemDef itemdef = new ItemDef();
                itemdef.setName(in.readUTF());
                itemdef.setDescription(in.readUTF());
                itemdef.setLevel(in.readInt());
                itemdef.setPrice(in.readInt());
                itemdef.setIconName(in.readUTF());
                itemdef.setModelName(in.readUTF());
                itemdef.setWeight(in.readInt());
                itemdef.setStackLimit(in.readInt());
                itemdef.setCategory(in.readInt());
                // Grade and quality are single bytes and readByte is signed, so a wire byte 0xC8
                // arrives as -56.
                itemdef.setGrade(in.readByte());
                itemdef.setOwnerName(in.readUTF());
                itemdef.setDurability(in.readInt());
                itemdef.setMaxDurability(in.readInt());
                short[] slotIds = new short[readCount(in)];
                int i;
                for (i = 0; i < slotIds.length; i++) slotIds[i] = in.readShort();
                itemdef.setSlotIds(slotIds);
                itemdef.setTitle(in.readUTF());
                itemdef.setSubtitle(in.readUTF());
                itemdef.setUsageText(in.readUTF());
                itemdef.setEffectText(in.readUTF());
                itemdef.setFlavorText(in.readUTF());
                itemdef.setSourceText(in.readUTF());
                itemdef.setNoteText(in.readUTF());
                itemdef.setTradable(in.readBoolean());
                itemdef.setAttack(in.readInt());
                itemdef.setDefense(in.readInt());
                itemdef.setSpeed(in.readInt());
                itemdef.setRange(in.readInt());
                itemdef.setCode(in.readUTF());
                itemdef.setId(in.readInt());
                itemdef.setTypeId(in.readInt());
                itemdef.setCooldown(in.readInt());
                itemdef.setDuration(in.readInt());
                long[] linkedIds = new long[readCount(in)];
                for (i = 0; i < linkedIds.length; i++) linkedIds[i] = in.readLong();
                itemdef.setLinkedIds(linkedIds);
                byte[] iconData = new byte[readCount(in)];
                in.read(iconData);
                itemdef.setIconData(iconData);
                String[] tags = new String[readCount(in)];
                for (i = 0; i < tags.length; i++) tags[i] = in.readUTF();
                itemdef.setTags(tags);
                int[] statValues = new int[readCount(in)];
                for (i = 0; i < statValues.length; i++) statValues[i] = in.readInt();
                itemdef.setStatValues(statValues);
                byte[] extraData = new byte[readCount(in)];
                in.read(extraData);
                itemdef.setExtraData(extraData);
                itemdef.setSetName(in.readUTF());
                itemdef.setSetId(in.readInt());
                itemdef.setQuality(in.readByte());
                itemdef.setExpiryTime(in.readLong());
                AttributeDef[] attributes = new AttributeDef[readCount(in)];
                for (i = 0; i < attributes.length; i++) {
                    attributes[i] = new AttributeDef();
                    attributes[i].setName(in.readUTF());
                    // The byte is sign-extended, not masked: 0xFF becomes (short) -1, not 255.
                    attributes[i].setKind((short) in.readByte());
                    attributes[i].setDescription(in.readUTF());
                    attributes[i].setValue(in.readInt());
                    attributes[i].setLevel(in.readByte());
                    attributes[i].setMaxValue(in.readInt());
                    attributes[i].setCode(in.readUTF());
                    // Each attribute carries its own option count after its code, so these counts
                    // nest inside the attribute loop.
                    String[] options = new String[readCount(in)];
                    for (int j = 0; j < options.length; j++) options[j] = in.readUTF();
                    attributes[i].setOptions(options);
                }
                handler.onItemDefinition(itemdef, attributes);
                break;
            }
            case -2147479647: {
                // The array form of SlotEntry puts itemIds first, then uid, slot, count and state.
                // The single-entry form in type 4002 uses another order, so the two cannot share
                // one reader.
                SlotEntry[] entries = new SlotEntry[readCount(in)];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = new SlotEntry();
                    short[] itemIds = new short[readCount(in)];
                    for (int j = 0; j < itemIds.length; j++) itemIds[j] = in.readShort();
                    entries[i].setItemIds(itemIds);
                    entries[i].setUid(in.readLong());
                    entries[i].setSlot(in.readInt());
                    entries[i].setCount(in.readInt());
                    entries[i].setState(in.readInt());
                }
                String[] names = new String[readCount(in)];
                for (int i = 0; i < names.length; i++) names[i] = in.readUTF();
                int[] values = new int[readCount(in)];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                handler.onSlotEntries(entries, names, values);
                break;
            }
            case -2147479645:
                // Java evaluates arguments left to right, so the argument order is also the wire
                // order: byte, byte, int, UTF string, boolean.
                handler.onSlotResult(in.readByte(), in.readByte(), in.readInt(), in.readUTF(), in.readBoolean());
                break;
            case 4002: {
                // kind comes before the entry. The entry layout here is slot, count, itemIds, uid,
                // state.
                byte kind = in.readByte();
                SlotEntry entry = new SlotEntry();
                entry.setSlot(in.readInt());
                entry.setCount(in.readInt());
                short[] itemIds = new short[readCount(in)];
                for (int i = 0; i < itemIds.length; i++) itemIds[i] = in.readShort();
                entry.setItemIds(itemIds);
                entry.setUid(in.readLong());
                entry.setState(in.readInt());
                handler.onSlotEntry(kind, entry);
                break;
            }
            // Unknown types read nothing and leave the stream where it was.
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds a header-only message of type 3889. DataOutputStream writes a length placeholder, the
     * type code and the sequence number as big-endian ints. The total is 12 bytes, and that 12
     * then replaces the placeholder in the first four bytes.
     */
    public static synchronized Blob newMessage() {
        Blob stream = new Blob();
        try {
            // Drops the bytes of the previous build. Without this, the new message would follow
            // the old one in the buffer.
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            // Placeholder for the length, which is known only after every field is written.
            message.writeInt(0);
            message.writeInt(3889);
            // Blob.size carries the sequence number, not a length. The same value goes into the
            // header.
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            // toByteArray returns a new copy, so the Blob keeps its bytes after the next build
            // resets the shared buffer.
            byte[] buffer = outputBuffer.toByteArray();
            // The length counts the whole message, including the length field itself.
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 3889;
            stream.bytes = buffer;
        } catch (Exception e) {
            // On an exception the Blob is still returned, holding only the fields set before the
            // failure.
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Same header as newMessage with type 44813, followed by one int: 16 bytes in all.
     */
    public static synchronized Blob newIntMessage(int value) {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(44813);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            message.writeInt(value);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 44813;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Same header with type 3848, followed by one long: 20 bytes in all.
     */
    public static synchronized Blob newLongMessage(long value) {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(3848);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            message.writeLong(value);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 3848;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Decodes the text, id-list and inventory types. Same contract as decodeRecordMessages: an
     * unknown type returns false with nothing read.
     */
    private static boolean decodeArrayMessages(DataInputStream in, Blob out, ProtocolHandler handler) throws IOException {
        int seq = out.size;
        switch (out.value) {
            case -2147442685:
                handler.onNotice(in.readUTF());
                break;
            case -2147438591: {
                long[] ids = new long[readCount(in)];
                int i;
                for (i = 0; i < ids.length; i++) ids[i] = in.readLong();
                int[] counts = new int[readCount(in)];
                for (i = 0; i < counts.length; i++) counts[i] = in.readInt();
                handler.onIdCounts(ids, counts);
                break;
            }
            case -2147438590:
                handler.onInfoText(in.readUTF());
                break;
            case -2147438589:
                handler.onDetailText(in.readUTF());
                break;
            case -2147434495: {
                long[] ids = new long[readCount(in)];

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                // Each byte array has its own count, checked against what remains at that point
                // rather than against the whole message.
                byte[] firstData = new byte[readCount(in)];
                in.read(firstData);
                byte[] secondData = new byte[readCount(in)];
                in.read(secondData);
                String[] firstTexts = new String[readCount(in)];

                int i;
                for (i = 0; i < firstTexts.length; i++) {
                    firstTexts[i] = in.readUTF();
                }
                String[] secondTexts = new String[readCount(in)];

                for (i = 0; i < secondTexts.length; i++) {
                    secondTexts[i] = in.readUTF();
                }
                long[] times = new long[readCount(in)];

                for (int j = 0; j < times.length; j++) {
                    times[j] = in.readLong();
                }

                int firstValue = in.readInt();
                int secondValue = in.readInt();
                int[] values = new int[readCount(in)];

                for (int j = 0; j < values.length; j++) {
                    values[j] = in.readInt();
                }

                handler.onRecordBatch(ids, firstData, secondData, firstTexts, secondTexts, times,
                        firstValue, secondValue, values);
                break;
            }
            case -2147434494: {
                byte kind = in.readByte();
                String name = in.readUTF();
                String title = in.readUTF();
                long id = in.readLong();
                String text = in.readUTF();
                long[] ids = new long[readCount(in)];

                int i;
                for (i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                int[] values = new int[readCount(in)];

                for (i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }

                // The six trailing fields come after the values array. They are read as call
                // arguments, left to right: int, int, int, long, long, int.
                handler.onEntryDetails(kind, name, title, id, text, ids, values, in.readInt(), in.readInt(),
                        in.readInt(), in.readLong(), in.readLong(), in.readInt());
                break;
            }
            case -2147426304:
                // By left-to-right argument evaluation, the long id is read first, then the two
                // strings.
                handler.onEntryText(in.readLong(), in.readUTF(), in.readUTF());
                break;
            case 4004:
                handler.onStatusCode(in.readInt());
                break;
            case 40961:
                handler.onSelectedId(in.readLong());
                break;
            case 40962:
                handler.onRemovedId(in.readLong());
                break;
            case 40966: {
                long[] ids = new long[readCount(in)];

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                int[] counts = new int[readCount(in)];

                for (int i = 0; i < counts.length; i++) {
                    counts[i] = in.readInt();
                }

                // capacity is a plain int between the counts array and the slots count. It is not
                // a count, so it gets no readCount check.
                int capacity = in.readInt();
                int[] slots = new int[readCount(in)];

                for (int i = 0; i < slots.length; i++) {
                    slots[i] = in.readInt();
                }

                boolean flag = in.readBoolean();
                long[] extraIds = new long[readCount(in)];

                for (int i = 0; i < extraIds.length; i++) {
                    extraIds[i] = in.readLong();
                }
                int[] extraCounts = new int[readCount(in)];

                for (int i = 0; i < extraCounts.length; i++) {
                    extraCounts[i] = in.readInt();
                }

                // The final int and boolean follow extraCounts on the wire.
                handler.onInventoryState(ids, counts, capacity, slots, flag, extraIds,
                        extraCounts, in.readInt(), in.readBoolean());
                break;
            }
            case 40969:
                handler.onChatText(in.readUTF());
                break;
            case 40970:
                // This type has no body, so nothing is read.
                handler.onReset();
                break;
            case 45060: {
                long[] ids = new long[readCount(in)];

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                int[] counts = new int[readCount(in)];

                for (int i = 0; i < counts.length; i++) {
                    counts[i] = in.readInt();
                }

                handler.onIdCountsUpdate(ids, counts);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only message of type 3591, 12 bytes.
     */
    public static synchronized Blob newRequestMessage() {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(3591);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 3591;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one int, type 65317, 16 bytes.
     */
    public static synchronized Blob newRequestIntMessage(int value) {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(65317);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            message.writeInt(value);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 65317;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one long, type 3849, 20 bytes.
     */
    public static synchronized Blob newRequestLongMessage(long value) {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(3849);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            message.writeLong(value);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 3849;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Decodes the text, full-state, label-table and equipment-list types. An unknown type returns
     * false without reading.
     */
    private static boolean decodeTableMessages(DataInputStream in, Blob out, ProtocolHandler handler) throws IOException {
        int seq = out.size;
        switch (out.value) {
            case -2147434493:
                handler.onSystemText(in.readUTF());
                break;
            case -2147434492:
                handler.onAlertText(in.readUTF());
                break;
            case -2147430399: {
                long[] firstIds = new long[readCount(in)];
                int i;
                for (i = 0; i < firstIds.length; i++) firstIds[i] = in.readLong();
                long[] secondIds = new long[readCount(in)];
                for (i = 0; i < secondIds.length; i++) secondIds[i] = in.readLong();
                int[] firstValues = new int[readCount(in)];
                for (i = 0; i < firstValues.length; i++) firstValues[i] = in.readInt();
                int[] secondValues = new int[readCount(in)];
                for (i = 0; i < secondValues.length; i++) secondValues[i] = in.readInt();
                int[] thirdValues = new int[readCount(in)];
                for (i = 0; i < thirdValues.length; i++) thirdValues[i] = in.readInt();
                int[] fourthValues = new int[readCount(in)];
                for (i = 0; i < fourthValues.length; i++) fourthValues[i] = in.readInt();
                int[] fifthValues = new int[readCount(in)];
                for (i = 0; i < fifthValues.length; i++) fifthValues[i] = in.readInt();
                String[] names = new String[readCount(in)];
                for (i = 0; i < names.length; i++) names[i] = in.readUTF();
                int[] sixthValues = new int[readCount(in)];
                for (i = 0; i < sixthValues.length; i++) sixthValues[i] = in.readInt();
                int[] seventhValues = new int[readCount(in)];
                for (i = 0; i < seventhValues.length; i++) seventhValues[i] = in.readInt();
                int[] eighthValues = new int[readCount(in)];
                for (i = 0; i < eighthValues.length; i++) eighthValues[i] = in.readInt();
                long[] thirdIds = new long[readCount(in)];
                for (i = 0; i < thirdIds.length; i++) thirdIds[i] = in.readLong();
                String[] texts = new String[readCount(in)];
                for (i = 0; i < texts.length; i++) texts[i] = in.readUTF();
                // The three trailing ints after texts are read as arguments, left to right.
                handler.onFullState(firstIds, secondIds, firstValues, secondValues, thirdValues, fourthValues,
                        fifthValues, names, sixthValues, seventhValues, eighthValues, thirdIds, texts,
                        in.readInt(), in.readInt(), in.readInt());
                break;
            }
            case -2147430395: {
                // Ten arrays follow, each with its own count. Key and label arrays are read
                // independently, so nothing here requires their lengths to match.
                int[] firstKeys = new int[readCount(in)];
                int l;
                for (l = 0; l < firstKeys.length; l++) firstKeys[l] = in.readInt();
                String[] firstLabels = new String[readCount(in)];
                for (l = 0; l < firstLabels.length; l++) firstLabels[l] = in.readUTF();
                String[] secondLabels = new String[readCount(in)];
                for (l = 0; l < secondLabels.length; l++) secondLabels[l] = in.readUTF();
                String[] thirdLabels = new String[readCount(in)];
                for (l = 0; l < thirdLabels.length; l++) thirdLabels[l] = in.readUTF();
                int[] secondKeys = new int[readCount(in)];
                for (l = 0; l < secondKeys.length; l++) secondKeys[l] = in.readInt();
                String[] fourthLabels = new String[readCount(in)];
                for (l = 0; l < fourthLabels.length; l++) fourthLabels[l] = in.readUTF();
                int[] thirdKeys = new int[readCount(in)];
                for (l = 0; l < thirdKeys.length; l++) thirdKeys[l] = in.readInt();
                String[] fifthLabels = new String[readCount(in)];
                for (l = 0; l < fifthLabels.length; l++) fifthLabels[l] = in.readUTF();
                int[] fourthKeys = new int[readCount(in)];
                for (l = 0; l < fourthKeys.length; l++) fourthKeys[l] = in.readInt();
                String[] sixthLabels = new String[readCount(in)];
                for (l = 0; l < sixthLabels.length; l++) sixthLabels[l] = in.readUTF();
                handler.onLabelTables(firstKeys, firstLabels, secondLabels, thirdLabels, secondKeys, fourthLabels,
                        thirdKeys, fifthLabels, fourthKeys, sixthLabels);
                break;
            }
            case -2147423743: {
                String owner = in.readUTF();
                // Each equipment record is 13 fields in a fixed order with no count of its own.
                // Only the record count is checked.
                Equipment[] equipment = new Equipment[readCount(in)];
                for (int l = 0; l < equipment.length; l++) {
                    equipment[l] = new Equipment();
                    equipment[l].setName(in.readUTF());
                    equipment[l].setId(in.readInt());
                    equipment[l].setCode(in.readUTF());
                    equipment[l].setLevel(in.readInt());
                    equipment[l].setAttack(in.readInt());
                    equipment[l].setDefense(in.readInt());
                    equipment[l].setDescription(in.readUTF());
                    equipment[l].setEquipped(in.readBoolean());
                    equipment[l].setUid(in.readLong());
                    equipment[l].setSlot(in.readInt());
                    equipment[l].setLocked(in.readBoolean());
                    equipment[l].setDurability(in.readInt());
                    equipment[l].setIconName(in.readUTF());
                }
                handler.onEquipmentList(owner, equipment);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only message of type 4001, 12 bytes.
     */
    public static synchronized Blob newAckMessage() {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(4001);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 4001;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one int, type 65320, 16 bytes.
     */
    public static synchronized Blob newAckIntMessage(int value) {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            message.writeInt(65320);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            message.writeInt(value);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 65320;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one long, type 40961, 20 bytes.
     */
    public static synchronized Blob newAckLongMessage(long value) {
        Blob stream = new Blob();
        try {
            outputBuffer.reset();
            DataOutputStream message = new DataOutputStream(outputBuffer);
            message.writeInt(0);
            // 40961 is also the incoming code that decodeArrayMessages passes to onSelectedId,
            // which likewise reads a single long.
            message.writeInt(40961);
            stream.size = nextSequence++;
            message.writeInt(stream.size);
            message.writeLong(value);
            byte[] buffer = outputBuffer.toByteArray();
            System.arraycopy(intToBytes(buffer.length, 4), 0, buffer, 0, 4);
            stream.value = 40961;
            stream.bytes = buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

}
