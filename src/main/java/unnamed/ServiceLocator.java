/*
 * Holds the networking core and its services as static singletons for the whole app. initialize
 * checks its arguments, creates the core and the event bridge, and rebuilds every service on that
 * core. It then tells the event handler the core is ready and wires the platform's profile view
 * and the core to the bridge. The getters return null until initialize has run.
 */
package unnamed;

import android.app.Activity;

import com.playphone.multinet.core.MNUserProfileView;

public class ServiceLocator {
  private static Notification core;
  private static ProfileService profiles;
  private static FriendService friends;
  private static ChatService chat;
  private static LeaderboardService leaderboards;
  private static AchievementService achievements;
  private static StatsService stats;
  private static InventoryService inventory;
  private static ShopService shop;
  private static ShopController scores;
  private static NotificationService notifications;
  private static PaymentService payments;
  private static MNUserProfileView profileView;
  private static EventBridge bridge;

  public static Notification getCore() {
    return core;
  }

  /**
   * The Activity form wraps the activity in an ActivityPlatform and runs the same setup.
   */
  public static void initialize(int gameId, String secretKey, Callback eventHandler, Activity activity) {
    initialize(gameId, secretKey, eventHandler, new ActivityPlatform(activity));
  }

  protected static void initialize(int gameId, String secretKey, Callback eventHandler, Platform platform) {
    if (eventHandler == null)
      throw new RuntimeException("internal error: MNDirect's eventHandler cannot be null");
    if (platform == null)
      throw new RuntimeException("internal error: MNDirect's platform cannot be null");
    // A new core replaces any earlier one, and the services below are all built on it.
    core = new Notification(gameId, secretKey, platform);
    bridge = new EventBridge(eventHandler, platform, core);
    initServices();
    // The handler is notified after the services exist, so it can reach them through the getters.
    eventHandler.onNotify(core);
    profileView = platform.getUserProfileView();
    profileView.a(bridge);
    profileView.a(core);
    core.setEventBridge(bridge);
  }

  public static MNUserProfileView getProfileView() {
    return profileView;
  }

  public static FriendService getFriends() {
    return friends;
  }

  public static StatsService getStats() {
    return stats;
  }

  public static ShopController getScores() {
    return scores;
  }

  public static NotificationService getNotifications() {
    return notifications;
  }

  private static void initServices() {
    // Calling initialize again closes the services of the previous run before replacing them.
    releaseServices();
    friends = new FriendService(core);
    chat = new ChatService(core);
    leaderboards = new LeaderboardService(core);
    achievements = new AchievementService(core);
    stats = new StatsService(core);
    inventory = new InventoryService(core);
    shop = new ShopService(core);
    // scores is created before notifications because the notification service takes it as an
    // argument.
    scores = new ShopController(core);
    notifications = new NotificationService(core, scores);
    payments = new PaymentService(core);
    profiles = new ProfileService(core);
  }

  /**
   * Each service is closed and nulled only if present, so this also runs before the first
   * initialize.
   */
  private static void releaseServices() {
    if (friends != null) {
      friends.close();
      friends = null;
    }
    if (chat != null) {
      chat.close();
      chat = null;
    }
    if (leaderboards != null) {
      leaderboards.close();
      leaderboards = null;
    }
    if (achievements != null) {
      achievements.close();
      achievements = null;
    }
    if (stats != null) {
      stats.close();
      stats = null;
    }
    if (inventory != null) {
      inventory.close();
      inventory = null;
    }
    if (scores != null) {
      scores.close();
      scores = null;
    }
    if (notifications != null) {
      notifications.close();
      notifications = null;
    }
    if (payments != null) {
      payments.close();
      payments = null;
    }
    if (profiles != null) {
      profiles.close();
      profiles = null;
    }
    shop = null;
  }
}
