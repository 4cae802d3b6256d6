/* Stand-in for the app's QR helper com.zxing.BitmapUtil: encodes with ZXing core (com.google.zxing) and writes a PNG file. */
package com.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {
	private static final int SIZE = 400;

	/**
	 * Writes content as a QR code PNG (with the app icon in the centre when withLogo) into the app's
	 * files dir and returns its path, or "" when that fails.
	 */
	public static String createQRImage(Context context, String content, boolean withLogo) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// the logo hides the middle, so keep the most error correction then
			hints.put(EncodeHintType.ERROR_CORRECTION, withLogo ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
			if (withLogo) {
				Drawable logo = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
				int side = SIZE / 5;
				logo.setBounds((SIZE - side) / 2, (SIZE - side) / 2, (SIZE + side) / 2, (SIZE + side) / 2);
				logo.draw(new Canvas(bitmap));
			}
			File file = new File(context.getFilesDir(), "qrcode_" + Integer.toHexString(content.hashCode())
					+ (withLogo ? "_logo" : "") + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
