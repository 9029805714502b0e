/*
 * Serializable contract for an annotation span: begin and end offsets and the covered text, each
 * with a getter and a setter.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

import java.io.Serializable;

public interface AnnotationPojo extends Serializable {
	public int getBegin();
	public void setBegin(int begin);
	public int getEnd();
	public void setEnd(int end);
	public String getCoveredText();
	public void setCovereredText(String coveredText);
}
