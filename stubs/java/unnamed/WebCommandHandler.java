// Stand-in for the social SDK's web-command handler base (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * An {@link EventHandler} for handlers of page commands; nothing added.
 */
public class WebCommandHandler extends EventHandler {
}
