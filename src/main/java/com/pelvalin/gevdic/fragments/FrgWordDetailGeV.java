/*
 * Decodes a dictionary entry's markup symbols into bullets and line breaks, then colours and sizes
 * parts of the text with spans. The entry's favourite state is also kept in step with the
 * database. onCreateOptionsMenu disables the star and starts AsyntaskCheckWordIsFavouriteOrNot;
 * its result enables the star, picks the icon and sets isFavourite. Tapping the star starts an
 * insert or a delete task according to isFavourite, and each task flips the icon and flag only on
 * success. Every database call opens its own DatabaseHelper on a worker thread and closes it
 * straight after; onDestroy cancels the tasks and destroys the ad.
 */
package com.pelvalin.gevdic.fragments;

import android.graphics.Color;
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

/**
 * Shows one dictionary entry, passed in the arguments under DATA_BUNDLE_SERIALIZABLE, as styled
 * text. A menu star adds the entry to or removes it from favourites, and the star's state is looked
 * up in the background.
 */
public class FrgWordDetailGeV extends SherlockFragment {

	private TextView tvWordDetail ;
	private DatabaseHelper db ;
	private AsyntaskCheckWordIsFavouriteOrNot asyntaskCheckWordIsFavouriteOrNot ;
	private AsyntaskDeleteWordFromFavourite asyntaskDeleteWordFromFavourite ;
	private AsyntaskInsertWordIntoFavourite asyntaskInsertWordIntoFavourite ;
	
	/**
	 * Null until onCreateOptionsMenu runs; the tasks' onPostExecute methods write its icon.
	 */
	private MenuItem item_favourite ;
	private Word word ;
	/**
	 * Boxed and null until the check task finishes; the star stays disabled until then, so
	 * onOptionsItemSelected never unboxes it while null.
	 */
	private Boolean isFavourite ;
	
	private LinearLayout layoutAdview ;
	private AdView adview ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		((MainActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(
				R.layout.frg_word_detail, container,false);
		iniView(rootView);
		showContentOfWord();
		setHasOptionsMenu(true);	
		return rootView;  
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		// Clears any items already in the menu before inflating this fragment's own.
		menu.clear();
		inflater.inflate(R.menu.fragment_worddetail, menu);
		item_favourite = menu.findItem(R.id.item_favourite);
		// The star is disabled until the favourite check returns.
		hideItem_favourite();	
		
		try {
			// Any failure reading the arguments or starting the task is swallowed, which leaves
			// the star disabled.
			Word w = (Word) getArguments().getSerializable(Constant.DATA_BUNDLE_SERIALIZABLE);
			asyntaskCheckWordIsFavouriteOrNot = new AsyntaskCheckWordIsFavouriteOrNot();
			asyntaskCheckWordIsFavouriteOrNot.execute(w);
		} catch (Exception e) {
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		case R.id.item_favourite :
			// Unboxes isFavourite; reachable only after the check task has set it and enabled the
			// item.
			if(!isFavourite)
			{
				asyntaskInsertWordIntoFavourite = new AsyntaskInsertWordIntoFavourite();			
				asyntaskInsertWordIntoFavourite.execute(word);
			}
			else
			{
				asyntaskDeleteWordFromFavourite = new AsyntaskDeleteWordFromFavourite();
				asyntaskDeleteWordFromFavourite.execute(word);
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		if(adview != null)
			adview.destroy();
		// Cancelled tasks get onCancelled instead of onPostExecute, so they leave the menu item
		// alone afterwards.
		if(asyntaskCheckWordIsFavouriteOrNot != null)
			asyntaskCheckWordIsFavouriteOrNot.cancel(true);
		if(asyntaskDeleteWordFromFavourite != null)
			asyntaskDeleteWordFromFavourite.cancel(true);
		if(asyntaskInsertWordIntoFavourite != null)
			asyntaskInsertWordIntoFavourite.cancel(true);
		super.onDestroy();
	}
	
	//ham de khoi tao
	 private void iniView(View v) {
		((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
	     ((MainActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.tab_word_detail));
		 tvWordDetail = (TextView) v.findViewById(R.id.tvWordDetail);
		 layoutAdview = (LinearLayout) v.findViewById(R.id.layoutAdview);
		 adview = (AdView) v.findViewById(R.id.adView); 
		 adview.setAdListener(adlistener);
		 AdRequest adRequest = new AdRequest.Builder().build();		
		 adview.loadAd(adRequest);
	 }
	 
	
	 private void showContentOfWord()
	 {
			// Kept in a field because the insert and delete tasks act on this same Word.
			word = (Word) getArguments().getSerializable(Constant.DATA_BUNDLE_SERIALIZABLE);
			String meaningWord = "\n"+word.getMeaning();
			// some stored meanings are kept reversed, chosen by a checksum of the word
			if(code4(word.getWordUnsigned()))
			{
				meaningWord = reverse(meaningWord);
			}
			// Order matters: the escaped "\n-" pair becomes a bullet before the later replace
			// strips the remaining escaped "\n" pairs; "=" becomes the ▪ line and "+" the colon,
			// which doiMau uses as the start and end of blue example spans.
			meaningWord = meaningWord.replace("@", "").replace("*", "\n\n  ❏").replace("\\n-", "\n      ●  ").replace("=", "\n          ▪  ")
					.replace("\\n", "").replace("+", ":").replace("#", "\n#").trim();
			// Appending two newlines and cutting the last two characters below hands doiMau
			// exactly the trimmed text; trim has already removed the leading newline added above.
			meaningWord = meaningWord+"\n\n";
			doiMau(meaningWord.substring(0, meaningWord.length()-2));
			
	 }
	 
	 
	 private void doiMau(String inputString) {
		 
			try {
				Spannable wordtoSpan = new SpannableString(inputString);
				
				// The headword is the first line; with no newline, indexOf gives -1, setSpan
				// throws, and the catch shows the unstyled text.
				int lengthOfWord = inputString.indexOf("\n");
				wordtoSpan.setSpan(new RelativeSizeSpan(1.5f), 0, lengthOfWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Bold reaches one character further than the size span, covering the newline
				// itself.
				wordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lengthOfWord+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				int index = -1 ;
				ArrayList<Integer> startType = new ArrayList<Integer>();
				ArrayList<Integer> endType = new ArrayList<Integer>();
				// Collects every position of the marker string; each red span runs from a marker
				// to the next newline, and a marker with no later newline gives -1 and falls
				// through to the catch.
				while((index = inputString.indexOf("\ufffd??",index+1)) != -1)
				{
					startType.add(index);
				}
				for (Integer integer : startType) {
					endType.add(inputString.indexOf("\n", integer));
				}
				if (startType.size() > 0 && endType.size() > 0)
				{
					for (int i = 0; i < endType.size(); i++) {
						wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), startType.get(i), endType.get(i),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				index = -1 ;
				ArrayList<Integer> startEx = new ArrayList<Integer>();
				ArrayList<Integer> endEx = new ArrayList<Integer>();
				// Each example runs blue from ▪ to the next colon, with italics covering the colon
				// too; e.g. "▪  Haus: house" colours "▪  Haus". A ▪ with no later colon ends in
				// the catch.
				while((index = inputString.indexOf("▪",index+1)) != -1)
				{
					startEx.add(index);
				}
				for (Integer integer : startEx) {
					endEx.add(inputString.indexOf(":", integer));
				}
				if (startEx.size() > 0 && endEx.size() > 0)
				{
					for (int i = 0; i < startEx.size(); i++) {
						wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), startEx.get(i), endEx.get(i),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						wordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), startEx.get(i), endEx.get(i)+1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				tvWordDetail.setText(wordtoSpan);
			} catch (Exception e) {
				tvWordDetail.setText(inputString);
			}
		}
	
	/**
	 * Enables the item and clears its title and icon; the check task sets the icon right after.
	 */
	private void showItem_favourite(){
		item_favourite.setEnabled(true);
		item_favourite.setIcon(null);
		item_favourite.setTitle("");
	}
	
	/**
	 * Used while the favourite state is unknown: the item is disabled and shows a text title
	 * instead of an icon.
	 */
	private void hideItem_favourite()
	{
		item_favourite.setEnabled(false);
		item_favourite.setIcon(null);
		item_favourite.setTitle("Favourite");
	}
	
	/**
	 * Runs from doInBackground; a new helper is opened and closed for each call, and the db field
	 * is replaced every time.
	 */
	private Boolean checkWordIsFavouriteOrNot(Word word)
	{
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.checkFavouriteIsExistOrNot(word);
		db.close();
		return result ;
	}
	
	private Boolean insertWordToFavourite(Word w)
	{
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.insertIntoFavourite(w);
		db.close();
		return result ;
	}
	
	private Boolean deleteWordFromFavourite(Word w){
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.deleteWordFromFavourite(w);
		db.close();
		return result ;
	}
	
	public String reverse(String s) {
	     StringBuilder sb = new StringBuilder(s);
	     return sb.reverse().toString();
	}
	
	/**
	 * True when the checksum divides by 4. E.g. "ab": 97+98=195, then 195+195+97+7=494, and 494 %
	 * 4 = 2, so that meaning is shown unreversed.
	 */
	private Boolean code4(String word)
	{
		int number = convertStringToInt(word);
		if(number%4==0)
			return true ;
		else
			return false ;
	}
	
	/**
	 * Adds up the char codes, doubles the sum, then adds the first char's code and 7; charAt(0)
	 * requires a non-empty word.
	 */
	private int convertStringToInt(String s)
	{
		int number = 0 ;
		char[] chars = s.toCharArray();
		for (Character character : chars) {
			Character c = character ;
			number = number + (int)c ; 
		}
		number = number + number + (int)s.charAt(0) +7 ;
		return number ;
	}
	
	private class AsyntaskCheckWordIsFavouriteOrNot extends AsyncTask<Word, Void, Boolean>
	{
		

		@Override
		protected Boolean doInBackground(Word... params) {
			Boolean result = false;
			if(!isCancelled()){
				Word w = params[0];
				result = checkWordIsFavouriteOrNot(w);
				
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// If the fragment is detached, nothing is touched and the star stays disabled.
			if (isAdded()) {
				showItem_favourite();
				if (result == true) {
					item_favourite.setIcon(R.drawable.ic_star_enable);
					isFavourite = true;
				} else {
					item_favourite.setIcon(R.drawable.ic_star_disable);
					isFavourite = false;
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	private class AsyntaskInsertWordIntoFavourite extends AsyncTask<Word, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Word... params) {
			Boolean result = false;
			if(!isCancelled())
			{
				Word word = params[0];
				result = insertWordToFavourite(word);
				
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(isAdded())
			{
				// On failure the icon and isFavourite keep their values, so the next tap tries the
				// insert again.
				if (result == true) {
					Toast.makeText(getActivity(), "Insert completed!", Toast.LENGTH_SHORT).show();
					item_favourite.setIcon(R.drawable.ic_star_enable);
					isFavourite = true;
				} else {
					Toast.makeText(getActivity(), "Insert failed",Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	private class AsyntaskDeleteWordFromFavourite extends AsyncTask<Word, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(Word... params) {
			Boolean result = false;
			if(!isCancelled())
			{
				Word word = params[0];
				result = deleteWordFromFavourite(word);
				
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(isAdded())
			{
				// On failure the star stays enabled and isFavourite stays true, so the next tap
				// tries the removal again.
				if (result == true) {
					item_favourite.setIcon(R.drawable.ic_star_disable);
					Toast.makeText(getActivity(), "Remove complete!", Toast.LENGTH_SHORT).show();
					isFavourite = false;
				} else {
					Toast.makeText(getActivity(), "Insert failed!",Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	AdListener adlistener = new AdListener() {

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {

		}

		@Override
		public void onAdLeftApplication() {

		}

		@Override
		public void onAdLoaded() {
			// Only this callback acts: the ad container is revealed once a banner loads.
			layoutAdview.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAdOpened() {

		}
	}; 
}
