/*
 * Client for the app's form endpoints: each public method passes its MyAPI constant and
 * alternating field names and values to post, which sends them on a new thread. Results come back
 * only through the default EventBus. A success is an Event.Message holding the same url string and
 * the raw body; any I/O error or non-200 status yields the plain string "网络请求失败". Each call runs
 * on its own thread, so replies can arrive in any order.
 */
package com.valralor.goldroom.utils;

import com.valralor.goldroom.domain.MyAPI;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求: 每个接口在子线程 POST 表单, 结果以 Event.Message(接口地址, json) 发到 EventBus,
 * 失败时发送字符串 "网络请求失败"
 */
public class ResponseModel {

	// 登录
	public static void login(String username, String password) {
		post(MyAPI.login, "username", username, "password", password);
	}

	// 注册
	public static void register(String username, String password, String identity, String code) {
		post(MyAPI.register, "username", username, "password", password, "identity", identity, "code", code);
	}

	// 找回密码
	public static void ForgetPassword(String username, String password) {
		post(MyAPI.findpassword, "username", username, "password", password);
	}

	// 资料完善
	public static void improveData(String id, String nickname, String sex, String area, String autograph) {
		post(MyAPI.improveData, "id", id, "nickname", nickname, "sex", sex, "area", area, "autograph", autograph);
	}

	// 搜索用户
	public static void searchuser(String id, String keyword) {
		post(MyAPI.searchuser, "id", id, "keyword", keyword);
	}

	// 获取个人信息
	public static void memberInfo(String id, String contactid) {
		post(MyAPI.memberInfo, "id", id, "contactid", contactid);
	}

	// 设置备注名
	public static void setNote(String id, String contactid, String note) {
		post(MyAPI.setNote, "id", id, "contactid", contactid, "note", note);
	}

	// 不让他看我的朋友圈 (status 1 不让看)
	public static void addfriendissee(String id, String contactid, String status) {
		post(MyAPI.addfriendissee, "id", id, "contactid", contactid, "status", status);
	}

	// 不看他的朋友圈 (status 1 不看)
	public static void isSeeHe(String id, String contactid, String status) {
		post(MyAPI.isSeeHe, "id", id, "contactid", contactid, "status", status);
	}

	// 不可见列表 type 1 不让他看我, 2 不看他
	public static void not_see(String id, String type) {
		post(MyAPI.not_see, "id", id, "type", type);
	}

	// 我的设置
	public static void myset(String id, String type, String value) {
		post(MyAPI.myset, "id", id, "type", type, "value", value);
	}

	// 意见反馈
	public static void feedback(String id, String content) {
		post(MyAPI.feedback, "id", id, "content", content);
	}

	// 评论
	public static void sendcomment(String artId, String id, String content, String pid) {
		post(MyAPI.sendcomment, "art_id", artId, "id", id, "content", content, "pid", pid);
	}

	// 清除位置信息
	public static void cleanXY(String id) {
		post(MyAPI.cleanXY, "id", id);
	}

	// 群简介
	public static void setSummary(String groupId, String summary) {
		post(MyAPI.setSummary, "groupid", groupId, "summary", summary);
	}

	/**
	 * 子线程 POST 表单 (键值交替), 回传时带上原接口常量
	 */
	private static void post(final String url, final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					StringBuilder form = new StringBuilder();
					// Items are read as key, value pairs; with an odd count the last key is
					// dropped because i + 1 must stay in range, e.g. ("id", "7", "note") sends
					// only id=7.
					for (int i = 0; i + 1 < params.length; i += 2) {
						if (form.length() > 0) {
							form.append('&');
						}
						// A null value is sent as an empty field instead of the text "null".
						String value = params[i + 1] == null ? "" : params[i + 1];
						// Keys and values are both URL-encoded as UTF-8, so a space becomes + and
						// each non-ASCII byte becomes %XX.
						form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
					}
					byte[] data = form.toString().getBytes("UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// The length comes from the encoded bytes, not the character count, because
					// non-ASCII characters take several bytes.
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					// A non-200 status becomes the same failure event as a network error, so
					// subscribers never see the status code.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
					in.close();
					// The url posted back is the same String object that was passed in, which lets
					// subscribers match replies with ==.
					EventBus.getDefault().post(new Event.Message(url, body.toString("UTF-8")));
				} catch (IOException e) {
					// The failure event carries no url, so a subscriber cannot tell which request
					// failed.
					EventBus.getDefault().post("网络请求失败");
				} finally {
					// The connection is released in finally on both success and failure.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
