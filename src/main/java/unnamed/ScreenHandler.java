package unnamed;

/**
 * A Screen under the name its hosts implement.
 */
public interface ScreenHandler extends Screen {
}
