package com.pelvalin.ultis.text;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Accent handling for the search screens: Vietnamese tone and vowel marks, đ/Đ, and any other
 * accented letter such as the German umlauts.
 */
public class StringUtils {

	private static final Pattern MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

	/**
	 * The text with its marks removed: "nhà nước" gives "nha nuoc", "Bär" gives "Bar".
	 */
	public static String removeAccent(String s) {
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		return MARKS.matcher(decomposed).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
	}

	/**
	 * True when the text carries any mark that removeAccent would take away.
	 */
	public static boolean isSignedString(String s) {
		return !removeAccent(s).equals(s);
	}
}
