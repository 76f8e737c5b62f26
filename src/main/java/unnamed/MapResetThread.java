/*
 * Runs owner.enterGame on a separate thread, then clears owner.resetThread once it returns.
 */
package unnamed;

/**
 * 地图重置线程 - 在后台线程中执行 enterGame
 */
class MapResetThread extends Thread {
    final PlayingModule owner;

    MapResetThread(PlayingModule owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.enterGame();
        owner.resetThread = null;
    }
}
