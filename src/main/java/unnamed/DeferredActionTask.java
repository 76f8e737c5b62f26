/*
 * Runnable that sends a packet of byte 1 with itemId through owner.screen and then stops
 * worldState, the same steps as ItemActionHandler's non-zero branch.
 */
package unnamed;

/**
 * 延迟动作任务 - 用于物品操作的延迟执行
 */
class DeferredActionTask implements Runnable {

    final PlayingModule owner;
    final long itemId;

    DeferredActionTask(PlayingModule owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        owner.screen.setSelection(MessageCodec.buildByteLongPacket((byte) 1, itemId), false);
        owner.worldState.stop();
    }
}
