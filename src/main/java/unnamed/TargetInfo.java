/*
 * Holds a message receiver's id and name; an unset receiver has id -1 and an empty name.
 */
package unnamed;

public class TargetInfo {
    public long getId() {
        return id;
    }    
    public void setId(long id){
        this.id = id;        
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }
    private String name = "";
    private long id = -1;
}
