/*
 * Binds rows like the other word adapter, filling a cached ViewHolder with a word and a preview of
 * its meaning. Here code4 is computed on the word's unsigned form, and the preview has no word in
 * front. The star marker also gets an extra line break. The rest of the markup is replaced in the
 * same order, and the preview is cut to 60 characters.
 */
package com.pelvalin.gevdic.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;

import java.util.ArrayList;

public class AdaVGeWord extends BaseAdapter {
	private Context context;
	private ArrayList<Word> data;
	/**
	 * Static, so all instances share it; each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;

	public AdaVGeWord(Context a, ArrayList<Word> d, Resources resLocal) {
		context = a;
		data = d;
		res = resLocal;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class ViewHolder {
		public TextView tvWord;
		public TextView tvShortMeaning;
	}
	
	public void removeAll(){
		data.clear();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_word, parent, false);

			// Creates a ViewHolder
			holder = new ViewHolder();

			holder.tvWord = (TextView) vi.findViewById(R.id.tvWord);
			holder.tvShortMeaning = (TextView) vi.findViewById(R.id.tvShortMeaning);

			/************ Set holder with LayoutInflater ************/
			vi.setTag(holder);

		} else
			holder = (ViewHolder) vi.getTag();

		if (position >= 0 && position < data.size()) {
			
			Word item = data.get(position);

			holder.tvWord.setText(item.getWord());
			String meaning = item.getMeaning();
			// The checksum is taken from getWordUnsigned, not from the word shown in tvWord.
			if (code4(item.getWordUnsigned()))
				meaning = reverse(meaning);

			meaning = meaning.replace("@", "");
			meaning = meaning.replace("*", "\n\n  \u274f");
			// This two-character sequence must be matched before the bare backslash-n is removed
			// below, or the dash would lose its marker.
			meaning = meaning.replace("\\n-", "\n      \u25cf  ");
			meaning = meaning.replace("=", "\n          \u25aa  ");
			meaning = meaning.replace("\\n", "");
			meaning = meaning.replace("+", ":");
			meaning = meaning.replace("#", "\n#");
			meaning = meaning.trim();

			try {
				// Shorter previews make substring throw, and the empty catch keeps them whole.
				meaning = meaning.substring(0, 60);
			} catch (Exception e) {
			}

			holder.tvShortMeaning.setText(meaning);
		}

		return vi;
	}
	
	public String reverse(String s) {
		StringBuilder sb = new StringBuilder(s);
		return sb.reverse().toString();
	}
	
	  private Boolean code4(String word){
			int number = convertStringToInt(word);
	    	return (number % 4 == 0) ? true : false;
	    }

		private int convertStringToInt(String s) {
			int number = 0;
			char[] array = s.toCharArray();
			for (Character ch : array) {
				number += ch;
			}
			// Twice the char sum plus 7 plus the first char, so an empty word throws at charAt(0);
			// for "ba", 195 + 202 + 98 = 495, and 495 % 4 is 3, so the meaning is not reversed.
			number = number + (number + 7) + s.charAt(0);
			return number;
		}
}
