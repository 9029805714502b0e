package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

/**
 * A concept named by the text of its relation, linking a first and a second entity.
 */
public class ConceptImpl implements Concept {
	private static final long serialVersionUID = 1L;

	private int begin;
	private int end;
	private String coveredText;
	private String name;
	private SemanticEntity first;
	private SemanticEntity second;

	public ConceptImpl(int begin, int end, String coveredText, SemanticEntity first, SemanticEntity second) {
		this.begin = begin;
		this.end = end;
		this.coveredText = coveredText;
		this.name = coveredText;
		this.first = first;
		this.second = second;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getCoveredText() {
		return coveredText;
	}

	public void setCovereredText(String coveredText) {
		this.coveredText = coveredText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	@Override
	public String toString() {
		return name + "(" + first + "," + second + ")";
	}
}
