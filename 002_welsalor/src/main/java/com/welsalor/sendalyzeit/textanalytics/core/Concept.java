/*
 * Annotation that has a name and links a first and a second SemanticEntity, on top of the span
 * fields.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

public interface Concept extends AnnotationPojo {
	public String getName();
	public void setName(String name);
	public SemanticEntity getFirst();
	public void setFirst(SemanticEntity first);
	public SemanticEntity getSecond();
	public void setSecond(SemanticEntity second);
}
