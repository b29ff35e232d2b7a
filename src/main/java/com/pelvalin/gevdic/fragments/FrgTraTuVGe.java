/*
 * Shows a searchable dictionary word list filled from DatabaseHelper's VGe queries, with a banner
 * ad below it. iniView wires up the list, search box and ad, then loads an initial list whenever
 * MainActivity.isDatabaseExist is true. After that, each text change cancels any pending searches
 * and starts one background task, signed or unsigned as StringUtils.isSignedString decides. All
 * three tasks write into the one listWord behind the adapter. Tapping a row opens FrgWordDetailVGe
 * on the back stack, and onDestroy cancels running tasks and destroys the ad.
 */
package com.pelvalin.gevdic.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvalin.gevdic.Constant;
import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.adapters.AdaVGeWord;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;
import com.pelvalin.gevdict.sqlite.DatabaseHelper;
import com.pelvalin.ultis.text.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Dictionary VietDuc
 * 
 */
public class FrgTraTuVGe extends Fragment implements View.OnClickListener {

	private ListView listview;
	/**
	 * This is the adapter's backing list, refilled in place by each task so that the adapter's
	 * reference stays valid.
	 */
	private ArrayList<Word> listWord;
	private AdaVGeWord adapter;
	private EditText edSearch;
	private ImageView imvDeleteText;
	/**
	 * The last started task of each kind is kept so that a newer search, or onDestroy, can cancel
	 * it.
	 */
	private AsynTaskLoadWord asynTaskLoadWord;
	private AsyntaskLoadFirst50Word asyntaskLoadFirst50Word;
	private AsynTaskLoadSignedWord asyntaskLoadSignedWord;
	private AdView adview;
	private LinearLayout layoutAdview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((MainActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// iniView gives each new view a fresh empty listWord and adapter, then starts the initial
		// load.
		View view = inflater.inflate(R.layout.frgkr_vi, container, false);
		iniView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvDeleteText: {
			// The text watcher then hides this button; because an empty query starts no task, the
			// shown results stay.
			edSearch.setText("");
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (adview != null) {
			adview.destroy();
		}
		// After cancel(true), onCancelled runs instead of onPostExecute, so a finishing task
		// cannot refill the list once the fragment is gone.
		if (asynTaskLoadWord != null && !asynTaskLoadWord.isCancelled()) {
			asynTaskLoadWord.cancel(true);
		}
		if (asyntaskLoadFirst50Word != null
				&& !asyntaskLoadFirst50Word.isCancelled()) {
			asyntaskLoadFirst50Word.cancel(true);
		}
		if (asyntaskLoadSignedWord != null
				&& !asyntaskLoadSignedWord.isCancelled()) {
			asyntaskLoadSignedWord.cancel(true);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void iniView(View v) {
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getActivity().getResources()
						.getString(R.string.tab_viet_duc));
		listview = (ListView) v.findViewById(R.id.listview);
		listview.setOnItemClickListener(listWordItemClickListener);

		listWord = new ArrayList<Word>();
		// Unlike the GeV list, the adapter is given the application context rather than the
		// activity.
		adapter = new AdaVGeWord(getActivity()
				.getApplicationContext(), listWord, getResources());
		listview.setAdapter(adapter);

		edSearch = (EditText) v.findViewById(R.id.edtSearch);
		edSearch.clearFocus();
		edSearch.addTextChangedListener(twSearchTextWatcher);
		imvDeleteText = (ImageView) v.findViewById(R.id.imvDeleteText);
		imvDeleteText.setOnClickListener(this);

		layoutAdview = (LinearLayout) v.findViewById(R.id.layoutAdview);
		// A view made again after Back from a detail brings a new ad view; the earlier one goes.
		if (adview != null) {
			adview.destroy();
		}
		adview = (AdView) v.findViewById(R.id.adView);
		// layoutAdview becomes visible only after onAdLoaded fires.
		adview.setAdListener(adlistener);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);

		// get word from db if db had
		if (MainActivity.isDatabaseExist) {
			asyntaskLoadFirst50Word = new AsyntaskLoadFirst50Word();
			asyntaskLoadFirst50Word.execute();
		}
	}

	/**
	 * load word viet duc
	 */
	private ArrayList<Word> loadWord(String word) {
		// A new helper is opened per query and closed before returning. Each query keeps its own,
		// since tasks on the thread pool run at the same time.
		DatabaseHelper db = new DatabaseHelper(getActivity()
				.getApplicationContext());
		ArrayList<Word> temp = db.getListUnsignedWordVGe(word);
		db.close();
		return temp;
	}

	/**
	 * load word viet duc signed
	 */
	private ArrayList<Word> loadSignedWord(String word) {
		// A separate helper per call lets overlapping thread-pool tasks each open and close their
		// own.
		DatabaseHelper db = new DatabaseHelper(getActivity()
				.getApplicationContext());
		ArrayList<Word> temp = db.getListSignedWordVGe(word);
		db.close();
		return temp;
	}

	/**
	 * load first 50 words viet duc
	 */
	private ArrayList<Word> loadFirst50Word() {
		DatabaseHelper db = new DatabaseHelper(getActivity()
				.getApplicationContext());
		ArrayList<Word> temp = db.getListFirst50WordVGe();
		db.close();
		return temp;
	}

	private void switchFragment(Fragment frg) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Without pop animations, these slides play only going forward, not on Back.
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left);
		// Adding to the back stack lets Back return to this list. The detail fragment is tagged
		// FRAGMENT_TAG_WORDDETAIL.
		fragmentTransaction.replace(R.id.content_frame, frg, Constant.FRAGMENT_TAG_WORDDETAIL);
		fragmentTransaction.addToBackStack(null);
		// The transaction is scheduled on the main thread, not run inside this call.
		fragmentTransaction.commit();
	}

	/**
	 * hide virtual keyboard
	 */
	public void hideVirtualKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden for the window that holds the search box.
		imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
	}

	AdapterView.OnItemClickListener listWordItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			hideVirtualKeyBoard();
			// The Word is passed as a Serializable under DATA_BUNDLE_SERIALIZABLE for
			// FrgWordDetailVGe to read.
			Word word = (Word) adapter.getItem(position);
			Fragment frg = new FrgWordDetailVGe();
			Bundle bun = new Bundle();
			bun.putSerializable(Constant.DATA_BUNDLE_SERIALIZABLE, word);
			frg.setArguments(bun);
			hideVirtualKeyBoard();
			switchFragment(frg);
		}
	};

	TextWatcher twSearchTextWatcher = new TextWatcher() {

		@Override
		@SuppressLint("NewApi")
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing does nothing, not even updating the delete button, until
			// MainActivity.isDatabaseExist is true.
			if (MainActivity.isDatabaseExist) {
				// delete button
				String s1 = edSearch.getText().toString();
				// The raw text decides the button, so "'" alone shows it, yet after quote
				// stripping the query is empty and no task starts.
				if (s1.length() == 0) {
					imvDeleteText.setVisibility(View.GONE);
				} else {
					imvDeleteText.setVisibility(View.VISIBLE);
				}
				// strip single quotes
				String searchString = edSearch.getText().toString()
						.replace("'", "").trim();

				// For example, " x'y " becomes "xy" and is searched, while "'" becomes empty and
				// is skipped.
				if (searchString.length() > 0) {
					// The earlier tasks of both kinds are cancelled before a new one starts, so no
					// older result can replace the list.
					if (asyntaskLoadSignedWord != null) {
						asyntaskLoadSignedWord.cancel(true);
					}
					if (asynTaskLoadWord != null) {
						asynTaskLoadWord.cancel(true);
					}
					// Signed text uses getListSignedWordVGe and the rest getListUnsignedWordVGe.
					if (StringUtils.isSignedString(searchString)) {// have
																	// signed
						asyntaskLoadSignedWord = new AsynTaskLoadSignedWord();
						// On Honeycomb and later, execute would queue behind any earlier task on
						// the serial executor, so searches use the thread pool instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							asyntaskLoadSignedWord.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									searchString);
						} else {
							asyntaskLoadSignedWord.execute(searchString);
						}
					} else {
						asynTaskLoadWord = new AsynTaskLoadWord();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							asynTaskLoadWord.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, searchString);
						} else {
							asynTaskLoadWord.execute(searchString);
						}
					}
				}
			}
		};

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private class AsynTaskLoadWord extends AsyncTask<String, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			ArrayList<Word> temp = null;
			// A task cancelled before it starts skips the query and returns null, which
			// onPostExecute leaves unused.
			if (!isCancelled()) {
				String word = params[0];
				temp = loadWord(word);
			}
			return temp;
		}

		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			// Results that arrive after the fragment is detached are dropped; otherwise the list
			// is cleared and refilled, then the adapter is notified.
			if (isAdded()) {
				if (result != null) {
					listWord.clear();
					listWord.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}

	private class AsynTaskLoadSignedWord extends AsyncTask<String, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			ArrayList<Word> temp = null;
			if (!isCancelled()) {
				String word = params[0];
				temp = loadSignedWord(word);
			}
			return temp;
		}

		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			if (isAdded()) {
				if (result != null) {
					listWord.clear();
					listWord.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The initial-list task runs through plain execute, started once from iniView.
	 */
	private class AsyntaskLoadFirst50Word extends
			AsyncTask<Void, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(Void... params) {
			ArrayList<Word> temp = null;
			if (!isCancelled()) {
				temp = loadFirst50Word();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			if (isAdded()) {
				if (result != null) {
					listWord.clear();
					listWord.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}
	AdListener adlistener = new AdListener() {

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLoaded() {
			// This is the only callback with an effect, so layoutAdview stays as the layout
			// declared it unless an ad loads.
			layoutAdview.setVisibility(View.VISIBLE);
		};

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
}
