/*
 * Getters and setters store and return the four values with no checks, so nothing keeps minValue
 * at or below maxValue; both start at 0 and the strings at null until set.
 */
package unnamed;

/**
 * Simple class to store a range that includes a name and a description
 */
public class NamedRange {
    private String name;
    private int minValue;
    private int maxValue;
    private String description;

    public String getName() {
        return name;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
