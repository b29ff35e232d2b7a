/*
 * Hosts a sliding left menu behind a content frame whose fragment switchContent swaps. onCreate
 * builds both, then checks external storage. If the database file needs copying and there is room,
 * a background task copies it, disabling sliding and showing a dialog until it ends. A copy that
 * leaves the file sets isDatabaseExist and sends an ACTION_UPDATE broadcast. The home button and
 * the back key share one rule: a fragment tagged FRAGMENT_TAG_WORDDETAIL is popped first,
 * otherwise the menu is toggled or closed, or (back only) the user is asked to quit.
 */
package com.pelvalin.gevdic.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.pelvalin.gevdic.Constant;
import com.pelvalin.gevdic.fragments.FrgLeftMenu;
import com.pelvalin.gevdic.fragments.FrgTraTuGeV;
import com.pelvalin.gevdic.fragments.FrgTraTuVGe;
import com.pelvalin.gevdic.fragments.FrgTranslator;
import com.pelvalin.gevdic.fragments.FrgWordDetailGeV;
import com.pelvalin.gevdic.fragments.FrgWordDetailVGe;
import com.pelvalin.gevdict.R;
import com.pelvalin.ultis.File.CopyFile;
import com.pelvalin.ultis.File.FilePelvalin;
import com.crashlytics.android.Crashlytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

/**
 * Hosts a left sliding menu and swaps the main content fragment. On start it copies the database
 * to external storage if the file is missing or not over DATABASE_SIZE KB.
 */
public class MainActivity extends SlidingFragmentActivity {

	/**
	 * This is static so it survives across instances. It is saved when the menu opens and when the
	 * menu switches the screen, and restored when the menu closes.
	 */
	public static String currentTitle;
	/**
	 * Action number of the screen now in the content frame, compared in switchContent with the
	 * fragment's DATA_SENT_KEY argument; it starts at ACTION_SHOWGV to match the FrgTraTuGeV
	 * placed first.
	 */
	public int currentTab = Constant.ACTION_SHOWGV;
	/**
	 * Intent action of the broadcast sent when the database file is found after a copy.
	 */
	public static final String ACTION_UPDATE = "com.pelvalin.gevdic.update";
	private FragmentManager fragManager;
	public static int listNavigationPosition = 0;
	/**
	 * Static flag set true when the file is already big enough at start or exists after a copy; it
	 * stays false with no mounted storage or too little free space.
	 */
	public static boolean isDatabaseExist = false;
    /**
     * Kept so onDestroy can cancel the copy; null when no copy was started.
     */
    private AsynTaskCopyDataToExternalStorage asyntaskCopy;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// Indeterminate progress in the action bar
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// requestWindowFeature runs above because window features must be requested before any
		// content view is set, which iniValue does below.
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		
		
		iniValue();
		setSupportProgressBarIndeterminateVisibility(false);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) {
        case android.R.id.home:
        	// When a word detail fragment is found, home pops the back stack and turns sliding
        	// back on; otherwise it toggles the menu and reports the event handled.
        	Fragment frg = getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_TAG_WORDDETAIL);
        	if (!(frg instanceof FrgWordDetailGeV)
    				&& !(frg instanceof FrgWordDetailVGe)) {
    			this.toggle();
    			return true;
        	} else {
				getSupportFragmentManager().popBackStackImmediate();
				getSlidingMenu().setSlidingEnabled(true);
        	}
            // After a pop the event is reported as not handled.
            return false;
            
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
		        // Back works in order: a word detail fragment is popped first, then an open menu
		        // is closed, and only with neither is the exit dialog shown; the two early returns
		        // give false, the exit path gives true.
		        Fragment frg = getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_TAG_WORDDETAIL);
		        if (!(frg instanceof FrgWordDetailGeV)
		        		&& !(frg instanceof FrgWordDetailVGe))
		        	if (!(getSlidingMenu().isMenuShowing()))
		        		exitByBackKey();
		        	else { 
		        		getSlidingMenu().showContent();
		        		return false;
		        	}
		        else {
		        	getSupportFragmentManager().popBackStackImmediate();
		        	getSlidingMenu().setSlidingEnabled(true);
					return false;
		        }
	    	return true;
	    } else return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(asyntaskCopy!=null){
			// Cancelling with true interrupts a running doInBackground; its isCancelled check only
			// skips the copy when the cancel comes before the background step starts.
			asyntaskCopy.cancel(true);
			// A cancelled task never reaches onPostExecute, so its dialog goes with the activity.
			asyntaskCopy.pDialog.dismiss();
		}
	}

	private class AsynTaskCopyDataToExternalStorage extends AsyncTask<String, Void, Void>{
        /**
         * Created in onPreExecute, which runs on the main thread inside execute, so it exists
         * before onPostExecute or onDestroy touch it.
         */
        ProgressDialog pDialog;
		@Override
	    protected void onPreExecute() {
	       super.onPreExecute();
	       getSlidingMenu().setSlidingEnabled(false);
	       pDialog = new ProgressDialog(MainActivity.this);
	       pDialog.setMessage(getApplicationContext().getResources().getString(R.string.infor_copy));
	       pDialog.show();
	    }
		
		@Override
		protected Void doInBackground(String... params) {
			if (!isCancelled()) {
				// Given the folder and file name that onPostExecute later checks; the outcome is
				// learned only from whether that file exists, not from a return value.
				CopyFile copyObject = new CopyFile(getApplicationContext(), Constant.DATABASE_FOLDER, Constant.DATABASE_NAME);
				copyObject.copyToSdCard();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			getSlidingMenu().setSlidingEnabled(true);
		
			// Same path as in iniValue, but only existence is tested here, not size, so a short
			// file still counts as present until the next start checks its size again.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.DATABASE_FOLDER + File.separator + Constant.DATABASE_NAME);
			if (file.exists()) {
				isDatabaseExist = true;
				
				// Post broadcast to notify local database changed
				Intent intent = new Intent(MainActivity.ACTION_UPDATE);
				// Waits 200 ms on the main thread before the broadcast goes out.
				try { Thread.sleep(200); } catch (InterruptedException e) {	e.printStackTrace();	}
				sendBroadcast(intent);
			}
		}

	}
	
	private void iniValue() {
		iniSlidingmenu();
		
		// Title of the first screen, FrgTraTuGeV; the menu's close listener restores this value.
		currentTitle = getResources().getString(R.string.tab_duc_viet);
		
		final File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + Constant.DATABASE_FOLDER + File.separator
				+ Constant.DATABASE_NAME);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Read before the size test but used only when a copy is needed, against
			// AVAIL_FREE_SIZE.
			long availSize = FilePelvalin.getAvailableExternalMemorySize();
			// Integer kilobytes: 15,360,000 bytes gives 15000, which is not greater than
			// DATABASE_SIZE, so the file needs at least 15,361,024 bytes. A smaller one, left by a
			// copy cut short, is copied again.
			if (!file.exists() || file.length() / 1024 <= Constant.DATABASE_SIZE) {
				// With too little free space no copy starts and isDatabaseExist stays false; the
				// dialog offers to pick a file instead.
				if (availSize >= Constant.AVAIL_FREE_SIZE) {
					asyntaskCopy = new AsynTaskCopyDataToExternalStorage();
					asyntaskCopy.execute();
				}else {
					showDialogInsufficient();
				}
			}else {
				isDatabaseExist = true;
			}
		} else {
			// With no mounted storage the database is neither checked nor copied; the alert's OK
			// button only closes it.
			String titleAlert = getApplicationContext().getResources().getString(R.string.title_sdcard_not_found);
			String messageAlert = getApplicationContext().getResources().getString(R.string.infor_insert_sdcard);
			new AlertDialog.Builder(this)
			.setTitle(titleAlert)
			.setMessage(messageAlert)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			})
			.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}

	protected void exitByBackKey() {

		String alertMessage = getResources().getString(R.string.infor_ask_exit);
		String btnOkText = getResources().getString(R.string.btn_yes);
		String btnNoText = getResources().getString(R.string.btn_no);

		new AlertDialog.Builder(this)
				// set message
				.setMessage(alertMessage)
				// set two option buttons
				.setPositiveButton(btnOkText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Yes finishes the activity; No only closes the dialog.
								finish();
							}
						}).setNegativeButton(btnNoText, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}
	
	/**
	 * The content starts as FrgTraTuGeV tagged FRAGMENT_TAG_MAIN. The open listener and
	 * switchContent find it by that tag.
	 */
	private void iniSlidingmenu(){
		setContentView(R.layout.main_activity);
		setBehindContentView(R.layout.main_activity_behind);
		
		// customize the SlidingMenu
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		SlidingMenu sm = getSlidingMenu();
	    sm.setShadowWidthRes(R.dimen.shadow_width);
	    sm.setShadowDrawable(R.drawable.shadow);
	    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	    sm.setShadowWidth(30);
	    sm.setFadeDegree(0.35f);
	        
		setSlidingActionBarEnabled(false);
		
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		// Show the home button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  
		// Set the Above View Fragment
		fragManager = getSupportFragmentManager();
		fragManager.beginTransaction()
				.replace(R.id.content_frame, new FrgTraTuGeV(), Constant.FRAGMENT_TAG_MAIN)
				.commit();
		
		// Set the Behind View Fragment
		getSlidingMenu().setMenu(R.layout.main_activity_behind);
		fragManager.beginTransaction()
				.replace(R.id.menu_frame, new FrgLeftMenu()).commit();
		
		getSupportActionBar().setHomeButtonEnabled(true);
				
		getSlidingMenu().setSlidingEnabled(true);
		
		// Left menu events
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			public void onOpen() {
				Fragment frg = getSupportFragmentManager()
						.findFragmentByTag(Constant.FRAGMENT_TAG_MAIN);
				// Hides the soft keyboard of whichever of the three search screens is shown; any
				// other fragment type is left as is.
				if (frg instanceof FrgTraTuVGe)
					((FrgTraTuVGe) frg).hideVirtualKeyBoard();
				else if (frg instanceof FrgTraTuGeV)
					((FrgTraTuGeV) frg).hideVirtualKeyBoard();
				else if (frg instanceof FrgTranslator)
					((FrgTranslator) frg).hideVirtualKeyBoard();

				// The current title is saved before the menu title replaces it, so onClose can put
				// it back.
				currentTitle = getSupportActionBar().getTitle().toString();
				setActionBarTitle(getResources().getString(R.string.danh_muc));
			}
		});

		getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
			public void onClose() {
				setActionBarTitle(currentTitle);
			}
		});
	}
	
	public void switchContent(Fragment fragment) {
		// Every fragment passed in needs an arguments bundle, or this line throws; a missing key
		// reads as 0, which is ACTION_SHOWGV.
		int tab = fragment.getArguments().getInt(Constant.DATA_SENT_KEY);

		// Picking the tab already shown replaces nothing and keeps the title; the menu still
		// closes below.
		if (tab != currentTab) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment, Constant.FRAGMENT_TAG_MAIN).commit();
			currentTab = tab;
			// The new screen sets its title as its view is made; the close restores that one.
			getSupportFragmentManager().executePendingTransactions();
			currentTitle = getSupportActionBar().getTitle().toString();
		}
		
		// Closes the menu 50 ms later on the main thread, after the replace has been committed.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}}, 50);
	}
	
	public void showActionBarProgress(){
		setSupportProgressBarIndeterminateVisibility(true);
	}
	
	public void hideActionBarProgress(){
		setSupportProgressBarIndeterminateVisibility(false);
	}

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}
	
	private void showDialogInsufficient() {

		String alertMessage = getResources().getString(R.string.infor_insufficient_sdcard);
		String btnOkText = getResources().getString(R.string.btn_yes);
		String btnNoText = getResources().getString(R.string.btn_no);

		new AlertDialog.Builder(this)
				.setMessage(alertMessage)
				.setPositiveButton(btnOkText,new DialogInterface.OnClickListener() {
							// Let the user pick a file
							public void onClick(DialogInterface arg0, int arg1) {
								// Request code 1 for the picker result; if no app handles
								// ACTION_GET_CONTENT, startActivityForResult throws, the exception
								// is swallowed, and nothing happens.
								int PICKFILE_RESULT_CODE = 1;
								  Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								  intent.setType("file/*");
								  try {	startActivityForResult(intent, PICKFILE_RESULT_CODE); } catch (Exception e) {	}
							}
						}).setNegativeButton(btnNoText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}
	

}
