/*
 * Holds the logged-in user's profile. getInstance lazily creates one shared object that
 * settingData fills after login. The public one-argument constructor instead makes a separate
 * object that carries only an icon path and leaves the shared instance untouched.
 */
package com.zj.foot_city.obj;

/**
 * 用户实体类
 */
public class UserObj {
	private static UserObj instance;

	private String userId;// 用户id

	private String isCommon;// 用户类型

	private String nickName;// 昵称

	private String phone;// 手机号

	private String userIcon;// 头像

	/**
	 * Nothing sets it, so it stays null.
	 */
	private String address;// 地址

	public static UserObj getInstance() {
		if (instance == null) {
			instance = new UserObj();
		}
		return instance;
	}

	private UserObj() {
		super();
	}

	/**
	 * @param userIcon 上传后头像的路径
	 */
	public UserObj(String userIcon) {
		super();
		this.userIcon = userIcon;
	}

	/**
	 * 登录后保存用户信息
	 */
	public void settingData(String userId, String isCommon, String nickName,
			String phone, String userIcon) {
		// Overwrites all five fields at once, so passing null for any one of them clears it.
		this.userId = userId;
		this.isCommon = isCommon;
		this.nickName = nickName;
		this.phone = phone;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getAddress() {
		return address;
	}
}
