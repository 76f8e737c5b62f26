/*
 * Background thread that loads the current map from a packaged resource, preloads images and
 * collects the ground and cover image ids the map needs. It then either enters the game at once or
 * asks for those images with byte types 7 and 8. Progress text and steps go to owner's loading
 * bar. stage records how far the run got, and any throwable is reported with it and ends in
 * owner.showFatalError. gameMapThread is cleared in the outer finally on every exit.
 */
package unnamed;

/**
 * 游戏地图加载线程 - 加载当前地图并请求缺失的图块
 */
class GameMapLoader extends Thread {
    final PlayingModule owner;

    GameMapLoader(PlayingModule owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The outer try only holds the finally, so the field is cleared even if the error report
        // itself throws.
        try {
            int stage = 0;
            try {
            final GameMap map = owner.worldState.getMap();
            stage = 2;
            owner.getLoadingBar().setMessage(Strings.loadingMapData);
            // The map resource is read before the map loads, with one advance for the read and
            // one for the load.
            final byte[] data = StreamUtil.readResource(this, "/" + PatchManager.mapClientId((byte) 5));
            owner.getLoadingBar().advanceStep();
            map.load(AvatarLibrary.instance, data, false);
            owner.getLoadingBar().advanceStep();
            stage = 4;
            owner.getLoadingBar().setMessage(Strings.preparingImages);
            ImageManager.instance.preloadFixed(owner.getLoadingBar());
            stage = 41;
            owner.getLoadingBar().setMessage(Strings.loadingGroundImages);
            final short[] groundIds = ImageManager.instance.getImageIds(map,owner.getLoadingBar());
            stage = 5;
            owner.mapGroundDone = 0;
            owner.mapGroundTotal = groundIds.length;
            owner.getLoadingBar().setMessage(Strings.loadingCoverImages);
            final short[] coverIds = ImageManager.instance.getImageIds(map, false, owner.getLoadingBar());
            stage = 7;
            owner.mapCoverDone = 0;
            owner.mapCoverTotal = coverIds.length;
            // With no image ids to fetch, the game starts here directly.
            if (owner.mapGroundTotal == 0 && owner.mapCoverTotal == 0) {
                stage = 8;
                owner.enterGame();
            } else {
                stage = 9;
                owner.getLoadingBar().setMessage(Strings.downloadingTiles);
                owner.getLoadingBar().setProgress(3);
                // Allows two progress units per image, counted from the progress of 3 set above.
                // For example, 10 ground and 5 cover ids give a maximum of 30.
                owner.getLoadingBar().setMaxProgress((owner.mapGroundTotal + owner.mapCoverTotal) * 2);
                if (owner.mapGroundTotal > 0) {
                    owner.screen.setSelection(MessageCodec.buildByteShortArrayPacket((byte) 7, groundIds), false);
                }
                stage = 10;
                if (owner.mapCoverTotal > 0) {
                    owner.screen.setSelection(MessageCodec.buildByteShortArrayPacket((byte) 8, coverIds), false);
                }
            }
            } catch (Throwable ex) {
                ex.printStackTrace();
                // The tag carries the stage; for example, createGameMap41 marks a failure while
                // reading the ground image ids.
                DialogFactory.reportError(ex.getClass().getName() + "@@" + ex.getMessage() + "@@" + "createGameMap" + stage, owner.screen, GameControl.platform, "android", "2.12");
                owner.showFatalError();
            }
        } finally {
            owner.gameMapThread = null;
        }
    }
}
