/*
 * Holds one activity or news item, filled through setters. Only the title and link are read back,
 * plus the link type through isSelfLink.
 */
package com.lanvavio.clsp.bean;

/**
 * 活动资讯。日期在 AnalyzeJson 里已格式化成文字。
 */
public class ActionBean {
	private String ID;
	private String title;
	private String date;
	private String editDate;
	private String type;
	private String linkType;
	private String link;
	private String status;
	private String content;

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEditDate(String editDate) {
		this.editDate = editDate;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 链接类型为 "1" 时是本站链接
	 */
	public boolean isSelfLink() {
		// Putting the constant first means a null linkType gives false instead of throwing.
		return "1".equals(linkType);
	}
}
