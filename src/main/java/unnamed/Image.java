/*
 * Wraps an Android Bitmap that is loaded from a URL, a byte range or an application resource, or
 * created blank, and hands it to Graphics for drawing. Each loader returns null instead of
 * throwing when the source cannot be opened or decoded. getTransformed serves flipped and rotated
 * copies, each made once and cached, and getGraphics gives a single reusable Graphics that draws
 * into the bitmap itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.microedition.midlet.MIDlet;

public class Image {
	Bitmap bitmap;
	/**
	 * Indexed by transform code 1..7; slot 0 stays empty because code 0 returns the original
	 * bitmap.
	 */
	Bitmap[] rotatedCache;
	Graphics graphics;

	private Image(Bitmap bmp) {
		this.bitmap = bmp;
	}

	public static Image createBlank(int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		return new Image(bmp);
	}

	public static Image fromUrl(String urlstr) {
		URL url = null;
		try {
			url = new URL(urlstr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// A malformed address ends here with null after its stack trace is printed.
		if (url == null)
			return null;

		Bitmap bmp = null;

		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bmp = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp == null ? null : new Image(bmp);
	}

	public static Image fromBytes(byte[] buf, int off, int cnd) {
		Bitmap bmp = BitmapFactory.decodeByteArray(buf, off, cnd);
		return bmp == null ? null : new Image(bmp);
	}

	public static Image fromResource(String filename) {
		Bitmap bmp = null;
		
		InputStream stream = null;
		try {
			stream = MIDlet.getInstance().openResource(null, filename);
			bmp = BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream whether or not decoding succeeded.
			if (stream != null) {

				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmp == null ? null : new Image(bmp);
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public Bitmap getTransformed(int transform) {
		Bitmap result;

		if (transform == 0) {
			/* No transform: the original bitmap */
			result = this.bitmap;
		} else {
			// We are going to create and cache each transformation
			if (this.rotatedCache == null)
				this.rotatedCache = new Bitmap[8];
		
			// transform must be 0..7; other values fall outside the eight-slot cache and throw.
			if (this.rotatedCache[transform] == null) {
				// Not yet?  We should -> create it -> store it
				int w = this.getWidth();
				int h = this.getHeight();
				Matrix matrix = new Matrix();
				
				switch (transform){
				case 1: // v flip
					matrix.setScale(-1, 1);
					matrix.postRotate(180, w * 0.5f, h * 0.5f);
					break;
				case 2: // h flip
					matrix.setScale(-1, 1);
					break;
				case 3: // rotate 180
					matrix.setRotate(180, w * 0.5f, h * 0.5f);
					break;
				case 4: // h flip, then rotate 270
					matrix.setScale(-1, 1);
					matrix.postRotate(270, w * 0.5f, h * 0.5f);
					break;
				case 5: // rotate 90
					matrix.setRotate(90, w * 0.5f, h * 0.5f);
					break;
				case 6: // rotate 270
					matrix.setRotate(270, w * 0.5f, h * 0.5f);
					break;
				case 7: // h flip, then rotate 90
					matrix.setScale(-1, 1);
					matrix.postRotate(90, w * 0.5f, h * 0.5f);
					break;
				}
				
				// Filtering is off, so pixels are copied without smoothing.
				this.rotatedCache[transform] = Bitmap.createBitmap(this.bitmap, 0, 0, w, h, matrix, false);
			}
			result = this.rotatedCache[transform];
		}
		return result;
	}
	
	public int getWidth() {
		return this.bitmap.getWidth();
	}

	public int getHeight() {
		return this.bitmap.getHeight();
	}

	/**
	 * Canvas needs a mutable bitmap, such as the one createBlank makes; the first call fixes the
	 * canvas, and later calls return the same Graphics.
	 */
	public Graphics getGraphics() {
		if (this.graphics == null) {
			this.graphics = new Graphics();
			Canvas canvas = new Canvas(this.bitmap);
			canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
			canvas.save(2);
			this.graphics.setCanvas(canvas);
		}
		return this.graphics;
	}

}
