/*
 * Wraps one shared Tesseract engine. initLocalOCR starts it on a coroutine with language names
 * built from numeric ids. recognize turns an image file into a grayscale bitmap and returns the
 * engine's UTF-8 text, and destroy ends the engine. isInitOk gates recognize, so a call made
 * before init succeeds or after destroy returns null.
 */
package com.fenrorex.ocr.local

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore

import com.fenrorex.logger.Logger
import com.googlecode.tesseract.android.TessBaseAPI

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MonoLocalOCRHelper {

    private val tessBaseAPI = TessBaseAPI()
    private var isInitOk: Boolean = false

    fun initLocalOCR(tessDataPath: String, langIds: List<Int>) {
        GlobalScope.launch {
            // The engine is initialised only once. A later call after success only logs the
            // current state.
            if (!isInitOk) {
                Logger.i("init local ocr : $tessDataPath")
                try {
                    // For example, ids [0, 3] give "chi_sim+eng". isInitOk takes the result of
                    // init, so a false return leaves recognize disabled.
                    isInitOk = tessBaseAPI.init(tessDataPath, getLanguages(langIds))
                    tessBaseAPI.pageSegMode = 3
                } catch (e: Exception) {
                    // An unsupported language id or a missing tessdata folder fails this init only.
                    e.printStackTrace()
                }
            }
            Logger.d("init local ocr : $isInitOk")
        }
    }

    internal fun recognize(context: Context, imagePath: String): String? {
        if (isInitOk) {
            val file = File(imagePath)
            val uri = Uri.fromFile(file)
            var bitmap = getBitmapFromUri(context, uri)
            if (bitmap != null) {
                bitmap = convertGray(bitmap)
                tessBaseAPI.setImage(bitmap)
                // The text comes from the image set just above, so setImage must come before this
                // read.
                return tessBaseAPI.utF8Text
            }
        }
        return null
    }

    fun destroy() {
        // The ended engine is not used again until initLocalOCR succeeds anew.
        isInitOk = false
        tessBaseAPI.end()
    }

    private fun getLanguages(language: List<Int>): String? {
        var languages: StringBuilder? = null
        // An empty list gives null, which is passed to init unchanged.
        if (language.isNotEmpty()) {
            languages = StringBuilder()
            language.forEach {
                // A "+" is added before every name except the first.
                if (languages!!.isNotEmpty()) {
                    languages.append("+")
                }
                languages.append(getLanguage(it))
            }
        }
        Logger.i("language : $languages")
        return languages?.toString()
    }

    /**
     * These ids match the ones LanguageDetector.toLangId returns.
     */
    private fun getLanguage(language: Int): String {
        return when (language) {
            0 -> "chi_sim"
            3 -> "eng"
            18 -> "jpn"
            else -> throw IllegalArgumentException("not support language id: $language")
        }
    }

    fun convertGray(bitmap: Bitmap): Bitmap? {
        val colorMatrix = ColorMatrix()
        // A saturation of 0 removes all colour, so each pixel is drawn in grey.
        colorMatrix.setSaturation(0f)
        val colorMatrixFilter = ColorMatrixColorFilter(colorMatrix)
        val paint = Paint()
        paint.colorFilter = colorMatrixFilter
        // The result is a new ARGB_8888 bitmap of the same size, and the source bitmap is left as
        // it was.
        val outBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return outBitmap
    }

    private fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        return try {
            // Any decoding failure gives null here, which makes recognize return null.
            MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
