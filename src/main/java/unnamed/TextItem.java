/*
 * Widget that draws one label or one image. The text is fixed, or it comes on every paint from an
 * ItemSource (text, icon and colour) or from a LabelFormatter given the stored data and index. The
 * constructors pick the source and the size, and the text ones enforce Theme.minWidth as the
 * minimum height. paint draws the focus highlight, then the image if one is set, and otherwise the
 * text, scrolling it when animated is set.
 */
package unnamed;

public class TextItem extends Widget {

	protected int fontIndex = 0;
	protected int alignment = 6;

	protected String text;
	protected Image icon;
	private int iconX;
	private int iconY;
	/**
	 * Scroll state for animated text, replaced by the value drawString returns on each paint.
	 */
	private int scrollPos = 10;
	boolean useTiles = false;
	public boolean animated = true;
	public boolean highlighted = false;
	private ItemSource provider;
	public boolean focusable;
	private int index;
	private Object data;
	private LabelFormatter formatter;
	protected TextItem() {}

	public TextItem(int index, boolean focusable, Object data, LabelFormatter formatter,
									int width, int height) {
		this.index = index;
		this.focusable = focusable;
		this.data = data;
		this.formatter = formatter;
		animated = true;
		setWidth(width);
		setHeight(height);

		if (getHeight() < Theme.minWidth) {
			setHeight(Theme.minWidth);
		}
	}

	public TextItem(String t) {
		text = t;

		// Measures with the layout for depth 0 and the current fontIndex, which is still 0 here.
		TextLayout layout = Theme.getInstance().getBorderColor(0, fontIndex, 0);

		setWidth(layout.getStringWidth(t));
		setHeight(layout.getLineHeight() + 2);

		if (getHeight() < Theme.minWidth) {
			setHeight(Theme.minWidth);
		}
	}

	public TextItem(String t, int x, int y, int w, int h) {
		super(x, y, w, h);
		text = t;
		alignment = 3;


		if (getHeight() < Theme.minWidth) {
			setHeight(Theme.minWidth);
		}
	}

	public TextItem(ItemSource provider, int width, int height) {
		this.provider = provider;
		setWidth(width);
		setHeight(height);
		if (getHeight() < Theme.minWidth) {
			setHeight(Theme.minWidth);
		}


	}

	public TextItem(Image unique) {
		text = "";
		icon = unique;
		setWidth(icon.getWidth());
		setHeight(icon.getHeight());
	}

	public TextItem(Image img, int x, int y, int w, int h) {
		icon = img;
		// The x and y are kept for the clipped draw in paint, not used as the widget position.
		iconX = x;
		iconY = y;
		useTiles = true;
		setWidth(w);
		setHeight(h);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void paint(Graphics g, Window parent) {

		if (parent != null) {
			if ((parent.getFocus() == this) && highlighted) {
				Theme.getInstance().getSkinPart(parent.getDepth(), 1, 0)
					.drawTileAt(0, 0, getWidth(), getHeight(), g);
			}
		}

		int color = -1;

		if (provider != null) {
			text = provider.getText(this);
			icon = provider.getIcon(this);
			// The provider's getHeight result is used as the text colour; -1 keeps the layout's
			// own colour.
			color = provider.getHeight(this);
		}
		else if (formatter != null) {
			text = formatter.format(data, index);
		}

		if (icon == null) {
			// The layout follows the root frame's depth and uses variant 1 when isEnabledInTree()
			// is false.
			TextLayout t = Theme.getInstance().getBorderColor(getRootFrame().getDepth(),
																fontIndex,
																(isEnabledInTree()) ?
																0 : 1);

			if (t == null || text == null) {
			   return;
			}

			// The colour is restored after drawing, so the layout leaves this paint with the
			// colour it had.
			int oldColor = t.getColor();
			if (color != -1) {
		   		t.setColor(color);
		   	}

			if (animated) {
				// drawString returns the next scroll position, which is stored so the text keeps
				// scrolling across paints.
				scrollPos = t.drawString(g, text,
											0, 0,
											getWidth(), getHeight(),
											alignment, scrollPos);
			}
			else {
				t.drawAligned(g, text,
									0, 0, getWidth(), getHeight(), alignment);
			}

			t.setColor(oldColor);

		}
		else {
			// A tiled item draws the region chosen at construction; otherwise the whole image is
			// drawn at the origin.
			if (useTiles) {
				ImageManager.drawImageClipped(icon, g,
											iconX, iconY, getWidth(), getHeight(), 0, 0);
			}
			else {
				g.drawImageAligned(icon, 0, 0, 20);
			}
		}
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public boolean isFocusable() {
		return focusable;
	}

	public String getText() {
		return text;
	}
}
