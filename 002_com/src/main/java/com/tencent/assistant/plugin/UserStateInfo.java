/*
 * Value holder for a user state change: an int change type set at construction and an optional
 * UserLoginInfo. PluginIPCClient fills it from login-state responses, and
 * PluginHelper.userStateChangeCallback passes it to UserStateDispatcher.
 */
package com.tencent.assistant.plugin;

public class UserStateInfo {

	private int stateChangeType;
	/**
	 * Null unless login details are attached, e.g. when the login-state response carried no login
	 * sub-struct.
	 */
	private UserLoginInfo userLoginInfo;

	
	public UserStateInfo(int stateChangeType) {
		super();
		this.stateChangeType = stateChangeType;
	}

	public int getStateChangeType() {
		return stateChangeType;
	}

	public void setStateChangeType(int stateChangeType) {
		this.stateChangeType = stateChangeType;
	}

	public UserLoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}

	public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
		this.userLoginInfo = userLoginInfo;
	}

	@Override
	public String toString() {
		return "UserStateInfo{stateChangeType=" + stateChangeType
				+ ", userLoginInfo=" + userLoginInfo + "}";
	}

}
