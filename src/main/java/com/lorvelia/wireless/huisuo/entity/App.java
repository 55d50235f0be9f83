/*
 * Holds one recommended app read from JSON by Gson. Every field carries @Expose and a matching
 * @SerializedName, so a Gson built with excludeFieldsWithoutExposeAnnotation fills all four. The
 * class offers only getters.
 */
package com.lorvelia.wireless.huisuo.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 推荐应用
 */
public class App {
	@Expose
	@SerializedName(value = "appname")
	private String appname;

	@Expose
	@SerializedName(value = "appdesc")
	private String appdesc;

	@Expose
	@SerializedName(value = "icon")
	private String icon;

	@Expose
	@SerializedName(value = "link")
	private String link;

	public String getAppname() {
		return appname;
	}

	public String getAppdesc() {
		return appdesc;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink() {
		return link;
	}
}
