/*
 * Lets the user type text, pick source and target languages from two spinners, and translate the
 * text through the static Translate client on a background AsyncTask. A click on btnTranslate
 * checks connectivity and starts AsyntaskTranslate. Its doInBackground calls translate(), which
 * maps the spinner captions to Language values off the UI thread, and onPostExecute writes either
 * the result or an error string into edToLanguage. The host must be MainActivity, whose
 * indeterminate progress indicator is switched on before each translation and off after it. A
 * banner AdView is requested in iniView, and its container is shown once an ad loads.
 */
package com.pelvalin.gevdic.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.adapters.AdaSpinner;
import com.pelvalin.gevdict.R;
import com.pelvalin.ultis.network.NetWork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

public class FrgTranslator extends Fragment implements View.OnClickListener{
	
	private ImageButton ibtChangeFromToLanguage ;
	private Button btnTranslate ;
	private Spinner spFromLanguage , spToLanguage ;
	private EditText edFromLanguage,edToLanguage;
	/**
	 * Only the task from the latest click is kept here, so onDestroy can cancel just that one.
	 */
	private AsyntaskTranslate asynTaskTranslate ;
	/**
	 * One adapter backs both spinners, so both list the same languages in the same order; the swap
	 * button in onClick relies on that.
	 */
	private AdaSpinner adapterSpLanguage ;
	private ImageView imvDeleteText ;
	private LinearLayout layoutAdview ;
	private AdView adview ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((MainActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.frg_translator, container, false);
		// Warns when offline but still builds the view, so the user can type and retry later.
		if(!NetWork.isNetOn(getActivity()))
			showAlertNetwork();
		iniView(rootView);
		
		return rootView;
	}
	@Override
	public void onDestroy() {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no result is
		// written into views that are going away.
		if(asynTaskTranslate != null)
			asynTaskTranslate.cancel(true);
		if(adview != null)
			adview.destroy();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtChangeFromToLanguage:
			// Swaps direction by position in the two-language list: from=0, to=1 becomes from=1,
			// to=0, and any other source position resets to 0→1.
			if(spFromLanguage.getSelectedItemPosition() == 0)
			{
				spFromLanguage.setSelection(1);
				spToLanguage.setSelection(0);
			}
			else
			{
				spFromLanguage.setSelection(0);
				spToLanguage.setSelection(1);
			}
			break;

		case R.id.btnTranslate:
			// translate() checks the connection again on the worker thread, with a different
			// NetWork method.
			if(NetWork.isNetOn(getActivity()))
			{
				asynTaskTranslate = new AsyntaskTranslate();
				// A fresh task is needed for each click because an AsyncTask instance can be
				// executed only once.
				asynTaskTranslate.execute(edFromLanguage.getText().toString());
			}
			else
			{
				showAlertNetwork();
			}
			break;
			
		case R.id.imvDeleteText:
			// Setting empty text reports zero inserted characters, so the watcher won't show the
			// icon again and it is hidden here.
			edFromLanguage.setText("");	
			imvDeleteText.setVisibility(View.GONE);
		default:
			break;
		}
		
	}
	
	private void iniView(View v)
	{
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.tab_translator));
		btnTranslate = (Button) v.findViewById(R.id.btnTranslate);
		btnTranslate.setOnClickListener(this);
		ibtChangeFromToLanguage = (ImageButton) v.findViewById(R.id.ibtChangeFromToLanguage);
		ibtChangeFromToLanguage.setOnClickListener(this);
		spToLanguage = (Spinner) v.findViewById(R.id.spToLanguage);
		spFromLanguage = (Spinner) v.findViewById(R.id.spFromLanguage);
		edFromLanguage =(EditText) v.findViewById(R.id.edFromLanguage);		
		edToLanguage = (EditText) v.findViewById(R.id.edToLanguage);
		imvDeleteText = (ImageView) v.findViewById(R.id.imvDeleteText);
		// Stays hidden until the text watcher sees characters being inserted.
		imvDeleteText.setVisibility(View.GONE);
		imvDeleteText.setOnClickListener(this);
		setAdapterForSpinnerLanguageType();
		edFromLanguage.addTextChangedListener(tw);
		layoutAdview = (LinearLayout) v.findViewById(R.id.layoutAdview);
		adview = (AdView) v.findViewById(R.id.adView); 
		adview.setAdListener(adlistener);
		AdRequest adRequest = new AdRequest.Builder().build();		
		// The ad container's visibility is changed only by adlistener.onAdLoaded.
		adview.loadAd(adRequest);
	}
	
	private void showAlertNetwork(){
		String alertTitle = getActivity().getResources().getString(R.string.arlet_title);
		String alertContent = getActivity().getResources().getString(R.string.arlet_content);
		new AlertDialog.Builder(getActivity()).setTitle(alertTitle).setMessage(alertContent)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();	
		
	}
	
	private void setAdapterForSpinnerLanguageType()
	{
		// Source starts at position 0 and target at 1, the pair the swap button toggles between.
		String[] arraySpLanguageType = getResources().getStringArray(R.array.language);
		adapterSpLanguage = new AdaSpinner(getActivity(),
				R.layout.spinner_layout, arraySpLanguageType);
		spFromLanguage.setAdapter(adapterSpLanguage);
		spFromLanguage.setSelection(0);
		spToLanguage.setAdapter(adapterSpLanguage);
		spToLanguage.setSelection(1);
		adapterSpLanguage.notifyDataSetChanged();
	}
	
	private String translate(String inputString)
	{
		String s = null ;
		// Returns null for empty input, no connection, or any exception from the client;
		// onPostExecute turns null or empty into the error message.
		if(inputString.length()!=0 && NetWork.isNetworkOnline(getActivity().getApplicationContext()))
		{
			// Credentials are set on the static Translate class before every request.
			Translate.setClientId("YOUR_CLIENT_ID"); 
			Translate.setClientSecret("YOUR_CLIENT_SECRET");
			Language fromLanguage =null , toLanguage = null ;
			try {
				// Captions are compared case-insensitively with the tieng_duc and tieng_viet
				// strings; a caption matching neither leaves that Language null when passed to
				// Translate.execute.
				if(spFromLanguage.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.tieng_duc)))
				{
					fromLanguage = Language.GERMAN ;
				}
				else if (spFromLanguage.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.tieng_viet))) {
					fromLanguage = Language.VIETNAMESE ;
				}
				if(spToLanguage.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.tieng_duc)))
				{
					toLanguage = Language.GERMAN;
				}
				else if(spToLanguage.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.tieng_viet))) {
					toLanguage = Language.VIETNAMESE ;
				}				
				// Blocking network call, reached only from doInBackground on the worker thread.
				s = Translate.execute(inputString,fromLanguage, toLanguage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return s ;
	}
	
	public void hideVirtualKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the input field's window once a result is shown.
        imm.hideSoftInputFromWindow(edFromLanguage.getWindowToken(), 0);
    }
	
	private class AsyntaskTranslate extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			((MainActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			// Skips the network call if the task was cancelled before it started.
			if(!isCancelled()){
				String inputString = params[0];
				s =translate(inputString);
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			// The fragment may have been detached while the request ran, so its views and activity
			// are touched only when it is still added.
			if(isAdded()){
				if (result != null && result.length() != 0)
				{
					edToLanguage.setText(result);
				}
				else
				{
					String errorMessage = getActivity().getResources().getString(R.string.error_translator);
					edToLanguage.setText(errorMessage);
				}
				((MainActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
				hideVirtualKeyBoard();
			}
			super.onPostExecute(result);
		}
	}
	
	TextWatcher tw = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count is the number of characters inserted, and deletions give 0, so this watcher
			// only ever shows the icon.
			if(count > 0)
			{
				imvDeleteText.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	AdListener adlistener = new AdListener() {

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {

		}

		@Override
		public void onAdLeftApplication() {

		}

		@Override
		public void onAdLoaded() {
			// Only this callback acts: it reveals the ad container once a banner has loaded.
			layoutAdview.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAdOpened() {

		}
	}; 
}
