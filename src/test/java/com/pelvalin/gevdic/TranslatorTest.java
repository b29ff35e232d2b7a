/*
 * Drives the translator screen, opened from menu row 2, against TranslatorService. It translates
 * German to Vietnamese and then back after swapping the spinners, and the busy indicator must be
 * hidden once a result arrives. When the service cannot be reached, the error string is the
 * output. With no active network, an alert shows on opening the screen and again on translating,
 * and the output stays empty.
 */
package com.pelvalin.gevdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvalin.gevdic.fragments.FrgTranslator;
import com.pelvalin.gevdict.R;

import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import translatorservice.TranslatorService;

public class TranslatorTest extends Phone {

	@Before
	public void service() throws Exception {
		// Runs before each test; the service's port is then the system property PORT_PROPERTY,
		// which failureShowsTheError reads.
		TranslatorService.start();
	}

	private String translate(String text) {
		type(R.id.edFromLanguage, text);
		click(R.id.btnTranslate);
		return ((TextView) view(R.id.edToLanguage)).getText().toString();
	}

	private int selected(int spinnerId) {
		return ((Spinner) view(spinnerId)).getSelectedItemPosition();
	}

	@Test
	public void translatesBothWaysThroughTheService() {
		start();
		menuRow(2);
		assertEquals(FrgTranslator.class, fragment("main").getClass());
		assertEquals(0, selected(R.id.spFromLanguage));
		assertEquals(1, selected(R.id.spToLanguage));
		// The service replies with the target language code in brackets ahead of the text, so the
		// spinner defaults 0 and 1 mean German to Vietnamese.
		assertEquals("[vi] Haus", translate("Haus"));
		// Looks up the framework id of the action bar's circular progress, which must be hidden
		// once the result is shown.
		int progress = activity.getResources().getIdentifier("progress_circular", "id", "android");
		assertEquals(View.GONE, activity.getWindow().getDecorView().findViewById(progress).getVisibility());

		click(R.id.ibtChangeFromToLanguage);
		// The swap button exchanges the two spinner positions, giving Vietnamese to German.
		assertEquals(1, selected(R.id.spFromLanguage));
		assertEquals(0, selected(R.id.spToLanguage));
		assertEquals("[de] nhà", translate("nhà"));
		click(R.id.imvDeleteText);
		assertEquals("", ((TextView) view(R.id.edFromLanguage)).getText().toString());
		assertEquals(View.GONE, view(R.id.imvDeleteText).getVisibility());
	}

	@Test
	public void failureShowsTheError() throws Exception {
		int service = Integer.getInteger(TranslatorService.PORT_PROPERTY);
		int nobody;
		// Binding port 0 takes a free port, and closing the socket at the end of the block leaves
		// a port with no listener.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			nobody = free.getLocalPort();
		}
		start();
		menuRow(2);
		// The redirect comes after the screen is open and is undone in the finally block, so the
		// service's own port is restored even if the check fails.
		TranslatorService.redirect(nobody);
		try {
			assertEquals(string(R.string.error_translator), translate("Haus"));
		} finally {
			TranslatorService.redirect(service);
		}
	}

	@Test
	public void offlineShowsTheNetworkAlert() {
		start();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetWork.isNetOn false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		menuRow(2);
		assertEquals(string(R.string.arlet_title), shadowOf(dialog()).getTitle());
		assertEquals(string(R.string.arlet_content), message(dialog()));
		dialog().dismiss();
		// The translate button leaves the output empty and brings the same alert back.
		assertEquals("", translate("Haus"));
		assertTrue(dialog().isShowing());
		assertEquals(string(R.string.arlet_content), message(dialog()));
	}
}
