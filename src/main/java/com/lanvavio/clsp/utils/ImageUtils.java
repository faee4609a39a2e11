/*
 * Shrinks a bitmap before upload in two passes. comp encodes it as full-quality JPEG, reads only
 * the encoded image's bounds to pick a whole-number sample factor, and decodes it again at the
 * smaller size. It then passes the result to compressImage, which lowers JPEG quality in steps of
 * 10 until the encoding is small enough or quality reaches 10, and decodes that encoding into the
 * returned bitmap.
 */
package com.lanvavio.clsp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtils {

	/**
	 * 上传前压缩：先按比例缩到不超过 480x800，再降低质量到 100KB 以内
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The JPEG bytes in baos are decoded twice below: once for the bounds only, once for the
		// sampled bitmap.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// Example: 2000x1000 landscape gives be = (int)(2000/480) = 4; 1080x1920 portrait gives
		// (int)(1920/800) = 2. A square image matches neither branch, so be stays 1 at any size.
		if (w > h && w > ww) {
			be = (int) (w / ww);
		} else if (w < h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, opts);
		return compressImage(bitmap);
	}

	// 质量压缩到 100KB 以内
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division keeps the loop going while the size is 101 KB or more, so an encoding
		// just under 101 KB already stops it. The quality steps are 100, 90, and so on down to 10,
		// and at 10 the loop stops whatever the size.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}
}
