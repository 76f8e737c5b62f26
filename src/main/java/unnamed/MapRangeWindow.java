/*
 * The constructor builds the map view, binds a close button and focuses the map; onFocus then
 * handles both the map's pick and the close button, telling them apart by the widget.
 */
package unnamed;

/**
 * The regional map: a MapView of the current map around the player. Choosing a point on it, by a
 * tap or fire, starts the player walking there along a found path, as the auto path window does;
 * the map then shows the path.
 */
public class MapRangeWindow extends TitledWindow {
    private Ship player;
    private MapView mapView;

    /**
     * @param player the player shown and moved
     * @param view the game view; the walk needs no request of its own, so it is not used
     */
    public MapRangeWindow(Ship player, GameView view) {
        super(Strings.regionalMap, -1, 1);
        this.typeName = "MapRangeWindow";
        this.player = player;

        // The view sits at x 8 below the bottom bar and takes the window's preferred size.
        this.mapView = new MapView(8, bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight(), player, this);
        this.addChild(this.mapView);

        // Button id 55 is the one onFocus answers by closing the window.
        this.bindKey(-7, new AlertButton("", this, 55));
        this.setActive(this.mapView);
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget == this.mapView) {
            Engine engine = Engine.getInstance();
            // The ship's own navigation calls pass getSpacing as the speed.
            this.player.beginNavigation(this.mapView.cursorTileX(), this.mapView.cursorTileY(), engine.getMap(), false, this.player.getSpacing());
            // beginNavigation may find no path, so the segment index is set only when there is one.
            if (this.player.getPath() != null) {
                this.player.getPath().setSegmentIndex(1);
            }

            // Interrupts the engine with transferDone once the walk has been started, whether or
            // not a path was found.
            engine.interrupt(Strings.transferDone);
        } else if (widget instanceof AlertButton && ((AlertButton) widget).getId() == 55) {
            this.dismissTop();
        }
    }
}
