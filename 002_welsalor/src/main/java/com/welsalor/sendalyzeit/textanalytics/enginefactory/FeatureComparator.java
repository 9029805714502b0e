package com.welsalor.sendalyzeit.textanalytics.enginefactory;

import java.util.Comparator;

import org.cleartk.classifier.Feature;
import org.springframework.util.Assert;

/**
 * This class is used in order to sort {@link Feature 
 * Feature}'s by their values.
 */
public class FeatureComparator implements Comparator<Feature> {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int compare(Feature o1, Feature o2) {
		
		Assert.notNull(o1, "Feature 1 was null");
		Assert.notNull(o2, "Feature 2 was null");
		// The unchecked cast passes o2's value to o1's compareTo, so values of different
		// Comparable types can throw ClassCastException. Feature values must be non-null.
		if (o1.getValue() instanceof Comparable && o2.getValue() instanceof Comparable) {
			
			final Comparable<Comparable<?>> comp1 = (Comparable<Comparable<?>>) o1.getValue();
			final Comparable<?> comp2 = (Comparable<?>) o2.getValue();
			return comp1.compareTo(comp2);
			
		}
		
		// Values that can't be compared are only accepted when equal
		else if (o1.getValue().equals(o2.getValue())) {
			return 0;
		}
		
		else {
			
			// Unequal values that are not Comparable throw, so a sort over such values aborts.
			throw new IllegalArgumentException
				("Features aren't comparable!");
		}
	}

}
