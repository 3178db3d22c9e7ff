/*
 * Extends UserInfo2 with a time, an alias and a last-modified stamp; the copy constructor copies
 * the five base fields and keeps the defaults when given null.
 */
package com.zendezo.im;

public class ExtendedUserInfo extends UserInfo2 {
	private long time;
	private String alias;
	private long lastModified;

	public ExtendedUserInfo() {
		super();
	}

	public ExtendedUserInfo(UserInfo2 userInfo) {
		super();
		if (userInfo != null) {
			setAvatar(userInfo.getAvatar());
			setGroup(userInfo.isGroup());
			setName(userInfo.getName());
			setPeer(userInfo.getPeer());
			setRemark(userInfo.getRemark());
		}
	}

	public long getTime() {
		return time;
	}

	public String getAlias() {
		return alias;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * The Long is unboxed into the primitive field, so the argument must not be null.
	 */
	public void setTime(Long time) {
		this.time = time;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public long getLastModified() {
		return lastModified;
	}
}
