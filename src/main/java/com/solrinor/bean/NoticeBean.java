/*
 * A serializable system notice as sent: a title, abs, content, an optional url, a type and a date,
 * all held as strings and copied in and out without change.
 */
package com.solrinor.bean;

import java.io.Serializable;

/**
 * A system notice; ids joins the ids of all notices.
 */
public class NoticeBean implements Serializable {

	/**
	 * Fixed, so serialized notices still read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String abs;
	/**
	 * A string, not parsed or checked against any set of values here.
	 */
	private String type;
	private String id;
	/**
	 * The class keeps this string whole; nothing here splits it into separate ids.
	 */
	private String ids;
	private String content;
	private String title;
	private String url;
	/**
	 * Kept as received text, with no parsing.
	 */
	private String date;

	public String getAbs() {
		return abs;
	}

	public void setAbs(String abs) {
		this.abs = abs;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
