package unnamed;

class ListenerNotifier implements Runnable
{
	final EventBridge owner;
	final int index;

	ListenerNotifier(EventBridge owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	public void run()
	{
		// Locking owner keeps the null check and the onStep call on the same owner.owner.
		synchronized(this.owner)
		{
			if(this.owner.owner != null)
			{
				this.owner.owner.onStep(this.index);
			}
		}
	}
}
