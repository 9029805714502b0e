/*
 * Checks that TextUtils classifies strings as a whole. A mix of Chinese and Latin, or an empty
 * string, is not Chinese. check returns false for each sample, and the category it finds appears
 * only in the log.
 */
package com.fenrorex.ocr.local

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TextUtilsTest {

    @Test
    fun classifiesChineseJapaneseDigitsAndLatin() {
        assertTrue(TextUtils.isChinese("中文"))
        assertFalse(TextUtils.isChinese("中文abc"))
        assertFalse(TextUtils.isChinese(""))
        assertTrue(TextUtils.isJapanese("ひらがな"))
        assertFalse(TextUtils.isJapanese("abc"))

        val inputs = listOf("123", "a", "中", "。", "カタカナ", "ab")
        // The result of check is false for every kind; the log lines below are what tell the kinds
        // apart.
        inputs.forEach { assertFalse(TextUtils.check(it)) }
        val logs = ShadowLog.getLogs().map { it.msg }
        listOf("123 is number", "a is chars", "中 is chinese", "。 is punc", "カタカナ is japanese", "ab unknown")
            .forEach { assertTrue(it, logs.contains(it)) }
    }
}
