/*
 * Covers the first steps of MainActivity around the dictionary file on external storage. The first
 * start copies the file behind a progress dialog and lists the German words. A later start takes a
 * file over DATABASE_SIZE KB as present and does not copy again. A copy cut short is redone on the
 * next start. Storage that is not mounted shows only an alert, and too little free space offers a
 * file picker.
 */
package com.pelvalin.gevdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.fragments.FrgLeftMenu;
import com.pelvalin.gevdic.fragments.FrgTraTuGeV;
import com.pelvalin.gevdict.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.RandomAccessFile;
import java.util.Arrays;

public class StartTest extends Phone {

	@Test
	public void firstStartCopiesTheDictionaryAndListsTheGermanWords() {
		start();
		// DATABASE_SIZE is in KB here, since the length in bytes is divided by 1024 before the
		// strictly greater check.
		assertTrue(dictionary().length() / 1024 > Constant.DATABASE_SIZE);
		assertTrue(MainActivity.isDatabaseExist);
		// The progress dialog was the latest dialog created, and it is dismissed once the copy
		// ends.
		assertTrue(dialog() instanceof ProgressDialog);
		assertFalse(dialog().isShowing());
		assertEquals(string(R.string.tab_duc_viet), activity.getSupportActionBar().getTitle());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(fragment("main") instanceof FrgTraTuGeV);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof FrgLeftMenu);
		assertEquals(Arrays.asList("Abend", "Apfel", "Arbeit", "Ärger", "Bahn", "Ball", "Bär", "Buch",
				"gut", "guten Morgen", "Haus", "Hund"), words(R.id.listview));
		assertEquals(View.VISIBLE, view(R.id.layoutAdview).getVisibility());
	}

	@Test
	public void laterStartTakesAFileOverDatabaseSizeAsPresent() {
		start();
		// Clearing the flag makes the second start look at the file again.
		MainActivity.isDatabaseExist = false;
		activity.finish();
		start();
		assertTrue(MainActivity.isDatabaseExist);
		// Only the first start's progress dialog was shown, so the second start did not copy.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(12, words(R.id.listview).size());
	}

	@Test
	public void aCopyCutShortIsDoneAgainOnTheNextStart() throws Exception {
		// Only create() runs, so the activity is destroyed while its copy is still under way.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create();
		Dialog copying = dialog();
		first.destroy();
		assertFalse(copying.isShowing());
		settle();
		assertFalse(MainActivity.isDatabaseExist);
		try (RandomAccessFile file = new RandomAccessFile(dictionary(), "rw")) {
			// Cutting the file to exactly DATABASE_SIZE KB fails the strictly greater size check,
			// so the next start must copy again.
			file.setLength(Constant.DATABASE_SIZE * 1024L);
		}
		start();
		assertTrue(MainActivity.isDatabaseExist);
		assertTrue(dictionary().length() / 1024 > Constant.DATABASE_SIZE);
		assertEquals(12, words(R.id.listview).size());
	}

	@Test
	public void withoutMountedStorageOnlyAnAlertShows() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals(string(R.string.title_sdcard_not_found), shadowOf(dialog()).getTitle());
		assertEquals(string(R.string.infor_insert_sdcard), message(dialog()));
		// Without mounted storage no file is written and the flag stays false.
		assertFalse(dictionary().exists());
		assertFalse(MainActivity.isDatabaseExist);
	}

	@Test
	public void tooLittleFreeSpaceOffersAFilePicker() {
		// Free space one MB below AVAIL_FREE_SIZE, in the MB units of freeSpace, triggers the
		// insufficient space message.
		freeSpace(Constant.AVAIL_FREE_SIZE - 1);
		start();
		AlertDialog dialog = dialog();
		assertEquals(string(R.string.infor_insufficient_sdcard), message(dialog));
		assertFalse(dictionary().exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The picker asks for any file type, through ACTION_GET_CONTENT started for a result.
		assertEquals("file/*", picker.getType());
	}
}
