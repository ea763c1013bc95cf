/*
 * Shared base of the response beans: subclasses add a data field, and callers check the code
 * before reading data, showing the message otherwise.
 */
package com.valralor.goldroom.ReponseBean;

/**
 * 通用返回: response_code "0000" 为成功
 */
public class AllResponseBean {

	private String response_code;
	private String response_msg;

	public String getResponse_code() {
		return response_code;
	}

	public String getResponse_msg() {
		return response_msg;
	}
}
