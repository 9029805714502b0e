/*
 * A UIMA annotation linking two named-entity mentions, first and second, held as Java fields. The
 * class registers itself with JCasRegistry to get its type index. The constructors that take a
 * JCas or a CAS address call the empty readObject hook; the constructor that takes the two
 * mentions does not.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;

public class Relation extends Annotation {

	/**
	 * Assigned once, when the class loads, by registering the class with the JCas registry. The
	 * type field below holds the same value.
	 */
	public static final int typeIndexID = JCasRegistry.register(Relation.class);
	public static final int type = typeIndexID;

	public int getTypeIndexID() {
		return typeIndexID;
	}

	protected Relation() {
	}

	public Relation(int addr, TOP_Type type) {
		super(addr, type);
		readObject();
	}

	public Relation(JCas jcas) {
		super(jcas);
		readObject();
	}

	/**
	 * Sets the span through the Annotation constructor and stores both mentions directly, without
	 * calling readObject.
	 */
	public Relation(JCas jcas, int begin, int end, NamedEntityMention first, NamedEntityMention second) {
		super(jcas, begin, end);
		this.first = first;
		this.second = second;
		  
	}

	/**
	 * Builds on the JCas first and sets begin and end afterwards, then runs readObject.
	 */
	public Relation(JCas jcas, int begin, int end) {
		  super(jcas);
		  setBegin(begin);
		  setEnd(end);
		  readObject();
	}

	/**
	 * Java fields, not CAS features; they are null unless set by the mention constructor or a
	 * setter.
	 */
	private NamedEntityMention first;
	private NamedEntityMention second;
	
	public NamedEntityMention getFirst() {
		return first;
	}

	public void setFirst(NamedEntityMention first) {
		this.first = first;
	}

	public NamedEntityMention getSecond() {
		return second;
	}

	public void setSecond(NamedEntityMention second) {
		this.second = second;
	}
	
	private void readObject() {

	}

}
