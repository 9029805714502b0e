/*
 * Turns the output of a TargetFinder into five features describing the target word. extract must
 * be called on the finder first, because that call fills the highest governor, highest child and
 * token map read afterwards. The last feature's name is taken as the target word, and its numeric
 * value gives a sign and a distance bucket. A dependency relation touching the word, found by a
 * four-step search, supplies the relation type and whether the word is on the governor or child
 * side; the token map supplies its part of speech.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Token;
import org.cleartk.util.UIMAUtil;
import org.springframework.util.Assert;

public class RelationFeatureExtractor implements SimpleFeatureExtractor {

    private TargetFinder targetFinder;

    public RelationFeatureExtractor(TargetFinder targetFinder) {
        this.targetFinder = targetFinder;
    }

    @Override
    public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
        // Must come before the finder's getters, which read state this call sets.
        List<Feature> target = targetFinder.extract(view, focusAnnotation);
        List<Feature> ret = new ArrayList<Feature>();
        // The finder must return at least one feature; an empty list throws
        // IndexOutOfBoundsException.
        Feature finalFeature = target.get(target.size() - 1);
        // Spring's Assert throws IllegalArgumentException when the last feature is null.
        Assert.notNull(finalFeature, "Final feature was null!");
        String name = finalFeature.getName();

        // The highest child's relations are searched before the highest governor's.
        DependencyRelation relation = findTargetRelation(targetFinder.getHighestGovernor(), targetFinder.getHighestChild(), name);
        // Precondition: some relation around the finder's nodes must have an end whose text equals
        // the target, since the search result is dereferenced here.
        String type = relation.getRelation();
        Map<String,Token> tokens = targetFinder.getTokens();
        // A word missing from the token map gets the POS value "undefined".
        String pos = tokens.get(name) != null ? tokens.get(name).getPos() : "undefined";
        // May be null when neither side of the relation contains the word.
        String nodeType = getType(relation, name);
        // The last feature's value must be numeric, otherwise Assert throws
        // IllegalArgumentException.
        Assert.isTrue(finalFeature.getValue() instanceof Number);
        Number number = (Number)finalFeature.getValue();
        Double val = number.doubleValue();
        int weightDistance = getWeightDistance(val);
        // For example, 0.7 gives 1, -0.2 gives -1 and 0 gives 0.
        int positiveOrNegative = val > 0d ? 1  : val < 0d ? -1 : 0;
        ret.add(new Feature("weightsign", positiveOrNegative));
        ret.add(new Feature("weightdistance", weightDistance));
        ret.add(new Feature("NODE_TYPE", nodeType));
        ret.add(new Feature("RELATION", type));
        ret.add(new Feature("POS", pos));
        return ret;
    }

    /**
     * Searches in this order: the child's head relations, then its child relations, then the
     * governor's head relations, then its child relations. The first hit wins; null if none. A
     * null node contributes an empty list.
     */
    private DependencyRelation findTargetRelation(DependencyNode gov, DependencyNode child, String target) {
        // 4 sets
        List<DependencyRelation> govChildRelations = gov != null ? UIMAUtil.toList(gov.getChildRelations(), DependencyRelation.class) : new ArrayList<DependencyRelation>();
        List<DependencyRelation> govGovRelations = gov != null ? UIMAUtil.toList(gov.getHeadRelations(), DependencyRelation.class) : new ArrayList<DependencyRelation>();
        List<DependencyRelation> childchildRelations = child != null ? UIMAUtil.toList(child.getChildRelations(), DependencyRelation.class) : new ArrayList<DependencyRelation>();
        List<DependencyRelation> childGovernorRelations = child != null ? UIMAUtil.toList(child.getHeadRelations(), DependencyRelation.class) : new ArrayList<DependencyRelation>();
        // Because of this order, a relation touching the child wins even when a governor relation
        // also matches.
        DependencyRelation ret = attemptFind(childGovernorRelations, target);
        if(ret != null) {
            return ret;
        }

        ret = attemptFind(childchildRelations, target);

        if( ret != null) {
            return ret;
        }

        ret = attemptFind(govGovRelations, target);

        if(ret != null) {
            return ret;
        }

        ret = attemptFind(govChildRelations, target);

        return ret;
    }

    /**
     * Returns the first relation, in list order, whose child or head text exactly equals the
     * target; returns null for a null or empty list or no match.
     */
    private DependencyRelation attemptFind(List<DependencyRelation> relations, String target) {
        if(relations != null && !relations.isEmpty()) {
            for(DependencyRelation relation : relations) {
                DependencyNode childNode = relation.getChild();
                DependencyNode governor = relation.getHead();
                String childText = childNode.getCoveredText();
                String govText = governor.getCoveredText();
                if(childText.equals(target) || govText.equals(target)) {
                    return relation;
                }
            }
        }
        return null;
    }

    /**
     * Buckets a weight by its distance from 0.5. Below 0 gives 1, [0, 0.5) gives 2, exactly 0.5
     * gives 0, (0.5, 1) gives 4, and 1 or more gives 3. For example, 0.2 has diff -0.3 and gives
     * 2; 0 has absdiff exactly 0.5 and also gives 2. NaN fails every comparison and gives 0.
     */
    private int getWeightDistance(double weight) {
        double target = 0.5;
        double diff = weight - target;
        double absdiff =  Math.abs(diff);
        boolean belowZero = diff < 0d;
        boolean greaterThanZero = diff > 0d;
        if(belowZero && absdiff > 0.5) {
            return 1;
        } else if(belowZero && absdiff <= 0.5) {
            return 2;
        } else if(greaterThanZero && absdiff >= 0.5) {
            return 3;
        } else if(greaterThanZero && absdiff < 0.5) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Uses substring containment, unlike the exact equality in attemptFind, so "run" counts as
     * inside "running". A word found on both sides is labelled GOVERNOR.
     */
    private String getType(DependencyRelation relation, String word) {
        DependencyNode child = relation.getChild();
        DependencyNode governor = relation.getHead();
        if(child == null && governor != null && governor.getCoveredText().contains(word)) {
            return "GOVERNOR";
        } else if( governor == null && child != null && child.getCoveredText().contains(word)) {
            return "child";
        } else if(child != null && governor != null) {
            String childText = child.getCoveredText();
            String govText = governor.getCoveredText();
            if(childText.contains(word) && govText.contains(word)) {
                return "GOVERNOR";
            } else if(!childText.contains(word) && govText.contains(word)) {
                return "GOVERNOR";
            } else if(!govText.contains(word) && childText.contains(word)){
                    return "child";
            }
        }
        // Reached when the word is in neither node's text, or when both nodes are null.
        return null;




    }



}
