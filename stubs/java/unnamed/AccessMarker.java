// Stand-in for an opaque SDK type (PlayPhone MultiNet, not on Maven Central) passed to
// ProfileWebViewClient's constructor, which ignores it.
package unnamed;

/**
 * Carries nothing.
 */
public class AccessMarker {
}
