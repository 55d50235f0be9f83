/*
 * Adds a picture's pixel width and height to Pic, each exposed to Gson under its own name and left
 * at 0 when the JSON lacks it; the serialVersionUID lets ImageDetailFragment pass it through a
 * Bundle with putSerializable.
 */
package com.lorvelia.wireless.huisuo.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 效果图
 */
public class Xiaoguotu extends Pic {
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName(value = "width")
	private int width;

	@Expose
	@SerializedName(value = "height")
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
