package unnamed;

public class SkillInfo {
    /**
     * Holds three display names, in the order active, passive, halo.
     */
    public static String [] names={Strings.activeName,Strings.passiveName,Strings.haloName};

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setElement(TokenStream element) {
        this.element = element;
    }

    protected String name;
   protected int category;
    protected byte level;
    protected int cooldown;
    protected int duration;
     protected int power;
   protected TokenStream element;
    protected int maxHits;
   public int extra;
    private byte style;




    public int getCategory() {
        return category;
    }
    public void setStyle(byte style) {
        this.style = style;
    }


    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public void setAlias(String alias) {
    }

    public int getCooldown() {
        return cooldown;
    }


    public void setMaxHits(int maxHits) {
        this.maxHits = maxHits;
    }

    public int getMaxHits() {
        return maxHits;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setPower(int factor) {
        this.power = factor;
    }
    /**
     * Groups durations in steps of five. Durations 1–5 give 1, 6–10 give 2, and 0 or less gives 0.
     */
    public int getTier(){
        int duration=getDuration();
        int tier;
        if(duration>0){
            // The -1 keeps exact multiples in the lower tier. For example, 10 becomes (9/5)+1 = 2,
            // not 3.
            tier= ((duration-1)/5)+1;
        }else{
            tier=0;
        }
        return tier;
    }
    public String getName() {
        return name;
    }
    public int getPower() {
        return power;
    }

    public TokenStream getElement() {
        return element;
    }

    public byte getStyle() {
        return style;
    }
}
