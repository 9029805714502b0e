/*
 * Copies a list into a new HashSet, which drops duplicates and the list's order.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Converts between collection kinds.
 */
public class Converter<K, V> {

	public Set<K> listToSet(List<K> list) {
		return new HashSet<K>(list);
	}
}
