/*
 * setClassType and setState forward to Account's setKind and setStance, so they change what the
 * Account reports, while level and baseId stay in this object.
 */
package unnamed;

/**
 * One item of a loot drop (reply 0x800000D6), offered in the pick-up window as an Account: id and
 * name are the Account's, the class type is its kind and the state its stance. Level and base id
 * are kept as read.
 */
public class FlopInfo extends Account {
    private byte level;
    private long baseId;

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setClassType(byte classType) {
        setKind(classType);
    }

    public void setBaseId(long baseId) {
        this.baseId = baseId;
    }

    public void setState(byte state) {
        setStance(state);
    }
}
