/*
 * Display texts kept as public static, non-final String fields. Every read sees the latest
 * assignment, so replacing a text takes effect at its next use.
 */
package unnamed;

/**
 * The display texts of the main menu, the ingot exchange and the auto-battle notices. It holds
 * GameMessages' texts under their own names and adds the names GameMessages lacks.
 */
public class Texts extends GameMessages {
    /**
     * The three auto-battle notices cover starting, stopping, and a refused start while dead.
     */
    public static String autoBattleOff = "Auto Fighting stopped.";
    public static String autoBattleOn = "Auto Fighting started.";
    public static String autoBattleUnavailable = "You cannot start Auto Fighting while dead.";
    public static String balanceText = "Enter the ingot quantity and price. The trade is paid from your exchange account.";
    /**
     * buySide and buyText, like sellSide and sellText, hold equal words in separate fields. Each
     * can be changed without touching the other.
     */
    public static String buySide = "Buy";
    public static String buyText = "Buy";
    public static String confirmExitText = "Quit the game?";
    /**
     * This confirmation precedes a reset that deletes saved data. resettingText and resetDoneText
     * describe the deletion in progress and finished.
     */
    public static String confirmResetText = "Delete all saved game data? Resources will be downloaded again.";
    /**
     * This text ends with a space so that a code can be appended directly, as sequenceLabel and
     * versionPrefix also do.
     */
    public static String errorCodePrefix = "Error code: ";
    /**
     * Each errorMinus name is the negative number it spells out. This default has no number in its
     * name.
     */
    public static String errorDefault = "Connection error";
    public static String errorMinusEight = "Could not get server information.";
    public static String errorMinusFive = "Could not connect to the server.";
    public static String errorMinusFour = "Server is busy, please try again later.";
    public static String errorMinusOne = "Connection closed.";
    public static String errorMinusSeven = "Network error.";
    public static String errorMinusSix = "Data error.";
    public static String errorMinusThree = "Connection timed out.";
    public static String exchangeTitle = "Ingot Exchange";
    public static String menuAbout = "About";
    public static String menuContinue = "Continue";
    public static String menuContinueNoUser = "Play as Guest";
    public static String menuHelp = "Help";
    public static String menuMore = "More Games";
    public static String menuNewGame = "New Game";
    public static String menuPlay = "Play";
    public static String menuQuit = "Exit";
    public static String menuReserved = "Start";
    public static String menuReset = "Reset";
    public static String menuSettings = "Settings";
    public static String menuSpareFirst = "Extras";
    public static String menuSpareSecond = "Specials";
    /**
     * This equals menuQuit's text but is a separate field, so either can be changed alone.
     */
    public static String resetDoneButton = "Exit";
    public static String resetDoneText = "Game data deleted. Please restart the game.";
    public static String resettingText = "Deleting game data, please wait...";
    public static String sellSide = "Sell";
    public static String sellText = "Sell";
    public static String sequenceLabel = "Order No.: ";
    public static String tabOne = "Market";
    public static String tabThree = "Orders";
    public static String tabTwo = "Account";
    public static String versionPrefix = "Version ";
}
