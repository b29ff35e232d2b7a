/*
 * Drives the left menu. The first test checks its six rows, their titles and icons, and that the
 * row of the current screen shows the red circle icon and the selected background. Tapping a row
 * swaps the main fragment and closes the menu, and rows 4 and 5 start store intents only when
 * something can take them. The second test checks that Home toggles the menu and hides the
 * keyboard, and that Back closes the menu first and asks before leaving.
 */
package com.pelvalin.gevdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalin.gevdic.fragments.FrgTraTuVGe;
import com.pelvalin.gevdict.R;

import org.junit.Test;

public class MenuTest extends Phone {

	private View row(int position) {
		ListView menu = (ListView) view(R.id.lvTuDien);
		// Builds a fresh row with no recycled view, so the icon and background reflect the
		// adapter's current state and not what was laid out earlier.
		return menu.getAdapter().getView(position, null, menu);
	}

	private int icon(int position) {
		ImageView icon = (ImageView) row(position).findViewById(R.id.imTopic);
		// getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
		// compared by id.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void leftMenuRowsSwitchScreensAndOpenTheStore() {
		start();
		assertEquals(6, ((ListView) view(R.id.lvTuDien)).getAdapter().getCount());
		assertEquals(string(R.string.tab_translator), ((TextView) row(2).findViewById(R.id.tvTopic)).getText());
		assertEquals(R.drawable.ic_menu_translator, icon(2));
		// Row 0 is the current screen at start, so it shows the red circle in place of its own
		// icon.
		assertEquals(R.drawable.ic_circle_red, icon(0));

		menuRow(1);
		assertTrue(fragment("main") instanceof FrgTraTuVGe);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(string(R.string.tab_viet_duc), activity.getSupportActionBar().getTitle());
		// After switching to row 1 the red circle moves there, and row 0 gets back its own icon,
		// ic_menu_gev.
		assertEquals(R.drawable.ic_circle_red, icon(1));
		assertEquals(R.drawable.ic_menu_gev, icon(0));
		assertEquals(activity.getResources().getColor(R.color.selected_left_item),
				((ColorDrawable) row(1).getBackground()).getColor());

		tapRow(R.id.lvTuDien, 4);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		tapRow(R.id.lvTuDien, 5);
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		assertEquals(R.drawable.ic_menu_rate, icon(5));
		// With checkActivities on, an intent that no activity resolves is refused, so the next two
		// taps must start nothing and the app must get through the refusal.
		shadowOf(activity.getApplication()).checkActivities(true);
		tapRow(R.id.lvTuDien, 4);
		tapRow(R.id.lvTuDien, 5);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void homeAndBackOpenCloseTheMenuAndAskBeforeExit() {
		start();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(view(R.id.edtSearch), 0);
		home();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// Opening the menu with Home also hides the soft keyboard shown just before.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		// While the menu is open the title is danh_muc, and closing it restores the screen's own
		// title.
		assertEquals(string(R.string.danh_muc), activity.getSupportActionBar().getTitle());
		back();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(string(R.string.tab_duc_viet), activity.getSupportActionBar().getTitle());
		// Two Home presses open and then close the menu, so it ends closed.
		home();
		home();
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// With the menu closed on the main screen, Back asks before exit: the negative button
		// keeps the activity and the positive one finishes it.
		back();
		AlertDialog ask = dialog();
		assertEquals(string(R.string.infor_ask_exit), message(ask));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(activity.isFinishing());
		back();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
	}
}
