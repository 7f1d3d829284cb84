/*
 * Turns a text into a square barcode image. The constructor fixes the text, a ZXing BarcodeFormat
 * name and the side length, and encodeAsBitmap encodes the text as UTF-8 into a bit matrix and
 * paints each set cell black and every other pixel white.
 */
package com.elrolix.kscb_smartbook;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/** Draws the given text as a barcode bitmap (the receive tab of MobileToMobile shows its QR code). */
public class QRCodeEncoder {
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	/**
	 * Only data, format and dimension are kept; bundle and type are ignored. valueOf throws
	 * IllegalArgumentException for a name that is not a BarcodeFormat constant.
	 */
	public QRCodeEncoder(String data, Object bundle, String type, String format, int dimension) {
		this.contents = data;
		this.format = BarcodeFormat.valueOf(format);
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix result;
		try {
			result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		} catch (IllegalArgumentException e) {
			// no contents (the account is not loaded yet): reported as the caller's WriterException
			throw new WriterException(e);
		}
		// The size is read back from the matrix rather than taken from dimension, so the pixel
		// array always matches what the writer produced.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 200, the cell at x 3, y 2 lands in pixels[403].
				pixels[y * width + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
