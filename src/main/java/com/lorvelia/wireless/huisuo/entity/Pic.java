/*
 * Holds one picture record read from JSON. File name, like count and title carry @Expose and
 * @SerializedName keys, while mtitle is a plain field set through code.
 */
package com.lorvelia.wireless.huisuo.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pic implements Serializable{
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName(value = "filename")
	private String filename;

	@Expose
	@SerializedName(value = "likenum")
	private String likenum;

	@Expose
	@SerializedName(value = "title")	
	private String title;

	/**
	 * Has no JSON annotations, so it has no mapped key and gets its value only through setMtitle.
	 */
	private String mtitle;

	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getLikenum() {
		return likenum;
	}

	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}
}
