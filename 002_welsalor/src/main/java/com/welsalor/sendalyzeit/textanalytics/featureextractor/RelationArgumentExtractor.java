/*
 * Ignores the focus annotation and, for every dependency relation in the view, emits two features
 * with value 1. One names the relation type with the head's text, the other with the child's text.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.util.JCasUtil;

public class RelationArgumentExtractor implements SimpleFeatureExtractor {

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        List<Feature> features = new ArrayList<Feature>();
        for(DependencyRelation rel : JCasUtil.select(view, DependencyRelation.class)) {
            DependencyNode head = rel.getHead();
            DependencyNode child = rel.getChild();
            String relation = rel.getRelation();
           // For example, relation "nsubj" with head "runs" and child "dog" gives "relationindex
           // -> nsubj : runs" and "relationindex -> nsubj : dog". Each relation needs a non-null
           // head and child.
           features.add(new Feature("relationindex -> " + relation + " : " + head.getCoveredText(), 1));
           features.add(new Feature("relationindex -> " + relation + " : " + child.getCoveredText(), 1));
        }
        return features;
    }

}
