package com.valralor.goldroom.ReponseBean;

/**
 * 注册 / 登录返回
 */
public class RegisterBean {

	private String response_code;
	private String response_msg;
	private DataBean data;

	public String getResponse_code() {
		return response_code;
	}

	public String getResponse_msg() {
		return response_msg;
	}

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
