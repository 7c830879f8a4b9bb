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

	

}
