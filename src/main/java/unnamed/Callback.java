/*
 * Declares the handlers an implementor supplies for start, stop and reset, per-step ids, and
 * incoming updates, actions, notifications and named messages with parameters.
 */
package unnamed;

public interface Callback {

    public abstract void onStart();

    public abstract void onStep(int id);

    public abstract void onUpdate(Update update);

    public abstract void onAction(Action action);

    public abstract void onNotify(Notification notification);

    public abstract void onMessage(String s, Parameters parameters);

    public abstract void onStop();

    public abstract void onReset();
}
