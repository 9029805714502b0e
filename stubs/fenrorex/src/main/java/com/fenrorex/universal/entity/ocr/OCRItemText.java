// Stand-in for the app's OCR entities (not served by any registry): one recognised text item.
package com.fenrorex.universal.entity.ocr;

public class OCRItemText {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
