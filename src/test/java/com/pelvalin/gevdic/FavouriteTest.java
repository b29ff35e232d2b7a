/*
 * Checks the favourites screen from start to end. It stars three words directly through
 * DatabaseHelper and opens the screen from menu row 3. It switches direction through the action
 * bar's list navigation and opens a detail from it. Last, it selects rows by long press and
 * deletes them with the action item, then checks both the list and the favourite table.
 */
package com.pelvalin.gevdic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.pelvalin.gevdic.fragments.FrgFavourite;
import com.pelvalin.gevdic.fragments.FrgWordDetailVGe;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;
import com.pelvalin.gevdict.sqlite.DatabaseHelper;

import org.junit.Test;

import java.util.ArrayList;

public class FavouriteTest extends Phone {

	/**
	 * Writes the favourite row without going through the detail screen, so the Word only needs its
	 * type and id set.
	 */
	private void star(int type, int id) {
		Word word = new Word();
		word.setType(type);
		word.setId(id);
		new DatabaseHelper(activity).insertIntoFavourite(word);
	}

	private void longPress(int position) {
		ListView list = (ListView) view(R.id.lvFavourite);
		AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
		// Calls the list's long-click listener directly, passing the position as both position and
		// id, as the list would for these rows.
		listener.onItemLongClick(list, list.getChildAt(position), position, position);
		settle();
	}

	private boolean shows(String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Looks through every view in the window for the text, so the selection count is found
		// wherever the screen shows it.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void favouritesListByDirectionOpenAndDeleteTheSelected() {
		start();
		star(Constant.DICTYPE_GERMANY_VIETNAMESE, 11);
		star(Constant.DICTYPE_GERMANY_VIETNAMESE, 12);
		star(Constant.DICTYPE_VIETNAMESE_GERMANY, 8);
		menuRow(3);
		assertTrue(fragment("main") instanceof FrgFavourite);
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getSupportActionBar().getNavigationMode());
		// Navigation item 0 lists the favourites of type DICTYPE_GERMANY_VIETNAMESE, so ids 11 and
		// 12 appear as Haus and Hund, and the Vietnamese one is left out.
		assertEquals(asList("Haus", "Hund"), words(R.id.lvFavourite));

		activity.getSupportActionBar().setSelectedNavigationItem(1);
		settle();
		assertEquals(asList("nhà"), words(R.id.lvFavourite));
		tapRow(R.id.lvFavourite, 0);
		assertTrue(fragment("wordDetail") instanceof FrgWordDetailVGe);
		back();
		assertEquals(asList("nhà"), words(R.id.lvFavourite));

		activity.getSupportActionBar().setSelectedNavigationItem(0);
		settle();
		longPress(0);
		longPress(1);
		assertTrue(shows("2 selected"));
		// A second long press on row 0 toggles it off, so only row 1 (Hund) stays selected and the
		// count drops from 2 to 1.
		longPress(0);
		assertTrue(shows("1 selected"));
		ListView list = (ListView) view(R.id.lvFavourite);
		assertEquals(activity.getResources().getColor(R.color.selected_left_item),
				((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
		activity.getWindow().getDecorView().findViewById(R.id.item_delete).performClick();
		settle();
		// Deleting the single selected row removes Hund and keeps Haus, and the type 1 favourite
		// rows in the table drop to one.
		assertEquals(asList("Haus"), words(R.id.lvFavourite));
		assertEquals(1, new DatabaseHelper(activity).getListWordFavourite(1).size());
	}
}
