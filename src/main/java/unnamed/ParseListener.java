/*
 * Callbacks from parseResource: header first, then each non-empty entry index.
 */
package unnamed;

public abstract interface ParseListener
{
  public abstract void onHeader(int type, int count);

  public abstract void onItemParsed(int index);
}
