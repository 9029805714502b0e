/*
 * A UIMA annotation span that can carry a verb string in a Java field, which toString then shows.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class TargetVerbAnnotation extends Annotation {

	/**
	 * Null when the object is built through a constructor that takes no verb argument.
	 */
	protected String verb;
	
	public TargetVerbAnnotation() {
		super();
	}

	public TargetVerbAnnotation(int addr, TOP_Type type, String verb) {
		super(addr, type);
		this.verb = verb;
	}

	public TargetVerbAnnotation(JCas jcas, int begin, int end, String verb) {
		super(jcas, begin, end);
		this.verb = verb;
	}

	public TargetVerbAnnotation(JCas jcas) {
		super(jcas);
	}

	public TargetVerbAnnotation(JCas jCas, int begin, int end) {
		super(jCas,begin,end);
	}

	/* (non-Javadoc)
	 * @see org.apache.uima.jcas.tcas.Annotation#toString()
	 */
	@Override
	public String toString() {
		// Adds a new line with the verb after Annotation's text. An unset verb prints as "null".
		return super.toString() + "\n"+ " VERB " + verb;
	}
	
	
	
}
