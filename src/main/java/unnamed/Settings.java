/*
 * Two public static strings that any code can read or replace.
 */
package unnamed;

public class Settings {

    public static String token = "APP_ID_PLACEHOLDER";
    public static String emptyText = "";
}
