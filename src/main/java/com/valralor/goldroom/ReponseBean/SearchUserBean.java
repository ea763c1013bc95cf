/*
 * Search response nested as data, then list, then entries of id, nickname and picture;
 * AddContactActivity hands data.list to addlistAdapter when the code is "0000".
 */
package com.valralor.goldroom.ReponseBean;

import java.util.List;

/**
 * 搜索用户返回
 */
public class SearchUserBean extends AllResponseBean {

	private DataBean data;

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
