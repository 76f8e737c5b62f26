/*
 * Receives message, pause and error callbacks; StreamUtil.logException calls onError.
 */
package unnamed;

public interface UiListener {
    public void onMessage(Object data);

    public void onPause();

    public void onError();
}
