// Stand-in for the social SDK's base event-handler class (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * An {@link EventHandler} with nothing added.
 */
public class BaseEventHandler extends EventHandler {
}
