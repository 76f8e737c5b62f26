/*
 * Shows a two-button resurrection alert whose buttons stay disabled while a countdown of the given
 * seconds runs, timed on each paint from createdTime. Until it ends, the text shows the whole
 * seconds left, e.g. 7 after 3.5 s of a 10 s count. At zero both buttons are enabled and
 * dispatchDefault runs once, guarded by timedOut.
 */
package unnamed;

public class CountdownAlert extends AlertWindow
{

	public boolean timedOut = false;
	public int timeoutSeconds = 0;
	AlertButton yesButton;
	AlertButton noButton;

	public CountdownAlert(FocusListener listener, int seconds)
	{
		super(Strings.resurrectTitle, 2);

		typeName = "DisTimeAlert";
		yesButton = new AlertButton(Strings.situResurrectButton, listener, 1);
		noButton = new AlertButton(Strings.cemeteryResurrectButton, listener, 0);

		if (seconds > 0)
		{
			yesButton.setEnabled(false);
			noButton.setEnabled(false);
		}

		timeoutSeconds = seconds;

		addButton(yesButton);
		addButton(noButton);
	}

	@Override
	protected void paint(Graphics graphics, Window window)
	{

		// A timeoutMillis of -2 turns off auto-dismiss; otherwise the alert closes itself once
		// that much time has passed since creation.
		if (timeoutMillis != -2
				&& System.currentTimeMillis() - createdTime >= timeoutMillis)
		{
			dismissTop();
			return;
		}

		if (!timedOut)
		{

			if (timeoutSeconds - (System.currentTimeMillis() - createdTime) / 1000L <= 0)
			{
				timedOut = true;
				setText(Strings.resurrectTitle);
				yesButton.setEnabled(true);
				noButton.setEnabled(true);
				dispatchDefault();
			}

		}

		if (!timedOut)
		{
			setText(Strings.resurrectionNeeds
					+ (timeoutSeconds - (System.currentTimeMillis() - createdTime)
							/ 1000L) + Strings.seconds);
		}

		super.paint(graphics, window);
	}

}
