/*
 * Serializable record of a token's text, stem, lemma and part of speech, fixed once constructed.
 */
package com.welsalor.sendalyzeit.textanalytics.bean;

import java.io.Serializable;

/**
 * A token's text with its stem, lemma and part of speech.
 */
public class TextPartofSpeech implements Serializable {
	private static final long serialVersionUID = 1L;

	private String stem;
	private String lemma;
	private String text;
	private String pos;

	public TextPartofSpeech(String stem, String lemma, String text, String pos) {
		this.stem = stem;
		this.lemma = lemma;
		this.text = text;
		this.pos = pos;
	}

	public String getStem() {
		return stem;
	}

	public String getLemma() {
		return lemma;
	}

	public String getText() {
		return text;
	}

	public String getPos() {
		return pos;
	}

	/**
	 * For example, text "ran", pos "VBD" and lemma "run" give "ran/VBD (lemma run)". The stem does
	 * not appear.
	 */
	@Override
	public String toString() {
		return text + "/" + pos + " (lemma " + lemma + ")";
	}
}
