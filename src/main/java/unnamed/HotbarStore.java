/*
 * Keeps the hotbar layout: one shared instance holds sixteen main slots, read as two pages of
 * eight, and three backup slots. Layout bytes start with the enabled flag, then one tag byte per
 * slot (1 skill, 2 item marker, 3 toolbar item, 4 five-skill panel, anything else empty), followed
 * by that kind's fields. Loading decodes this into a fresh array and then sends a packet for each
 * skill found. Saving serializes the main slots and sends the bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class HotbarStore {

    public static final HotbarStore INSTANCE = new HotbarStore();
    /**
     * Empty until load runs, so getSlot and activateSlot need load first.
     */
    private Slot[] slots = new Slot[0];
    /**
     * Cooldown schedule that ItemSlot reads; it must be set before item slots draw or test their
     * cooldown.
     */
    public HitSchedule board;
    private Slot[] backupSlots = new Slot[0];
    /**
     * Either 0 or 1, toggled by nextPage.
     */
    private int page;
    public boolean enabled;

    private HotbarStore() {
    }

    private void clearArray(Slot[] slotArray) {
        for (int i = 0; i < slotArray.length; i++) {
            slotArray[i] = Slot.EMPTY;
        }
    }

    public Slot getSlot(int index) {
        // The index is within the page, so page 1 index 3 reads slot 11.
        return this.slots[this.page * 8 + index];
    }

    public void activateSlot(int index, GameView screen, PlayingModule controller) {
        Slot slot = this.slots[this.page * 8 + index];
        // Passes the index plus 49 as the slot number, so index 0 becomes 49.
        slot.activate(screen, index + 49, controller, false);
    }

    public void setIcon(long targetId, TokenStream icon) {
        // Both arrays are scanned, and every marker with the id gets the icon.
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null && this.slots[i] instanceof CityMarker) {
                CityMarker marker = (CityMarker) this.slots[i];
                if (marker.targetId == targetId) {
                    marker.icon = icon;
                }
            }
        }
        for (int i = 0; i < this.backupSlots.length; i++) {
            if (this.backupSlots[i] != null && this.backupSlots[i] instanceof CityMarker) {
                CityMarker marker = (CityMarker) this.backupSlots[i];
                if (marker.targetId == targetId) {
                    marker.icon = icon;
                }
            }
        }
    }

    public void readSlots(DataInput inputStream, Split split, Slot[] slotArray) throws IOException {
        for (int i = 0; i < slotArray.length; i++) {
            switch (inputStream.readByte()) {
                case 1:
                    short skillId = inputStream.readShort();
                    // A skill id is looked up in the first table, then the second; an unknown id
                    // leaves an empty slot.
                    SkillInfo temp = split.first.findEntry(skillId);
                    if (temp == null) {
                        temp = split.second.findEntry(skillId);
                    }
                    if (temp == null) {
                        slotArray[i] = Slot.EMPTY;
                        continue;
                    } else {
                        slotArray[i] = new ItemSlot(temp);
                        continue;
                    }
                case 2:
                    long targetId = inputStream.readLong();
                    short level = inputStream.readShort();
                    String name = inputStream.readUTF();
                    slotArray[i] = new CityMarker(targetId, level, name);
                    // A packet carrying the target id is sent only when a controller with a model
                    // exists.
                    if (GameControl.instance != null && GameControl.instance.getModel() != null) {
                        GameControl.instance.sendPacket(MessageCodec.createLongMessage(targetId), false);
                    }
                    continue;
                case 3:
                    slotArray[i] = new ToolbarItem(inputStream.readByte());
                    continue;
                case 4:
                    HotbarPanel temp2 = new HotbarPanel();
                    short len = inputStream.readShort();
                    // At most five ids are read; panel entries not read stay null.
                    for (int j = 0; j < len && j < 5; j++) {
                        short category = inputStream.readShort();
                        SkillInfo skill = split.first.findEntry(category);
                        if (skill == null) {
                            skill = split.second.findEntry(category);
                        }
                        Slot temp5 = skill == null ? Slot.EMPTY : new ItemSlot(skill);
                        temp2.slots[j] = temp5;
                    }
                    slotArray[i] = temp2;
                    continue;
                default:
                    // Unknown tags read no payload.
                    slotArray[i] = Slot.EMPTY;
            }
        }
    }

    public void registerUses(Ship ship, Slot[] slotArray) {
        // Sends one packet per skill, including skills inside panels, carrying its category, the
        // ship's level for it and 1.
        for (int i = 0; i < slotArray.length; i++) {
            if (slotArray[i] instanceof ItemSlot) {
                SkillInfo info = ((ItemSlot) slotArray[i]).item;
                if (GameControl.instance != null && GameControl.instance.getModel() != null) {
                    GameControl.instance.sendPacket(MessageCodec.encodeShortPairByte((short) info.getCategory(), (short) ship.tableValue(info), (byte) 1), false);
                }
            } else if (slotArray[i] instanceof HotbarPanel) {
                HotbarPanel panel = (HotbarPanel) slotArray[i];
                Slot[] itemSlots = panel.getSlots();
                for (int j = 0; j < 5; j++) {
                    if (itemSlots[j] instanceof ItemSlot) {
                        SkillInfo info = ((ItemSlot) itemSlots[j]).item;
                        if (GameControl.instance != null && GameControl.instance.getModel() != null) {
                            GameControl.instance.sendPacket(MessageCodec.encodeShortPairByte((short) info.getCategory(), (short) ship.tableValue(info), (byte) 1), false);
                        }
                    }
                }
            }
        }
    }

    public void save(boolean isMainSave) {
        // Only a false argument sends; a main save sends nothing from here.
        if (!isMainSave) {
            byte[] ret = this.serialize(this.slots);
            byte[] copy = new byte[ret.length];
            System.arraycopy(ret, 0, copy, 0, ret.length);
            GameControl.instance.sendPacket(MessageCodec.encodeByteArray(copy), false);
        }
    }

    public void load(byte[] rawData, Split split, Ship ship) {
        // Each load replaces the array with sixteen new entries.
        this.slots = new Slot[16];
        this.loadInto(rawData, split, this.slots, ship);
    }

    public void loadInto(byte[] data, Split split, Slot[] slotArray, Ship ship) {
        // Null or empty data clears the slots to EMPTY without touching enabled or sending
        // packets.
        if (data != null && data.length > 0) {
            DataInput inputStream = new DataInputStream(new ByteArrayInputStream(data));
            try {
                this.enabled = inputStream.readBoolean();
                this.readSlots(inputStream, split, slotArray);
            } catch (IOException ex) {
                ex.printStackTrace();
                // A failed read clears every slot, so the registerUses that follows finds no skill
                // and sends nothing.
                this.clearArray(slotArray);
            }
            this.registerUses(ship, slotArray);
        } else {
            this.clearArray(slotArray);
        }
    }

    public byte[] serialize(Slot[] slotArray) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput output = new DataOutputStream(baos);
        try {
            // The enabled flag goes first because loadInto reads it first.
            output.writeBoolean(enabled);
            for (int i = 0; i < slotArray.length; i++) {
                if (slotArray[i] instanceof ItemSlot) {
                    ItemSlot itemSlot = (ItemSlot) slotArray[i];
                    // Tag bytes go straight to baos; DataOutputStream writes through to the same
                    // stream without buffering, so tags and fields stay in order.
                    baos.write(1);
                    output.writeShort(itemSlot.item.getCategory());
                } else if (slotArray[i] instanceof CityMarker) {
                    CityMarker marker = (CityMarker) slotArray[i];
                    baos.write(2);
                    output.writeLong(marker.targetId);
                    output.writeShort(marker.level);
                    output.writeUTF(marker.name);
                } else if (slotArray[i] instanceof ToolbarItem) {
                    ToolbarItem toolbarItem = (ToolbarItem) slotArray[i];
                    baos.write(3);
                    baos.write(toolbarItem.getLevel());
                } else if (slotArray[i] instanceof HotbarPanel) {
                    HotbarPanel panel = (HotbarPanel) slotArray[i];
                    baos.write(4);
                    // A panel always writes a count of 5, with -1 for each entry that is not an
                    // item slot.
                    output.writeShort(5);
                    for (int j = 0; j < 5; j++) {
                        int category = -1;
                        if (panel.slots[j] instanceof ItemSlot) {
                            category = ((ItemSlot) panel.slots[j]).item.getCategory();
                        }
                        output.writeShort(category);
                    }
                } else {
                    // Null, EMPTY and any other kind are stored as tag 0, which reads back as an
                    // empty slot.
                    baos.write(0);
                }
            }
            baos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return baos.toByteArray();
    }

    public Slot[] getSlotArray() {
        return this.slots;
    }

    public Slot getBackupSlot(int index) {
        return this.backupSlots[index];
    }

    public void activateBackupSlot(int index, GameView screen, PlayingModule controller) {
        Slot slot = this.backupSlots[index];
        // Backup activation passes -1 as the slot number and isPending as true.
        slot.activate(screen, -1, controller, true);
    }

    public void loadBackup(byte[] data, Split split, Ship ship) {
        // Three backup slots, filled by the same decoder as the main ones.
        this.backupSlots = new Slot[3];
        this.loadInto(data, split, this.backupSlots, ship);
    }

    public Slot[] getBackupSlotArray() {
        return this.backupSlots;
    }

    public void nextPage() {
        if (this.page < 1) {
            page++;
        } else {
            page = 0;
        }
    }

    public int getPage() {
        return this.page;
    }
}
