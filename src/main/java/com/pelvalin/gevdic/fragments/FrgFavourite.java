/*
 * Shows the user's favourite words for one dictionary direction, chosen from a list-navigation
 * spinner in the action bar, and lets the user open a word or delete several at once. Choosing a
 * direction starts AsynTaskLoadFavourite, which reads the database off the main thread and then
 * swaps a fresh AdaSelectable into the list. A long press, or a plain tap once the contextual
 * action bar is open, toggles a row. The Delete action hands the chosen words to
 * AsyntaskDeleteWordFromFavourite, which on success reloads the direction kept in dicType. A
 * banner ad is requested each time the view is built.
 */
package com.pelvalin.gevdic.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelvalin.gevdic.Constant;
import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.adapters.AdaSelectable;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;
import com.pelvalin.gevdict.sqlite.DatabaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FrgFavourite extends SherlockFragment implements ActionBar.OnNavigationListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private ListView lvFavourite;
	private DatabaseHelper db;
	/**
	 * Only seeds the first, empty adapter in iniView; loaded results go straight into a new
	 * adapter and never into this list.
	 */
	private ArrayList<Word> listWord;
	/**
	 * Replaced by each finished load. onItemClick reads rows from this field, while
	 * onListItemCheck and the action-mode code fetch the current adapter back from the ListView.
	 */
	private AdaSelectable adapter;
	private AsyntaskDeleteWordFromFavourite asyntaskDeleteWord;
	private AsynTaskLoadFavourite asyntaskLoadFavourite;
	/**
	 * Direction last chosen in the spinner, reused by the delete task to reload the list
	 * afterwards.
	 */
	private int dicType = Constant.DICTYPE_VIETNAMESE_GERMANY;
	/**
	 * Non-null only while the contextual action bar is open; onItemClick uses it to choose between
	 * opening a word and toggling its selection.
	 */
	private ActionMode CABMode;

	// ADMOB
	private AdView adview;
	private LinearLayout layoutAdview;
	private ArrayAdapter<CharSequence> listNavigationAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_favourite, container, false);
		iniView(v);
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The direction is matched by the row's label against the two string resources, not by
		// position, so a label matching neither starts no load and keeps the old list. The static
		// listNavigationPosition records the row (0 for German–Vietnamese, 1 for
		// Vietnamese–German) so iniView can reselect it when the view is built again.
		String content = (String) listNavigationAdapter.getItem(itemPosition);
		String duc_viet = getSherlockActivity().getApplicationContext()
				.getString(R.string.duc_viet);
		String viet_duc = getSherlockActivity().getApplicationContext()
				.getString(R.string.viet_duc);
		if (content.equals(viet_duc)) {
			asyntaskLoadFavourite = new AsynTaskLoadFavourite();
			asyntaskLoadFavourite.execute(Constant.DICTYPE_VIETNAMESE_GERMANY);
			dicType = Constant.DICTYPE_VIETNAMESE_GERMANY;
			MainActivity.listNavigationPosition = 1;
		} else if (content.equals(duc_viet)) {
			asyntaskLoadFavourite = new AsynTaskLoadFavourite();
			asyntaskLoadFavourite.execute(Constant.DICTYPE_GERMANY_VIETNAMESE);
			dicType = Constant.DICTYPE_GERMANY_VIETNAMESE;
			MainActivity.listNavigationPosition = 0;
		}
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.lvFavourite:
			onListItemCheck(position);
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so the list does not also deliver a click for
		// it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lvFavourite:
			// With no selection under way, a tap opens the word's detail screen; while the action
			// bar is open, it only toggles the row.
			if (CABMode == null) {
				Fragment frg = null;
				Word word = adapter.getItem(position);
				// The detail fragment follows the word's own type, not the spinner. A word of any
				// other type opens nothing, although list navigation is still switched off below.
				if (word.getType() == Constant.DICTYPE_VIETNAMESE_GERMANY) {
					frg = new FrgWordDetailVGe();
				} else if (word.getType() == Constant.DICTYPE_GERMANY_VIETNAMESE) {
					frg = new FrgWordDetailGeV();
				}
				Bundle bun = new Bundle();
				bun.putSerializable(Constant.DATA_BUNDLE_SERIALIZABLE, word);
				if (frg != null) {
					frg.setArguments(bun);
				}
				// Detail screens use standard navigation, so the spinner is hidden before the
				// swap.
				this.getSherlockActivity().getSupportActionBar()
						.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				if (frg != null) {
					switchFragment(frg);
				}
			} else {
				onListItemCheck(position);
			}
			break;
		default:
			break;
		}
	}

	private void iniView(View v) {
		lvFavourite = (ListView) v.findViewById(R.id.lvFavourite);
		listWord = new ArrayList<Word>();
		// The list starts empty; rows appear only after a navigation item is selected and
		// AsynTaskLoadFavourite delivers them.
		adapter = new AdaSelectable(getActivity(),
				listWord.toArray(new Word[listWord.size()]));
		lvFavourite.setAdapter(adapter);
		lvFavourite.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvFavourite.setOnItemLongClickListener(this);
		lvFavourite.setOnItemClickListener(this);

		listNavigationAdapter = ArrayAdapter.createFromResource(
				getSherlockActivity().getSupportActionBar().getThemedContext(),
				R.array.nav_location, com.actionbarsherlock.R.layout.sherlock_spinner_item);
		listNavigationAdapter
				.setDropDownViewResource(com.actionbarsherlock.R.layout.sherlock_spinner_dropdown_item);

		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		// onNavigationItemSelected reads listNavigationAdapter, so the adapter is built above
		// before the action bar receives it with these callbacks.
		getSherlockActivity().getSupportActionBar()
				.setListNavigationCallbacks(listNavigationAdapter, this);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				false);
		// Restores the direction recorded by the last selection, for example 1 after
		// Vietnamese–German was chosen earlier.
		getSherlockActivity().getSupportActionBar().setSelectedNavigationItem(
				MainActivity.listNavigationPosition);

		// ADMOB
		layoutAdview = (LinearLayout) v.findViewById(R.id.layoutAdview);
		// A view made again after Back from a detail brings a new ad view; the earlier one goes.
		if (adview != null) {
			adview.destroy();
		}
		adview = (AdView) v.findViewById(R.id.adView);
		adview.setAdListener(adlistener);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
	}

	/** Called before the fragment is destroyed. */
	@Override
	public void onDestroy() {
		// Gives the action bar back its title and standard mode, because the bar is shared with
		// whatever fragment comes next.
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				true);
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		// Cancelling stops a pending result from reaching a fragment that is gone. A task already
		// inside doInBackground still runs its query, but AsyncTask then skips onPostExecute.
		if (asyntaskDeleteWord != null && !asyntaskDeleteWord.isCancelled())
			asyntaskDeleteWord.cancel(true);
		if (asyntaskLoadFavourite != null && !asyntaskLoadFavourite.isCancelled())
			asyntaskLoadFavourite.cancel(true);
		// Destroy the AdView.
		if (adview != null) {
			adview.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Replaces the main content frame with a detail fragment and puts the change on the back
	 * stack, so Back returns here and onCreateView builds this view again.
	 */
	private void switchFragment(Fragment frg) {
		// change fragment word
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left);
		fragmentTransaction.replace(R.id.content_frame, frg, Constant.FRAGMENT_TAG_WORDDETAIL);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Runs on the load task's background thread. Each call opens its own DatabaseHelper and closes
	 * it before returning, overwriting the db field each time.
	 */
	private ArrayList<Word> loadWordFavourite(int type) {
		db = new DatabaseHelper(getActivity().getApplicationContext());
		ArrayList<Word> temp = db.getListWordFavourite(type);
		db.close();
		return temp;
	}
	/**
	 * Called from the delete task's background thread; the helper's Boolean decides whether the
	 * list is reloaded.
	 */
	private Boolean deleteWordFromFavourite(ArrayList<Word> arrayListWord) {
		db = new DatabaseHelper(getActivity().getApplicationContext());
		Boolean result = db.deleteArrayListWordFromFavourite(arrayListWord);
		db.close();
		return result;
	}
	
	/**
	 * Toggles one row and keeps the contextual action bar in step with the count: the first
	 * selection starts it, and clearing the last one finishes it. For example, toggling rows 2 and
	 * 5 gives the title "2 selected"; toggling both off again brings the count to 0 and ends the
	 * mode.
	 */
	private void onListItemCheck(int position) { // updateSelectedItemCount
		AdaSelectable adapter = (AdaSelectable) lvFavourite.getAdapter();
		adapter.toggleSelection(position);
		boolean hasCheckedItems = adapter.getSelectedCount() > 0;

		if (hasCheckedItems && CABMode == null)
			// there are some selected items, start the actionMode
			CABMode = getSherlockActivity().startActionMode(
					new ActionModeCallback());
		else if (!hasCheckedItems && CABMode != null)
			// there no selected items, finish the actionMode
			CABMode.finish();

		if (CABMode != null) {
			CABMode.setTitle(String.valueOf(adapter.getSelectedCount())
					+ " selected");
		}
	}
	
	/**
	 * Drives the contextual action bar. Its end always clears the adapter selection and CABMode,
	 * so the next tap opens words again.
	 */
	private class ActionModeCallback implements ActionMode.Callback {

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			AdaSelectable adapter = (AdaSelectable) lvFavourite.getAdapter();
			adapter.removeSelection();
			CABMode = null;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the action mode that the menu needs no update.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.item_delete:
				AdaSelectable adapter = (AdaSelectable) lvFavourite.getAdapter();
				// Keys are list positions. Entries whose value is false are skipped, so only rows
				// still toggled on are collected.
				SparseBooleanArray selected = adapter.getSelectedIds();
				StringBuilder message = new StringBuilder();
				ArrayList<Word> arrayListWord = new ArrayList<Word>();
				for (int i = 0; i < selected.size(); i++) {
					if (selected.valueAt(i)) {
						Word selectedWord = adapter.getItem(selected.keyAt(i));
						message.append(selectedWord.getWord() + "\n");
						arrayListWord.add(selectedWord);
					}
				}

				// The words are read before mode.finish below, because ending the mode removes the
				// selection from the adapter.
				asyntaskDeleteWord = new AsyntaskDeleteWordFromFavourite();
				asyntaskDeleteWord.execute(arrayListWord);
				break;
			}
			// Any action item ends the mode, whether or not it was Delete.
			mode.finish();
			return false;
		}

	}
	
	private class AsynTaskLoadFavourite extends
			AsyncTask<Integer, Void, ArrayList<Word>> {
		@Override
		protected ArrayList<Word> doInBackground(Integer... params) {
			ArrayList<Word> temp = null;
			// A task cancelled before it starts returns null, and onPostExecute ignores null.
			if (isCancelled() == false) {
				int type = params[0];
				temp = loadWordFavourite(type);
			}
			return temp;
		}

		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			// isAdded guards against a result arriving after the fragment has left its activity.
			// The new adapter replaces the old one, which also drops any selection the old one
			// held.
			if (isAdded() && result != null) {
				Word[] arrayWord = result.toArray(new Word[result.size()]);
				adapter = new AdaSelectable(getActivity(), arrayWord);
				lvFavourite.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}

	private class AsyntaskDeleteWordFromFavourite extends
			AsyncTask<ArrayList<Word>, Void, Boolean> {
		@Override
		protected Boolean doInBackground(ArrayList<Word>... params) {
			boolean b = false;
			if (isCancelled() == false) {
				ArrayList<Word> arrayListWord = params[0];
				b = deleteWordFromFavourite(arrayListWord);
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the list is reloaded for dicType, the direction still shown, so the
			// deleted rows disappear.
			if (result && isAdded()) {
				Toast.makeText(FrgFavourite.this.getActivity(),
						"Remove complete!", Toast.LENGTH_SHORT).show();
				asyntaskLoadFavourite = new AsynTaskLoadFavourite();
				asyntaskLoadFavourite.execute(dicType);
			} else {
				Toast.makeText(FrgFavourite.this.getActivity(),
						"Insert failed!", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
	
	// ======================= ADMOB ======================== //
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
			// The ad container becomes visible only once an ad has loaded; the other callbacks
			// change nothing.
			layoutAdview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdOpened() {
		}
	};

}
