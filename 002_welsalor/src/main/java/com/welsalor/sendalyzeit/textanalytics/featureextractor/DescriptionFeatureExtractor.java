/*
 * For a focus DependencyNode, handles each relation the node takes part in whose label is in the
 * target set. For each such relation it emits a label feature and then features built from the
 * neighbouring relations of that relation's child node and head node. The neighbouring relations
 * are gathered into four lists. Each list is named by joining its labels and is emitted alone and
 * in four pairwise unions. The target set is fixed at construction and must be non-empty.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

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
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.util.UIMAUtil;

/** 
 * A {@link SimpleFeatureExtractor} that builds features 
 * from the dependency relations around a 
 * {@link DependencyNode} whose type is one of the 
 * target relation types.
 * 
 */
public class DescriptionFeatureExtractor 
	implements SimpleFeatureExtractor {

	/**
	 * Collection of relation types that are going
	 * to be tested to see if they have a relationship
	 * to the objects
	 */
	private Collection<String> targetRelations;
	
	/**
	 * Constructor
	 * @param targetRelationTypes
	 */
	public DescriptionFeatureExtractor(String[] targetRelationTypes) {
		
		if (targetRelationTypes == null) {
			throw new IllegalArgumentException
				("Relation types must have length");
		}
		
		else if(targetRelationTypes.length < 1) {
			throw new IllegalArgumentException
				("Relation types must have length");
		}
		
		else {
			// Arrays.asList returns a view backed by the array, so later writes to the caller's
			// array change which labels match.
			targetRelations = Arrays.asList(targetRelationTypes);
		}
	}
	
	public DescriptionFeatureExtractor(Collection<String> targetRelationTypes) {
		
		if (targetRelationTypes == null) {
			throw new IllegalArgumentException
				("Relation types must have length");
		}
		
		else if (targetRelationTypes.isEmpty()) {
			throw new IllegalArgumentException
				("Relation types must have length");
		}
		
		else {
			// The caller's collection is stored as is, so later changes to it change which
			// relations match.
			targetRelations = targetRelationTypes;
		}
	}
	
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		
		final List<Feature> features = new ArrayList<Feature>();
		
		if (!(focusAnnotation instanceof DependencyNode)) {
			return Collections.emptyList();
		}
		
		final DependencyNode node = (DependencyNode) focusAnnotation;
		
		/* Get all the relations in which this node takes part,
		 * both as head and as child.
		 */
		final Collection<DependencyRelation> childRelations =  
				UIMAUtil.toList(node.getChildRelations(), DependencyRelation.class);
		
		final Collection<DependencyRelation> headRelations = 
				UIMAUtil.toList(node.getHeadRelations(), DependencyRelation.class);
		
		// Child relations are handled before head relations, which sets the order of features in
		// the result.
		for (final DependencyRelation r: childRelations) {
			extractFeatures(features, r);
		}
		
		for (final DependencyRelation r: headRelations) {
			extractFeatures(features, r);
		}
		
		return features;
	}
	
	private void extractFeatures(List<Feature> features, DependencyRelation relation) {
		
		// contains compares labels by equals, so a label must match a target exactly; other
		// relations add no features.
		if (!targetRelations.contains(relation.getRelation())) {
			return;
		}
		
		final DependencyNode child = relation.getChild();
		final DependencyNode head = relation.getHead();
		
		final String relationType = relation.getRelation();
	
		/* Add the relation as a feature as well
		 * 
		 */
		features.add(new Feature("type-" + relationType, relationType));
		
		/* Get the relations that each direction has 
		 * 
		 */
		final Collection<DependencyRelation> childChildRelations = 
				UIMAUtil.toList(child.getChildRelations(), DependencyRelation.class);
		
		final Collection<DependencyRelation> childHeadRelations = 
				UIMAUtil.toList(child.getHeadRelations(), DependencyRelation.class);
		
		final Collection<DependencyRelation> headChildRelations = 
				UIMAUtil.toList(head.getChildRelations(), DependencyRelation.class);
		
		final Collection<DependencyRelation> headHeadRelations = 
				UIMAUtil.toList(head.getHeadRelations(), DependencyRelation.class);
		
		// Concat the relation list
		
		final String childChildRelationsString = DescriptionFeatureExtractor.concatRelationNamed(childChildRelations);
		final String childHeadRelationsString = DescriptionFeatureExtractor.concatRelationNamed(childHeadRelations);
		final String headChildRelationsString = DescriptionFeatureExtractor.concatRelationNamed(headChildRelations);
		final String headHeadRelationsString = DescriptionFeatureExtractor.concatRelationNamed(headHeadRelations);
		
		// Each neighbour list becomes one feature named by its joined labels and valued with the
		// list itself. Example: labels nsubj and dobj give the name "nsubjdobj"; an empty list
		// gives an empty name.
		features.add(new Feature(childChildRelationsString, childChildRelations));
		features.add(new Feature(childHeadRelationsString, childHeadRelations));
		features.add(new Feature(headChildRelationsString, headChildRelations));
		features.add(new Feature(headHeadRelationsString, headHeadRelations));
		
		/* Add the concatenations of the features together */	
		DescriptionFeatureExtractor.addAndCombine(features, childChildRelationsString, childHeadRelationsString, childChildRelations, childHeadRelations);
		// Together with the call above, the four pairs are child-child with child-head,
		// child-child with head-child, head-child with head-head, and head-head with child-head.
		DescriptionFeatureExtractor.addAndCombine(features, childChildRelationsString, headChildRelationsString, childChildRelations, headChildRelations);
		DescriptionFeatureExtractor.addAndCombine(features, headChildRelationsString, headHeadRelationsString, headChildRelations, headHeadRelations);
		DescriptionFeatureExtractor.addAndCombine(features, headHeadRelationsString, childHeadRelationsString, headHeadRelations, childHeadRelations);
	}
	
	/**
	 * The name joins both names with no separator; the value is a new list holding r1's relations
	 * followed by r2's.
	 */
	private static void addAndCombine(List<Feature> features, String r1Named, String r2Names, 
			Collection<DependencyRelation> r1, Collection<DependencyRelation> r2) {
		
		features.add(new Feature(r1Named + r2Names, combine(r1,r2)));
		
	}
	
	@SuppressWarnings("unchecked")
	private static Collection<DependencyRelation> combine(Collection<DependencyRelation>... relations) {
		
		// addAndCombine always passes two collections, so these guards never fire from it.
		if (relations == null) {
			return Collections.emptyList();
		}
		
		else if (relations.length < 1) {
			return Collections.emptyList();
		}
		
		final List<DependencyRelation> ret = new ArrayList<DependencyRelation>();
		
		for (final Collection<DependencyRelation> r: relations) {
			// Duplicates are kept: a relation present in both inputs appears twice.
			ret.addAll(r);
		}
		
		return ret;
		
	}
	
	private static String concatRelationNamed(Collection<DependencyRelation> relations) {
		
		// The labels are appended with no separator, so ["nn", "amod"] gives "nnamod".
		final StringBuffer sb = new StringBuffer();
		
		for (final DependencyRelation r: relations) {
			sb.append(r.getRelation());
		}
		
		return sb.toString();
		
	}
}
