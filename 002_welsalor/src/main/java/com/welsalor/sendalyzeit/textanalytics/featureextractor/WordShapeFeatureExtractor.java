/*
 * Maps every character of the covered text to a shape symbol and returns exactly one feature named
 * after the resulting shape.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;

/**
 * Determine the shape of a word. An example:
 * Hello World 666 -> Xxxxx Xxxxx ddd
 *
 */
public class WordShapeFeatureExtractor implements SimpleFeatureExtractor {

	public WordShapeFeatureExtractor() {
		
	}
	
  public List<Feature> extract(JCas view, Annotation focusAnnotation)
      throws CleartkExtractorException {
    final List<Feature> ret = new ArrayList<>();
    final String text = focusAnnotation.getCoveredText();
    final String shape = this.getShape(text);
    ret.add(new Feature("wordshape-" + shape, shape));
    return ret;
  }
  
  public String getShape(String text) {
    String shape = "";
    // The shape has one symbol per char: "Hello-42" becomes "Xxxxx-dd". A char with no case, such
    // as punctuation, is kept as it is, and empty text gives the name "wordshape-".
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (Character.isUpperCase(c)) {
        shape += "X";
      } else if (Character.isLowerCase(c)) {
        shape += "x";
      } else if (Character.isDigit(c)) {
        shape += "d";
      } else {
        shape += c;
      }
    }
    return shape;
  }
}
