/*
 * Holds display data for one chat peer, a user or a group. For group entries filled by
 * ContactCache and ProfileCallback, remark carries the team id.
 */
package com.zendezo.im;

public class UserInfo2 {
	private boolean group;
	private String peer;
	private String avatar;
	private String name = null;
	private String remark;

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isGroup() {
		return group;
	}

	/**
	 * Falls back to the peer id only when name is null; an empty name is returned as is.
	 */
	public String getDisplayName() {
		return name != null ? name : peer;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	@Override
	public String toString() {
		return "UserInfo [peer=" + peer + ", avatar=" + avatar +
				",  name=" + name + "]";
	}

}
