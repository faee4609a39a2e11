/*
 * Serializable holder for one service label: its name, identifier and image path, with plain
 * accessors and no further logic.
 */
package com.lanvavio.clsp.bean;

import java.io.Serializable;

public class ServiceLabel implements Serializable{
	private String labelName;
	private String labelID;
	private String labelImage;
	
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public String getLabelID() {
		return labelID;
	}
	public void setLabelID(String labelID) {
		this.labelID = labelID;
	}
	public String getLabelImage() {
		return labelImage;
	}
	public void setLabelImage(String labelImage) {
		this.labelImage = labelImage;
	}

}
