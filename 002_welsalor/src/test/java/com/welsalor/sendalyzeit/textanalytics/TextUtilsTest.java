/*
 * Checks that cleanText strips accents, drops other non-ASCII characters and escapes double quotes
 * with a backslash.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;

import com.welsalor.sendalyzeit.textanalytics.util.TextUtils;

import org.junit.Test;

public class TextUtilsTest {

	@Test
	public void cleanTextDropsAccentsAndNonAscii() {
		assertEquals("Cafe creme a Zurich", TextUtils.cleanText("Café crème à Zürich"));
		// The character between the spaces is removed and both spaces stay.
		assertEquals("snow  day", TextUtils.cleanText("snow \u2603 day"));
		assertEquals("say \\\"hi\\\"", TextUtils.cleanText("say \"hi\""));
	}
}
