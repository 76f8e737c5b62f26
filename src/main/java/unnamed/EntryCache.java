/*
 * Shows a floating info box for a window in one of two forms, picked by state. In state 0, setText
 * wraps plain text into lines, sizes a rounded box next to a given area and places a pointer
 * triangle toward it. In state 1, drawTooltip looks up a TokenStream for target in the shared
 * infoCache and lays it out in a centred, possibly paged TextBox. Callers set the state and then
 * feed text or a target; setState clears all content, so the state must be set first.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class EntryCache {
	/**
	 * Shared by all instances and keyed by target. Values are cast to TokenStream.
	 */
	public static Hashtable infoCache = new Hashtable(Defaults.defaultCapacity);
	public TextBox textArea;
	/**
	 * Box rectangle. In state 0 it is relative to owner, because drawTooltip draws it translated
	 * to the owner's origin. In state 1 it is in display coordinates.
	 */
	private int left, top, width, height;
	private String[] lines;
	/**
	 * Position of the pointer triangle and which of four drawing modes (0 to 3) is passed to
	 * ImageManager.drawImage for it.
	 */
	private int anchorX, anchorY, anchorMode;
	/**
	 * 0 draws the wrapped lines from setText; 1 draws the rich text looked up for target.
	 * drawTooltip draws nothing for any other value.
	 */
	private int state;
	private int lineHeight;
	private Window owner;
	private int textColor;
	public Object target;
	{
		state = 0;
		lineHeight = 0;
		owner = null;
		textColor = 0;
		target = null;
	}

	public EntryCache(Window owner) {

		this.owner = owner;
		state = 0;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// Content from the previous state is dropped here, so anything set before setState is
		// lost.
		reset();
	}

	public void setTarget(Object target) {
		this.target = target;
		// Dropping textArea makes the next state-1 draw rebuild the layout from infoCache for the
		// new target.
		textArea = null;
	}

	public void setText(Bounds area, String text, int color) {
		// Null text hides the state-0 box; colour and geometry keep their old values.
		if (text == null) {
			lines = null;
			return;
		}

		textColor = color;
		char[] chars = text.toCharArray();
		Vector words = new Vector(Defaults.defaultCapacity);

		int max = 0;
		int width = 0;
		int s = 0;
		// Greedy wrap by measured pixel width. The break is made when the running width reaches
		// the owner's width or at a newline. The substring ends before the breaking character.
		// That character starts the next line, unless it is a newline, which is skipped. For
		// example, with "ab\ncd" the first line is "ab" and the next line starts at 'c'.
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] != '\n') {
				width += Theme.font
						.measureChar(chars[i]);
			}
			if (width >= owner.getWidth() || chars[i] == '\n') {
				if (max < width) {
					max = width;
				}
				words.addElement(text.substring(s, i));
				s = chars[i] == '\n' ? i + 1 : i;
				width = 0;
			}
		}

		// Text after the last break becomes the final line; an empty or newline-terminated text
		// adds nothing here.
		if (s < chars.length) {
			words.addElement(text.substring(s));
		}
		lines = new String[words.size()];
		words.copyInto(lines);
		lineHeight = Theme.font.getLineHeight() + 1;
		int extra = 0;
		// The final line is measured separately because the loop never updates max for it; the
		// wider of the two plus 10 of padding becomes the box width.
		if (lines.length > 0) {
			extra = Theme.font.measureWidth(lines[lines.length - 1]);
			if (max < extra)
				max = extra;
			else
				extra = max;
		} else
			extra = max;
		extra += 10;
		this.width = extra;
		// For example, 3 lines with a font line height of 12 give a lineHeight of 13 and a height
		// of 3 * 13 + 10 = 49, capped at the owner's height.
		height = lines.length * lineHeight + 10;
		if (this.width > owner.getWidth()) {
			this.width = owner.getWidth();
		}
		if (height > owner.getHeight()) {
			height = owner.getHeight();
		}
		int anchor = 0;
		// The box opens toward the larger free side. If the area's right edge lies in the owner's
		// left half, the box starts 6 left of the area and extends right; otherwise its right edge
		// sits 6 past the area. A box narrower than the area plus 25 is shifted further out so the
		// area stays uncovered.
		if (area.getX() + area.getWidth() < owner.getWidth() / 2) {
			anchor = 4;
			anchorX = area.getX() + area.getWidth();
			left = area.getX() - 6;
			if (this.width < area.getWidth() + 25) {
				left += area.getWidth() + 25 - this.width;
			}
		} else {
			anchor = 8;
			anchorX = area.getX();
			left = area.getX() + area.getWidth() + 6 - this.width;
			if (this.width < area.getWidth() + 25) {
				left -= area.getWidth() + 25 - this.width;
			}
		}
		if (left < 0) {
			left = 0;
		} else if (left + this.width > owner.getWidth()) {
			left = owner.getWidth() - this.width;
		}
		int anchor2 = 0;
		// The box goes above the area only when it would overflow the owner's bottom and there is
		// room above; otherwise it goes 6 below.
		if (area.getY() + area.getHeight() + height > owner.getHeight()
				&& area.getY() - height > 0) {
			anchor2 = 32;
			anchorY = area.getY();
			top = area.getY() - 7 - height;
		} else {
			anchor2 = 16;
			anchorY = area.getY() + area.getHeight();
			top = area.getY() + area.getHeight() + 6;
		}
		// The horizontal value (4 or 8) and the vertical value (16 or 32) combine to one of 20,
		// 36, 24 or 40. The triangle is pulled back by its own size on the right or upper side so
		// it still touches the area.
		anchor = anchor | anchor2;
		if (anchor == 20) {
			anchorMode = 0;
		} else if (anchor == 36) {
			anchorY -= ImageLib.triangleImage.getHeight();
			anchorMode = 1;
		} else if (anchor == 24) {
			anchorX -= ImageLib.triangleImage.getWidth();
			anchorMode = 2;
		} else if (anchor == 40) {
			anchorX -= ImageLib.triangleImage.getWidth();
			anchorY -= ImageLib.triangleImage.getHeight();
			anchorMode = 3;
		}
	}

	void drawTooltip(Graphics g) {
		int sw = Window.getDisplay().getWidth();
		int sh = Window.getDisplay().getHeight();
		if (state == 0 && lines != null) {
			int ox = g.getOriginX();
			int oy = g.getOriginY();
			// Reset to the display origin, then move to owner's origin, because left and top are
			// relative to owner; both moves are undone afterward.
			g.translate(-ox, -oy);
			g.translate(owner.getX(), owner.getY());
			g.setColor(0x4B0800);
			g.fillRoundRect(left, top, width, height, 16,
					16);
			g.setColor(0x350800);
			g.drawRectPadded(left, top, width, height, 16,
					16);
			g.setColor(0xF68506);
			g.drawRectPadded(left + 1, top + 1, width - 2, height - 2,
					14, 14);
			g.setColor(textColor);
			for (int i = 0; i < lines.length; i++) {
				String label = lines[i];
				int color = textColor;
				int x = left + 5;
				int y = top + 5;
				OverlayRenderer.drawText(g, label, 0,
						color, x, y + lineHeight * i, 20);
			}
			if (ImageLib.triangleImage != null) {
				ImageManager.drawImage(ImageLib.triangleImage, g,
						anchorX, anchorY, anchorMode);
			}
			g.translate(-owner.getX(), -owner.getY());
			g.translate(ox, oy);
		} else if (state == 1 && target != null) {
			// Layout runs once per target and is cached in textArea; nothing is drawn while
			// infoCache has no entry or an empty stream.
			if (textArea == null) {
				Object cacheEntry = infoCache.get(target);
				if (cacheEntry != null) {
					TokenStream text = (TokenStream) cacheEntry;
					if (!text.isEmpty()) {
						width = TextBox.measureText(text,
								Theme.font)
								+ 4;
						if (ImageLib.pageIcon != null && width < ImageLib.pageIcon.getWidth()
								+ 30) {
							width = ImageLib.pageIcon.getWidth() + 30;
						}
						// Width is the text width plus 4, at least the page icon plus 30, and at
						// most three quarters of the display.
						if (width > sw / 4 * 3) {
							width = sw / 4 * 3;
						}
						// Starts at the full height left between the bars, then shrinks to the
						// laid-out text when that is shorter. A multi-page text gets 16 more
						// pixels for the page indicator row.
						height = sh - TitledWindow.bottomBarHeight - 8
								- TitledWindow.buttonHeight - 16;
						textArea = new TextBox(width, height,
								"",
								0xFFFFFF);
						textArea
								.setRichText(text);
						int theight = textArea.getTotalHeight() + 4;
						if (theight < height) {
							height = theight;
							textArea.setHeight(height);
						}
						if (textArea.getPageCount() > 1) {
							height += 16;
						}
						left = (sw - width) / 2;
						top = (sh - height) / 2;
						// Centred on the display, but lifted when the bottom would reach within 8
						// pixels of the button bar.
						if (top + height > sh - 8
								- TitledWindow.buttonHeight) {
							top = sh - 8 - TitledWindow.buttonHeight
									- height;
						}
					}
				}
			}
			if (textArea != null) {
				int cx = g.getClipX();
				int cy = g.getClipY();
				int cw = g.getClipWidth();
				int ch = g.getClipHeight();
				int ox = g.getOriginX();
				int oy = g.getOriginY();
				g.translate(-ox, -oy);
				g.setClip(left + 1, top + 1, width - 1, height - 1);
				DialogFactory.drawImageRect(g,
						ImageLib.translucenceBImage, left, top, width, height);
				if (textArea.getPageCount() > 1) {
					g.setClip(left, top, width, height - 16);
				}
				g.setClip(0, 0, sw, sh);
				g.translate(left, top);
				textArea.draw(g);
				g.translate(-left, -top);
				g.setColor(0xA6ADC8);
				g.drawRectPadded(left, top, width, height, 5, 5);
				if (textArea.getPageCount() > 1) {
					String pageinfo = "(" + textArea.getCurrentPage() + "/"
							+ textArea.getPageCount() + ")";
					TextLayout fm = Theme
							.getInstance().getColor(0);
					int lw = fm.getStringWidth(pageinfo);
					int w = ImageLib.pageIcon != null ? ImageLib.pageIcon.getWidth() : 0;
					// Icon and "(page/count)" label are centred as one unit. For example, a width
					// of 100, a label of 30 and an icon of 10 give startx = left + 30.
					int startx = left + (width - lw - w >> 1);
					int starty = top + height - 14;
					if (ImageLib.pageIcon != null) {
						g.drawImageAligned(ImageLib.pageIcon, startx, starty,
								20);
					}
					fm.drawAligned(g, pageinfo, startx + w, starty + 2,
							lw, 16, 20);
				}
				// The caller's clip and origin are restored so later painting is unaffected.
				g.setClip(cx, cy, cw, ch);
				g.translate(ox, oy);
			}
		}
	}

	public boolean contains(int x, int y) {
		// Strict comparisons, so points on the box border count as outside.
		return x > left && x < left + width && y > top && y < top + height;
	}

	public void reset() {
		lines = null;
		textArea = null;
		target = null;
	}

	public boolean isVisible() {
		// True in state 1 whenever a target is set, even before any entry exists in infoCache.
		return lines != null || target != null;
	}

	public boolean hasScrollableText() {
		return state == 1 && target != null && textArea != null
				&& textArea.getPageCount() > 1;
	}
}
