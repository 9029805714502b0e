/*
 * Ignores the focus annotation and pairs every token of every named-entity mention in the view
 * with every token of every mention, the mention itself included. Each pair gives a "combined-"
 * feature.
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
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class NamedEntityTokensFeatureExtractor implements SimpleFeatureExtractor {

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> features = new ArrayList<Feature>();
        Collection<NamedEntityMention> mentions = JCasUtil.select(view, NamedEntityMention.class);
        // Loops over all ordered mention pairs, so both orders and self-pairs appear. For example,
        // mentions of 2 and 1 tokens give 2*2 + 2*1 + 1*2 + 1*1 = 9 features. Covered tokens are
        // selected again for each pair.
        for(NamedEntityMention m : mentions) {
            for(NamedEntityMention m2 : mentions) {
                Collection<Token> mTokens = JCasUtil.selectCovered(Token.class, m);
                Collection<Token> m2Tokens = JCasUtil.selectCovered(Token.class, m2);
                for(Token t : mTokens) {
                    for(Token t2 : m2Tokens) {
                        // Name and value both hold the two token texts joined by a hyphen; for
                        // example, "New" and "York" give combined-New-York = New-York.
                        features.add(new Feature("combined-" + t.getCoveredText() + "-" + t2.getCoveredText(), t.getCoveredText() + "-" + t2.getCoveredText()));
                    }
                }
            }
        }
        return features;
    }
    
}
