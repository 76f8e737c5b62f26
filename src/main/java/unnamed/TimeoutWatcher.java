/*
 * Watches one HttpFetcher on its own thread, adding 100 to elapsed after every 100 ms sleep while
 * the fetcher is running. Once elapsed passes timeout it reports a timeout message with whatever
 * data exists and empty headers, clears the listener so run does not report again, and closes the
 * connection. A timeout of 5000 fires on the 51st tick, at 5100.
 */
package unnamed;

class TimeoutWatcher implements Runnable {
    final HttpFetcher owner;

    TimeoutWatcher(HttpFetcher fetcher) {
        owner = fetcher;
    }

    public void run() {
        while (this.owner.running) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.owner.elapsed += 100;
            // Checking running again skips the report when run finished during the sleep.
            if (this.owner.elapsed > this.owner.timeout && this.owner.running) {
                String error = Strings.connectionTimedOut;
                if (this.owner.listener != null) {
                    this.owner.listener.onResult(this.owner.requestId, this.owner.data, error, "");
                    this.owner.listener = null;
                }
                this.owner.closeQuietly();
                break;
            }
        }
    }
}
