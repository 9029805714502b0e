/*
 * Each method first copies a into a new HashSet, so neither argument changes. Duplicates collapse,
 * and the result has no order.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Set operations that leave their arguments unchanged.
 */
public class SetUtils {

	public static <T> Set<T> union(Collection<T> a, Collection<T> b) {
		Set<T> ret = new HashSet<T>(a);
		ret.addAll(b);
		return ret;
	}

	/**
	 * retainAll asks b whether it contains each element, so a list for b costs a scan per element.
	 */
	public static <T> Set<T> intersection(Collection<T> a, Collection<T> b) {
		Set<T> ret = new HashSet<T>(a);
		ret.retainAll(b);
		return ret;
	}
}
