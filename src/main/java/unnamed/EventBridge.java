/*
 * Turns each bridge callback into a task posted to the dispatcher, so the work runs wherever the
 * dispatcher runs posted tasks rather than on the calling thread. The latest session is kept in a
 * public field. Close and reset both call dismissAll on the controller before posting their tasks,
 * and close also drops the stored session.
 */
package unnamed;

class EventBridge extends BaseEventHandler implements BridgeListener
{
	public Action session;
	Callback owner;
	private Platform dispatcher;
	private Notification controller;

	public EventBridge(Callback callback, Platform dispatcher,
			Notification controller)
	{
		this.owner = callback;
		this.dispatcher = dispatcher;
		this.controller = controller;
	}

	@Override
	public void onOpen()
	{
		dispatcher.post(new CallbackRunner(this));
	}

	@Override
	public void onProgress(int currentValue,
			int i)
	{
		dispatcher.post(new ListenerNotifier(this, currentValue));
	}

	@Override
	public void onMessage(Update update)
	{
		dispatcher.post(new UpdateTask(this, update));
	}

	@Override
	public void onSession(Action session)
	{
		this.session = session;
		dispatcher.post(new MessageDispatcher(this, session));
	}

	@Override
	public void onResult(String id,
			Parameters parameters)
	{
		dispatcher.post(new DeferredCallback(this, id, parameters));
	}

	@Override
	public void onClose()
	{
		controller.dismissAll();
		session = null;
		dispatcher.post(new ClearTask(this));
	}

	@Override
	public void onReset()
	{
		controller.dismissAll();
		dispatcher.post(new ResetTask(this));
	}
}
