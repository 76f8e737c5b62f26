package unnamed;

/**
 * Checked throwable carrying only a message; its error code always stays zero.
 */
public class ShopException extends Throwable
{
  private int errorCode;

  public ShopException(String s)
  {
    super(s);
    errorCode = 0;
  }
}
