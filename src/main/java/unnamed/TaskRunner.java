package unnamed;

/**
 * A running task GameControl holds; GameControl.onPause releases it and forgets it.
 */
public interface TaskRunner {
    /**
     * Stops the task and frees what it holds.
     */
    void release();
}
