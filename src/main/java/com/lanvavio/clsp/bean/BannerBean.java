/*
 * Holds one carousel entry: image path, target URL and title, with plain getters and setters and
 * no checks.
 */
package com.lanvavio.clsp.bean;

/**
 * 首页轮播图
 */
public class BannerBean {
	private String imagePath;
	private String url;
	private String title;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
