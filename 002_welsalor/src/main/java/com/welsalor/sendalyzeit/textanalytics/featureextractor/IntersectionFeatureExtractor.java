/*
 * Runs a selection of the view's DependencyRelation annotations, discards the result, and returns
 * null instead of a feature list, so callers get no features and must handle a null return.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.util.JCasUtil;

public class IntersectionFeatureExtractor 
	implements SimpleFeatureExtractor {

	@Override
	public List<Feature> 
		extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
				
		/* Select the dependency relations in the view;
		 * the result is not used yet
		 */
		JCasUtil.select(view, 
				DependencyRelation.class);
		
		
		return null;
	}
}
