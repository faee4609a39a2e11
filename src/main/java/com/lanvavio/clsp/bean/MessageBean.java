/*
 * Holds one user message with its id, title, content, formatted time and read flag. The time is
 * stored only in display form: setTime takes epoch milliseconds and keeps the text that
 * AnalyzeJson.convertTime returns, so the raw number is not kept.
 */
package com.lanvavio.clsp.bean;

import com.lanvavio.clsp.cmd.AnalyzeJson;

/**
 * 消息
 */
public class MessageBean {
	private String id;
	private String title;
	private String content;
	private String time;
	private boolean isRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Milliseconds, formatted like AnalyzeJson.convertTime ("yyyy-MM-dd HH:mm").
	 */
	public void setTime(long time) {
		this.time = AnalyzeJson.convertTime(time);
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
