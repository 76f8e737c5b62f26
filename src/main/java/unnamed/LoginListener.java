/*
 * Prints the ready player's id, name and avatar URL, then sends them to GameControl, or reports
 * that no player is logged in.
 */
package unnamed;

public class LoginListener extends EventHandler {
    GameControl client;

    public LoginListener(GameControl GameControl) {
        this.client = GameControl;
    }

    @Override
    public void onPlayerReady(LoginEvent evt) {
        Parameters info = ServiceLocator.getCore().getCurrentPlayer();
        if (info != null) {
            Console.clear();
            System.out.println("player id: " + Long.toString(info.playerId));
            System.out.println("player name: " + info.playerName);
            System.out.println("player avatar URL: " + info.getAvatarUrl());
            // The packet carries the player id as decimal text, the name, the shared config data
            // and the session id that PatchManager.init stored, with the true flag set.
            this.client.setSelection(MessageCodec.encodeFourStrings2(Long.toString(info.playerId), info.playerName, GameControl.configData, PatchManager.sessionId), true);
        } else {
            System.out.println("player is not logged in");
        }

    }
}
