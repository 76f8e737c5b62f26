/*
 * Plain holder for an item's id, name, amount, type and count; id and amount have setters but no
 * getters.
 */
package unnamed;

public class Item {
  public int id;
  public String name;
  public int amount;
  public byte type;
  public int count; 
  
  public String getName() {
    return name; 
  }

  public void setType(byte itemType) {
    type = itemType; 
  }

  public void setId(int param) {
    id = param; 
  }
  
  public void setName(String param) {
    name = param; 
  }

  public byte getType() {
    return type; 
  }

  public void setAmount(int param) {
    amount = param; 
  }
  
  public int getCount() {
    return count; 
  }
  
  public void setCount(int val) {
    count = val; 
  } 
}
