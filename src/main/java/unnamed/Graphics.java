/*
 * Wraps an Android Canvas with a drawing API of colours, anchored text and images, rectangles,
 * lines and clipping. Every text, shape and image call draws with the Paint of the current
 * TextStyle, so colour changes and the fill or stroke style set by shape calls persist on that
 * Paint. A new Graphics starts with the shared default style, so such changes reach every Graphics
 * still using it. setCanvas must run before any drawing; it, translate and setClip keep the cached
 * clip rectangle that the getClip methods read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics {

	/** Anchor bits: centre on x, centre on y, left, right and top edges. */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;

	private Canvas canvas;
	private TextStyle textStyle;
	/**
	 * Running total of translate offsets, kept in step with the canvas translation.
	 */
	int originX;
	int originY;
	Matrix matrix = new Matrix();
	private Rect clipRect;

	public Graphics() {
		this.setTextStyle(TextStyle.getDefault());
	}

	/**
	 * HCENTER shifts left by half the measured width, RIGHT by the full width, otherwise 0;
	 * HCENTER wins when both are set. A 40-pixel string centred at x=100 starts at 80.
	 */
	private int alignOffsetX(int size, int margin) {
		if ((size & 1) != 0)
			return -margin / 2;
		if ((size & 8) != 0)
			return -margin;
		return 0;
	}

	/**
	 * Canvas text is drawn from its baseline, so anchor 0 or TOP moves y down by the default line
	 * height minus 3, which is 17 for line height 20; other anchors keep y.
	 */
	private int alignOffsetY(int size) {
		if (size == 0 || (size & 16) != 0)
			return TextStyle.getDefault().getLineHeight() - 2 - 1;
		return 0;
	}

	public TextStyle getTextStyle() {
		return this.textStyle;
	}

	public void drawChar(char value, int baseX, int baseY, int size) {
		int x = baseX + this.alignOffsetX(size, TextStyle.getDefault().measureChar(value));
		int y = baseY + this.alignOffsetY(size);
		this.canvas.drawText(String.valueOf(value), x, y, this.textStyle.paint);
	}

	public void setColor(int value) {
		// Forces full opacity: 0xFF0000 becomes 0xFFFF0000.
		value |= 0xff000000;
		this.textStyle.paint.setColor(value);
	}

	public void translate(int deltaX, int deltaY) {
		if (deltaX == 0 && deltaY == 0)
			return;

		this.originX += deltaX;
		this.originY += deltaY;

		this.canvas.translate(deltaX, deltaY);
		// Clip bounds come back in the translated coordinates, so the cached rectangle is
		// refreshed.
		this.clipRect = this.canvas.getClipBounds();
	}

	public void setColorRgb(int red, int green, int blue) {
		red = red << 16;
		green = green << 8;
		final int alpha = 255 << 24;
		// Each component is taken to be 0..255; (255, 128, 0) gives 0xFFFF8000.
		int color = alpha + red + green + blue;

		this.textStyle.paint.setColor(color);
	}

	public void drawLine(int startX, int startY, int endX, int endY) {
		// Move the far end one pixel outward on each axis so the last point is drawn.
		if (startX > endX) {
			startX++;
		} else {
			endX++;
		}
		if (startY > endY) {
			startY++;
		} else {
			endY++;
		}
		this.canvas.drawLine(startX, startY, endX, endY, this.textStyle.paint);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.textStyle.paint.setStyle(Paint.Style.FILL);

		RectF rect = new RectF(x, y, x + width, y + height);
		this.canvas.drawRoundRect(rect, arcWidth, arcHeight, this.textStyle.paint);
	}

	public void setCanvas(Canvas st){
		this.canvas = st;
		this.clipRect = this.canvas.getClipBounds();
	}
	
	public void drawString(String text, int x, int y, int anchor) {
		int posx = x + this.alignOffsetX(anchor, TextStyle.getDefault().measureWidth(text));
		int posy = y + this.alignOffsetY(anchor);
		this.canvas.drawText(text, posx, posy, this.textStyle.paint);
	}

	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
	}

	public void drawImage(Image image, int x, int y) {
		this.canvas.drawBitmap(image.getBitmap(), x, y, this.textStyle.paint);
	}

	public void drawImageAligned(Image image, int left, int top, int anchor) {
		int newLeft = left;
		// RIGHT takes precedence over HCENTER.
		if ((anchor & 8) != 0) {
			newLeft = left - image.getWidth();
		} else if ((anchor & 1) != 0) {
			newLeft -= image.getWidth() / 2;
		}
		// VCENTER centres vertically; bit 32 puts the bottom edge at top, so a 30-pixel image at
		// top 100 is drawn from 70.
		if ((anchor & 2) != 0) {
			top -= image.getHeight() / 2;
		} else if ((anchor & 32) != 0) {
			top -= image.getHeight();
		}
		this.drawImage(image, newLeft, top);
	}

	/**
	 * Positions the cached transformed bitmap at (left, top) with the same anchor bits as
	 * drawImageAligned, keeping half sizes as fractions.
	 */
	public void drawScaledImage(Image image, int x, int y, int width, int height, int transform, float left, float top, int anchor) {
		int w = image.getWidth();
		int h = image.getHeight();
		if ((anchor & 2) != 0) {
			top = (float)(top - h * 0.5f);
		} else if ((anchor & 32) != 0) {
			top = (float)(top - h);
		}
		if ((anchor & 8) != 0) {
			left = (float)(left - w);
		} else if ((anchor & 1) != 0) {
			left = (float)(left - w * 0.5f);
		}
		Bitmap trans = image.getTransformed(transform);
		this.canvas.drawBitmap(trans,  left, top, this.textStyle.paint);
	}

	public void drawChars(char[] str, int offset, int length, int posX, int posY, int align) {
		int offsX = posX + this.alignOffsetX(align, TextStyle.getDefault().measureChars(str, offset, length));
		int offsY = posY + this.alignOffsetY(align);
		this.canvas.drawText(String.valueOf(str, offset, length), offsX, offsY, this.textStyle.paint);
	}

	public int getClipHeight() {
		return this.clipRect.bottom - this.clipRect.top;
	}

	public void setStrokeStyle(int style) {
		this.textStyle.paint.setStyle(style == 0 ? Paint.Style.STROKE : Paint.Style.STROKE);
	}

	public void drawRect(int x, int y, int width, int height) {
		this.textStyle.paint.setStyle(Paint.Style.STROKE);
		this.canvas.drawRect(x, y, x + width, y + height, this.textStyle.paint);
	}

	public void drawRectPadded(int x, int y, int w, int h, int pad, int radius) {
		this.drawRect(x, y, w, h);
	}

	public int getClipWidth() {
		return this.clipRect.right - this.clipRect.left;
	}

	public void fillRect(int x, int y, int width, int height) {
		this.textStyle.paint.setStyle(Paint.Style.FILL);
		this.canvas.drawRect(x, y, x + width, y + height, this.textStyle.paint);
	}

	/**
	 * Draws the outline of a circle of radius r centred at (x, y).
	 * The remaining arguments are ignored.
	 */
	public void drawCircle(int x, int y, int r, int circle, int w, int h) {
		this.textStyle.paint.setStyle(Paint.Style.STROKE);
		this.canvas.drawCircle(x, y, r, this.textStyle.paint);

	}

	public int getClipX() {
		return this.clipRect.left;
	}

	public void setClip(int left, int top, int width, int height) {
		this.clipRect.left = left;
		this.clipRect.top = top;
		this.clipRect.right = left + width;
		this.clipRect.bottom = top + height;
		// Replaces the canvas clip rather than intersecting it, using the current translated
		// coordinates.
		this.canvas.clipRect(this.clipRect, Region.Op.REPLACE);
	}

	public int getClipY() {
		return this.clipRect.top;
	}

	public int getColor() {
		return this.textStyle.paint.getColor();
	}

	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}
}
