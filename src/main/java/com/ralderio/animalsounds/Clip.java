/*
 * Holds the title, image resource id and raw sound resource id of one soundboard entry, all fixed
 * at construction.
 */
package com.ralderio.animalsounds;

public class Clip {
	private String m_title;
	private int m_image;
	private int m_resourceId;

	public Clip(String title, int image, int sample) {
		m_title = title;
		m_image = image;
		m_resourceId = sample;
	}

	public int getResourceId() {
		return m_resourceId;
	}

	public String getTitle() {
		return m_title;
	}
	public int getImage() {
		return m_image;
	}
}
