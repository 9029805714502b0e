/*
 * Ignores the focus annotation and emits one "general-pos" feature for every token of every
 * sentence in the view. Each feature's value is a coarse word class taken from the first letter of
 * the token's part-of-speech tag.
 */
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

public class GeneralPOSExtractor implements SimpleFeatureExtractor {
	
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		
		final List<Feature> ret = new ArrayList<>();
		
		
		for (final Sentence sentence : JCasUtil.select(view , Sentence.class)) {
			
			for(final Token token : JCasUtil.selectCovered(Token.class, sentence)) {
				
				final String pos = token.getPos();
				
				final String type = detectType(pos);
				final Feature f = new Feature();
				f.setName("general-pos");
				f.setValue(type);

				ret.add(f);
				
			}
			
		}
		
		return ret;
		
	}
	
	private String detectType(String pos) {
		
		
		// The tag must be non-null and non-empty. Example: "NNS" gives Noun, "RBR" gives Adverb
		// and "RP" gives Particle; a letter that is not listed, such as the "P" of "PRP", falls
		// back to Noun.
		final char first = pos.charAt(0);
		
		switch(first) {
		
			case 'C':
				return "Conjunction";
			case 'D':
				return "Determiner";
			case 'I':
				return "Preposition";
			case 'J':
				return "Adjective";
			case 'N':
				return "Noun";
			case 'R':
				return (pos.contains("RB") ? "Adverb" : "Particle");
			case 'V':
				return "Verb";
			default:
				return "Noun";
		}
		
	}
}
