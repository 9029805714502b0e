/*
 * Finds the token in each sentence whose span equals the focus annotation. It emits a feature for
 * each configured word that exactly equals the text of the token length positions earlier in the
 * same sentence. The feature is named and valued with the focus text.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class PrevWordIsFeatureExtractor implements SimpleFeatureExtractor {

    /**
     * Matched with case-sensitive String.equals against whole token text.
     */
    private String[] words;
    /**
     * How many tokens back from the focus to look, counted inside one sentence.
     */
    private int length;

    public PrevWordIsFeatureExtractor(String[] words, int length) {
        if(words == null || words.length < 1) {
            throw new IllegalArgumentException("Words can't be empty!");
        }
        this.words = words;
        this.length = length;
    }

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> ret = new ArrayList<Feature>();
        Collection<Sentence> sentences = JCasUtil.select(view, Sentence.class);
        for(Sentence sentence : sentences) {
            List<Token> tokens = new ArrayList<Token>(JCasUtil.selectCovered(Token.class, sentence));
            // A sentence with fewer than two tokens is skipped, so a one-token sentence never
            // yields a feature.
            if(tokens.size() < 2) {
                continue;
            }
            for(int i = 1; i < tokens.size(); i++) {
                // For example, with length 2, i = 1 gives prev = -1 and is skipped, while i = 3
                // gives prev = 1.
                int prev = i - length;
                if(prev < 0) {
                    continue;
                }
                
                // Only a token whose begin and end both equal the focus annotation's is
                // considered.
                if(tokens.get(i).getBegin() == focusAnnotation.getBegin() && tokens.get(i).getEnd() == focusAnnotation.getEnd()) {
                    String text = tokens.get(i).getCoveredText();
                    
                    for(String s : words) {
                       if(tokens.get(prev).getCoveredText().equals(s)) {
                           // For example, in "the dog" with words {"the"} and length 1, focus
                           // "dog" gives ends-dog = dog; a word listed twice adds the feature
                           // twice.
                           ret.add(new Feature("ends-" + text, text));
                       }
                    }
                }
            }
        }
        return ret;
    }
}
