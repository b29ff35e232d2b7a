/*
 * Shows menu topics as rows of a name and an icon. The row at selectPosition is highlighted by a
 * different background, bold text and, for positions 0 and 1, a red circle icon. The caller sets
 * that position through setSelectionPosition and has to refresh the list itself.
 */
package com.pelvalin.gevdic.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalin.gevdic.models.Topic;
import com.pelvalin.gevdict.R;

import java.util.List;

public class AdaLeftMenu extends BaseAdapter{
	private Context context;
	private List<Topic> lsTopic;
	/**
	 * Defaults to 0, so the first row shows as selected until it is set.
	 */
	private int selectPosition;

	public int getSelectPosition(){
		return selectPosition;
	}

	public void setSelectionPosition(int position) {
		this.selectPosition = position;
	}

	public AdaLeftMenu(Context context, List<Topic> items) {
		this.context = context;
		lsTopic = items;
	}

	@Override
	public int getCount() {
		return lsTopic.size();
	}

	@Override
	public Object getItem(int position) {
		return lsTopic.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal item, so duplicate topics share the id of the first.
		return lsTopic.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_left_menu, parent,false);
			// Creates a ViewHolder
			holder = new ViewHolder();
			holder.tvTopic = (TextView) convertView.findViewById(R.id.tvTopic);
			holder.imTopic = (ImageView) convertView.findViewById(R.id.imTopic);
			/************ Set holder with LayoutInflater ************/
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (selectPosition != position){
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.left_item));
			holder.tvTopic.setTypeface(null,Typeface.NORMAL);
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.selected_left_item));
			holder.tvTopic.setTypeface(null,Typeface.BOLD);
		}

		Topic topic = (Topic) getItem(position);
		holder.tvTopic.setText(topic.getNameSigned());
		
		Resources res = context.getResources();
		// Icons come by position from the tudien_icon string array, whose names are looked up as
		// drawables at run time; a position beyond that array throws, and an unknown name gives
		// resource id 0.
		String mDrawableName = res.getStringArray(R.array.tudien_icon)[position];
		int resID = res.getIdentifier(mDrawableName , "drawable",context.getPackageName());
		holder.imTopic.setImageResource(resID);
		
		if (selectPosition != position){
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.left_item));
			holder.tvTopic.setTypeface(null,Typeface.NORMAL);
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.selected_left_item));
			holder.tvTopic.setTypeface(null,Typeface.BOLD);
			// The red circle replaces the topic icon only for a selected row among the first two;
			// because the icon is set again on every bind, a recycled view does not keep the
			// circle.
			if(position<2)holder.imTopic.setImageResource(R.drawable.ic_circle_red);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		public TextView tvTopic;
		public ImageView imTopic;
	}
}
