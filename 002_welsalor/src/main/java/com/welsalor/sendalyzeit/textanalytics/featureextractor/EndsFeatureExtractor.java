/*
 * Emits one feature, named "ends-" plus the covered text and valued with that text, when the focus
 * annotation's covered text ends with the suffix given at construction; otherwise it returns an
 * empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class EndsFeatureExtractor implements SimpleFeatureExtractor {

	private String endsWith;
	
	public EndsFeatureExtractor(String endsWith) {
		
		if (endsWith == null) {
			
			throw new IllegalArgumentException("Ends with can't be null!");
		}
		
		else {
			
			this.endsWith = endsWith;
		}
	}
	
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		
		final List<Feature> ret = new ArrayList<>();
		final String text = focusAnnotation.getCoveredText();
		
		// An empty suffix matches every text, because endsWith("") is true.
		if (text.endsWith(endsWith)) {

			ret.add(new Feature("ends-" + text, text));
		}
		
		return ret;
		
	}

}
