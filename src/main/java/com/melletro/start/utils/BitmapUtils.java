/*
 * Converts drawables to bitmaps, scales and pads them, decodes byte arrays at a reduced sample
 * size, and encodes drawables as PNG bytes. toBitmap feeds toPngBytes and falls back to
 * scaleDrawableToBitmap for drawables without a backing bitmap; bitmaps created here use
 * ARGB_4444.
 */
package com.melletro.start.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	public static Bitmap toBitmap(Drawable drawable) {
		// Other drawables are drawn at their own size, or at 1 px where they have none.
		if (drawable != null && !(drawable instanceof BitmapDrawable)) {
			return scaleDrawableToBitmap(drawable, Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1));
		}
		// A BitmapDrawable yields its own bitmap as it is, and null yields null.
		return (drawable != null && drawable instanceof BitmapDrawable) ?
				((BitmapDrawable) drawable).getBitmap() : null;
	}

	public static Bitmap scaleDrawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = null;
		// A null drawable, or a zero width or height, gives null.
		if (drawable != null && width != 0 && height != 0) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				// Scales without bilinear filtering.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			} else {
				drawable.setBounds(0, 0, width, height);
				bitmap = Bitmap.createBitmap(
						width,
						height,
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		}
		return bitmap;
	}

	public static Bitmap addPadding(Bitmap bitmap, int paddingX, int paddingY) {
		Bitmap result = null;
		if (bitmap != null) {
			// Each side grows by twice its padding, and the source is drawn at the padding offset.
			// For example, a 48x48 bitmap with padding 8 and 4 becomes 64x56.
			result = Bitmap.createBitmap(
					bitmap.getWidth() + (2 * paddingX),
					bitmap.getHeight() + (2 * paddingY),
					Bitmap.Config.ARGB_4444);

			Canvas canvas = new Canvas(result);
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawBitmap(bitmap, paddingX, paddingY, null);
		}
		return result;
	}

	public static Drawable decodeSampledDrawable(byte[] bytes, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated. bytes must not be null.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDensity = DisplayMetrics.DENSITY_LOW;

		return new BitmapDrawable(null,
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
	                                         int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Picks the largest power of two that keeps both halved sides above the request. For a
		// 2000x1500 image and a 300x300 request, the halves are 1000x750. The loop goes 1, 2, 4
		// and stops because 187 is not above 300, so it returns 4 and the decode is 500x375.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static byte[] toPngBytes(Drawable drawable) {
		Bitmap bitmap = toBitmap(drawable);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// drawable must not be null, since toBitmap then returns null. PNG ignores the quality
		// value.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}
}
