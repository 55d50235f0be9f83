/*
 * Collects request parameters by name in a LinkedHashMap, so they keep insertion order; adding a
 * name again replaces its value but keeps its first position.
 */
package com.lorvelia.wireless.huisuopic.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class To8toParameters {
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
