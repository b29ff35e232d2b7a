package com.pelvalin.gevdic.models;

/**
 * One row of an index table: the inclusive id range of the words under a first letter. A fresh
 * one spans 0 to 0, which holds no word.
 */
public class DataIndex {

	private int id;
	private String letter;
	private int begin;
	private int end;

	public void setId(int id) {
		this.id = id;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
