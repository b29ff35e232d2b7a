/*
 * Feeds a list view with Word rows, filling a cached ViewHolder's two text views with the word and
 * a short preview of its meaning. getView reverses the meaning when code4 holds for the word. It
 * then swaps markup characters for line breaks and bullet symbols, puts the word in front and cuts
 * the result to 60 characters.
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

public class AdaGeVWord extends BaseAdapter {

	private Context context;
	private ArrayList<Word> data;
	/**
	 * Static, so every instance shares it, and each constructor replaces it with one from its own
	 * context.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;

	public AdaGeVWord(Context a, ArrayList<Word> d, Resources resLocal) {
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
			
			// Check code 4
			if(code4(item.getWord())){
				meaning = reverse(meaning);
			}
			
			meaning = meaning.replace("@", "");
			meaning = meaning.replace("*", "\n  \u274f ");
			// The literal two-character sequence backslash-n followed by a dash becomes a bullet
			// line; it must run before the bare backslash-n removal two lines down, which would
			// otherwise strip the backslash-n and leave the dash.
			meaning = meaning.replace("\\n-", "\n      \u25cf  ");
			meaning = meaning.replace("=", "\n          \u25aa  ");
			meaning = meaning.replace("\\n", "");
			meaning = meaning.replace("+", ":");
			meaning = meaning.replace("#", "\n#");
			meaning = meaning.trim();
		
			meaning = " " + item.getWord() + meaning + "\n\n";
			try {
				// Previews under 60 characters make substring throw, and the empty catch keeps
				// them whole; for example, a 45-character result is shown in full.
				meaning = meaning.substring(0, 60);
			} catch (Exception e) {}
			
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
			// The result is twice the char sum plus 7 plus the first char; for "ab", the sum 195
			// gives 195 + 202 + 97 = 494, and 494 % 4 is 2, so the meaning is not reversed.
			number = number + (number + 7) + s.charAt(0);
			return number;
		}
}
