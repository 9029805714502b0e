/*
 * Exercises the OCR plug-in from outside, through MonoLocalOCR, MonoLocalOCRHelper and
 * LanguageDetector, and checks what reaches the app's callback and the log. Results turns each
 * callback into one line of text in a queue, and the test polls that queue. imageOf draws the
 * words to recognise into a temporary PNG, and waitFor polls until a background init is done. The
 * helper and the detector keep their state across methods, so each test relies on the ones before
 * it. a1 and a2 run before the OCR engine has started, a3 and a4 after it, and a5 stops it and
 * starts it again.
 */
package com.fenrorex.ocr.local

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.content.Context
import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.ocr.IOCRCallback
import com.fenrorex.universal.utils.MD5
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The plug-in as its app drives it. The helper and the detector are objects that keep their state
 * for the whole run, so the methods run in name order: before init, then after it.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = [DecodingMediaStore::class])
class OcrPluginTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Collects results from whatever thread calls back. Every result becomes "thread session
     * langId wordCount firstWord" and every error becomes "thread session error code", so one
     * assertEquals checks the thread name as well as the values.
     */
    private class Results : IOCRCallback {
        val queue = LinkedBlockingQueue<String>()
        override fun onResult(respond: OCRRespond) {
            queue.add("${Thread.currentThread().name} ${respond.session} ${respond.langId} ${respond.words.size} ${respond.words[0].text}")
        }

        override fun onError(session: Int, code: Int) {
            queue.add("${Thread.currentThread().name} $session error $code")
        }

        // Waits up to 60 s. A missing callback becomes "timeout", so the assertion reports a
        // mismatch rather than failing on null.
        fun next(): String = queue.poll(60, TimeUnit.SECONDS) ?: "timeout"
    }

    /**
     * Stops after 60 s even when the condition is still false; the assertions that follow decide
     * whether the test passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(100)
    }

    /**
     * Draws blue bold 64-point text on a 1200x160 white canvas with its baseline at y=105. The
     * corner pixels stay white, and a4 depends on that.
     */
    private fun imageOf(text: String): File {
        val image = BufferedImage(1200, 160, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color.WHITE
        g.fillRect(0, 0, 1200, 160)
        g.color = java.awt.Color(30, 60, 200)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.font = Font("DejaVu Sans", Font.BOLD, 64)
        g.drawString(text, 30, 105)
        g.dispose()
        val file = File.createTempFile("words", ".png")
        ImageIO.write(image, "png", file)
        return file
    }

    @Test
    fun a1_detectorIsUnknownBeforeInitThenCopiesProfilesAndDetects() {
        assertEquals("Unknown", LanguageDetector.detector("This is an English sentence."))
        // Plants an "en" profile whose content differs from the asset, and a "ja" profile that is
        // a byte-exact copy with a known timestamp.
        val dir = context.getExternalFilesDir("profile")!!
        dir.mkdirs()
        val stale = File(dir, "en").apply { writeText("stale") }
        val same = File(dir, "ja")
        context.assets.open("profile/ja").use { input -> same.outputStream().use { input.copyTo(it) } }
        same.setLastModified(1_000_000L)

        LanguageDetector.init(context)
        waitFor { LanguageDetector.detector("hello") != "Unknown" }

        // After init, "en" matches the asset again, "ja" keeps its timestamp, and the folder holds
        // one file per asset. So init rewrites only profiles whose digest differs, and it copies
        // any profile that is missing.
        assertEquals(MD5.md5(context.assets.open("profile/en")), MD5.md5(stale))
        assertEquals(1_000_000L, same.lastModified())
        assertEquals(context.assets.list("profile")!!.size, dir.list()!!.size)
        assertEquals("en", LanguageDetector.detector("This is an English sentence about the weather."))
        assertEquals("ja", LanguageDetector.detector("これは日本語の文章です。今日は天気がいいですね。"))
        // Digits alone give no language.
        assertEquals("Unknown", LanguageDetector.detector("2024 1234"))
        // These ids are the ones passed to initLocalOCR in a3 and a5. An unknown language maps to
        // -1.
        assertEquals(3, LanguageDetector.toLangId("en"))
        assertEquals(0, LanguageDetector.toLangId("zh-cn"))
        assertEquals(18, LanguageDetector.toLangId("ja"))
        assertEquals(-1, LanguageDetector.toLangId("Unknown"))
    }

    @Test
    fun a2_recognizeBeforeInitAndUnsupportedLanguagesGiveErrors() {
        val results = Results()
        val ocr = MonoLocalOCR(context)
        ocr.callback(results)
        ocr.recognize(OCRRequest(imageOf("HELLO").path, 7))
        // Before any init, recognize answers with error 1008 and the request's own session.
        assertEquals("recognition 7 error 1008", results.next())

        val refused = LinkedBlockingQueue<Throwable>()
        // The init runs on another thread. Swapping in a default handler catches any exception it
        // throws, and the finally block puts the old handler back.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> refused.add(e) }
        try {
            ShadowLog.clear()
            // Id 5 has no language here, so the whole init reports false. The queue being empty
            // then shows it failed without an uncaught exception.
            MonoLocalOCRHelper.initLocalOCR(TESS_DATA, listOf(3, 5))
            waitFor { ShadowLog.getLogs().any { it.msg == "init local ocr : false" } }
            assertTrue(ShadowLog.getLogs().any { it.msg == "init local ocr : false" })
            assertTrue(refused.isEmpty())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        // A failed init leaves the engine unusable, so the error is the same as before any init.
        ocr.recognize(OCRRequest(imageOf("HELLO").path, 8))
        assertEquals("recognition 8 error 1008", results.next())
    }

    @Test
    fun a3_recognizesTheWordsOfAnImage() {
        ShadowLog.clear()
        MonoLocalOCRHelper.initLocalOCR(TESS_DATA, listOf(0, 3))
        waitFor { ShadowLog.getLogs().any { it.msg.startsWith("init local ocr : true") } }
        // Ids 0 and 3 become the engine's language string, joined by '+' in list order.
        assertTrue(ShadowLog.getLogs().any { it.msg == "language : chi_sim+eng" })
        LanguageDetector.init(context)
        waitFor { LanguageDetector.detector("hello") != "Unknown" }

        val results = Results()
        val ocr = MonoLocalOCR(context)
        ocr.callback(results)
        ocr.recognize(OCRRequest(imageOf("OPEN THE WINDOW").path, 42))
        // The whole line comes back as one word with langId 3, taken from the detector.
        assertEquals("recognition 42 3 1 OPEN THE WINDOW", results.next())
        ocr.recognize(OCRRequest("/no/such/image.png", 43))
        assertEquals("recognition 43 error 1008", results.next())
        ocr.recognize(OCRRequest(imageOf("2024 1234").path, 44))
        // Text whose language is unknown is still returned, with langId -1.
        assertEquals("recognition 44 -1 1 2024 1234", results.next())
    }

    @Test
    fun a4_greyCopyKeepsTheImage() {
        val colour = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        colour.eraseColor(Color.rgb(200, 30, 30))
        // The result is a separate bitmap of the same size. Every pixel gets equal channels, and
        // red does not turn white.
        val grey = MonoLocalOCRHelper.convertGray(colour)!!
        assertEquals(4, grey.width)
        val pixel = grey.getPixel(1, 1)
        assertEquals(Color.red(pixel), Color.green(pixel))
        assertEquals(Color.green(pixel), Color.blue(pixel))
        assertNotEquals(Color.WHITE, pixel)
        // The source bitmap is left as it was.
        assertEquals(Color.rgb(200, 30, 30), colour.getPixel(1, 1))
        val decoded = BitmapFactory.decodeFile(imageOf("HI").path)
        assertTrue(MonoLocalOCRHelper.convertGray(decoded)!!.getPixel(5, 5) == Color.WHITE)
    }

    @Test
    fun a5_destroyEndsTheEngine() {
        MonoLocalOCRHelper.destroy()
        val results = Results()
        val ocr = MonoLocalOCR(context)
        ocr.callback(results)
        ocr.recognize(OCRRequest(imageOf("HELLO").path, 9))
        // destroy returns the engine to its state before init.
        assertEquals("recognition 9 error 1008", results.next())

        ShadowLog.clear()
        // Running init again after destroy makes recognition work again.
        MonoLocalOCRHelper.initLocalOCR(TESS_DATA, listOf(3))
        waitFor { ShadowLog.getLogs().any { it.msg == "init local ocr : true" } }
        ocr.recognize(OCRRequest(imageOf("OPEN THE WINDOW").path, 10))
        assertEquals("recognition 10 3 1 OPEN THE WINDOW", results.next())
        MonoLocalOCRHelper.destroy()
    }

    companion object {
        /**
         * The tessdata folder of a system Tesseract 5 install.
         */
        const val TESS_DATA = "/usr/share/tesseract-ocr/5"
    }
}
