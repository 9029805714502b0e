/*
 * A UIMA annotation type with no fields of its own; its constructors delegate to Annotation.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class SynSetAnnotation extends Annotation {

	public SynSetAnnotation() {
		super();
	}

	public SynSetAnnotation(int addr, TOP_Type type) {
		super(addr, type);
	}

	/**
	 * Only the span is passed to Annotation; the word and wordForms arguments are not kept.
	 */
	public SynSetAnnotation(JCas jcas, int begin, int end, String word,
			String[] wordForms) {
		super(jcas, begin, end);
	}

	public SynSetAnnotation(JCas jcas) {
		super(jcas);
	}
	
}
