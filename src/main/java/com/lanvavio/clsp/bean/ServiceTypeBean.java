/*
 * Holds one service category's id, name, introduction and image path. It has setters only, so
 * values put in here cannot be read back through this class.
 */
package com.lanvavio.clsp.bean;

/**
 * 服务分类
 */
public class ServiceTypeBean {
	private String id;
	private String name;
	private String introduce;
	private String imagePath;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
