// Stand-in for tess-two's TessBaseAPI, whose native libraries are built for Android and don't load
// on a JVM: hands the image on to the tesseract program (Debian's tesseract-ocr).
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {
	private File tessdata;
	private String language;
	private int pageSegMode = 3;
	private File image;

	/**
	 * Uses the traineddata files under dataPath/tessdata; false when one of the languages, joined
	 * with "+", has none there.
	 */
	public boolean init(String dataPath, String language) {
		if (dataPath == null || language == null) {
			return false;
		}
		File dir = new File(dataPath, "tessdata");
		for (String lang : language.split("\\+")) {
			if (!new File(dir, lang + ".traineddata").isFile()) {
				return false;
			}
		}
		this.tessdata = dir;
		this.language = language;
		return true;
	}

	public int getPageSegMode() {
		return pageSegMode;
	}

	public void setPageSegMode(int mode) {
		this.pageSegMode = mode;
	}

	/** Keeps the bitmap's pixels as a greyscale PGM file for the next recognition. */
	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			File file = File.createTempFile("tess", ".pgm");
			file.deleteOnExit();
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
				byte[] grey = new byte[pixels.length];
				for (int i = 0; i < pixels.length; i++) {
					int p = pixels[i];
					int alpha = p >>> 24;
					int lum = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
					// Transparent pixels count as white paper.
					grey[i] = (byte) ((lum * alpha + 255 * (255 - alpha)) / 255);
				}
				out.write(grey);
			}
			clearImage();
			image = file;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the image set last, or null when init or setImage hasn't happened. */
	public String getUTF8Text() {
		if (tessdata == null || image == null) {
			return null;
		}
		ProcessBuilder builder = new ProcessBuilder("tesseract", image.getPath(), "stdout", "--tessdata-dir",
				tessdata.getPath(), "-l", language, "--psm", String.valueOf(pageSegMode));
		builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		try {
			Process process = builder.start();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try (InputStream in = process.getInputStream()) {
				in.transferTo(text);
			}
			if (process.waitFor() != 0) {
				return null;
			}
			return text.toString(StandardCharsets.UTF_8.name()).trim();
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	private void clearImage() {
		if (image != null) {
			image.delete();
			image = null;
		}
	}

	public void end() {
		clearImage();
		tessdata = null;
		language = null;
	}
}
