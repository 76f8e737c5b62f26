/*
 * Drives the client through the account screens in a Robolectric run with native graphics.
 * GameDriver sends keypresses, and the checks read what the client shows as well as the server's
 * own account records, reached through reflection. Each test opens its own GameDriver in
 * try-with-resources, so the game is closed even when an assertion fails. Each wait is bounded by
 * waitFor's limit of 10000, so a screen that never appears fails the test instead of hanging it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Fails the test if the host is not an AccountScreen within the limit. Otherwise it returns
     * the host, cast.
     */
    private static AccountScreen accounts(GameDriver game) throws InterruptedException {
        game.waitFor("the account screen", 10000, () -> game.host() instanceof AccountScreen);
        return (AccountScreen) game.host();
    }

    @Test
    public void aNewAccountLogsInAndCreatesACharacterThatIsListed() throws Exception {
        try (GameDriver game = new GameDriver()) {
            game.enterWorld();
            // After enterWorld, the server list's selected row and the selected character are both
            // checked. The character's name is read through getName3.
            assertEquals("Stand-in", game.accounts.serverList.getSelectedRowValues()[0]);
            assertEquals("Alice", ((Ship) game.accounts.playerList.getSelectedItem()).getName3());
        }
    }

    @Test
    public void acceptingTheSecurityQuestionOfferAfterRegisteringStoresItAndGoesOnToTheCharacterChoice() throws Exception {
        try (GameDriver game = new GameDriver()) {
            AccountScreen screen = game.register();
            // The offer's focus is on the question (the first one stays); below it the answer.
            game.key("DPAD_DOWN");
            game.enter("123456");
            // MENU confirms the offer. The server list must then be shown before DPAD_CENTER picks
            // a server.
            game.key("MENU");
            game.serverList(screen);
            game.key("DPAD_CENTER");
            game.waitFor("the creation panel", 10000, () -> Strings.createPlayerLabel.equals(GameDriver.title(screen)));
            // The account map is keyed by login name. Its record is read after the creation panel
            // appears, so the offer has been stored by then.
            Object account = ((Map<?, ?>) GameDriver.field(game.world(), "accounts")).get("alice01");
            assertEquals("123456", GameDriver.field(account, "protectCard"));
            // 0 is the first question, which stayed selected because the focus moved straight past
            // it.
            assertEquals(0, GameDriver.field(account, "protectArea"));
        }
    }

    @Test
    public void aRefusedLoginStaysOnTheLoginPanelWithTheServersMessage() throws Exception {
        try (GameDriver game = new GameDriver()) {
            game.menu(0);
            AccountScreen screen = accounts(game);
            game.waitFor("the login panel", 10000,
                    () -> "Login".equals(GameDriver.title(screen)) && GameDriver.window(screen).getDialog() == null);
            // A name remembered from an earlier login puts the focus on Enter: go up to the name.
            game.key("DPAD_UP");
            game.key("DPAD_UP");
            game.key("DPAD_UP");
            game.enter("nobody01");
            // One down moves from the name to the password, and two more downs reach Enter.
            game.key("DPAD_DOWN");
            game.enter("secret1");
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            // The refusal arrives as an AlertWindow dialog over the login window, not as a new
            // screen.
            game.waitFor("the refusal", 10000, () -> GameDriver.window(screen).getDialog() instanceof AlertWindow);
            Window login = GameDriver.window(screen);
            assertEquals("Login", ((TitledWindow) login).title);
            // The server's message is the dialog's first child. It only has to be non-empty, so
            // its wording can change.
            String message = ((TextBox) login.getDialog().getChild(0)).getText();
            assertTrue(message, message.length() > 0);
            // Either no server list was built or it is empty, because the login never succeeded.
            assertTrue(screen.serverList == null || screen.serverList.getRowCount() == 0);
        }
    }

    @Test
    public void deletingTheOnlyCharacterFromTheRoleListLeadsToTheCreationPanel() throws Exception {
        try (GameDriver game = new GameDriver()) {
            game.enterWorld();
            // Menu, System Settings (the tenth item), List of roles (its fourth).
            game.key("MENU");
            // Nine downs from the first item reach the tenth.
            for (int i = 0; i < 9; i++) {
                game.key("DPAD_DOWN");
            }
            game.key("DPAD_CENTER");
            // Three downs reach the fourth item of the settings list.
            for (int i = 0; i < 3; i++) {
                game.key("DPAD_DOWN");
            }
            game.key("DPAD_CENTER");
            AccountScreen roles = game.roleList();
            assertEquals("Alice", ((Ship) roles.playerList.getSelectedItem()).getName3());
            // The left soft key's menu: Delete character (its third item), then Yes.
            game.key("MENU");
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            game.waitFor("the confirmation", 10000, () -> GameDriver.window(roles).getDialog() != null);
            // Right moves the focus from the dialog's first button to Yes before the press.
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            // With no character left, the same screen switches to the creation panel instead of an
            // empty list.
            game.waitFor("the creation panel", 10000, () -> Strings.createPlayerLabel.equals(GameDriver.title(roles)));
        }
    }
}
