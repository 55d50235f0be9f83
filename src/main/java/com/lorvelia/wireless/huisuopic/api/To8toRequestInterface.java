/*
 * Contract for sending a request built from To8toParameters to a listener. The listener's
 * callbacks also take a requestType, so one listener can handle several requests.
 */
package com.lorvelia.wireless.huisuopic.api;

import android.content.Context;

/**
 * 处理请求的接口
 */

public interface To8toRequestInterface {
	String REQUESTBYGET = "get";
	String REQUESTBYPOST = "post";
	String REQUESTYPE = "requestype";
	public void dorequest(To8toParameters parma,To8toResponseListener listener,Context context,int requestType);
}
