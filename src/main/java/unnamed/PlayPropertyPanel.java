/*
 * Draws five stat rows for a ship, each showing one icon cut from a ten-frame image strip followed
 * by a value. player.getRole() picks a row of propertyLayout. Each entry in that row selects both
 * the icon frame and, through the switch in paint, which getter supplies the value.
 */
package unnamed;

public class PlayPropertyPanel extends Widget {
    
    public Image propertyIcon = null;
    // property icons shown for each role, five per row
    private int propertyLayout[][] = new int[][]{{0, 1, 2, 3, 4}, {0, 5, 4, 6, 7}, {0, 5, 4, 6, 7}, {0, 8, 9, 3, 4}, {0, 5, 1, 3, 4}};
    Ship player;

    public PlayPropertyPanel(Ship player) {
        this.player = player;
        setHeight(115);
        setWidth(Window.getDisplay().getWidth());
        propertyIcon = ImageManager.loadImageOrEmpty("/ui/playproperty.png");
    }

    @Override
    protected void paint(Graphics g, Window l) {
        int h = 0, w = 0, y;
        int value = 0;
        String string, title = null;
       
        // Each icon is taken as a tenth of the strip's width and its full height.
        if (propertyIcon != null) {
            w = propertyIcon.getWidth() / 10;
            h = propertyIcon.getHeight();
        }

        // Rows are spaced h + 7 pixels apart and the text starts 3 pixels right of the icon;
        // getRole must return 0 to 4 to index propertyLayout.
        for (y = 0; y < 5; ++y) {
            ImageManager.drawImageClipped(propertyIcon, g, propertyLayout[player.getRole()][y] * w, 0, w, h, 0, y * (h + 7) + 0);

            string = null;
            title = null;

            // Each layout entry maps to one stat; entries 4, 6 and 9 get a percent sign after the
            // number.
            switch (propertyLayout[player.getRole()][y]) {
                case 0:
                    value = player.getHp();
                    break;
                case 1:
                    value = player.getMp();
                    break;
                case 2:
                    value = player.getAttack();
                    break;
                case 3:
                    value = player.getDefense();
                    break;
                case 4:
                    value = player.getCritRate();
                    title = "%";
                    break;
                case 5:
                    value = player.getAgility();
                    break;
                case 6:
                    value = player.getDodgeRate();
                    title = "%";
                    break;
                case 7:
                    value = player.getLuck();
                    break;
                case 8:
                    value = player.getSpeed();
                    break;
                case 9:
                    value = player.getBlockRate();
                    title = "%";
                    break;
                default:
                    value = 0;
                    break;
            }

            // A negative value leaves the loop early: that row's icon is already drawn but gets no
            // text, and the rows below it are not drawn at all.
            if (value >= 0) {
                string = ": " + value;
                if (title != null) {
                    string += title;
                }

                Theme.getInstance().getColor(1).drawAligned(g, string, w + 3, y * (h + 7) + 2, w, h, 20);
            } else {
                break;
            }
        }
    }
}
