/*
 * Builds the side menu from the tu_dien string array, one Topic per entry, and reacts to taps by
 * position. Rows 0 to 3 create a fragment with an action code in its arguments and hand it to the
 * hosting MainActivity to show; rows 4 and 5 open store pages. Every tap, whatever its row, moves
 * the adapter's highlight to that row.
 */
package com.pelvalin.gevdic.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvalin.gevdic.Constant;
import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.adapters.AdaLeftMenu;
import com.pelvalin.gevdic.models.Topic;
import com.pelvalin.gevdict.R;

import java.util.ArrayList;
import java.util.List;

public class FrgLeftMenu extends Fragment{
	
	private ListView lvTuDien;
	/**
	 * Row order follows the resource array, so the positions tested in the click listener depend
	 * on that array's order.
	 */
	private List<Topic> listTudien;
	private AdaLeftMenu adapterTuDien;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.frg_leftmenu, container, false);
		iniView(rootView);
		return rootView;
	}
	
	private void iniView(View v) {
		lvTuDien = (ListView) v.findViewById(R.id.lvTuDien);
		listTudien = new ArrayList<Topic>();
		String[] topicTudien = getResources().getStringArray(R.array.tu_dien);
		for(int i = 0; i<topicTudien.length;i++){
			Topic t = new Topic();
			t.setNameSigned(topicTudien[i]);
			listTudien.add(t);
		}
		adapterTuDien = new AdaLeftMenu(getActivity(),listTudien);
		
		lvTuDien.setAdapter(adapterTuDien);
		lvTuDien.setOnItemClickListener(onItemClickLvTudien);
	}
	
	AdapterView.OnItemClickListener onItemClickLvTudien = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b = new Bundle();
			// The tab argument equals the position for rows 0, 1 and 3, but is ACTION_TRANS (4) for
			// the translator at row 2.
			if(position == 0){
				b.putInt(Constant.DATA_SENT_KEY, Constant.ACTION_SHOWGV);
				Fragment newContent = new FrgTraTuGeV();
				newContent.setArguments(b);
				switchFragment(newContent);
			}else if(position == 1){
				b.putInt(Constant.DATA_SENT_KEY, Constant.ACTION_SHOWVG);
				Fragment newContent = new FrgTraTuVGe();
				newContent.setArguments(b);
				switchFragment(newContent);
			}else if(position == 2){
				b.putInt(Constant.DATA_SENT_KEY, Constant.ACTION_TRANS);
				Fragment newContent = new FrgTranslator();
				newContent.setArguments(b);
				switchFragment(newContent);
			}else if(position == 3){
				b.putInt(Constant.DATA_SENT_KEY, Constant.ACTION_SHOWFAVOURITE);
				Fragment newContent = new FrgFavourite();
				newContent.setArguments(b);
				switchFragment(newContent);
			}else if (position == 4) {
				// Rows 4 and 5 open store pages through market: URIs. If no app handles them,
				// nothing opens.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.example.krvdict"));
				try { startActivity(intent); } catch (ActivityNotFoundException e) { }
			} else if (position == 5) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
				try { startActivity(intent); } catch (ActivityNotFoundException e) { }
			}
			// The highlight moves even for rows 4 and 5, which leave the content unchanged, and
			// for any position past 5, which does nothing else.
			adapterTuDien.setSelectionPosition(position);
			adapterTuDien.notifyDataSetChanged();
			
		}
	};
	
	/**
	 * Only a MainActivity host can swap content. When the fragment is detached, or hosted by
	 * another activity, the tap changes nothing here.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment);
		}
	}
	
}
