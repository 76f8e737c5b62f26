package unnamed;

/**
 * Exposes the LinkRef entries a ProgressHandler applies to.
 */
public interface Selection
{
    public LinkRef[] getFrames();
}
