/*
 * A UIMA annotation that adds a describe type string and a reference to the named-entity mention
 * it modifies. Both are held in plain Java fields on this object.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;

public class DescribeAnnotation extends Annotation {

	/**
	 * These are Java fields, not CAS features, so serializing the CAS does not carry them.
	 */
	private String describeType;
	private NamedEntityMention modifying;

	public DescribeAnnotation() {
		super();
	}

	public DescribeAnnotation(int addr, TOP_Type type) {
		super(addr, type);
	}

	/**
	 * Sets only the span; the caller must set describeType and modifying separately.
	 */
	public DescribeAnnotation(JCas jcas, int begin, int end) {
		super(jcas, begin, end);
	}

	public DescribeAnnotation(JCas jcas) {
		super(jcas);
	}

	public String getDescribeType() {
		return describeType;
	}

	public void setDescribeType(String describeType) {
		this.describeType = describeType;
	}

	public NamedEntityMention getModifying() {
		return modifying;
	}

	public void setModifying(NamedEntityMention modifying) {
		this.modifying = modifying;
	}

}
