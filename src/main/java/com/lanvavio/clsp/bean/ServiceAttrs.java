/*
 * Holds one name/value attribute pair of a service. setAttributeName rebuilds the stored name from
 * its argument each time, so repeated calls never stack colons. A null argument becomes "null：",
 * because string concatenation turns null into that text.
 */
package com.lanvavio.clsp.bean;

import java.io.Serializable;

/**
 * 服务属性。The product screen shows getAttributeName() + getAttributeValue(), so the name keeps a
 * trailing "："; setNullAttrName() gives the blank cell that pads an odd list. Serializable with
 * no serialVersionUID, because ServiceBean holds a list of these.
 */
public class ServiceAttrs implements Serializable {
	private String attributeName;
	private String attributeValue;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName + "：";
	}

	/**
	 * 空属性名(不带冒号)
	 */
	public void setNullAttrName() {
		this.attributeName = "";
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
