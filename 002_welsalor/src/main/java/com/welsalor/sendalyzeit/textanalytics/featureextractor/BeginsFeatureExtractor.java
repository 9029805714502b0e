package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * Feature extractor that sees if a word begins with 
 * a given string. 
 * 
 */
public class BeginsFeatureExtractor implements SimpleFeatureExtractor {

	/**
	 * The string in which the instances of beginWith will compare
	 * to in order to see if the feature is true or not
	 */
	private String prefix;
	
	/** 
	 * @param beginWith the prefix tokens are compared against
	 */
	public BeginsFeatureExtractor(String beginWith) {
		
		if (beginWith == null) {
			throw new IllegalArgumentException("Compare can't be null!");
		}
		
		this.prefix = beginWith;
	}
	
	/**
	 * Feature extraction method that goes through each token begins with a set String
	 */
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {

		final List<Feature> ret = new ArrayList<>();
		
		// focusAnnotation is not used. Every token in every sentence of the view is tested, so
		// each call covers the whole document.
		for (final Sentence sentence : JCasUtil.select(view, Sentence.class)) {
			
			for (final Token token : JCasUtil.selectCovered(Token.class, sentence))
			
				if (beginsWith(token.getCoveredText())) {
					// The name embeds the token text: prefix "un" with token "undo" gives the name
					// "begins-undo" and the value "undo".
					ret.add(new Feature("begins-" + token.getCoveredText(), token.getCoveredText()));
				}
		}
		
		return ret;
		
	}
	
	/**
	 * Predicate to to see if 'word' begins with {@link #prefix}
	 * 
	 * @param word
	 * @return true if the string 'word' begins with 
	 * the string {@link #prefix}, false otherwise
	 */
	private boolean beginsWith(String word) {
		
		// This is a case-sensitive prefix test, and an empty prefix matches every token. The
		// length check keeps charAt below within word.
		if (word.length() < prefix.length()) {
			return false;
		}
		
		int i = 0;
		
		for (; i < prefix.length(); i++) {
			
			if (prefix.charAt(i) != word.charAt(i)) {
				return false;
			}
			
		}
		
		return true;
		
	}

}
