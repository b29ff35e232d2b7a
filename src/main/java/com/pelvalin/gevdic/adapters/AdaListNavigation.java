package com.pelvalin.gevdic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Hides one entry only in the drop-down list; the closed spinner still uses the normal view. An
 * index outside the list hides nothing.
 */
public class AdaListNavigation extends ArrayAdapter<String>{

	// Index of the item we want to hide
	private int hidingIndex;

	public AdaListNavigation(Context context, int textViewResourceId,
			String[] objects, int hidingItemIndex) {
		super(context, textViewResourceId, objects);
		this.hidingIndex = hidingItemIndex;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {

		View v;

		if (position == hidingIndex) {
			// Hides the item at the hiding index
			TextView tv = new TextView(getContext());
			// A zero height together with GONE keeps the hidden row from taking space.
			tv.setHeight(0);
			tv.setVisibility(View.GONE);
			v = tv;
		} else {
			// Pass convertView as null to prevent reuse of special case views
			v = super.getDropDownView(position, null, parent);
		}
		return v;
	}
}
