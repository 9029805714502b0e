/*
 * Maps a feature whose value, as a string, parses as a day-month-year date such as "05-11-2013" to
 * one "datefeature-" feature with the same value; any other value, or any exception on the way,
 * gives an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.function.FeatureFunction;

public class DateFeatureFunction implements FeatureFunction {

	private SimpleDateFormat format;
	
	public DateFeatureFunction() {
		
		format = new SimpleDateFormat("dd-MM-yyyy");
		
	}
	
	@Override
	public List<Feature> apply(Feature input) {
		
		final String word = input.getValue().toString();
		try {
			format.parse(word);
			System.out.println("Found date " + word);
			return Collections.singletonList(new Feature("datefeature-" + word, word));
		} catch (final Exception e) {
			return Collections.emptyList();
		}		

	}

}
