/*
 * Opens the game's pending URL through the MIDlet on a separate thread and then closes the MIDlet.
 */
package unnamed;

class LaunchUrlTask implements Runnable {
    final GameControl game;
    
    LaunchUrlTask(final GameControl game) {
        this.game = game;
    }
    
    // Hands the pending URL to the MIDlet, then closes it.
    @Override
    public void run() {
        try {
            // The pause before the request and the pause after it give it time, and finally closes
            // the MIDlet even when the request or a sleep fails.
            Thread.sleep(500L);
            this.game.getMidlet().platformRequest(this.game.pendingUrl);
            Thread.sleep(1500L);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        } finally {
            this.game.getMidlet().notifyDestroyed();
        }
    }
}
