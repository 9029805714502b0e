package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

/**
 * A typed entity over a span of text. Entities with the same span, text and type are equal.
 */
public class SemanticEntityImpl implements SemanticEntity {
	private static final long serialVersionUID = 1L;

	private int begin;
	private int end;
	private String coveredText;
	private String name;
	private String type;

	public SemanticEntityImpl(int begin, int end, String coveredText, String type) {
		this.begin = begin;
		this.end = end;
		this.coveredText = coveredText;
		this.name = coveredText;
		this.type = type;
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

	public void setCovereredText(String coveredText) {
		this.coveredText = coveredText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SemanticEntityImpl)) {
			return false;
		}
		SemanticEntityImpl other = (SemanticEntityImpl) o;
		return begin == other.begin && end == other.end && java.util.Objects.equals(coveredText, other.coveredText)
				&& java.util.Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(begin, end, coveredText, type);
	}

	@Override
	public String toString() {
		return coveredText + "(" + type + ")";
	}
}
