/*
 * Annotation bean for a relation that links a first and a second SemanticEntity. Its name, and so
 * its printed label, starts as the covered text, for example "owns".
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

/**
 * A concept named by the text of its relation, linking a first and a second entity.
 */
public class ConceptImpl extends AnnotationPojoImpl implements Concept {
	private static final long serialVersionUID = 1L;

	private SemanticEntity first;
	private SemanticEntity second;

	public ConceptImpl(int begin, int end, String coveredText, SemanticEntity first, SemanticEntity second) {
		super(begin, end, coveredText);
		this.first = first;
		this.second = second;
	}

	public SemanticEntity getFirst() {
		return first;
	}

	public void setFirst(SemanticEntity first) {
		this.first = first;
	}

	public SemanticEntity getSecond() {
		return second;
	}

	public void setSecond(SemanticEntity second) {
		this.second = second;
	}

	/**
	 * With SemanticEntityImpl arguments, for example "owns(John(PERSON),shops(null))". A null
	 * entity prints as "null".
	 */
	@Override
	public String toString() {
		return getName() + "(" + first + "," + second + ")";
	}
}
