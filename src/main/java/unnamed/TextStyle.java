/*
 * Bundles a Paint with a typeface and a text size chosen from the device, and measures text with
 * that Paint. One shared default instance is built when the class loads, and fromStyle makes fresh
 * ones for normal, bold or italic.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

public class TextStyle {

	/**
	 * Built during class loading, so GameScreenHost.instance must exist before TextStyle is first
	 * used.
	 */
	private static final TextStyle DEFAULT = new TextStyle(null, 20);

	public Paint paint = new Paint();
	private int textSize;

	private int ascent;
	private int descent;
	private int lineHeight;

	private Typeface typeface = Typeface.DEFAULT;

	public TextStyle(Typeface typeface, int size) {
		if (typeface != null)
			this.typeface = typeface;
		// Size is 26 when the model name contains "lepad" or the host is at least 1024 wide, else
		// 16, giving line heights of 30 or 20.
		if (Build.MODEL.indexOf("lepad") >= 0 || GameScreenHost.instance.getWidth() >= 1024)
			textSize = 26;
		else
			textSize = 16;
		lineHeight = textSize + 2 + 2;
		
		this.paint.setTypeface(getTypeface());
		this.paint.setTextSize(getTextSize());
		this.paint.setTextAlign(Paint.Align.LEFT);
	}

	public static TextStyle fromStyle(int fn, int style, int size) {

		TextStyle returned = DEFAULT;

		// Styles other than 0, 1 and 2 return the shared default instance rather than a new one.
		switch (style) {
		case 0:
			returned = new TextStyle(Typeface.defaultFromStyle(Typeface.NORMAL), 20);
			break;
		case 1:
			returned = new TextStyle(Typeface.defaultFromStyle(Typeface.BOLD), 20);
			break;
		case 2:
			returned = new TextStyle(Typeface.defaultFromStyle(Typeface.ITALIC), 20);
			break;
		}
		
		return returned;
	}

	public static TextStyle getDefault() {
		return DEFAULT;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public int measureChar(char parame) {
		int medida = (int)this.paint.measureText(String.valueOf(parame));
		return medida;
	}

	public int measureWidth(String parame) {
		int medida = (int)this.paint.measureText(parame);
		return medida;
	}

	public int measureChars(char[] parame, int parame2, int parame3) {
		return (int)this.paint.measureText(parame, parame2, parame3);
	}

	public Typeface getTypeface() {
		return this.typeface;
	}

	public int getTextSize() {
		return this.textSize;
	}

	public int getAscent() {
		return this.ascent;
	}

	public int getDescent() {
		return this.descent;
	}
	
}
