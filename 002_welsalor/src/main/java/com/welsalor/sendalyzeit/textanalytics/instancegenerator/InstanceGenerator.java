/*
 * Defines the single step that turns a collection of ClearTK features into one classifier instance
 * whose outcome type is String.
 */
package com.welsalor.sendalyzeit.textanalytics.instancegenerator;

import java.util.Collection;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;

/**
 * Generate encodable instances for classifiers
 *
 * 
 */
public interface InstanceGenerator {
	Instance<String> genInstance(Collection<Feature> instance);
}
