/*
 * Holds the site value for init in a single field.
 */
package com.calmevio.entity;

public class InitInfo {
	private String site;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
