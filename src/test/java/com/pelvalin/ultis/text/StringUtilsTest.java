package com.pelvalin.ultis.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void removeAccentDropsVietnameseAndGermanMarks() {
		assertEquals("Nguoi Viet o Da Nang", StringUtils.removeAccent("Người Việt ở Đà Nẵng"));
		assertEquals("duong", StringUtils.removeAccent("đường"));
		assertEquals("Arger uber Bar", StringUtils.removeAccent("Ärger über Bär"));
	}

	@Test
	public void signedStringIsOneWithAnyMark() {
		assertTrue(StringUtils.isSignedString("nhà"));
		assertTrue(StringUtils.isSignedString("đi"));
		assertTrue(StringUtils.isSignedString("Bär"));
		assertFalse(StringUtils.isSignedString("nha"));
	}
}
