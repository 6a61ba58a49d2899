/*
 * Value object for one saved account. UserInfoList.toJson writes only its name, password and login
 * count, so phone is not part of that JSON.
 */
package cn.lm.sdk.entry;

/**
 * 本地文件保存的账号
 */
public class UserInfo {
	private String userName;
	private String userPassword;
	private String phone;
	/**
	 * Defaults to 0 until setLoginTimes is called; toJson writes it as a number.
	 */
	private long loginTimes;

	public UserInfo(String userName, String userPassword) {
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getLoginTimes() {
		return loginTimes;
	}

	public void setLoginTimes(long loginTimes) {
		this.loginTimes = loginTimes;
	}
}
