/*
 * Callback that receives a request's action code and its Response once the request finishes.
 */
package com.veldanix.gsyfjz.framework.asyncquery;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface HttpDataListener {

	void onResult(int action, Response response);
}
