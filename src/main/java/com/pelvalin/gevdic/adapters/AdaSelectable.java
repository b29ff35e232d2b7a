/*
 * Adapts an array of Word to list rows and tints a row's background while its position is
 * selected. The selection is a set of positions that toggleSelection and removeSelection change,
 * each time calling notifyDataSetChanged so that getView redraws the visible rows from it.
 */
package com.pelvalin.gevdic.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;

/**
 * Rows of the favourites list. Each row shows its word and stands out while it is selected;
 * the selection is kept by list position.
 */
public class AdaSelectable extends ArrayAdapter<Word> {

	/**
	 * Holds only true entries, because toggleSelection deletes instead of storing false, so size()
	 * equals the number of selected rows. It is keyed by position, so a selection does not follow
	 * a word if the array's order changes.
	 */
	private SparseBooleanArray selectedIds = new SparseBooleanArray();

	public AdaSelectable(Context context, Word[] words) {
		super(context, R.layout.item_word, R.id.tvWord, words);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.tvWord)).setText(getItem(position).getWord());
		row.setBackgroundColor(selectedIds.get(position) ? getContext().getResources().getColor(
				R.color.selected_left_item) : 0);
		return row;
	}

	public void toggleSelection(int position) {
		if (selectedIds.get(position)) {
			selectedIds.delete(position);
		} else {
			selectedIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// The array is replaced, not cleared, so one obtained earlier from getSelectedIds keeps
		// the old selection.
		selectedIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return selectedIds;
	}
}
