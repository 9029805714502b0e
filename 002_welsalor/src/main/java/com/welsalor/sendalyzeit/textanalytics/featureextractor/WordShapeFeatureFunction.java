package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.Collections;
import java.util.List;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.function.FeatureFunction;

/**
 * Checks, if a word has the same shape as the string, that has been
 * asserted to this function.
 *
 */
public class WordShapeFeatureFunction implements FeatureFunction {
  /**
   * Constructor.
   * @param shape A string, that represents a shape.
   */
  public WordShapeFeatureFunction(String shape) {
    if(shape == null || shape.isEmpty()) {
      throw new IllegalArgumentException("Shape must not be null or empty!");
    }
    this.shape = shape;
  }

  public List<Feature> apply(Feature input) {
    // Any feature whose name contains "wordshape" is checked. The value must match this shape
    // exactly, including its length.
    if(input.getName().contains("wordshape")) {
      final String value = input.getValue().toString();
      if(value.equals(this.shape)) {
        // Returns at most one feature; no match gives an empty list.
        return Collections.singletonList(new Feature("shapeis-" + value, value));
      }
    }
    return Collections.emptyList();
  }

  private String shape;
}
