/*
 * Holds a message sender's id, name and level; an unset sender has id -1, an empty name and level
 * 0.
 */
package unnamed;

public class SenderInfo {
	public long getId() {
        return id;
    }
	public void setLevel(int grade) {
        this.level = grade;
    }
    public void setId(long id){
		this.id = id;
	}
	public void setName(String senderName) {
		this.name = senderName;
	}
	public String getName() {
		return name;
	}
    public int getLevel() {
        return level;
    }
	private int level = 0;
	private String name = "";
	private long id = -1;
}
