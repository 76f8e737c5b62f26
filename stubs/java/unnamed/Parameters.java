// Stand-in for the social SDK's player record (PlayPhone MultiNet, not on Maven Central).
package unnamed;

/**
 * A player: id, name and avatar address.
 */
public class Parameters {
    public long playerId;
    public String playerName;
    private final String avatarUrl;

    public Parameters(long playerId, String playerName, String avatarUrl) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.avatarUrl = avatarUrl;
    }

    /** The avatar image address, null when the player has none. */
    public String getAvatarUrl() {
        return avatarUrl;
    }
}
