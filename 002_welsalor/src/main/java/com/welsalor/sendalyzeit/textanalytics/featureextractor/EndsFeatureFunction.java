/*
 * Maps an input feature whose name ends with the configured suffix to one feature named "ends-"
 * plus its value and holding that same value; any other feature maps to an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.function.FeatureFunction;

public class EndsFeatureFunction implements FeatureFunction {

	/**
	 * The suffix that the name of the Feature
	 * is checked to end with
	 */
	private String suffix;
	
	/**
	 * Constructor
	 * 
	 */	
	public EndsFeatureFunction(String suffix) {
	
		this.suffix = suffix;
		
	}
	
	@Override
	public List<Feature> apply(Feature input) {
		
		final String name = input.getName();
		
		if (name.endsWith(suffix)) {
			
			return Collections.singletonList(
					new Feature("ends-" + input.getValue(), input.getValue()));
		}
		
		else {
			return Collections.emptyList();
		}
	}

}
