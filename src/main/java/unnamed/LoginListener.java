package unnamed;

public class LoginListener extends EventHandler {
    GameControl client;

    public LoginListener(GameControl GameControl) {
        this.client = GameControl;
    }

    @Override
    public void onPlayerReady(LoginEvent evt) {
        PlayerInfo info = ServiceLocator.getCore().getPlayerInfo();
        if (info != null) {
            Console.clear();
            System.out.println("player id: " + Long.toString(info.id));
            System.out.println("player name: " + info.name);
            System.out.println("player avatar URL: " + info.getAvatarUrl());
            this.client.send(MessageCodec.encodeFourStrings2(Long.toString(info.id), info.name, GameControl.channelData, PatchManager.sessionId), true);
        } else {
            System.out.println("player is not logged in");
        }

    }
}
