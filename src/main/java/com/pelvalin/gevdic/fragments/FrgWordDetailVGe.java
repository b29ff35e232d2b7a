/*
 * Shows one dictionary entry, passed in the fragment's arguments as a Word, as styled text, and
 * lets the user add it to or remove it from favourites. onCreateView reads the Word and renders
 * it. onCreateOptionsMenu disables the favourite item and starts a background check; its result
 * enables the item, picks the star icon and sets isFavourite. A menu click then starts an insert
 * or a delete task, chosen by isFavourite, and each task updates the icon and flag on the UI
 * thread.
 */
package com.pelvalin.gevdic.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelvalin.gevdic.Constant;
import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;
import com.pelvalin.gevdict.sqlite.DatabaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FrgWordDetailVGe extends SherlockFragment{

	private LinearLayout layoutAdview;
	private AdView adview;
	private MenuItem item_favourite;
	private TextView tvWordDetail;
	private Word word;
	/**
	 * Null until the favourite check finishes; the favourite item stays disabled until then, so
	 * clicks only read it once it is set.
	 */
	private Boolean isFavourite;
	private AsyntaskCheckWordIsFavouriteOrNot asyntaskCheckWordIsFavouriteOrNot;
	private AsyntaskDeleteWordFromFavourite asyntaskDeleteWordFromFavourite;
	private AsyntaskInsertWordIntoFavourite asyntaskInsertWordIntoFavourite;
	/**
	 * Reassigned by each database helper method below, which opens a fresh DatabaseHelper and
	 * closes it before returning.
	 */
	private DatabaseHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		((MainActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frg_word_detail, container,
				false);

		// initialise
		iniView(rootView);

		// Needs the arguments bundle to hold a Word under Constant.DATA_BUNDLE_SERIALIZABLE,
		// otherwise this throws.
		showContentOfWord();
		
		setHasOptionsMenu(true);

		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.fragment_worddetail, menu);
		
		item_favourite = menu.findItem(R.id.item_favourite);
		
		// The item is disabled before the check starts, so the user cannot toggle a favourite
		// whose state is still unknown.
		hideItem_favourite();
		
		try {
			Word favWord = (Word) getArguments().getSerializable(Constant.DATA_BUNDLE_SERIALIZABLE);
			asyntaskCheckWordIsFavouriteOrNot = new AsyntaskCheckWordIsFavouriteOrNot();
			asyntaskCheckWordIsFavouriteOrNot.execute(favWord);
		} catch (Exception e) {
		}		
		
		super.onCreateOptionsMenu(menu, inflater);
	}	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_favourite:
			// false means the word is not stored yet, so a click inserts it; true means it is
			// stored, so a click deletes it.
			if (isFavourite == false) {
				asyntaskInsertWordIntoFavourite = new AsyntaskInsertWordIntoFavourite();
				asyntaskInsertWordIntoFavourite.execute(word);				
			}else {
				asyntaskDeleteWordFromFavourite = new AsyntaskDeleteWordFromFavourite();
				asyntaskDeleteWordFromFavourite.execute(word);
			}
			break;

		default:
			break;
		}		
		return super.onOptionsItemSelected(item);
	}	

	public void onDestroy() {
		// Destroy ad view when the fragment is destroyed
		if (adview != null)
			adview.destroy();
		
		// cancel(true) also interrupts a task already running; a cancelled task does not run
		// onPostExecute, so the menu item is not touched after destruction.
		if (asyntaskCheckWordIsFavouriteOrNot != null) {
			asyntaskCheckWordIsFavouriteOrNot.cancel(true);			
		}
		
		if (asyntaskDeleteWordFromFavourite != null) {
			asyntaskDeleteWordFromFavourite.cancel(true);
		}
		if (asyntaskInsertWordIntoFavourite != null) {
			asyntaskInsertWordIntoFavourite.cancel(true);
		}
		
		
		
		super.onDestroy();
	}

	private void iniView(View v) {

		((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getActivity().getResources().getString(
						R.string.tab_word_detail));

		tvWordDetail = (TextView) v.findViewById(R.id.tvWordDetail);

		// initialise the ad
		layoutAdview = (LinearLayout) v.findViewById(R.id.layoutAdview);
		adview = (AdView) v.findViewById(R.id.adView);
		// adlistener is a field initialised when the fragment is constructed, so it already exists
		// here.
		adview.setAdListener(adlistener);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);

	}

	private void showContentOfWord() {
		word = (Word) getArguments().getSerializable(Constant.DATA_BUNDLE_SERIALIZABLE);
		String wordDetail = "\n" + word.getMeaning();
		// Some stored meanings are kept reversed; a checksum of the unsigned word tells which
		if (isCodeDivisibleBy4(word.getWordUnsigned())) {	
			// Reversal happens before the marker replacements below, so markers are read from the
			// restored text.
			wordDetail = reverse(wordDetail);
		}
		// The order matters: the literal backslash-n-dash sequence must become a bullet line
		// before the plain backslash-n removal, or its bullet would be lost. '+' becomes ':' here,
		// and doiMau uses that colon to end the blue label spans.
		wordDetail = wordDetail.replace("@", "")
				.replace("*", "\n\n  \u274f")
				.replace("\\n-", "\n      \u25cf  ")
				.replace("=", "\n          \u25aa  ")
				.replace("\\n", "").replace("+", ":").replace("#", "\n#").trim();
		wordDetail = wordDetail + "\n" + "\n";
		doiMau(wordDetail);
	}

	private void doiMau(String inputString) {

		try {

			Spannable wordtoSpan = new SpannableString(inputString);
			int i = -1;
			// The first lengthOfWord+2 characters get 1.5x size and the first lengthOfWord+1 get
			// bold. If the text is shorter than that, setSpan throws and the catch shows unstyled
			// text.
			int lengthOfWord = word.getWord().length();
			wordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0,
					lengthOfWord + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0,
					lengthOfWord + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ArrayList<Integer> typeStart = new ArrayList<Integer>();
			ArrayList<Integer> typeEnd = new ArrayList<Integer>();

			// Collects every start index of this marker string; each red span runs from a marker
			// to the next newline.
			while ((i = inputString.indexOf("\uFFFD??", i + 1)) != -1) {
				typeStart.add(i);
			}
			for (Integer idx : typeStart) {
				// indexOf returns -1 when no newline follows. setSpan then throws, and the whole
				// text falls back to plain.
				typeEnd.add(inputString.indexOf("\n", idx));
			}

			if (typeStart.size() > 0 && typeEnd.size() > 0) {
				for (int k = 0; k < typeEnd.size(); k++) {
					wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED),
							typeStart.get(k), typeEnd.get(k),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			ArrayList<Integer> indexOfstart = new ArrayList<Integer>();
			ArrayList<Integer> indexOfend = new ArrayList<Integer>();
			i = -1;

			while ((i = inputString.indexOf("\u25aa", i + 1)) != -1) {
				indexOfstart.add(i);
			}

			for (Integer idx : indexOfstart) {
				indexOfend.add(inputString.indexOf(":", idx));
			}
			if (indexOfstart.size() > 0  && indexOfend.size() > 0) {
				for (int k = 0; k < indexOfstart.size(); k++) {
					wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE),
							indexOfstart.get(k), indexOfend.get(k),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The italic span ends one character further than the blue one, so it also
					// covers the colon itself.
					wordtoSpan.setSpan(new StyleSpan(Typeface.ITALIC),
							indexOfstart.get(k), indexOfend.get(k) + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			tvWordDetail.setText(wordtoSpan);
		} catch (Exception e) {
			// A failure at any point above drops all styling, and the text is shown as plain.
			tvWordDetail.setText(inputString);
		}
	}

	/**
	 * Only enables the item and clears its icon and title; the check task sets the star icon right
	 * after calling this.
	 */
	private void showItem_favourite() {
		item_favourite.setEnabled(true);
		item_favourite.setIcon(null);
		item_favourite.setTitle("");
	}

	private void hideItem_favourite() {
		item_favourite.setEnabled(false);
		item_favourite.setIcon(null);
		item_favourite.setTitle("Favourite");
	}

	private class AsyntaskCheckWordIsFavouriteOrNot extends AsyncTask<Word, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Word... params) {
			Boolean result;
			// Checked only once, before the database call; a cancel that arrives during the query
			// still lets the query finish.
			if (!isCancelled()) {
				Word w = params[0];
				result = checkWordIsFavouriteOrNot(w);
				
			}else {
				result = false;
			}
			
			return result;
		}
		

		@Override
		protected void onPostExecute(Boolean result) {
			// The task may finish after the fragment is detached, so the UI is touched only while
			// it is still added.
			if (isAdded()) {
				showItem_favourite();
				if (result) {
					item_favourite.setIcon(R.drawable.ic_star_enable);
					isFavourite = true;
				}else {
					item_favourite.setIcon(R.drawable.ic_star_disable);
					isFavourite = false;
				}
			}
			
			
			super.onPostExecute(result);
		}
	}
	
	private class AsyntaskInsertWordIntoFavourite extends AsyncTask<Word, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Word... params) {
			Boolean result;
			if (!isCancelled()) {
				Word word = params[0];
				result = insertWordToFavourite(word);
			}else {
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (isAdded()) {
				if (result) {
					Toast.makeText(getActivity(), "Insert completed!", Toast.LENGTH_SHORT).show();
					item_favourite.setIcon(R.drawable.ic_star_enable);
					isFavourite = true;
				}else {
					Toast.makeText(getActivity(), "Insert failed", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private class AsyntaskDeleteWordFromFavourite extends AsyncTask<Word, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Word... params) {
			Boolean result;
			if (!isCancelled()) {
				Word word = params[0];
				result = deleteWordFromFavourite(word);
			}else {
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (isAdded()) {
				if (result) {
					 item_favourite.setIcon(R.drawable.ic_star_disable);					
					Toast.makeText(getActivity(), "Remove complete!", Toast.LENGTH_SHORT).show();
					isFavourite = false;
				}else {
					Toast.makeText(getActivity(), "Remove failed!", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	
	
	private Boolean checkWordIsFavouriteOrNot(Word word){
		// Each helper runs on the AsyncTask's worker thread and opens and closes its own
		// DatabaseHelper, so no connection outlives a call.
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.checkFavouriteIsExistOrNot(word);
		db.close();
		return result;
	}
	
	private Boolean insertWordToFavourite(Word w){
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.insertIntoFavourite(w);
		db.close();
		return result;
	}
	
	private Boolean deleteWordFromFavourite(Word w){
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.deleteWordFromFavourite(w);
		db.close();
		return result;
	}

	/**
	 * Listens to the ad's events
	 */
	AdListener adlistener = new AdListener() {

		@Override
		public void onAdOpened() {

		}

		@Override
		public void onAdLoaded() {
			// The ad container is made visible only once an ad has loaded.
			layoutAdview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdLeftApplication() {

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {

		}

		@Override
		public void onAdClosed() {

		}
	};
	
	public String reverse(String s) 
	{
	   StringBuilder sb = new StringBuilder(s);
	   return sb.reverse().toString();	
	}
	
	/**
	 * Decides whether showContentOfWord reverses the stored meaning.
	 */
	private Boolean isCodeDivisibleBy4(String word){
		int number = convertStringToInt(word);
		
		return (number % 4 == 0) ? true : false;
	}
	
	/**
	 * Sums the char codes, then adds the sum again plus 7 plus the first char. Example: for "ab",
	 * the sum is 97+98=195, and the result is 195+(195+7+97)=494. Since 494 % 4 = 2, that meaning
	 * is not reversed.
	 */
	private int convertStringToInt(String s){
		int number = 0;
		char[] cs = s.toCharArray();
		for (Character c : cs) {
			number += c;
		}
		// An empty string throws StringIndexOutOfBoundsException at charAt(0), and long strings
		// can overflow int and wrap around.
		return number + (number + 7 + s.charAt(0));
	}	
	
	

}
