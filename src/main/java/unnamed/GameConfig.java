/*
 * Holds one mutable static switch, true by default, which any code may change at run time.
 */
package unnamed;

/**
 * Build switches. The main menu acts on a chosen item only while menuEnabled is true.
 */
public class GameConfig {
    public static boolean menuEnabled = true;
}
