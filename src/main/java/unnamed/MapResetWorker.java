/*
 * Calls owner.enterGame off the calling thread and afterwards sets owner.resetThread back to null.
 */
package unnamed;

/**
 * 地图重置工作线程 - 在后台线程中执行 enterGame
 */
class MapResetWorker extends Thread {
    final PlayingModule owner;

    MapResetWorker(PlayingModule owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.enterGame();
        owner.resetThread = null;
    }
}
