/*
 * A UIMA annotation with no features of its own. Its constructors pass straight to Annotation,
 * either for a new span in a JCas or for an existing CAS address.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class BeginWWordAnnotation extends Annotation {
	public BeginWWordAnnotation() {
	}

	public BeginWWordAnnotation(int addr, TOP_Type type) {
		super(addr, type);
	}

	public BeginWWordAnnotation(JCas jcas, int begin, int end) {
		super(jcas, begin, end);
	}

	public BeginWWordAnnotation(JCas jcas) {
		super(jcas);
	}	
}
