/*
 * Receives the outcome of a request: a parsed JSON object on success, or the exception, each
 * paired with the request type.
 */
package com.lorvelia.wireless.huisuopic.api;

import org.json.JSONObject;

public interface To8toResponseListener {
	public void onComplete(JSONObject response,int requestType);
	public void onException(Exception e,int requestType);
}
