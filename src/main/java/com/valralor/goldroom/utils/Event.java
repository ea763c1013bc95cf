package com.valralor.goldroom.utils;

/**
 * EventBus 事件
 */
public class Event {

	/**
	 * 接口返回: url 为请求的 MyAPI 常量, response 为返回的 json
	 */
	public static class Message {
		public String url;
		public String response;

		public Message(String url, String response) {
			this.url = url;
			this.response = response;
		}
	}
}
