/*
 * Holds invite and sharing text as four strings. Setters store values unchanged and getters return
 * them as stored, so null passes straight through to callers.
 */
package com.lanvavio.clsp.bean;

public class InviteBean {
	private String inviteCode;
	private String shareURL;
	private String shareMsg;
	private String msg;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getShareMsg() {
		return shareMsg;
	}

	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
