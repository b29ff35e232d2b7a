package com.pelvalin.gevdic.models;

/**
 * One row of the left menu.
 */
public class Topic {

	private String nameSigned;

	public String getNameSigned() {
		return nameSigned;
	}

	public void setNameSigned(String nameSigned) {
		this.nameSigned = nameSigned;
	}
}
