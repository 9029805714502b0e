/*
 * Emits an "equals-" feature when the focus annotation matches any of the words given at
 * construction, comparing without regard to case. For a Token, the lemma is checked first and the
 * covered text second.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;

/**
 * Extract equal words if any ComparedWord is asserted before.
 * 
 *
 */

public class WordEqualsFeatureExtractor implements SimpleFeatureExtractor {

	/**
	 * Constructor. ComparedWord is asserted.
	 * Comp array must be not null.
	 * 
	 * @param comp
	 */
  public WordEqualsFeatureExtractor(String... comp) {
    // A varargs call with no arguments passes an empty array, not null; extract then always
    // returns an empty list.
    if(comp == null) {
      throw new IllegalArgumentException("Comp can't be null!");
    }
    this.comp = comp;
  }

  public List<Feature> extract(JCas view, Annotation focusAnnotation)
      throws CleartkExtractorException {
    List<Feature> ret = new ArrayList<>();
    String text = focusAnnotation.getCoveredText();
    // One feature is added per matching entry, so duplicate entries in comp give duplicate
    // features.
    for (String s : this.comp) {
    	if(focusAnnotation instanceof Token) {
    		final Token t = (Token)focusAnnotation;
    		final String lemma = t.getLemma();
    		// A Token without a lemma yields no feature, even if its text matches. Example: with
    		// comp {"run"}, the token "Running" with lemma "run" gives the feature equals-Running.
    		if(lemma != null) {
    			if(lemma.equalsIgnoreCase(s))
    				ret.add(new Feature("equals-" + text, text));	
    			else if(text.equalsIgnoreCase(s))
    				ret.add(new Feature("equals-" + text, text));
    		}
    	} else {    	
    		if (text.equalsIgnoreCase(s)) {
    			ret.add(new Feature("equals-" + text, text));
    		}
    	}
    }
    return ret;
  }

  private String[] comp;
  
}
