package com.solrinor.photoView;

/**
 * 相册 用于显示
 * 
 */
public class PhotoAlbum{
	/**
	 * This is a plain holder with no checks. All fields start as null, or 0 for status.
	 */
	private String title;
	private String url;//地址
	private int status;
	private int count;
	private String coverPath;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	

	/** The album's date, which is its title. */
	public String getDate() {
		return title;
	}

	/** Nothing to do before showing: the album is complete once it is built. */
	public void prepare() {
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
}
