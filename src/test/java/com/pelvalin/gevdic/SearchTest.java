/*
 * Types into the search field and checks the result list for each direction. In German, plain
 * letters also find accented words, and accented input is matched on its own. Text of only a blank
 * and an apostrophe leaves the list as it was, and the delete icon clears the field without
 * changing the list. In Vietnamese, unsigned input matches signed and unsigned words alike, while
 * signed input matches only signed ones.
 */
package com.pelvalin.gevdic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalin.gevdict.R;

import org.junit.Test;

public class SearchTest extends Phone {

	private String preview(int position) {
		ListView list = (ListView) view(R.id.listview);
		View row = list.getAdapter().getView(position, null, list);
		// tvShortMeaning is the preview line under each row's word.
		return ((TextView) row.findViewById(R.id.tvShortMeaning)).getText().toString();
	}

	@Test
	public void germanSearchTakesThePlainAndTheAccentedPath() {
		start();
		type(R.id.edtSearch, "ba");
		// "ba" has no accent, yet Bär is found, so the plain input also matches accented words.
		assertEquals(asList("Bahn", "Ball", "Bär"), words(R.id.listview));
		type(R.id.edtSearch, "Är");
		// An accented input is matched as typed, giving only Ärger.
		assertEquals(asList("Ärger"), words(R.id.listview));
		type(R.id.edtSearch, " ' ");
		assertEquals(asList("Ärger"), words(R.id.listview));
		assertEquals(View.VISIBLE, view(R.id.imvDeleteText).getVisibility());
		click(R.id.imvDeleteText);
		assertEquals("", ((TextView) view(R.id.edtSearch)).getText().toString());
		assertEquals(View.GONE, view(R.id.imvDeleteText).getVisibility());
		assertEquals(asList("Ärger"), words(R.id.listview));
	}

	@Test
	public void germanRowsPreviewTheWordAndItsReversedMeaning() {
		start();
		// The first German row is Abend, and its preview is checked character by character, so any
		// change in the preview's layout breaks this check.
		assertEquals(" AbendAbend\n  ❏ danh từ giống đực\n      ●  buổi tối\n        ", preview(0));
	}

	@Test
	public void vietnameseSearchFindsUnsignedAndSignedWords() {
		start();
		menuRow(1);
		// Row 1 of the menu switches to the Vietnamese list, which holds 11 words, starting with
		// anh.
		assertEquals(11, words(R.id.listview).size());
		assertEquals("anh", words(R.id.listview).get(0));
		type(R.id.edtSearch, "nha");
		// Unsigned "nha" finds the signed "nhà" and "nhà nước" as well as "nhanh", while signed
		// "nhà" below excludes "nhanh".
		assertEquals(asList("nhà", "nhà nước", "nhanh"), words(R.id.listview));
		type(R.id.edtSearch, "nhà");
		assertEquals(asList("nhà", "nhà nước"), words(R.id.listview));
		type(R.id.edtSearch, "ca");
		assertEquals(asList("cà phê"), words(R.id.listview));
		assertEquals("cà phê\n\n  ❏danh từ\n      ●  der Kaffee\n          ▪  một tách", preview(0));
	}
}
