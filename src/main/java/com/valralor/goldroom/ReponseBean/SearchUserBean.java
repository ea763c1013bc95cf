package com.valralor.goldroom.ReponseBean;

import java.util.List;

/**
 * 搜索用户返回
 */
public class SearchUserBean {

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
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private String id;
			private String nickname;
			private String pic;

			public String getId() {
				return id;
			}

			public String getNickname() {
				return nickname;
			}

			public String getPic() {
				return pic;
			}
		}
	}
}
