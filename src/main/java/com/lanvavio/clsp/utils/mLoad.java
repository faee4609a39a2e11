/*
 * Shared image loader that fetches bitmaps synchronously through Universal Image Loader with a
 * single options set: one placeholder drawable for loading, empty URIs and failures, memory and
 * disk caching, and EXIF rotation.
 */
package com.lanvavio.clsp.utils;

import android.graphics.Bitmap;

import com.lanvavio.clsp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class mLoad {
	private static mLoad instance;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * RGB_565 uses two bytes per pixel and no alpha, so a 1000×1000 image takes 2,000,000 bytes
	 * instead of 4,000,000.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.imageloader)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.drawable.imageloader)
			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnFail(R.drawable.imageloader)
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true)
			// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.considerExifParams(true)
			// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(200))// 是否图片加载好后渐入的动画时间
			.build();// 构建完成
	public static mLoad getInstance() {
		if (instance == null) {
			instance = new mLoad();
		}
		return instance;
	}

	private mLoad() {

	}
	
	public Bitmap loadImage(String url) {
		// Prepends the image host to a relative path and blocks until the bitmap is loaded, so
		// call it off the main thread.
		Bitmap loadedImage = imageLoader.loadImageSync(
				"http://img.service.example/" + url, options);
		return loadedImage;

	}
	
	public Bitmap loadImageNormal(String url) {
		// Same as loadImage, but takes a full URL unchanged.
		Bitmap loadedImage = imageLoader.loadImageSync(
				url, options);
		return loadedImage;

	}

}
