/*
 * Plain holder of four strings; each starts null and is only read back as stored.
 */
package me.privilin.androidassist.pay.bean;

/**
 * 
 * 支付界面中的用户信息（用户名、密码、等级、海马币余额）
 * 
 */
public class UserInfo {

	private String username;
	/**
	 * The password is kept as plain text in memory.
	 */
	private String pwd;
	private String level;
	private String money;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLevel() {
		return level;
	}

	public String getMoney() {
		return money;
	}

}
