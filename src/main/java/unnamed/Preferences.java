/*
 * Keeps one static, writable flag shared by every caller; it reads false until something assigns
 * it.
 */
package unnamed;

/**
 * The player's answer to the splash screen's prompt: true after the left soft key, false after
 * the right one.
 */
public class Preferences {
    public static boolean accepted;
}
