/*
 * Response listing members hidden from moments: data wraps a list of entries, each with member id,
 * nickname and picture.
 */
package com.valralor.goldroom.ReponseBean;

import java.util.List;

/**
 * 朋友圈不可见列表返回
 */
public class notseeBean extends AllResponseBean {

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
			private String memberid;
			private String nickname;
			private String pic;

			public String getMemberid() {
				return memberid;
			}

			/**
			 * Unlike the other beans, entries also have setters, so callers can change or build
			 * them after parsing.
			 */
			public void setMemberid(String memberid) {
				this.memberid = memberid;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}
		}
	}
}
