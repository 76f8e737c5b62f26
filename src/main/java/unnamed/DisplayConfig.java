/*
 * Holds display settings for one element: a left and top position, a visibility flag, a duration,
 * a long deadline, a caption, a tooltip and a name. Each field is only stored and returned by its
 * accessor, and no method derives one value from another or checks a range. The name starts as an
 * empty string, while caption and tooltip stay null until they are set.
 */
package unnamed;

public class DisplayConfig {
    protected int left;
    protected int top;
    /**
     * These five fields are package-private, so other classes in this package can read them
     * without the accessors.
     */
    boolean visible;
    int duration;
    long deadline;
    String caption;
    String tooltip;
    protected String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLeft() {
        return this.left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getTop() {
        return this.top;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public int getDuration() {
        return duration;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getTooltip() {
        return this.tooltip;
    }
}
