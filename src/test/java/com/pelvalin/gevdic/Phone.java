/*
 * Base for the screen tests, driving the app the way a user would. Before each test host() resets
 * MainActivity's static state and registers mounted storage with 500 MB free. The test then calls
 * start() and acts through helpers such as tapRow, type, back and home. Each helper ends in
 * settle(), which alternates running the main looper with checking the AsyncTask pool, so
 * assertions see the results of background work and posted messages.
 */
package com.pelvalin.gevdic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the app as a user does on a phone: the host's part done (storage mounted with free
 * space; Robolectric's network is connected), MainActivity started, then taps, typing, Back and
 * Home.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	protected MainActivity activity;

	@Before
	public void host() {
		// These statics keep their values from one test to the next, so they are reset here to
		// make each test begin as a first start.
		MainActivity.isDatabaseExist = false;
		MainActivity.listNavigationPosition = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeSpace(500);
	}

	protected static void freeSpace(int megabytes) {
		// The arguments are total, free and available blocks; at Robolectric's 4096-byte block
		// size, megabytes * 256 available blocks is that many MB. For example, 500 gives 128000
		// blocks × 4096 bytes = 500 MB, and FilePelvalin reports 500.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), megabytes * 512,
				megabytes * 256, megabytes * 256);
	}

	protected static File dictionary() {
		// The place where StartTest expects the dictionary to be copied.
		return new File(Environment.getExternalStorageDirectory(), "gevdict/gev.db");
	}

	protected void start() {
		// setupActivity takes MainActivity through create, start, resume and visible before settle
		// runs its background work.
		activity = Robolectric.setupActivity(MainActivity.class);
		settle();
	}

	/** Runs the main looper until the app's background tasks have all delivered. */
	protected static void settle() {
		try {
			awaitTasks();
		} catch (InterruptedException e) {
			// Turns an interruption into a failure, so the helpers that call settle need not
			// declare a checked exception.
			throw new AssertionError(e);
		}
	}

	private static void awaitTasks() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Stops only after three quiet rounds in a row, because a finished task posts to the
		// looper and that code may start another task. It is capped at 2000 rounds of about 5 ms,
		// roughly 10 seconds, after which it returns without failing.
		for (int quiet = 0, i = 0; quiet < 3 && i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(5);
		}
		// A final drain runs anything the last finished task posted after the pool went quiet.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	protected String string(int id) {
		return activity.getString(id);
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected Fragment fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected void type(int editId, String text) {
		((TextView) view(editId)).setText(text);
		settle();
	}

	protected void click(int id) {
		view(id).performClick();
		settle();
	}

	protected void tapRow(int listId, int position) {
		// performItemClick calls the list's item click listener for that position.
		shadowOf((ListView) view(listId)).performItemClick(position);
		settle();
	}

	/** Opens the left menu with Home and taps one of its rows. */
	protected void menuRow(int position) {
		home();
		tapRow(R.id.lvTuDien, position);
	}

	protected List<String> words(int listId) {
		ListView list = (ListView) view(listId);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			words.add(((Word) list.getAdapter().getItem(i)).getWord());
		}
		return words;
	}

	protected void home() {
		// Delivers the action bar's Home as an options item selection with android.R.id.home.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		settle();
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** A finger drawn to the right across the screen. */
	protected void swipeRight() {
		View screen = activity.getSlidingMenu();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at x 5, near the left edge, and moves 245 px right within 90 ms,
		// and the sliding menu decides from this whether to open.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 250, 200, 0));
		settle();
	}

	protected static AlertDialog dialog() {
		// Returns the latest AlertDialog created, whether or not it is still showing.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
