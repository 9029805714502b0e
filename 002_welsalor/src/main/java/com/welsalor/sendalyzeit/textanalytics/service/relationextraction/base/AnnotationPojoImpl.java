/*
 * Base for annotation beans: a begin and end offset, the text they cover, and a name. The name
 * starts as the covered text.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.AnnotationPojo;

/**
 * A span of text with its covered text, named by that text unless renamed.
 */
public abstract class AnnotationPojoImpl implements AnnotationPojo {
	private static final long serialVersionUID = 1L;

	private int begin;
	private int end;
	private String coveredText;
	private String name;

	protected AnnotationPojoImpl(int begin, int end, String coveredText) {
		this.begin = begin;
		this.end = end;
		this.coveredText = coveredText;
		// The name starts as the covered text. Changing either one later leaves the other as it
		// is.
		this.name = coveredText;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getCoveredText() {
		return coveredText;
	}

	/**
	 * Changes only the covered text; the name keeps its old value.
	 */
	public void setCovereredText(String coveredText) {
		this.coveredText = coveredText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
