/*
 * Copies the language profiles bundled under assets/profile into the app's external "profile"
 * files folder, loads them into DetectorFactory on a background coroutine, and then names the
 * language of a text. init has to finish with success before detector gives anything but
 * "Unknown", and initState is the only link between the coroutine and later callers. toLangId
 * turns a detected code into the same numeric ids that MonoLocalOCRHelper maps to Tesseract
 * language names.
 */
package com.fenrorex.ocr.local

import android.content.Context

import com.cybozu.labs.langdetect.DetectorFactory
import com.cybozu.labs.langdetect.LangDetectException
import com.fenrorex.logger.Logger
import com.fenrorex.universal.utils.MD5

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 语言识别类
 */
object LanguageDetector {
    private const val STATE_INIT_SUCCESS = 0
    private const val STATE_INIT_FAILURE = 1
    private const val STATE_NO_INIT = 2
    private const val STATE_INITIALIZING = 3
    /**
     * Starts at STATE_NO_INIT. init acts only from NO_INIT or FAILURE, so a call made while
     * loading or after success does nothing.
     */
    private var initState = STATE_NO_INIT

    private fun getProfileDirs(context: Context) = context.getExternalFilesDir("profile")

    fun init(context: Context) {
        GlobalScope.launch {
            // The state is checked inside the coroutine, so it reflects the value at run time, not
            // at call time.
            if (initState == STATE_INIT_FAILURE || initState == STATE_NO_INIT) {
                initState = STATE_INITIALIZING
                try {
                    profileCopy(context)
                    // Profiles are loaded from the copied folder, not from assets, so the copy
                    // must finish first.
                    DetectorFactory.loadProfile(getProfileDirs(context))
                    initState = STATE_INIT_SUCCESS
                } catch (e: Exception) {
                    e.printStackTrace()
                    initState = STATE_INIT_FAILURE
                }
            }
        }
    }

    private fun profileCopy(context: Context) {
        val list = context.assets.list("profile")
        // A null listing copies nothing, and loadProfile then reads whatever the folder already
        // holds.
        list?.forEach { fileName ->
            profileCopy(context, fileName)
        }
    }

    private fun profileCopy(context: Context, fileName: String) {
        val targetFile = File(getProfileDirs(context), fileName)
        // An existing file is kept only when its MD5 matches the asset. Any other file is
        // rewritten.
        if (targetFile.exists()) {
            val targetMd5 = MD5.md5(targetFile)
            val sourceFile = context.assets.open("profile/$fileName")
            val sourceMd5 = MD5.md5(sourceFile)
            // The empty check keeps two failed or empty hashes from counting as a match.
            if (!targetMd5.isNullOrEmpty() && targetMd5 == sourceMd5) {
                Logger.i("file $fileName exist")
                return
            }
        }
        accessFileCopy(context, fileName, targetFile.absolutePath)
    }

    /**
     * 把 assets/profile 下的文件按字节拷贝到目标路径
     */
    private fun accessFileCopy(context: Context, accessFileName: String, targetPath: String) {
        var ops: OutputStream? = null
        var ips: InputStream? = null
        try {
            val targetFile = File(targetPath)
            // The parent folder is created first, since createNewFile and FileOutputStream need it
            // to exist.
            if (targetFile.parentFile?.exists() != true) {
                targetFile.parentFile?.mkdirs()
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            // FileOutputStream truncates the file, so an out-of-date profile is replaced in full
            // and not appended to.
            ops = FileOutputStream(targetFile)
            ips = context.assets.open("profile/" + accessFileName)
            val bytes = ByteArray(1024)
            var len: Int
            // Copies in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes.
            while (ips.read(bytes).also { len = it } > 0) {
                ops.write(bytes, 0, len)
            }
            Logger.i("file $accessFileName copy finish")
            ops.flush()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A failed copy fails init, which a later call then retries.
            throw ex
        } finally {
            try {
                ops?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            try {
                ips?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Returns the detected language code, such as "en", or "Unknown" while the profiles are not
     * loaded or when the text has no letters.
     */
    fun detector(text: String): String {
        if (initState == STATE_INIT_SUCCESS) {
            // Each call creates a new detector from the loaded profiles, so no text carries over
            // between calls.
            val detector = DetectorFactory.create()
            detector.append(text)
            // Text with no letters, such as digits or blanks only, has nothing to detect from.
            val result = try {
                detector.detect()
            } catch (e: LangDetectException) {
                "Unknown"
            }
            Logger.i("detector $text result : $result")
            return result
        }
        Logger.i("detector not init, state : $initState")

        return "Unknown"
    }

    /**
     * For example, "ja" gives 18, while "zh-tw" or "Unknown" gives -1.
     */
    fun toLangId(language: String) = when (language) {
        "zh-cn" -> 0
        "en" -> 3
        "ja" -> 18
        else -> -1
    }
}
