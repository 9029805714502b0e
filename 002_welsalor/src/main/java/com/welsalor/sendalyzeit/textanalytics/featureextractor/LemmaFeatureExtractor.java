/*
 * Emits a feature for a token whose lemma exactly equals one of the constructor's strings;
 * annotations that are not tokens, and tokens without a lemma, give an empty list.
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

public class LemmaFeatureExtractor implements SimpleFeatureExtractor {

    /**
     * Only a null array is rejected; an empty array is accepted, and then extract never produces a
     * feature.
     */
    public LemmaFeatureExtractor(String... compare) {
        if(compare == null) {
            throw new IllegalArgumentException("Compare can't be null!");
        }
        this.compare = compare;
    }


    private String[] compare;

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> ret = new ArrayList<Feature>();
        if(!(focusAnnotation instanceof Token)) {
            return ret;
        }
        Token token = (Token)focusAnnotation;
        if(token.getLemma() != null) {
            // Each string is compared in turn, so a lemma listed twice yields two identical
            // features; for example, token "ran" with lemma "run" and compare {"run"} gives
            // lemma-ran = run.
            for(String s : compare) {
                if(token.getLemma().equals(s)) {
                    ret.add(new Feature("lemma-" + token.getCoveredText() , token.getLemma()));
                }
            }
        }
        return ret;
    }

}
