/*
 * Shows a searchable dictionary word list filled from DatabaseHelper's GeV queries, with a banner
 * ad below it. Text typed in the search box is cleaned and passed to one of two background search
 * tasks, chosen by StringUtils.isSignedString. Whichever task finishes refills the shared listWord
 * that the adapter displays. A third task loads an initial list when the view is built and again
 * whenever MainActivity.ACTION_UPDATE is broadcast. Tapping a row opens FrgWordDetailGeV with the
 * Word in its arguments, replacing the content with a back-stack entry. The receiver is registered
 * in onCreate and unregistered in onDestroy, where running tasks are cancelled and the ad is
 * destroyed.
 */
package com.pelvalin.gevdic.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.pelvalin.gevdic.adapters.AdaGeVWord;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;
import com.pelvalin.gevdict.sqlite.DatabaseHelper;
import com.pelvalin.ultis.text.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Dictionary ducViet
 * 
 */
@SuppressLint("NewApi")
public class FrgTraTuGeV extends Fragment implements View.OnClickListener {

	private ListView listview;
	/**
	 * This is the adapter's backing list, and every task replaces its contents in place rather
	 * than the reference, so the adapter always shows this same object.
	 */
	private ArrayList<Word> listWord;
	private AdaGeVWord adapter;
	private EditText edSearch;
	private ImageView imvDeleteText;
	/**
	 * The last started task of each kind is kept so that a newer search, or onDestroy, can cancel
	 * it.
	 */
	private AsynTaskLoadWord asynTaskLoadWord;
	private AsyntaskLoadFirst50Word asyntaskLoad50FirstWord;
	private AsynTaskLoadSignedWord asyntaskLoadSignedWord;
	private AdView adview;
	private LinearLayout layoutAdview;

	/**
	 * Reloads the initial list on each ACTION_UPDATE, without the file-size check that iniView
	 * makes; it only starts the task and does no query itself.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MainActivity.ACTION_UPDATE)) {
				asyntaskLoad50FirstWord = new AsyntaskLoadFirst50Word();
				asyntaskLoad50FirstWord.execute();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter(MainActivity.ACTION_UPDATE);
		// Registered here and unregistered in onDestroy, so the receiver stays active as long as
		// the fragment, even while the detail fragment has replaced its view.
		getActivity().registerReceiver(mReceiver, filter);
		((MainActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view gets a fresh empty listWord and adapter from iniView, so the list stays
		// empty until a task fills it.
		View view = inflater.inflate(R.layout.frgkr_vi, container, false);
		iniView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		if (adview != null) {
			adview.destroy();
		}
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no late
		// result touches listWord after destruction.
		if (asynTaskLoadWord != null && !asynTaskLoadWord.isCancelled()) {
			asynTaskLoadWord.cancel(true);
		}
		if (asyntaskLoad50FirstWord != null
				&& !asyntaskLoad50FirstWord.isCancelled()) {
			asyntaskLoad50FirstWord.cancel(true);
		}
		if (asyntaskLoadSignedWord != null
				&& !asyntaskLoadSignedWord.isCancelled()) {
			asyntaskLoadSignedWord.cancel(true);
		}
		// This must mirror the registerReceiver call in onCreate, because unregistering a receiver
		// that was never registered throws.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text fires twSearchTextWatcher, which hides this button; an empty query
		// starts no task, so the list keeps its last results.
		case R.id.imvDeleteText: {
			edSearch.setText("");
			break;
		}
		default:
			break;
		}
	}

	private void iniView(View v) {
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getActivity().getResources()
						.getString(R.string.tab_duc_viet));

		listview = (ListView) v.findViewById(R.id.listview);
		listview.setOnItemClickListener(listWordItemClickListener);

		listWord = new ArrayList<Word>();
		adapter = new AdaGeVWord(getActivity(), listWord, getResources());
		listview.setAdapter(adapter);

		edSearch = (EditText) v.findViewById(R.id.edtSearch);
		edSearch.clearFocus();
		edSearch.addTextChangedListener(twSearchTextWatcher);
		imvDeleteText = (ImageView) v.findViewById(R.id.imvDeleteText);
		imvDeleteText.setOnClickListener(this);
		// check if the copied dictionary gevdict/gev.db is over DATABASE_SIZE KB
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + Constant.DATABASE_FOLDER + File.separator
				+ Constant.DATABASE_NAME);
		// Integer division gives whole KB: a 5,000,000-byte file counts as 4882 and loads only if
		// that exceeds Constant.DATABASE_SIZE; a missing file has length 0.
		if (MainActivity.isDatabaseExist
				&& file.length() / 1024 > Constant.DATABASE_SIZE) {
			asyntaskLoad50FirstWord = new AsyntaskLoadFirst50Word();
			asyntaskLoad50FirstWord.execute();
		}

		layoutAdview = (LinearLayout) v.findViewById(R.id.layoutAdview);
		// A view made again after Back from a detail brings a new ad view; the earlier one goes.
		if (adview != null) {
			adview.destroy();
		}
		adview = (AdView) v.findViewById(R.id.adView);
		// layoutAdview is made visible only from onAdLoaded, so a failed load leaves it as the
		// layout declared it.
		adview.setAdListener(adlistener);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
	}

	/**
	 * load unsigned word GeV
	 */
	private ArrayList<Word> loadWordGeV(String word) {
		// A new helper is opened per query and closed before returning. Each query keeps its own,
		// since tasks on the thread pool run at the same time.
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		ArrayList<Word> temp = db.getListUnsignedWordGeV(word);
		db.close();
		return temp;
	}

	/**
	 * load signed word GeV
	 */
	private ArrayList<Word> loadSignedWordGeV(String word) {
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		ArrayList<Word> temp = db.getListSignedWordGeV(word);
		db.close();
		return temp;
	}

	/**
	 * This runs on a worker thread from AsyntaskLoadFirst50Word and, like the two search loaders,
	 * takes its context from getActivity() at call time.
	 */
	private ArrayList<Word> loadFirst50WordGeVi() {
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		ArrayList<Word> temp = db.getListFirst50WordGeV();
		db.close();
		return temp;
	}

	private void switchFragment(Fragment frg) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// No pop animations are given, so these slides play only on the forward transition, not on
		// Back.
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left);
		// The back-stack entry lets Back return to this list. The detail fragment is tagged
		// FRAGMENT_TAG_WORDDETAIL.
		fragmentTransaction.replace(R.id.content_frame, frg, Constant.FRAGMENT_TAG_WORDDETAIL);
		fragmentTransaction.addToBackStack(null);
		// commit schedules the transaction on the main thread instead of running it at once.
		fragmentTransaction.commit();
	}

	/**
	 * hide virtual keyboard
	 */
	public void hideVirtualKeyBoard() {
		// The search box's window token identifies the window whose soft keyboard gets hidden.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
	}

	TextWatcher twSearchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Until MainActivity.isDatabaseExist is true, typing changes nothing, not even the
			// delete button.
			if (MainActivity.isDatabaseExist) {
				// delete button
				String s1 = edSearch.getText().toString();
				// Visibility follows the raw text, so a lone quote or only spaces show the button
				// even though no search starts.
				if (s1.length() == 0) {
					imvDeleteText.setVisibility(View.GONE);
				} else {
					imvDeleteText.setVisibility(View.VISIBLE);
				}
				// strip single quotes
				String searchString = edSearch.getText().toString()
						.replace("'", "").trim();

				// For example, "' an '" becomes "an" and starts a search, while "''" becomes empty
				// and leaves the previous results shown.
				if (searchString.length() > 0) {
					// The earlier tasks of both kinds are cancelled before a new one starts, so no
					// older result can replace the list.
					if (asyntaskLoadSignedWord != null) {
						asyntaskLoadSignedWord.cancel(true);
					}
					if (asynTaskLoadWord != null) {
						asynTaskLoadWord.cancel(true);
					}
					// Signed text goes to getListSignedWordGeV and the rest to
					// getListUnsignedWordGeV; only the task field that matches is replaced.
					if (StringUtils.isSignedString(searchString)) {// have
																	// signed
						asyntaskLoadSignedWord = new AsynTaskLoadSignedWord();
						// From Honeycomb on, plain execute runs tasks one at a time on a serial
						// executor, so the thread pool keeps a new search from waiting behind an
						// older one.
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

	AdapterView.OnItemClickListener listWordItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			hideVirtualKeyBoard();
			// The Word is stored as a Serializable under DATA_BUNDLE_SERIALIZABLE, where
			// FrgWordDetailGeV reads it back.
			Word word = (Word) adapter.getItem(position);
			Fragment frg = new FrgWordDetailGeV();
			Bundle bun = new Bundle();
			bun.putSerializable(Constant.DATA_BUNDLE_SERIALIZABLE, word);
			frg.setArguments(bun);
			hideVirtualKeyBoard();
			switchFragment(frg);
		}
	};

	/**
	 * This is the search task for unsigned text, and the query arrives as params[0].
	 */
	private class AsynTaskLoadWord extends AsyncTask<String, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			ArrayList<Word> temp = null;
			// A task cancelled before its work begins skips the query and returns null, which
			// onPostExecute ignores.
			if (!isCancelled()) {
				String word = params[0];
				temp = loadWordGeV(word);
			}
			return temp;
		}

		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			// isAdded drops a result that arrives after the fragment has left its activity.
			if (isAdded()) {
				if (result != null) {
					listWord.clear();
					listWord.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class AsynTaskLoadSignedWord extends AsyncTask<String, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			ArrayList<Word> temp = null;
			if (!isCancelled()) {
				String word = params[0];
				temp = loadSignedWordGeV(word);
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
		}
	}

	/**
	 * Loads the initial list with execute rather than the thread pool; it is started from iniView
	 * and from mReceiver.
	 */
	private class AsyntaskLoadFirst50Word extends
			AsyncTask<Void, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(Void... params) {
			ArrayList<Word> temp = null;
			if (!isCancelled()) {
				temp = loadFirst50WordGeVi();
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
		}
	}

	/**
	 * Only onAdLoaded acts, by revealing layoutAdview; the other callbacks do nothing.
	 */
	AdListener adlistener = new AdListener() {

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLoaded() {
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
