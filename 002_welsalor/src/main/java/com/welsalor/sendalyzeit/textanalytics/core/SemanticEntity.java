/*
 * Annotation that has a name and a type string; it declares again the begin and end accessors it
 * inherits.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

public interface SemanticEntity extends AnnotationPojo {
	public int getBegin();
	public void setBegin(int begin);
	public int getEnd();
	public void setEnd(int end);
	public String getName();
	public void setName(String name);
	public String getType();
	public void setType(String type);
}
