// Stand-in for the app's OCR entities (not served by any registry): an image to recognise.
package com.fenrorex.universal.entity.ocr;

public class OCRRequest {
	private String imagePath;
	private int session;

	public OCRRequest(String imagePath, int session) {
		this.imagePath = imagePath;
		this.session = session;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getSession() {
		return session;
	}
}
