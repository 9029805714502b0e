package com.fenrorex.ocr.local

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.FileNotFoundException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's own MediaStore shadow hands back a blank 100x100 bitmap; this one decodes the
 * image the uri names, as the device does, so the plug-in sees its real pixels.
 */
@Implements(MediaStore.Images.Media::class)
class DecodingMediaStore {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap =
            resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
                ?: throw FileNotFoundException("no image at $uri")
    }
}
