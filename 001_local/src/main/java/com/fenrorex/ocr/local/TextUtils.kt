/*
 * Classifies strings by script, using regex character ranges and a Shift-JIS byte-length test.
 * check tries number, single Latin letter, single CJK character, single punctuation mark and then
 * Japanese, in that order, and logs only the first category that fits.
 */
package com.fenrorex.ocr.local

import com.fenrorex.logger.Logger

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.regex.Matcher
import java.util.regex.Pattern

object TextUtils {

    /**
     * @return 是否是中文
     */
    fun isChinese(input: String): Boolean {
        // Because the pattern uses +, an empty string does not match.
        return input.matches(Regex("^[\u4e00-\u9fa5]+$"))
    }

    /**
     * 判断字符串是否是日文
     * shift-jis包含了平假名、片假名和大多数汉字。
     * 一个汉字或日文假名所占的byte位数应当为2，
     * 如果字符串按shift-jis编码后的byte位数不小于字符串长度的2倍，则视为日文
     * @return true表示是日文,否则不是
     */
    fun isJapanese(input: String): Boolean {
        try {
            val bytes = input.toByteArray(charset = Charset.forName("shift-jis"))
            // Example: two hiragana encode to four bytes, and 4 >= 2*2, so the result is true;
            // "ab" encodes to two bytes, so the result is false.
            return bytes.size >= 2 * input.length
        } catch (e: UnsupportedEncodingException) {
        }
        return false
    }

    fun check(input: String): Boolean {
        var pattern: Pattern? = null
        var matcher: Matcher? = null

        //validate number
        pattern = Pattern.compile("[0-9]*")
        matcher = pattern.matcher(input)
        // The pattern uses *, so an empty string is logged as a number.
        if (matcher.matches()) {
            Logger.i("$input is number")
        } else {
            //validate english chars
            pattern = Pattern.compile("[a-zA-Z]")
            matcher = pattern.matcher(input)
            if (matcher.matches()) {
                Logger.i("$input is chars")
            } else {
                //validat Chinese
                pattern = Pattern.compile("[\u4E00-\u9FA5]")
                matcher = pattern.matcher(input)
                if (matcher.matches()) {
                    Logger.i("$input is chinese")
                } else {
                    //validate punctuation
                    pattern = Pattern.compile("[!:;,.?！……；：。， 、？]")
                    matcher = pattern.matcher(input)
                    if (matcher.matches()) {
                        Logger.i("$input is punc")
                    } else {
                        //validate japanese
                        if (isJapanese(input)) {
                            Logger.i("$input is japanese")
                        } else {
                            Logger.i("$input unknown")
                        }
                    }

                }
            }

        }

        // The result is false for every input.
        return false
    }
}
