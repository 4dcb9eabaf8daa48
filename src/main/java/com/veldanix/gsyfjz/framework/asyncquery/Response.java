/*
 * Immutable pair of an outcome code and the parsed object that HttpManager passes to its listener.
 */
package com.veldanix.gsyfjz.framework.asyncquery;

/**
 * 网络请求结果：结果码和解析后的对象
 */
public class Response {

	public enum ResponseCode {
		/** 请求成功，obj为handleData的结果 **/
		Succeed,
		/** 网络不可用 **/
		NetworkUnavailable,
		/** HTTP状态错误或读取、解密失败，obj为null **/
		Failed,
	}

	private ResponseCode responseCode;
	/**
	 * Set only for Succeed, and even then it is whatever handleData returned, which may itself be
	 * null.
	 */
	private Object obj;

	public Response(ResponseCode responseCode, Object obj) {
		this.responseCode = responseCode;
		this.obj = obj;
	}

	public ResponseCode getResponseCode() {
		return responseCode;
	}

	public Object getObj() {
		return obj;
	}
}
