/*
 * Background thread that loads the world map from a packaged resource and collects its ground and
 * cover image ids. It then either loads the named map when none are outstanding or requests the
 * images with byte types 107 and 108. stage records progress for the error report, and
 * worldMapThread is cleared in finally whether loading succeeds or fails.
 */
package unnamed;

/**
 * 世界地图加载线程 - 加载地图数据并请求缺失的图块
 */
class WorldMapLoader extends Thread {
    final PlayingModule owner;

    WorldMapLoader(PlayingModule owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        int stage = 0;
        try {
            owner.worldMap.load(AvatarLibrary.instance, StreamUtil.readResource(this, "/" + PatchManager.mapClientId((byte) 5)), true);
            stage = 1;
            // The done counts are zeroed before the totals are set, so the check below compares
            // fresh counts against the new totals.
            owner.getLoadingBar().advanceStep();            owner.coverDoneCount = 0;
            owner.groundDoneCount = 0;
            final short[] groundIds = ImageManager.instance.getImageIds(owner.worldMap);
            stage = 2;
            final short[] coverIds = ImageManager.instance.getImageIds(owner.worldMap, true, owner.getLoadingBar());
            stage = 3;
            owner.groundTotal = groundIds.length;
            owner.coverTotal = coverIds.length;
            // With both done counts at 0, this is true whenever either total is above 0. For
            // example, 0 ground and 4 cover ids request tiles, while 0 and 0 load the map
            // directly.
            if (owner.groundDoneCount != owner.groundTotal || owner.coverDoneCount != owner.coverTotal) {
                stage = 5;
                owner.getLoadingBar().setMessage(Strings.loadingWorldTiles);
                owner.getLoadingBar().setProgress(1);
                // Allows two units per id, starting from progress 1; for example, 6 and 4 ids give
                // 20.
                owner.getLoadingBar().setMaxProgress((owner.groundTotal + owner.coverTotal) * 2);
                stage = 6;
                if (owner.groundTotal > 0) {
                    owner.screen.setSelection(MessageCodec.buildByteShortArrayPacket((byte) 107, groundIds), false);
                }
                if (owner.coverTotal > 0) {
                    owner.screen.setSelection(MessageCodec.buildByteShortArrayPacket((byte) 108, coverIds), false);
                }
            } else {
                stage = 4;
                owner.loadMap(owner.mapName);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            DialogFactory.reportError(ex.getClass().getName() + "@@" + ex.getMessage() + "@@" + "createWorldMap" + stage, owner.screen, GameControl.platform, "android", "2.12");
            owner.showFatalError();
        } finally {
            owner.worldMapThread = null;
        }
    }
}
