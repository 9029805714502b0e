/*
 * Runs local OCR for IOCRRecognizer requests on the shared recognition thread pool.
 * MonoLocalOCRHelper reads each image, LanguageDetector tags the resulting text, and the whole
 * text is sent as one OCRRespond holding a single word. Results and errors go to the callback set
 * through callback(), along with the request's session.
 */
package com.fenrorex.ocr.local

import android.content.Context

import com.fenrorex.universal.entity.ocr.OCRItemText
import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.ocr.IOCRCallback
import com.fenrorex.universal.ocr.IOCRRecognizer
import com.fenrorex.universal.thread.ExecutorManager

import java.util.concurrent.ThreadPoolExecutor

class MonoLocalOCR(private val context: Context) : IOCRRecognizer {
    private var iCallback: IOCRCallback? = null
    private var cancelSession = -1

    override fun callback(callback: IOCRCallback?) {
        iCallback = callback
    }

    override fun recognize(body: OCRRequest) {
        // The callback runs on the pool thread and is read when the task finishes, so it must be
        // set before that point.
        getThread().execute {
            val imagePath = body.imagePath
            val result = MonoLocalOCRHelper.recognize(context, imagePath)
            if (result != null) {
                val languageType = LanguageDetector.detector(result)
                val targetLangId = LanguageDetector.toLangId(languageType)
                val word = OCRItemText()
                word.text = result
                val respond = OCRRespond()
                // This is -1 when the detected language is not one of the three that toLangId
                // maps.
                respond.langId = targetLangId
                respond.session = body.session
                respond.words = mutableListOf(word)
                iCallback?.onResult(respond)
            } else {
                // The helper returns null when the engine is not initialised or the image cannot
                // be decoded.
                iCallback?.onError(body.session, 1008)
            }
        }
    }

    override fun cancle(session: Int) {
    }

    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().recognitionThread
    }
}
