/*
 * Register and login response: on success the data object carries the member id, nickname, picture
 * and identity, readable only through getters.
 */
package com.valralor.goldroom.ReponseBean;

/**
 * 注册 / 登录返回
 */
public class RegisterBean extends AllResponseBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String nickname;
		private String pic;
		private String identity;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getPic() {
			return pic;
		}

		public String getIdentity() {
			return identity;
		}
	}
}
