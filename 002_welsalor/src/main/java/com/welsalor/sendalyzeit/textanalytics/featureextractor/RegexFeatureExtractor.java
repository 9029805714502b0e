/*
 * Tests the focus annotation's whole covered text against each configured regex and adds one
 * feature per full match. PrevWordRegexMatcher reuses this matching on a different annotation.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

public class RegexFeatureExtractor implements SimpleFeatureExtractor {

    /**
     * Protected so subclasses can read the patterns.
     */
    protected String[] regexes;

    /**
     * Null or empty input is rejected, so at least one pattern is always present.
     */
    public RegexFeatureExtractor(final String[] regexes) {
        if(regexes == null || regexes.length < 1) {
            throw new IllegalArgumentException("Regexes can't be null or empty");
        }
        this.regexes = regexes;
    }

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        String text = focusAnnotation.getCoveredText();
        List<Feature> features = new ArrayList<Feature>();
        for(String s : regexes) {
            // String.matches needs the whole text to match and compiles the pattern on every call;
            // for example, "\\d+" matches "42" but not "a42". An invalid pattern therefore throws
            // during extract, not in the constructor.
            if(text.matches(s)) {
                // The name depends only on the text, so two matching patterns add two identical
                // features.
                features.add(new Feature("regexmatch-" + text, text));
            }
        }
        return features;
    }

}
