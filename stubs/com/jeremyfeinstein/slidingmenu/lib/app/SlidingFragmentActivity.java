/*
 * Small working replacement for the SlidingMenu library's activity, which no registry serves;
 * written from this app's calls only. The content view and the behind view both live in one
 * SlidingMenu, which is the activity's content below the action bar, so findViewById finds the
 * views of both as soon as they are set.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	/**
	 * Only the content below the action bar slides here, which is what false asks for; the
	 * action bar never moves with the menu.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
