package com.pelvalin.gevdic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.pelvalin.gevdic.activitys.MainActivity;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.gevdict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import translatorservice.TranslatorService;

/**
 * The app's start: Robolectric is the host, as the launcher is on a phone. It does the host's
 * part (external storage mounted with free space on it; Robolectric's network is connected; the
 * translator service's stand-in running), starts MainActivity, lets its start finish and prints
 * what the first screen shows. It is the start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		TranslatorService.start();

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		ListView list = (ListView) activity.findViewById(R.id.listview);
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + ((Word) list.getAdapter().getItem(i)).getWord());
		}
	}
}
