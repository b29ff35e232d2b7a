package com.pelvalin.gevdic.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaListNavigationTest {

	@Test
	public void dropDownHidesOnlyTheEntryAtItsIndex() {
		AdaListNavigation adapter = new AdaListNavigation(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_spinner_dropdown_item, new String[] { "de", "vi", "en" }, 1);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View hidden = adapter.getDropDownView(1, null, parent);
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(0, ((TextView) hidden).getHeight());
		View shown = adapter.getDropDownView(2, null, parent);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("en", ((TextView) shown).getText().toString());
		assertEquals("vi", ((TextView) adapter.getView(1, null, parent)).getText().toString());
	}
}
