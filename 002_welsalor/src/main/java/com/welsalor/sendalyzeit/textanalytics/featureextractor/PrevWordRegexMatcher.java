/*
 * Applies the inherited regex matching to the token just before the focus instead of to the focus
 * itself. When the view has sentences, only sentences enclosing the focus are searched; when it
 * has none, all tokens in the view are used. If the token list under consideration has fewer than
 * two tokens, the focus's own text is matched instead.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class PrevWordRegexMatcher extends RegexFeatureExtractor {

    public PrevWordRegexMatcher(String[] regexes) {
        super(regexes);
    }


    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> features = new ArrayList<Feature>();
        Collection<Sentence> sentences = JCasUtil.select(view, Sentence.class);
        if(sentences.isEmpty()) {
            // Without any Sentence annotations, the search falls back to the token list of the
            // whole view.
            return evalTokens(view, focusAnnotation);
        } else {
            // Every sentence that encloses the focus contributes, so nested or overlapping
            // sentences can add the same features more than once.
            for(Sentence sentence : sentences) {
                // Only the sentence that holds the focus is evaluated.
                if(sentence.getBegin() > focusAnnotation.getBegin() || sentence.getEnd() < focusAnnotation.getEnd())
                    continue;
                Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
                features.addAll(evalTokens(view, focusAnnotation, new ArrayList(tokens)));
            }
        }
        return features;
    }

    protected List<Feature> evalTokens(JCas view, Annotation focusAnnotation, List<Token> tokens) throws CleartkExtractorException {
        // A sequence of fewer than two tokens falls back to matching the focus text itself.
        if(tokens.size() >= 2) {
            // Starting at index 1 guarantees a previous token exists; a focus that is the first
            // token matches nothing here and ends in the empty list.
            for(int i = 1; i < tokens.size(); i++) {
                Token curr = tokens.get(i);
                Token prev = tokens.get(i - 1);
                if(curr.getBegin() == focusAnnotation.getBegin() && curr.getEnd() == focusAnnotation.getEnd()) {
                    // Returns at the first token with the focus's span; the features are named
                    // "regexmatch-" plus the previous token's text.
                    return super.extract(view, prev);
                }
            }
            // No token with exactly the focus span, or a focus at index 0, gives no features.
            return Collections.emptyList();
        } else {
            // For example, a sentence holding only the focus token is matched on the focus's own
            // text.
            return super.extract(view, focusAnnotation);
        }
    }

    /**
     * Gathers every token of the view, in the order select returns them, for the sentence-less
     * case.
     */
    protected List<Feature> evalTokens(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Token> tokens = new ArrayList<Token>(JCasUtil.select(view, Token.class));
        return evalTokens(view, focusAnnotation, tokens);
    }
    
}
