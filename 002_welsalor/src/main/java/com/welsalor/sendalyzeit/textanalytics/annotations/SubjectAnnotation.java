/*
 * A UIMA annotation span that also carries the subject text as a Java field set through its
 * accessor.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class SubjectAnnotation extends Annotation {

	/**
	 * A plain Java field, not a CAS feature; it stays null until setSubjectText is called.
	 */
	private String subjectText;

	public SubjectAnnotation() {
		super();
	}

	public SubjectAnnotation(int addr, TOP_Type type) {
		super(addr, type);
	}

	public SubjectAnnotation(JCas jcas, int begin, int end) {
		super(jcas, begin, end);
	}

	public SubjectAnnotation(JCas jcas) {
		super(jcas);
	}

	public String getSubjectText() {
		return subjectText;
	}

	public void setSubjectText(String subjectText) {
		this.subjectText = subjectText;
	}
	
}
