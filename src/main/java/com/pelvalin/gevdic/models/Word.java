package com.pelvalin.gevdic.models;

import java.io.Serializable;

/**
 * One dictionary entry. Type 1 is a row of gev, type 2 a row of vge. It travels to the detail
 * screens in a Bundle, so it is Serializable.
 */
public class Word implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String word;
	private String wordUnsigned;
	private String meaning;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordUnsigned() {
		return wordUnsigned;
	}

	public void setWordUnsigned(String wordUnsigned) {
		this.wordUnsigned = wordUnsigned;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
