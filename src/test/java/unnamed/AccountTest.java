package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private static AccountScreen accounts(GameDriver game) throws InterruptedException {
        game.waitFor("the account screen", 10000, () -> game.host() instanceof AccountScreen);
        return (AccountScreen) game.host();
    }

    private static Window window(AccountScreen screen) throws ReflectiveOperationException {
        Field field = AccountScreen.class.getDeclaredField("currentWindow");
        field.setAccessible(true);
        return (Window) field.get(screen);
    }

    @Test
    public void aNewAccountLogsInAndCreatesACharacterThatIsListed() throws Exception {
        try (GameDriver game = new GameDriver()) {
            game.menu(1);
            AccountScreen screen = accounts(game);
            game.waitFor("the register panel", 10000, () -> {
                try {
                    return "Register Account".equals(((TitledWindow) window(screen)).title);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            game.enter("alice01");
            game.key("DPAD_DOWN");
            game.enter("secret1");
            game.key("DPAD_DOWN");
            game.enter("secret1");
            game.key("MENU");
            game.waitFor("the second password offer", 10000, () -> {
                try {
                    return window(screen).getRootDialog() instanceof TitledWindow;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            game.key("BACK");
            game.waitFor("the server list", 10000, () -> screen.serverList != null && screen.serverList.getRowCount() == 1);

            game.key("DPAD_CENTER");
            game.waitFor("the creation panel", 10000, () -> screen.playerList == null);
            game.idle(1000);
            game.enter("Alice");
            game.key("MENU");
            game.waitFor("the role list", 10000, () -> screen.playerList != null && screen.playerList.getSelectedItem() instanceof Ship);
            assertEquals("Alice", ((Ship) screen.playerList.getSelectedItem()).getName3());
            game.waitFor("the world", 10000, () -> game.host() instanceof PlayingModule);
        }
    }

    @Test
    public void aRefusedLoginStaysOnTheLoginPanelWithTheServersMessage() throws Exception {
        try (GameDriver game = new GameDriver()) {
            game.menu(0);
            AccountScreen screen = accounts(game);
            game.waitFor("the login panel", 10000, () -> {
                try {
                    return window(screen) != null && "Login".equals(((TitledWindow) window(screen)).title)
                            && window(screen).getDialog() == null;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // A name remembered from an earlier login puts the focus on Enter: go up to the name.
            game.key("DPAD_UP");
            game.key("DPAD_UP");
            game.key("DPAD_UP");
            game.enter("nobody01");
            game.key("DPAD_DOWN");
            game.enter("secret1");
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            game.waitFor("the refusal", 10000, () -> {
                try {
                    return window(screen).getDialog() instanceof AlertWindow;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            Window login = window(screen);
            assertEquals("Login", ((TitledWindow) login).title);
            String message = ((TextBox) login.getDialog().getChild(0)).getText();
            assertTrue(message, message.length() > 0);
            assertTrue(screen.serverList == null || screen.serverList.getRowCount() == 0);
        }
    }
}
