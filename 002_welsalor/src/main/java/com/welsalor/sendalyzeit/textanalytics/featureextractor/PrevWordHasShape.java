/*
 * Finds the token in each sentence whose span equals the focus annotation. It takes the shape,
 * from the inherited getShape, of the token length positions earlier, and emits an "ends-" feature
 * for each configured shape it equals, valued with the focus text. Every sentence and token in the
 * view is scanned on each call.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class PrevWordHasShape extends WordShapeFeatureExtractor {


    /**
     * Compared with String.equals against getShape's result, so they must use getShape's exact
     * format.
     */
    private String[] shapes;
    /**
     * Offset counted back from the focus token within its sentence; 1 means the immediately
     * preceding token.
     */
    private int length;

    public PrevWordHasShape(String[] shapes, int length) {
        if(shapes == null || shapes.length < 1) {
            throw new IllegalArgumentException("Shapes can't be null or empty!");
        }
        this.shapes = shapes;
        this.length = length;
    }

    @Override
    public List<Feature> extract(JCas cas, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> ret = new ArrayList<Feature>();
        Collection<Sentence> sentenceCollection = JCasUtil.select(cas, Sentence.class);
        for(Sentence sentence : sentenceCollection) {
            List<Token> tokens = new ArrayList<Token>(JCasUtil.selectCovered(Token.class, sentence));
            // A sentence of fewer than two tokens is skipped, so a lone token never gets a
            // feature.
            if(tokens.size() < 2) {
                continue;
            }
            // Starting at 1 means the first token of a sentence is never matched, even when length
            // is 0.
            for(int i = 1; i < tokens.size(); i++) {
                // the word "length" positions back has to lie inside the sentence
                if(i - length < 0) {
                    continue;
                }
                // The focus must share both begin and end offsets with a token; a focus spanning
                // several tokens yields nothing.
                if(tokens.get(i).getBegin() == focusAnnotation.getBegin() && tokens.get(i).getEnd() == focusAnnotation.getEnd()) {
                    String text = tokens.get(i).getCoveredText();
                    String shape = getShape(tokens.get(i - length).getCoveredText());
                    for(String s : shapes) {
                        if(shape.equals(s)) {
                            // The feature name carries the shape rather than the word, and a shape
                            // listed twice gives two identical features.
                            ret.add(new Feature("ends-" + s, text));
                        }
                    }
                }
            }
        }
        return ret;
    }
}
