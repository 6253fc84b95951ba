package com.jalrira.mobileEbook;

/**
 * One item of CustomOptionMenu or CustomContextMenu: a caption, an image and an id.
 */
public class CustomMenuItem {
	private String caption = "";
	private int imageResourceId = 0;
	private int id = 0;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
