/*
 * Shows string items in spinner_layout rows, for both the closed spinner and its drop-down, with a
 * text size picked from the exact screen density.
 */
package com.pelvalin.gevdic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvalin.gevdict.R;

public class AdaSpinner extends ArrayAdapter<String> {
	String[] items = new String[] {};
	Context context;

	public AdaSpinner(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
		// Holds the same array passed to the base adapter, read by index in both view methods.
		items = objects;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.spinner_layout, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.spinnerTarget);
		tv.setText(items[position]);
		

		// Only exact matches count: density 0.75 gives 17, 1 gives 20 and 1.5 gives 25, while any
		// other value, such as 2 or 1.33, gives 30; setTextSize(float) uses scaled pixels.
		final double density = context.getResources().getDisplayMetrics().density;
		if (density == 0.75) {
			tv.setTextSize(17);
		} else if (density == 1) {
			tv.setTextSize(20);
		} else if (density == 1.5) {
			tv.setTextSize(25);
		} else {
			tv.setTextSize(30);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.spinner_layout, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.spinnerTarget);
		tv.setText(items[position]);

		// Same density table as the drop-down rows, so the closed spinner matches them.
		final double density = context.getResources().getDisplayMetrics().density;
		if (density == 0.75) {
			tv.setTextSize(17);
		} else if (density == 1) {
			tv.setTextSize(20);
		} else if (density == 1.5) {
			tv.setTextSize(25);
		} else {
			tv.setTextSize(30);
		}

		return convertView;
	}
}
