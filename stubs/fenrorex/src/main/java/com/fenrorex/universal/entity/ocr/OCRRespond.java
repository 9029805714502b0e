// Stand-in for the app's OCR entities (not served by any registry): the result of a recognition.
package com.fenrorex.universal.entity.ocr;

import java.util.List;

public class OCRRespond {
	private int langId;
	private int session;
	private List<OCRItemText> words;

	public int getLangId() {
		return langId;
	}

	public void setLangId(int langId) {
		this.langId = langId;
	}

	public int getSession() {
		return session;
	}

	public void setSession(int session) {
		this.session = session;
	}

	public List<OCRItemText> getWords() {
		return words;
	}

	public void setWords(List<OCRItemText> words) {
		this.words = words;
	}
}
