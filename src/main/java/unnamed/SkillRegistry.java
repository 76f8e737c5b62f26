/*
 * Static store of skills by id. registerSkills fills the map and also collects every NormalAttack.
 * getNormalAttack maps a stance index through skillOrder to a skill id. It returns that skill only
 * if it is a NormalAttack, and otherwise logs the missing index and returns null. clear empties
 * the map and list but keeps skillOrder.
 */
package unnamed;

import java.util.Vector;

public class SkillRegistry {
    private static LongHashMap skillMap = new LongHashMap();
    private static Vector attackSkills = new Vector<>(Defaults.defaultCapacity);
    private static int [] skillOrder =null;
    public static Skill getSkill(int skillId) {
        return (Skill) skillMap.get(skillId);
    }
    public static NormalAttack getNormalAttack(byte style){
        // With no order set, or an index past its end, the lookup falls through to the log message
        // and null.
        if( skillOrder!=null&&skillOrder.length>style ){
            Skill skill=getSkill(skillOrder[style]);
            if(skill instanceof NormalAttack){
                return (NormalAttack) skill;
            }
        }
        StreamUtil.logMessage("武器类型【"+(int) style+"】对应的普通攻击技能不存在！");
        return null;
    }

    public static void clear() {
        skillMap.clear();
        attackSkills.removeAllElements();
    }
    public static void setSkillOrder(int[] order) {
         skillOrder =order;
    }
    public static void registerSkills(Skill[] skills) {
        for (int i = 0; i < skills.length; ++i) {
            skillMap.put(skills[i].getSkillId(), skills[i]);
            if (skills[i] instanceof NormalAttack) {
                attackSkills.addElement(skills[i]);
            }
        }
    }




}
