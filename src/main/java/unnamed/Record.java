package unnamed;

/**
 * slot and index start at 0, active at true and data at an empty array, while name, description
 * and items start null.
 */
public class Record {
  int id;
  String name;
  String description;
  long timestamp;
  boolean enabled;
  Item[] items;
  int slot = 0;
  int index = 0;
  boolean active = true;
  byte[] data = new byte[0];
  
  public int getId() {
    return id;
  }
  
  public void setId(int param) {
    id = param; 
  }
  
  public void setTimestamp(long param) {
    timestamp = param;
  }

  public void setName(String param) {
    name = param;
  }

  public void setEnabled(boolean param) {
    enabled = param; 
  }
  
  /**
   * The given array is stored as is, so later changes to it show here, and null replaces the empty
   * default.
   */
  public void setData(byte[] param) {
    data = param; 
  }

  public void setItems(Item[] arr) {
    items = arr; 
  }
  
  public String getName() {
    return name; 
  }

  public void setSlot(int ps) {
    slot = ps; 
  }
  
  public void setDescription(String s) {
    this.description = s; 
  }

  public void setActive(boolean val) {
    active = val; 
  }
  
  public long getTimestamp() {
    return timestamp; 
  }

  public void setIndex(int val) {
    index = val; 
  }

  public boolean isEnabled() {
    return enabled; 
  }
  
  public String getDescription() {
    return description; 
  }

  public Item[] getItems() {
    return items; 
  }

  public int getSlot() {
    return slot; 
  }

  public int getIndex() {
    return index; 
  }
  
  public boolean isActive() {
    return active; 
  }
  
  public byte[] getData() {
    return data; 
  }

  /**
   * Sets the owner id, kept as the timestamp.
   */
  public void setOwner(long owner) {
    timestamp = owner;
  }

  /**
   * Sets the text, kept as the description.
   */
  public void setText(String text) {
    description = text;
  }

  /**
   * Sets the visible flag, kept as active.
   */
  public void setVisible(boolean visible) {
    active = visible;
  }

  /**
   * Sets the count, kept as the slot.
   */
  public void setCount(int count) {
    slot = count;
  }

  /**
   * Sets the limit, kept as the index.
   */
  public void setLimit(int limit) {
    index = limit;
  }
}
