/*
 * Draws a single-line bar of up to three counters for a ship, laid out left to right: money,
 * experience and points. Each counter is an icon followed by its number with thousands separators.
 * The three flags passed to the constructor decide which counters appear, and each one shown
 * pushes the next one right by its icon width, estimated text width and a fixed gap.
 */
package unnamed;

public class Selector extends Widget {

    public Ship player = null;
    public boolean showFirst = true;
    public boolean showSecond = true;
    public boolean showThird = true;

    public Selector(Ship player, boolean money, boolean experience, boolean points) {
        this.player = player;
        showFirst = money;
        showSecond = experience;
        showThird = points;

        setWidth(Window.getDisplay().getWidth());

        int h = Theme.getInstance().getColor(1).getLineHeight();
        // Height follows the theme's line height but never drops below 14.
        setHeight((h < 14) ? 14 : h);
    }

    /**
     * Puts a comma before every group of three digits, counting from the right. Each pass inserts
     * at length - first*4, since a finished group plus its comma is four characters, and the comma
     * from the first pass is deleted once the value reaches 0. Example: 1234567 becomes 1234567,
     * then 1234,567, then 1,234,567 after the trailing comma is dropped. 0 and negative numbers
     * skip the loop and come back unchanged.
     */
    public String formatNumber(long number) {
        StringBuffer b = new StringBuffer();
        b.append(number);
        long value = number;
        int first = 0;
        int next = 1;

        while (value > 0L) {
            b.insert(b.length() - first * 4, ",");
            value /= 1000L;
            first += next;
            if (value == 0L) {
                b.deleteCharAt(b.length() - 1);
            }
        }

        return b.toString();
    }

    @Override
    protected void paint(Graphics g, Window l) {
        String moneyStr, experience, points = null;
        int moneyStart, expCoinStart, pointsStart;
        int height = 0;
        int width = 0;

        // Glyph cell size for the text: 10 by 16 on displays at least 1024 wide, otherwise 5 by 8.
        if (Window.getDisplay().getWidth() >= 1024) {
            height = 16;
            width = 10;
        } else {
            height = 8;
            width = 5;
        }

        int allStart = 0;
        if (showFirst) {
            // Negative money is shown as 0, and experience below is clamped the same way.
            moneyStr = formatNumber((player.getMoney() < 0L) ? 0L : player.getMoney());
            moneyStart = 0;
            g.drawImageAligned(ImageLib.moneyImage, allStart, moneyStart, 20);
            allStart += ImageLib.moneyImage.getWidth() + 2;
            Theme.getInstance().getColor(1).drawAligned(g, moneyStr, allStart, moneyStart, width, height, 20);
            // Text width is estimated as character count times glyph width, followed by a 15-pixel
            // gap.
            allStart += moneyStr.length() * width + 15;
        }
        if (showSecond) {
            experience = formatNumber((player.getExperience() < 0L) ? 0L : player.getExperience());
            expCoinStart = 0;
            g.drawImageAligned(ImageLib.blankImageZ, allStart, expCoinStart, 20);
            allStart += ImageLib.blankImageZ.getWidth() + 2;
            Theme.getInstance().getColor(1).drawAligned(g, experience, allStart, expCoinStart, width, height, 20);
            allStart += experience.length() * width + 15;
        }
        if (showThird) {
            // Points get a rectangle drawn around their icon and, unlike money and experience, are
            // not clamped at 0.
            g.setColor(16580234);
            g.drawRect(allStart, 0, ImageLib.blankImageZ.getWidth(), ImageLib.blankImageZ.getHeight());
            points = formatNumber((player.getPoints()));
            pointsStart = 0;
            g.drawImageAligned(ImageLib.blankImageZ, allStart, pointsStart, 20);
            allStart += ImageLib.blankImageZ.getWidth() + 2;
            Theme.getInstance().getColor(1).drawAligned(g, points, allStart, pointsStart, width, height, 20);
        }
    }
}
