package com.pelvalin.gevdic.models;

/**
 * One row of the favourite table: the word id and the type that tells which word table it
 * points into.
 */
public class Favourite {

	private int id;
	private int idWord;
	private int type;

	public void setId(int id) {
		this.id = id;
	}

	public int getIdWord() {
		return idWord;
	}

	public void setIdWord(int idWord) {
		this.idWord = idWord;
	}

	public void setType(int type) {
		this.type = type;
	}
}
