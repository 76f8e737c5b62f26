// Stand-in for an SDK event type (PlayPhone MultiNet, not on Maven Central): a login event, carried by
// the callbacks only.
package unnamed;

/**
 * Carries nothing that the program reads.
 */
public class LoginEvent {
}
