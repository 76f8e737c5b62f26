/*
 * A list-cell button that draws one slot: either a skill given directly, or an article looked up
 * by object id in the item registry or by slot index in a ship's wake. The paint method draws the
 * frame and icon, then optional text to the right of the cell, then the focus cursor. It records a
 * step number so any exception is logged with the stage that failed. While the cell has focus,
 * updateTooltip feeds the root window's dragger: tooltip text in dragger state 0, a detail target
 * in state 1. onShow refreshes that feed, and onHide resets the dragger.
 */
package unnamed;

public class SingleArticleView extends AlertButton {

    private GameView canvas;
    /**
     * Slot index into the ship's wake; -1 makes getArticle look the article up by objectId
     * instead.
     */
    public byte index = -1;
    /**
     * Registry id, used only while index is -1.
     */
    public long objectId = -1;
    /**
     * Mode 4 makes the tooltip show gem level text instead of the article name.
     */
    public int displayType;
    /**
     * When set, text is drawn even if empty, and an article's name is put in front of it.
     */
    public boolean flagged = false;
    public boolean greenText = false;
    /**
     * Value returned by the text layout's drawString, handed back to it on the next paint.
     */
    public int textOffset = 0;
    /**
     * When false, updateTooltip does nothing.
     */
    public boolean autoRefresh = true;
    public int pendingState = 0;
    /**
     * When non-null, paint and updateTooltip use this skill and never look up an article.
     */
    public SkillInfo item;
    /**
     * Horizontal centre of the slot cell, where frames, icons and the cursor are drawn.
     */
    public static int halfCell = ListBox.cellWidth / 2;
    public Object selection;
    /**
     * When set, getArticle expands selection through it and takes element 0 as the ship instead of
     * the hero.
     */
    public ArrayExpander listener;
    /**
     * Where the shown item lies in the bag, for a cell filled from the bag; unlike index it does
     * not change how the cell is looked up.
     */
    private int bagIndex;

    public int getIndex() {
        return bagIndex;
    }

    public void setIndex(int bagIndex) {
        this.bagIndex = bagIndex;
    }

    /**
     * Cell bound to a wake slot; objectId stays -1.
     */
    public SingleArticleView(byte index, int mode, FocusListener owner, int id, GameView canvas) {
        super("", owner, id);
        displayType = 0;
        setWidth(ListBox.cellWidth);
        setHeight(ListBox.cellHeight);
        displayType = mode;
        this.index = index;
        this.canvas = canvas;
    }

    /**
     * Cell bound to a registry id; index stays -1, so getArticle takes the registry path.
     */
    public SingleArticleView(long objId, int mode, FocusListener owner, int id, GameView canvas) {
        super("", owner, id);
        displayType = 0;
        setWidth(ListBox.cellWidth);
        setHeight(ListBox.cellHeight);
        displayType = mode;
        objectId = objId;
        this.canvas = canvas;
    }

    /**
     * Cell showing a skill; item being non-null takes the skill branch in paint and updateTooltip.
     */
    public SingleArticleView(SkillInfo info, int mode, FocusListener owner, int id, GameView canvas) {
        super("", owner, id);
        displayType = 0;
        setWidth(ListBox.cellWidth);
        setHeight(ListBox.cellHeight);
        item = info;
        displayType = mode;
        this.canvas = canvas;
    }

    @Override
    protected void paint(Graphics message, Window window) {
        Account account = null;
        int step = 0;
        // step marks how far painting got, so the log line in the catch names the failing stage.
        try {
            // The skill branch draws a white frame, icon, text and cursor, then returns before any
            // article lookup.
            if (item != null) {
                DialogFactory.drawColoredSlot(message, halfCell, getHeight() >> 1, 0xFFFFFF, 0);
                Image clip = ImageManager.instance.getIndexedImage(item.getPower());
                if (clip != null) {
                    message.drawImageAligned(clip, halfCell, getHeight() >> 1, 3);
                }
                step = 9;
                if (getText() != null && getText().length() > 0 || flagged) {
                    String s = getText();
                    message.setColor(0xD9C8B7);
                    // The text box starts 8 pixels right of the slot cell and fills the rest of
                    // the width, e.g. cellWidth 20 and width 100 give x 28 and width 72.
                    int l = ListBox.cellWidth + 8;
                    int i1 = getWidth() - l;
                    int currentClipX = message.getClipX();
                    int currentClipY = message.getClipY();
                    int currentClipWidth = message.getClipWidth();
                    int currentClipHeight = message.getClipHeight();
                    // Text is drawn only if the box overlaps the current clip; the original clip
                    // is restored afterwards either way.
                    if (ImageManager.intersectClip(message, l, 0, i1, getHeight(), currentClipX, currentClipY, currentClipWidth, currentClipHeight)) {
                        TextLayout textlayout = Theme.getInstance().getBorderColor(0, 0, 0);
                        // draw with the current colour and restore the layout's own afterwards
                        int l1 = textlayout.getColor();
                        textlayout.setColor(message.getColor());
                        textOffset = textlayout.drawString(message, s, l, 0, i1, getHeight(), 6, textOffset);
                        textlayout.setColor(l1);
                    }
                    message.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
                }
                step = 10;
                if (window.getFocus() == this) {
                    ImageLib.drawCursor(message, halfCell, getHeight() >> 1);
                }
                return;
            }
            account = getArticle();
            if (account == null) {
                step = 5;
                // An empty slot with an index shows that slot's placeholder icon.
                if (index != -1) {
                    step = 6;
                    DialogFactory.drawSlot(message, halfCell, getHeight() >> 1);
                    step = 7;
                    message.drawImageAligned(ImageLib.getImage(ImageLib.slotIcons[index]), halfCell, getHeight() >> 1, 3);
                } else {
                    step = 8;
                    // No index and no article: an empty frame in the level-0 colour.
                    DialogFactory.drawColoredSlot(message, halfCell, getHeight() >> 1, StreamUtil.getLevelColor(0), 0);
                }
            } else {
                step = 2;
                // Frame colour follows the article's quality.
                DialogFactory.drawColoredSlot(message, halfCell, getHeight() >> 1, StreamUtil.getLevelColor(account.getQuality()), 0);
                step = 3;
                Image clip1 = ImageManager.instance.getIndexedImage(account.getIconId());
                if (clip1 != null) {
                    message.drawImageAligned(clip1, halfCell, getHeight() >> 1, 3);
                    // A gem with durability 0 gets the lock overlay at the icon's top-left:
                    // centred by icon width across and by Theme.iconHeight down.
                    if (account instanceof Gem && ((Gem) account).getDurability() == 0) {
                        int j1 = halfCell - clip1.getWidth() / 2;
                        int k1 = getHeight() / 2 - Theme.iconHeight / 2;
                        DialogFactory.drawOverlay(message, ImageLib.lockOverlay, j1, k1, clip1.getWidth(), clip1.getHeight());
                    }
                }
            }
            step = 9;
            if (getText() != null && getText().length() > 0 || flagged) {
                String s1 = "";
                if (greenText) {
                    s1 = Strings.highlightPrefix;
                    message.setColor(65280);
                } else {
                    message.setColor(0xD9C8B7);
                }
                String s2;
                // The name prefix needs an article; with none, only the text (and highlight
                // prefix) is shown.
                if (flagged && account != null) {
                    s2 = s1 + account.getName() + getText();
                } else {
                    s2 = s1 + getText();
                }
                int i = ListBox.cellWidth + 8;
                int j = getWidth() - i;
                int k = message.getClipX();
                int clipY = message.getClipY();
                int clipWidth = message.getClipWidth();
                int clipHeight = message.getClipHeight();
                if (ImageManager.intersectClip(message, i, 0, j, getHeight(), k, clipY, clipWidth, clipHeight)) {
                    TextLayout textlayout1 = Theme.getInstance().getBorderColor(0, 0, 0);
                    int l2 = textlayout1.getColor();
                    textlayout1.setColor(message.getColor());
                    textOffset = textlayout1.drawString(message, s2, i, 0, j, getHeight(), 6, textOffset);
                    textlayout1.setColor(l2);
                }
                message.setClip(k, clipY, clipWidth, clipHeight);
            }
            step = 10;
            if (window.getFocus() == this) {
                ImageLib.drawCursor(message, halfCell, getHeight() >> 1);
            }
        } catch (Throwable throwable) {
            StreamUtil.logException(throwable, "SingleArticle" + step + (window != null ? window.getPath() : ""));
        }
    }

    @Override
    public boolean handlePress(int x, int y) {
        // The base class handles the press first, then it is passed to a non-window container;
        // directly inside a window the press is not consumed.
        super.handlePress(x, y);
        if (parent != null && !(parent instanceof Window)) {
            return parent.handlePress(x, y);
        } else {
            return false;
        }
    }

    @Override
    public boolean handleDrag(int pressX, int pressY, int releaseX, int releaseY) {
        // Drags are only forwarded, never handled here.
        if (parent != null && !(parent instanceof Window)) {
            return parent.handleDrag(pressX, pressY, releaseX, releaseY);
        } else {
            return false;
        }
    }

    public void setText2(String s) {
        setText(s);
        // Width fits the text: buttonHeight + 10 + text width, e.g. 20 + 10 + 50 = 80; height is
        // raised to at least one font line.
        int i = Theme.buttonHeight + 10 + Theme.font.measureWidth(s);
        setWidth(i);
        StreamUtil.logMessage("SingleAritcle Width = " + getWidth());
        if (getHeight() < Theme.fontHeight) {
            setHeight(Theme.fontHeight);
        }
    }

    @Override
    protected void onShow() {
        updateTooltip();
    }

    @Override
    protected void onHide() {
        // The root frame must be a TitledWindow here, or the cast throws; resetting its dragger
        // clears this cell's tooltip.
        TitledWindow tw = (TitledWindow) getRootFrame();
        tw.getDragger().reset();
    }

    public Account getArticle() {
        Account article;
        // Registry lookup by id; otherwise the unit at the chosen ship's current phase and this
        // slot index.
        if (index == -1) {
            article = ItemRegistry.instance.getById(objectId);
        } else {
            Ship player;
            if (listener != null) {
                player = ((Ship[]) listener.expand(selection))[0];
                // A listener that yields no ship gives no article.
                if (player == null) {
                    return null;
                }
            } else {
                player = Engine.getInstance().getHero();
            }
            article = player.getWake().getUnit(player.getPhase(), index);
        }
        return article;
    }

    public void updateTooltip() {
        if (autoRefresh) {
            TitledWindow window = (TitledWindow) getRootFrame();
            // Only the focused cell drives the tooltip; bounds are the slot cell inset by 2
            // pixels, relative to the window.
            if (window != null && window.getFocus() == this) {
                int x = this.getAbsoluteX() - window.getX();
                int y = this.getAbsoluteY() - window.getY();
                Bounds bounds = new Bounds(x + 2, y + 2, ListBox.cellWidth - 4, this.getHeight() - 4);
                if (item != null) {
                    // For a skill only detail mode (state 1) is fed; text mode gets nothing.
                    if (window.getDragger().getState() == 1) {
                        window.getDragger().setTarget(item);
                    }
                } else {
                    Account article = this.getArticle();
                    if (article == null) {
                        if (window.getDragger().getState() == 0) {
                            // Empty wake slot: its label plus the empty suffix; with no index the
                            // tooltip is cleared with zero bounds.
                            if (index != -1) {
                                window.getDragger().setText(bounds, Wake.labels[index] + Strings.emptySlotSuffix, 0xFFFFFF);
                            } else {
                                window.getDragger().setText(new Bounds(0, 0, 0, 0), null, 0);
                            }
                        } else if (window.getDragger().getState() == 1) {
                            window.getDragger().setTarget(null);
                        }
                    } else if (window.getDragger().getState() == 0) {
                        if (index != -1) {
                            String text;
                            // Gems in mode 4 show their level; any other article in mode 4 shows
                            // the no-gem text.
                            if (displayType == 4) {
                                if (article instanceof Gem) {
                                    text = Strings.gemInfoPrefix + ((Gem) article).level + Strings.gemInfoSuffix;
                                } else {
                                    text = Strings.noGemText;
                                }
                            } else {
                                text = article.getName();
                            }
                            int color = 0xFFFFFF;
                            if (article instanceof Gem) {
                                color = StreamUtil.getLevelColor(((Gem) article).getQuality());
                            }
                            window.getDragger().setText(bounds, text, color);
                        } else {
                            int color = 0xFFFFFF;
                            if (article instanceof Gem) {
                                color = StreamUtil.getLevelColor(((Gem) article).getQuality());
                            }
                            window.getDragger().setText(bounds, article.getName(), color);
                        }
                    } else if (window.getDragger().getState() == 1) {
                        EntryCache detailsWindow = window.getDragger();
                        // details are requested once and then kept in the shared cache
                        if (!detailsWindow.infoCache.containsKey(article)) {
                            // The request carries the article's id; setTarget runs whether or not
                            // the details are already cached.
                            canvas.send(Packets.createLongMessage(article.getId()), false);
                        }
                        window.getDragger().setTarget(article);
                    }
                }
            }
        }
    }
}
