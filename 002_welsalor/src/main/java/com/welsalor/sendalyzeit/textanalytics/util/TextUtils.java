/*
 * JSON-escapes text (quotes, backslashes, control characters) and then reduces it to ASCII. NFD
 * splits accented letters into a base letter plus combining marks, and the marks are then
 * stripped, so é becomes e.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;

import org.json.simple.JSONObject;

/**
 * Utilities for text
 */
public class TextUtils {

    public static String cleanText(String text) {
        String start = JSONObject.escape(text);
        start = start.replace("'", "'");
        byte[] encode = new byte[0];
        try {
            encode = start.getBytes("UTF-8");
            start = new String(encode, "UTF-8");
            start = Normalizer.normalize(start, Normalizer.Form.NFD);
            // Characters with no ASCII base letter, such as CJK text, are removed entirely.
            start = start.replaceAll("[^\\p{ASCII}]", "");
            return start;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }


    }
}
