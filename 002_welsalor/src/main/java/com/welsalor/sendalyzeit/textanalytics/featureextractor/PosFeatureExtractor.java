/*
 * Returns one feature holding a token's part-of-speech tag, named after the token's text; any
 * other annotation gives an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;

public class PosFeatureExtractor implements SimpleFeatureExtractor {


    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        if(!(focusAnnotation instanceof Token)) {
           return Collections.emptyList();
        }
        Token token = (Token)focusAnnotation;
        // For example, token "dog" tagged NN gives pos-dog = NN; the value is whatever getPos
        // returns.
        return Collections.singletonList(new Feature("pos-" + token.getCoveredText(), token.getPos()));
    }

}
