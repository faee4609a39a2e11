/*
 * Holds one review of a business: reviewer name, avatar path, comment text, formatted time and a
 * rating. It has plain getters and setters and no range check on the rating.
 */
package com.lanvavio.clsp.bean;

/**
 * 商家评价。time is already formatted by AnalyzeJson.
 */
public class CommentBean {
	private String name;
	private String head;//头像
	private String comment;
	private String time;
	/**
	 * A float, so fractional scores such as 3.5 are kept.
	 */
	private float rating;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}
}
