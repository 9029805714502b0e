/*
 * Entity bean with a type. Equality and hashing use begin, end, covered text and type, and leave
 * out the name.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

import java.util.Objects;

/**
 * A typed entity over a span of text. Entities with the same span, text and type are equal.
 */
public class SemanticEntityImpl extends AnnotationPojoImpl implements SemanticEntity {
	private static final long serialVersionUID = 1L;

	private String type;

	public SemanticEntityImpl(int begin, int end, String coveredText, String type) {
		super(begin, end, coveredText);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		// Compares with any SemanticEntityImpl, subclasses included. Two entities that differ only
		// in name are equal.
		if (!(o instanceof SemanticEntityImpl)) {
			return false;
		}
		SemanticEntityImpl other = (SemanticEntityImpl) o;
		return getBegin() == other.getBegin() && getEnd() == other.getEnd()
				&& Objects.equals(getCoveredText(), other.getCoveredText()) && Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal entities land in the same
		// hash bucket.
		return Objects.hash(getBegin(), getEnd(), getCoveredText(), type);
	}

	/**
	 * For example, "Boston(LOCATION)". The name is not shown.
	 */
	@Override
	public String toString() {
		return getCoveredText() + "(" + type + ")";
	}
}
