/*
 * Holds one insurer the user can pick: id, name, logo path, the two discount figures as text, and
 * a recommend flag. The flag is a plain boolean, so a bean whose setRecommend is never called
 * reads as not recommended.
 */
package com.lanvavio.clsp.bean;

/**
 * 可选车险公司。numberShang/numberJiao: 商业险/交强险折扣。
 */
public class SelectSafeBean {
	private String id;
	private String name;
	private String imagePath;
	private String numberShang;
	private String numberJiao;
	private boolean recommend;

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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getNumberShang() {
		return numberShang;
	}

	public void setNumberShang(String numberShang) {
		this.numberShang = numberShang;
	}

	public String getNumberJiao() {
		return numberJiao;
	}

	public void setNumberJiao(String numberJiao) {
		this.numberJiao = numberJiao;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
}
