/*
 * Maps brand JSON objects into beans from two layouts. toBean reads id, name and first, and takes
 * head from the first character of first; toBean2 reads carBrandID and carBrandName, and takes
 * head from the first character of the name. Both read pid, first and icon, and build iconurl by
 * appending icon to a fixed base address.
 */
package com.lanvavio.clsp.bean;

import org.json.JSONObject;

public class BrandBean {
	int id;
	int pid;
	String name;
	String first;
	String iconurl;
	String head;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	@Override
	public String toString() {
		return "BrandBean [id=" + id + ", pid=" + pid + ", name=" + name
				+ ", first=" + first + ", iconurl=" + iconurl + ", head="
				+ head + "]";
	}

	public static BrandBean toBean(JSONObject obj) throws Exception {
		BrandBean bean = new BrandBean();
		bean.id = obj.optInt("id");
		bean.pid = obj.optInt("pid");
		bean.name = obj.optString("name");
		bean.first = obj.optString("first");
		// optString yields an empty string for a missing key, and substring(0, 1) on an empty
		// string throws StringIndexOutOfBoundsException, so a record without first fails here;
		// toBean2 behaves the same way for a missing name.
		bean.head = bean.first.substring(0, 1);
		bean.iconurl = "http://app.example/" + obj.optString("icon");
		return bean;
	}
	public static BrandBean toBean2(JSONObject obj) throws Exception {
		BrandBean bean = new BrandBean();
		bean.id = obj.optInt("carBrandID");
		bean.pid = obj.optInt("pid");
		bean.name = obj.optString("carBrandName");
		bean.first = obj.optString("first");
		bean.head = bean.name.substring(0, 1);
		bean.iconurl = "http://app.example/" + obj.optString("icon");
		return bean;
	}
}
