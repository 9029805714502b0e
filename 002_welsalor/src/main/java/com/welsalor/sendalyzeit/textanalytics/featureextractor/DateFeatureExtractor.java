/*
 * Emits one feature, named "ends-" plus the text and valued with that text, when the focus
 * annotation's covered text parses as a 12-hour clock time such as "3:05 PM"; otherwise it returns
 * an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class DateFeatureExtractor implements SimpleFeatureExtractor {

	private SimpleDateFormat format;
	
	public DateFeatureExtractor() {
		
		format = new SimpleDateFormat("h:mm a");
		
	}
	
	
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		
		final List<Feature> ret = new ArrayList<>();
		final String text = focusAnnotation.getCoveredText();
		try {
			// parse only needs a match at the start, so text with more words after the time also
			// passes; the parsed Date is discarded.
			format.parse(text);
			ret.add(new Feature("ends-" + text, text));
		} catch (final ParseException e) {
			
		}
		
		return ret;
	}
}
