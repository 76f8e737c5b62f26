/*
 * Calls MNUserProfileView.b(view, false) when run, so the call can be posted as a task.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class ResetLoadingTask implements Runnable {
	final MNUserProfileView view;
	
	public ResetLoadingTask(MNUserProfileView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		MNUserProfileView.b(view, false);
	}
}
