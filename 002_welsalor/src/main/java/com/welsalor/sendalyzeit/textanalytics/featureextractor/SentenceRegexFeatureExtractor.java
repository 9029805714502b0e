/*
 * For a Sentence focus, tries each regex against the whole sentence text. On a full match it emits
 * a "datematch-" feature holding the matched text and a "begin-end-" feature holding the match
 * offsets; other annotation types give an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Sentence;

public class SentenceRegexFeatureExtractor implements SimpleFeatureExtractor {

    protected String[] regexes;

    public SentenceRegexFeatureExtractor(String[] regexes) {
        if(regexes == null || regexes.length < 1) {
            throw new IllegalArgumentException("Regexes can't be null or empty");
        }
        this.regexes = regexes;
    }

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> features = new ArrayList<Feature>();
        if(focusAnnotation instanceof Sentence) {
            for(String s : regexes) {
                String text = focusAnnotation.getCoveredText();
                // Each pattern is recompiled on every call and for every regex.
                Pattern pattern = Pattern.compile(s);
                Matcher matcher = pattern.matcher(text);
                // matches() needs the whole text to match, so group() is the entire sentence,
                // start is 0 and end is its length. Offsets are relative to the sentence text, not
                // the document.
                if(matcher.matches()) {
                    String group = matcher.group();
                    int begin = matcher.start();
                    int end = matcher.end();
                    features.add(new Feature("datematch-" + group, group));
                    // For example, an 11-character sentence yields the value "(0,11)"; the feature
                    // name holds the full sentence text.
                    features.add(new Feature("begin-end-" + text, "(" + begin + "," + end + ")"));
                }
            }
        }
        return features;
    }


}
