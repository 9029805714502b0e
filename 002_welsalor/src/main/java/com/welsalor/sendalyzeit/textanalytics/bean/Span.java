package com.welsalor.sendalyzeit.textanalytics.bean;

/**
 * A text span from begin (inclusive) to end (exclusive).
 */
public class Span {
	private final int begin;
	private final int end;

	public Span(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	/**
	 * Whether the other span starts inside this one.
	 */
	public boolean overlaps(Span other) {
		return other.begin >= begin && other.begin < end;
	}
}
