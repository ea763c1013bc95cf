/*
 * Profile response: the inherited code and message plus one data object with the member's picture,
 * names, sex, area, signature, album pictures and the friend and visibility flags, all filled by
 * JSON parsing.
 */
package com.valralor.goldroom.ReponseBean;

import java.util.List;

/**
 * 个人信息返回
 */
public class MemberInformation extends AllResponseBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * Fields have only getters, so values come solely from parsing; a key missing from the JSON
	 * leaves its field null.
	 */
	public static class DataBean {
		private String pic;
		private String nickname;
		private String sex;
		private String area;
		private String autograph;
		private String notename;   // 备注名
		private String isfriend;   // "1" 好友
		private String notseeme;   // "1" 不让他看我的朋友圈
		private String notseehe;   // "1" 不看他的朋友圈
		private List<String> pics; // 相册

		public String getPic() {
			return pic;
		}

		public String getNickname() {
			return nickname;
		}

		public String getSex() {
			return sex;
		}

		public String getArea() {
			return area;
		}

		public String getAutograph() {
			return autograph;
		}

		public String getNotename() {
			return notename;
		}

		public String getIsfriend() {
			return isfriend;
		}

		public String getNotseeme() {
			return notseeme;
		}

		public String getNotseehe() {
			return notseehe;
		}

		public List<String> getPics() {
			return pics;
		}
	}
}
