package com.fenrorex.ocr.local

import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.ocr.IOCRCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The README's example: plays the app that loads the plug-in (Robolectric stands in for the
 * device) and prints what it recognises in the image named by -Dimage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DecodingMediaStore::class])
class HostExample {

    @Test
    fun recognize() {
        val context = RuntimeEnvironment.getApplication()
        MonoLocalOCRHelper.initLocalOCR(System.getProperty("tessdata", "/usr/share/tesseract-ocr/5"), listOf(0, 3, 18))
        LanguageDetector.init(context)
        // Both inits run in the background; the plug-in logs the end of the OCR one.
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end &&
            (LanguageDetector.detector("hello") == "Unknown" || ShadowLog.getLogs().none { it.msg.startsWith("init local ocr : ") })
        ) Thread.sleep(100)

        val done = CountDownLatch(1)
        val ocr = MonoLocalOCR(context)
        ocr.callback(object : IOCRCallback {
            override fun onResult(respond: OCRRespond) {
                println("session ${respond.session}, langId ${respond.langId}, text: ${respond.words[0].text}")
                done.countDown()
            }

            override fun onError(session: Int, code: Int) {
                println("session $session, error $code")
                done.countDown()
            }
        })
        ocr.recognize(OCRRequest(System.getProperty("image"), 1))
        done.await(120, TimeUnit.SECONDS)
        MonoLocalOCRHelper.destroy()
    }
}
