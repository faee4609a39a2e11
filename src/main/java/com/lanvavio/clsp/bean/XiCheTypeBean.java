/*
 * Holds one service type with its shop-service relation id, name, content and image path. content
 * has a setter but no getter, so only the id, name and image path can be read back.
 */
package com.lanvavio.clsp.bean;

/**
 * 服务类型(洗车、美容…)，id 为店铺服务关系id
 */
public class XiCheTypeBean {
	private String id;
	private String name;
	private String content;
	private String imagePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
