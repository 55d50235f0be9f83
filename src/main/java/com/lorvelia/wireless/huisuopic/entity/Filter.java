/*
 * One picture category read from JSON: an id kept as a public string and a name, both exposed to
 * Gson under the same keys.
 */
package com.lorvelia.wireless.huisuopic.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图库分类
 */
public class Filter {
	@Expose
	@SerializedName(value = "id")
	public String id;

	@Expose
	@SerializedName(value = "name")
	private String name;

	public String getName() {
		return name;
	}
}
