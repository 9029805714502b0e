package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;

/**
 * Feature extractor that uses WordNet.
 *
 */
public class WordNetFeatureExtractor implements SimpleFeatureExtractor {

  /**
   * Constructor.
   */
  public WordNetFeatureExtractor() {
    this.buildStopWords();
  }

  /**
   * Build the stop words.
   */
  private void buildStopWords() {
    stopWords = Arrays.asList (
      "organism",
      "being",
      "whole",
      "living thing",
      "entity",
      "physical entity",
      "unit",
      "object",
      "physical object"
      );
  }

  /**
   * Determine the most general type of a given term.
   *
   * @param token Annotation.
   * @return Most general type or word that is hypernym of token.
   */
  public String mostGeneralType(Token token) {
    final String word = (token.getLemma() != null) 
      ? token.getLemma()
      : token.getCoveredText();
    // The search starts at depth 0. A word that is itself a stop word is its own type.
    final String ret = this.mostGeneralType(word, 0);
    return ret == null ? word : ret;
  }

  /**
   * Determine the most general type of a given term.
   *
   * @param text Word.
   * @param currDepth Current depth of recursion.
   * @return Most general type of text.
   */
  private String mostGeneralType(String text, int currDepth) {
    // A stop word gives null, and the caller then falls back to its own word. So stop words end
    // the climb without being returned.
    if(stopWords.contains(text))
      return null;
    // Caps the climb at 8 hypernym steps. For example, with a chain of 10 non-stop hypernyms, the
    // word reached after 8 steps is returned.
    if(currDepth >= 8)
      return text;
    final Synset[] sets = WordnetUtil.wordnet.getSynsets (text, SynsetType.NOUN);
    if (sets == null || sets.length < 1) {
      return text;
    }
    // Only the first noun sense and its first hypernym's first word form are followed, so the
    // result depends on WordNet's ordering.
    final Synset set = sets[0];
    final NounSynset noun = (NounSynset) set;
    final NounSynset[] hypernyms = noun.getHypernyms();
    if(hypernyms == null || hypernyms.length < 1) {
      return text;
    } else {
      final NounSynset hypernym = hypernyms[0];
      final String[] forms = hypernym.getWordForms();
      if (forms == null || forms.length < 1) {
        return text;
      }
      final String wordForm = forms[0];
      if(this.stopWords.contains(wordForm)) {
        return text;
      }
      currDepth ++;
      final String ret = this.mostGeneralType(wordForm, currDepth);
      if(ret == null) {
        return text;
      } else {
        return ret;
      }
    }
  }

  public List<Feature> extract(JCas view, Annotation focusAnnotation)
      throws CleartkExtractorException {
    if(!(focusAnnotation instanceof Token)) {
      return Collections.emptyList();
    }
    final Token t = (Token)focusAnnotation;
    final List<Feature> ret = new ArrayList<>();
    final String pos = t.getPos();
    // Only tags containing "nn", in any case (NN, NNS, NNP and so on), are handled; all other
    // tokens give an empty list.
    if(pos.toLowerCase().contains("nn")) {
      try {
        //Has to be a noun
        final String type = this.mostGeneralType(t);
        ret.add(new Feature( "wordnettype-" + type, type));
        //Add hyponyms
        final String word = (t.getLemma() != null)
          ? t.getLemma()
          : t.getCoveredText();
        // One hyponym feature is added per word form of every hyponym of every noun sense.
        final Synset[] synsets = WordnetUtil.wordnet.getSynsets(word, SynsetType.NOUN);
        for(Synset synset: synsets) {
          final NounSynset nounSynset = (NounSynset)synset;
          final NounSynset[] hyponyms = nounSynset.getHyponyms();
          for(NounSynset hyponym: hyponyms) {
            final String [] wordForms = hyponym.getWordForms();
            for (String s : wordForms) {
              ret.add(new Feature("hyponym-" + s, s));
            }
          }
        }
      } catch(Exception e) {
        //No problem, continue.
      }
    }
    return ret;
  }

  private Collection<String> stopWords;
}
