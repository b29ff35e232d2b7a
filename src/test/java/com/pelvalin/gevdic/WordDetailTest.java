/*
 * Checks the detail screens. A German entry's text is styled with size, bold, italic and blue
 * spans. While a detail is open, a right swipe does not open the menu, and Back returns to the
 * German list. A Vietnamese entry's headword gets a size span, and Home returns to the Vietnamese
 * list. The star action adds and removes a favourite, and its icon, toast and the favourite table
 * all follow it.
 */
package com.pelvalin.gevdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.pelvalin.gevdic.fragments.FrgTraTuGeV;
import com.pelvalin.gevdic.fragments.FrgTraTuVGe;
import com.pelvalin.gevdic.fragments.FrgWordDetailGeV;
import com.pelvalin.gevdic.fragments.FrgWordDetailVGe;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;
import com.pelvalin.gevdict.sqlite.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WordDetailTest extends Phone {

	private Spanned detail() {
		// The detail text is styled, so it is read as Spanned to inspect its spans.
		return (Spanned) ((TextView) view(R.id.tvWordDetail)).getText();
	}

	private static void assertSpan(Spanned text, Object span, int start, int end) {
		assertEquals(start, text.getSpanStart(span));
		assertEquals(end, text.getSpanEnd(span));
	}

	private int star() {
		TextView item = (TextView) view(R.id.item_favourite);
		// Index 0 of the compound drawables is the left one, and its resource id tells whether the
		// star is on.
		return shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void germanEntryOpensStyledAndBackReturnsToTheList() {
		start();
		tapRow(R.id.listview, 0);
		assertTrue(fragment("wordDetail") instanceof FrgWordDetailGeV);
		assertEquals(string(R.string.tab_word_detail), activity.getSupportActionBar().getTitle());
		Spanned text = detail();
		assertEquals("Abend\n\n  ❏danh từ giống đực\n      ●  buổi tối\n          ▪  guten Abend:chào buổi tối",
				text.toString());
		// The headword "Abend" covers offsets 0 to 5, and the first size span spans exactly that.
		assertSpan(text, text.getSpans(0, 1, RelativeSizeSpan.class)[0], 0, 5);
		StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, styles[0].getStyle());
		// The bold span runs from 0 to 6, one past the headword, taking in the newline after it.
		assertSpan(text, styles[0], 0, 6);
		int example = text.toString().indexOf('▪'), colon = text.toString().indexOf(':');
		assertEquals(Typeface.ITALIC, styles[1].getStyle());
		// The italic span runs from the ▪ through the colon, while the blue span below stops just
		// before the colon.
		assertSpan(text, styles[1], example, colon + 1);
		ForegroundColorSpan blue = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.BLUE, blue.getForegroundColor());
		assertSpan(text, blue, example, colon);
		// With a detail open, a right swipe leaves the menu closed; the same swipe on the list
		// opens it.
		swipeRight();
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		back();
		assertNull(fragment("wordDetail"));
		assertTrue(fragment("main") instanceof FrgTraTuGeV);
		assertEquals(string(R.string.tab_duc_viet), activity.getSupportActionBar().getTitle());
		swipeRight();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void vietnameseEntryMarksItsHeadwordAndHomeReturns() {
		start();
		menuRow(1);
		type(R.id.edtSearch, "nhà");
		// Row 1 of the "nhà" results is "nhà nước".
		tapRow(R.id.listview, 1);
		assertTrue(fragment("wordDetail") instanceof FrgWordDetailVGe);
		Spanned text = detail();
		assertEquals("nhà nước\n\n  ❏danh từ\n      ●  der Staat\n\n", text.toString());
		// The Vietnamese headword also gets a size span starting at offset 0.
		assertSpan(text, text.getSpans(0, 1, RelativeSizeSpan.class)[0], 0, 10);
		home();
		assertNull(fragment("wordDetail"));
		assertTrue(fragment("main") instanceof FrgTraTuVGe);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void starAddsAndRemovesTheFavourite() {
		start();
		// Row 10 of the German list is Haus, counting Abend as row 0.
		tapRow(R.id.listview, 10);
		// The detail fragment gets its Word as a Serializable argument under data_serializable.
		Word haus = (Word) fragment("wordDetail").getArguments().getSerializable("data_serializable");
		assertEquals(R.drawable.ic_star_disable, star());
		click(R.id.item_favourite);
		assertEquals(R.drawable.ic_star_enable, star());
		assertEquals("Insert completed!", ShadowToast.getTextOfLatestToast());
		assertTrue(new DatabaseHelper(activity).checkFavouriteIsExistOrNot(haus));

		back();
		tapRow(R.id.listview, 10);
		// Reopening the same word shows the star on, so its state is read from the favourite table
		// and not kept in the fragment.
		assertEquals(R.drawable.ic_star_enable, star());
		click(R.id.item_favourite);
		assertEquals(R.drawable.ic_star_disable, star());
		assertEquals("Remove complete!", ShadowToast.getTextOfLatestToast());
		assertFalse(new DatabaseHelper(activity).checkFavouriteIsExistOrNot(haus));
	}
}
